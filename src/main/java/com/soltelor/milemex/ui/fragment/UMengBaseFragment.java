package com.soltelor.milemex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.ui.presenter.BaseFragmentPresenter;

/**
 * Base of the community fragments: inflates getFragmentLayout into mRootView, attaches the
 * presenter from createPresenters, lets the subclass set up its views, then loads the first data
 * from the server. lazyLoad runs whenever the fragment is shown to the user.
 */
public abstract class UMengBaseFragment<T, P extends BaseFragmentPresenter<T>> extends BaseFragment {

    protected View mRootView;
    protected P mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getFragmentLayout(), container, false);
        mPresenter = createPresenters();
        mPresenter.attach(getActivity());
        initWidgets();
        setupOthers();
        mPresenter.loadDataFromServer();
        return mRootView;
    }

    protected abstract int getFragmentLayout();

    /**
     * The presenter of the subclass; this base has none.
     */
    protected P createPresenters() {
        return null;
    }

    protected void initWidgets() {
    }

    protected void setupOthers() {
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * A pager shows the fragment through setUserVisibleHint, maybe before its views exist.
     */
    @Override
    protected void onVisible() {
        if (mPresenter != null) {
            super.onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDestroy();
    }
}
