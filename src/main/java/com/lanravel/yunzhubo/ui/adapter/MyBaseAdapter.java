/*
 * Base for ListView and GridView adapters over a List<T>. getView reuses the recycled row when one
 * is given and inflates the subclass layout otherwise. It stores the row in view before calling
 * convert, so the subclass's f() lookups during convert resolve inside that row.
 */
package com.lanravel.yunzhubo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView adapter: inflates onCreateLayoutId() for a new row, then convert() binds the
 * row held in `view`, where f() looks its children up.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected List<T> list;
    protected Context mContext;
    /** The row being bound. */
    protected View view;

    public MyBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    public abstract int onCreateLayoutId();

    protected abstract void convert(View convertView, int position);

    /**
     * Only meaningful inside convert, because view is replaced on every getView call; afterwards
     * it points at the last row bound, and before the first getView it is null.
     */
    protected <V extends View> V f(int id) {
        return view.findViewById(id);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount there is no null check here: a null list throws NullPointerException,
        // and the position must be below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is reordered or
        // shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the row layout's root params while
            // leaving the AdapterView to add the row itself.
            convertView = LayoutInflater.from(mContext).inflate(onCreateLayoutId(), parent, false);
        }
        view = convertView;
        convert(convertView, position);
        return convertView;
    }
}
