/*
 * Shows one community post as a header row above a scrolling list of its comments, and routes
 * like, comment, reply, share, delete and image taps to two presenters. onCreate reads the post
 * and flags from the arguments, initWidgets builds the header and list, and setupOthers fills them
 * through setFeedItemData. FeedDetailPresenter does the network work and answers through the MVP
 * view callbacks, which update the adapter and the counters; both sides read and change the shared
 * mFeedItem. Actions that need an account send a logged-out user to LoginActivity first, and a
 * login broadcast reloads the comments. The EventBus registration and the login receiver are
 * undone in onDestroy.
 */
package com.soltelor.milemex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.adapter.umeng.FeedCommentAdapter;
import com.soltelor.milemex.adapter.umeng.FeedGridImgAdapter;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dialog.FeedShareDialogUtil;
import com.soltelor.milemex.event.FeedCommentItemClickEvent;
import com.soltelor.milemex.listener.OnLoadListener;
import com.soltelor.milemex.model.ShareMenu;
import com.soltelor.milemex.ui.CommunityUserInfoActivity;
import com.soltelor.milemex.ui.FeedDtailActivity;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.mvpview.MvpCommentView;
import com.soltelor.milemex.ui.mvpview.MvpFeedDetailView;
import com.soltelor.milemex.ui.mvpview.MvpLikeView;
import com.soltelor.milemex.ui.presenter.imp.FeedContentPresenter;
import com.soltelor.milemex.ui.presenter.imp.FeedDetailPresenter;
import com.soltelor.milemex.util.CommunityUtil;
import com.soltelor.milemex.widget.NoTouchGridView;
import com.soltelor.milemex.widget.RecyclerRefreshLayout;
import com.soltelor.milemex.widget.wraprecyclerview.WrapRecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milemex.common.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.receiver.BaseBroadcastReceiver;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.TimeUtils;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.emoji.EmojiTextView;
import com.umeng.comm.ui.utils.BroadcastUtils;
import com.umeng.comm.ui.utils.FeedViewRender;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The generic arguments bind the base comment-input fragment to a comment-list result and to
 * FeedDetailPresenter, and the three view interfaces let createPresenters pass this one object as
 * every view the presenter reports to.
 */
public class FeedDetailFragment extends CommentEditFragment<List<Comment>, FeedDetailPresenter> implements MvpFeedDetailView, MvpCommentView, MvpLikeView, View.OnClickListener, AdapterView.OnItemClickListener {

    private RecyclerRefreshLayout refreshLayout;
    private WrapRecyclerView commondList;
    private FeedDtailActivity dtailActivity;
    private MileMexApplication mileMexApplication;

    private View feedDetailHeadView;

    private SimpleDraweeView createIcoView;
    private SimpleDraweeView feedImgView;
    private NoTouchGridView feedGridImgView;
    private TextView createNameView;
    private TextView createTimeView;
    private TextView deleteView;

    private EmojiTextView feedContentView;
    private TextView likeCountView;
    private TextView commondCountView;

    private ImageView likeCountIco;
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private ImageView shareIco;

    private FeedCommentAdapter feedCommentAdapter;

    private LoginReceiver mLoginReceiver;

    /**
     * Shared model for the whole screen: onCreate replaces it from the arguments, and
     * updateFeedItem, loadMoreComment and the like flow change it in place.
     */
    protected FeedItem mFeedItem;
    private FeedContentPresenter mContentPresenter;
    /**
     * Both are in pixels and are set once in onCreate; imgSize is the side of the square used for
     * a single-image post.
     */
    private int screenWidth,imgSize;
    /**
     * Boxed flags read from the arguments in onCreate, so they are non-null by the time onStart
     * unboxes them.
     */
    public Boolean mIsShowComment;
    public Boolean isScroll;


