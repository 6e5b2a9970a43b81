/*
 * Runs ScanCodeActivity under Robolectric with native graphics, starting it through the host's
 * scanCode call and checking the code, data and result each exit sends back. Gallery picks are
 * faked by encoding text into a QR picture with ZXing and serving it as a PNG from a content URI.
 * Camera hits are fed straight into the scan view's result callback.
 */
package com.fentevio.util.scanCode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;

import app.common.util.CacheDirHelper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentevio.util.R;
import com.fentevio.util.example.Host;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanCodeActivityTest.Media.class)
public class ScanCodeActivityTest {
    Host host;
    ActivityController<ScanCodeActivity> screen;
    ScanCodeActivity scan;

    /** Robolectric's getBitmap gives a blank picture without reading the URI: read it as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class Media {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Decoding the real stream lets the activity read the QR picture registered for the
            // URI.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    void open(boolean camera) throws Exception {
        // The clock restarts with each test; the last allowed tap time must too.
        Field tap = CacheDirHelper.class.getDeclaredField("lastClickTime");
        tap.setAccessible(true);
        tap.setLong(null, -CacheDirHelper.MIN_CLICK_INTERVAL);
        if (camera) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        host = new Host().start();
        host.call("scanCode", new JSONArray());
        screen = Host.launchFrom(host.activity);
        scan = screen.get();
    }

    /** Taps 相册 and answers the pick with a picture of that QR text ("" for none), or null: a missing file. */
    void pick(String qr) throws Exception {
        // Each pick moves the clock a second so the gallery tap is never refused as too soon after
        // the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        scan.findViewById(R.id.tv_right).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The tap must start a pick of any image type.
        assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
        // This URI stays unregistered when qr is null, so opening it fails and the activity takes
        // its unreadable-picture path.
        Uri uri = Uri.parse("file:///no/such.png");
        if (qr != null) {
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            // With no text to encode, the picture stays plain white, with nothing to decode.
            bitmap.eraseColor(0xFFFFFFFF);
            if (!qr.isEmpty()) {
                BitMatrix m = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 300, 300);
                // Walks all 300 × 300 = 90,000 pixels row by row, with x = i % 300 and y = i /
                // 300. For example, i = 301 is pixel (1, 1).
                for (int i = 0; i < 90000; i++) {
                    if (m.get(i % 300, i / 300)) {
                        bitmap.setPixel(i % 300, i / 300, 0xFF000000);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            uri = Uri.parse("content://pics/" + qr.length());
            shadowOf(scan.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        }
        // Answers the pick directly as RESULT_OK with the chosen URI, then idles so decoding and
        // any dialog have run.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String answer() {
        // Every exit path must already have finished the activity before its answer is read.
        assertTrue(scan.isFinishing());
        Host.deliver(host.activity, scan);
        JSONObject a = host.answers.get(host.answers.size() - 1);
        return a.getIntValue("code") + " " + a.getString("data") + " " + a.getString("result");
    }

    @Test
    public void scanCodeReadsQrPictureFromGallery() throws Exception {
        open(true);
        pick("hello-42");
        assertEquals("0 hello-42 成功", answer());
    }

    @Test
    public void pictureWithoutCodeShowsFailDialogAndUnreadablePictureGivesCode3() throws Exception {
        open(true);
        pick("");
        // A picture without a code keeps the activity open and shows a dialog, and confirming
        // closes only that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(scan.isFinishing());
        pick(null);
        assertEquals("3  获取图片失败", answer());
    }

    @Test
    public void cameraTakesFirstNonEmptyHit() throws Exception {
        open(true);
        // An empty array and a hit without text are ignored. The first hit with text wins and
        // stops scanning, so the second hit is never used.
        scan.scanView.onResultCallback.onResult(new HmsScan[0]);
        scan.scanView.onResultCallback.onResult(new HmsScan[]{new HmsScan("")});
        assertFalse(scan.isFinishing());
        scan.scanView.onResultCallback.onResult(new HmsScan[]{new HmsScan("cam-1"), new HmsScan("cam-2")});
        assertFalse(scan.scanView.scanning);
        assertEquals("0 cam-1 成功", answer());
    }

    @Test
    public void cameraRefusedGivesCode2AndBackGivesCode1() throws Exception {
        open(false);
        assertFalse(scan.isFinishing());
        // Without camera permission the screen stays open until it is resumed, and then it
        // finishes with code 2.
        screen.pause().resume();
        assertEquals("2  没有相应权限", answer());
        open(true);
        scan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("1  无操作返回", answer());
        // The scan line view is the third child of the title bar's parent.
        ScanView line = (ScanView) ((ViewGroup) scan.findViewById(R.id.rl_title).getParent()).getChildAt(2);
        // Drawing once starts the line animation, and destroying the screen must leave it stopped
        // or released.
        line.draw(new Canvas(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
        assertTrue(line.lineAnimator.isRunning());
        screen.pause().stop().destroy();
        assertFalse(line.lineAnimator != null && line.lineAnimator.isRunning());
    }
}
