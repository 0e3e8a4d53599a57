/*
 * Shows one community user's profile header (name, avatar, post, following and fan counts) and
 * switches a single fragment container between that user's posts, followed users and fans. The
 * user arrives as a parcelable intent extra, and a presenter built from it does the remote work,
 * calling back through the view methods here to refresh counts and profile fields. Counts also
 * change from other paths: the follow and fan fragments report totals through result listeners,
 * feed and user broadcasts adjust them, and an event-bus response swaps the avatar after an
 * upload. Changing the avatar is a chain of dialog click, storage permission check, camera or
 * album pick, crop and upload, joined together in onActivityResult.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.R;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.dialog.SelectPictureDialogUtil;
import com.soltelor.milemex.response.UpdateLogoResponse;
import com.soltelor.milemex.ui.fragment.FollowedUserFragment;
import com.soltelor.milemex.ui.fragment.NewFansFragment;
import com.soltelor.milemex.ui.fragment.PostedFeedsFragment;
import com.soltelor.milemex.ui.mvpview.MvpUserInfoView;
import com.soltelor.milemex.ui.presenter.imp.MileMexUserInfoPresenter;
import com.soltelor.milemex.util.CommunityUtil;
import com.soltelor.milemex.widget.StickyLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.BitmapUtil;
import com.milemex.common.FileUtil;
import com.milemex.common.GetPathUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter's view interface, the sticky layout's touch hand-off callback and one
 * click listener shared by the page and its dialogs, so onClick receives ids from all of them.
 */
@ContentView(R.layout.activity_milemex_userinfo_layout)
public class MileMexUserInfoActivity extends BaseFragmentActivity implements MvpUserInfoView, StickyLayout.OnGiveUpTouchEventListener, View.OnClickListener {

    /**
     * Filled by ViewUtils.inject in onCreate; every injected view field is null until that call.
     */
    @ViewInject(R.id.user_ico)
    private SimpleDraweeView userIcoView;
    @ViewInject(R.id.user_name)
    private TextView userNameView;
    @ViewInject(R.id.posted_feeds)
    private TextView postedView;
    @ViewInject(R.id.posted_feeds_count)
    private TextView postedCountView;
    @ViewInject(R.id.followed)
    private TextView followedView;
    @ViewInject(R.id.followed_count)
    private TextView followedCountView;
    @ViewInject(R.id.fans)
    private TextView fansView;
    @ViewInject(R.id.fans_count)
    private TextView fansCountView;
    @ViewInject(R.id.sticky_layout)
    private StickyLayout stickyLayout;
    @ViewInject(R.id.posted_feeds_layout)
    private View postedLayout;
    @ViewInject(R.id.followed_layout)
    private View followedLayout;
    @ViewInject(R.id.fans_layout)
    private View fansLayout;

    /**
     * Gets a top margin equal to the status bar height on API 19 and above, so the title sits
     * below the translucent status bar.
     */
    @ViewInject(R.id.title_layout)
    private View titleView;

    /** 用户信息 */
    private CommUser mUser;

    /** 我的发布Fragment */
    private PostedFeedsFragment mPostedFragment = null;
    /** 我的关注Fragment */
    private FollowedUserFragment mFolloweredUserFragment;
    /** 我的粉丝Fragment */
    private NewFansFragment mFansFragment;
    /** 展示初始化位置 */
    private int initPosition;

    /**
     * Created only after the user extra is found; it stays null when the extra is missing, which
     * is why onDestroy checks it.
     */
    private MileMexUserInfoPresenter userInfoPresenter;

    //状态栏高度
    private int statusHeight;
    /**
     * Holds the last avatar bitmap decoded in onActivityResult before it goes to updateUserLog.
     */
    private Bitmap bitmap = null;

