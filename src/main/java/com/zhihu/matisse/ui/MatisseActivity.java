/*
 * Shows the device's media folder by folder in a grid and keeps the user's picks in selected until
 * they confirm or leave. onCreate wires a folder spinner to AlbumLoader and builds the grid, with
 * cell size derived from screen width. It then asks for storage read permission through
 * MatissePermissionCallback. Choosing a folder calls showAlbum. toggle, preview and capture are
 * public entry points, and a camera reply comes back through onActivityResult into toggle. toggle
 * applies the spec's limits, refreshes the grid and the apply button, and reports URIs and paths
 * to the spec's listener. finishWith returns the selection under a result code.
 */
package com.zhihu.matisse.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.picker.internal.entity.AlbumItem;
import app.media.picker.internal.entity.MediaItem;
import app.media.picker.internal.entity.SelectionSpec;
import app.media.picker.internal.model.AlbumLoader;
import app.media.picker.internal.ui.FolderAdapter;
import app.media.picker.internal.ui.MediaAdapter;
import app.picker.callback.MatissePermissionCallback;
import app.ui.folder.FolderSpinner;
import app.ui.folder.GridSpacingItemDecoration;
import app.util.file.FileUtils;

import com.fentevio.util.R;
import com.fentevio.util.camera.CameraActivity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册选择界面：顶部切换文件夹，网格中选择图片或视频，底部原图与确定。
 * 结果 code：0 确定，1 返回，2 没有存储权限
 */
public class MatisseActivity extends AppCompatActivity {
    /**
     * Request code that matches CameraActivity's reply in onActivityResult.
     */
    public static final int REQUEST_CAMERA = 24;

