/*
 * Topic list screen that reuses RecommendTopicFragment but supplies TopicFgPresenter, tints the
 * pull-to-refresh spinner with the accent color and shows it refreshing from the start. It also
 * reports page start and end on resume and pause, and hands itself to the leak watcher on destroy
 * when one exists.
 */
package com.soltelor.milemex.ui.fragment;

import android.view.View;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.imp.RecommendTopicPresenter;
import com.soltelor.milemex.ui.presenter.imp.TopicFgPresenter;
import com.umeng.analytics.MobclickAgent;

public class TopicFragment extends RecommendTopicFragment {
    private boolean isFirstCreate = true;
    public static TopicFragment newTopicFragment() {
        return new TopicFragment();
    }

    @Override
    protected RecommendTopicPresenter createPresenters() {
        // TopicFgPresenter is returned in place of the base RecommendTopicPresenter.
        return new TopicFgPresenter(this);
    }

    @Override
    public void initRefreshView(View rootView) {
        // Runs after the base setup, then sets the spinner color and starts it showing.
        super.initRefreshView(rootView);
        mRefreshLvLayout.setColorSchemeResources(R.color.accent);
        // 刚开始下拉刷新
        mRefreshLvLayout.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TopicFragmentScreen"); //统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicFragmentScreen"); //统计页面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }
}
