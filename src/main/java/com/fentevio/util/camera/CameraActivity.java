/*
 * Runs a full-screen capture screen that takes a photo or records a video with CameraView and
 * reports the outcome to its caller. Tab taps and swipes on the tab strip switch between picture
 * and video mode through switchMode. The shutter either takes a picture or starts and stops a
 * recording, checking storage permission first below Android Q. Camera listener callbacks drive
 * the UI: a recording start arms the shared Timer that updates the elapsed-time label, and a
 * finished picture or video is handed to a preview activity through a static field. The preview's
 * reply arrives in onActivityResult, and finish() is only reached through finishWithResult, which
 * returns a result string and an integer code.
 */
package com.fentevio.util.camera;

import app.common.util.PathConstants;
import app.common.util.FileCopier;
import app.common.util.CacheDirHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fentevio.util.R;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

    public CameraView cameraView;
    public ImageView captureButton;
    public ImageView switchButton;
    public ImageView flashButton;
    public HorizontalScrollView scrollContainer;
    public LinearLayout tabContainer;
    public TextView photoTab;
    public TextView videoTab;
    public LinearLayout bottomBar;
    public TextView timeText;
    /**
     * Wall-clock start of the current recording in milliseconds; updateRecordingTime subtracts it
     * from the current time.
     */
    public long recordStartTime;
    public Timer timer;
    /**
     * Volatile because the main thread writes it while the Timer thread reads it in each scheduled
     * task.
     */
    public volatile boolean timerStopped = false;
    /**
     * Maximum recording length in minutes; startVideoRecording multiplies it by 60 * 1000, so the
     * default of 1 caps a video at 60,000 ms.
     */
    public int maxDuration = 1;
    /**
     * Target directory for videos, taken from the "videoFilePath" extra; null or empty falls back
     * to the shared media directory.
     */
    public String saveDir = null;
    /**
     * File path of the latest recording; finishWithResult deletes this file when the screen is
     * left mid-recording.
     */
    public String videoPath;

    /**
     * Set by startVideoRecording and cleared when recording actually starts, on a video-mode
     * camera error, or when the camera closes; while set, shutter taps are ignored so a second
     * recording cannot be requested.
     */
    public boolean busy = false;

    /**
     * Holds this activity so the anonymous camera listener can start the preview activities.
     */
    public Activity activity;

    /**
     * Handles the preview's reply without checking the request code. Only code 0 closes this
     * screen and forwards the result string; a missing extra counts as 1. So
     * PicturePreviewActivity's retake (1) or failed save (-1) leaves the camera open for another
     * attempt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        int code = data.getIntExtra("code", 1);
        if (code == 0) {
            String result = data.getStringExtra("result");
            finishWithResult(result, code);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_photo) {// 点击拍照页签
            scrollToTab(1);
            switchMode(Mode.PICTURE);
        } else if (id == R.id.tv_video) {// 点击录影页签
            scrollToTab(2);
            switchMode(Mode.VIDEO);
        } else if (id == R.id.iv_camera) {// 点击快门按钮
            if (busy) {
                return;
            }
            if (cameraView.getMode() == Mode.PICTURE) {
                // 拍照
                if (!cameraView.isTakingPicture()) {
                    // The isTakingPicture check drops repeated taps while a capture is still in
                    // progress.
                    cameraView.takePicture();
                }
            } else {
                // 录影
                if (cameraView.isTakingVideo()) {
                    // 停止录影
                    cameraView.stopVideo();
                } else {
                    // 开始录影 权限判断
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // WRITE_EXTERNAL_STORAGE is only checked below API 29 (Q); when it is
                        // missing, handleStoragePermission receives the outcome and starts the
                        // recording only if everything was granted.
                        if (!XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                            FileCopier.requestPermissions(
                                    this,
                                    this::handleStoragePermission,
                                    new String[]{Permission.WRITE_EXTERNAL_STORAGE});
                        } else {
                            // 开始录影
                            startVideoRecording();
                        }
                    } else {
                        // 开始录影
                        startVideoRecording();
                    }
                }
            }
        } else if (id == R.id.iv_shot_switch) {// 点击前后翻转摄像头
            // Facing is not toggled during a capture; after the toggle, the flash button is hidden
            // for the front camera and shown for the back camera.
            if (CacheDirHelper.isClickAllowed()) {
                if (cameraView.isTakingPicture() || cameraView.isTakingVideo()) return;
                cameraView.toggleFacing();
                if (cameraView.getFacing()== Facing.FRONT)
                    flashButton.setVisibility(View.GONE);
                else
                    flashButton.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.iv_flashlight) {// 点击闪光灯按钮
            if (CacheDirHelper.isClickAllowed()) {
                // Cycles the flash: ON or TORCH turns it OFF, and OFF becomes ON in picture mode
                // or TORCH (continuous light) in video mode; any other flash value is left
                // unchanged.
                switch (cameraView.getFlash()) {
                    case ON:
                    case TORCH:
                        cameraView.setFlash(Flash.OFF);
                        flashButton.setImageResource(R.mipmap.ic_flashlight_off);
                        break;
                    case OFF:
                        if (cameraView.getMode()== Mode.PICTURE) {
                            cameraView.setFlash(Flash.ON);
                        } else {
                            cameraView.setFlash(Flash.TORCH);
                        }
                        flashButton.setImageResource(R.mipmap.ic_flashlight_on);
                        break;
                }
            }
        } else if (id == R.id.tv_cancel) {// 点击取消按钮
             // Code 1 tells the caller the user cancelled.
             finishWithResult("", 1);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity = this;
        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);
        cameraView = findViewById(R.id.cameraView);
        // Binding to the lifecycle lets CameraView open and close the camera along with this
        // activity's resume and pause.
        cameraView.setLifecycleOwner(this);
        captureButton = findViewById(R.id.iv_camera);
        switchButton = findViewById(R.id.iv_shot_switch);
        flashButton = findViewById(R.id.iv_flashlight);
        scrollContainer = findViewById(R.id.hl_container);
        tabContainer = findViewById(R.id.ll_container);
        photoTab = findViewById(R.id.tv_photo);
        videoTab = findViewById(R.id.tv_video);
        bottomBar = findViewById(R.id.ll_bottom);
        timeText = findViewById(R.id.tv_video_time);
        TextView cancelButton = findViewById(R.id.tv_cancel);
        // One timer serves every recording. Each recording adds a task that cancels itself once
        // timerStopped is set. onDestroy cancels the timer.
        timer = new Timer();

        timeText.setText("00:00:00");
        timeText.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Read in minutes; see maxDuration.
        maxDuration = getIntent().getIntExtra("maxVideoTime", 1);
        saveDir = getIntent().getStringExtra("videoFilePath");

        // 添加事件监听
        captureButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Every child of the tab strip gets this listener, but onClick only reacts to the photo
        // and video tab ids.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setOnClickListener(this);
        }
        // On finger release, snaps the strip to a tab using a quarter of the content width.
        // Example: content 800 px gives width 200; scrollX 0 stays on picture, 50 (< 100) scrolls
        // to tab 1 and picks picture, 150 scrolls to tab 2 and picks video, exactly 200 picks
        // video, and anything above 200 changes nothing.
        scrollContainer.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                int scrollX = view.getScrollX();
                int width = scrollContainer.getChildAt(0).getMeasuredWidth() / 4;
                if (scrollX == 0) {// 拍照
                    switchMode(Mode.PICTURE);
                } else if (scrollX < width / 2) {// 拍照
                    scrollToTab(1);
                    switchMode(Mode.PICTURE);
                } else if (scrollX < width) {// 录影
                    scrollToTab(2);
                    switchMode(Mode.VIDEO);
                } else if (scrollX == width) {// 录影
                    switchMode(Mode.VIDEO);
                }
                // Returning true consumes the release, so the scroll view does not handle it after
                // the snap.
                return true;
            }
            return false;
        });
        // 监听cameraView
        cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onAutoFocusEnd(boolean success, @NonNull PointF point) {
                super.onAutoFocusEnd(success, point);
                Log.d("Test", "onAutoFocusEnd: ");
            }

            @Override
            public void onAutoFocusStart(@NonNull PointF point) {
                super.onAutoFocusStart(point);
                Log.d("Test", "onAutoFocusStart: ");
            }

            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
                Log.d("Test", "onCameraClosed: ");
                // Clearing busy here keeps the shutter usable if the camera closes before a
                // started recording reports onVideoRecordingStart.
                setBusy(false);
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
                Log.d("Test", "onCameraError: " + exception);
                // Only video mode is handled: if a recording is still running, the controls stay
                // hidden; otherwise the timer task is stopped, the label is reset, and the
                // controls come back.
                if (cameraView.getMode() == Mode.VIDEO) {
                    setBusy(false);
                    if (cameraView.isTakingVideo()) {
                        scrollContainer.setVisibility(View.GONE);
                        switchButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                    } else {
                        setTimerStopped(true);
                        setTimeText("00:00:00");
                        timeText.setBackgroundColor(getResources().getColor(R.color.transparent));
                        scrollContainer.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                super.onCameraOpened(options);
                Log.d("Test", "onCameraOpened: ");
                // The front camera in video mode gets a 30 fps preview.
                if (cameraView.getMode() == Mode.VIDEO && cameraView.getFacing()== Facing.FRONT)
                    cameraView.setPreviewFrameRate(30);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                Log.d("Test", "onPictureTaken: ");
                // The result travels to the preview through a static field; 1005 is the request
                // code whose reply reaches onActivityResult.
                PicturePreviewActivity.pendingPicture = result;
                Intent intent = new Intent(CameraActivity.this, PicturePreviewActivity.class);
                CameraActivity.this.activity.startActivityForResult(intent, 1005);
            }

            @Override
            public void onVideoRecordingEnd() {
                super.onVideoRecordingEnd();
                Log.d("Test", "onVideoRecordingEnd: ");
                // Resets the shutter icon and label; the running timer task cancels itself on its
                // next tick once timerStopped is true.
                cancelButton.setVisibility(View.VISIBLE);
                captureButton.setImageResource(R.mipmap.ic_take_video);
                setTimerStopped(true);
                setTimeText("00:00:00");
                timeText.setBackgroundColor(getResources().getColor(R.color.transparent));

            }

            @Override
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                Log.d("Test", "onVideoRecordingStart: ");
                captureButton.setImageResource(R.mipmap.ic_video_pause);
                switchButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                timeText.setBackgroundResource(R.drawable.bg_corner_2dp_red);
                // The start time is recorded before the first tick, because the task is scheduled
                // with zero delay and then runs once per second.
                recordStartTime = System.currentTimeMillis();
                setTimerStopped(false);
                setBusy(false);
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (!timerStopped) {
                            updateRecordingTime();
                        } else {
                            this.cancel();
                        }
                    }
                }, 0, 1000);
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                Log.d("Test", "onVideoTaken: ");
                // 达到最长录制时长
                if (result.getTerminationReason() == VideoResult.REASON_MAX_DURATION_REACHED) {
                    CacheDirHelper.showToast(CameraActivity.this, getString(R.string.over_max_duration, maxDuration));

                }
                // Same handoff as for pictures, with request code 1006; the tab strip and switch
                // button hidden during recording are shown again.
                VideoPreviewActivity.recordedVideo = result;
                Intent intent = new Intent(CameraActivity.this, VideoPreviewActivity.class);
                CameraActivity.this.activity.startActivityForResult(intent, 1006);
                scrollContainer.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the shared Timer discards any pending tick task; the timer cannot be
        // scheduled again afterwards.
        timer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the cancel code 1, and the key event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult("", 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant requires every entry to be PERMISSION_GRANTED; an empty result array also counts
        // as granted.
        boolean granted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        // The camera is opened only when permissions were granted and it is not open yet; a
        // denial, or a grant while it is already open, reaches the else branch and finishes with
        // code 2.
        if (granted && !cameraView.isOpened()) {
            cameraView.open();
        } else {
            finishWithResult("", 2);
        }
    }

    private void setTimeText(String time) {
        timeText.setText(time);
    }

    /**
     * Splits elapsed milliseconds into hours, minutes and seconds. Example: 3,725,000 ms gives 1
     * h, remainder 125,000 ms gives 2 min, and 5 s, shown as "01:02:05".
     */
    public final void updateRecordingTime() {
        long duration = System.currentTimeMillis() - recordStartTime;
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) ((duration % (1000 * 60)) / 1000);
        String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        // This runs on the Timer thread, so the label update is posted to the UI thread.
        runOnUiThread(() -> setTimeText(time));
    }

    /**
     * Picture mode hides the time label and uses the photo icon with an opaque bar; video mode
     * shows the label over a translucent bar. The highlighted tab text follows the mode, and
     * CameraView switches last.
     */
    public final void switchMode(Mode mode) {
        if (mode == Mode.PICTURE) {
            bottomBar.setBackgroundColor(getResources().getColor(R.color.black));
            timeText.setVisibility(View.GONE);
            captureButton.setImageResource(R.mipmap.ic_take_photo);
            photoTab.setTextColor(getResources().getColor(R.color.white));
            videoTab.setTextColor(getResources().getColor(R.color.gray_FF8F959E));

        } else {
            bottomBar.setBackgroundColor(getResources().getColor(R.color.black_80000000));
            timeText.setVisibility(View.VISIBLE);
            captureButton.setImageResource(R.mipmap.ic_take_video);
            photoTab.setTextColor(getResources().getColor(R.color.gray_FF8F959E));
            videoTab.setTextColor(getResources().getColor(R.color.white));
        }
        cameraView.setMode(mode);
    }

    /**
     * Centres the child at index in the scroll viewport. Example: left 300, tab width 100,
     * viewport 400 gives 300 + 50 - 200 = 150.
     */
    public final void scrollToTab(int index) {
        int viewportWidth = scrollContainer.getWidth();
        int tabWidth = tabContainer.getChildAt(index).getWidth();
        scrollContainer.smoothScrollTo(
                tabContainer.getChildAt(index).getLeft() + tabWidth / 2 - viewportWidth / 2,
                0);
    }

    /**
     * If a recording is running, listeners are removed before stopVideo so no end or taken
     * callback launches a preview. The partial file at videoPath is then deleted.
     */
    public final void finishWithResult(String result, int code) {
        if (cameraView.isTakingVideo()) {
            cameraView.clearCameraListeners();
            cameraView.stopVideo();
            if (videoPath != null && !videoPath.equals("")) {
                File file = new File(videoPath);
                if (file.exists()) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("code", code);
        // The activity result is always RESULT_OK; the caller tells the cases apart by the "code"
        // extra: 0 accepted, 1 cancelled, 2 permission problem.
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void startVideoRecording() {
        scrollContainer.setVisibility(View.INVISIBLE);
        // Bit rate of 1024 * 1024 = 1,048,576 bits per second.
        cameraView.setVideoBitRate(1024 * 1024);
        String fileName = System.currentTimeMillis() + ".mp4";
        // Example: saveDir "/x" gives "/x/1700.mp4"; the fallback appends the file name to the
        // media directory path with no separator added here.
        if (saveDir != null && !saveDir.isEmpty()) {
            videoPath = saveDir + "/" + fileName;
        } else {
            videoPath = CacheDirHelper.getDirPath(PathConstants.MEDIA_DIR);
            videoPath = videoPath + fileName;
        }
        File videoFile = new File(videoPath);
        // The front camera records with takeVideoSnapshot, which captures the preview; the back
        // camera uses takeVideo. Both stop after maxDuration minutes.
        if (cameraView.getFacing()== Facing.FRONT) {
            cameraView.takeVideoSnapshot(videoFile, maxDuration * 60 * 1000);
        } else {
            Log.d("Test", "takeVideo");
            cameraView.takeVideo(videoFile, maxDuration * 60 * 1000);
        }
        // busy blocks the shutter until onVideoRecordingStart, a video-mode error, or camera close
        // clears it.
        setBusy(true);
    }

    /**
     * Permission callback for recording: a denial only shows a toast and leaves the screen as it
     * is.
     */
    private void handleStoragePermission(boolean allGranted) {
        if (!allGranted)
            CacheDirHelper.showToast(this, getString(R.string.require_writing_permission));
        else {
            // 开始录影
            startVideoRecording();
        }
    }

    private void setTimerStopped(boolean stopped) {
        this.timerStopped = stopped;
    }

    /**
     * Returns the value just stored; the callers in this class ignore it.
     */
    private boolean setBusy(boolean busy) {
        this.busy = busy;
        return this.busy;
    }
}