    /**
     * Builds the fragment that opens on a post, optionally with the comment box open and the list
     * scrolled to the comments.
     */
    public static FeedDetailFragment newFeedDetailFragment(FeedItem mFeedItem, boolean isShowComment) {
        FeedDetailFragment fragment = new FeedDetailFragment();
        // The feed item goes into the arguments with the two flags, so an instance the system
        // rebuilds after rotation or a process restore has it too.
        fragment.mFeedItem = mFeedItem;
        Bundle bundle = new Bundle();
        bundle.putParcelable("feed", mFeedItem);
        bundle.putBoolean("show_input", isShowComment);
        // is_scroll takes the same value as show_input, so the two flags always match for
        // fragments made here.
        bundle.putBoolean("is_scroll", isShowComment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // FeedDtailActivity, which onClick later needs for deleting the post.
        dtailActivity = (FeedDtailActivity) getActivity();
        mileMexApplication= (MileMexApplication) getActivity().getApplicationContext();
        screenWidth=mileMexApplication.getScreenWidth();
        // Two thirds of the screen width less 48 dp, using integer maths; for example a 1080 px
        // screen at density 3 gives (1080 - 144) * 2 / 3 = 624 px.
        imgSize=((screenWidth-ScreenUtils.dip2px(getContext(),48))*2)/3;
        // Needed for onEventMainThread to receive comment-row clicks; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
        mContentPresenter = new FeedContentPresenter();
        // Gives the image-browser presenter a context; onDetach detaches it again.
        mContentPresenter.attach(getContext());
        // Replaces the instance set by the factory with the parcelled copy, so a recreated
        // fragment and a new one behave the same.
        mFeedItem = getArguments().getParcelable("feed");
        mIsShowComment= getArguments().getBoolean("show_input");
        isScroll=getArguments().getBoolean("is_scroll");
        Log.d(FeedDetailFragment.class.getSimpleName(), "onCreate()-------isScroll:"+isScroll);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When opened for commenting, shows the input box and, after 300 ms, scrolls past the
        // header to the first comment; the delay gives the list time to lay out first.
        if (mIsShowComment){
            if (mIsShowComment) {
                showCommentLayout();
            }
            feedContentView.postDelayed(new Runnable() {
              @Override
              public void run() {
                      executeScroll();
              }
               }, 300);
            }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd must use the same page name for the analytics page to be timed
        // as a pair.
        MobclickAgent.onPageStart("FeedDetailFragmentScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedDetailFragmentScreen"); //统计页面
    }


    private void executeScroll(){
        // Position 0 is the header added in initRefreshLayout, so 1 is the first comment.
        commondList.smoothScrollToPosition(1);
    }
    @Override
    public void onDestroy() {
        // Undoes the registration made in initWidgets.
        getActivity().unregisterReceiver(mLoginReceiver);
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // When the application provides a reference watcher, it is handed this fragment once
        // destroyed so that a lingering reference can be reported.
        if (mileMexApplication.getRefWatcher()!=null){
            mileMexApplication.getRefWatcher().watch(this);
        }


    }

    @Override
    protected void initWidgets() {
        // The order matters: initHeadView finds the header views that initActionsView wires up,
        // and initRefreshLayout then adds that header to the list.
        super.initWidgets();
        initHeadView();
        initActionsView();
        initRefreshLayout(feedDetailHeadView);

        mLoginReceiver = new LoginReceiver();
        // The action string must match the one LoginReceiver checks for.
        getActivity().registerReceiver(mLoginReceiver, new IntentFilter("umeng.community.login.success"));
    }

    @Override
    protected void setupOthers() {
        setFeedItemData(mFeedItem);
    }

    private void setFeedItemData(FeedItem feedItem) {
        // A post with a null or empty id is not drawn, so the header and the comment list stay
        // empty.
        if (TextUtils.isEmpty(feedItem.id)) return;
        setHeadView(feedItem);
        initCommentListView(feedItem);
    }



    private void setHeadView(FeedItem feedItem) {

        // Reads mFeedItem rather than the parameter; the two are the same object when called from
        // setFeedItemData(mFeedItem).
        Uri createIcoUri = Uri.parse(mFeedItem.creator.iconUrl);
        createIcoView.setImageURI(createIcoUri);
        // Inserts a middle dot at the centre of the creator name, so "abcde" (size 5, split at 2)
        // shows as "ab·cde" and an empty name shows only the dot.
        int size=feedItem.creator.name.length();
        String before=feedItem.creator.name.substring(0,size/2);
        String after=feedItem.creator.name.substring(size/2);
        createNameView.setText(before+"·"+after);

        // publishTime holds epoch milliseconds as text; Long.parseLong throws
        // NumberFormatException if it is not numeric.
        Date date = new Date(Long.parseLong(mFeedItem.publishTime));
        createTimeView.setText(TimeUtils.format(date));
        CommUser mUser = CommConfig.getConfig().loginedUser;
        // Only the post's creator, while logged in, sees and can use the delete button.
        if (mUser != null && mUser.id.equals(feedItem.creator.id)) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(this);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        //设置文字
        FeedViewRender.parseTopicsAndFriends(feedContentView, mFeedItem);
        //设置图片
        if (mFeedItem.getImages()!=null&&mFeedItem.getImages().size()>0) {
            // A single image is drawn as one square view; two or more go into the grid, and none
            // hides both.
            if (mFeedItem.getImages().size() == 1) {


                RelativeLayout.LayoutParams imgParam= (RelativeLayout.LayoutParams) feedImgView.getLayoutParams();
                // Width and height both take imgSize, so the single image is always square.
                imgParam.width=imgSize;
                imgParam.height=imgSize;
                feedImgView.setLayoutParams(imgParam);

                Uri feedImgUri = Uri.parse(mFeedItem.getImages().get(0).middleImageUrl);
                // Auto-rotation makes Fresco apply the image's EXIF orientation; passing the old
                // controller lets Fresco reuse it rather than start from scratch.
                ImageRequest request= ImageRequestBuilder.newBuilderWithSource(feedImgUri)
                        .setAutoRotateEnabled(true)
                        .build();
                DraweeController draweeController= Fresco.newDraweeControllerBuilder().setImageRequest(request).
                        setOldController(feedImgView.getController())
                        .build();

                feedImgView.setController(draweeController);

                feedImgView.setVisibility(View.VISIBLE);
                feedGridImgView.setVisibility(View.GONE);
            } else {
                feedImgView.setVisibility(View.GONE);
                feedGridImgView.setVisibility(View.VISIBLE);
                // The grid adapter shares the content presenter, which is also what opens the
                // image browser from onItemClick.
                feedGridImgView.setAdapter(new FeedGridImgAdapter(getContext(),mContentPresenter,mFeedItem.getImages()));
            }
        } else {
            feedImgView.setVisibility(View.GONE);
            feedGridImgView.setVisibility(View.GONE);
        }

        likeCountView.setText(String.valueOf(mFeedItem.likeCount));
        commondCountView.setText(String.valueOf(mFeedItem.commentCount));
    }



    private void initCommentListView(FeedItem feedItem) {
        // Each call builds a new adapter, so updateFeedItem replaces the whole comment list rather
        // than merging into it.
        feedCommentAdapter = new FeedCommentAdapter(getActivity(), mPresenter);
        feedCommentAdapter.addDatasOnly(feedItem.comments);
        commondList.setAdapter(feedCommentAdapter);
        // While the comment box is open, a touch on the list closes it and is consumed, so that
        // touch does not scroll; once the box is hidden, touches pass through again.
        commondList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (mCommentLayout.getVisibility() == View.VISIBLE) {
                    hideCommentLayout();
                    consumed = true;
                }
                return consumed;
            }
        });

    }

    private void initHeadView() {
        // RecyclerView layout params are needed because the header becomes a row of the list, and
        // its width is forced to the full screen width.
        RecyclerView.LayoutParams layoutParams=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.width= ScreenUtils.getScreenWidth(getContext());
        // Inflating with a null parent drops the layout params from the XML root, which is why
        // they are set by hand on the next line.
        feedDetailHeadView = LayoutInflater.from(getContext()).inflate(R.layout.activity_feed_detail_head_layout, null);
        feedDetailHeadView.setLayoutParams(layoutParams);
        createIcoView = (SimpleDraweeView) feedDetailHeadView.findViewById(R.id.feed_create_ico);
        feedImgView = (SimpleDraweeView) feedDetailHeadView.findViewById(R.id.feed_img);
        feedGridImgView = (NoTouchGridView) feedDetailHeadView.findViewById(R.id.feed_grid_img);

        createNameView = (TextView) feedDetailHeadView.findViewById(R.id.feed_user_name);
        createTimeView = (TextView) feedDetailHeadView.findViewById(R.id.feed_time_view);
        deleteView = (TextView) feedDetailHeadView.findViewById(R.id.feed_delete_btn);

        likeCountView = (TextView) feedDetailHeadView.findViewById(R.id.feed_like_count);
        commondCountView = (TextView) feedDetailHeadView.findViewById(R.id.feed_commond_count);
        feedContentView = (EmojiTextView) feedDetailHeadView.findViewById(R.id.feed_msg);
        likeCountIco = (ImageView) feedDetailHeadView.findViewById(R.id.feed_like_ico);
        likeLayout = (LinearLayout) feedDetailHeadView.findViewById(R.id.feed_like_layout);
        commentLayout = (LinearLayout) feedDetailHeadView.findViewById(R.id.feed_comment_layout);
        shareIco = (ImageView) feedDetailHeadView.findViewById(R.id.share_ico);


    }

    private void initActionsView() {
        createIcoView.setOnClickListener(this);
        feedImgView.setOnClickListener(this);
        feedGridImgView.setOnItemClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareIco.setOnClickListener(this);
        setupLikeView(mFeedItem.isLiked);

    }

    private void initRefreshLayout(View headerView) {
        // mRootView comes from the base fragment, which has inflated getFragmentLayout by this
        // point.
        refreshLayout = (RecyclerRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.accent);
        refreshLayout.setRefreshing(false);
        // Pull-to-refresh is switched off, while the load listener below still asks for more
        // comments when the user reaches the end of the list.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPresenter.loadDataFromServer();
            }
        });
        refreshLayout.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                mPresenter.loadMoreComments();
            }
        });
        commondList = (WrapRecyclerView) mRootView.findViewById(R.id.commond_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commondList.setLayoutManager(layoutManager);
        // The header is added before any adapter is set; the adapter is attached later in
        // initCommentListView.
        commondList.addHeaderView(headerView);
        refreshLayout.setmRecyclerView(commondList);
    }

    private void setCommentCount(int count) {
        commondCountView.setText(String.valueOf(count));
    }

    /**
     * A negative like count is shown as 0, and the filled icon is used only when the post is liked
     * and its count is above zero.
     */
    private void setupLikeView(boolean isLike) {
        if (mFeedItem.likeCount<0){
            likeCountView.setText(String.valueOf(0));
        }else{
            likeCountView.setText(String.valueOf(mFeedItem.likeCount));
        }

        if (isLike && mFeedItem.likeCount > 0) {
            likeCountIco.setImageResource(R.drawable.community_dianzan2);
        } else {
            likeCountIco.setImageResource(R.drawable.community_dianzan);
        }
    }

    private void initLikeUserLayout(String msg) {
    }

    /**
     * The argument is not used; the count is read from mFeedItem, and a negative value is set to 0
     * in the model before it is shown.
     */
    private void setLikeCount(int count) {
        if (mFeedItem.likeCount<0){
            mFeedItem.likeCount=0;
        }
        likeCountView.setText(mFeedItem.likeCount + "");
    }

    public void updateFeedItem(FeedItem feedItem) {
        // When both items exist, fields are copied into the current object so every holder of that
        // reference, such as the presenter built in createPresenters, sees the new values; id,
        // creator, comments and extraData are kept. The view is then redrawn from the merged item.
        if (mFeedItem != null && feedItem != null) {
            //更新FeedItem数据
            mFeedItem.title = feedItem.title;
            mFeedItem.text = feedItem.text;
            mFeedItem.publishTime = feedItem.publishTime;
            mFeedItem.likeCount = feedItem.likeCount;
            mFeedItem.commentCount = feedItem.commentCount;
            mFeedItem.forwardCount = feedItem.forwardCount;
            mFeedItem.imageUrls = feedItem.imageUrls;
            mFeedItem.category = feedItem.category;
            mFeedItem.isRecommended = feedItem.isRecommended;
            mFeedItem.isLiked = feedItem.isLiked;
        } else {
            mFeedItem = feedItem;
        }
        setFeedItemData(mFeedItem);
    }

    @Override
    protected FeedDetailPresenter createPresenters() {
        // The same fragment serves as the feed-detail, comment and like view.
        return new FeedDetailPresenter(this,this,this, mFeedItem);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_feed_detail_layout;
    }

    private int getCommentPosition(String commentId) {
        // Linear search by id over the model's comment list, returning the index of the first
        // match or -1 when none matches.
        int res = -1;
        List<Comment> feedComments = mFeedItem.comments;
        for (int i = 0, size = feedComments.size(); i < size; i++) {
            Comment item = feedComments.get(i);
            if (commentId.equals(item.id)) {
                return i;
            }
        }
        return res;
    }


    /**
     * Runs on the main thread because it opens the comment box and changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FeedCommentItemClickEvent msg) {
        int type = msg.getType();
        final int position = msg.getPosition();
        switch (type) {
            // Type 1 is the reply action; any other type is ignored.
            case 1:// 回复事件
                // 检查是否已经登录，如果未登录，则会调用登录授权
                if (!mileMexApplication.isLogin()){
                    Intent intent=new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Second login check through the community SDK; the reply box opens only when it
                // reports code 0, using the comment at the event's adapter position.
                CommunityUtil.checkLoginAndFireCallback(getContext(), new LoginListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int code, CommUser info) {
                        if (code == 0) {
                            Comment comment = feedCommentAdapter.getItem(position);
                            showCommentLayout(position, comment);
                        }

                    }
                });


                break;
            default:
                break;
        }
    }

    @Override
    public void loadMoreComment(List<Comment> result) {
        // Comments already in the adapter are removed from result first, which relies on Comment
        // equality and changes the list the caller passed in. Only the new ones reach the adapter
        // and mFeedItem.comments.
        refreshLayout.setLoading(false);
        result.removeAll(feedCommentAdapter.getDataSource());
        feedCommentAdapter.addData(result);
        //同时跟新FeedItem的数据
        mFeedItem.comments.addAll(result);
    }

    @Override
    public void postCommentSuccess(Comment comment, CommUser replyUser) {
        // Clears the reply target so the next comment goes to the post itself; the new comment
        // goes to the top of the list and the input box is emptied.
        mReplyCommentId = "";
        mReplyUser = null;
        if (feedCommentAdapter != null) {
            comment.replyUser = replyUser;
            feedCommentAdapter.addToFirst(comment);
            setCommentCount(mFeedItem.commentCount);
            mCommentEditText.setText("");
            mCommentEditText.setHint("");
        }
    }

    @Override
    public void updateCommentView() {
        // Refreshes the list from the model, then opens a reply box if a comment id is waiting in
        // extraData.
        feedCommentAdapter.updateListViewData(mFeedItem.comments);
        feedCommentAdapter.updateListViewData(mFeedItem.comments);
        showCommentLayoutWitdCommentId();
    }

    /**
     * 调出评论框
     */
    private void showCommentLayoutWitdCommentId() {
        // The comment_id entry is removed only once its comment is found, so it triggers the reply
        // box at most once. Replying to one's own comment gives a toast instead of opening the
        // box.
        if (mFeedItem.extraData.containsKey("comment_id")) {
            String commentId = mFeedItem.extraData.getString("comment_id");
            if (!TextUtils.isEmpty(commentId)) {
                int position = getCommentPosition(commentId);
                if (position >= 0) {
                    mFeedItem.extraData.remove("comment_id");
                    Comment comment = feedCommentAdapter.getItem(position);
                    CommUser loginedUser = CommConfig.getConfig().loginedUser;
                    if (loginedUser != null && comment.creator.id.equals(loginedUser.id)) {
                        ToastMsg.showShortMsgByResName("umeng_comm_do_not_reply_yourself");
                    } else {
                        showCommentLayout(position, comment);
                    }
                }
            }
        }
    }

    @Override
    public void onCommentDeleted(Comment commentItem) {
        // After the comment leaves the list and the counter, the updated post is broadcast so
        // other screens can refresh it.
        feedCommentAdapter.removeItem(commentItem);
        setCommentCount(mFeedItem.commentCount);
        BroadcastUtils.sendFeedUpdateBroadcast(getActivity(), mFeedItem);
    }

    @Override
    public void showCommentLayout(int realPosition, Comment comment) {
        String hintString = getReplyPrefix(comment.creator);
        mReplyUser = comment.creator;
        mReplyCommentId = comment.id;
        mCommentEditText.setHint(hintString);
        commondList.smoothScrollToPosition(realPosition + 1);
        showCommentLayout();
    }

    @Override
    protected void showCommentLayout() {
        super.showCommentLayout();
    }

    private String getReplyPrefix(CommUser user) {
        String replyPrefix;
        // With no user the hint is empty.
        if (user == null) {
            replyPrefix = "";
        } else {
            String reply = ResFinder.getString("umeng_comm_reply");
            String colon = ResFinder.getString("umeng_comm_colon");
            replyPrefix = reply + user.name + colon;
        }
        return replyPrefix;
    }

    @Override
    protected void hideCommentLayout() {
        super.hideCommentLayout();
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {
        // Stops both the load-more and the refresh indicators.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);

    }

    @Override
    public void fetchLikesComplete(String errMsg) {
        initLikeUserLayout(errMsg);
    }

    @Override
    public void fetchCommentsComplete() {
        feedCommentAdapter.updateListViewData(mFeedItem.comments);
    }

    @Override
    public void like(boolean isLike) {
        // Turns the like button back on after the click flow disabled it while the request was
        // pending.
        likeLayout.setClickable(true);
        setupLikeView(isLike);
    }

    @Override
    public void updateLikeView(String errMsg) {
        initLikeUserLayout(errMsg);
        setLikeCount(mFeedItem.likeCount);
    }

    @Override
    public void likeClick(int action) {
    }


    @Override
    protected void postComment(String content) {
        // A null reply user and empty comment id make this a top-level comment on the post.
        mPresenter.postComment(content, mReplyUser, mReplyCommentId);
    }




    private void updateForwarCount(FeedItem msg, int amount) {
        // Only a post with a source feed id, that is a forward, changes this post's forward count,
        // by +1 or -1.
        if (!TextUtils.isEmpty(msg.sourceFeedId)) {
            mFeedItem.forwardCount = mFeedItem.forwardCount + amount;
        }
    }

    /**
     * Maps broadcast types to forward-count changes: a new post adds 1 and a deleted post takes 1
     * away.
     */
    private BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver() {

        @Override
        public void onReceiveFeed(Intent intent) {
            FeedItem feed = getFeed(intent);
            if (feed != null) {
                BroadcastUtils.BROADCAST_TYPE type = getType(intent);
                if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type) {
                    updateForwarCount(feed, 1);
                } else if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_DELETE == type) {
                    updateForwarCount(feed, -1);
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The base class gets the click first so it can handle its own input views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.feed_create_ico:
                // Opens the creator's profile, passing the user under the "user" extra.
                CommUser commUser= mFeedItem.creator;
                Intent intent=new Intent(getContext(),CommunityUserInfoActivity.class);
                intent.putExtra("user",commUser);
                startActivity(intent);
                break;
            case R.id.feed_delete_btn:
                // Deleting the post is left to the host activity.
                dtailActivity.deleteFeed();
                break;
            case R.id.feed_img:
                // Index 0 suits the single-image view; grid taps pass their own position in
                // onItemClick.
                mContentPresenter.jumpToImageBrowser(mFeedItem.getImages(), 0);
                break;
            case R.id.share_ico:
                clickAnima(shareIco);
                // The dialog is given this fragment as its click listener, so its menu items come
                // back here as share_menu_item.
                FeedShareDialogUtil.getInstance().showShareDialog(getContext(),this);
                break;
            case R.id.feed_comment_layout:
                // 检查是否已经登录，如果未登录，则会调用登录授权
                if (!mileMexApplication.isLogin()){
                    Intent loginIntent=new Intent(getContext(), LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                CommunityUtil.checkLoginAndFireCallback(getContext(), new LoginListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int code, CommUser info) {
                        if (code == 0) {
                            // Clearing the reply target makes the box post a top-level comment
                            // rather than a reply.
                            mReplyUser = null;
                            mReplyCommentId = "";
                            showCommentLayout();
                        }

                    }
                });
                break;
            case R.id.feed_like_layout:
                // 检查是否已经登录，如果未登录，则会调用登录授权
                if (!mileMexApplication.isLogin()){
                    Intent loginIntent=new Intent(getContext(), LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                CommunityUtil.checkLoginAndFireCallback(getContext(), new LoginListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int code, CommUser info) {
                        if (code==0){
                            // The icon and count change at once, before the server answers, and
                            // the button stays disabled until like() runs. For example, with
                            // likeCount 5 a liked post shows 4 and is unliked, an unliked post
                            // shows 6 and is liked, and a liked post at 0 stays at 0.
                            likeLayout.setClickable(false);
                            // The presenter is handed the current item so its like request and its
                            // callbacks work on the same object.
                            mPresenter.setFeedItem(mFeedItem);
                            if (mFeedItem.isLiked){
                                likeCountIco.setImageResource(R.drawable.community_dianzan1);
                                int num=mFeedItem.likeCount-1;
                                if (num<0){
                                    num=0;
                                }
                                likeCountView.setText(String.valueOf(num));
                                mPresenter.postUnlike(mFeedItem.id);
                            }else{
                                likeCountIco.setImageResource(R.drawable.community_dianzan2);
                                likeCountView.setText(String.valueOf(mFeedItem.likeCount+1));
                                mPresenter.postLike(mFeedItem.id);
                            }

                        }
                    }
                });
                break;
            case R.id.share_menu_item:
                FeedShareDialogUtil.getInstance().dismiss();
                // The share dialog puts the chosen ShareMenu on the view's tag under this key.
                ShareMenu shareMenu= (ShareMenu) v.getTag(R.id.detail_node_click_position);
                mPresenter.oneKeyShare(shareMenu);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mContentPresenter.jumpToImageBrowser(mFeedItem.getImages(), position);
    }

    @Override
    public void onDetach() {
        // The null check covers a detach that happens before onCreate has built the presenter.
        if (mContentPresenter != null) {
            mContentPresenter.detach();
        }
        super.onDetach();
    }

    /**
     * Reloads the comments after a successful login so the list is fetched again for the logged-in
     * user.
     */
    private class LoginReceiver extends BaseBroadcastReceiver {

        @Override
        protected void onReceiveIntent(Context context, Intent intent) {
            if ("umeng.community.login.success".equals(intent.getAction())) {
                mPresenter.loadCommentFromServer();
            }
        }
    }

    private void clickAnima(View view){
        // Grows the view to 110% from its top-left corner over 100 ms; with no fill-after it snaps
        // back to normal size at the end.
        ScaleAnimation scaleAnimation=new ScaleAnimation(1,(float)(1.1),1,(float)(1.1));
        scaleAnimation.setDuration(100);
        view.startAnimation(scaleAnimation);
    }
}
