/*
 * Adds nothing to MileMexActivityPresenter; it only passes the context to its constructor.
 */
package com.soltelor.milemex.ui.presenter.imp;

import android.content.Context;

import com.soltelor.milemex.ui.presenter.MileMexActivityPresenter;

/**
 * 首页类界面的 Presenter 基类
 */
public class HomeActivityPresenter extends MileMexActivityPresenter {

    public HomeActivityPresenter(Context context) {
        super(context);
    }
}
