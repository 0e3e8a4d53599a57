/*
 * Shows the recommended topics in a vertical RecyclerView inside a pull-to-refresh layout that
 * also supports loading more. A swipe calls the presenter's loadDataFromServer and a load-more
 * calls its loadMoreData. The presenter reports back through the MvpRecommendTopicView callbacks:
 * it reads the adapter's bound list through getBindDataSource, asks for a redraw with
 * notifyDataSetChanged, and toggles the spinners with onRefreshStart and onRefreshEnd. initWidgets
 * must run before any of these callbacks, because it creates the layout and the adapter that they
 * use.
 */
package com.soltelor.milemex.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.soltelor.milemex.adapter.umeng.TopicAdapter;
import com.soltelor.milemex.listener.OnLoadListener;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpRecommendTopicView;
import com.soltelor.milemex.ui.presenter.imp.RecommendTopicPresenter;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.widget.RecyclerRefreshLayout;
import com.umeng.comm.core.beans.Topic;

import java.util.List;

/**
 * 推荐话题列表
 */
public class RecommendTopicFragment extends UMengBaseFragment<List<Topic>, RecommendTopicPresenter> implements MvpRecommendTopicView {

    /**
     * Holds both the refreshing and the loading indicators, and the scroll listener below switches
     * it on and off.
     */
    protected RecyclerRefreshLayout mRefreshLvLayout;

    protected TopicAdapter mTopicAdapter;
    protected RecyclerView topicList;

    /**
     * When this flag is false, neither the refresh listener nor the load-more listener is
     * attached, so gestures on the layout never reach the presenter.
     */
    protected boolean fromRecommedTopic = true;

    public static RecommendTopicFragment newRecommendTopicFragment() {
        return new RecommendTopicFragment();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_topic_list_layout;
    }

    @Override
    protected RecommendTopicPresenter createPresenters() {
        // The presenter gets this fragment as its view, which lets it call back into
        // getBindDataSource, notifyDataSetChanged and the refresh callbacks.
        return new RecommendTopicPresenter(this);
    }

    @Override
    protected void initWidgets() {
        initRefreshView(mRootView);
    }

    public void initRefreshView(View rootView) {
        mRefreshLvLayout = (RecyclerRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        if (fromRecommedTopic) {
            mRefreshLvLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPresenter.loadDataFromServer();
                }
            });
            mRefreshLvLayout.setOnLoadListener(new OnLoadListener() {
                @Override
                public void onLoad() {
                    mPresenter.loadMoreData();
                }
            });
        }
        topicList = (RecyclerView) rootView.findViewById(R.id.topic_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(layoutManager);
        topicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The swipe layout is enabled only while item 0 is fully visible. A downward drag
                // in the middle of the list therefore scrolls the list instead of starting a
                // refresh. For example, once item 0 is partly scrolled off, the first fully
                // visible item is 1 or higher, and the layout is disabled.
                int topRowVerticalPosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition();
                mRefreshLvLayout.setEnabled(topRowVerticalPosition == 0);
            }
        });

        // The adapter is created last, and it must exist before the presenter calls
        // getBindDataSource or notifyDataSetChanged.
        initAdapter();
    }

    private void initAdapter() {
        mTopicAdapter = new TopicAdapter(getContext());
        topicList.setAdapter(mTopicAdapter);
    }

    @Override
    public List<Topic> getBindDataSource() {
        // Exposes the list the adapter binds, so items the presenter puts into it appear once
        // notifyDataSetChanged is called.
        return mTopicAdapter.getBindDataSource();
    }

    @Override
    public void notifyDataSetChanged() {
        mTopicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshEndNoOP() {
        // Both flags are cleared, so the indicator stops whether a refresh or a load-more started
        // it.
        mRefreshLvLayout.setRefreshing(false);
        mRefreshLvLayout.setLoading(false);
    }

    @Override
    public void onRefreshStart() {
        mRefreshLvLayout.setRefreshing(true);
    }

    @Override
    public void onRefreshEnd() {
        onRefreshEndNoOP();
        // A finished request that leaves the adapter with no items shows a short toast instead of
        // an empty list with no message.
        if (mTopicAdapter.getItemCount() == 0) {
            MileMexToast.makeText(getContext(), "没有查询到相关话题", Toast.LENGTH_SHORT).show();
        }
    }
}