    public AlbumLoader albumLoader;
    public FolderSpinner folderSpinner;
    public SelectionSpec spec;
    public MediaAdapter mediaAdapter;
    /**
     * Picks in the order they were made. uris() and paths() keep that order, and the
     * exclusive-type rule reads the kind of the first item.
     */
    public final ArrayList<MediaItem> selected = new ArrayList<>();
    public TextView applyView;
    public CheckBox originalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matisse);
        // SelectionSpec.current must be non-null before this activity starts, because every limit,
        // listener and the column count below are read from it.
        spec = SelectionSpec.current;
        albumLoader = new AlbumLoader(this);

        folderSpinner = new FolderSpinner(this);
        FolderAdapter folderAdapter = new FolderAdapter(this, spec);
        // 弹窗创建时还没有适配器，在这里交给它的列表
        folderSpinner.cursorAdapter = folderAdapter;
        folderSpinner.popup.adapter = folderAdapter;
        folderSpinner.popup.listView.setAdapter(folderAdapter);
        folderSpinner.bindViews(findViewById(R.id.tv_title), findViewById(R.id.ll_folder), findViewById(R.id.iv_arrow));
        folderSpinner.onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the index on the loader, then moves the folder adapter's cursor to the
                // same row and shows that folder. The cursor is left at that position afterwards.
                albumLoader.currentIndex = position;
                Cursor cursor = folderAdapter.getCursor();
                cursor.moveToPosition(position);
                showAlbum(AlbumItem.fromCursor(cursor));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        RecyclerView grid = findViewById(R.id.rv_media);
        int spacing = getResources().getDimensionPixelSize(R.dimen.album_grid_spacing);
        grid.setLayoutManager(new GridLayoutManager(this, spec.spanCount));
        grid.addItemDecoration(new GridSpacingItemDecoration(spec.spanCount, spacing, false));
        // Cell side is (screen width minus gaps) divided by columns. For example, width 1080,
        // spacing 4 and 4 columns give (1080 − 3 × 4) / 4 = 267 pixels, with integer division
        // dropping any remainder.
        mediaAdapter = new MediaAdapter(this,
                (getResources().getDisplayMetrics().widthPixels - spacing * (spec.spanCount - 1)) / spec.spanCount);
        grid.setAdapter(mediaAdapter);

        originalView = findViewById(R.id.cb_original);
        // The checkbox is hidden unless the spec allows originals, but finishWith still sends its
        // state for every result.
        originalView.setVisibility(spec.originalable ? View.VISIBLE : View.GONE);
        // Each change is passed straight to the spec's checkListener, if one is set, before the
        // user confirms anything.
        originalView.setOnCheckedChangeListener((v, isChecked) -> {
            if (spec.checkListener != null) {
                spec.checkListener.onResult(isChecked);
            }
        });
        applyView = findViewById(R.id.tv_apply);
        // Apply finishes with code 0. updateApply keeps the button disabled while nothing is
        // selected.
        applyView.setOnClickListener(v -> finishWith(0));
        // Called once here so the label and the enabled state match the empty selection before any
        // tap.
        updateApply();

        // The request is the last step, so whatever the callback does runs after every view,
        // adapter and the loader above already exist.
        XXPermissions.with(this).permission(Permission.READ_EXTERNAL_STORAGE).request(new MatissePermissionCallback(this));
    }

    // 显示文件夹的媒体，“全部”中可有拍摄格
    public void showAlbum(AlbumItem item) {
        // The flag is recomputed on every folder change, so leaving the all-media folder turns the
        // capture cell off.
        mediaAdapter.showCamera = spec.showCamera && item.isAll();
        albumLoader.loadMedia(item);
    }

    // 选中或取消，不合规则时提示并拒绝
    public void toggle(MediaItem item) {
        // remove doubles as the membership test, relying on MediaItem equality. An item that is
        // already selected is dropped with no rule check, so deselecting always succeeds.
        if (!selected.remove(item)) {
            String refusal = refusal(item);
            if (refusal != null) {
                Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
                // A refused item leaves the selection, the grid and the listener untouched.
                return;
            }
            selected.add(item);
        }
        // Every accepted change, add or remove, refreshes the grid and the apply label, then
        // notifies the listener with the full current lists.
        mediaAdapter.notifyDataSetChanged();
        updateApply();
        if (spec.mediaListener != null) {
            // paths() resolves every selected URI through the content resolver on each toggle, so
            // the cost grows with the size of the selection.
            spec.mediaListener.onMediaSelected(uris(), paths());
        }
    }

    /**
     * Returns the message for the first rule the item breaks, or null if it may be added. The
     * checks run in this order: total count, kind mixing, per-kind count, then size, so the total
     * cap's message wins even when later rules would also fail.
     */
    private String refusal(MediaItem item) {
        int videos = 0;
        for (MediaItem m : selected) {
            videos += m.isVideo() ? 1 : 0;
        }
        int maxCount = item.isVideo() ? spec.maxVideoCount : spec.maxImageCount;
        int maxSize = item.isVideo() ? spec.maxVideoSize : spec.maxImageSize;
        if (selected.size() >= spec.maxSelectable) {
            return getString(R.string.album_over_count, spec.maxSelectable);
        } else if (spec.mediaTypeExclusive && !selected.isEmpty() && selected.get(0).isVideo() != item.isVideo()) {
            // Reached when kinds are exclusive and the item's kind differs from the first selected
            // item's, which fixes the kind for the whole selection.
            return getString(R.string.album_mixed);
        } else if (maxCount > 0 && (item.isVideo() ? videos : selected.size() - videos) >= maxCount) {
            // A per-kind limit of zero or less disables this check, and images are counted as
            // everything that is not a video. Example: with maxImageCount 3 and two images plus
            // one video selected, a new image counts 3 − 1 = 2, which passes. After it is added,
            // the next image counts 4 − 1 = 3 and is refused.
            return getString(R.string.album_over_count, maxCount);
        } else if (maxSize > 0 && FileUtils.getSizeInMB(item.size) > maxSize) {
            // Size is compared in the megabytes FileUtils.getSizeInMB reports. A limit of zero or
            // less disables this check.
            return getString(R.string.album_over_size, maxSize);
        }
        return null;
    }

    private void updateApply() {
        applyView.setEnabled(!selected.isEmpty());
        // The label is formatted with the current count and the total cap, for example 2 and 9.
        applyView.setText(getString(R.string.album_apply, selected.size(), spec.maxSelectable));
    }

    private ArrayList<Uri> uris() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : selected) {
            uris.add(item.uri);
        }
        return uris;
    }

    /**
     * Built in the same order as uris(), so index i in both lists refers to the same pick.
     */
    private ArrayList<String> paths() {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : selected) {
            paths.add(FileUtils.getPathFromUri(getContentResolver(), item.uri));
        }
        return paths;
    }

    // 全屏预览，点击或返回关闭
    public void preview(MediaItem item) {
        // Builds a throwaway full-screen dialog holding one ImageView on black, and lets the
        // spec's image engine draw the item's URI into it.
        ImageView view = new ImageView(this);
        view.setBackgroundColor(Color.BLACK);
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        view.setOnClickListener(v -> dialog.dismiss());
        spec.imageEngine.loadImage(this, view, item.uri);
        dialog.show();
    }

    public void capture() {
        // The camera screen's answer arrives in onActivityResult under REQUEST_CAMERA.
        startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍摄成功（code 0，result 为文件路径）后加入已选
        if (requestCode == REQUEST_CAMERA && data != null && data.getIntExtra("code", 1) == 0) {
            File file = new File(data.getStringExtra("result"));
            // The kind comes only from the .mp4 suffix, and anything else is treated as a JPEG.
            // file.length() supplies the size the size rule checks. Going through toggle means a
            // new shot obeys the same limits and can be refused.
            toggle(new MediaItem(Uri.fromFile(file),
                    file.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg", file.length()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns code 1 with empty lists instead of the default finish.
        finishWith(1);
    }

    private void finishWith(int code) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        // Only code 0 returns the picks. Any other code sends empty lists, never null.
        intent.putParcelableArrayListExtra("extra_result_selection", code == 0 ? uris() : new ArrayList<>());
        intent.putStringArrayListExtra("extra_result_selection_path", code == 0 ? paths() : new ArrayList<>());
        // The original flag is sent whatever the code.
        intent.putExtra("extra_result_original_enable", originalView.isChecked());
        // Only code 0 maps to RESULT_OK. Every non-zero code gives RESULT_CANCELED.
        setResult(code == 0 ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }
}
