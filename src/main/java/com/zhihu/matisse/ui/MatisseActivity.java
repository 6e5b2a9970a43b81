package com.zhihu.matisse.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.media.picker.internal.entity.AlbumItem;
import app.media.picker.internal.model.AlbumLoader;
import app.ui.folder.FolderSpinner;

// SKELETON: to be written (issue 6)
public class MatisseActivity extends AppCompatActivity {
    public AlbumLoader a_5;
    public FolderSpinner d_3;

    public void a(AlbumItem item) {
    }
}
