package com.soltelor.milemex.widget.wheel.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮adapter的基类：keeps the observers registered with it and gives no view for the empty
 * places of a wheel that does not wrap round, so the wheel leaves them blank.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }
}
