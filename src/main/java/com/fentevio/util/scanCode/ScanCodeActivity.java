/*
 * Reads a code either live, through a RemoteView camera view bounded by a fixed viewfinder box, or
 * from a gallery image decoded with ScanUtil. On both paths, a non-empty first result vibrates for
 * 200 ms and finishes through finishWithResult with code 0. Back, a refused permission or an
 * unreadable image finish with codes 1, 2 and 3. scanView is built in onCreate and receives every
 * lifecycle callback after that, each guarded by a null check. Camera permission is requested last
 * in onCreate.
 */
package com.fentevio.util.scanCode;

import app.common.util.CacheDirHelper;
import app.common.util.FileCopier;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentevio.util.R;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;

import java.io.IOException;

/**
 * @Description 扫描二维码
 */
public class ScanCodeActivity extends Activity {

    public RemoteView scanView;
    /**
     * Set after a successful scan so that onResume re-arms continuous scanning after a delay of
     * one second.
     */
    public boolean scanSucceeded = false;

    private void handleScanResult(HmsScan[] scans) {
        // Only the first result is used, and only when it has non-empty text. A null, empty or
        // blank-valued callback is ignored, and scanning continues.
        if (scans != null && scans.length > 0 && scans[0] != null &&
                !TextUtils.isEmpty(scans[0].originalValue)) {
            Log.d("Test", "camera scan:" + scans[0].originalValue);
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
            finishWithResult(scans[0].getOriginalValue(), 0);
            // Continuous scanning is paused so that further frames cannot deliver a second result
            // while the activity is finishing.
            scanView.pauseContinuouslyScan();
            scanSucceeded = true;
        }
    }

