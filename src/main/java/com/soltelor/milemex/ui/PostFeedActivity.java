/*
 * Builds and submits a new post made of text, images, topics, mentioned friends and a location,
 * and passes it to a FeedPostPresenter, with a TakePhotoPresenter handling the camera. onCreate
 * injects the views, sets up the editor, the image grid and the location placeholder, then creates
 * the presenters; intent extras can mark a repost and seed one topic. Typing '#' or '@' opens the
 * topic picker fragment or the friend dialog, and their callbacks insert highlighted text into the
 * editor and add to mSelecteTopics and mSelectFriends, the same list objects handed to the
 * ContentChecker. The image grid's list keeps an add-image sentinel at index 0 while fewer than
 * nine images are chosen, and prepareFeed strips it before copying paths into the FeedItem.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.milemex.adapter.umeng.ImageSelectedAdapter;
import com.soltelor.milemex.common.CodeUtils;
import com.soltelor.milemex.dialog.AtFriendDialog;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.dialog.LocationPickerDialog;
import com.soltelor.milemex.ui.fragment.TopicPickerFragment;
import com.soltelor.milemex.ui.mvpview.MvpPostFeedActivityView;
import com.soltelor.milemex.ui.presenter.imp.FeedPostPresenter;
import com.soltelor.milemex.ui.presenter.imp.TakePhotoPresenter;
import com.soltelor.milemex.util.CommunityUtil;
import com.milemex.ioc.ViewUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.sdkmanager.ImagePickerManager;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.listenet.TopicPickerResultListener;
import com.umeng.comm.ui.utils.ContentChecker;
import com.umeng.comm.ui.utils.FeedViewRender;
import com.umeng.comm.ui.widgets.FeedEditText;
import com.umeng.comm.ui.widgets.TopicTipView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布Feed页面
 */
@ContentView(R.layout.activity_post_feed_layout)
public class PostFeedActivity extends BaseFragmentActivity implements MvpPostFeedActivityView, View.OnClickListener {

    @ViewInject(R.id.post_msg_edittext)
    protected FeedEditText mEditText;         // 发布评论输入框
    @ViewInject(R.id.umeng_comm_topic_tip)
    protected TopicTipView mTopicTipView;     // 选择话题提示
    @ViewInject(R.id.umeng_community_loc_layout)
    private View mLocationLayout;           // 地址布局

    @ViewInject(R.id.umeng_comm_select_layout)
    protected FrameLayout mFragmentLatout;    // 话题列表等的公共容器
    @ViewInject(R.id.umeng_comm_topic_layout)
    private View mTopicButton;              // 选择应用话题的按钮

    @ViewInject(R.id.umeng_comm_post_loc_progressbar)
    private ProgressBar mLocProgressBar;       // 地址拾取进度条
    @ViewInject(R.id.umeng_comm_post_loc_icon)
    private View mLocIco;                  // 地址图标
    @ViewInject(R.id.umeng_comm_loc_layout)
    private FrameLayout mLocLayout;          // 地址点击容器
    @ViewInject(R.id.umeng_comm_location_text)
    protected TextView mLocationTv;            // 地址文字显示view

    /**
     * Displays mImageSelectedAdapter's paths; clicking the sentinel entry opens the image picker,
     * and other cells do nothing.
     */
    @ViewInject(R.id.prev_images_gv)
    protected GridView mGridView;
    /**
     * Its data source is a mutable list of path strings that several methods edit in place and
     * then refresh through the adapter.
     */
    private ImageSelectedAdapter mImageSelectedAdapter;

    /**
     * The same list object is passed to the ContentChecker in initPresenter, so the code adds to
     * it rather than replacing it.
     */
    protected List<Topic> mSelecteTopics = new ArrayList<Topic>();
    protected List<CommUser> mSelectFriends = new ArrayList<CommUser>();
    /**
     * Replaced wholesale by changeLocLayoutState when a location result arrives; isLocationInited
     * needs more than one entry here.
     */
    protected List<LocationItem> mLocationItems = new ArrayList<LocationItem>();
    protected Location mLocation; // 我的位置

    /**
     * Read from the "post_failed" extra and forwarded to the presenter via setRepost.
     */
    private boolean isRepost = false; // 是否为重发

    /**
     * Protected and false by default; when true, typing '#' does not open the topic picker and the
     * topic tip animation is not started.
     */
    protected boolean isForwardFeed = false;// 是否为转发, 默认不是

