/*
 * Shows the current user's medals and cars as two pages of a ViewPager, with two clickable tabs
 * and an indicator image that slides under the selected tab. Both RecyclerViews are built in code,
 * and their data starts from the lists cached on the application user. Fresh data comes from
 * presenter queries whose results arrive as EventBus events on the main thread. The handlers apply
 * a result only when its error code is 0 and its member id is the current user's; they then copy
 * the counts to the application user and rebind the adapter. currentPosition (0 for medals, 1 for
 * cars) decides which list is queried on resume, pull-to-refresh, tab click and page change, and a
 * null list means the data has not been loaded yet and triggers a query.
 */
package com.soltelor.milemex.ui.fragment;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.soltelor.milemex.adapter.user.UserAchievementAdapter;
import com.soltelor.milemex.adapter.user.UserCarListAdapter;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.DownloadCarImgFinishedEvent;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.listener.UpdateUserCarToServerListener;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.response.UserCarResponse;
import com.soltelor.milemex.response.UserMedalResponse;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.imp.HomeAchievementFragmentPresenter;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.soltelor.milemex.widget.layoutmanager.DetailRecommondLayoutManager;
import com.milemex.common.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户成就与车辆界面Fragment
 */
public class HomeAchievementFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, UpdateUserCarToServerListener, ViewPager.OnPageChangeListener {


    /**
     * Created and attached to the context in onCreate; every server query and car update goes
     * through it.
     */
    private HomeAchievementFragmentPresenter mPresenter;
    private View mRootView;
    /**
     * The swipe refresh layout
     */
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * 成就Tab
     */
    private View medalTab;


    /**
     * 车辆Tab
     */
    private View carTab;


    /**
     * The ImageView to show the TabSelectedBg
     */
    private ImageView directiveImg;

    /**
     * Left margin that centres the indicator image inside one tab; set in initDirectiveImg.
     */
    private int offset;//移动的偏移量

    /**
     * Width of one tab, which is also the distance the indicator slides between the two tabs.
     */
    private int one;//一个tab的宽度

    /**
     * Holds the most recent indicator animation; a new one replaces it on each selection.
     */
    private Animation animation;


    /**
     * Its pages are the two RecyclerViews in viewPageViews, in the order they are added in
     * onCreateView.
     */
    private ViewPager viewPager;
    //页卡的集合
    private List<View> viewPageViews = new ArrayList<>(0);

    /**
     * 用户成就数据
     */
    private RecyclerView achievementListView;

    private UserAchievementAdapter achievementAdapter;

    private RecyclerView carListView;

    /**
     * 用户车辆数据
     */
    private UserCarListAdapter carListAdapter;

    /**
     * 当前被选中的viewPage
     */
    private int currentPosition = 0;

    /**
     * Null means the medals are not loaded; resume, tab clicks and page changes query the server
     * in that case.
     */
    private List<MedalModel> userMedals;

