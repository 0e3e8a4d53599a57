/*
 * A RecyclerView that adds header views and a loading footer by wrapping the caller's adapter in a
 * RecyclerWrapAdapter built from two view lists. Views added before any adapter is set only wait
 * in the lists, and the next setAdapter wraps when either list is non-empty. Additions made after
 * a plain adapter is set wrap it on the spot, and once it is wrapped they are delegated to the
 * wrapper. mAdapter holds whatever was last handed to the superclass, so instanceof checks on it
 * tell the two states apart.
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
public class WrapLoadingRecyclerView extends RecyclerView {
    /**
     * Null until an adapter is set; afterwards it is either the caller's adapter or the wrapper
     * around it.
     */
    private RecyclerView.Adapter mAdapter;
    //  RecyclerView的头部和尾部集合
    private LinkedList<View> mHeaderViews = new LinkedList<View>();
    private LinkedList<View> mFootViews = new LinkedList<View>();

    /**
     * Every constructor inflates this from the loading-footer layout, so the no-adapter branch of
     * addFootLoadingView can add it without a null check.
     */
    private View footLoadingView;

    public WrapLoadingRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public WrapLoadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WrapLoadingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called by all three constructors, so the footer exists before any caller can add it.
     */
    private void init(Context context){
        footLoadingView=View.inflate(context,R.layout.list_foot_loading_layout,null);
    }
    // 添加头部
    public void addHeaderView(View headView) {
        // 得到warpAdapter
        if (mAdapter != null) {
//          如果当前没有headerview 就添加进去
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
//                原集合已经被rcyclerviewwrapadapter进行了使用，需要先清空
                mHeaderViews.clear();
                // The list is cleared first, so only the last header added before wrapping
                // survives; adding A and then B with no adapter leaves just B.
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
    public void addFootLoadingView() {
        // 得到warpAdapter
        if (mAdapter != null) {
//          如果当前没有footerview 就添加进去
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
//                原集合已经被rcyclerviewwrapadapter进行了使用，需要先清空
                mFootViews.clear();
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
            // With no adapter yet, the footer only waits in the list until setAdapter wraps.
            mFootViews.add(footLoadingView);
        }
    }

    public void removeFootLoadingView() {
        // Does nothing unless an adapter is set and already wrapped; a footer still waiting in
        // mFootViews stays there.
        if (mAdapter != null && (mAdapter instanceof RecyclerWrapAdapter)) {
            ((RecyclerWrapAdapter) mAdapter).removeFootViews();
        }
    }

    /**
     * Wraps only when headers or footers were queued earlier; with both lists empty, the caller's
     * adapter is installed as it is, and a later addition wraps it then.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // 如果没有头部和尾部传入的是原生的adapter
        if (mHeaderViews.isEmpty() && mFootViews.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            // 使用warpAdapter 为我们包装一层
            adapter = new RecyclerWrapAdapter(mHeaderViews, mFootViews,
                    adapter);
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
            // On this path stable IDs are turned on for the wrapper; the one-argument overload
            // leaves them unset.
            adapter.setHasStableIds(true);
            super.setAdapter(adapter);
        }
        mAdapter = adapter;
    }

    /**
     * Returns the live list, so a caller that changes it changes what the next wrapper is built
     * from.
     */
    public LinkedList<View> getmHeaderViews(){
        return mHeaderViews;
    }
}
