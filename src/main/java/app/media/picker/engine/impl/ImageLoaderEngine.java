/*
 * Loads thumbnails and full-size previews into ImageViews off the main thread. load marks the view
 * with the requested URI, decode runs on AsyncTask's shared pool, and the bitmap is posted back to
 * the view only if the mark still matches. decode first tries the URI as an image sampled down by
 * powers of two, and falls back to a frame of a video.
 */
package app.media.picker.engine.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import app.media.picker.engine.ImageEngine;

import java.io.InputStream;

/**
 * 用系统接口在后台线程解码图片（视频取一帧），再显示到 ImageView
 */
public class ImageLoaderEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        load(context, resize, imageView, uri);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, Uri uri) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Previews aim at the screen's longer side, for example 2400 on a 1080 x 2400 display.
        load(context, Math.max(dm.widthPixels, dm.heightPixels), imageView, uri);
    }

    private void load(Context context, int size, ImageView imageView, Uri uri) {
        // 复用的 ImageView 只显示最后一次请求的图片
        imageView.setTag(uri);
        // Clearing the image first keeps a recycled view from showing its previous picture while
        // the new one loads.
        imageView.setImageDrawable(null);
        ContentResolver resolver = context.getContentResolver();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap bitmap = decode(context, resolver, size, uri);
            imageView.post(() -> {
                // If the view was bound to another URI before the decode ended, this result is
                // dropped.
                if (uri.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap decode(Context context, ContentResolver resolver, int size, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // The first pass reads only the bounds, which uses up the stream, so the second pass
            // opens the URI again.
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // outWidth stays unset for data BitmapFactory cannot read, and that case is treated as
            // a video.
            if (options.outWidth > 0) {
                // 按目标边长取 2 的幂采样
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                // Doubling stops once halving again would take the shorter side below size: 4000 x
                // 3000 with size 500 gives 4, which decodes to 1000 x 750. Math.max keeps a size
                // of 0 from doubling without end.
                while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= Math.max(size, 1)) {
                    options.inSampleSize *= 2;
                }
                try (InputStream in = resolver.openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                return retriever.getFrameAtTime();
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            // Any failure yields null, which load then sets on the view, leaving it blank.
            return null;
        }
    }
}
