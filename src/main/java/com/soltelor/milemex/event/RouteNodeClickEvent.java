/*
 * Event carrying a node position given at construction, plus an optional view and image view
 * attached through setters. All three fields can be replaced after creation, and the two views
 * stay null unless they are set.
 */
package com.soltelor.milemex.event;

import android.view.View;
import android.widget.ImageView;

public class RouteNodeClickEvent {
    private int mPosition;
    private View view;
    private ImageView simpleDraweeView;

    public RouteNodeClickEvent(int position) {
        this.mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public ImageView getSimpleDraweeView() {
        return simpleDraweeView;
    }

    public void setSimpleDraweeView(ImageView simpleDraweeView) {
        this.simpleDraweeView = simpleDraweeView;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
