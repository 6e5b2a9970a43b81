/*
 * Plays back the recorded video held in the static recordedVideo and returns the user's choice to
 * the calling activity. When the player is prepared, the view is resized to the video's aspect
 * ratio and playback starts; the play icon swaps between two images to match the playing state.
 * onCreate also starts a background thread that copies the file into the save directory. The
 * cancel button returns code 1 with an empty result. The use button first scans the recorded file
 * into the media store, and only the scan callback returns its path with code 0.
 */
package com.fentevio.util.camera;

import app.common.util.CacheDirHelper;
import app.common.util.FileCopier;
import app.common.util.PathConstants;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevio.util.R;
import com.otaliastudios.cameraview.VideoResult;

import java.io.IOException;

/**
 * 录制视频预览界面
 */
public class VideoPreviewActivity extends AppCompatActivity {

    /**
     * The caller must set this before starting the activity, because onCreate finishes at once
     * when it is null. onDestroy clears it except during a configuration change, so a rotation
     * keeps the same video.
     */
    public static VideoResult recordedVideo = null;

    public ImageView playButton;
    public VideoView videoView;

    private void onVideoPrepared(MediaPlayer mp) {
        // Adjust the size of the video
        // so it fits on the screen
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        // Float division keeps the ratio fractional. For a 1920x1080 video, 1080 / 1920 gives
        // 0.5625, and a view 1080 px wide gets lp.height = (int) 607.5 = 607.
        float width = mp.getVideoWidth();
        float height = mp.getVideoHeight();
        float aspectRatio = height / width;
        lp.height = (int) (aspectRatio * videoView.getWidth());
        videoView.setLayoutParams(lp);

        // Playback starts automatically once the video is prepared. The ic_play_video_2 icon marks
        // the playing state, and ic_play_video marks paused or finished.
        if (!videoView.isPlaying()) {
            videoView.start();
            playButton.setImageResource(R.mipmap.ic_play_video_2);
        }
    }

    private void onVideoCompletion(MediaPlayer mp) {
        playButton.setImageResource(R.mipmap.ic_play_video);
    }

    private void togglePlayback(View v) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setImageResource(R.mipmap.ic_play_video);
        } else {
            videoView.start();
            playButton.setImageResource(R.mipmap.ic_play_video_2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        //隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The check comes before any view lookup, so a missing video never reaches setVideoURI or
        // the copy thread.
        if (recordedVideo == null) {
            finish();
            return;
        }
        videoView = findViewById(R.id.video);
        TextView rephotographButton = findViewById(R.id.tv_rephotograph);
        TextView useVideoButton = findViewById(R.id.tv_use_video);
        playButton = findViewById(R.id.iv_play_video);

        // The controller is anchored to the VideoView and drives that view as its player, which
        // gives the standard seek and pause overlay alongside the custom play button.
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        mc.setMediaPlayer(videoView);
        videoView.setMediaController(mc);
        videoView.setVideoURI(Uri.fromFile(recordedVideo.getFile()));
        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnCompletionListener(this::onVideoCompletion);
        //复制录制好的文件到指定文件夹
        String videoCopyPath = CacheDirHelper.getDirPath(PathConstants.SAVE_DIR) + System.currentTimeMillis() + ".mp4";
        // The copy runs off the main thread, so onCreate does not block on file I/O. The copy is
        // scanned once it is complete; a failed copy is only logged.
        new Thread(() -> {
            try {
                FileCopier.copyFile(recordedVideo.getFile().toString(), videoCopyPath);
                MediaScannerConnection.scanFile(this, new String[]{videoCopyPath}, null, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
        rephotographButton.setOnClickListener(this::onCancelClick);
        useVideoButton.setOnClickListener(this::scanSavedVideo);
        playButton.setOnClickListener(this::togglePlayback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isChangingConfigurations is true only when the activity is recreated, for example on
        // rotation. The video is dropped only on a real exit.
        if (!isChangingConfigurations()) {
            recordedVideo = null;
        }
    }

    //取消按钮
    private void onCancelClick(View view) {
        Intent intent = new Intent();
        // Code 1 with an empty result tells the caller to record again. Code 0 with a path means
        // the video was accepted.
        intent.putExtra("result", "");
        intent.putExtra("code", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void scanSavedVideo(View view) {
        // The video/mp4 MIME type is passed with the file, and finishing is deferred to
        // onMediaScanned, so the result is only returned after the scan reports back.
        MediaScannerConnection.scanFile(this, new String[]{recordedVideo.getFile().toString()}, new String[]{"video/mp4"}, this::onMediaScanned);
    }

    private void onMediaScanned(String path, Uri uri) {
        Log.d("Test", "savePictureAndRefreshToAlbum: " + path + " " + uri);
        // The path returned is the recorded file's own path, read again from recordedVideo when
        // the scan completes.
        String videoPath = recordedVideo.getFile().toString();
        Intent intent = new Intent();
        intent.putExtra("result", videoPath);
        intent.putExtra("code", 0);
        setResult(RESULT_OK, intent);
        finish();
    }
}
