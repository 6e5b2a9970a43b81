/*
 * Binds each EssFile to one row of the file-list layout. The row's text shows the file name and
 * its checkbox shows the file's checked flag, so a row only reflects state held on the EssFile.
 */
package com.ba.filepicker.adapter;

import com.ba.filepicker.R;
import com.ba.filepicker.model.EssFile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 文件列表：每行显示文件名和是否选中
 */
public class FileListAdapter extends BaseQuickAdapter<EssFile, BaseViewHolder> {
    public FileListAdapter(List<EssFile> data) {
        super(R.layout.ba_fp_item_file_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EssFile item) {
        helper.setText(R.id.tv_item_file_list, item.getName());
        // The checkbox is set from the model on every bind, so a reused row shows this file's
        // flag, not the last file's.
        helper.setChecked(R.id.checkbox_item_file_list, item.isChecked());
    }
}
