/*
 * Runs the user profile screen: an avatar, a plate-style nickname, three counters and three tabbed
 * lists (cars, medals, saved routes) under a StickyLayout header. onCreate merges the unlocked car
 * and medal ids stored on the application's user object with the local database models.
 * onCreateView injects the views once, and initViews wires the lists and the sliding tab
 * indicator. Tab clicks, lazyLoad and RefreshUserInfoEvent send queries through
 * UserContentPresenter, and the replies come back as EventBus events on the main thread. Each
 * reply handler writes counts and lists onto the shared getUser_2() object and then rebuilds the
 * counters and adapters from it. Three isQuerying flags decide when the shared loading dialog
 * closes, and currentSelection decides which list is queried, animated and checked for scrolling.
 */
package com.soltelor.milemex.ui.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.adapter.user.UserCarListAdapter;
import com.soltelor.milemex.adapter.user.UserCollectListAdapter;
import com.soltelor.milemex.adapter.user.UserMedalListAdapter;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.dialog.SelectPictureDialogUtil;
import com.soltelor.milemex.event.DownloadCarImgFinishedEvent;
import com.soltelor.milemex.event.RefreshUserBasicInfoEvent;
import com.soltelor.milemex.event.RefreshUserInfoEvent;
import com.soltelor.milemex.listener.UpdateUserCarToServerListener;
import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.response.CancelCollectedResponse;
import com.soltelor.milemex.response.UpdateLogoResponse;
import com.soltelor.milemex.response.UserCarResponse;
import com.soltelor.milemex.response.UserCollectResponse;
import com.soltelor.milemex.response.UserMedalResponse;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.SettingActivity;
import com.soltelor.milemex.ui.presenter.imp.UserContentPresenter;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.widget.StickyLayout;
import com.soltelor.milemex.widget.itemdecoration.SpacesItemDecoration;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.db.exception.DbException;
import com.milemex.ioc.FragmentViewUtil;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.fragment_userinfo_layout)
public class UserCenterFragment extends BaseFragment implements StickyLayout.OnGiveUpTouchEventListener, View.OnClickListener, UpdateUserCarToServerListener {

    /**
     * Cached so that a later onCreateView returns the same tree without a new injection, keeping
     * the presenter, adapters and tab state.
     */
    private View rootView;

    /**
     * Collapsible header container. It asks this fragment through giveUpTouchEvent whether it may
     * take a vertical drag.
     */
    @ViewInject(R.id.sticky_layout)
    private StickyLayout stickyLayout;

    @ViewInject(R.id.sticky_header)
    private View stickyHeader;

    @ViewInject(R.id.car_list)
    private WrapRecyclerView carList;
    /**
     * Footer added under the car list. It is inflated in onCreateView before initViews passes it
     * to addFootView.
     */
    private View carListFootView;
    @ViewInject(R.id.medal_list)
    private WrapRecyclerView medalList;
    private View medalListFootView;
    /**
     * Wrapper around collectList and collectNote. The collections tab shows or hides this wrapper
     * as a whole.
     */
    @ViewInject(R.id.collect_part_layout)
    private FrameLayout collectPartLayout;
    @ViewInject(R.id.collect_list)
    private WrapRecyclerView collectList;
    @ViewInject(R.id.collect_note)
    private TextView collectNote;

    // 适配器
    private UserCarListAdapter carListAdapter;
    /**
     * Adapters are replaced with new instances each time their data is refreshed, not updated in
     * place.
     */
    private UserMedalListAdapter medalListAdapter;
    private UserCollectListAdapter collectListAdapter;


    // 车库、勋章、收藏
    @ViewInject(R.id.user_car_num)
    private TextView userCarNumView;
    /**
     * Car list from the last successful reply. A null value means no reply has arrived yet, and
     * that is what makes a tab click query it and makes lazyLoad show the loading dialog.
     */
    private List<CarModel> userCars;
    @ViewInject(R.id.user_medal_num)
    private TextView userMedalNumView;
    private List<MedalModel> userMedals;
    @ViewInject(R.id.user_collect_num)
    private TextView userCollectNumView;
    /**
     * Saved routes from the last successful reply or from the shared user. Null or empty shows
     * collectNote instead of the list.
     */
    private List<Route> userCollects;

