/*
 * Lifecycle hooks an activity forwards to its presenter: create, resume and destroy.
 */
package com.soltelor.milemex.ui.presenter;

import android.os.Bundle;

public interface BaseActivityPresenter {
    public void onCreate(Bundle savedInstanceState);
    public void onResume();
    public void onDestroy();
}
