/*
 * Spinner-style album selector built on FolderPopupWindow from a title TextView, a trigger layout
 * and an arrow icon. Tapping the trigger toggles the popup and switches the arrow icon. Choosing a
 * row dismisses the popup, reads that row from cursorAdapter's cursor to set the title, then
 * forwards the selection to onItemSelectedListener. bindViews must have run and cursorAdapter must
 * hold a cursor before updateTitle is called.
 */
package app.ui.folder;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.picker.internal.entity.AlbumItem;

import com.fentevio.util.R;

public class FolderSpinner {

    public TextView textView;
    public FolderPopupWindow popup;
    public AdapterView.OnItemSelectedListener onItemSelectedListener;
    public CursorAdapter cursorAdapter;

    public FolderSpinner(Context context) {
        popup = new FolderPopupWindow(context);
        popup.setOnItemClickListener((parent, view, position, id) ->
                dispatchItemSelected(parent, view, position, id));
    }

    private void dispatchItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The title is refreshed before the external listener is told about the selection.
        updateTitle(parent.getContext(), position);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }

    public final void updateTitle(Context context, int position) {
        // Dismissing also fires the dismiss listener set in bindViews, which resets the arrow to
        // the unfold icon.
        popup.dismiss();
        Cursor cursor = cursorAdapter.getCursor();
        cursor.moveToPosition(position);
        AlbumItem albumItem = AlbumItem.fromCursor(cursor);
        // The all-media album shows a localized name instead of its displayName.
        String title = albumItem.isAll() ? context.getString(R.string.album_name_all) : albumItem.displayName;

        // If the title is already visible, only its text changes. On the first reveal it fades in
        // from alpha 0 over config_longAnimTime, and below ICE_CREAM_SANDWICH it simply appears.
        if (textView.getVisibility() == View.VISIBLE) {
            textView.setText(title);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
            } else {
                textView.setAlpha(0.0f);
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
                textView.animate().alpha(1.0f).setDuration(context.getResources()
                        .getInteger(android.R.integer.config_longAnimTime)).start();
            }
        }
    }

    public void bindViews(TextView title, LinearLayout trigger, ImageView arrowIv) {
        textView = title;
        // The title stays hidden until updateTitle first sets its text.
        textView.setVisibility(View.GONE);
        // The arrow reverts whenever the popup closes, whether through the toggle, a selection or
        // an outside tap.
        popup.setOnDismissListener(() -> arrowIv.setImageResource(R.mipmap.ic_unfold));
        trigger.setOnClickListener(view -> toggleDropDown(arrowIv, view));
    }

    /**
     * 切换下拉框显示或隐藏
     */
    private void toggleDropDown(ImageView arrowIv, View v) {
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            arrowIv.setImageResource(R.mipmap.ic_fold);
            popup.showAsDropDown(v, 0, 0);
        }
    }

}
