/*
 * Base fragment that caches the host activity, an inflater and the application object in onCreate.
 * It turns each visibility hint into an onVisible or onInvisible callback, and onVisible runs the
 * subclass's lazyLoad. It can also lay a full-size loading view over the fragment's root view and
 * remove it again.
 */
package com.soltelor.milemex.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.ui.R;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    public LayoutInflater layoutInflater;
    protected MileMexApplication mileMexApplication;
    private View loadingView;
    private ViewGroup.LayoutParams loadingViewLayoutParam;

    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are null until onCreate runs, so subclasses must not read them earlier.
        activity = getActivity();
        layoutInflater = LayoutInflater.from(activity);
        // The cast requires the application class to be MileMexApplication.
        mileMexApplication = (MileMexApplication) activity.getApplication();
        // One set of params fills the root and is reused for every addView of the loading view.
        loadingViewLayoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from super, and each call fires exactly one callback even if the
        // hint did not change, so lazyLoad can run on every visible hint.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Called each time the fragment is hinted visible, so an implementation that must load only
     * once has to guard itself.
     */
    protected abstract void lazyLoad();

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    public void showLoadingView() {
        // The loading view is inflated once and reused. It is added again only when it has no
        // parent or a parent other than the current root, so repeated calls never stack copies.
        if (loadingView == null) {
            // Inflated without a parent so it can be attached to the root with the shared params;
            // getView() must already exist and be a ViewGroup.
            loadingView = View.inflate(activity, R.layout.loading_layout, null);
            ((ViewGroup) getView()).addView(loadingView, loadingViewLayoutParam);
        } else if (loadingView.getParent() != getView()) {
            if (loadingView.getParent() != null) {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
            ((ViewGroup) getView()).addView(loadingView, loadingViewLayoutParam);
        }
    }

    /**
     * Only detaches from the current root; the instance is kept so the next showLoadingView can
     * reuse it.
     */
    public void dismissLoadingView() {
        if (loadingView != null) {
            ((ViewGroup) getView()).removeView(loadingView);
        }
    }
}
