/*
 * Binds the folder cursor from AlbumLoader to rows that show a cover, a name and a count. The
 * adapter starts with no cursor and shows rows once swapCursor gives it one. Each row is read
 * through AlbumItem.fromCursor, and covers load through the spec's image engine.
 */
package app.media.picker.internal.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.picker.internal.entity.AlbumItem;
import app.media.picker.internal.entity.SelectionSpec;

import com.fentevio.util.R;

/**
 * 文件夹列表：封面、名称、数量
 */
public class FolderAdapter extends CursorAdapter {
    private final SelectionSpec spec;

    public FolderAdapter(Context context, SelectionSpec spec) {
        super(context, null, 0);
        this.spec = spec;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.album_folder_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AlbumItem item = AlbumItem.fromCursor(cursor);
        ((TextView) view.findViewById(R.id.tv_folder_name)).setText(
                item.isAll() ? context.getString(R.string.album_name_all) : item.displayName);
        ((TextView) view.findViewById(R.id.tv_folder_count)).setText(String.valueOf(item.count));
        ImageView cover = view.findViewById(R.id.iv_folder_cover);
        if (item.coverUri != null) {
            // Covers load at the pixel size of album_cover_size; a row without a cover URI starts
            // no load.
            spec.imageEngine.loadThumbnail(context,
                    context.getResources().getDimensionPixelSize(R.dimen.album_cover_size), cover, item.coverUri);
        }
    }
}
