/*
 * Lays out the user's medals two to a row, so row n shows the medals at indexes 2n and 2n+1 of
 * userMedals. onBindViewHolder picks the image and name for each half and stores that medal's
 * index in the list as a tag on the half. onClick reads the tag back and opens UserMedalDialogUtil
 * for the chosen medal. A medal with a last-level model shows that level's image and name.
 * Otherwise a getPaceExt of exactly 1.0 shows the normal image, and any other value shows the
 * shadow image with a progress percentage.
 */
package com.soltelor.milemex.adapter.user;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.BaseWrapAdapter;
import com.soltelor.milemex.adapter.viewholder.UserMedalVH;
import com.soltelor.milemex.dialog.UserMedalDialogUtil;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;

import java.util.List;

/**
 * 用户个人中心我获得的勋章列表
 */
public class UserMedalListAdapter extends BaseWrapAdapter<UserMedalVH> implements View.OnClickListener {

    private List<MedalModel> userMedals;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read once in the constructor and forced onto the width of every row.
     */
    private int screenWidth;

    public UserMedalListAdapter(Context mContext, List<MedalModel> userMedals) {
        this.userMedals = userMedals;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        screenWidth = ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public UserMedalVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row may have no layout params yet; onBindViewHolder
        // supplies them.
        View itemView = mInflater.inflate(R.layout.fragment_user_medal_list_item, null, false);
        UserMedalVH userMedalVH = new UserMedalVH(itemView);
        return userMedalVH;
    }

    @Override
    public void onBindViewHolder(UserMedalVH holder, int position) {
        RecyclerView.LayoutParams itemLayoutParams =  (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Null when the view has no params yet. A new MATCH_PARENT by WRAP_CONTENT set is created,
        // and its width is then overwritten with the screen width.
        if (itemLayoutParams == null) {
            itemLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        itemLayoutParams.width = screenWidth;
        holder.itemView.setLayoutParams(itemLayoutParams);
        // The left half always has a medal because getItemCount rounds up. With 5 medals, row 2
        // uses index 4 here.
        MedalModel medalModel1 = userMedals.get(position * 2);
        Uri imgUri;
        //如果是有多个等级的勋章，则显示的是最后一个获得的等级勋章
        if (medalModel1.getLastLevelMedalModel() != null) {
            String imgUrl = FileUtil.connectFilePath("http://img.example", medalModel1.getLastLevelMedalModel().getMedalImage());
            imgUri = Uri.parse(imgUrl);
            holder.leftMedalImg.setImageURI(imgUri);
            holder.leftMedalName.setText(medalModel1.getLastLevelMedalModel().getMedalName());
        }
        else {
            //勋章已经获得
            if (medalModel1.getPaceExt() == 1.0f) {
                String imgUrl = FileUtil.connectFilePath("http://img.example", medalModel1.getMedalImage());
                imgUri = Uri.parse(imgUrl);
                holder.leftMedalImg.setImageURI(imgUri);
            } else {
                //勋章未获得
                String imgUrl = FileUtil.connectFilePath("http://img.example", medalModel1.getMedalShadowImage());
                imgUri = Uri.parse(imgUrl);
                holder.leftMedalImg.setImageURI(imgUri);
            }
            holder.leftMedalName.setText(medalModel1.getMedalName());
        }
        // The progress label is hidden at 1.0. Otherwise the fraction is scaled to a percent and
        // cut down by the int cast, so 0.456 shows as "/45%". This check uses the medal's own
        // getPaceExt even when the last-level model supplied the image.
        if (medalModel1.getPaceExt() == 1.0f) {
            holder.paceExt1.setVisibility(View.GONE);
        } else {
            String paceExt1 = "/" + (int)(medalModel1.getPaceExt() * 100) + "%";
            holder.paceExt1.setText(paceExt1);
            holder.paceExt1.setVisibility(View.VISIBLE);
        }
        holder.leftPartBg.setTag(R.id.usercenter_carlist_click, position * 2);
        holder.leftPartBg.setOnClickListener(this);

        //如果是最后一个了
        if (position * 2 + 1 >= userMedals.size()) {
            holder.rightPartBg.setVisibility(View.INVISIBLE);
        }
        else {
            holder.rightPartBg.setVisibility(View.VISIBLE);
            // The tag is the medal's index in userMedals, not the row position.
            holder.rightPartBg.setTag(R.id.usercenter_carlist_click, position * 2 + 1);
            holder.rightPartBg.setOnClickListener(this);

            MedalModel medalModel2 = userMedals.get(position * 2 + 1 );
            if (medalModel2.getLastLevelMedalModel() != null) {
                imgUri = Uri.parse(FileUtil.connectFilePath("http://img.example", medalModel2.getLastLevelMedalModel().getMedalImage()));
                holder.rightMedalImg.setImageURI(imgUri);
                holder.rightMedalName.setText(medalModel2.getLastLevelMedalModel().getMedalName());
            }
            else {
                if (medalModel2.getPaceExt() == 1.0f) {
                    imgUri = Uri.parse(FileUtil.connectFilePath("http://img.example", medalModel2.getMedalImage()));
                    holder.rightMedalImg.setImageURI(imgUri);
                } else {
                    imgUri = Uri.parse(FileUtil.connectFilePath("http://img.example", medalModel2.getMedalShadowImage()));
                    holder.rightMedalImg.setImageURI(imgUri);
                }
                holder.rightMedalName.setText(medalModel2.getMedalName());
            }
            if (medalModel2.getPaceExt() == 1.0f) {
                holder.paceExt2.setVisibility(View.GONE);
            } else {
                String paceExt2 = "/" + (int)(medalModel2.getPaceExt() * 100) + "%";
                holder.paceExt2.setText(paceExt2);
                holder.paceExt2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up, so 4 medals give 2 rows and 5 give 3; a null list gives 0.
        return userMedals == null ? 0 : (userMedals.size() % 2 == 0 ? userMedals.size() / 2 : userMedals.size() / 2 + 1);
    }


    @Override
    public void onClick(View v) {
        //选择的是哪个勋章，从0开始
        int selectPosition = (Integer) v.getTag(R.id.usercenter_carlist_click);
        MedalModel selectMedal = userMedals.get(selectPosition);
        UserMedalDialogUtil.getInstance().show(mContext, selectMedal);
    }

}