    /**
     * Order matters: views are injected first, then the window is set up, the user is read, and
     * only then are the presenter, fragments, header and receivers set up.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // Translucent status applies from API 19; the tint manager then paints the status bar with
        // a transparent colour, and statusHeight is measured for the title margin set in
        // initUIComponents.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);//通知栏所需颜色
        statusHeight = ScreenUtils.getStatusHeight(this);

        // The "user" extra must be present; without it onCreate returns here, leaving the injected
        // views with no data, no presenter, no fragment and no receivers.
        mUser = getIntent().getExtras().getParcelable("user");

        if (mUser == null) {
            return;
        }

        EventBus.getDefault().register(this);

        userInfoPresenter = new MileMexUserInfoPresenter(this, this, mUser);


        // Only 0 (posts), 1 (followed) and 2 (fans) add a fragment in initUIComponents; any other
        // value leaves the container empty until a tab is tapped.
        initPosition = getIntent().getIntExtra("init_position", 0);
        initUIComponents();
        // initUIComponents runs first, so the first fragment and its result listener are in place
        // before the presenter starts its own setup.
        userInfoPresenter.onCreate(savedInstanceState);
        // Passing mUser itself always passes the id check in setupUserInfo, so the header shows
        // the intent's data at once and later presenter results replace it.
        setupUserInfo(mUser);

        // One receiver listens for both feed and user broadcasts; a single unRegisterBroadcast in
        // onDestroy removes it.
        BroadcastUtils.registerFeedBroadcast(getApplicationContext(), mReceiver);
        BroadcastUtils.registerUserBroadcast(getApplicationContext(), mReceiver);
    }

    /**
     * Keeps the counts and lists in step with feed and follow changes made elsewhere while this
     * page is open.
     */
    protected BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver() {
        public void onReceiveFeed(Intent intent) {
            FeedItem feed = getFeed(intent);
            if (feed == null) return;

            // Only on the viewer's own profile does a posted-feed broadcast raise the count:
            // feedCount 7 becomes 8, and updateFeedTextView writes 8 back into mUser and the
            // label.
            if (CommonUtils.isMyself(mUser)) {
                BroadcastUtils.BROADCAST_TYPE type = getType(intent);
                if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type) {
                    updateFeedTextView(++mUser.feedCount);
                }
            }
        }

