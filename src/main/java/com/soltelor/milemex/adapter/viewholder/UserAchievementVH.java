/*
 * Holds the views of a row split into left, center and right columns. Each column has a root view,
 * a drawee image, a name label and a lock view, all found once by id in the constructor. Fields
 * are grouped by role rather than by column, so binding one column means reading the matching
 * left, center or right field from each group.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserAchievementVH extends RecyclerView.ViewHolder {
    public View leftPart;
    public View centerPart;
    public View rightPart;
    public SimpleDraweeView leftAchievementImg;
    public SimpleDraweeView rightAchievementImg;
    public SimpleDraweeView centerAchievementImg;

    public TextView leftAchievementName;
    public TextView rightAchievementName;
    public TextView centerAchievementName;
    public View leftLockView;
    public View centerLockView;
    public View rightLockView;

    public UserAchievementVH(View itemView) {
        super(itemView);

        // The part roots are plain Views, which is enough for setting visibility or a listener on
        // a whole column.
        leftPart = itemView.findViewById(R.id.left_part);
        centerPart = itemView.findViewById(R.id.center_part);
        rightPart = itemView.findViewById(R.id.right_part);


        leftAchievementImg = (SimpleDraweeView) itemView.findViewById(R.id.left_achievement_img);
        rightAchievementImg = (SimpleDraweeView) itemView.findViewById(R.id.right_achievement_img);
        centerAchievementImg = (SimpleDraweeView) itemView.findViewById(R.id.center_achievement_img);
        leftAchievementName = (TextView) itemView.findViewById(R.id.left_achievement_name);
        rightAchievementName = (TextView) itemView.findViewById(R.id.right_achievement_name);
        centerAchievementName = (TextView) itemView.findViewById(R.id.center_achievement_name);
        // The lock views are uncast like the part roots, so the layout may use any view type for
        // them.
        leftLockView = itemView.findViewById(R.id.left_lock);
        centerLockView = itemView.findViewById(R.id.center_lock);
        rightLockView = itemView.findViewById(R.id.right_lock);


    }

}
