/*
 * Shows the user's medals three to a row, so adapter position p covers indexes p*3, p*3+1 and
 * p*3+2 of userMedals. Each slot picks its image, name and lock icon from the medal's state. If
 * paceExt is exactly 1.0, the slot shows the medal's own image with no lock. Otherwise it shows
 * the last-level medal when one exists, or else the shadow image with the lock visible. Each slot
 * is tagged with its index in the list, and onClick opens MileMexMedalDetailActivity with that
 * medal. setUserMedals swaps the list and refreshes through wrapAdapter when one is set.
 */
package com.soltelor.milemex.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.BaseWrapAdapter;
import com.soltelor.milemex.adapter.viewholder.UserAchievementVH;
import com.soltelor.milemex.model.user.MedalModel;
import com.soltelor.milemex.ui.MileMexMedalDetailActivity;
import com.soltelor.milemex.ui.R;
import com.milemex.common.FileUtil;

import java.util.List;

/**
 * 用户成就适配器
 */
public class UserAchievementAdapter extends BaseWrapAdapter<UserAchievementVH> implements View.OnClickListener{

    /**
     * May be null, and getItemCount then reports zero rows.
     */
    private List<MedalModel> userMedals;
    private LayoutInflater mInflater;
    private Context mContext;

    public UserAchievementAdapter(Context context,List<MedalModel> userMedals){
        this.userMedals = userMedals;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public UserAchievementVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.fragment_home_achievement_list_item_layout,null,false);
        UserAchievementVH vh = new UserAchievementVH(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(UserAchievementVH holder, int position) {

        // The left slot always exists, because every row below getItemCount has at least one
        // medal: with 7 medals, row 2 holds only index 6.
        MedalModel medalModel1 = userMedals.get(position*3);
        Uri imgUri ;

        // The test is exact equality, so every other value, including values above 1.0, takes the
        // else branch.
        if(medalModel1.getPaceExt()==1.0){//已举牌并且当前举牌细则为最高等级
            String imgUrl = FileUtil.connectFilePath("http://app-server.example", medalModel1.getMedalImage());
            imgUri = Uri.parse(imgUrl);
            holder.leftAchievementImg.setImageURI(imgUri);
            holder.leftAchievementName.setText(medalModel1.getMedalName());
            holder.leftLockView.setVisibility(View.GONE);
        }else{//已举牌未达到最高等级
            // When a last-level medal exists, its image and name are shown without the lock.
            if(medalModel1.getLastLevelMedalModel()!=null){
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", medalModel1.getLastLevelMedalModel().getMedalImage());
                imgUri = Uri.parse(imgUrl);
                holder.leftAchievementImg.setImageURI(imgUri);
                holder.leftAchievementName.setText(medalModel1.getLastLevelMedalModel().getMedalName());
                holder.leftLockView.setVisibility(View.GONE);
            }else{
                // With no last-level medal, the shadow image is shown with the lock, but the name
                // is still this medal's own.
                String imgUrl = FileUtil.connectFilePath("http://app-server.example", medalModel1.getMedalShadowImage());
                imgUri = Uri.parse(imgUrl);
                holder.leftAchievementImg.setImageURI(imgUri);
                holder.leftLockView.setVisibility(View.VISIBLE);
                holder.leftAchievementName.setText(medalModel1.getMedalName());
            }
        }

        // The tag is the index in the list, not the row position, so onClick can index userMedals
        // directly.
        holder.leftPart.setTag(R.id.usercenter_carlist_click,position*3);
        holder.leftPart.setOnClickListener(this);

        // With no second medal there is no third either, so both slots are hidden. INVISIBLE keeps
        // their space, so the left slot keeps its place: with 7 medals, row 2 has 7 >= 7 and hides
        // both.
        if(position*3+1>=userMedals.size()){
            holder.centerPart.setVisibility(View.INVISIBLE);
            holder.rightPart.setVisibility(View.INVISIBLE);
        }else{
            // Set back to VISIBLE because a recycled holder may have been hidden by an earlier
            // bind.
            holder.centerPart.setVisibility(View.VISIBLE);
            holder.centerPart.setTag(R.id.usercenter_carlist_click,position*3+1);
            holder.centerPart.setOnClickListener(this);
            MedalModel medalModel2 = userMedals.get(position*3+1);
            if(medalModel2.getPaceExt()==1.0){//已举牌并且当前举牌细则为最高等级
                imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", medalModel2.getMedalImage()));
                holder.centerAchievementImg.setImageURI(imgUri);
                holder.centerAchievementName.setText(medalModel2.getMedalName());
                holder.centerLockView.setVisibility(View.GONE);
            }else{//已举牌未达到最高等级
                if(medalModel2.getLastLevelMedalModel()!=null){
                    imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", medalModel2.getLastLevelMedalModel().getMedalImage()));
                    holder.centerAchievementImg.setImageURI(imgUri);
                    holder.centerAchievementName.setText(medalModel2.getLastLevelMedalModel().getMedalName());
                    holder.centerLockView.setVisibility(View.GONE);
                }else{
                    imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", medalModel2.getMedalShadowImage()));
                    holder.centerAchievementImg.setImageURI(imgUri);
                    holder.centerLockView.setVisibility(View.VISIBLE);
                    holder.centerAchievementName.setText(medalModel2.getMedalName());
                }
            }
        }
        // Checked apart from the center slot: with 8 medals, row 2 shows index 7 in the center and
        // hides the right, since 8 >= 8.
        if(position*3+2>=userMedals.size()){
            holder.rightPart.setVisibility(View.INVISIBLE);
        }else{
            // Restored to VISIBLE for the same recycling reason as the center slot.
            holder.rightPart.setVisibility(View.VISIBLE);
            holder.rightPart.setTag(R.id.usercenter_carlist_click,position*3+2);
            holder.rightPart.setOnClickListener(this);
            MedalModel medalModel3 = userMedals.get(position*3+2);
            if(medalModel3.getPaceExt()==1.0){
                imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", medalModel3.getMedalImage()));
                holder.rightAchievementImg.setImageURI(imgUri);
                holder.rightAchievementName.setText(medalModel3.getMedalName());
                holder.rightLockView.setVisibility(View.GONE);
            }else{
                if(medalModel3.getLastLevelMedalModel()!=null){
                    imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", medalModel3.getLastLevelMedalModel().getMedalImage()));
                    holder.rightAchievementImg.setImageURI(imgUri);
                    holder.rightAchievementName.setText(medalModel3.getLastLevelMedalModel().getMedalName());
                    holder.rightLockView.setVisibility(View.GONE);
                }else{
                    imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", medalModel3.getMedalShadowImage()));
                    holder.rightAchievementImg.setImageURI(imgUri);
                    holder.rightAchievementName.setText(medalModel3.getMedalName());
                    holder.rightLockView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rounds the medal count up to whole rows: 7 medals give 7/3 = 2, plus 1 for the
        // remainder, so 3 rows, while 6 give exactly 2.
        return userMedals == null ? 0 : (userMedals.size()%3) == 0 ? (userMedals.size()/3) : (userMedals.size()/3)+1;
    }

    @Override
    public void onClick(View v) {

        // Reads the list index stored on the slot during bind.
        int selectPosition = (int)v.getTag(R.id.usercenter_carlist_click);
        MedalModel selectMedal = userMedals.get(selectPosition);

        Intent intent = new Intent(mContext, MileMexMedalDetailActivity.class);
        // This putExtra call compiles only if MedalModel is Parcelable or Serializable.
        intent.putExtra("medal",selectMedal);
        mContext.startActivity(intent);

    }

    /**
     * Keeps the given reference, so later changes to that list show up on the next refresh. When
     * wrapAdapter is set it is notified instead of this adapter, so the wrapping adapter redraws.
     */
    public void setUserMedals(List<MedalModel> userMedals) {
        this.userMedals = userMedals;
        if(wrapAdapter != null){
            wrapAdapter.notifyDataSetChanged();
        }else{
            notifyDataSetChanged();
        }

    }
}
