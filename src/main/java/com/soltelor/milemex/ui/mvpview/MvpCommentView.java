package com.soltelor.milemex.ui.mvpview;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;

import java.util.List;

/**
 * Comment列表的公共接口
 *
 */
public interface MvpCommentView extends MvpBaseRefreshView {
    /**
     * 加载更多评论后更新列表
     */
    void loadMoreComment(List<Comment> comments);

    /**
     * 为comment正在回复时的情景显示
     */
    void showCommentLayout(int type, Comment comment);

    /**
     * 成功发布了Comment后，更新列表的结果
     */
    void postCommentSuccess(Comment comment, CommUser user);

    /**
     * 更新评论时的相关UI控制
     */
    void updateCommentView();

    /**
     * 评论已成功删除
     */
    void onCommentDeleted(Comment comment);

}
