/*
 * Shows a community user's profile page: name, avatar, three counters (posted feeds, followed
 * users, fans) and three tabs whose fragments share one container under a StickyLayout header. The
 * page starts either from a CommUser in the "user" extra, which is set up at once, or from a
 * RouteVisitMember in "VISIT_MEMBER". In the second case only the alias and icon are shown and
 * clicks stay disabled until fetchUserProfile answers through setupUserBasicInfo, which then runs
 * the same setup as the first case. UserInfoPresenter carries out follow actions and calls back
 * into the counter and button setters. mReceiver keeps counts and fan lists current from feed and
 * user broadcasts, and the selected tab is always read back from the inherited mCurrentFragment.
 */
package com.soltelor.milemex.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.model.RouteVisitMember;
import com.soltelor.milemex.ui.fragment.NewFansFragment;
import com.soltelor.milemex.ui.fragment.FollowedUserFragment;
import com.soltelor.milemex.ui.fragment.PostedFeedsFragment;
import com.soltelor.milemex.ui.mvpview.MvpUserBasicInfoView;
import com.soltelor.milemex.ui.mvpview.MvpUserInfoView;
import com.soltelor.milemex.ui.presenter.imp.CommunityUserBaseInfoPresenter;
import com.soltelor.milemex.ui.presenter.imp.UserInfoPresenter;
import com.soltelor.milemex.util.CommunityUtil;
import com.soltelor.milemex.util.MileMexToast;
import com.soltelor.milemex.widget.StickyLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;

/**
 * Implements both MVP view interfaces, so this one instance receives callbacks from
 * UserInfoPresenter and from CommunityUserBaseInfoPresenter.
 */
