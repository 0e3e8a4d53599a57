package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T that its owner fills through getDataSource.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mDataSet = new ArrayList<>();

    public CommonAdapter(Context context) {
        mContext = context;
    }

    public T getItem(int position) {
        return mDataSet.get(position);
    }

    public List<T> getDataSource() {
        return mDataSet;
    }
}
