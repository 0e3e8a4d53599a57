/*
 * Holds the views of one feed comment row, each found once by id: the author's Fresco avatar,
 * name, comment body, creation time and a reply button. The body is cast to
 * TextViewFixTouchConsume from the Umeng community UI, so the layout must declare that class, or
 * the cast throws ClassCastException.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.comm.ui.widgets.TextViewFixTouchConsume;

public class FeedCommentVH extends RecyclerView.ViewHolder {

    public SimpleDraweeView createIco;
    public TextView createName;
    public TextViewFixTouchConsume commentcontent;
    public TextView createTime;
    public TextView replyBtn;

    public FeedCommentVH(View itemView) {
        super(itemView);
        createIco = (SimpleDraweeView) itemView.findViewById(R.id.create_user_ico);
        createName = (TextView) itemView.findViewById(R.id.create_user_name);
        commentcontent = (TextViewFixTouchConsume) itemView.findViewById(R.id.comment_content);
        createTime = (TextView) itemView.findViewById(R.id.create_time);
        replyBtn = (TextView) itemView.findViewById(R.id.reply_btn);
    }
}