    // 导航条
    @ViewInject(R.id.navigation_img)
    private ImageView navigationImg;
    /**
     * Holds the most recent indicator animation. A new TranslateAnimation is built for every move.
     */
    private Animation animation;


    // 头像、昵称
    @ViewInject(R.id.user_ico)
    private SimpleDraweeView userIco;
    @ViewInject(R.id.user_name)
    private TextView userName;

    /**
     * Created and attached in onCreateView and detached in onDetach. Every server request goes
     * through it, and results arrive as EventBus events handled below.
     */
    private UserContentPresenter mPresenter;
    /**
     * Shared Fresco hierarchy builder. refreshUserBasicInfo sets a fresh placeholder on it before
     * each build, so an earlier placeholder does not carry over.
     */
    private GenericDraweeHierarchyBuilder builder;
    private int screenWidth;
    private MileMexApplication mileMexApplication;
    private boolean isSendingData = false;
    private boolean showLoadingDialog = true;
    /**
     * Set in onStop and cleared by lazyLoad, which then replays the indicator animation for the
     * selected tab.
     */
    private boolean hasStoped = false;

    /*
    当前被选中的Item： 0：车库 、 1：勋章 2：收藏
     */
    private int currentSelection = -1;
    private int bmpW;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    /**
     * Evaluated at construction while offset and bmpW are still 0, so it starts at 0.
     * initImageView replaces it with the real distance.
     */
    private int one = offset * 2 + bmpW;// 车库和勋章的偏移量
    /**
     * Translation that puts the indicator under the third tab, set in initImageView.
     */
    private int two;// 车库和收藏的偏移量


    /**
     * One flag per query. Each is set when its request is sent and cleared by the matching reply
     * handler, so the loading dialog closes only once no query is still pending.
     */
    private boolean isQueryingUserCar = false;
    private boolean isQueryingUserMedal = false;
    private boolean isQueryingUserCollect = false;

