package com.telmeno.sdk.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list; the subclass only supplies getView.
 */
public abstract class SimpleDataAdapter<T> extends BaseAdapter {
    private List<T> mDataList = new ArrayList<>();

    /**
     * The list itself, not a copy; call notifyDataSetChanged after changing it.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public void setData(List<T> data) {
        mDataList = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
