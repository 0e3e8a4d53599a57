/*
 * Shows recommended scenic spots as a swipeable pager of detail fragments. It opens at the
 * position given in the launching intent, and the saved-state bundle keeps the list and positions
 * when the activity is recreated. On SDK 19 and up the status bar is translucent, so the title bar
 * is pushed down by the status bar height. Each page change is posted on EventBus as an impression
 * event, and an EnterAnimatorEnd event fades the close button in. The close button and the back
 * key both pass closing to the current detail fragment, while the page transformer shrinks and
 * dims pages near the centre.
 */
package com.soltelor.milemex.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltelor.milemex.adapter.RouteDetailRecommondFragmentAdapter;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.event.EnterAnimatorEnd;
import com.soltelor.milemex.event.RouteNodeImpressionEvent;
import com.soltelor.milemex.model.routedetail.ScenicRecommond;
import com.soltelor.milemex.util.MusicPlayerUtil;
import com.milemex.common.AppUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 去路线详情页
 */
@ContentView(R.layout.activity_route_recommond_detail_layout)
public class RouteRecommondDetailActivity extends FragmentActivity
		implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
	/**
	 * Key for the last selected page in the saved-state bundle.
	 */
	public final String EXTRA_CURRENT_ITEM_POSITION = "extra_current_item_position";
	/**
	 * Key used both to read the starting position from the launching intent's extras and to store
	 * the original position in the saved-state bundle.
	 */
	public final String EXTRA_OLD_ITEM_POSITION = "extra_old_item_position";

	@ViewInject(R.id.routenode_viewpager)
	private ViewPager routeNodeDetailViewPager;
	private RouteDetailRecommondFragmentAdapter detailFragmentAdapter;

	/**
	 * Data the pager adapter is built from: taken from the application on a fresh launch, restored
	 * from the saved bundle after recreation.
	 */
	private List<ScenicRecommond> scenicRecommonds;
	@ViewInject(R.id.cancel_btn)
	private ImageView closeBtn;

	@ViewInject(R.id.title_layout)
	private View titleLayout;

	/**
	 * Updated by onPageSelected and written out in onSaveInstanceState.
	 */
	private int mCurrentPosition;
	/**
	 * 打开第一个详情页时当做起始位置
	 */
	private int mOriginalPosition;
	/**
	 * Floor for page scale in transformPage; since scale is max(0.96, 1 - |position|), it drops
	 * below 1 only within 0.04 of the centre and then stays at 0.96.
	 */
	private final float MIN_SCALE = 0.96f;
	/**
	 * Alpha of a page at MIN_SCALE; alpha rises linearly to 1 as scale goes from 0.96 to 1.
	 */
	private final float MIN_ALPHA = 0.9f;
	private Animator enterAnimator;
	private Animator finishAnimator;
	private MileMexApplication mileMexApplication;
	private Bundle transitionBundle;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(android.R.color.transparent);
		transitionBundle=savedInstanceState;
		mileMexApplication = ((MileMexApplication) getApplication());
		// Fields marked @ViewInject are null until this call, so initViews must come after it.
		ViewUtils.inject(this);
		initViews();
		// Needed for the EnterAnimatorEnd subscriber; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		// A null bundle means a fresh launch; otherwise both positions and the list come from what
		// onSaveInstanceState stored.
		if (savedInstanceState == null) {
			// A missing extra reads as 0, the first page.
			mCurrentPosition = getIntent().getExtras().getInt(EXTRA_OLD_ITEM_POSITION);
			scenicRecommonds = mileMexApplication.getScenicRecommonds();
			mOriginalPosition = mCurrentPosition;
		} else {
			mCurrentPosition = savedInstanceState.getInt(EXTRA_CURRENT_ITEM_POSITION);
			mOriginalPosition = savedInstanceState.getInt(EXTRA_OLD_ITEM_POSITION);
			scenicRecommonds = (List<ScenicRecommond>) savedInstanceState.getSerializable("road_node_list");
		}
		routeNodeDetailViewPager.setPageTransformer(true, this);
		routeNodeDetailViewPager.setOnPageChangeListener(this);
		detailFragmentAdapter = new RouteDetailRecommondFragmentAdapter(getSupportFragmentManager(),
				scenicRecommonds,
				mOriginalPosition, getIntent().getExtras());
		routeNodeDetailViewPager.setAdapter(detailFragmentAdapter);
		// The pager opens on the original position, which after recreation is the saved original
		// rather than the last selected page.
		routeNodeDetailViewPager.setCurrentItem(mOriginalPosition);
	}

	/**
	 * 布局的初始化
	 * SDK 19 及以上根据状态栏高度设置标题栏上边距
	 */
	private void initViews() {
		if (Build.VERSION.SDK_INT >= 19) {
			// The cast requires the title layout's parent to be a FrameLayout.
			FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
			titleLayoutParams.topMargin = ScreenUtils.getStatusHeight(this);
			titleLayout.setLayoutParams(titleLayoutParams);
		}
	}

	@OnClick({R.id.cancel_btn})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_btn://点击关闭按钮，结束当前详情页
				// The button is hidden first, then the current fragment runs its own finish.
				v.setVisibility(View.GONE);
				detailFragmentAdapter.getCurrentDetailsFragment().finish();
				break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Only an unrepeated back press is handled and consumed; key repeats and every other key
		// return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (finishAnimator != null) {
				finishAnimator.start();
			}
			detailFragmentAdapter.getCurrentDetailsFragment().finish();
			result=true;
		}
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 turns off the window exit animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RouteNodeRecommondScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RouteNodeRecommondScreen");
		MobclickAgent.onPause(this);
		// Music is paused only when the application is reported to be in the background.
		boolean isbackground= AppUtil.isApplicationInBackground(mileMexApplication);
		if (isbackground){
			MusicPlayerUtil.getInstance().pause(mileMexApplication);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Swapping in an empty layout and nulling the pager and adapter detaches the old view tree
		// before the activity goes to the leak watcher.
		setContentView(R.layout.empty_view);
		routeNodeDetailViewPager=null;
		detailFragmentAdapter=null;
		System.gc();
		// The watcher is optional; nothing is watched when the application returns none.
		if (mileMexApplication.getRefWatcher()!=null){
			mileMexApplication.getRefWatcher().watch(this);
		}
	}


	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_CURRENT_ITEM_POSITION, mCurrentPosition);
		outState.putInt(EXTRA_OLD_ITEM_POSITION, mOriginalPosition);
		// The cast means the runtime list type must implement Serializable, or a
		// ClassCastException is thrown here.
		outState.putSerializable("road_node_list", (Serializable) scenicRecommonds);
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The index is kept for saved state, and each selection posts an impression event carrying
		// it.
		mCurrentPosition = position;
		RouteNodeImpressionEvent impressionEvent = new RouteNodeImpressionEvent();
		impressionEvent.setCurrentPosition(position);
		EventBus.getDefault().post(impressionEvent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EnterAnimatorEnd enterAnimatorEnd){
		// The close button fades to full opacity over 200 ms; the event is delivered on the main
		// thread.
		closeBtn.animate().alpha(1).setDuration(200).start();
	}
	public MileMexApplication getMileMexApplication() {
		return mileMexApplication;
	}
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();
		view.setPivotX(pageWidth / 2);
		view.setPivotY(pageHeight);

		// Off-screen pages are hidden and their tags reset, with the side they lie on marked 1 and
		// the other side 2.
		if (position <= -1) {
			view.setAlpha(0);
			view.setTag(R.id.impression_fragment_view_left, 1);
			view.setTag(R.id.impression_fragment_view_right, 2);
		} else if (position >= 1) {
			view.setAlpha(0);
			view.setTag(R.id.impression_fragment_view_right, 1);
			view.setTag(R.id.impression_fragment_view_left, 2);
		} else {
			if (position < 1) {   // (-1,1)
				// Example: position -0.01 gives 0.99, while -0.5 gives max(0.96, 0.5) = 0.96.
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// Margins are half the height and width lost to scaling; for a 1000 x 500 page at
				// 0.96 they are 20 and 10, so translationX on the left is 10 - 10 = 0.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				if (position < 0) {
					// Tags record per side whether the page came from that edge (1) or from the
					// centre (2): within 0.02 of the left edge the left tag becomes 1, and within
					// 0.02 of the centre the left tag becomes 2 and the right tag 1.
					if(position <= -0.98){
						view.setTag(R.id.impression_fragment_view_left,1);
					}
					if (position >= -0.02){
						view.setTag(R.id.impression_fragment_view_left,2);
						view.setTag(R.id.impression_fragment_view_right,1);
					}
					Object isAlphaOne=view.getTag(R.id.impression_fragment_view_left);
					view.setTranslationX(horzMargin - vertMargin / 2);
					// A page marked 1 on this side stays fully opaque; otherwise alpha follows
					// scale, e.g. scale 0.98 gives 0.9 + 0.5 × 0.1 = 0.95.
					if (isAlphaOne==null||(int)isAlphaOne!=1){
						view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
					}else {
						view.setAlpha(1f);
					}
				} else {
					// Mirrors the left branch for pages right of centre, using the right tag and
					// the opposite translation.
					if(position>=0.98){
						view.setTag(R.id.impression_fragment_view_right,1);
					}
					if (position<=0.02){
						view.setTag(R.id.impression_fragment_view_right,2);
						view.setTag(R.id.impression_fragment_view_left,1);
					}
					Object isAlphaOne=view.getTag(R.id.impression_fragment_view_right);
					view.setTranslationX(-horzMargin + vertMargin / 2);
					if (isAlphaOne==null||(int)isAlphaOne!=1){
					view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
				}else {
						view.setAlpha(1f);
					}
				}
			}
		}
	}

}