    /**
     * Created lazily on the first showTopicFragment call and reused afterwards.
     */
    private TopicPickerFragment mTopicFragment;
    private LocationPickerDialog locationPickerDialog;
    private AtFriendDialog atFriendDialog;
    protected FeedPostPresenter mPostPresenter;
    /**
     * Compared against the single character just typed to open the topic picker or the friend
     * dialog.
     */
    private final String CHAR_WELL = "#";
    private final String CHAR_AT = "@";

    /**
     * Bundle key under which the editor's plain text is saved and restored.
     */
    private final String EDIT_CONTENT_KEY = "edit_content_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @ViewInject fields; it must run before initViews and initLocationLayout, which
        // would otherwise touch null views.
        ViewUtils.inject(this);
        // showFragment places fragments such as the topic picker into this frame.
        setFragmentContainerId(R.id.umeng_comm_select_layout);
        initViews();
        initLocationLayout();
        // Runs after the views exist and before the extras are read, because the repost flag is
        // passed straight to mPostPresenter.
        initPresenter();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "post_failed" flag defaults to false.
            isRepost = bundle.getBoolean("post_failed", false);
            mPostPresenter.setRepost(isRepost);

            // A topic passed in the intent is always added to the selected list, but it is written
            // into the editor only when the config allows it.
            Topic mTopic = bundle.getParcelable("topic");
            // 初始一个话题
            if (mTopic != null) {
                mSelecteTopics.add(mTopic);
                // 是否在发布页显示话题
                if (CommConfig.getConfig().isDisplayTopicOnPostFeedPage()) {
                    mEditText.insertTopics(mSelecteTopics);
                }
                // A topic is already chosen, so the guiding tip is faded out.
                startFadeOutAnimForTopicTipView();
            }

        }
    }

    private void initPresenter() {
        // The checker gets the live topic and friend lists, so later picks made through the
        // dialogs appear in those same lists.
        mPostPresenter = new FeedPostPresenter(this, new ContentChecker(mSelecteTopics, mSelectFriends));
        mPostPresenter.attach(this);
        // mTakePhotoPresenter is set by its field initializer when the activity is constructed, so
        // it exists by this point.
        mTakePhotoPresenter.attach(this);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only the plain text is restored; highlight spans and the editor's topic and mention maps
        // are not rebuilt.
        super.onRestoreInstanceState(savedInstanceState);
        String savedContent = savedInstanceState.getString(EDIT_CONTENT_KEY);
        if (!TextUtils.isEmpty(savedContent)) {
            mEditText.setText(savedContent);
        }
    }

    /**
     * 是否超过最大文字数
     */
    private boolean isCharsOverflow(String toInput) {
        int toInputLen = 0;
        if (!TextUtils.isEmpty(toInput)) {
            toInputLen = toInput.length();
        }
        int len = mEditText.getText().length();
        return len + toInputLen >= CommConfig.getConfig().mFeedLen;
    }

    protected void initViews() {
        initEditView();
        initSelectedImageAdapter();
        // A female logged-in user gets a different tip string.
        if (CommConfig.getConfig().loginedUser.gender == CommUser.Gender.FEMALE) {
            mTopicTipView.setText(ResFinder.getString("umeng_comm_topic_tip_female"));
        }
        // 转发的时候不需要引导去选择话题
        if (!isForwardFeed) {
            startAnimationForTopicTipView();
        }
    }

    // 初始化动画
    private void startAnimationForTopicTipView() {
        final int timePiece = 500;
        // Moves the tip from 10px below to its place for 500ms, bouncing back and forth
        // indefinitely through REVERSE mode.
        TranslateAnimation translationAnimation = new TranslateAnimation(0, 0, 10, 0);
        translationAnimation.setRepeatMode(Animation.REVERSE);
        translationAnimation.setRepeatCount(Integer.MAX_VALUE);
        translationAnimation.setDuration(timePiece);

        // Fades the tip in once, starting 200ms after the set begins.
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0, 1);
        alphaAnimationIn.setDuration(timePiece);
        alphaAnimationIn.setStartOffset(200);

        // true makes the children share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimationIn);
        animationSet.addAnimation(translationAnimation);
        mTopicTipView.startAnimation(animationSet);
    }

    @TargetApi(11)
    private void startFadeOutAnimForTopicTipView() {
        // SDK版本小于11或者透明度不小于0.1时才做动画
        if (Build.VERSION.SDK_INT < 11 || !(mTopicTipView.getAlpha() < 0.1f)) {
            AlphaAnimation alphaAnimationOut = new AlphaAnimation(1, 0);
            alphaAnimationOut.setDuration(300);
            alphaAnimationOut.setFillAfter(true);
            mTopicTipView.startAnimation(alphaAnimationOut);
        }
    }

    //判断位置是否初始化
    private boolean isLocationInited() {
        // Counts the location as ready only when a Location exists and more than one candidate
        // address is held.
        return (mLocation != null && mLocationItems.size() > 1);
    }

    /**
     * While no location is ready, shows the progress bar and the "fetching" text and hides the
     * icon and the clickable area until changeLocLayoutState runs.
     */
    protected void initLocationLayout() {
        if (!isLocationInited()) {
            mLocProgressBar.setVisibility(View.VISIBLE);
            mLocIco.setVisibility(View.GONE);
            mLocLayout.setVisibility(View.GONE);
            mLocationTv.setText(ResFinder.getString("umeng_comm_fetching_loc"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is raised on every resume, not only on first launch.
        showInputMethod(mEditText);
        MobclickAgent.onPageStart("PostFeedActivity");
        MobclickAgent.onResume(this);
    }

    private void showKeyboard() {
        // 切换输入键盘
        mFragmentLatout.setVisibility(View.GONE);
        showInputMethod(mEditText);
    }

    private void initEditView() {
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // 150dp is converted to pixels for the device density.
        mEditText.setMinimumHeight(DeviceUtils.dp2px(this, 150));
        mEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 记录光标位置
                mEditText.mCursorIndex = mEditText.getSelectionStart();
                mFragmentLatout.setVisibility(View.GONE);
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means exactly one character was inserted, so deletions and
                // multi-character pastes never open a picker. Typing '#' at the end gives start
                // equal to the old length and a one-character subsequence "#".
                if (count == 1) {
                    String newCharactor = s.subSequence(start, start + count).toString();
                    if (CHAR_WELL.equals(newCharactor) && !isForwardFeed) {
                        // 在转发的时候 不允许添加话题 符号
                        showTopicFragment();
                    } else if (CHAR_AT.equals(newCharactor)) {
                        showAtFriendsDialog();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 获取位置信息
    protected String getLocationAddr() {
        // Returns the shown address text, or "" when it is empty, one of the fetching, failed or
        // "don't show" placeholders, or when the location layout was made INVISIBLE by cancelling
        // the picker.
        String locAddress = mLocationTv.getText().toString().trim();
        String falseLocation = ResFinder.getString("umeng_comm_fetching_loc_failed");
        String fetchingLoc = ResFinder.getString("umeng_comm_fetching_loc");
        String hideLocation = ResFinder.getString("umeng_comm_text_dont_show_location");

        if (locAddress.equals(falseLocation) || locAddress.equals(fetchingLoc)
                || "".equals(locAddress) || locAddress.equals(hideLocation) || mLocationLayout.getVisibility() == View.INVISIBLE) {
            locAddress = "";
        }

        return locAddress;
    }

    /**
     * Collects the trimmed text, the address, the location, the image paths, the topics, the
     * friends and the logged-in creator into a new FeedItem. Removing the sentinel edits the
     * adapter's live list, so the grid loses its add cell until canNotPostFeed or a new pick puts
     * it back.
     */
    protected FeedItem prepareFeed() {
        // 生成Feed对象
        FeedItem mNewFeed = new FeedItem();
        mNewFeed.text = mEditText.getText().toString().trim();
        mNewFeed.locationAddr = getLocationAddr();
        mNewFeed.location = mLocation;

        // 移除加号图片
        mImageSelectedAdapter.getDataSource().remove("add_image_path_sample");
        // 对选取的图片进行封装
        for (String imageUrl : mImageSelectedAdapter.getDataSource()) {
            // 数据源中存储的是原图地址
            mNewFeed.imageUrls.add(new ImageItem("", "", imageUrl));
        }

        // Copies the shared lists, so later edits to mSelecteTopics or mSelectFriends do not
        // change this FeedItem's lists.
        mNewFeed.topics.addAll(mSelecteTopics);
        mNewFeed.atFriends.addAll(mSelectFriends);

        mNewFeed.creator = CommConfig.getConfig().loginedUser;
        // Admins post with type 1 and everyone else with type 0.
        mNewFeed.type = (mNewFeed.creator.permisson == CommUser.Permisson.ADMIN) ? 1 : 0;
        Log.d(PostFeedActivity.class.getSimpleName(), " @@@ my new Feed = " + mNewFeed);
        return mNewFeed;
    }

    /**
     * MVPView层的实现
     */
    @Override
    public void clearState() {
        // Empties the text, both editor maps and the image list; the adapter is not told to
        // refresh here.
        mEditText.setText("");
        mEditText.mAtMap.clear();
        mEditText.mTopicMap.clear();
        mImageSelectedAdapter.getDataSource().clear();
    }

    @Override
    public void restoreFeedItem(FeedItem feedItem) {
        // Reloads a saved FeedItem into the form. The images are rebuilt from each originImageUrl
        // and the sentinel is prepended when there are fewer than nine, so three images give
        // [sentinel, a, b, c].
        mEditText.setText(feedItem.text);
        mLocationTv.setText(feedItem.locationAddr);
        mImageSelectedAdapter.getDataSource().clear();
        int count = feedItem.imageUrls.size();
        for (int i = 0; i < count; i++) {
            mImageSelectedAdapter.getDataSource().add(feedItem.imageUrls.get(i).originImageUrl);
        }
        if (mImageSelectedAdapter.getDataSource().size() < 9) {
            // 添加加号
            mImageSelectedAdapter.getDataSource().add(0, "add_image_path_sample");
        }
        // 刷新图片列表
        mImageSelectedAdapter.notifyDataSetChanged();

        //  更新 mSelectFriends
        mSelectFriends.addAll(feedItem.atFriends);
        // 更新 mSelecteTopics
        mSelecteTopics.addAll(feedItem.topics);
        //解析出feeditem中保存的AT好友和话题，并插入的到编辑框中
        FeedViewRender.parseTopicsAndFriends(mEditText, feedItem);
        //将焦点移到最后
        mEditText.setSelection(mEditText.getText().length());
    }

    @Override
    public void changeLocLayoutState(Location location, List<LocationItem> locationItems) {
        // Stores the result, swaps the progress bar for the icon and the clickable area, and shows
        // the first candidate's description. With no candidates or a null location it shows the
        // failed text, which getLocationAddr turns into "".
        mLocation = location;
        mLocationItems = locationItems;
        mLocProgressBar.setVisibility(View.GONE);
        mLocIco.setVisibility(View.VISIBLE);
        mLocLayout.setVisibility(View.VISIBLE);
        if (locationItems.size() > 0 && mLocation != null) {
            mLocationTv.setText(locationItems.get(0).description);
        } else {
            mLocationTv.setText(ResFinder.getString("umeng_comm_fetching_loc_failed"));
        }
    }

    // 处理按返回键逻辑
    private void dealBackLogic() {
        // Back first closes an open picker panel; only when no panel is open does it ask for
        // confirmation. The dialog's buttons report to this activity's onClick as dialog_left_btn
        // and dialog_right_btn.
        if (mFragmentLatout.getVisibility() == View.VISIBLE) {
            mFragmentLatout.setVisibility(View.GONE);
        } else {
            CommonDialogUtil.getInstance().showMessage(PostFeedActivity.this, this, "确定取消发布吗?", "确定", "取消", 1);
        }
    }

    /**
     * 标注要实现点击监听
     */
    @OnClick({R.id.umeng_comm_post_back_btn, R.id.umeng_comm_post_ok_btn, R.id.umeng_comm_loc_layout, R.id.umeng_comm_at_friend_btn,
            R.id.umeng_comm_topic_layout, R.id.umeng_comm_add_image_btn, R.id.umeng_comm_take_photo_btn})
    @Override
    public void onClick(View v) {
        // The @OnClick ids are wired by the injection library, while the two dialog ids arrive
        // because this activity is passed to CommonDialogUtil as the click listener.
        switch (v.getId()) {
            case R.id.umeng_comm_post_back_btn:
                dealBackLogic();
                break;
            case R.id.umeng_comm_post_ok_btn:
                // The feed is built and posted only after the login check reports status code 0;
                // any other status drops the tap.
                CommunityUtil.checkLoginAndFireCallback(this, new LoginListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int stCode, CommUser userInfo) {
                        if (stCode == 0) {
                            postFeed(prepareFeed());
                        }
                    }
                });

                break;
            case R.id.umeng_comm_take_photo_btn:
                takePhoto();
                break;
            case R.id.umeng_comm_add_image_btn:
                pickImages();
                changeButtonStatus(true, false);
                break;
            case R.id.umeng_comm_loc_layout:
                showLocPickerDlg();
                changeButtonStatus(false, false);
                break;
            case R.id.umeng_comm_at_friend_btn:
                showAtFriendsDialog();
                changeButtonStatus(false, false);
                break;
            case R.id.umeng_comm_topic_layout: //话题页面
                showTopicFragment();
                changeButtonStatus(false, true);
                break;
            case R.id.dialog_left_btn:
                CommonDialogUtil.getInstance().dismiss();
                hideInputMethod(mEditText);
                // The presenter handles the back action before finish closes the screen.
                mPostPresenter.handleBackKeyPressed();
                finish();
                break;
            case R.id.dialog_right_btn:
                CommonDialogUtil.getInstance().dismiss();
                break;
        }
    }

    /**
     * Built in the field initializer so it exists before onCreate attaches it.
     */
    protected TakePhotoPresenter mTakePhotoPresenter = new TakePhotoPresenter();
    /**
     * Once the storage permission is granted it takes the photo; if denied, it shows a toast
     * explaining that storage permission is needed for the camera.
     */
    EmptyPermissionListener takePhotoPermissionListener = new EmptyPermissionListener() {
        @Override public void onPermissionGranted(PermissionGrantedResponse response) {
            mTakePhotoPresenter.takePhoto();
        }

        @Override public void onPermissionDenied(PermissionDeniedResponse response) {
            Toast.makeText(PostFeedActivity.this, "没有存储空间权限,请打开权限后使用拍照功能",
                    Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * 申请存储权限后拍照
     */
    private void takePhoto() {

        // If a Dexter request is already in progress, the tap is ignored so a second permission
        // request is not started.
        if (!Dexter.isRequestOngoing()) {
            Dexter.checkPermission(takePhotoPermissionListener,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 调用系统相册进行照片选取
     */
    private void pickImages() {
        // Hands the adapter's live list, sentinel included, to the picker, which requires that
        // list to be an ArrayList at runtime; the result returns through onActivityResult with
        // PICK_IMAGE_REQ_CODE.
        ImagePickerManager.getInstance().getCurrentSDK()
                .jumpToPickImagesPage(this, (ArrayList<String>) mImageSelectedAdapter
                        .getDataSource());
    }

    /**
     * Protected, so subclasses can change how a prepared feed is sent.
     */
    protected void postFeed(FeedItem feed) {
        mPostPresenter.postNewFeed(feed);
    }

    /**
     * 开始发布后关闭页面
     */
    @Override
    public void startPostFeed() {
        // 关闭键盘
        hideInputMethod(mEditText);
        // Called by the presenter when posting begins; the screen closes without waiting for the
        // result.
        finish();
    }

    private void changeButtonStatus(final boolean isPhotoPickBtnSelected,
                                    final boolean isTopicBtnSelected) {
    }

    private void showTopicFragment() {
        // Shows the picker panel, hides the keyboard and displays the reused topic fragment, then
        // registers callbacks on both the fragment and the editor.
        mFragmentLatout.setVisibility(View.VISIBLE);
        hideInputMethod(mEditText);

        // topic列表
        if (mTopicFragment == null) {
            mTopicFragment = new TopicPickerFragment();
        }
        showFragment(mTopicFragment);

        mTopicFragment.addTopicListener(new TopicPickerResultListener<Topic>() {

            @Override
            public void onAdd(Topic topic) {
                // A topic that would reach the length limit only shows a toast, and the panel
                // stays open.
                boolean isCharsOverflow = isCharsOverflow(topic.name);
                if (isCharsOverflow) {
                    ToastMsg.showShortMsgByResName("umeng_comm_overflow_tips");
                } else {
                    // A topic already present in the editor's topic map is not inserted twice, but
                    // the keyboard still returns.
                    if (!mEditText.mTopicMap.containsValue(topic)) {
                        // 仅移除多余的"#"字符
                        removeChar('#');
                        List<Topic> topicList = new ArrayList<Topic>();
                        topicList.add(topic);
                        mEditText.insertTopics(topicList);
                        mSelecteTopics.add(topic);
                        startFadeOutAnimForTopicTipView();
                    }
                    showKeyboard();
                }
            }

            @Override
            public void onRemove(Topic topic) {
                mEditText.removeTopic(topic);
            }
        });

        // --------------------------EditText控件插入Topic回调事件---------------------------------
        mEditText.setTopicListener(new TopicPickerResultListener<Topic>() {

            // Fires when a topic is deleted from the editor: the topic is unchecked in the
            // fragment, and once no topics remain the tip animation restarts, except when
            // forwarding.
            @Override public void onAdd(Topic item) {
            }

            @Override public void onRemove(Topic item) {
                mTopicFragment.uncheckTopic(item);
                if (mEditText.mTopicMap.size() == 0 && !isForwardFeed) {
                    startAnimationForTopicTipView();
                }

            }
        });
    }

    /**
     * 显示已选中的图片列表
     */
    private void initSelectedImageAdapter() {
        // Seeds the list with the sentinel at index 0 so the grid starts with only the add cell;
        // the transparent selector hides the tap highlight.
        mImageSelectedAdapter = new ImageSelectedAdapter(this);
        mImageSelectedAdapter.getDataSource().add(0, "add_image_path_sample");
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setAdapter(mImageSelectedAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                String clickImgUrl = mImageSelectedAdapter.getItem(position);
                boolean isClickImgAdd = "add_image_path_sample"
                        .equals(clickImgUrl);

                if (isClickImgAdd) {
                    pickImages();
                }
            }

        });
    }


    /**
     * 显示位置选取dlg
     */
    private void showLocPickerDlg() {
        // Reuses one full-screen dialog and reloads it with the current location and candidates
        // each time.
        Log.d(PostFeedActivity.class.getSimpleName(), "-------showLocPickerDlg()------");
        if (locationPickerDialog == null) {
            locationPickerDialog = new LocationPickerDialog(this,
                    R.style.dialog_fullscreen);
        }

        locationPickerDialog.setOwnerActivity(this);
        locationPickerDialog.setupMyLocation(mLocation, mLocationItems);
        locationPickerDialog
                .setDataListener(new Listeners.SimpleFetchListener<LocationItem>() {

                    @Override
                    public void onComplete(LocationItem item) {
                        // A picked address with a description makes the layout VISIBLE and shows
                        // it; null or an empty description marks the layout INVISIBLE, so
                        // getLocationAddr later returns "".
                        if (item != null && !TextUtils.isEmpty(item.description) ) {
                            mLocationLayout.setVisibility(View.VISIBLE);
                            mLocationTv.setText(item.description);
                        } else {
                            // 选择取消时的回调
                            mLocationLayout.setVisibility(View.INVISIBLE);
                        }
                        // 无论点击的是取消还是选择地址都要切换回输入法
                        showKeyboard();
                    }
                });
        locationPickerDialog.show();
    }


    /**
     * 显示@好友dlg: the picked friend goes into the text as "@name" and into the friends of the feed.
     */
    private void showAtFriendsDialog() {
        if (atFriendDialog == null) {
            atFriendDialog = new AtFriendDialog(this, R.style.dialog_fullscreen);
        }
        atFriendDialog.setOwnerActivity(this);
        atFriendDialog.setDataListener(new Listeners.SimpleFetchListener<CommUser>() {

            @Override
            public void onComplete(CommUser friend) {
                // A friend whose name would reach the length limit only shows a toast, and one
                // already in mAtMap is skipped; the keyboard returns either way.
                if (isCharsOverflow(friend.name)) {
                    ToastMsg.showShortMsgByResName("umeng_comm_overflow_tips");
                } else if (!mEditText.mAtMap.containsValue(friend)) {
                    // 仅移除多余的"@"字符
                    removeChar('@');
                    String friendText = FeedViewRender.friendText(friend);
                    // Inserts at the selection start, or at the end when the selection is
                    // negative. If the cursor is at 5 and the friend text has 4 characters, the
                    // highlight covers 5 to 9 and mAtMap maps 5 to the friend.
                    int at = mEditText.getSelectionStart() >= 0 ? mEditText.getSelectionStart() : mEditText.length();
                    mEditText.getText().insert(at, friendText);
                    mEditText.getText().setSpan(new ForegroundColorSpan(FeedViewRender.HIGHLIGHT_COLOR), at,
                            at + friendText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEditText.mAtMap.put(at, friend);
                    mSelectFriends.add(friend);
                }
                showKeyboard();
            }
        });
        atFriendDialog.show();
    }


    @Override
    public void onPause() {
        // Hides the picker panel so it is not still open when the user returns.
        super.onPause();
        mFragmentLatout.setVisibility(View.GONE);
        MobclickAgent.onPageEnd("PostFeedActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Deletes the final character only when it matches, so a trigger character typed in the middle
     * of the text stays where it is; an empty editor is left alone.
     */
    private void removeChar(char toRemoveChar) {
        Editable editable = mEditText.getText();
        if (editable.length() > 0) {
            if (editable.charAt(editable.length() - 1) == toRemoveChar) {
                editable.delete(editable.length() - 1, editable.length());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches both presenters after the activity is destroyed; if the application's ref
        // watcher is non-null, the activity is also handed to it.
        mTakePhotoPresenter.detach();
        mPostPresenter.detach();
        if (mileMexApplication.getRefWatcher() != null) {
            mileMexApplication.getRefWatcher().watch(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty text is not saved, matching the isEmpty check in onRestoreInstanceState.
        String savedContent = mEditText.getText().toString();
        if (!TextUtils.isEmpty(savedContent)) {
            outState.putString(EDIT_CONTENT_KEY, savedContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are ignored, and super is called only for OK results. Each
        // handler checks its own request code, so one result can match at most one of them.
        if (resultCode == RESULT_OK) {
            onPickedImages(requestCode, intent);
            onTakedPhoto(requestCode);
            super.onActivityResult(requestCode, resultCode, intent);

        }
    }

    private void onPickedImages(int requestCode, Intent intent) {
        // Clears the current list, then loads the picker's returned paths; since the picker was
        // given the current selection, the returned list is treated as the whole new selection.
        if (requestCode == CodeUtils.PICK_IMAGE_REQ_CODE
                && intent != null
                && intent.getExtras() != null) {
            // 清空当前选择的图片列表数据
            mImageSelectedAdapter.getDataSource().clear();

            // 解析选择的图片列表
            List<String> selectedImages = ImagePickerManager.getInstance()
                    .getCurrentSDK()
                    .parsePickedImageList(intent);

            updateImageList(selectedImages);
        }
    }

    private void updateImageList(List<String> imagePaths) {
        // The sentinel is added before the list goes to the adapter, so fewer than nine paths
        // still leave an add cell.
        appendAddImageIfLessThanNine(imagePaths);

        mImageSelectedAdapter.updateListViewData(imagePaths);
    }

    protected void onTakedPhoto(int requestCode) {
        // Request code 123 marks a camera result: the saved image path comes from the photo
        // presenter and is appended after the sentinel is removed. With 8 images the new photo
        // makes 9 and no sentinel returns; with 9 already, a toast is shown and the photo is not
        // added.
        if (requestCode == 123) {
            String savedUri = mTakePhotoPresenter.updateImageToMediaLibrary();
            List<String> imageList = mImageSelectedAdapter.getDataSource();
            imageList.remove("add_image_path_sample");
            if (imageList.size() < 9) {
                imageList.add(savedUri);
                appendAddImageIfLessThanNine(imageList);
            } else {
                ToastMsg.showShortMsgByResName("umeng_comm_image_overflow");
            }
            mImageSelectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 只有图片小于九张时，才显示“加图片”按钮
     */
    private void appendAddImageIfLessThanNine(List<String> imagePaths) {
        // Always inserts at index 0, so the add cell comes first; with 8 paths the list becomes 9
        // entries, and with 9 paths it is left alone.
        if (imagePaths.size() < 9) {
            // 添加加号
            imagePaths.add(0, "add_image_path_sample");
        }
    }

    @Override
    public void canNotPostFeed() {
        // Puts back the sentinel that prepareFeed removed when posting is refused, so three images
        // give a count of 3 and the add cell returns.
        if (mImageSelectedAdapter.getCount() < 9) {
            mImageSelectedAdapter.addToFirst("add_image_path_sample");
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(PostFeedActivity.class.getSimpleName(), "onBackPressed()");
        if (mFragmentLatout.getVisibility() == View.VISIBLE) {
            Log.d(PostFeedActivity.class.getSimpleName(), "mFragmentLatout可见");
            mFragmentLatout.setVisibility(View.GONE);
        } else {
            CommonDialogUtil.getInstance().showMessage(PostFeedActivity.this, this, "确定取消发布吗?", "确定", "取消", 1);
        }
    }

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
}
