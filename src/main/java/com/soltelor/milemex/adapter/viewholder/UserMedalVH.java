/*
 * Holds a two-sided row: a background layout, a drawee image and a name on each side, plus two
 * extra text views. Every view is found once by id.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserMedalVH extends RecyclerView.ViewHolder {
    public RelativeLayout leftPartBg;
    public RelativeLayout rightPartBg;
    public SimpleDraweeView leftMedalImg;
    public TextView leftMedalName;
    public SimpleDraweeView rightMedalImg;
    public TextView rightMedalName;
    public TextView paceExt1;
    public TextView paceExt2;


    public UserMedalVH(View itemView) {
        super(itemView);

        // The backgrounds are cast to RelativeLayout, so left_bg_view and right_bg_view must be
        // RelativeLayouts in the layout or the constructor throws ClassCastException.
        leftPartBg = (RelativeLayout) itemView.findViewById(R.id.left_bg_view);
        rightPartBg = (RelativeLayout) itemView.findViewById(R.id.right_bg_view);

        leftMedalImg = (SimpleDraweeView) itemView.findViewById(R.id.left_medal_img);
        leftMedalName = (TextView) itemView.findViewById(R.id.left_medal_name);
        rightMedalImg = (SimpleDraweeView) itemView.findViewById(R.id.right_medal_img);
        rightMedalName = (TextView) itemView.findViewById(R.id.right_medal_name);

        // paceExt1 and paceExt2 are not tied to a side, unlike the fields above.
        paceExt1 = (TextView) itemView.findViewById(R.id.pace_ext1);
        paceExt2 = (TextView) itemView.findViewById(R.id.pace_ext2);
    }
}
