/*
 * Shows the picture passed in by CameraActivity and, on confirmation, saves it as a JPEG and
 * returns its path. The capture arrives through the static pendingPicture, is decoded
 * asynchronously at screen size, and is mirrored for the front camera before display. The use
 * button picks the mirrored or original bitmap, requests storage permission below Android Q, then
 * writes the file. A media scan runs after the write, and its callback ends the activity with code
 * 0; retake returns 1, and a failed write returns -1.
 */
package com.fentevio.util.camera;

import app.common.util.PathConstants;
import app.common.util.FileCopier;
import app.common.util.CacheDirHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevio.util.R;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicturePreviewActivity extends AppCompatActivity {

    /**
     * Set by CameraActivity just before it starts this activity; a null value makes onCreate
     * finish at once.
     */
    public static PictureResult pendingPicture;
    /**
     * Only one of the next two bitmaps is set: the mirrored copy for front-camera pictures, or the
     * decoded bitmap as is otherwise.
     */
    public Bitmap flippedBitmap = null;
    public Bitmap originalBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (pendingPicture == null) {
            finish();
            return;
        }
        ImageView imageView = findViewById(R.id.iv_pic);
        TextView rephotographButton = findViewById(R.id.tv_rephotograph);
        TextView useButton = findViewById(R.id.tv_use_photo);
        try {
            // Decoding is bounded by the screen's width and height in pixels, and the result
            // arrives later in the callback; until then neither bitmap field is set.
            pendingPicture.toBitmap(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, bitmap -> {
               showPicture(imageView,useButton,bitmap);
            });
        } catch (UnsupportedOperationException e) {
            useButton.setEnabled(false);
        }
        rephotographButton.setOnClickListener(this::onRephotographClick);
        useButton.setOnClickListener(this::onUseClick);
    }
    private void showPicture(ImageView imageView, TextView useButton, Bitmap bitmap) {
        if (bitmap != null) {
            if (pendingPicture.getFacing()== Facing.FRONT) {
                // 创建翻转矩阵
                Matrix matrix = new Matrix();
                // A scale of -1 on x mirrors the image horizontally, undoing the front camera's
                // mirror effect.
                matrix.preScale(-1, 1);
                // 将原图水平镜像翻转
                flippedBitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // 将翻转后的图像应用到 ImageView
                imageView.setImageBitmap(flippedBitmap);
            } else {
                imageView.setImageBitmap(bitmap);
                originalBitmap = bitmap;
            }
        } else {
            // A failed decode makes the use button unclickable.
            useButton.setClickable(false);
        }
    }
    private void onUseClick(View view) {
        Bitmap result = null;
        if (pendingPicture.getFacing()== Facing.FRONT) {
            result = flippedBitmap;
        } else {
            result = originalBitmap;
        }
        // Storage permission is only needed below API 29; the captured bitmap is handed to
        // handleStoragePermission through a final copy for the lambda.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                Bitmap finalResult = result;
                FileCopier.requestPermissions(this,
                        allGranted -> handleStoragePermission(finalResult, allGranted),
                        new String[]{Permission.WRITE_EXTERNAL_STORAGE});
            } else {
                saveBitmap(this, result);
            }
        } else {
            saveBitmap(this, result);
        }
    }
    private void onRephotographClick(View view) {
        finishWithResult("",1);
    }

    private void handleStoragePermission(Bitmap bitmap, boolean allGranted) {
        if (!allGranted) {
            CacheDirHelper.showToast(this, getString(R.string.require_writing_permission));
        } else {
            saveBitmap(this, bitmap);
        }
    }

    /**
     * Writes into the media directory under a millisecond timestamp name, for example 1700.jpg
     * appended directly to the directory path.
     */
    public final void saveBitmap(Context context, Bitmap bitmap) {
        String path = CacheDirHelper.getDirPath(PathConstants.MEDIA_DIR);
        String fileName = System.currentTimeMillis() + ".jpg";
        String filePath = path + fileName;
        String absolutePath = null;
        // A null or zero-width bitmap skips the write, leaves absolutePath null, and ends with
        // code -1.
        if (bitmap != null && bitmap.getWidth() != 0 && filePath != null && filePath.length() != 0) {
            File f = new File(filePath);
            // A file with the same name is deleted and replaced.
            if (f.exists()) {
                f.delete();
            }
            //writting bitmap
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(f);
                // format of the image.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // The path is recorded only after the stream opened and compress returned, so an
                // IOException leads to the -1 result.
                absolutePath = f.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Scanning registers the new image with the media store; the activity finishes only in the
        // scan callback, with the saved path.
        if (absolutePath != null) {
            String finalAbsolutePath = absolutePath;
            MediaScannerConnection.scanFile(context, new String[] { absolutePath }, new String[] { "image/*" },
                (s,uri) -> onMediaScanned(finalAbsolutePath, s, uri));
        } else {
            finishWithResult("",-1);
        }
    }
    private void onMediaScanned(String absolutePath, String s, Uri uri) {
        Log.d("Test", "savePictureAndRefreshToAlbum: " + s + " " + uri);
        finishWithResult(absolutePath, 0);
    }

    /**
     * Always RESULT_OK; CameraActivity closes itself only when code is 0.
     */
    public final void finishWithResult(String result, int code) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("code",code);
        setResult(RESULT_OK, intent);
        finish();
    }

}