    /**
     * Null means the cars are not loaded, which triggers the same queries as for medals.
     */
    private List<CarModel> userCars;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new HomeAchievementFragmentPresenter();
        mPresenter.attach(getContext());
        layoutInflater = LayoutInflater.from(getContext());
        // Registered here and unregistered in onDestroy, so the handlers receive events for the
        // whole fragment lifetime, including while the view is detached. They rely on the retained
        // mRootView widgets.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is built only once and returned on every later onCreateView, so the lists,
        // adapters and loaded data survive when the view is recreated.
        if (mRootView == null) {
            mRootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_home_achievement_layout, null);
            // The layout's root element must itself be the SwipeRefreshLayout, or this cast fails.
            swipeRefreshLayout = (SwipeRefreshLayout) mRootView;
            swipeRefreshLayout.setColorSchemeResources(R.color.primary);
            medalTab = mRootView.findViewById(R.id.medal_tab);
            carTab = mRootView.findViewById(R.id.car_tab);
            directiveImg = (ImageView) mRootView.findViewById(R.id.directive_img);
            viewPager = (ViewPager) mRootView.findViewById(R.id.list_container);
            medalTab.setOnClickListener(this);
            carTab.setOnClickListener(this);
            swipeRefreshLayout.setOnRefreshListener(this);
            // Starts from the lists cached on the application user. Either may be null, and
            // onResume then queries the visible one.
            userCars = mileMexApplication.getUser_2().getCars();
            userMedals = mileMexApplication.getUser_2().getMedalModels();
            // The medal list is added first and becomes page 0; the car list becomes page 1. This
            // order fixes what currentPosition means everywhere else.
            achievementListView = new RecyclerView(getContext());
            carListView = new RecyclerView(getContext());
            achievementListView.setBackgroundColor(getResources().getColor(R.color.white));
            carListView.setBackgroundColor(getResources().getColor(R.color.app_bg));
            carListView.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(getContext(), 10), false));
            DetailRecommondLayoutManager medalLayoutManager = new DetailRecommondLayoutManager(getContext());
            medalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            achievementListView.setLayoutManager(medalLayoutManager);
            achievementAdapter = new UserAchievementAdapter(getContext(), userMedals);
            achievementListView.setAdapter(achievementAdapter);

            DetailRecommondLayoutManager carLayoutManager = new DetailRecommondLayoutManager(getContext());
            carLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            carListView.setLayoutManager(carLayoutManager);
            // The fragment is passed as the UpdateUserCarToServerListener, so the adapter can
            // reach updateUserCarToServer.
            carListAdapter = new UserCarListAdapter(getContext(), this, userCars);
            carListView.setAdapter(carListAdapter);
            viewPageViews.add(achievementListView);
            viewPageViews.add(carListView);
            viewPager.setAdapter(new ViewPagerAdapter());
            viewPager.addOnPageChangeListener(this);
            initDirectiveImg();

        }
        return mRootView;
    }


    /**
     * 初始化ImageView
     */
    private void initDirectiveImg() {
        int imgWidth = (int) getResources().getDimension(R.dimen.navigation_img_width);
        int directiveImgViewWidth = (int) getResources().getDimension(R.dimen.user_into_tab_width);
        // The dimensions are read in pixels and truncated. For example, a tab 120 wide and an
        // image 40 wide give an offset of 40 and a one of 120, so the image sits centred in the
        // first tab.
        offset = (directiveImgViewWidth - imgWidth) / 2;
        one = directiveImgViewWidth;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        directiveImg.setImageMatrix(matrix);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AchievementScreen");
        // Restores the centring offset and clears any view translation on every resume.
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        directiveImg.setImageMatrix(matrix);
        directiveImg.setTranslationX(0);
        // Queries, with the loading dialog, only the page now shown and only when its list is
        // still null.
        if (currentPosition == 0) {
            if (userMedals == null) {
                queryUserMedals(true);
            }
        } else {
            if (userCars == null) {
                queryUserCars(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AchievementScreen");
    }


    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The fragment is handed to the reference watcher only when the application provides one.
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent event) {
        Log.d(HomeAchievementFragment.class.getSimpleName(), "RefreshUserInfoEvent");
        // Both lists are dropped, so whichever page is shown later refetches its data. The medal
        // adapter is updated in place, while the car adapter is rebuilt with a null list.
        userCars = null;
        userMedals = null;
        achievementAdapter.setUserMedals(userMedals);
        carListAdapter = new UserCarListAdapter(getContext(), this, userCars);
        carListView.setAdapter(carListAdapter);
        // Only the current page is refetched right away. The other page loads when it is selected,
        // because its list is now null.
        if (currentPosition == 0) {
            queryUserMedals(true);
        } else {
            queryUserCars(true);
        }
    }


    /**
     * 用户成就结果返回
     *
     * @param userMedalResponse
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserMedalResponse userMedalResponse) {
        Log.d(HomeAchievementFragment.class.getSimpleName(), "UserMedalResponse");

        // The spinner and dialog are cleared before the result is checked, so a failed response,
        // or one for another member, still ends the loading state.
        swipeRefreshLayout.setRefreshing(false);
        MileMexLoadingDialogUtil.getInstance().dismiss();
        // Any other result leaves userMedals as it was; if it is still null, the next selection
        // queries again.
        if (userMedalResponse.getErrorCode() == 0 && userMedalResponse.getMemberInfo().getMemberId() == mileMexApplication.getUser_2().getMemberId()) {
            userMedals = userMedalResponse.getMemberMedalList();
            int userCarCount = userMedalResponse.getMemberInfo().getMemberCarSize();
            int userMedalCount = userMedalResponse.getMemberInfo().getMemberMedalSize();
            int userCollectCount = userMedalResponse.getMemberInfo().getMemberCollectListSize();
            mileMexApplication.getUser_2().setMemberCarSize(userCarCount);
            mileMexApplication.getUser_2().setMemberMedalSize(userMedalCount);
            mileMexApplication.getUser_2().setMemberCollectListSize(userCollectCount);
            // Only the medal response carries the total medal count.
            mileMexApplication.getUser_2().setTotalMedalSize(userMedalResponse.getTotalSize());
            mileMexApplication.getUser_2().setMedalModels(userMedals);
            refreshUserMedalInfo();
        }

    }

    /**
     * 车辆列表返回结果
     *
     * @param userCarResponse
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCarResponse userCarResponse) {
        Log.d(HomeAchievementFragment.class.getSimpleName(), "userCarResponse");
        swipeRefreshLayout.setRefreshing(false);
        MileMexLoadingDialogUtil.getInstance().dismiss();
        // The same acceptance rule applies as for medals; a mismatched or failed response leaves
        // userCars unchanged.
        if (userCarResponse.getErrorCode() == 0 && userCarResponse.getMemberInfo().getMemberId() == mileMexApplication.getUser_2().getMemberId()) {
            userCars = userCarResponse.getMemberCarList();
            int userCarCount = userCarResponse.getMemberInfo().getMemberCarSize();
            int userMedalCount = userCarResponse.getMemberInfo().getMemberMedalSize();
            int userCollectCount = userCarResponse.getMemberInfo().getMemberCollectListSize();
            mileMexApplication.getUser_2().setMemberCarSize(userCarCount);
            mileMexApplication.getUser_2().setMemberMedalSize(userMedalCount);
            mileMexApplication.getUser_2().setMemberCollectListSize(userCollectCount);
            mileMexApplication.getUser_2().setCars(userCars);
            refreshUserCarInfo();
        }
    }


    /**
     * 请求下载车辆图片完毕
     *
     * @param response
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadCarImgFinishedEvent response) {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        // Tells the current car adapter that the image downloads are finished.
        carListAdapter.downloadCarImgsFinished();
    }


    private void refreshUserMedalInfo() {
        achievementAdapter.setUserMedals(userMedals);
    }


    private void refreshUserCarInfo() {
        // A new adapter is created for each result instead of passing the new list to the existing
        // one.
        carListAdapter = new UserCarListAdapter(getContext(), this, userCars);
        carListView.setAdapter(carListAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.medal_tab:
                // Clicking the tab that is already selected does nothing. Otherwise the position
                // and indicator are updated before the pager moves, and the data is fetched only
                // if it is not loaded yet.
                if (currentPosition != 0) {
                    currentPosition = 0;
                    setSelectedForDirectiveImg(0);
                    viewPager.setCurrentItem(0);
                    if (userMedals == null) {
                        queryUserMedals(true);
                    }
                }

                break;

            case R.id.car_tab:
                // Same handling as the medal tab, for page 1.
                if (currentPosition != 1) {
                    currentPosition = 1;
                    setSelectedForDirectiveImg(1);
                    viewPager.setCurrentItem(1);
                    if (userCars == null) {
                        queryUserCars(true);
                    }
                }
                break;
        }
    }


    /**
     * 动画声明
     *
     * @param position
     */
    private void setSelectedForDirectiveImg(int position) {
        // Position 0 slides the indicator from one back to 0; any other position slides it from 0
        // to one. fillAfter keeps the image at its end point once the 300 ms animation finishes.
        if (position == 0) {
            animation = new TranslateAnimation(one, 0, 0, 0);
        } else {
            animation = new TranslateAnimation(0, one, 0, 0);
        }
        animation.setFillAfter(true);
        animation.setDuration(300);
        directiveImg.startAnimation(animation);
    }


    /**
     * 查询用户车列表
     */
    private void queryUserCars(boolean showLoading) {
        // The loading dialog is shown only when requested. The member id and flag of the
        // application user are passed to the presenter as strings.
        if (showLoading) {
            MileMexLoadingDialogUtil.getInstance().show(getContext());
        }
        mPresenter.queryUserCar(String.valueOf(mileMexApplication.getUser_2().getMemberId()), String.valueOf(mileMexApplication.getUser_2().getFlag()));
    }


    /**
     * 查询用户成就
     */
    private void queryUserMedals(boolean showLoading) {
        // Same request shape as queryUserCars, for the medal endpoint.
        if (showLoading) {
            MileMexLoadingDialogUtil.getInstance().show(getContext());
        }
        mPresenter.queryUserMedal(String.valueOf(mileMexApplication.getUser_2().getMemberId()), String.valueOf(mileMexApplication.getUser_2().getFlag()));
    }


    @Override
    public void updateUserCarToServer(String memberCarId) {
        // Forwards the car adapter's request straight to the presenter.
        mPresenter.updateUserCarToServer(memberCarId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Swiping to a page cancels any refresh spinner, slides the indicator and records the
        // position. It then loads that page's list without the dialog, if the list is not loaded
        // yet.
        swipeRefreshLayout.setRefreshing(false);
        setSelectedForDirectiveImg(position);
        currentPosition = position;
        if (currentPosition == 0 && userMedals == null) {
            queryUserMedals(false);
        } else if (currentPosition == 1 && userCars == null) {
            queryUserCars(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always refetches the current page, even when data is cached. No dialog
        // is shown, and the response handler stops the spinner.
        if (currentPosition == 0) {
            queryUserMedals(false);
        } else {
            queryUserCars(false);
        }
    }


    /**
     * Serves the two fixed views in viewPageViews. Each view is its own page key, so
     * isViewFromObject compares by identity.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // The page view stays in viewPageViews after removal. instantiateItem later adds the
            // same instance back, keeping its adapter and scroll state.
            view.removeView(viewPageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(viewPageViews.get(position));
            return viewPageViews.get(position);
        }

    }
}
