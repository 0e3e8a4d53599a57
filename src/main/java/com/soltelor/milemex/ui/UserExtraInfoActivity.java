/*
 * Shows the signed-in user's header (avatar and plate-style name) above three switchable lists of
 * cars, medals and saved routes, with a sliding indicator under the tab row. The intent extra
 * "position" chooses the first tab; each tab's data is requested through the presenter, and the
 * answers come back as EventBus events handled on the main thread. Each handler copies counts and
 * lists into the application's user object, refreshes the header counts and rebuilds that tab's
 * adapter. Three in-flight flags share one loading dialog, and a null list means that tab has not
 * been loaded yet. The bus must be registered before any query is made.
 */
package com.soltelor.milemex.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.adapter.user.UserCarListAdapter;
import com.soltelor.milemex.adapter.user.UserCollectListAdapter;
import com.soltelor.milemex.adapter.user.UserMedalListAdapter;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.CarMediaCommDialogUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.DownloadCarImgFinishedEvent;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.listener.UpdateUserCarToServerListener;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.response.UserCarResponse;
import com.soltelor.milemex.response.UserCollectResponse;
import com.soltelor.milemex.response.UserMedalResponse;
import com.soltelor.milemex.ui.presenter.imp.UserExtraInfoPresenter;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_user_extrainfo_layout)
public class UserExtraInfoActivity extends BaseActivity implements View.OnClickListener,UpdateUserCarToServerListener {

    @ViewInject(R.id.car_list)
    private WrapRecyclerView carList;
    @ViewInject(R.id.medal_list)
    private WrapRecyclerView medalList;
    @ViewInject(R.id.collect_list)
    private WrapRecyclerView collectList;

    /**
     * These three icons, and the three count views below, carry the selected state that marks
     * which tab is active; every tab switch sets exactly one of each group.
     */
    @ViewInject(R.id.cheku_ico)
    private View userCarImg;
    @ViewInject(R.id.xunzhang_ico)
    private View userMedalImg;
    @ViewInject(R.id.lushu_ico)
    private View userCollectImg;

    @ViewInject(R.id.user_car_num)
    private TextView userCarNumView;
    @ViewInject(R.id.user_medal_num)
    private TextView userMedalNumView;
    @ViewInject(R.id.user_collect_num)
    private TextView userCollectNumView;

    @ViewInject(R.id.user_name)
    private TextView userName;
    @ViewInject(R.id.user_ico)
    private SimpleDraweeView userIco;

    /**
     * Holds both the collect list and its empty-state note, so hiding it hides both.
     */
    @ViewInject(R.id.collect_part_layout)
    private FrameLayout collectPartLayout;
    @ViewInject(R.id.collect_note)
    private TextView collectNote;

    @ViewInject(R.id.title_layout)
    private View titleView;

    /**
     * Its measured height decides how tall the list footers are made.
     */
    @ViewInject(R.id.list_container)
    private View listContainer;

    @ViewInject(R.id.navigation_img)
    private ImageView navigationImg;


    /**
     * One builder is reused for every avatar hierarchy, so each call to refreshUserBasicInfo
     * resets its placeholder before building.
     */
    private GenericDraweeHierarchyBuilder builder;
    private UserExtraInfoPresenter mPresenter;

    /**
     * Each flag is true from a query call until its response handler runs, and the loading dialog
     * is only dismissed once all three are false.
     */
    private boolean isQueryingUserCar = false;
    private boolean isQueryingUserMedal = false;
    private boolean isQueryingUserCollect = false;

    /**
     * Stays 0 until the first pre-draw pass after initViews records the real height.
     */
    private int listContainerHeight;

    private View carListFootView,carListFootDesView, medalListFootView,medalListDesFootView;
    /**
     * Minimum footer height in pixels (112dp), used for the car list as well as the medal list.
     */
    private int medalFootHeight;

    /**
     * Raw "position" extra, where 2, 3 and 4 map to tabs 0, 1 and 2.
     */
    private int startPosition;
    /**
     * Active tab: 0 cars, 1 medals, 2 collect; -1 until initNavigationImg maps the start position,
     * and it stays -1 for any other extra value.
     */
    private int currentSelection = -1;

    private Animation animation;

    //导航图片左移偏移右移偏移量
    private int offset=0;
    /**
     * Evaluated at construction, when offset and bmpW are both 0, so it starts at 0;
     * initNavigationImg overwrites it before any animation reads it.
     */
    private int one=offset*2+this.bmpW;
    /**
     * X position of the indicator for the third tab, set in initNavigationImg.
     */
    private int two;
    //导航图片宽
    private int screenWidth;
    private int bmpW;

