/*
 * Pages through route-node impressions. The adapter gets the application's scenic impressions, the
 * start position and the intent extras, and the pager opens at that position. Each page change is
 * posted on EventBus as a RouteNodeImpressionEvent, and an EnterAnimatorEnd event fades the close
 * button in. The close button and the back key both hand closing to the current page fragment's
 * finish. EventBus registration spans onCreate to onDestroy.
 */
package com.soltelor.milemex.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.soltelor.milemex.adapter.RouteDetailFragmentAdapter;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.event.EnterAnimatorEnd;
import com.soltelor.milemex.event.RouteNodeImpressionEvent;
import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 线路节点印象详情页：旧线路详情页点击节点后打开，每个节点的印象图集一页
 */
@ContentView(R.layout.activity_route_recommond_detail_layout)
public class RouteNodeDetailActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Intent key for the node position to open at; getInt gives 0 when the key is missing from the
	 * extras.
	 */
	public final String EXTRA_OLD_ITEM_POSITION = "extra_old_item_position";

	@ViewInject(R.id.routenode_viewpager)
	private ViewPager routeNodeDetailViewPager;
	private RouteDetailFragmentAdapter detailFragmentAdapter;

	@ViewInject(R.id.cancel_btn)
	private ImageView closeBtn;

	private MileMexApplication mileMexApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mileMexApplication = ((MileMexApplication) getApplication());
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		// The impressions come from the application, set by the route detail before it opened this page.
		int mOriginalPosition = getIntent().getExtras().getInt(EXTRA_OLD_ITEM_POSITION);
		// The listener is added before setAdapter and setCurrentItem, so moving to a non-zero
		// start position may already report onPageSelected.
		routeNodeDetailViewPager.addOnPageChangeListener(this);
		detailFragmentAdapter = new RouteDetailFragmentAdapter(getSupportFragmentManager(),
				mileMexApplication.getScenicImpressions(), mOriginalPosition, getIntent().getExtras());
		routeNodeDetailViewPager.setAdapter(detailFragmentAdapter);
		routeNodeDetailViewPager.setCurrentItem(mOriginalPosition);
	}

	@OnClick({R.id.cancel_btn})
	public void onClick(View v) {
		// The button hides at once; closing is left to the current page fragment's finish.
		v.setVisibility(View.GONE);
		detailFragmentAdapter.getCurrentDetailsFragment().finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is taken, so holding the key does not call the
		// page's finish repeatedly; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			detailFragmentAdapter.getCurrentDetailsFragment().finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Zero resource ids remove the default window transition when the activity finishes.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The route detail scrolls its node list to the page shown.
		RouteNodeImpressionEvent impressionEvent = new RouteNodeImpressionEvent();
		impressionEvent.setCurrentPosition(position);
		EventBus.getDefault().post(impressionEvent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EnterAnimatorEnd enterAnimatorEnd) {
		// Fades the close button to full opacity over 200 ms once the entry animation ends.
		closeBtn.animate().alpha(1).setDuration(200).start();
	}

	/**
	 * Exposes the application captured in onCreate.
	 */
	public MileMexApplication getMileMexApplication() {
		return mileMexApplication;
	}
}
