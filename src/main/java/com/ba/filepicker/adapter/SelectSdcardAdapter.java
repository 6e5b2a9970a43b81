/*
 * Shows each string of the given list as the text of one ba_fp_item_select_sdcard row; it sets no
 * click handling of its own.
 */
package com.ba.filepicker.adapter;

import androidx.annotation.Nullable;

import com.ba.filepicker.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectSdcardAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public SelectSdcardAdapter(@Nullable List<String> data) {
        super(R.layout.ba_fp_item_select_sdcard, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item_select_sdcard,item);
    }
}