        // Follow and unfollow broadcasts add or remove user.id in the fans list through
        // updateFansList(id, true or false); the two "other" types reload the fans and followed
        // lists with no arguments. A list fragment that was never created is skipped.
        public void onReceiveUser(Intent intent) {
            CommUser user = getUser(intent);
            BroadcastUtils.BROADCAST_TYPE type = getType(intent);
            if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_FOLLOW) {
                Log.e(MileMexUserInfoActivity.class.getSimpleName(), "！！！！！第1种啦！！！！！");
                if (mFansFragment != null) {
                    mFansFragment.updateFansList(user.id, true);
                }
            } else if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW) {
                Log.e(MileMexUserInfoActivity.class.getSimpleName(), "！！！！！第2种啦！！！！！");
                if (mFansFragment != null) {
                    mFansFragment.updateFansList(user.id, false);
                }
            } else if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_FOLLOW_OTHER || type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW_OTHER) {
                Log.e(MileMexUserInfoActivity.class.getSimpleName(), "！！！！！第3种啦！！！！！");
                if (mFansFragment != null) {
                    mFansFragment.updateFansList();
                }
                if (mFolloweredUserFragment != null) {
                    mFolloweredUserFragment.updateFansList();
                }
            }
        }
    };

    /**
     * Starts the analytics session for this screen; onPause ends it, so the two must stay paired.
     */
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The presenter is shut down first, then the event-bus subscription and broadcast receiver are
     * removed, all before the base class finishes destroying the activity.
     */
    @Override
    protected void onDestroy() {
        if (userInfoPresenter != null) {
            userInfoPresenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        BroadcastUtils.unRegisterBroadcast(getApplicationContext(), mReceiver);

        super.onDestroy();
    }

    /**
     * Shows the starting tab chosen by initPosition and sets its label pair as selected.
     */
    private void initUIComponents() {
        // The sticky layout asks giveUpTouchEvent whether a drag should move the header or be left
        // to the list.
        stickyLayout.setOnGiveUpTouchEventListener(this);

        // 默认我的发布
        if (initPosition == 0) {
            mPostedFragment = PostedFeedsFragment.newInstance(mUser);
            // The user is given both to newInstance and to setCurrentUser, matching the lazy
            // creation in onClick.
            mPostedFragment.setCurrentUser(mUser);
            addFragment(R.id.umeng_comm_user_info_fragment_container, mPostedFragment);
            changeTextColor(true, false, false);
        } else if (initPosition == 1) {
            // 关注的人
            mFolloweredUserFragment = FollowedUserFragment.newInstance(mUser.id);
            // Without this listener the fragment's reported total would never reach
            // followedCountView.
            mFolloweredUserFragment.setOnResultListener(mFollowListener);
            addFragment(R.id.umeng_comm_user_info_fragment_container, mFolloweredUserFragment);
            changeTextColor(false, true, false);
        } else if (initPosition == 2) {
            // 我的粉丝
            mFansFragment = NewFansFragment.newFansFragment(mUser.id);
            mFansFragment.setOnResultListener(mFansListener);
            addFragment(R.id.umeng_comm_user_info_fragment_container, mFansFragment);
            changeTextColor(false, false, true);
        }

        //为标题栏增加高度
        if (Build.VERSION.SDK_INT >= 19) {
            // The cast requires the title's parent to be a RelativeLayout; the margin equals
            // statusHeight so the title is not drawn under the translucent status bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = statusHeight;
            titleView.setLayoutParams(layoutParams);
        }

    }

    /**
     * The fragment reports its total in status; the presenter decides whether the label may take
     * it, and the write is posted through runOnUIThread so it happens on the main thread whatever
     * thread calls onResult.
     */
    private Listeners.OnResultListener mFollowListener = new Listeners.OnResultListener() {
        public void onResult(final int status) {
            if (!userInfoPresenter.isUpdateFollowUserCountTextView()) {
                return;
            }
            CommonUtils.runOnUIThread(MileMexUserInfoActivity.this, new Runnable() {
                public void run() {
                    followedCountView.setText(String.valueOf(status));
                }
            });
        }
    };
    /**
     * Same gate-then-post pattern as mFollowListener, for the fan count and
     * isUpdateFansCountTextView.
     */
    private Listeners.OnResultListener mFansListener = new Listeners.OnResultListener() {
        public void onResult(final int status) {
            if (!userInfoPresenter.isUpdateFansCountTextView()) {
                return;
            }
            CommonUtils.runOnUIThread(MileMexUserInfoActivity.this, new Runnable() {
                public void run() {
                    fansCountView.setText(String.valueOf(status));
                }
            });
        }
    };

    /**
     * Kept between steps: the album Uri waits here from onActivityResult until the storage
     * permission is granted, and actionCommUser waits from the follow button click until the
     * confirm dialog's left button.
     */
    private Uri mAlbumPictureUri;
    private String mAlbumPicturePath;
    private CommUser actionCommUser;

    /**
     * The six page ids are bound by the annotation; the remaining cases belong to the picture and
     * confirm dialogs, which are given this activity as their second argument when shown.
     */
    @OnClick({R.id.fanhui,R.id.posted_feeds_layout,R.id.followed_layout,R.id.fans_layout,R.id.user_ico,R.id.follow_action_btn})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fanhui:
                finish();
                break;
            case R.id.user_ico:
                SelectPictureDialogUtil.getInstance().show(this,this); //展示图片选择Dialog
                break;
            //发布列表
            case R.id.posted_feeds_layout:
                // Each tab fragment is created once and reused; tapping the tab that is already
                // shown scrolls its list to the top instead of showing it again.
                if (mPostedFragment == null) {
                    mPostedFragment = PostedFeedsFragment.newInstance(mUser);
                    mPostedFragment.setCurrentUser(mUser);
                }
                if (mCurrentFragment instanceof PostedFeedsFragment) {
                    mPostedFragment.executeScrollToTop();
                } else {
                    showFragment(mPostedFragment);
                }
                // Runs after showFragment so it reads the fragment that is now current.
                changeSelectedText();
                break;
            //关注列表
            case R.id.followed_layout:
                if (mFolloweredUserFragment == null) {
                    mFolloweredUserFragment = FollowedUserFragment.newInstance(mUser.id);
                    mFolloweredUserFragment.setOnResultListener(mFollowListener);
                }
                // The NewFansFragment exclusion stops a fans fragment from passing this
                // followed-list test.
                if (mCurrentFragment instanceof FollowedUserFragment && !(mCurrentFragment instanceof NewFansFragment)) {
                    mFolloweredUserFragment.executeScrollTop();
                } else {
                    showFragment(mFolloweredUserFragment);
                }
                changeSelectedText();
                break;
            //粉丝列表
            case R.id.fans_layout:
                if (mFansFragment == null) {
                    mFansFragment = NewFansFragment.newFansFragment(mUser.id);
                    mFansFragment.setOnResultListener(mFansListener);
                }
                if (mCurrentFragment instanceof NewFansFragment) {
                    mFansFragment.executeScrollTop();
                } else {
                    showFragment(mFansFragment);
                }
                changeSelectedText();
                break;
            //取消按钮
            case R.id.cancel_btn:
                SelectPictureDialogUtil.getInstance().dismiss();
                break;
            //取消关注--左按钮
            case R.id.dialog_left_btn:
                CommonDialogUtil.getInstance().dismiss();
                // Unfollow of the user saved at the follow button click runs only after the login
                // check reports stCode 0.
                CommunityUtil.checkLoginAndFireCallback(this, new LoginListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int stCode, CommUser loginUser) {
                        if (stCode == 0) {
                            userInfoPresenter.cancelFollowUser(actionCommUser);
                        }
                    }
                });
                break;
            //取消关注--右按钮
            case R.id.dialog_right_btn:
                CommonDialogUtil.getInstance().dismiss();
                break;
            //拍照
            case R.id.from_camera:
                 /*-------------------------权限验证------------------------*/
                SelectPictureDialogUtil.getInstance().dismiss();
                //判断当前是否有授权对话框弹出，没有则进行权限检查
                if (!Dexter.isRequestOngoing()) {
                    // If a permission request is already running, the click does nothing and is
                    // not retried.
                    Dexter.checkPermission(takePhotoPermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            //从相册选择
            case R.id.from_photo:
                SelectPictureDialogUtil.getInstance().dismiss();
                // No permission is asked here; the storage check for the album path happens in
                // onActivityResult, before cropping.
                userInfoPresenter.selectImageUri();
                break;
            case R.id.follow_action_btn:
                if (mileMexApplication.isLogin()) {
                    // The target user travels on the button's tag under the
                    // usercenter_carlist_click key. Not followed yet means follow after a login
                    // check; already followed opens a confirm dialog whose left button unfollows.
                    actionCommUser = (CommUser) view.getTag(R.id.usercenter_carlist_click);
                    if (!actionCommUser.isFollowed) {
                        CommunityUtil.checkLoginAndFireCallback(this, new LoginListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(int stCode, CommUser loginUser) {
                                if (stCode == 0) {
                                    userInfoPresenter.followUser(actionCommUser);
                                }
                            }
                        });
                    } else {
                        CommonDialogUtil.getInstance().showMessage(this, this, "车不对号，停止关注","确定", "取消", 1);
                    }
                } else {
                    // Not logged in opens the login screen for a result with request code 100 and
                    // next_activity 1.
                    Intent intent = new Intent(this,LoginActivity.class);
                    intent.putExtra("next_activity", 1);
                    startActivityForResult(intent, 100);
                }
                break;
            default:
                break;
        }
    }

    /**
     * NewFansFragment is tested before FollowedUserFragment, so a fragment matching both tests is
     * marked as the fans tab.
     */
    private void changeSelectedText() {
        if (mCurrentFragment instanceof PostedFeedsFragment) {
            changeTextColor(true, false, false);
        } else if (mCurrentFragment instanceof NewFansFragment) {
            changeTextColor(false, false, true);
        } else if (mCurrentFragment instanceof FollowedUserFragment) {
            changeTextColor(false, true, false);
        }
    }

    /**
     * Sets the selected state of each label and count pair; every call in this class passes
     * exactly one true.
     */
    private void changeTextColor(boolean isPosted, boolean isFollowed, boolean isFans) {
        postedView.setSelected(isPosted);
        postedCountView.setSelected(isPosted);
        followedView.setSelected(isFollowed);
        followedCountView.setSelected(isFollowed);
        fansView.setSelected(isFans);
        fansCountView.setSelected(isFans);
    }

    @Override
    public void setToggleButtonStatus(boolean isFollowed) {
    }

    @Override
    public void updateFansTextView(int count) {
        fansCountView.setText(String.valueOf(count));
    }

    @Override
    public void updateFeedTextView(int count) {
        // Keeps mUser.feedCount in step with the label so the next post broadcast increments from
        // the shown value.
        mUser.feedCount = count;
        postedCountView.setText(String.valueOf(count));
    }

    @Override
    public void updateFollowTextView(int count) {
        followedCountView.setText(String.valueOf(count));
    }

    @Override
    public void setupUserInfo(CommUser user) {
        // Results for any other user id are ignored, so only the profile opened by this screen can
        // change the header.
        if (user.id.equals(mUser.id)) {
            mUser = user;
            // 名字中间插入“·”
            int sponsorLength = user.name.length();
            String sponsorName_suoxie_first = user.name.substring(0, sponsorLength/2);
            String sponsorName_suoxie_end = user.name.substring(sponsorLength/2);
            String sponsorName = sponsorName_suoxie_first + "·" + sponsorName_suoxie_end;
            userNameView.setText(getString(R.string.user_info_name, sponsorName));
            Uri userIcoUri = Uri.parse(mUser.iconUrl);
            userIcoView.setImageURI(userIcoUri);
            postedCountView.setText(String.valueOf(mUser.feedCount));
            followedCountView.setText(String.valueOf(mUser.followCount));
            fansCountView.setText(String.valueOf(mUser.fansCount));
        }
    }

    /**
     * 事件处理函数
     *
     * @param updateLogoResponse 修改标（头像）响应类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateLogoResponse updateLogoResponse) {
        // Applies only on error code 0 and when the response's member id equals the logged-in app
        // user's id, compared as strings.
        if (updateLogoResponse.getErrorCode() == 0
                && String.valueOf(mileMexApplication.getUser_2().getMemberId()).equals(updateLogoResponse.getMemberId())) {
            (mileMexApplication.getUser_2()).setIcon(updateLogoResponse.getIconpath());
            // The app user keeps the returned relative path, while mUser.iconUrl gets the full
            // address built by connectFilePath from the server base and that path.
            mUser.iconUrl = FileUtil.connectFilePath("http://app-server.example", updateLogoResponse.getIconpath());
            Uri userIcoUri = Uri.parse(mUser.iconUrl);
            userIcoView.setImageURI(userIcoUri);
        }
    }

    /**
     * Returning true lets the sticky layout take the drag. A missing or empty list returns true;
     * otherwise the first laid-out child's top decides, e.g. -12 means the list is scrolled so the
     * list keeps the drag (false), and 0 means it is at the top (true).
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        if (mCurrentFragment instanceof PostedFeedsFragment) {
            if (mPostedFragment == null || !mPostedFragment.hasContent())
                return true;
            View childView = mPostedFragment.getList().getLayoutManager().getChildAt(0);
            if (childView.getTop() < 0){
                return false;
            }

            else
                return true;
        } else if (mCurrentFragment instanceof FollowedUserFragment && !(mCurrentFragment instanceof NewFansFragment)) {
            if (mFolloweredUserFragment == null || !mFolloweredUserFragment.hasContent())
                return true;
            View childView = mFolloweredUserFragment.getList().getLayoutManager().getChildAt(0);
            if (childView.getTop() < 0)
                return false;
            else
                return true;
        } else {
            // This branch covers the fans tab and also any other current fragment, including none.
            if (mFansFragment == null || !mFansFragment.hasContent())
                return true;
            View childView = mFansFragment.getList().getLayoutManager().getChildAt(0);
            if (childView.getTop() < 0)
                return false;
            else
                return true;
        }

    }

    /**
     * Request codes are matched by value: 50 takes an album pick to a storage check and then a
     * crop, 10 takes a camera result to a storage check and then a crop, and 40 and 30 read the
     * cropped file and upload it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从相册选择返回结果
        if (requestCode == 50){
            if (resultCode == RESULT_OK && null != data) {
                // Saved in a field because the crop runs later, inside
                // cropFileImagePermissionListener.
                mAlbumPictureUri = data.getData();
                    /*-------------------------权限验证------------------------*/
                //判断当前是否有授权对话框弹出，没有则进行权限检查
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(cropFileImagePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(MileMexUserInfoActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 40) {
            if (resultCode == RESULT_OK && null != data) {
                // The bitmap comes from the presenter's getFiletwo file, not from the returned
                // intent; data is only checked for null.
                bitmap = BitmapUtil.decodeUriAsBitmap(this,Uri.fromFile(userInfoPresenter.getFiletwo()));
                userInfoPresenter.updateUserLog(bitmap);
            }else { //取消拍照
                Toast.makeText(MileMexUserInfoActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }

        }else if(requestCode == 10){
            //拍照后获取回调信息
            if (resultCode == RESULT_OK) {
                    /*-------------------------权限验证------------------------*/
                //判断当前是否有授权对话框弹出，没有则进行权限检查
                if (!Dexter.isRequestOngoing()) {
                    // A camera result is cropped from the same getFiletwo file that the cropPhoto
                    // listener reads.
                    Dexter.checkPermission(cropPhotoImagePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }else{ //取消操作
                Toast.makeText(MileMexUserInfoActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 30) { //拍照后的图片结果
            if (resultCode == RESULT_OK) {
                if(data != null) {
                    // Same decode and upload as the branch above; results other than OK and
                    // canceled show a failure toast.
                    bitmap = BitmapUtil.decodeUriAsBitmap(this,Uri.fromFile(userInfoPresenter.getFiletwo()));
                    userInfoPresenter.updateUserLog(bitmap);
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(MileMexUserInfoActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            } else{
                Toast.makeText(MileMexUserInfoActivity.this, "设置头像失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*------------------------------------------裁剪相册图片的权限回调------------------------------------------*/
    EmptyPermissionListener cropFileImagePermissionListener = new EmptyPermissionListener() {

        // Continues the album path once storage access is granted; denial only shows a toast and
        // drops the picked image.
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            //当同意读写权限之后，在这里拿到了读写权限
            //裁剪从相册获取到的图片
            mAlbumPicturePath = GetPathUtil.getPath(getApplicationContext(),mAlbumPictureUri);
            // The content Uri is resolved to a file path by GetPathUtil and wrapped back into a
            // file Uri before cropping.
            userInfoPresenter.cropImageUriAfterKikat(Uri.fromFile(new File(mAlbumPicturePath)));

        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(MileMexUserInfoActivity.this,"没有存储空间权限,请打开权限后使用裁剪功能",Toast.LENGTH_SHORT).show();
        }

    };
    /*------------------------------------------裁剪拍照图片的权限回调------------------------------------------*/
    EmptyPermissionListener cropPhotoImagePermissionListener = new EmptyPermissionListener() {

        // Continues the camera path: crops the file the camera wrote, reached through getFiletwo.
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            //当同意读写权限之后，在这里拿到了读写权限
            //裁剪从相机获取到的图片
            userInfoPresenter.cropImageUriAfterCamera(Uri.fromFile(userInfoPresenter.getFiletwo()));

        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(MileMexUserInfoActivity.this,"没有存储空间权限,请打开权限后使用裁剪功能",Toast.LENGTH_SHORT).show();
        }

    };
    /*------------------------------------------拍照的权限回调------------------------------------------*/
    EmptyPermissionListener takePhotoPermissionListener = new EmptyPermissionListener() {

        // Starts the camera only after storage access is granted; denial shows a toast and stops
        // the chain.
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            //当同意读写权限之后，在这里拿到了读写权限
            //从相机获取图片
            userInfoPresenter.selectImageUriFromCamera();


        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(MileMexUserInfoActivity.this,"没有存储空间权限,请打开权限后使用拍照功能",Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Adds or clears only the translucent-status bit, leaving the other window flags as they were,
     * then reapplies the attributes so the change takes effect.
     */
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
}
