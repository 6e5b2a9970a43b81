/*
 * Drop-down popup that lists album folders. The constructor inflates album_pop_item, then
 * bindViews finds the list and wires its events, and setupPopup configures the window; that order
 * matters because setupPopup uses listView. List taps go to an optional external
 * OnItemClickListener, and a tap on the bottom view closes the popup. The popup fills the parent's
 * width, wraps its height and has a transparent background.
 */
package app.ui.folder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.listener.OnItemClickListener;

import com.fentevio.util.R;

public class FolderPopupWindow extends PopupWindow {
    public Context context;
    public ListView listView;
    public OnItemClickListener onItemClickListener;
    public ListAdapter adapter;
    public View contentView;

    public FolderPopupWindow(Context context) {
        super(context);
        this.context = context;
        contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.album_pop_item, null);
        bindViews();
        setupPopup();
    }

    public final void bindViews() {
        listView = contentView.findViewById(R.id.rvFolderList);

        // The bottom view works as a tap-to-close area below the list.
        contentView.findViewById(R.id.v_bottom).setOnClickListener(this::onBottomClick);
        listView.setOnItemClickListener((parent, view, position, id) ->
                dispatchItemClick(parent, view, position, id));
    }

    private void dispatchItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are silently dropped while no listener is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public final void setupPopup() {
        // Runs inside the constructor, before any caller could assign adapter.
        listView.setAdapter(adapter);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        // Focusable and outside-touchable together with a non-null background drawable let a touch
        // outside the window dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(
                context.getResources().getColor(R.color.transparent)));
    }

    private void onBottomClick(View v) {
        dismiss();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
