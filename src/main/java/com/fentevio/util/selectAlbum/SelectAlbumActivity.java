/*
 * Configures a media picker in setupAlbumPicker and starts it under request code 23, but only on
 * the activity's first creation. The chosen items come back through onActivityResult. There, the
 * selected URIs, their paths and the original-size flag are read from the result intent and only
 * logged. Two listeners set on the builder's spec also log each selection and each check change as
 * they happen.
 */
package com.fentevio.util.selectAlbum;

import app.media.picker.ImagePicker;
import app.media.picker.MimeTypeSet;
import app.media.picker.SelectionBuilder;
import app.media.picker.engine.impl.ImageLoaderEngine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevio.util.R;

import java.util.List;
import java.util.Set;

/**
 * 相册文件选择
 */
public class SelectAlbumActivity extends AppCompatActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 23 matches the one passed to forResult at the end of setupAlbumPicker; a cancelled
        // picker or any other request code is ignored.
        if (requestCode == 23 && resultCode == RESULT_OK) {
            List<Uri> selectedUris = data.getParcelableArrayListExtra("extra_result_selection");
            Log.d("Test ", "Uri: " + selectedUris.toString());
            List<String> selectedPaths = data.getStringArrayListExtra("extra_result_selection_path");
            Log.d("Test ", "Path: " + selectedPaths.toString());
            Log.e("OnActivityResult ", String.valueOf(data.getBooleanExtra("extra_result_original_enable", false)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_album);
        // The picker is launched from onCreate. A recreation keeps the picker already open.
        if (savedInstanceState == null) {
            setupAlbumPicker();
        }
    }

    public final void setupAlbumPicker() {
        ImagePicker imagePicker = new ImagePicker(this,null);
        //设置需要筛选的类型
        Set<MimeTypeSet> mimeTypeSet = MimeTypeSet.defaultTypes();
        // Every spec field below is assigned before forResult, the last call, which starts the
        // picker.
        SelectionBuilder selectionBuilder = new SelectionBuilder(imagePicker, mimeTypeSet, true);
        //是否显示预览已选择的图片
        selectionBuilder.spec.showPreview = true;
        selectionBuilder = selectionBuilder
                .maxSelectable(9)                                               //最大选择数量
                .thumbnailScale(1f);                                            //缩放比例
        selectionBuilder.spec.spanCount = 4;                                   //设置每行显示的Item数量
        selectionBuilder.spec.imageEngine = new ImageLoaderEngine();
        selectionBuilder.spec.mediaListener =(uris, pathList) -> Log.e("onSelected", "onSelected: pathList=" + pathList);
        selectionBuilder.spec.countable = true;                                 //是否显示选中的数字标号
        selectionBuilder.spec.originalable = true;
        // Besides the overall limit of 9 from maxSelectable, images and videos get their own caps
        // of 5 and 10.
        selectionBuilder.spec.maxImageCount = 5;                               //图片的最大选择数量
        selectionBuilder.spec.maxVideoCount = 10;
        selectionBuilder.spec.checkListener =(isChecked) -> Log.e("isChecked", "onCheck: isChecked=" + isChecked);
        selectionBuilder.forResult(23);                                          //请求码
    }
}
