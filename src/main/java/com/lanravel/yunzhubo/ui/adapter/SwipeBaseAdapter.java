/*
 * Shared base for RecyclerView adapters. It holds the list and the context, creates every row as a
 * ViewHolder from getLayoutId(), and counts a null list as empty, leaving onBindViewHolder to
 * subclasses.
 */
package com.lanravel.yunzhubo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView adapter for SwipeMenuRecyclerView lists: rows come from getLayoutId(), subclasses
 * bind them in onBindViewHolder.
 */
public abstract class SwipeBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected List<T> list;
    protected Context mContext;

    public SwipeBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    protected abstract int getLayoutId();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return ViewHolder.createViewHolder(mContext, parent, getLayoutId());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
