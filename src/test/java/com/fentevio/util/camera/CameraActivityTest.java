/*
 * Runs CameraActivity under Robolectric with native graphics, a shadowed back camera and a
 * media-scanner shadow. It reaches the screen through the host's fetchCamera call and feeds it the
 * camera library's callbacks by reflection. Each test walks photo or video capture through the
 * preview activities. It then delivers each activity's result one hop up the chain, to check the
 * code and path the host finally receives.
 */
package com.fentevio.util.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.*;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.common.util.CacheDirHelper;
import app.common.util.PathConstants;

import com.alibaba.fastjson.JSON;
import com.fentevio.util.R;
import com.fentevio.util.example.Host;
import com.otaliastudios.cameraview.*;
import com.otaliastudios.cameraview.controls.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.Scanner.class)
public class CameraActivityTest {
    /** Scans call back at once (Robolectric's never do); each notes the file's length when asked. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        static final List<String> seen = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] t, MediaScannerConnection.OnScanCompletedListener l) {
            // Records the path with its length at scan time, so a test can tell whether the scan
            // ran after the file was fully written.
            seen.add(paths[0] + " " + new File(paths[0]).length());
            // Calling back inline means any code waiting on the scan continues within this same
            // call.
            if (l != null) l.onScanCompleted(paths[0], null);
        }
    }

    Host host;
    ActivityController<CameraActivity> screen;
    CameraActivity cam;

    /** The device: a back camera with torch, a video profile; camera, audio allowed. */
    @Before
    public void setUp() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Registers a low-quality profile for camera 0, so video mode can find a recording
        // profile.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(30, 0, 2, 2, 9999, 30, 640, 480, 3, 999, 999, 1));
        Camera c = Camera.open(0);
        Camera.Parameters p = c.getParameters();
        // The modes are written back through setParameters so later opens of camera 0 report on
        // and torch support.
        shadowOf(p).setSupportedFlashModes("off", "on", "torch");
        c.setParameters(p);
        c.release();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        host = new Host().start();
    }

    void open() throws Exception {
        // launchFrom returns a controller for the CameraActivity the host activity asked to start,
        // so cam is the live instance.
        host.call("fetchCamera", JSON.parseArray("[1, \"\"]"));
        screen = Host.launchFrom(host.activity);
        cam = screen.get();
    }

    static void await(BooleanSupplier ok) throws Exception {
        // Polls up to 200 times, 50 ms apart, about 10 seconds in all. It idles the main looper
        // between polls so background work can post back. The final assert fails the test if the
        // condition never became true.
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok.getAsBoolean());
    }

    /** Hands CameraView's listeners what its engine reports (a capture, a recording's start...). */
    void fire(String event, Object... args) throws Exception {
        // mCameraCallbacks is private, so it is reached by reflection. Every public method with
        // the given name is invoked with args, and an unknown name silently invokes nothing.
        Field f = CameraView.class.getDeclaredField("mCameraCallbacks");
        f.setAccessible(true);
        for (Method m : f.getType().getMethods()) {
            if (m.getName().equals(event)) {
                m.setAccessible(true);
                m.invoke(f.get(cam.cameraView), args);
            }
        }
        // Idling afterwards runs whatever the callback posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T stub(Class<T> t) throws Exception {
        // setAccessible lets this build a Stub even when its no-arg constructor is not public.
        Constructor<T> c = t.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /** A 40x30 JPEG, left half red, right half blue. */
    static PictureResult.Stub photo(Facing f) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.RED);
        // Clipping to x 20 to 40 limits the blue fill to the right half, so a mirrored copy shows
        // red on the right instead.
        canvas.clipRect(20, 0, 40, 30);
        canvas.drawColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 keeps colours close to their true values, which the single-pixel red() checks
        // rely on.
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        PictureResult.Stub s = stub(PictureResult.Stub.class);
        s.data = out.toByteArray();
        s.facing = f;
        s.format = PictureFormat.JPEG;
        return s;
    }

    static VideoResult.Stub video(File file) throws Exception {
        VideoResult.Stub s = stub(VideoResult.Stub.class);
        s.file = file;
        // 1 << 23 is 8,388,608 zero bytes. The video test waits for the scanner to note exactly
        // this length.
        Files.write(file.toPath(), new byte[1 << 23]);
        return s;
    }

    static boolean red(int px) {
        // The loose thresholds, red above 200 and blue below 60, leave room for JPEG colour drift.
        return Color.red(px) > 200 && Color.blue(px) < 60;
    }

    Flash flash() {
        // Moves the clock a second first, so consecutive taps never fall within a short-interval
        // click check.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        cam.flashButton.performClick();
        return cam.cameraView.getFlash();
    }

    @Test
    public void photoIsSavedAndAnswered() throws Exception {
        open();
        await(cam.cameraView::isOpened);
        assertEquals(Mode.PICTURE, cam.cameraView.getMode());
        // A back-camera photo is handed straight to the picture callback, after which the screen
        // opens PicturePreviewActivity.
        fire("dispatchOnPictureTaken", photo(Facing.BACK));
        PicturePreviewActivity pre = Host.<PicturePreviewActivity>launchFrom(cam).get();
        // The bitmap is not ready immediately, so the test polls for originalBitmap before tapping
        // use.
        await(() -> pre.originalBitmap != null);
        pre.findViewById(R.id.tv_use_photo).performClick();
        // Results travel one hop at a time: preview to camera, then camera to the host activity.
        Host.deliver(cam, pre);
        Host.deliver(host.activity, cam);
        assertEquals(0, host.answers.get(0).get("code"));
        String path = host.answers.get(0).getString("data");
        assertTrue(path.startsWith(CacheDirHelper.getDirPath(PathConstants.MEDIA_DIR)) && path.endsWith(".jpg"));
        byte[] jpg = Files.readAllBytes(new File(path).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        // Pixel (5, 15) lies in the left half, so red there shows a back-camera photo is saved
        // without mirroring.
        assertTrue(red(saved.getPixel(5, 15)));
    }

    @Test
    public void videoTabFlashAndRecording() throws Exception {
        open();
        assertArrayEquals(new Flash[]{Flash.ON, Flash.OFF}, new Flash[]{flash(), flash()});
        cam.videoTab.performClick();
        assertEquals(Mode.VIDEO, cam.cameraView.getMode());
        assertEquals(View.VISIBLE, cam.timeText.getVisibility());
        // 0x80 is 128 of the 0 to 255 alpha range, so in video mode the bottom bar's background is
        // half transparent.
        assertEquals(0x80, cam.bottomBar.getBackground().getAlpha());
        // After switching to video, the same two taps give TORCH then OFF, so the flash cycle
        // depends on the mode.
        assertArrayEquals(new Flash[]{Flash.TORCH, Flash.OFF}, new Flash[]{flash(), flash()});
        cam.captureButton.performClick();
        // In video mode the capture tap chooses the output path under the media folder before any
        // recording callback arrives.
        assertTrue(cam.videoPath.startsWith(CacheDirHelper.getDirPath(PathConstants.MEDIA_DIR)));
        fire("dispatchOnVideoRecordingStart");
        // Backdating the start by 3,725,000 ms, which is 1 h 2 min 5 s, must print 01:02:05. This
        // checks that hours are shown and every field is zero-padded.
        cam.recordStartTime = System.currentTimeMillis() - 3_725_000;
        cam.updateRecordingTime();
        assertEquals("01:02:05", cam.timeText.getText().toString());
        fire("dispatchOnVideoRecordingEnd");
        fire("dispatchOnVideoTaken", video(new File(cam.videoPath)));
        VideoPreviewActivity pre = Host.<VideoPreviewActivity>launchFrom(cam).get();
        File saves = new File(CacheDirHelper.getDirPath(PathConstants.SAVE_DIR));
        // Waits until the save folder holds exactly one file and the scanner saw it at the full 8
        // MiB length, which shows the scan ran after the file was fully written.
        await(() -> saves.listFiles().length == 1 && Scanner.seen.contains(saves.listFiles()[0] + " " + (1 << 23)));
        pre.findViewById(R.id.tv_use_video).performClick();
        Host.deliver(cam, pre);
        Host.deliver(host.activity, cam);
        // The answer's data is videoPath itself, not the file in the save folder.
        assertEquals(cam.videoPath, host.answers.get(0).getString("data"));
        assertEquals(0, host.answers.get(0).get("code"));
    }

    /** Retake (code 1) in either preview keeps the camera open; a front photo is mirrored. */
    @Test
    public void previewResults() throws Exception {
        open();
        fire("dispatchOnPictureTaken", photo(Facing.FRONT));
        PicturePreviewActivity pic = Host.<PicturePreviewActivity>launchFrom(cam).get();
        await(() -> pic.flippedBitmap != null);
        // A front photo is mirrored: in flippedBitmap the red half now covers x 35 and not x 5.
        assertTrue(red(pic.flippedBitmap.getPixel(35, 15)) && !red(pic.flippedBitmap.getPixel(5, 15)));
        pic.findViewById(R.id.tv_rephotograph).performClick();
        // Both previews are opened before either result is delivered. The loop then hands both
        // code-1 results back to the camera.
        fire("dispatchOnVideoTaken", video(new File(cam.getCacheDir(), "v.mp4")));
        VideoPreviewActivity vid = Host.<VideoPreviewActivity>launchFrom(cam).get();
        vid.findViewById(R.id.tv_rephotograph).performClick();
        for (Activity pre : new Activity[]{pic, vid}) {
            assertEquals(1, shadowOf(pre).getResultIntent().getIntExtra("code", 0));
            Host.deliver(cam, pre);
        }
        assertFalse(cam.isFinishing());
        assertTrue(host.answers.isEmpty());
    }

    @Test
    public void cancelBackAndRefusal() throws Exception {
        open();
        cam.findViewById(R.id.tv_cancel).performClick();
        Host.deliver(host.activity, cam);
        // Destroying the screen cancels its Timer, and java.util.Timer throws
        // IllegalStateException when asked to schedule on a cancelled timer.
        screen.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> cam.timer.schedule(new TimerTask() {
            public void run() {}
        }, 0));
        open();
        cam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.deliver(host.activity, cam);
        // Camera permission is withdrawn before the third open, so the screen has to request it.
        shadowOf(cam.getApplication()).denyPermissions("android.permission.CAMERA");
        open();
        ShadowActivity.PermissionsRequest asked = shadowOf(cam).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, so this answers the request as refused.
        cam.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        Host.deliver(host.activity, cam);
        // Cancel and back both answer 1, and a refused permission answers 2.
        assertArrayEquals(new Object[]{1, 1, 2}, host.answers.stream().map(a -> a.get("code")).toArray());
    }
}
