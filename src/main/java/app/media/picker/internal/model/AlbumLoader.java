/*
 * Queries the media store through LoaderManager for MatisseActivity and passes the results to its
 * adapters. onCreateLoader builds the same MIME filter from activity.spec for every loader. Id 2
 * returns the raw rows of one folder or of all folders, while any other id groups them into folder
 * rows with groupByFolder. onLoadFinished and onLoaderReset send each cursor, by loader id, either
 * to the folder spinner's adapter or to the media grid's adapter.
 */
package app.media.picker.internal.model;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.media.picker.MimeTypeSet;
import app.media.picker.internal.entity.AlbumItem;
import app.media.picker.internal.entity.MediaItem;
import app.picker.callback.MediaLoadRunnable;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库载入：id 1 为文件夹列表（“全部”在前，再是每个文件夹），id 2 为一个文件夹的媒体
 */
public class AlbumLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, "bucket_id", "bucket_display_name",
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
    private static final String ORDER = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    public final MatisseActivity activity;
    public LoaderManager loaderManager;
    public int currentIndex;

    public AlbumLoader(MatisseActivity activity) {
        this.activity = activity;
        loaderManager = LoaderManager.getInstance(activity);
    }

    // 载入文件夹的媒体，“全部”不限文件夹
    public void loadMedia(AlbumItem album) {
        Bundle args = new Bundle();
        // A null bucket leaves out the folder filter, which is how the all row lists the media of
        // every folder.
        args.putString("bucket", album.isAll() ? null : album.id);
        // restartLoader drops the running media query and starts a new one with these arguments.
        loaderManager.restartLoader(2, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // 只查选择参数中的类型
        List<String> values = new ArrayList<>();
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (MimeTypeSet type : activity.spec.mimeTypeSet) {
            // There is one placeholder per type, so {JPEG, PNG} gives "mime_type IN (?,?)" with
            // the arguments image/jpeg and image/png.
            selection.append(values.isEmpty() ? "?" : ",?");
            values.add(type.mimeType);
        }
        selection.append(')');
        String bucket = args == null ? null : args.getString("bucket");
        if (bucket != null) {
            // The bucket argument goes last, after the MIME types, to match the order of the
            // placeholders.
            selection.append(" AND bucket_id=?");
            values.add(bucket);
        }
        String[] selectionArgs = values.toArray(new String[0]);
        if (id == 2) {
            return new CursorLoader(activity, FILES_URI, PROJECTION, selection.toString(), selectionArgs, ORDER);
        }
        return new CursorLoader(activity, FILES_URI, PROJECTION, selection.toString(), selectionArgs, ORDER) {
            @Override
            public Cursor loadInBackground() {
                // The grouping runs inside loadInBackground, so it stays off the main thread.
                return groupByFolder(super.loadInBackground());
            }
        };
    }

    // 按文件夹归类，封面为文件夹中最新的一个
    private static Cursor groupByFolder(Cursor media) {
        // The all row has _id 0 and the id ALL_ID, no name, its cover taken from the first media
        // row, and a count of every row.
        Object[] all = {0, AlbumItem.ALL_ID, null, null, 0};
        Map<String, Object[]> folders = new LinkedHashMap<>();
        while (media != null && media.moveToNext()) {
            String uri = MediaItem.fromCursor(media).uri.toString();
            Object[] folder = folders.get(media.getString(1));
            if (folder == null) {
                // Folders keep the order in which they are first seen and get _id values 1, 2 and
                // so on; CursorAdapter needs the _id column.
                folder = new Object[]{folders.size() + 1, media.getString(1), media.getString(2), uri, 0};
                folders.put(media.getString(1), folder);
            }
            folder[4] = (int) folder[4] + 1;
            // Rows come newest first by DATE_MODIFIED, so the first URI seen is the cover. Rows X
            // in A, Y in B and Z in A give all a count of 3 with cover X, A a count of 2 with
            // cover X, and B a count of 1 with cover Y.
            all[3] = all[3] == null ? uri : all[3];
            all[4] = (int) all[4] + 1;
        }
        if (media != null) {
            // The source cursor is closed here because only the new MatrixCursor reaches the
            // callbacks.
            media.close();
        }
        MatrixCursor result = new MatrixCursor(AlbumItem.COLUMNS);
        result.addRow(all);
        for (Object[] folder : folders.values()) {
            result.addRow(folder);
        }
        return result;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 1) {
            activity.folderSpinner.cursorAdapter.swapCursor(data);
            // The runnable is posted to the main looper, so it runs after this callback returns,
            // when the spinner already holds the cursor.
            new Handler(Looper.getMainLooper()).post(new MediaLoadRunnable(activity, data));
        } else {
            activity.mediaAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 1) {
            // The adapters drop the cursor on reset because the loader is about to close it.
            activity.folderSpinner.cursorAdapter.swapCursor(null);
        } else {
            activity.mediaAdapter.swapCursor(null);
        }
    }
}
