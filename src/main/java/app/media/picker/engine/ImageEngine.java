package app.media.picker.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 图片加载
 */
public interface ImageEngine {

    // 加载缩略图，resize 为目标边长（像素）
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);

    // 加载全屏预览图
    void loadImage(Context context, ImageView imageView, Uri uri);
}