    /**
     * Runs before any view exists, so it only prepares data. It registers for EventBus events and
     * merges the server's unlocked ids into the stored car and medal models on the shared user.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = new GenericDraweeHierarchyBuilder(this.getResources());

        screenWidth = ScreenUtils.getScreenWidth(this.activity);

        EventBus.getDefault().register(this);

        mileMexApplication = (MileMexApplication)activity.getApplication();

        // 初始化车型数据 判空
        if(mileMexApplication.getUser_2() != null){
            try {
                String userUnLockCarModelIds = mileMexApplication.getUser_2().getUnLockCars();
                String userUnLockMedalModelIds = mileMexApplication.getUser_2().getUnLockMedals();

                // A null or empty id string is replaced by empty text. Parsing that text throws a
                // JSONException, which the catch below logs, so carObj or medalObj stays null
                // instead of the code crashing.
                userUnLockCarModelIds = TextUtils.isEmpty(userUnLockCarModelIds) ? "" : userUnLockCarModelIds;
                userUnLockMedalModelIds = TextUtils.isEmpty(userUnLockMedalModelIds) ? "" : userUnLockMedalModelIds;

                JSONObject carObj = null;
                JSONObject medalObj = null;
                try {
                    carObj = new JSONObject(userUnLockCarModelIds);
                }catch (JSONException e){
                    Log.e(UserCenterFragment.class.getSimpleName(),e.toString());
                }
                try {
                    medalObj = new JSONObject(userUnLockMedalModelIds);
                }catch (JSONException e){
                    Log.e(UserCenterFragment.class.getSimpleName(),e.toString());
                }

                // Loads every locally stored car and medal model. A DbException here skips the
                // rest of the block, so neither list is written to the user.
                List<CarModel> cars = mileMexApplication.getDbUtils().findAll(CarModel.class);
                List<MedalModel> medals = mileMexApplication.getDbUtils().findAll(MedalModel.class);

                // The per-car loop runs only when the unlocked map parsed and has at least one
                // key. Otherwise the database list is stored unchanged. For example, with the map
                // {"3":"12.5"}, car model 3 gets a pace of 12.5 and car model 4 gets
                // memberCarIdExt 0.
                if(cars != null && carObj != null && carObj.length() > 0){
                    for(CarModel car: cars){
                        int carModelId = car.getCarModelId();
                        // Marks the user's currently selected model as in use, whether or not it
                        // appears in the unlocked map.
                        if(carModelId == mileMexApplication.getUser_2().getSelect_car_model_id()){
                            car.setIsUsingExt("1");
                        }
                        if(carObj.has(String.valueOf(carModelId))){
                            try {
                                car.setPaceExt(Float.valueOf(carObj.getString(String.valueOf(carModelId))));
                            }catch (JSONException e){
                                Log.e(UserCenterFragment.class.getSimpleName(),e.toString());
                                car.setMemberCarIdExt(0);
                            }
                        }else{
                            car.setMemberCarIdExt(0);
                        }
                    }
                    // Sorting runs after the loop, so any ordering that depends on the fields set
                    // above sees the merged values.
                    Collections.sort(cars);
                }
                // Keys are medal model ids as text, and values are read as ints. For example,
                // {"7":42} gives medal 7 memberMedalIdExt 42, and every other medal gets 0.
                if(medals != null && medalObj != null && medalObj.length() > 0){
                    for(MedalModel medal: medals){
                        int medalModelId = medal.getModelId();
                        if(medalObj.has(String.valueOf(medalModelId))){
                            try {
                                medal.setMemberMedalIdExt(medalObj.getInt(String.valueOf(medalModelId)));
                            }catch (JSONException e){
                                Log.e(UserCenterFragment.class.getSimpleName(),e.toString());
                                medal.setMemberMedalIdExt(0);
                            }
                        }else{
                            medal.setMemberMedalIdExt(0);
                        }
                    }
                    Collections.sort(medals);
                }

                // Stored whether or not the merge loops ran, as long as the database reads
                // succeeded. refreshUserCarInfo and refreshUserMedalInfo later read these lists
                // back from the user.
                mileMexApplication.getUser_2().setCars(cars);
                mileMexApplication.getUser_2().setMedalModels(medals);
            }catch (DbException e){
                Log.e(UserCenterFragment.class.getSimpleName(),e.toString());
            }

        }

    }


    /**
     * Builds the view tree only on the first call. Later calls return the cached rootView, so the
     * presenter is created and attached only once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){

        if (rootView == null) {

            mPresenter = new UserContentPresenter();
            mPresenter.attach(this.getContext());

            rootView = FragmentViewUtil.inject(this, inflater, container);
            //车库列表的底部view
            carListFootView = View.inflate(activity,R.layout.user_carlist_foot_view,null);
            //勋章列表的底部view
            medalListFootView = View.inflate(activity,R.layout.user_medallist_foot_view,null);

            initViews();

        }
        return rootView;
    }

    private void initViews() {

        // 滑动监听
        stickyLayout.setOnGiveUpTouchEventListener(this);

        //添加RecyclerView列表的布局
        LinearLayoutManager carLayoutManager = new LinearLayoutManager(activity);
        carLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        carList.setLayoutManager(carLayoutManager);
        carList.addFootView(carListFootView);
        // Gap of 10 dp converted to pixels for the current density. The medal list gets no spacing
        // decoration.
        carList.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(this.getContext(),10)));

        LinearLayoutManager medalLayoutManager = new LinearLayoutManager(activity);
        medalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        medalList.setLayoutManager(medalLayoutManager);
        medalList.addFootView(medalListFootView);
        LinearLayoutManager collectLayoutManager = new LinearLayoutManager(activity);
        medalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        collectList.setLayoutManager(collectLayoutManager);
        collectList.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dip2px(this.getContext(),10)));

        initImageView();

        // Avatar and name are filled only when a user object exists, because refreshUserBasicInfo
        // reads it without a null check.
        if(mileMexApplication.getUser_2() != null){
            refreshUserBasicInfo();
        }

    }

    /**
     * Guarded by currentSelection == -1, so positions are computed once and the car tab becomes
     * the initial selection. For example, with three 360 px tabs on a 1080 px screen and a 120 px
     * indicator: offset = (360 - 120) / 2 = 120, one = (1080 - 360) / 2 = 360, and two = 1080 -
     * 360 = 720.
     */
    private void initImageView() {

        if (currentSelection == -1) {
            currentSelection = 0;

            bmpW = (int) getResources().getDimension(R.dimen.navigation_img_width);     // 获取图片宽度
            int screenW = mileMexApplication.getScreenWidth();// 获取分辨率宽度

            // 动画移动位置
            int navWidth = getResources().getDimensionPixelSize(R.dimen.navigation_img_width);
            int userTabWidth = getResources().getDimensionPixelSize(R.dimen.user_into_tab_width);
            offset = (userTabWidth - navWidth) / 2;// 计算偏移量
            one = (screenW - userTabWidth) / 2 ;
            two = screenW - userTabWidth;

            // The matrix shifts the drawable inside navigationImg by offset, which centres it
            // under the first tab. Tab changes then translate the whole view by one or two on top
            // of that.
            Matrix matrix = new Matrix();
            matrix.postTranslate(offset, 0);
            navigationImg.setImageMatrix(matrix);// 设置动画初始位置
        }
    }

