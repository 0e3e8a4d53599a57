/*
 * A RecyclerView that adds headers, custom footers and a lazily inflated loading footer by
 * wrapping the caller's adapter in a RecyclerWrapAdapter built from two view lists. Before any
 * adapter is set, an addition replaces the pending list entry, and setAdapter wraps when either
 * list holds a view. After a plain adapter is set, an addition wraps it at once, and once it is
 * wrapped, additions go to the wrapper. The wrapper puts headers ahead of the content, so
 * notifyItemChanged here shifts content positions by the header count before notifying.
 */
package com.soltelor.milemex.widget.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.soltelor.milemex.ui.R;

import java.util.LinkedList;

/**
 * RecyclerView use to warp adapter for headerview and footerview
 */
public class WrapRecyclerView extends RecyclerView {
    /**
     * Tracks the adapter last passed to the superclass, wrapped or not; it is null before the
     * first setAdapter.
     */
    private RecyclerView.Adapter mAdapter;
    //  RecyclerView的头部和尾部集合
    private LinkedList<View> mHeaderViews = new LinkedList<View>();
    private LinkedList<View> mFootViews = new LinkedList<View>();

    /**
     * Inflated on the first addFootLoadingView call, then reused.
     */
    private View footLoadingView;

    /**
     * No constructor inflates footLoadingView, so each path that adds it checks for null first.
     */
    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 添加头部
    public void addHeaderView(View headView) {
        // 得到warpAdapter
        if (mAdapter != null) {
//          如果当前没有headerview 就添加进去
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
//                原集合已经被rcyclerviewwrapadapter进行了使用，需要先清空
                mHeaderViews.clear();
                // Only one header can wait for the adapter: each call made before the adapter
                // clears the list first, so A then B leaves just B.
                mHeaderViews.add(headView);

                mAdapter = new RecyclerWrapAdapter(mHeaderViews, mFootViews, mAdapter);
                super.setAdapter(mAdapter);
//                如果已经添加过，直接添加序列中
            } else {
                // 添加到头部
                ((RecyclerWrapAdapter) mAdapter).addHeadView(headView);
            }

//            设置之前添加到集合中
        } else {
//            原集合已经被rcyclerviewwrapadapter进行了使用，需要先清空
            mHeaderViews.clear();
            mHeaderViews.add(headView);
        }
    }

    // 添加尾部
    public void addFootView(View footView) {
        // 得到warpAdapter
        if (mAdapter != null) {
//          如果当前没有footerview 就添加进去
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
//                原集合已经被rcyclerviewwrapadapter进行了使用，需要先清空
                mFootViews.clear();
                mFootViews.add(footView);

                mAdapter = new RecyclerWrapAdapter(mHeaderViews, mFootViews, mAdapter);
                super.setAdapter(mAdapter);
//                如果已经添加过，直接添加序列中
            } else {
                ((RecyclerWrapAdapter) mAdapter).addFootView(footView);
            }

//            设置之前添加到集合中
        } else {
//            原集合已经被rcyclerviewwrapadapter进行了使用，需要先清空
            mFootViews.clear();
            // Replaces any pending footer, whether a custom view or the loading view, because both
            // kinds share mFootViews.
            mFootViews.add(footView);
        }
    }

    // 添加尾部
    public void addFootLoadingView() {
        // 得到warpAdapter
        if (mAdapter != null) {
//          如果当前没有footerview 就添加进去
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
//                原集合已经被rcyclerviewwrapadapter进行了使用，需要先清空
                mFootViews.clear();
                // Only the first call inflates; later calls reuse it, so adding it again passes
                // the same instance to the wrapper.
                if(footLoadingView==null){
                    footLoadingView=View.inflate(getContext(),R.layout.list_foot_loading_layout,null);
                }
                mFootViews.add(footLoadingView);

                mAdapter = new RecyclerWrapAdapter(mHeaderViews, mFootViews, mAdapter);
                super.setAdapter(mAdapter);
//                如果已经添加过，直接添加序列中
            } else {
                if(footLoadingView==null){
                    footLoadingView=View.inflate(getContext(),R.layout.list_foot_loading_layout,null);
                }
                ((RecyclerWrapAdapter) mAdapter).addFootView(footLoadingView);
            }

//            设置之前添加到集合中
        } else {
//            原集合已经被rcyclerviewwrapadapter进行了使用，需要先清空
            mFootViews.clear();
            if(footLoadingView==null){
                footLoadingView=View.inflate(getContext(),R.layout.list_foot_loading_layout,null);
            }
            // The same lazy inflation applies here, since this branch can run before any other
            // call has created the view.
            mFootViews.add(footLoadingView);
        }
    }

    /**
     * Does nothing unless an adapter is set and already wrapped; a footer still waiting in
     * mFootViews stays there.
     */
    public void removeFootLoadingView() {
        if (mAdapter != null && (mAdapter instanceof RecyclerWrapAdapter)) {
            ((RecyclerWrapAdapter) mAdapter).removeFootViews();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // 如果没有头部和尾部传入的是原生的adapter
        if (mHeaderViews.isEmpty() && mFootViews.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            // 使用warpAdapter 为我们包装一层
            adapter = new RecyclerWrapAdapter(mHeaderViews, mFootViews,
                    adapter);
            // Both overloads turn on stable IDs for the wrapper, and neither does so for an
            // unwrapped adapter.
            adapter.setHasStableIds(true);
            super.setAdapter(adapter);
        }
        mAdapter = adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter, boolean parallaxView,
                           int PARALLAX_SPEED) {
        if (mHeaderViews.isEmpty() && mFootViews.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            // 使用warpAdapter 为我们包装一层
            adapter = new RecyclerWrapAdapter(mHeaderViews, mFootViews,
                    adapter, parallaxView, PARALLAX_SPEED);
            adapter.setHasStableIds(true);
            super.setAdapter(adapter);
        }
        mAdapter = adapter;
    }

    // 当前item位置没有变化 ，但是内容发生了变化，通知刷新
    // 不要用mAdapter.notifyItemChanged(position)代替，因为这里adapter被
    // 封装了一层，所以这里直接调用mAdapter.notifyItemChanged会无效
    public void notifyItemChanged(int position) {
        // With no adapter set, the call is ignored.
        if (mAdapter != null) {
            if (mAdapter instanceof RecyclerWrapAdapter) {
                // For example, with two headers, content position 3 is notified as adapter
                // position 5.
                mAdapter.notifyItemChanged(getmHeaderViewsSize() + position);
                // 刷新
            } else {
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Counts only mHeaderViews, the list this view keeps, which notifyItemChanged uses as its
     * position offset.
     */
    public int getmHeaderViewsSize() {
        return mHeaderViews.size();
    }
}
