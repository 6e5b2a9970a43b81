/*
 * Runs after album cursor data is ready. It moves the cursor to the loader's current album index,
 * refreshes the spinner title for that index and shows the album read from that row.
 */
package app.picker.callback;

import android.database.Cursor;

import com.zhihu.matisse.ui.MatisseActivity;

import app.media.picker.internal.entity.AlbumItem;

public class MediaLoadRunnable implements Runnable {

    public final MatisseActivity activity;
    public final Cursor cursor;

    public MediaLoadRunnable(MatisseActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        // Positions the cursor first, so that fromCursor reads the same row the title was built
        // from.
        cursor.moveToPosition(activity.albumLoader.currentIndex);
        activity.folderSpinner.updateTitle(activity, activity.albumLoader.currentIndex);

        AlbumItem item = AlbumItem.fromCursor(cursor);
        activity.showAlbum(item);
    }

}
