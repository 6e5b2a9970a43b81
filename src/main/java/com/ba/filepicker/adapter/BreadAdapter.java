/*
 * Binds a list of BreadModel entries to rows of the ba_fp_bread_item layout, showing each entry's
 * current name on a button.
 */
package com.ba.filepicker.adapter;

import androidx.annotation.Nullable;

import com.ba.filepicker.R;
import com.ba.filepicker.model.BreadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BreadAdapter extends BaseQuickAdapter<BreadModel,BaseViewHolder> {

    public BreadAdapter(@Nullable List<BreadModel> data) {
        super(R.layout.ba_fp_bread_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BreadModel item) {
        helper.setText(R.id.btn_bread,item.getCurName());
        // Button clicks reach the adapter's item-child click listener, not its item click
        // listener.
        helper.addOnClickListener(R.id.btn_bread);
    }

}
