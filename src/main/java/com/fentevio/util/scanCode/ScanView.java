/*
 * Draws the scanner overlay: the area outside a centred box is dimmed, square L-shaped marks sit
 * at each corner, and a scan-line bitmap sweeps up and down inside the box. onDraw recomputes the
 * box from the view width on every frame and starts the animator on the first frame. Each animator
 * update writes scanLineY and requests a redraw, so drawing and animation drive each other. Sizes
 * held in the fields are dp-style values that dpToPx converts while drawing.
 */
package com.fentevio.util.scanCode;

import app.common.util.CacheDirHelper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.fentevio.util.R;

public class ScanView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator lineAnimator;

    public int maskColorRes = R.color.transparent_66;       //遮罩层颜色
    public int borderColorRes = R.color.blue_3370FF;         //边角颜色
    public float borderWidth = 3f;        //边角宽度
    public float cornerLength = 24;     //四个角的长度
    public float scanWidth = 286;       //扫描区宽度
    public float scanHeight = 286;      //扫描区高度
    public long animDuration = 3000;    //动画时长
    /**
     * The bitmap is decoded once per instance as a field initializer. It is stretched into
     * scanLineRect, so its own size does not matter.
     */
    public Bitmap scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_scan_line);
    public Rect scanRect = new Rect();     //扫描矩形
    public Rect scanLineRect = new Rect();     //扫描线矩形
    /**
     * Top edge of the scan line. The animator writes it, and onDraw reads it.
     */
    public int scanLineY = 0;      //扫描线位置
    public int scanLineHeight = 0;

    public ScanView(Context context) {
        super(context);
        init();
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        // Multiplying before the integer division keeps precision. If dpToPx(336) returned 1008,
        // the height would be 1008 * 150 / 1029 = 146.
        scanLineHeight = CacheDirHelper.dpToPx(getContext(), scanWidth + 50) * 150 / 1029;

        paint.setStyle(Paint.Style.FILL);
    }

    public final void startLineAnimation() {
        // The guard makes repeated calls from onDraw cheap. Only a null animator causes a new one
        // to be built.
        if (lineAnimator == null) {
            // Built on the first onDraw after scanRect is set, and again after a detach. The line's
            // bottom edge runs from the box top to the box bottom, and later size changes keep the
            // old range.
            lineAnimator = ValueAnimator.ofInt(scanRect.top - scanLineHeight, scanRect.bottom - scanLineHeight);
            // An infinite reverse repeat sweeps the line downward and then back up, spending
            // animDuration on each direction at a constant speed.
            lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            lineAnimator.setRepeatMode(ValueAnimator.REVERSE);
            lineAnimator.setDuration(animDuration);
            lineAnimator.setInterpolator(new LinearInterpolator());
            lineAnimator.addUpdateListener(this::onLineAnimationUpdate);
            lineAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lineAnimator != null) {
            lineAnimator.cancel();
            // Setting the animator to null lets the next onDraw after a re-attach build a fresh
            // animator from the current scanRect.
            lineAnimator = null;
        }
    }

    public Rect getScanRect() {
        return scanRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算扫描框位置
        scanRect.left = (getWidth() - CacheDirHelper.dpToPx(getContext(), scanWidth)) / 2;
        scanRect.top = CacheDirHelper.dpToPx(getContext(), 120.0F);
        scanRect.right = (getWidth() - CacheDirHelper.dpToPx(getContext(), scanWidth)) / 2 + CacheDirHelper.dpToPx(getContext(), scanWidth);
        scanRect.bottom = CacheDirHelper.dpToPx(getContext(), 120.0F) + CacheDirHelper.dpToPx(getContext(), scanHeight);

        //启动动画
        startLineAnimation();

        // 这里是扫描线的矩形
        scanLineRect.set(scanRect.left - CacheDirHelper.dpToPx(getContext(), 25.0F), scanLineY, scanRect.right + CacheDirHelper.dpToPx(getContext(), 25.0F), scanLineY + scanLineHeight);

        // 扫描区
        Rect frame = scanRect;
        paint.setColor(ContextCompat.getColor(getContext(), maskColorRes));
        //扫描区边框线宽（外接矩形与边框矩形间隔）
        int marginSize = CacheDirHelper.dpToPx(getContext(), borderWidth / 2);
        // 扫描区顶部
        canvas.drawRect(0, 0, getWidth(), frame.top - marginSize, paint);
        // 扫描区左边
        canvas.drawRect(0, frame.top - marginSize, frame.left - marginSize, (frame.bottom + marginSize),
                paint);
        // 扫描区右边
        canvas.drawRect(frame.right + marginSize, frame.top - marginSize, getWidth(), frame.bottom
                + marginSize, paint);
        // 扫描区底部
        canvas.drawRect(0, frame.bottom + marginSize, getWidth(), getHeight(), paint);

        // 画扫描框边上的角
        paint.setColor(ContextCompat.getColor(getContext(), borderColorRes));
        int borderWidthPx = CacheDirHelper.dpToPx(getContext(), borderWidth);     //px单位
        int cornerLengthPx = CacheDirHelper.dpToPx(getContext(), cornerLength);   //px单位
        // dpToPx(0) is used as the corner radius, so these round rectangles draw with square
        // corners.
        int radius = CacheDirHelper.dpToPx(getContext(), 0.0F);    //px单位
        // 左上角
        canvas.drawRoundRect(frame.left - borderWidthPx, frame.top - borderWidthPx, frame.left,
                frame.top + cornerLengthPx - borderWidthPx, radius, radius, paint);
        canvas.drawRoundRect(frame.left - borderWidthPx, frame.top - borderWidthPx,
                frame.left + cornerLengthPx - borderWidthPx, frame.top, radius, radius, paint);
        // 右上角
        canvas.drawRoundRect(frame.right, frame.top - borderWidthPx, frame.right + borderWidthPx,
                frame.top + cornerLengthPx - borderWidthPx, radius, radius, paint);
        canvas.drawRoundRect(frame.right - cornerLengthPx + borderWidthPx,
                frame.top - borderWidthPx, frame.right + borderWidthPx, frame.top, radius, radius, paint);
        // 左下角
        canvas.drawRoundRect(frame.left - borderWidthPx, frame.bottom - cornerLengthPx
                + borderWidthPx, frame.left, frame.bottom + borderWidthPx, radius, radius, paint);
        canvas.drawRoundRect(frame.left - borderWidthPx, frame.bottom, frame.left
                + cornerLengthPx - borderWidthPx, frame.bottom + borderWidthPx, radius, radius, paint);
        // 右下角
        canvas.drawRoundRect(frame.right, frame.bottom - cornerLengthPx
                        + borderWidthPx, frame.right + borderWidthPx, frame.bottom + borderWidthPx, radius,
                radius, paint);
        canvas.drawRoundRect(frame.right - cornerLengthPx + borderWidthPx, frame.bottom,
                frame.right + borderWidthPx, frame.bottom + borderWidthPx, radius, radius, paint);

        //画扫描线
        canvas.drawBitmap(scanLineBitmap, null, scanLineRect, paint);
    }

    //动画更新时回调
    private void onLineAnimationUpdate(ValueAnimator animator) {
        // The value becomes the line's top, and postInvalidate schedules the onDraw that moves the
        // line.
        scanLineY = (Integer) animator.getAnimatedValue();
        postInvalidate();
    }
}
