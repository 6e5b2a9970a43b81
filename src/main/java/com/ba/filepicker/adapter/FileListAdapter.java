package com.ba.filepicker.adapter;

import com.ba.filepicker.R;
import com.ba.filepicker.model.EssFile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

// SKELETON: to be written (issue 7)
public class FileListAdapter extends BaseQuickAdapter<EssFile, BaseViewHolder> {
    public FileListAdapter(List<EssFile> data) {
        super(R.layout.ba_fp_item_file_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EssFile item) {
    }
}
