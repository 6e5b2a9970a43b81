package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// SKELETON: to be written (issue 7)
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        return this;
    }

    public BaseViewHolder addOnClickListener(int viewId) {
        return this;
    }
}
