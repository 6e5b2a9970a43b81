/*
 * Callback that delivers the selected media both as URIs and as path strings.
 */
package app.listener;

import android.net.Uri;

import java.util.List;

/**
 * 媒体资源选择回调
 */
public interface OnMediaSelectedListener {

    void onMediaSelected(List<Uri> uriList, List<String> pathList);

}
