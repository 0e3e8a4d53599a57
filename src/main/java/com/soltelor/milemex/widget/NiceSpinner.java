/*
 * Keeps an item list, a selected index and the last popup. attachDataSource resets the index to 0.
 * Each click builds a new modal popup from a copy of the current items, and choosing an entry
 * updates the index and text before the external listener hears of it.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：显示选中项的文字，点击后弹出列表，选中一项后通知OnItemClickListener
 */
public class NiceSpinner extends TextView implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Held by reference, so later changes the caller makes to the list show up in the next popup.
     */
    private List<?> items = new ArrayList<Object>();
    /**
     * Stays 0 for an empty list, where it is not a valid index.
     */
    private int selectedIndex;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ListPopupWindow popupWindow;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * 设置数据，选中第一项
     */
    public <T> void attachDataSource(List<T> dataset) {
        items = dataset;
        selectedIndex = 0;
        // An empty list shows no text; otherwise the first item's String.valueOf is shown.
        setText(items.isEmpty() ? "" : String.valueOf(items.get(0)));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Keeps a single listener; each call replaces the one before.
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        // The adapter gets a copy, so popup positions match the items as they were when the popup
        // opened.
        popupWindow.setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<Object>(items)));
        popupWindow.setOnItemClickListener(this);
        popupWindow.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as an index into items, which holds only if items has not been replaced
        // since the popup opened.
        selectedIndex = position;
        setText(String.valueOf(items.get(position)));
        popupWindow.dismiss();
        // The external listener runs last, after the new selection and text are set and the popup
        // is closed.
        if (onItemClickListener != null) onItemClickListener.onItemClick(parent, view, position, id);
    }
}
