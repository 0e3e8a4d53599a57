package com.soltelor.milemex.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soltelor.milemex.application.MileMexApplication;

/**
 * Base of the screens that switch fragments in one container. The subclass injects its own views
 * and names the container with setFragmentContainerId.
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected MileMexApplication mileMexApplication;
    protected FragmentManager mFragmentManager;
    protected Fragment mCurrentFragment;
    private int mFragmentContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mileMexApplication = (MileMexApplication) getApplication();
        mFragmentManager = getSupportFragmentManager();
    }

    public void setFragmentContainerId(int containerId) {
        mFragmentContainerId = containerId;
    }

    /**
     * Hides the current fragment and shows the given one, adding it to the container the first
     * time.
     */
    public void showFragment(Fragment fragment) {
        if (fragment == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(mFragmentContainerId, fragment);
        }
        transaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    /**
     * Adds the first fragment; later showFragment calls use the same container.
     */
    public void addFragment(int containerId, Fragment fragment) {
        mFragmentContainerId = containerId;
        mFragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    public void showInputMethod(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