@ContentView(R.layout.activity_community_userinfo_layout)
public class CommunityUserInfoActivity extends BaseFragmentActivity implements MvpUserInfoView,
        StickyLayout.OnGiveUpTouchEventListener, View.OnClickListener, MvpUserBasicInfoView {

    @ViewInject(R.id.posted_feeds)
    private TextView postedView;

    @ViewInject(R.id.posted_feeds_layout)
    private View postedLayout;

    @ViewInject(R.id.followed)
    private TextView followedView;

    @ViewInject(R.id.followed_layout)
    private View followedLayout;

    @ViewInject(R.id.fans)
    private TextView fansView;

    @ViewInject(R.id.fans_layout)
    private View fansLayout;

    @ViewInject(R.id.posted_feeds_count)
    private TextView postedCountView;

    @ViewInject(R.id.followed_count)
    private TextView followedCountView;

    @ViewInject(R.id.fans_count)
    private TextView fansCountView;

    @ViewInject(R.id.sticky_layout)
    private StickyLayout stickyLayout;

    @ViewInject(R.id.user_name)
    private TextView userNameView;

    @ViewInject(R.id.user_ico)
    private SimpleDraweeView userIcoView;

    @ViewInject(R.id.follow_btn)
    private TextView followBtn;

    @ViewInject(R.id.title_layout)
    private View titleView;

    /**
     * Status bar height, used on KitKat and later as the title bar's top margin.
     */
    private int statusHeight;

    /**
     * Tab fragments are built lazily on their first tab click; onNewIntent sets the followed and
     * fans fragments back to null so they are rebuilt for the new user.
     */
    private PostedFeedsFragment mPostedFragment = null;

    private FollowedUserFragment mFolloweredUserFragment;

    private NewFansFragment mFansFragment;

    private int selectColor;

    private int unSelectColor;

    /**
     * Profile being shown; null in the visit-member path until setupUserBasicInfo succeeds, and
     * replaced by onNewIntent and by setupUserInfo.
     */
    private CommUser mUser;

    /**
     * Null until a CommUser is known, so onDestroy checks it before use.
     */
    private UserInfoPresenter userInfoPresenter;

    /**
     * Request code for LoginActivity, matched in onActivityResult.
     */
    private int LOGIN_REQUEST = 100;

    private CommunityUserBaseInfoPresenter baseInfoPresenter;

    private RouteVisitMember visitMember;

    /**
     * Re-enables the follow button after a follow or unfollow finishes, whatever the status,
     * undoing the setClickable(false) done in onClick.
     */
    private Listeners.OnResultListener mResultListener = new Listeners.OnResultListener() {

        @Override
        public void onResult(int status) {
            followBtn.setClickable(true);
        }
    };

    /**
     * Given to FollowedUserFragment; the status argument is used as the new followed count, and
     * the TextView is updated on the UI thread only when the presenter allows it.
     */
    private Listeners.OnResultListener mFollowListener = new Listeners.OnResultListener() {

        @Override
        public void onResult(int status) {
            if (userInfoPresenter.isUpdateFollowUserCountTextView()) {
                CommonUtils.runOnUIThread(CommunityUserInfoActivity.this,
                        new Runnable() {
                            @Override
                            public void run() {
                                followedCountView.setText(String.valueOf(status));
                            }
                        });
            }
        }
    };

    /**
     * Same pattern as mFollowListener, but for the fans count, fed by NewFansFragment.
     */
    private Listeners.OnResultListener mFansListener = new Listeners.OnResultListener() {

        @Override
        public void onResult(int status) {
            if (userInfoPresenter.isUpdateFansCountTextView()) {
                CommonUtils.runOnUIThread(CommunityUserInfoActivity.this,
                        new Runnable() {
                            @Override
                            public void run() {
                                fansCountView.setText(String.valueOf(status));
                            }
                        });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        statusHeight = ScreenUtils.getStatusHeight(this);
        // From KitKat on, the title bar is pushed down by the status bar height so it is not drawn
        // under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params.topMargin = statusHeight;
            titleView.setLayoutParams(params);
        }
        // The intent must carry extras, because getExtras() is dereferenced directly.
        mUser = getIntent().getExtras().getParcelable("user");
        visitMember = (RouteVisitMember) getIntent().getSerializableExtra("VISIT_MEMBER");
        if (mUser == null) {
            if (visitMember != null) {
                // Clicks are disabled because every handler needs mUser and userInfoPresenter,
                // which exist only after the profile fetch succeeds.
                followBtn.setClickable(false);
                postedLayout.setClickable(false);
                followedLayout.setClickable(false);
                fansLayout.setClickable(false);
                // The alias is split at length/2 with a middle dot: "abcd" becomes "ab·cd", "abc"
                // becomes "a·bc", and an empty alias becomes just "·".
                String name = visitMember.getMember().getAlias();
                int length = name.length();
                String firstStr = name.substring(0, length / 2);
                String secStr = name.substring(length / 2);
                name = firstStr + "·" + secStr;
                userNameView.setText(getString(R.string.user_info_name, name));
                String iconUrl = FileUtil.connectFilePath("http://app-server.example", visitMember.getMember().getIcon());
                Uri uri = Uri.parse(iconUrl);
                userIcoView.setImageURI(uri);
                baseInfoPresenter = new CommunityUserBaseInfoPresenter(this, this);
                // The result arrives in setupUserBasicInfo; startQueryUserBasicInfo shows the
                // loading dialog meanwhile.
                baseInfoPresenter.fetchUserProfile(String.valueOf(visitMember.getMemberId()), Source.SELF_ACCOUNT.toString());
            }
        } else {
            // Order matters: initUIComponents adds mPostedFragment to the container, so the
            // fragment must be created first.
            userInfoPresenter = new UserInfoPresenter(this, this, mUser);
            mPostedFragment = PostedFeedsFragment.newInstance(mUser);
            mPostedFragment.setCurrentUser(mUser);
            initUIComponents();
            changeTextColor(true, false, false);
            userInfoPresenter.onCreate(savedInstanceState);
            setupUserInfo(mUser);
            // Receivers are registered only once a user is known; onDestroy unregisters mReceiver.
            BroadcastUtils.registerFeedBroadcast(getApplicationContext(), mReceiver);
            BroadcastUtils.registerUserBroadcast(getApplicationContext(), mReceiver);
        }
    }

    /**
     * Reuses this activity for a new user: it replaces the presenter, empties the back stack,
     * shows a fresh posted-feeds tab and drops the other tab fragments so they are rebuilt for the
     * new user id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommUser newUser = intent.getExtras().getParcelable("user");
        if (newUser != null) {
            mUser = newUser;
            userInfoPresenter = new UserInfoPresenter(this, this, mUser);
            // popBackStackImmediate returns false once the stack is empty, so this loop pops every
            // entry.
            while (mFragmentManager.popBackStackImmediate()) {
            }
            mPostedFragment = PostedFeedsFragment.newInstance(mUser);
            mPostedFragment.setCurrentUser(mUser);
            showFragment(mPostedFragment);
            mFolloweredUserFragment = null;
            mFansFragment = null;
            changeSelectedText();
            setupUserInfo(mUser);
        }
    }

    /**
     * After a successful login from either follow button, the page is reopened for the same user
     * and this instance finishes, so everything reloads in the logged-in state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            Intent intent = new Intent(CommunityUserInfoActivity.this, CommunityUserInfoActivity.class);
            intent.putExtra("user", mUser);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics page session covers only the time this page is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The presenter is null if the visit-member fetch never succeeded.
        if (userInfoPresenter != null) {
            userInfoPresenter.onDestroy();
        }
        BroadcastUtils.unRegisterBroadcast(getApplicationContext(), mReceiver);
        super.onDestroy();
    }

    /**
     * Hooks the sticky header to giveUpTouchEvent and places the posted-feeds fragment in the
     * container as the first tab.
     */
    private void initUIComponents() {
        stickyLayout.setOnGiveUpTouchEventListener(this);
        addFragment(R.id.umeng_comm_user_info_fragment_container, mPostedFragment);
        selectColor = getResources().getColor(R.color.accent);
        unSelectColor = getResources().getColor(R.color.primary_text);
    }

    /**
     * Returns true when the id is empty or the profile is the logged-in user's own; otherwise true
     * only for a super admin who is already followed. For example, another normal user returns
     * false, so the follow button is shown.
     */
    private boolean isHideFollowStatus() {
        /**
         * 自己的主页不显示关注按钮
         */
        boolean isHide = true;
        if (!TextUtils.isEmpty(mUser.id)) {
            CommUser loginedUser = CommConfig.getConfig().loginedUser;
            isHide = mUser.id.equals(loginedUser.id) ? true : false;
            if (!isHide) {
                /**
                 * 超级管理员始终不能取消关注
                 */
                isHide = mUser.permisson == CommUser.Permisson.SUPPER_ADMIN && mUser.isFollowed;
            }
        }
        return isHide;
    }

    /**
     * Also handles dialog buttons and list-item follow buttons, because this activity is passed as
     * their click listener to the tab fragments and to CommonDialogUtil.
     */
    @OnClick({R.id.fanhui, R.id.follow_btn, R.id.posted_feeds_layout,
            R.id.followed_layout, R.id.fans_layout})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.follow_btn:
                // Without an app login, LoginActivity is opened for a result, and onActivityResult
                // reloads the page.
                if (!mileMexApplication.isLogin()) {
                    Intent intent = new Intent(CommunityUserInfoActivity.this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);
                    startActivityForResult(intent, LOGIN_REQUEST);
                } else {
                    // Disabled until mResultListener (or a failed community login) re-enables it,
                    // so repeated taps cannot send several requests.
                    followBtn.setClickable(false);
                    CommunityUtil.checkLoginAndFireCallback(this, new LoginListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int loginStatus, CommUser commUser) {
                            // Status 0 is the success case; the current isFollowed value decides
                            // between unfollowing and following.
                            if (loginStatus == 0) {
                                if (mUser.isFollowed) {
                                    userInfoPresenter.cancelFollowUser(mResultListener);
                                } else {
                                    userInfoPresenter.followUser(mResultListener);
                                }
                            } else {
                                followBtn.setClickable(true);
                            }
                        }
                    });
                }
                break;
            case R.id.posted_feeds_layout:
                // Recreated here if it was never built, such as after setupUserBasicInfo.
                if (mPostedFragment == null) {
                    mPostedFragment = PostedFeedsFragment.newInstance(mUser);
                    mPostedFragment.setCurrentUser(mUser);
                }
                // Tapping the tab that is already shown scrolls its list to the top instead of
                // switching.
                if (mCurrentFragment instanceof PostedFeedsFragment) {
                    // 执行回到顶部
                    mPostedFragment.executeScrollToTop();
                } else {
                    showFragment(mPostedFragment);
                }
                changeSelectedText();
                break;
            case R.id.followed_layout:
                // Built once per user with this activity as the item-button listener and
                // mFollowListener for count updates.
                if (mFolloweredUserFragment == null) {
                    mFolloweredUserFragment = FollowedUserFragment.newInstance(mUser.id);
                    mFolloweredUserFragment.setItemFollowBtnOnClickListener(this);
                    mFolloweredUserFragment.setOnResultListener(mFollowListener);
                }
                // NewFansFragment is excluded so the fans tab is never handled as the followed tab;
                // changeSelectedText and giveUpTouchEvent keep the same rule.
                if ((mCurrentFragment instanceof FollowedUserFragment) && !(mCurrentFragment instanceof NewFansFragment)) {
                    mFolloweredUserFragment.executeScrollTop();
                } else {
                    showFragment(mFolloweredUserFragment);
                }
                changeSelectedText();
                break;
            case R.id.fans_layout:
                if (mFansFragment == null) {
                    // Built once per user, wired the same way as the followed tab but with
                    // mFansListener.
                    mFansFragment = NewFansFragment.newFansFragment(mUser.id);
                    mFansFragment.setOnResultListener(mFansListener);
                    mFansFragment.setItemFollowBtnOnClickListener(this);
                }
                if (mCurrentFragment instanceof NewFansFragment) {
                    mFansFragment.executeScrollTop();
                } else {
                    showFragment(mFansFragment);
                }
                changeSelectedText();
                break;
            // Confirm button of the unfollow dialog opened from follow_action_btn; unfollows
            // actionCommUser once the community login check passes.
            case R.id.dialog_left_btn:
                CommonDialogUtil.getInstance().dismiss();
                CommunityUtil.checkLoginAndFireCallback(this, new LoginListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int loginStatus, CommUser commUser) {
                        if (loginStatus == 0) {
                            userInfoPresenter.cancelFollowUser(actionCommUser);
                        }
                    }
                });
                break;
            // Cancel button of the same dialog: it only closes it.
            case R.id.dialog_right_btn:
                CommonDialogUtil.getInstance().dismiss();
                break;
            // Follow button inside a followed or fans list row; the row's user is read from the
            // view tag.
            case R.id.follow_action_btn:
                if (!mileMexApplication.isLogin()) {
                    Intent intent = new Intent(CommunityUserInfoActivity.this, LoginActivity.class);
                    intent.putExtra("next_activity", 1);
                    startActivityForResult(intent, LOGIN_REQUEST);
                } else {
                    actionCommUser = (CommUser) view.getTag(R.id.usercenter_carlist_click);
                    if (actionCommUser.isFollowed) {
                        // An already followed user gets a confirmation dialog first; the unfollow
                        // itself runs in the dialog_left_btn case.
                        CommonDialogUtil.getInstance().showMessage(this, this, "车不对号，停止关注", "确定", "取消", 1);
                    } else {
                        CommunityUtil.checkLoginAndFireCallback(this, new LoginListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(int loginStatus, CommUser commUser) {
                                if (loginStatus == 0) {
                                    userInfoPresenter.followUser(actionCommUser);
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Holds the row user between showing the unfollow dialog and its confirm button.
     */
    private CommUser actionCommUser;

    private void changeSelectedText() {
        // NewFansFragment is tested before FollowedUserFragment, so the fans tab is matched first.
        if (mCurrentFragment instanceof PostedFeedsFragment) {
            changeTextColor(true, false, false);
        } else if (mCurrentFragment instanceof NewFansFragment) {
            changeTextColor(false, false, true);
        } else if (mCurrentFragment instanceof FollowedUserFragment) {
            changeTextColor(false, true, false);
        }
    }

    /**
     * Sets the selected state of each label and its count together; callers pass exactly one true.
     */
    private void changeTextColor(boolean isSelectedPosted, boolean isSelectedFollowed, boolean isSelectedFans) {
        postedView.setSelected(isSelectedPosted);
        postedCountView.setSelected(isSelectedPosted);

        followedView.setSelected(isSelectedFollowed);
        followedCountView.setSelected(isSelectedFollowed);

        fansView.setSelected(isSelectedFans);
        fansCountView.setSelected(isSelectedFans);
    }


    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window attributes with a bitwise OR or an AND
     * with the mask's complement.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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

    /**
     * Storing the state in mUser makes the next follow_btn tap choose the opposite action.
     */
    @Override
    public void setToggleButtonStatus(boolean status) {
        mUser.isFollowed = status;
        followBtn.setText(status ? "已是车友" : "加为车友");
    }

    @Override
    public void updateFansTextView(int count) {
        fansCountView.setText(String.valueOf(count));
    }

    @Override
    public void updateFeedTextView(int count) {
        // Stored in mUser so the feed broadcast handler increments from the latest count.
        mUser.feedCount = count;
        postedCountView.setText(String.valueOf(count));
    }

    @Override
    public void updateFollowTextView(int count) {
        followedCountView.setText(String.valueOf(count));
    }

    protected BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver() {
        /**
         * 接收到Feed相关的广播, 自己发布Feed时更新feed数
         */
        @Override
        public void onReceiveFeed(Intent intent) {
            FeedItem feed = getFeed(intent);
            // Only the logged-in user's own profile counts new posts.
            if (feed != null && CommonUtils.isMyself(mUser)) {
                BroadcastUtils.BROADCAST_TYPE type = getType(intent);
                if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type) {
                    // Pre-increment updates mUser first: a count of 5 becomes 6 and 6 is shown.
                    updateFeedTextView(++mUser.feedCount);
                }
            }
        }

        @Override
        public void onReceiveUser(Intent intent) {
            CommUser user = getUser(intent);
            // Follow and cancel-follow types mark one fans-list entry by user id as followed or
            // not; the follow-other types reload both lists.
            BroadcastUtils.BROADCAST_TYPE type = getType(intent);
            if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_FOLLOW) {
                if (mFansFragment != null) {
                    mFansFragment.updateFansList(user.id, true);
                }
            } else if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW) {
                if (mFansFragment != null) {
                    mFansFragment.updateFansList(user.id, false);
                }
            } else if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_FOLLOW_OTHER || type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW_OTHER) {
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
     * Ignores users whose id differs from mUser's, so a late callback for another profile cannot
     * overwrite the page.
     */
    @Override
    public void setupUserInfo(CommUser user) {
        if (user.id.equals(mUser.id)) {
            mUser = user;
            // Same middle-dot split as the alias: "Tom" becomes "T·om".
            int length = user.name.length();
            String firstStr = user.name.substring(0, length / 2);
            String secStr = user.name.substring(length / 2);
            String name = firstStr + "·" + secStr;
            userNameView.setText(getString(R.string.user_info_name, name));
            Uri uri = Uri.parse(mUser.iconUrl);
            userIcoView.setImageURI(uri);
            postedCountView.setText(String.valueOf(mUser.feedCount));
            followedCountView.setText(String.valueOf(mUser.followCount));
            fansCountView.setText(String.valueOf(mUser.fansCount));
            // Hidden for the user's own page and for a followed super admin; otherwise the label
            // reflects isFollowed.
            if (isHideFollowStatus()) {
                followBtn.setVisibility(View.GONE);
            } else {
                followBtn.setVisibility(View.VISIBLE);
                followBtn.setText(mUser.isFollowed ? "已是车友" : "加为车友");
            }
        }
    }

    /**
     * Returns false only when the current tab's list can still scroll back towards its top.
     * Otherwise the StickyLayout may take the gesture. An empty or unbuilt tab returns true.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        boolean flag = true;
        if (mCurrentFragment instanceof PostedFeedsFragment) {
            if (mPostedFragment != null && mPostedFragment.hasContent()) {
                if (mPostedFragment.getList().canScrollVertically(-1)) {
                    flag = false;
                }
            }
        } else if ((mCurrentFragment instanceof FollowedUserFragment) && !(mCurrentFragment instanceof NewFansFragment)) {
            if (mFolloweredUserFragment != null && mFolloweredUserFragment.hasContent()) {
                if (mFolloweredUserFragment.getList().canScrollVertically(-1)) {
                    flag = false;
                }
            }
        } else {
            if (mFansFragment != null && mFansFragment.hasContent()) {
                if (mFansFragment.getList().canScrollVertically(-1)) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    @Override
    public void startQueryUserBasicInfo() {
        // Paired with the dismiss at the start of setupUserBasicInfo.
        MileMexLoadingDialogUtil.getInstance().show(this);
    }

    @Override
    public void setupUserBasicInfo(int state, CommUser user) {
        MileMexLoadingDialogUtil.getInstance().dismiss();
        // State 0 means success: it repeats the onCreate user setup with no saved state, then
        // re-enables the clicks disabled in onCreate.
        if (state == 0) {
            mUser = user;
            userInfoPresenter = new UserInfoPresenter(this, this, mUser);
            mPostedFragment = PostedFeedsFragment.newInstance(mUser);
            mPostedFragment.setCurrentUser(mUser);
            initUIComponents();
            changeTextColor(true, false, false);
            userInfoPresenter.onCreate(null);
            setupUserInfo(mUser);
            BroadcastUtils.registerFeedBroadcast(getApplicationContext(), mReceiver);
            BroadcastUtils.registerUserBroadcast(getApplicationContext(), mReceiver);
            followBtn.setClickable(true);
            postedLayout.setClickable(true);
            followedLayout.setClickable(true);
            fansLayout.setClickable(true);
        } else {
            // On failure the clicks stay disabled, leaving only the back button.
            MileMexToast.makeRedText(this, "查询用户信息失败", 0).show();
        }
    }
}
