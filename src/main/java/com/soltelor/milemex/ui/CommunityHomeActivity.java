/*
 * Hosts the community home, with two tabs (a real-time feed and a topic list) swapped in one
 * fragment container under a sliding indicator image. onCreate registers with EventBus, injects
 * views and shows the feed fragment. Unless a global flag says the latest community activity was
 * already shown, it also asks a presenter to fetch that activity. The result arrives as a
 * CommunityActivityResponse event handled on the main thread. currentPosition records the active
 * tab, so a tab button animates and switches fragments only when the other tab is active.
 */
package com.soltelor.milemex.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.CommunityActivityDialogUtil;
import com.soltelor.milemex.model.CommunityActivity;
import com.soltelor.milemex.response.CommunityActivityResponse;
import com.soltelor.milemex.ui.fragment.NewRealTimeFeedFragment;
import com.soltelor.milemex.ui.fragment.TopicFragment;
import com.soltelor.milemex.ui.presenter.imp.CommunityHomeActivityPresenter;
import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社区首页
 * 
 *
 */
@ContentView(R.layout.activity_community_layout)
public class CommunityHomeActivity extends BaseFragmentActivity {
	
	@ViewInject(R.id.feed_list_btn)
	private TextView feedListTabBtn;
	@ViewInject(R.id.topic_list_btn)
	private TextView topicListTabBtn;
	@ViewInject(R.id.title_layout)
	private View titleView;
	@ViewInject(R.id.navigation_img)
	private ImageView navigationImg;
	
	/**
	 * bmpW is the indicator width, offset its left margin inside the left half of the screen, and
	 * one the slide distance between the two tab positions; initImageView sets all three.
	 */
	private int bmpW, offset = 0;
	/**
	 * This evaluates to 0 at construction because both operands are still 0; initImageView
	 * recomputes it before any tab click can use it.
	 */
	private int one = offset + bmpW;
	private int currentPosition = 0; //当前位置	
	private Animation animation;	
	
	private NewRealTimeFeedFragment realTimeFeedFragment;
	private TopicFragment topicFragment;
	
	private CommunityHomeActivityPresenter mPresenter;
	
	private CommunityActivity communityActivity;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registration is paired with the unregister call in onDestroy, so the activity stops
        // receiving events once it is destroyed.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        
        initUIComponents();
        
        //查询社区最新活动，若缓存中没该信息则从网络获取
        if(!GlobalDataUtil.getInstance().isCommunityActivityHasShown()) {
        	mPresenter = new CommunityHomeActivityPresenter(this);
        	mPresenter.queryAllCommunityActivityList();
        }        
    }
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void initUIComponents() {		
    	initImageView();
    	
		realTimeFeedFragment = new NewRealTimeFeedFragment();
		addFragment(R.id.fragment_container, realTimeFeedFragment);
	}
	
   /**
     * 初始化滑动条位置
     */
    private void initImageView() {
    	bmpW = (int) getResources().getDimension(R.dimen.commu_navigation_img_width);
		int screenW = mileMexApplication.getScreenWidth();
		// Centres the indicator in the left half. For a 720 px screen and a 100 px image, offset =
		// (360 - 100) / 2 = 130 and one = 100 + 260 = 360, which is half the screen width, so the
		// right tab position is one pixel-width of a half screen further along.
		offset = (screenW/2 - bmpW) / 2;
		one = bmpW + offset * 2;
		
		Matrix matrix = new Matrix();
        // The matrix places the indicator at the left tab position; the tab animations then
        // translate the whole view from there by 0 or one.
        matrix.postTranslate(offset, 0);
        navigationImg.setImageMatrix(matrix);
    }
	
	@OnClick({R.id.back_btn
		, R.id.feed_list_btn, R.id.topic_list_btn
		, R.id.write_btn
		})
    public void onClick(View view) {
    	switch(view.getId()) {
		    case R.id.back_btn: //返回
		    	finish();
		    	break;
		    case R.id.write_btn:
		    	if(mileMexApplication.isLogin()) {					
					Intent intent = new Intent(this, PostFeedActivity.class);
					startActivity(intent);					
				}else {
					Intent intent = new Intent(this, LoginActivity.class);
					// LoginActivity receives next_activity = 1 when the user is not logged in; a
					// logged-in user goes straight to PostFeedActivity.
					intent.putExtra("next_activity", 1);
					startActivity(intent);
				}
		    	break;
		    case R.id.feed_list_btn:
		    	if(currentPosition != 0) {		    		
		    		currentPosition = 0;
		    		// Slides from one back to 0. setFillAfter keeps the indicator at its end
		    		// position after the 300 ms animation, so the next animation starts from where
		    		// it stopped.
		    		animation = new TranslateAnimation(one, 0, 0, 0);
		            animation.setFillAfter(true);
		            animation.setDuration(300);
		            navigationImg.startAnimation(animation);
		            
		            feedListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color1));
		            topicListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color2));
		            
		            // Tab fragments are created lazily and kept in fields, so switching back
		            // reuses the same instance instead of building a new one.
		            if(realTimeFeedFragment == null) {
		            	realTimeFeedFragment = new NewRealTimeFeedFragment();
		            }
		            
		    		showFragment(realTimeFeedFragment);
		    	}
				break;
		    case R.id.topic_list_btn:
		    	if(currentPosition != 1) {
		    		currentPosition = 1;	
		    		animation = new TranslateAnimation(0, one, 0, 0);
		            animation.setFillAfter(true);
		            animation.setDuration(300);
		            navigationImg.startAnimation(animation);
		            
		            topicListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color1));
		            feedListTabBtn.setTextColor(getResources().getColor(R.color.commu_tab_color2));
		            
		            if(topicFragment == null) {
		            	topicFragment = new TopicFragment();
		            }
		    		
					showFragment(topicFragment);
		    	}				
				break;
    	}
    }
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CommunityActivityResponse response) {		
		// On success the global flag is set before any dialog opens, so later launches skip the
		// query. Only the first activity of a non-empty list is shown, and an empty or null list
		// shows nothing.
		if(response.getErrorCode() == 0) { //业务处理成功
			//缓存起来了
			GlobalDataUtil.getInstance().setCommunityActivityHasShown(true);
			
			List<CommunityActivity> communityActivities = response.getCommunityActivityList();
			if(communityActivities != null && communityActivities.size() > 0) {
		    	CommunityActivityDialogUtil.getInstance().showCommunityActivityDialog(this, communityActivities.get(0));				
			}				
		}else {
			// On failure the flag stays false, so the next time this activity is created it
			// queries again.
			Log.e(CommunityHomeActivity.class.getSimpleName(), "获取社区最新活动接口返回失败:" + response.getErrorMsg());
		}
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    // Only the translucent-status bit is set with OR or cleared with AND NOT, leaving the
	    // window's other flags as they were, and the result is written back to the window.
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
}
