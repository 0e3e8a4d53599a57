/*
 * Backs a RecyclerView list of comments on a feed. Each row shows the creator's avatar, a name
 * split by a middle dot, the comment text and its time, and adds a reply prefix when the comment
 * answers another user. Clicks on the row, the avatar and the reply button all arrive at the one
 * onClick, which finds the row through the position stored as a view tag during binding. A row
 * click on the logged-in user's own comment opens a confirm dialog with this adapter as its
 * listener. The confirm button then deletes through the presenter and removes the row kept in
 * selectPosition. Every list change is notified through wrapAdapter when one is set, otherwise on
 * this adapter.
 */
package com.soltelor.milemex.adapter.umeng;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.milemex.adapter.BaseWrapAdapter;
import com.soltelor.milemex.adapter.viewholder.FeedCommentVH;
import com.soltelor.milemex.dialog.CommonDialogUtil;
import com.soltelor.milemex.event.FeedCommentItemClickEvent;
import com.soltelor.milemex.ui.CommunityUserInfoActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.ui.presenter.imp.FeedDetailPresenter;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.TimeUtils;
import com.umeng.comm.ui.utils.FeedViewRender;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Feed评论列表适配器
 */
public class FeedCommentAdapter extends BaseWrapAdapter<FeedCommentVH> implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Rows in display order. Positions stored in view tags index into this list, so a stored
     * position only matches its row until the list changes and is rebound.
     */
    private List<Comment> comments = new ArrayList<>();
    private FeedDetailPresenter mPresenter;


    /**
     * 专为回复评论时使用的来替换评论
     */
    private String mReplyText;

    /**
     * Separator placed after the replied user's name in the prefix, loaded once from resources by
     * the constructor.
     */
    private String mColon;

    /**
     * Position of the row whose delete dialog is open. It is set by the row click and read again
     * when the dialog's confirm button calls back into onClick, since that click carries no
     * position of its own.
     */
    private int selectPosition;

    /**
     * Loads the reply word and the colon once, so binding a row only has to concatenate strings.
     */
    public FeedCommentAdapter(Context context, FeedDetailPresenter presenter) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mPresenter = presenter;
        this.mColon = ResFinder.getString("umeng_comm_colon");
        this.mReplyText = ResFinder.getString("umeng_comm_reply");
    }

    @Override
    public FeedCommentVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = inflater.inflate(R.layout.activity_feed_detail_comment_item_layout, null);
        return new FeedCommentVH(itemview);
    }

    @Override
    public void onBindViewHolder(FeedCommentVH holder, int position) {
        Comment comment = comments.get(position);
        // The same tag key holds the position on the row, the avatar and the reply button, so each
        // click can look up its comment in onClick.
        holder.itemView.setTag(R.id.usercenter_carlist_click, position);
        holder.itemView.setOnClickListener(this);
        holder.createIco.setTag(R.id.usercenter_carlist_click, position);
        holder.createIco.setOnClickListener(this);
        Uri creatorIcoUri = Uri.parse(comment.creator.iconUrl);
        holder.createIco.setImageURI(creatorIcoUri);
        // Splits the name at half its length and joins the halves with a middle dot. For example,
        // 'abcde' has size 5, 5/2 is 2, and the result is 'ab·cde'; an empty name gives just '·'.
        int size = comment.creator.name.length();
        String before = comment.creator.name.substring(0, (size / 2));
        String after = comment.creator.name.substring((size / 2));
        holder.createName.setText(before + "·" + after);
        renderCommentText(holder.commentcontent, comment);
        holder.createTime.setText(TimeUtils.format(comment.createTime));
        holder.replyBtn.setTag(R.id.usercenter_carlist_click, position);
        holder.replyBtn.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * 设置评论的文本
     * 若是回复某人的评论，则设置回复人到评论前面
     */
    private void renderCommentText(TextView commentView, Comment comment) {
        String prefix = prepareCommentPrefix(comment);
        commentView.setText(prefix + comment.text);
        // 渲染@好友
        FeedViewRender.renderFriendText(mContext, commentView, prepareRelativeUsers(comment));
    }

    /**
     * 准备需要渲染的相关用户：评论者自己以及被回复的人
     *
     * 暂时对评论的@不做处理
     */
    private List<CommUser> prepareRelativeUsers(Comment comment) {
        // The creator always comes first. The reply user is added only when isReplyCommemt accepts
        // it, so a reply user without a name is not passed for rendering.
        List<CommUser> users = new ArrayList<CommUser>();
        // 设置评论者自己
        users.add(comment.creator);

        // 设置回复的那个人
        if (isReplyCommemt(comment)) {
            users.add(comment.replyUser);
        }
        return users;
    }

    /**
     * 准备评论的前缀
     * 若是回复评论，则前缀为"回复abc:"，否则为空字符串
     */
    private String prepareCommentPrefix(Comment comment) {
        String prefix = "";
        if (isReplyCommemt(comment)) {
            // Uses the same check as prepareRelativeUsers, so the text prefix and the list of
            // rendered users always agree on whether this is a reply.
            prefix += mReplyText + comment.replyUser.name + mColon;
        }
        return prefix;
    }

    /**
     * 判断评论是否是回复评论
     */
    private boolean isReplyCommemt(Comment comment) {
        // A reply user whose name is null or empty counts as no reply: no prefix is shown and that
        // user is not rendered.
        return comment.replyUser != null && !TextUtils.isEmpty(comment.replyUser.name);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The row, avatar and reply button come from bound
        // rows; the dialog centre button comes back from the delete dialog, which was given this
        // adapter as its listener.
        switch (v.getId()) {
            case R.id.feed_comment_item:
                selectPosition = (int) (v.getTag(R.id.usercenter_carlist_click));
                Comment comment = comments.get(selectPosition);
                CommUser loginInUser = CommConfig.getConfig().loginedUser;
                // Only the logged-in user's own comments can be deleted. With nobody logged in, or
                // with another creator, a row click does nothing.
                if (loginInUser != null && comment.creator.id.equals(loginInUser.id)) {
                    CommonDialogUtil.getInstance().showMessage(mContext, this, "确认删除这条评论？", "确定",1);

                }

                break;
            case R.id.create_user_ico:
                int itemPosition = (int) (v.getTag(R.id.usercenter_carlist_click));
                Intent intent = gotoUserInfoActivity(itemPosition);
                mContext.startActivity(intent);
                break;
            case R.id.reply_btn:
                int ItemPosition = (int) (v.getTag(R.id.usercenter_carlist_click));
                // A reply is not handled here. The position is posted as an event, and whatever
                // subscribes to FeedCommentItemClickEvent reacts to it.
                EventBus.getDefault().post(new FeedCommentItemClickEvent(ItemPosition, 1));
                break;
            case R.id.dialog_center_btn:
                CommonDialogUtil.getInstance().dismiss();
                // The comment is read before it is removed so that the presenter receives the
                // right object. selectPosition must still point to the row chosen when the dialog
                // opened.
                Comment toBeDeleteComment = comments.get(selectPosition);
                mPresenter.deleteComment(toBeDeleteComment);
                // Both branches remove the same row; they differ only in which adapter sends the
                // notification.
                if (wrapAdapter != null) {
                    comments.remove(selectPosition);
                    wrapAdapter.notifyDataSetChanged();
                } else {
                    comments.remove(selectPosition);
                    notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds an intent for CommunityUserInfoActivity that carries the row's creator CommUser under
     * the 'user' extra.
     */
    private Intent gotoUserInfoActivity(int position) {
        Comment comment = comments.get(position);
        CommUser commUser = comment.creator;
        Intent intent = new Intent(mContext, CommunityUserInfoActivity.class);
        intent.putExtra("user", commUser);
        return intent;
    }

    /**
     * 获取某一项，越界时返回null
     *
     * @param t
     */
    public Comment getItem(int t) {
        // Any position at or beyond the size returns null; for example, index 3 on a 3-item list
        // gives null.
        return t < comments.size() ? comments.get(t) : null;
    }

    /**
     * 删除某一项
     *
     * @param t
     */
    public void removeItem(Comment t) {
        if (t != null) {
            // Removes the first comment equal to the argument. If no comment matches, the list
            // stays the same but a refresh is still sent.
            comments.remove(t);
            if (wrapAdapter != null) {
                // 在adapter设置了wrapAdapter之后，所有adapter的数据改变都必须通过wrapAdapter去修改，这样才能正确显示底部刷新等ItemType
                wrapAdapter.notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 增加数据到第一个位置
     *
     * @param t
     */
    public void addToFirst(Comment t) {
        comments.add(0, t);
        if (wrapAdapter != null) {
            // 在adapter设置了wrapAdapter之后，所有adapter的数据改变都必须通过wrapAdapter去修改，这样才能正确显示底部刷新等ItemType
            wrapAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 添加数据到最后面
     *
     * @param lists
     */
    public void addData(List<Comment> lists) {
        // A null or empty input changes nothing and sends no notification.
        if (!CommonUtils.isListEmpty(lists)) {
            comments.addAll(lists);
            if (wrapAdapter != null) {
                // 在adapter设置了wrapAdapter之后，所有adapter的数据改变都必须通过wrapAdapter去修改，这样才能正确显示底部刷新等ItemType
                wrapAdapter.notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新listview数据
     *
     * @param lists
     */
    public void updateListViewData(List<Comment> lists) {
        // The list is always cleared first, and the change is notified even when a null or empty
        // argument leaves it empty.
        comments.clear();
        if (!CommonUtils.isListEmpty(lists)) {
            comments.addAll(lists);
        }
        Log.d("", "updating listview");
        if (wrapAdapter != null) {
            // 在adapter设置了wrapAdapter之后，所有adapter的数据改变都必须通过wrapAdapter去修改，这样才能正确显示底部刷新等ItemType
            wrapAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
        Log.d("", "updated listview");
    }

    /**
     * 获取数据源
     */
    public List<Comment> getDataSource() {
        // Returns the live list, so changes made through it show only after one of the notifying
        // methods runs.
        return comments;
    }

    /**
     * add data only, not notifyDataSetChanged
     */
    public void addDatasOnly(List<Comment> newDatas) {
        // The caller must refresh through wrapAdapter or notifyDataSetChanged before the new rows
        // appear.
        comments.addAll(newDatas);
    }

}
