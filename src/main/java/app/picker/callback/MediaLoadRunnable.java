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
        cursor.moveToPosition(activity.a_5.currentIndex);
        activity.d_3.updateTitle(activity, activity.a_5.currentIndex);

        AlbumItem item = AlbumItem.fromCursor(cursor);
        item.isAll();
        activity.a(item);
    }

}