    private void openGallery(View v) {
        if (CacheDirHelper.isClickAllowed()) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            // The request code 1002 must match the check in onActivityResult. The isClickAllowed
            // gate stops repeated taps from opening several pickers.
            startActivityForResult(pickIntent, 1002);
        }
    }

    private void onBackClick(View v) {
        finishWithResult("", 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick does nothing, and the scanner stays open.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    //use default api to decode photo.
                    HmsScan[] result = ScanUtil.decode(this, new HmsScanFrame(bitmap),
                            new HmsScanFrameOptions.Creator().setHmsScanTypes(8191)
                                    .setMultiMode(false)
                                    .setParseResult(false)
                                    .setPhotoMode(true).create()).getHmsScans();
                    // Same acceptance rule as the live path. A picture with no readable code shows
                    // the failure dialog instead of finishing, so the user can try again.
                    if (result != null && result.length > 0 && result[0] != null &&
                            !TextUtils.isEmpty(result[0].originalValue)) {
                        Log.d("Test", "pic scan:" + result[0].originalValue);
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                        finishWithResult(result[0].getOriginalValue(), 0);
                        scanView.pauseContinuouslyScan();
                        scanSucceeded = true;
                    } else {
                        showScanFailDialog(this);
                    }
                    // The bitmap is recycled on both outcomes once decoding is done, but not when
                    // getBitmap throws.
                    bitmap.recycle();
                } catch (IOException e) {
                    Log.d("Test", "pic scan: 找不到图片");
                    // A picture that cannot be loaded finishes with code 3, while a picture with
                    // no code does not finish.
                    finishWithResult("", 3);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scan_code);

        RelativeLayout toolbar = findViewById(R.id.rl_title);
        CacheDirHelper.initTitleBar(this, toolbar, false,
                ContextCompat.getColor(this, R.color.transparent_66));

        // Get screen width to calculate viewfinder's rectangle
        int width = getResources().getDisplayMetrics().widthPixels;
        // The viewfinder box is 286 by 286 in dpToPx units, centred horizontally and placed 164
        // below the status bar. With a width of 1080 and a dpToPx(286) of 858, left = 540 - 429 =
        // 111 and right = 969.
        Rect rect = new Rect();
        rect.left = width / 2 - CacheDirHelper.dpToPx(this, 286.0F) / 2;
        rect.right = rect.left + CacheDirHelper.dpToPx(this, 286.0F);
        // The status bar height is read from the platform's status_bar_height dimension, so the
        // box and the light button shift down by the same amount.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resId);
        rect.top = CacheDirHelper.dpToPx(this, 164.0F) + statusBarHeight;
        rect.bottom = rect.top + CacheDirHelper.dpToPx(this, 286.0F);

        // The bounding box limits where RemoteView looks for codes. It must be built before
        // onCreate(bundle) is forwarded and before the view is added to the layout.
        scanView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(8191).build();
        scanView.onCreate(bundle);

        FrameLayout layoutScan = findViewById(R.id.layout_scan);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutScan.addView(scanView, params);
        // Results from the live camera arrive through handleScanResult.
        scanView.setOnResultCallback(this::handleScanResult);

        ImageView lightImg = findViewById(R.id.iv_switch_light);
        TextView openGallery = findViewById(R.id.tv_right);
        ImageView backBtn = findViewById(R.id.iv_left);
        ViewGroup.MarginLayoutParams lightLayoutParams = (ViewGroup.MarginLayoutParams) lightImg.getLayoutParams();
        lightLayoutParams.topMargin = CacheDirHelper.dpToPx(this, 383.0F) + statusBarHeight;
        lightImg.setLayoutParams(lightLayoutParams);

        lightImg.setOnClickListener(this::toggleLight);
        openGallery.setOnClickListener(this::openGallery);
        backBtn.setOnClickListener(this::onBackClick);

        checkCameraPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanView != null) {
            scanView.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result code 1 before the default handling runs, so the caller receives an
        // explicit cancel instead of a bare cancellation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult("", 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.scanView != null) {
            this.scanView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.scanView != null) {
            this.scanView.onResume();
        }
        if (scanSucceeded) {
            // Continuous scanning is re-armed only after an earlier success paused it.
            resumeScanDelayed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.scanView != null) {
            this.scanView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.scanView != null) {
            this.scanView.onStop();
        }
    }

    public final void resumeScanDelayed() {
        if (scanView != null) {
            // The one-second delay gives the camera time to come back before scanning resumes.
            // Posting through scanView ties the callback to that view.
            scanView.postDelayed(this::resumeScan, 1000);
        }
    }

    private void resumeScan() {
        scanView.resumeContinuouslyScan();
    }

    private void toggleLight(View v) {
        if (CacheDirHelper.isClickAllowed()) {
            scanView.switchLight();
        }
    }

    public final void checkCameraPermission() {
        // A request is made only when CAMERA is not already granted. A granted permission needs no
        // callback, and the scanner simply runs.
        if (!XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            FileCopier.requestPermissions(this, this::onPermissionResult, new String[]{Manifest.permission.CAMERA});
        }
    }

    private void onPermissionResult(boolean granted) {
        if (!granted) {
            // A refusal finishes with code 2. A grant leaves the activity as it is.
            finishWithResult("", 2);
        }
    }

    public final void showScanFailDialog(Activity context) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_scan_code_fail, null);
        Dialog dialog = new Dialog(context, R.style.dialog_style_translucent);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog width is the display width minus 68 converted to pixels, which leaves a
        // margin on either side. With a 1080 display and 204 for the margin, the width is 876.
        lp.width = display.getWidth() - CacheDirHelper.dpToPxInt(context, 68);
        window.setAttributes(lp);
        dialogView.findViewById(R.id.tv_confirm)
                .setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * @param result 扫描结果
     * @param code   结果码 -> 0:成功; 1:取消操作; 2:没有权限; 3:找不到图片
     */
    public final void finishWithResult(String result, int code) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("code", code);
        // Every outcome, including failures, is reported with RESULT_OK. The caller must read the
        // code extra to tell them apart.
        setResult(RESULT_OK, intent);
        finish();
    }
}
