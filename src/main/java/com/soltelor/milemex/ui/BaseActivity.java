package com.soltelor.milemex.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.soltelor.milemex.application.MileMexApplication;
import com.milemex.ioc.ViewUtils;

/**
 * Base of the app's screens: sets the @ContentView layout, binds the @ViewInject views and
 * @OnClick handlers, and gives the application as mileMexApplication.
 */
public class BaseActivity extends FragmentActivity {

    protected MileMexApplication mileMexApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mileMexApplication = (MileMexApplication) getApplication();
        ViewUtils.inject(this);
    }
}