    /**
     * Null means the list has not been fetched in this screen; tab clicks only query when the list
     * is still null.
     */
    private List<CarModel> userCars;
    private List<MedalModel> userMedals;
    private List<Route> userCollects;
    private UserCarListAdapter carListAdapter;
    private UserMedalListAdapter medalListAdapter;
    private UserCollectListAdapter collectListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: window flags and the status bar tint first, then bus
        // registration so that no response is missed, then initViews, which sets currentSelection
        // and the indicator offsets used by the switch.
        super.onCreate(savedInstanceState);
        // Window flags are changed only on API 19 and above, the same versions for which initViews
        // moves the title bar down.
        if(Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.white);
        EventBus.getDefault().register(this);
        medalFootHeight = ScreenUtils.dip2px(this,112);
        builder = new GenericDraweeHierarchyBuilder(getResources());
        mPresenter = new UserExtraInfoPresenter(this);
        // A missing extra defaults to 2, which opens the car tab.
        startPosition = getIntent().getIntExtra("position", 2);
        initViews();
        // The starting tab is shown without a tab-click animation from a previous tab; the
        // indicator slides from the first-tab offset for tabs 1 and 2, and tab 0 needs no move.
        // Any currentSelection outside 0..2 matches no case, so no list is queried.
        switch(currentSelection) {
            case 0:
                medalList.setVisibility(View.GONE);
                collectPartLayout.setVisibility(View.GONE);
                carList.setVisibility(View.VISIBLE);
                userCarNumView.setSelected(true);
                userMedalNumView.setSelected(false);
                userCollectNumView.setSelected(false);
                userCarImg.setSelected(true);
                userMedalImg.setSelected(false);
                userCollectImg.setSelected(false);
                // Passing true shows the loading dialog, because the screen opens with no data.
                queryUserCar(true);
                break;
            case 1:
                carList.setVisibility(View.GONE);
                collectPartLayout.setVisibility(View.GONE);
                medalList.setVisibility(View.VISIBLE);
                userCarNumView.setSelected(false);
                userMedalNumView.setSelected(true);
                userCollectNumView.setSelected(false);
                userCarImg.setSelected(false);
                userMedalImg.setSelected(true);
                userCollectImg.setSelected(false);
                animation = new TranslateAnimation(offset, one, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                navigationImg.startAnimation(animation);
                queryUserMedal(true);
                break;
            case 2:
                carList.setVisibility(View.GONE);
                medalList.setVisibility(View.GONE);
                collectPartLayout.setVisibility(View.VISIBLE);
                collectList.setVisibility(View.VISIBLE);
                collectNote.setVisibility(View.GONE);
                userCarNumView.setSelected(false);
                userMedalNumView.setSelected(false);
                userCollectNumView.setSelected(true);
                userCarImg.setSelected(false);
                userMedalImg.setSelected(false);
                userCollectImg.setSelected(true);
                animation = new TranslateAnimation(offset, two, 0, 0);
                animation.setFillAfter(true);
                // The longer duration covers the distance to the third tab, twice the hop used for
                // the second.
                animation.setDuration(600);
                navigationImg.startAnimation(animation);
                queryUserCollect(true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking with the Umeng analytics SDK; each onPageStart/onResume pair here is
        // closed by the matching calls in onPause.
        MobclickAgent.onPageStart("UserCenterScreen");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserCenterScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops response events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        // When the application exposes a leak watcher, the destroyed activity is handed to it so
        // that it can be reported if it is still retained.
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    private void initViews() {
        if(Build.VERSION.SDK_INT>=19){
            // The title is pushed down by the status bar height so it does not sit under the
            // status bar on these versions.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
            titleView.setLayoutParams(layoutParams);
        }
        // Footers are inflated once and reused; their "des" child is the view whose height is
        // later set to fill the space below the list.
        carListFootView = View.inflate(this,R.layout.user_carlist_foot_view,null);
        medalListFootView = View.inflate(this,R.layout.user_medallist_foot_view,null);
        carListFootDesView = carListFootView.findViewById(R.id.des);
        medalListDesFootView = medalListFootView.findViewById(R.id.des);

        LinearLayoutManager carLayoutManager = new LinearLayoutManager(this);
        carLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        carList.setLayoutManager(carLayoutManager);

        LinearLayoutManager medalLayoutManager = new LinearLayoutManager(this);
        medalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        medalList.setLayoutManager(medalLayoutManager);

        LinearLayoutManager collectLayoutManager = new LinearLayoutManager(this);
        collectLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        collectList.setLayoutManager(collectLayoutManager);
        collectList.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(this,10)));
        ViewTreeObserver treeObserver = listContainer.getViewTreeObserver();
        // Height is only known after layout, so a one-shot pre-draw listener records it and
        // removes itself; returning true lets the frame draw. A list refresh that runs before this
        // pass sees a height of 0 and gets the minimum footer.
        treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                listContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                listContainerHeight = listContainer.getHeight();
                return true;
            }
        });
        initNavigationImg();
        refreshUserBasicInfo();
    }

    /**
     * Sets currentSelection from the start position, then works out the indicator's pixel
     * positions from dimension resources and the screen width.
     */
    private void initNavigationImg() {
        if(startPosition==2){
            currentSelection = 0;
        } else if(startPosition==3){
            currentSelection = 1;
        } else if(startPosition==4) {
            currentSelection = 2;
        }
        bmpW = (int)getResources().getDimension(R.dimen.navigation_img_width);// 获取图片宽度
        int screenW = mileMexApplication.getScreenWidth();// 获取分辨率宽度
        int navWidth = getResources().getDimensionPixelSize(R.dimen.navigation_img_width);
        int userTabWidth = getResources().getDimensionPixelSize(R.dimen.user_into_tab_width);
        // Centres the indicator inside the first tab. For example, with a 120px tab and a 40px
        // indicator the offset is (120-40)/2 = 40.
        offset = (userTabWidth-navWidth)/2; // 计算偏移量
        // With a 1080px screen and 120px tabs, one = (1080-120)/2 = 480, the left edge of a
        // centred middle tab, and two = 1080-120 = 960, the left edge of a right-aligned last tab.
        one = (screenW-userTabWidth)/2;
        two = screenW-userTabWidth;
        Matrix matrix = new Matrix();
        // The image matrix shifts the indicator bitmap by offset inside its view as the starting
        // position; the tab animations move the whole view on top of that.
        matrix.postTranslate(offset, 0);
        navigationImg.setImageMatrix(matrix);// 设置动画初始位置
    }

    @OnClick({R.id.back_btn,R.id.user_ico,R.id.user_cheku_layout, R.id.user_xunzhang_layout, R.id.user_lushu_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Logged-in users open their profile with the cached user object; others are sent to
            // login with next_activity set to 1.
            case R.id.user_ico:
                if (mileMexApplication.isLogin()) {
                    Intent intent = new Intent(this, MileMexUserInfoActivity.class);
                    intent.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);
                    startActivity(intent);
                }
                break;
            // These two ids are not in the @OnClick list; the dialog opened from the collect tab
            // receives this activity as an argument, and its buttons land here: the left one only
            // closes it, the right one closes it and opens login.
            case R.id.ext_left_btn:
                CarMediaCommDialogUtil.getInstance().dismiss();
                break;
            case R.id.ext_right_btn:
                CarMediaCommDialogUtil.getInstance().dismiss();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("next_activity", 1);
                startActivity(intent);
                break;
            case R.id.user_cheku_layout:
                // Reselecting the active tab does nothing. Otherwise the indicator slides back to
                // 0 from one (coming from medals) or from two (coming from collect, or from -1
                // when no start tab was set).
                if(currentSelection != 0) {
                    userCarNumView.setSelected(true);
                    userMedalNumView.setSelected(false);
                    userCollectNumView.setSelected(false);
                    userCarImg.setSelected(true);
                    userMedalImg.setSelected(false);
                    userCollectImg.setSelected(false);
                    medalList.setVisibility(View.GONE);
                    collectPartLayout.setVisibility(View.GONE);
                    carList.setVisibility(View.VISIBLE);
                    if(currentSelection==1){
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else{
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    currentSelection = 0;
                    // Fetches only on the first visit, without the dialog, and only if no fetch is
                    // already running; later visits reuse the loaded list.
                    if(!isQueryingUserCar && userCars==null) {
                        queryUserCar(false);
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "车库");
                    MobclickAgent.onEvent(this, "user_tab_event",map);
                }
                break;
            case R.id.user_xunzhang_layout:
                if(currentSelection != 1) {
                    userCarNumView.setSelected(false);
                    userMedalNumView.setSelected(true);
                    userCollectNumView.setSelected(false);
                    userCarImg.setSelected(false);
                    userMedalImg.setSelected(true);
                    userCollectImg.setSelected(false);
                    carList.setVisibility(View.GONE);
                    collectPartLayout.setVisibility(View.GONE);
                    medalList.setVisibility(View.VISIBLE);
                    // From the car tab the slide starts at offset; from collect, or from -1, it
                    // starts at two.
                    if(currentSelection==0){
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else{
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    currentSelection = 1;
                    if(!isQueryingUserMedal && userMedals==null) {
                        queryUserMedal(false);
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "勋章");
                    MobclickAgent.onEvent(this, "user_tab_event",map);
                }
                break;
            case R.id.user_lushu_layout:
                // The list and the note are only made visible for a nonzero user flag; with flag 0
                // the panel stays hidden and the dialog offering cancel or register is shown
                // instead.
                if(currentSelection != 2) {
                    userCarNumView.setSelected(false);
                    userMedalNumView.setSelected(false);
                    userCollectNumView.setSelected(true);
                    userCarImg.setSelected(false);
                    userMedalImg.setSelected(false);
                    userCollectImg.setSelected(true);
                    carList.setVisibility(View.GONE);
                    medalList.setVisibility(View.GONE);
                    if(currentSelection==0){
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    } else{
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    currentSelection = 2;
                    if(mileMexApplication.getUser_2().getFlag()!=0){
                        // Chooses between list and note from what was already loaded, before any
                        // new fetch answers; a null list shows the note until
                        // refreshUserCollectInfo runs.
                        if(userCollects==null || userCollects.size()==0){
                            collectList.setVisibility(View.GONE);
                            collectNote.setVisibility(View.VISIBLE);
                        } else {
                            collectList.setVisibility(View.VISIBLE);
                            collectNote.setVisibility(View.GONE);
                        }
                        collectPartLayout.setVisibility(View.VISIBLE);

                        // The query is made only for a nonzero flag, only once, and only if none
                        // is in flight.
                        if(!isQueryingUserCollect && userCollects==null) {
                            queryUserCollect(false);
                        }
                    } else {
                        collectPartLayout.setVisibility(View.GONE);
                        CarMediaCommDialogUtil.getInstance().showMessage(this,this,getString(R.string.hint_user_collect_nologin),"取消","立即注册",1);
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "收藏");
                    MobclickAgent.onEvent(this, "user_tab_event",map);
                }
                break;
        }
    }

    /**
     * Builds a circular avatar whose placeholder depends on login state, loads the icon URL when
     * one is set, and formats the name line.
     */
    private void refreshUserBasicInfo() {
        if(!mileMexApplication.isLogin()) {
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head))
                                                        .build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
        } else {

            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head))
                                                        .build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
        }
        if(!TextUtils.isEmpty(mileMexApplication.getUser_2().getIcon())) {
            // The icon path is joined to a fixed base address by FileUtil before parsing, so a
            // stored path only needs to be relative.
            Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://api.example",mileMexApplication.getUser_2().getIcon()));
            userIco.setImageURI(imgUri);
        }
        if(!mileMexApplication.isLogin()) {
            userName.setText("注册送车牌");
        } else {
            // The alias is split at half its length with a dot between the halves. For example
            // "AB1234" (6 chars) gives "AB1·234", and a 7-char "ABC1234" splits at 3, giving
            // "ABC·1234", so the longer half is the second one.
            int size = mileMexApplication.getUser_2().getAlias().length();

            String before = mileMexApplication.getUser_2().getAlias().substring(0,size/2);
            String after = mileMexApplication.getUser_2().getAlias().substring(size/2);
            userName.setText("车牌号：" + before + "·" + after);
            userName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the three tab labels from the counts stored on the user object, so it must run after a
     * response handler has stored them.
     */
    private void refreshCountInfo() {
        userCarNumView.setText(String.format(getString(R.string.user_car_num),String.valueOf(mileMexApplication.getUser_2().getMemberCarSize())));
        userMedalNumView.setText(String.format(getString(R.string.user_medal_num),String.valueOf(mileMexApplication.getUser_2().getMemberMedalSize())));
        userCollectNumView.setText(String.format(getString(R.string.user_collect_num),String.valueOf(mileMexApplication.getUser_2().getMemberCollectListSize())));
    }

    /**
     * Replaces the car adapter with the user's cached cars and sizes the footer so the list fills
     * the container. The adapter gets this activity twice, once as the listener for
     * updateUserCarToServer.
     */
    private void refreshUserCarInfo() {
        carListAdapter = new UserCarListAdapter(this,this,mileMexApplication.getUser_2().getCars());
        carList.setAdapter(carListAdapter);
        // Each car row is taken as 125dp. For example, at density 2 with a 1400px container and 3
        // cars: 3*250 = 750, leaving 650, which is above 224 (112dp), so the footer is 650px; 6
        // cars give 1400-1500 = -100, so the footer falls back to 224.
        int carCountHeight = carListAdapter.getItemCount()*ScreenUtils.dip2px(this,125);
        int disHeight = listContainerHeight -carCountHeight;
        if(disHeight<medalFootHeight){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carListFootDesView.getLayoutParams();
            layoutParams.height = medalFootHeight;
            carListFootDesView.setLayoutParams(layoutParams);
        } else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carListFootDesView.getLayoutParams();
            layoutParams.height = disHeight;
            carListFootDesView.setLayoutParams(layoutParams);
        }
        carList.addFootView(carListFootView);
    }

    /**
     * Same footer sizing as the car list, with 150dp per medal row and the same 112dp floor.
     */
    private void refreshUserMedalInfo() {
        medalListAdapter = new UserMedalListAdapter(this,mileMexApplication.getUser_2().getMedalModels());
        medalList.setAdapter(medalListAdapter);
        int medalCountHeight = medalListAdapter.getItemCount()*ScreenUtils.dip2px(this,150);
        int disHeight = listContainerHeight -medalCountHeight;
        if(disHeight<medalFootHeight){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) medalListDesFootView.getLayoutParams();
            layoutParams.height = medalFootHeight;
            medalListDesFootView.setLayoutParams(layoutParams);
        } else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) medalListDesFootView.getLayoutParams();
            layoutParams.height = disHeight;
            medalListDesFootView.setLayoutParams(layoutParams);
        }
        medalList.addFootView(medalListFootView);
    }

    /**
     * An empty or null list shows the note; a non-empty one gets a fresh adapter. In both cases
     * the panel is shown only while the collect tab is active, so a late response cannot reveal it
     * on another tab.
     */
    private void refreshUserCollectInfo() {
        if(mileMexApplication.getUser_2().getCollectModels()==null || mileMexApplication.getUser_2().getCollectModels().size()==0){
            collectNote.setVisibility(View.VISIBLE);
            collectList.setVisibility(View.GONE);
            collectPartLayout.setVisibility(currentSelection==2?View.VISIBLE:View.GONE);
        }else {
            collectListAdapter = new UserCollectListAdapter(mileMexApplication.getUser_2().getCollectModels(), this);
            collectList.setAdapter(collectListAdapter);
            collectNote.setVisibility(View.GONE);
            collectList.setVisibility(View.VISIBLE);
            collectPartLayout.setVisibility(currentSelection==2?View.VISIBLE:View.GONE);
        }
    }

    /**
     * The flag is set before the presenter call, so a repeated tab click cannot start a second
     * fetch; only the response handler clears it.
     */
    private void queryUserCar(boolean showLoadingDialog) {
        isQueryingUserCar = true;
        if(showLoadingDialog) {
            MileMexLoadingDialogUtil.getInstance().show(this);
        }
        // The user's flag is sent with the member id, so the server reply can depend on it.
        mPresenter.queryUserCar(String.valueOf(mileMexApplication.getUser_2().getMemberId()),String.valueOf(mileMexApplication.getUser_2().getFlag()));
    }

    private void queryUserMedal(boolean showLoadingDialog) {
        isQueryingUserMedal = true;
        if(showLoadingDialog) {
            MileMexLoadingDialogUtil.getInstance().show(this);
        }
        mPresenter.queryUserMedal(String.valueOf(mileMexApplication.getUser_2().getMemberId()));
    }

    private void queryUserCollect(boolean showLoadingDialog) {
        isQueryingUserCollect = true;
        if(showLoadingDialog) {
            MileMexLoadingDialogUtil.getInstance().show(this);
        }
        mPresenter.queryUserCollect(String.valueOf(mileMexApplication.getUser_2().getMemberId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCarResponse userCarResponse) {
        isQueryingUserCar = false;
        if(!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect) {
            MileMexLoadingDialogUtil.getInstance().dismiss();
        }
        // The result is used only with error code 0 and a member id matching the current user; any
        // other reply leaves the cached data and the list unchanged.
        if(userCarResponse.getErrorCode()==0 && userCarResponse.getMemberInfo().getMemberId()==mileMexApplication.getUser_2().getMemberId()) {
            userCars = userCarResponse.getMemberCarList();
            int userCarCount = userCarResponse.getMemberInfo().getMemberCarSize();
            int userMedalCount = userCarResponse.getMemberInfo().getMemberMedalSize();
            int userCollectCount = userCarResponse.getMemberInfo().getMemberCollectListSize();
            // All counts from the reply, plus the selected car model id, are written back to the
            // shared user object, so other screens reading it see the same values.
            mileMexApplication.getUser_2().setSelect_car_model_id(userCarResponse.getMemberInfo().getSelect_car_model_id());
            mileMexApplication.getUser_2().setMemberMedalSize(userMedalCount);
            mileMexApplication.getUser_2().setMemberCarSize(userCarCount);
            mileMexApplication.getUser_2().setMemberCollectListSize(userCollectCount);
            mileMexApplication.getUser_2().setCars(userCars);
            refreshCountInfo();
            // The counts are refreshed before the list, since refreshCountInfo reads the values
            // just stored.
            refreshUserCarInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserMedalResponse userMedalResponse) {
        isQueryingUserMedal = false;
        if(!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect) {
            MileMexLoadingDialogUtil.getInstance().dismiss();
        }
        if(userMedalResponse.getErrorCode()==0 && userMedalResponse.getMemberInfo().getMemberId()==mileMexApplication.getUser_2().getMemberId()) {
            userMedals = userMedalResponse.getMemberMedalList();
            int userCarCount = userMedalResponse.getMemberInfo().getMemberCarSize();
            int userMedalCount = userMedalResponse.getMemberInfo().getMemberMedalSize();
            int userCollectCount = userMedalResponse.getMemberInfo().getMemberCollectListSize();
            mileMexApplication.getUser_2().setMemberCarSize(userCarCount);
            mileMexApplication.getUser_2().setMemberMedalSize(userMedalCount);
            mileMexApplication.getUser_2().setMemberCollectListSize(userCollectCount);
            mileMexApplication.getUser_2().setMedalModels(userMedals);
            refreshCountInfo();
            refreshUserMedalInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCollectResponse userCollectResponse) {
        isQueryingUserCollect = false;
        if(!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect) {
            MileMexLoadingDialogUtil.getInstance().dismiss();
        }
        // The counts are stored and shown before the route list is cached, then the collect panel
        // is rebuilt from the shared user object.
        if(userCollectResponse.getErrorCode()==0 && userCollectResponse.getMemberInfo().getMemberId()==mileMexApplication.getUser_2().getMemberId()) {
            int userCarCount = userCollectResponse.getMemberInfo().getMemberCarSize();
            int userMedalCount = userCollectResponse.getMemberInfo().getMemberMedalSize();
            int userCollectCount = userCollectResponse.getMemberInfo().getMemberCollectListSize();
            mileMexApplication.getUser_2().setMemberCarSize(userCarCount);
            mileMexApplication.getUser_2().setMemberMedalSize(userMedalCount);
            mileMexApplication.getUser_2().setMemberCollectListSize(userCollectCount);
            refreshCountInfo();
            userCollects = userCollectResponse.getMemberRouteList();
            mileMexApplication.getUser_2().setCollectModels(userCollects);
            refreshUserCollectInfo();
        }
    }

    /**
     * 车库，勋章，收藏路书数据更新
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent event) {
        // Re-reads the header and the three cached lists from the shared user object, then
        // re-queries only the visible tab; the dialog is shown only when that tab has no cached
        // list.
        refreshUserBasicInfo();
        userCars = mileMexApplication.getUser_2().getCars();
        userMedals = mileMexApplication.getUser_2().getMedalModels();
        userCollects = mileMexApplication.getUser_2().getCollectModels();
        if(mileMexApplication.getUser_2()!=null) {
            switch(currentSelection) {
                case 0:
                    queryUserCar(userCars==null?true:false);
                    break;
                case 1:
                    queryUserMedal(userMedals==null?true:false);
                    break;
                case 2:
                    queryUserCollect(userCollects==null?true:false);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadCarImgFinishedEvent response) {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        carListAdapter.downloadCarImgsFinished();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |=  0x4000000;
        } else {
            winParams.flags &= ~  0x4000000;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void updateUserCarToServer(String memberCarId) {
        mPresenter.updateUserCarToServer(memberCarId);
    }
}
