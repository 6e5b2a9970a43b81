/*
 * Shows a grid of media from the current cursor, with an optional camera cell at position 0 that
 * moves every media position on by one. Each cell loads its thumbnail through spec.imageEngine and
 * shows its place in activity.selected. Clicks go back to the activity's capture, preview or
 * toggle. swapCursor replaces the cursor and redraws every cell.
 */
package app.media.picker.internal.ui;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.picker.internal.entity.MediaItem;
import app.media.picker.internal.entity.SelectionSpec;

import com.fentevio.util.R;
import com.zhihu.matisse.ui.MatisseActivity;

/**
 * 媒体网格：可选的拍摄格在最前，其后每格一个媒体，右上角为选择标记
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {
    private final MatisseActivity activity;
    private final SelectionSpec spec;
    private final int cellSize;
    public Cursor cursor;
    public boolean showCamera;

    public MediaAdapter(MatisseActivity activity, int cellSize) {
        this.activity = activity;
        this.spec = activity.spec;
        this.cellSize = cellSize;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With showCamera on, five media rows give six cells, and with no cursor only the camera
        // cell remains.
        return (cursor == null ? 0 : cursor.getCount()) + (showCamera ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_media_item, parent, false);
        // Only the height is set here; the width comes from the inflated layout and the grid.
        view.getLayoutParams().height = cellSize;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (showCamera && position == 0) {
            // A null tag makes any pending load into this recycled view drop its result instead of
            // covering the camera icon, when the engine checks the tag as ImageLoaderEngine does.
            holder.image.setTag(null);
            holder.image.setImageResource(R.mipmap.ic_take_photo);
            holder.image.setOnClickListener(v -> activity.capture());
            // Holders are reused, so the camera cell hides the mark and media cells make it
            // visible again below.
            holder.check.setVisibility(View.GONE);
            return;
        }
        // With the camera cell on, position 3 reads cursor row 2.
        cursor.moveToPosition(showCamera ? position - 1 : position);
        MediaItem item = MediaItem.fromCursor(cursor);
        // Thumbnails are decoded at the cell size times thumbnailScale, for example 180 for a
        // 360-pixel cell at the default 0.5.
        spec.imageEngine.loadThumbnail(activity, (int) (cellSize * spec.thumbnailScale), holder.image, item.uri);
        holder.image.setOnClickListener(v -> {
            if (spec.showPreview) {
                activity.preview(item);
            } else {
                activity.toggle(item);
            }
        });
        // indexOf matches by URI through MediaItem.equals. With countable set, the mark shows the
        // 1-based pick order, so the third pick shows 3; otherwise it shows a check sign.
        int index = activity.selected.indexOf(item);
        holder.check.setVisibility(View.VISIBLE);
        holder.check.setText(index < 0 ? "" : spec.countable ? String.valueOf(index + 1) : "✓");
        holder.check.setBackgroundResource(index < 0 ? R.color.album_check_off : R.color.album_check_on);
        // Tapping the mark always toggles the item, even when tapping the image opens the preview.
        holder.check.setOnClickListener(v -> activity.toggle(item));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_media);
            check = view.findViewById(R.id.tv_check);
        }
    }
}