    /**
     * A single handler serves the counters, avatar, name and settings views, and also the buttons
     * of the two dialogs this fragment opens, because it passes itself to them as their click
     * listener.
     */
    @Override
    @OnClick({2131689762, 2131689995, 2131689998, 2131690001, 2131689761, 2131689765, 2131689766, 2131689765})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.user_car_num:
                // Tapping the tab that is already selected does nothing. Otherwise the animation
                // starts where the previous tab left the indicator (one after medals, two after
                // collections) and ends at 0.
                if(currentSelection != 0){
                    Map<String,String> paramMap = new HashMap<>();
                    paramMap.put("type","车库");
                    MobclickAgent.onEvent(activity, "user_tab_event",paramMap);
                    medalList.setVisibility(View.GONE);
                    collectPartLayout.setVisibility(View.GONE);
                    carList.setVisibility(View.VISIBLE);
                    if(currentSelection == 1){
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    }else{
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }

                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    currentSelection = 0;
                    //初始化车库
                    if(!isQueryingUserCar && userCars == null){
                        queryUserCar(false);
                    }
                }
                break;
            case R.id.user_medal_num:
                if(currentSelection != 1){
                    Map<String,String> paramMap = new HashMap<>();
                    paramMap.put("type","勋章");
                    MobclickAgent.onEvent(activity, "user_tab_event",paramMap);
                    carList.setVisibility(View.GONE);
                    collectPartLayout.setVisibility(View.GONE);
                    medalList.setVisibility(View.VISIBLE);
                    if(currentSelection == 0){
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else{
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }

                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    currentSelection = 1;
                    //初始化勋章
                    if(!isQueryingUserMedal && userMedals == null){
                        queryUserMedal(false);
                    }
                }
                break;
            case R.id.user_collect_num:
                if(currentSelection != 2){
                    Map<String,String> paramMap = new HashMap<>();
                    paramMap.put("type","收藏");
                    MobclickAgent.onEvent(activity, "user_tab_event",paramMap);
                    carList.setVisibility(View.GONE);
                    medalList.setVisibility(View.GONE);
                    if(currentSelection == 0){
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    }else{
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }

                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    navigationImg.startAnimation(animation);
                    currentSelection = 2;
                    //初始化收藏
                    if(mileMexApplication.getUser_2().getFlag() != 0){
                        // Cached routes show straight away. With none cached, collectNote is shown
                        // until a reply rebuilds the list.
                        if(userCollects != null && userCollects.size() != 0){
                            collectList.setVisibility(View.VISIBLE);
                            collectNote.setVisibility(View.GONE);
                        }else {
                            collectList.setVisibility(View.GONE);
                            collectNote.setVisibility(View.VISIBLE);
                        }
                        //显示收藏界面布局
                        collectPartLayout.setVisibility(View.VISIBLE);
                        if(!isQueryingUserCollect && userCollects == null){
                            queryUserCollect(false);
                        }

                    }else{
                        collectPartLayout.setVisibility(View.GONE);
                        CommonDialogUtil.getInstance().showMessage(activity,this,activity.getString(R.string.hint_user_collect_nologin),

                                "立即注册",1);
                    }


                }
                break;
            case R.id.user_name:
                //跳转到登录页
                if(mileMexApplication.getUser_2().getFlag() == 0){
                    Intent shezhiIntent = new Intent(getContext(),LoginActivity.class);
                    startActivity(shezhiIntent);
                }

                break;
            case R.id.shezhi:
                Intent shezhiIntent = new Intent(activity, SettingActivity.class);
                activity.startActivity(shezhiIntent);
                break;
            case R.id.user_ico:
                //跳转到登录页
                if(mileMexApplication.getUser_2() == null || mileMexApplication.getUser_2().getFlag() == 0){
                    Intent shezhiIntent2 = new Intent(this.getContext(),LoginActivity.class);

                    startActivity(shezhiIntent2);
                }else{
                    SelectPictureDialogUtil.getInstance().show(activity,this);
                }
                break;
            case R.id.dialog_center_btn:
                CommonDialogUtil.getInstance().dismiss();
                //执行跳转登录页的操作
                Intent shezhiIntent3 = new Intent(activity, LoginActivity.class);
                startActivity(shezhiIntent3);
                break;
            case R.id.from_photo:
                SelectPictureDialogUtil.getInstance().dismiss();
                Toast.makeText(this.activity,"从相册选取！",Toast.LENGTH_SHORT).show();
                break;
            case R.id.from_camera:
                SelectPictureDialogUtil.getInstance().dismiss();
                Toast.makeText(this.activity,"拍照！",Toast.LENGTH_SHORT).show();
                break;
            case R.id.cancel_btn:
                SelectPictureDialogUtil.getInstance().dismiss();
                break;
        }
    }

    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
       // Paired with onPageEnd in onPause under the same page name, so the analytics agent times
       // each visit to this screen.
       MobclickAgent.onPageStart("UserCenterScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserCenterScreen");
    }

    @Override
    public void onStop(){
        super.onStop();

        // Read by lazyLoad to know that the indicator position must be replayed.
        hasStoped = true;
    }

    @Override
    public void onDestroy(){
        // Matches the register call in onCreate. Without it, the reply handlers would keep running
        // against views of a destroyed fragment.
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // When the application provides a leak watcher, it is asked to track this fragment once it
        // is destroyed.
        if(mileMexApplication.getRefWatcher() != null){
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    /**
     * After a stop, the indicator is animated again from 0 to the selected tab's position. The car
     * tab needs no move. The current tab is then re-queried.
     */
    @Override
    protected void lazyLoad() {

        if(hasStoped){
            hasStoped = false;
            if(currentSelection == 1){
                animation = new TranslateAnimation(0, one, 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                navigationImg.startAnimation(animation);
            }else if(currentSelection == 2){
                animation = new TranslateAnimation(0, two, 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                navigationImg.startAnimation(animation);

            }
        }

        // Only the visible tab is queried. The dialog appears only if that tab has no data yet:
        // for example, userCars == null gives queryUserCar(true), and a cached list gives a silent
        // refresh.
        if(mileMexApplication.getUser_2() != null ){
            switch (currentSelection){
                case 0:
                    queryUserCar(userCars != null ? false : true);
                    break;
                case 1:
                    queryUserMedal(userMedals != null ? false : true);
                    break;
                case 2:
                    if(mileMexApplication.getUser_2().getFlag() != 0){
                        queryUserCollect(userCollects != null ? false : true);
                    }
                    break;
            }
        }

    }

    /**
     * Marks the car query as pending before asking the presenter. Only the UserCarResponse handler
     * clears the flag, and while it is set, tab clicks do not send another car query.
     */
    private void queryUserCar(boolean showLoadingDialog) {

        isQueryingUserCar = true;

        if(showLoadingDialog){
            showLoadingView();
        }
        // Sends the member id and the flag value as strings.
        mPresenter.queryUserCar(String.valueOf(mileMexApplication.getUser_2().getMemberId()),String.valueOf(mileMexApplication.getUser_2().getFlag()));
    }

    private void queryUserMedal(boolean showLoadingDialog) {

        isQueryingUserMedal = true;

        if(showLoadingDialog){
            showLoadingView();
        }
        mPresenter.queryUserMedal(String.valueOf(mileMexApplication.getUser_2().getMemberId()));
    }

    /**
     * Called only after the flag check done by its callers, because saved routes are not queried
     * for a user with flag 0.
     */
    private void queryUserCollect(boolean showLoadingDialog) {

        isQueryingUserCollect = true;

        if(showLoadingDialog){
            showLoadingView();
        }
        mPresenter.queryUserCollect(String.valueOf(mileMexApplication.getUser_2().getMemberId()));
    }

    /**
     * Clears its own flag, then closes the dialog only if no other query is pending. For example,
     * with car and medal both pending, the car reply keeps the dialog open and the medal reply
     * closes it. A non-zero error code changes nothing else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserCarResponse userCarResponse){
        isQueryingUserCar = false;
        if(!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect){
            dismissLoadingView();
        }
        if(userCarResponse.getErrorCode() == 0){
            userCars = userCarResponse.getMemberCarList();
            int userCarCount = userCarResponse.getMemberInfo().getMemberCarSize();
            int userMedalCount = userCarResponse.getMemberInfo().getMemberMedalSize();
            int userCollectCount = userCarResponse.getMemberInfo().getMemberCollectListSize();

            // Server counts and the selected model overwrite the shared user, so every counter
            // reflects this reply, not only the car count.
            mileMexApplication.getUser_2().setSelect_car_model_id(userCarResponse.getMemberInfo().getSelect_car_model_id());
            mileMexApplication.getUser_2().setMemberMedalSize(userMedalCount);
            mileMexApplication.getUser_2().setMemberCarSize(userCarCount);
            mileMexApplication.getUser_2().setMemberCollectListSize(userCollectCount);
            // Stored before the refresh calls because refreshUserCarInfo builds its adapter from
            // the shared user, not from userCars.
            mileMexApplication.getUser_2().setCars(userCars);
            refreshCountInfo();
            refreshUserCarInfo();
        }
    }

    /**
     * Follows the same dialog and count rules as the car reply. A successful reply replaces the
     * shared medal list and rebuilds the medal adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserMedalResponse userMedalResponse){
        isQueryingUserMedal = false;
        if(!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect){
            dismissLoadingView();
        }
        if(userMedalResponse.getErrorCode() == 0){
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
    public void onEventMainThread(UserCollectResponse userCollectResponse){
        isQueryingUserCollect = false;
        if(!isQueryingUserMedal && !isQueryingUserCar && !isQueryingUserCollect){
            dismissLoadingView();
        }
        if(userCollectResponse.getErrorCode() == 0){
            // Unlike the car and medal replies, memberInfo is null-checked here. Without it the
            // counters stay as they were, but the route list is still stored and shown.
            if(userCollectResponse.getMemberInfo() != null){
                int userCarCount = userCollectResponse.getMemberInfo().getMemberCarSize();
                int userMedalCount = userCollectResponse.getMemberInfo().getMemberMedalSize();
                int userCollectCount = userCollectResponse.getMemberInfo().getMemberCollectListSize();

                mileMexApplication.getUser_2().setMemberCarSize(userCarCount);
                mileMexApplication.getUser_2().setMemberMedalSize(userMedalCount);
                mileMexApplication.getUser_2().setMemberCollectListSize(userCollectCount);
                refreshCountInfo();
            }
            // The list may be null, in which case refreshUserCollectInfo shows collectNote.
            userCollects = userCollectResponse.getMemberRouteList();
            mileMexApplication.getUser_2().setCollectModels(userCollects);
            refreshUserCollectInfo();
        }
    }

    /**
     * Reloads the cached lists from the shared user, then re-queries the visible tab with the same
     * dialog rule as lazyLoad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent event){

        refreshUserBasicInfo();
        userCars = mileMexApplication.getUser_2().getCars();
        userMedals = mileMexApplication.getUser_2().getMedalModels();
        userCollects = mileMexApplication.getUser_2().getCollectModels();

        if(mileMexApplication.getUser_2() != null ){
            switch (currentSelection){
                case 0:
                    queryUserCar(userCars != null ? false : true);
                    break;
                case 1:
                    queryUserMedal(userMedals != null ? false : true);
                    break;
                case 2:
                    if(mileMexApplication.getUser_2().getFlag() != 0){
                        queryUserCollect(userCollects != null ? false : true);
                    }
                    break;
            }
        }
    }

    /**
     * Only the three counters are redrawn from the shared user. No query is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserBasicInfoEvent event){
        refreshCountInfo();
    }

    /**
     * A success is applied only when the reply's member id equals the current user's id as text. A
     * success for another member is silently ignored, while any non-zero code shows the failure
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLogoResponse response){

        if(response.getErrorCode() == 0){

            if(String.valueOf(mileMexApplication.getUser_2().getMemberId()).equals(response.getMemberId())){
                MileMexToast.makeText(this.activity,"头像更新成功",Toast.LENGTH_SHORT).show();
                mileMexApplication.getUser_2().setIcon(response.getIconpath());
                refreshUserBasicInfo();

                // Runs after setIcon because updateUserProfile reads the new icon path from the
                // shared user.
                updateUserProfile();
            }
        }else{
            MileMexToast.makeText(this.activity,"头像更新失败",Toast.LENGTH_SHORT).show();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelCollectedResponse response){
        if(response.getErrorCode() == 0){
            MileMexToast.makeText(this.activity,"取消收藏成功",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Closes the shared loading dialog and tells the current car adapter that its image downloads
     * have finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadCarImgFinishedEvent response){
        MileMexLoadingDialogUtil.getInstance().dismiss();
        carListAdapter.downloadCarImgsFinished();
    }

    /**
     * Runs only when the community SDK reports a login. It builds the full icon URL from a fixed
     * server base and the stored path, sets it on the global community user and sends the same URL
     * through the presenter.
     */
    private void updateUserProfile() {
        if(CommonUtils.isLogin(this.getContext())){
            GlobalDataUtil.getInstance().getUmengUser().iconUrl = FileUtil.connectFilePath("http://app-server.example",mileMexApplication.getUser_2().getIcon());
            mPresenter.updateUserProfile(FileUtil.connectFilePath("http://app-server.example",mileMexApplication.getUser_2().getIcon()));
        }
    }

    /**
     * A flag of 0 gets the visitor placeholder and any other flag gets the member placeholder.
     * Both are drawn as circles.
     */
    private void refreshUserBasicInfo(){

        if(mileMexApplication.getUser_2().getFlag() == 0){
            //设置头像占位图
            GenericDraweeHierarchy hierarchy = builder
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_visit_head))
                    .build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
        }else{
            //设置头像占位图
            GenericDraweeHierarchy hierarchy = builder
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.userinfo_top_ico_head))
                    .build();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            userIco.setHierarchy(hierarchy);
        }

        //设置头像
        if(!TextUtils.isEmpty(mileMexApplication.getUser_2().getIcon())){
            Log.d(UserCenterFragment.class.getSimpleName(),"头像路径："+mileMexApplication.getUser_2().getIcon());
            Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", mileMexApplication.getUser_2().getIcon()));
            userIco.setImageURI(imgUri);
        }else{
            // Clearing the URI leaves only the placeholder, so an earlier avatar is not left on
            // screen.
            userIco.setImageURI((Uri) null);
        }

        //设置昵称
        if(TextUtils.isEmpty(mileMexApplication.getUser_2().getAlias())){
            // With no alias, a fixed prompt is shown instead of a plate.
            userName.setText("注册送车牌");
        }else{
            // The alias is split in half, with a dot between the halves. For example, "ABCD12"
            // (length 6) gives "ABC" and "D12", shown after the plate label as ABC·D12. For an odd
            // length, the second half is the longer one.
            int size = mileMexApplication.getUser_2().getAlias().length();
            String before = mileMexApplication.getUser_2().getAlias().substring(0, size / 2);
            String after = mileMexApplication.getUser_2().getAlias().substring(size / 2);
            userName.setText("车牌号：" + before + "·" + after);
            userName.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each count from the shared user is formatted into its string resource. Reply handlers call
     * this only after storing the new counts.
     */
    private void refreshCountInfo(){
        //设置底部文字
        userCarNumView.setText(String.format(getString(R.string.user_car_num),String.valueOf(mileMexApplication.getUser_2().getMemberCarSize())));
        userMedalNumView.setText(String.format(getString(R.string.user_medal_num),String.valueOf(mileMexApplication.getUser_2().getMemberMedalSize())));
        userCollectNumView.setText(String.format(getString(R.string.user_collect_num),String.valueOf(mileMexApplication.getUser_2().getMemberCollectListSize())));
    }

    /**
     * Rebuilds all three lists from the shared user in one call.
     */
    private void refreshUserListInfo(){
        refreshUserCarInfo();
        refreshUserMedalInfo();
        refreshUserCollectInfo();
    }

    /**
     * A new adapter is built on every refresh. The fragment passes itself as the
     * UpdateUserCarToServerListener, whose updateUserCarToServer forwards to the presenter.
     */
    private void refreshUserCarInfo(){

        carListAdapter = new UserCarListAdapter(activity, this, mileMexApplication.getUser_2().getCars());
        carList.setAdapter(carListAdapter);
    }

    private void refreshUserMedalInfo(){

        medalListAdapter = new UserMedalListAdapter(activity, mileMexApplication.getUser_2().getMedalModels());
        medalList.setAdapter(medalListAdapter);
    }

    /**
     * A non-empty route list gets a new adapter and hides the note. A null or empty list shows
     * collectNote. Both branches make the wrapper visible.
     */
    private void refreshUserCollectInfo(){

        if(mileMexApplication.getUser_2().getCollectModels() != null && mileMexApplication.getUser_2().getCollectModels().size() !=0){
            collectListAdapter = new UserCollectListAdapter(mileMexApplication.getUser_2().getCollectModels(), activity);
            collectList.setAdapter(collectListAdapter);
            collectNote.setVisibility(View.GONE);
            collectList.setVisibility(View.VISIBLE);
            collectPartLayout.setVisibility(View.VISIBLE);
        }else {
            collectNote.setVisibility(View.VISIBLE);
            collectList.setVisibility(View.GONE);
            collectPartLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check covers a fragment whose view was never created, because the presenter is only
     * built in onCreateView.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if(mPresenter != null){
            mPresenter.detach();
        }
    }

    /**
     * Forwards the member car id unchanged to the presenter.
     */
    @Override
    public void updateUserCarToServer(String memberCarId) {
        mPresenter.updateUserCarToServer(memberCarId);
    }

    /**
     * 是否可以滑动
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // StickyLayout may take the gesture only when the active list is at its top, that is when
        // it cannot scroll back any further.
        boolean canGiveUp = true;

        // An empty list lets the layout take the gesture. Any selection other than 0 or 1 is
        // checked against the collection list.
        if(currentSelection == 0 ){
            // canScrollVertically(-1) is true when the list is scrolled down and can still move
            // toward its top.
            if(carList.canScrollVertically(-1)){
                canGiveUp = false;
            }
        }else if(currentSelection == 1){
            if(medalList.canScrollVertically(-1)){
                canGiveUp = false;
            }
        }else{
            if(collectList.canScrollVertically(-1)){
                canGiveUp = false;
            }
        }
        return canGiveUp;
    }

}
