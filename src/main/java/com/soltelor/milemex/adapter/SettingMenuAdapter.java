/*
 * Shows the settings menu from an array of entries. A single onClick handles both row taps and the
 * two buttons of the cache-clearing dialog. A row's action is chosen by its icon resource id, not
 * by its position. The cleaning dialog is given this adapter as its listener, so its buttons come
 * back to onClick. There they dismiss the dialog and start a background thread, which posts
 * ClearDataFinishedEvent on EventBus when it is done.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.SettingMenuVH;
import com.soltelor.milemex.dialog.AppAboutDialogUtil;
import com.soltelor.milemex.dialog.AppCopyRightNoticeDialogUtil;
import com.soltelor.milemex.dialog.CleanDataDialogUtil;
import com.soltelor.milemex.dialog.MileMexShareDialogUtil;
import com.soltelor.milemex.event.ClearDataFinishedEvent;
import com.soltelor.milemex.model.MileMexShareInfo;
import com.soltelor.milemex.model.SettingMenu;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.util.RouteImgZipUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.greenrobot.eventbus.EventBus;

/**
 *     设置菜单adapter
 */
public class SettingMenuAdapter extends RecyclerView.Adapter<SettingMenuVH> implements View.OnClickListener {

    /**
     * The array is stored as given, and a null array shows no rows.
     */
    private SettingMenu[] settingMenus;
    private Context context;


    public SettingMenuAdapter(SettingMenu[] settingMenus, Context context) {
        this.settingMenus = settingMenus;
        this.context = context;
    }

    @Override
    public SettingMenuVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root does not apply the root's layout attributes against the
        // RecyclerView.
        View itemView = View.inflate(context, R.layout.activity_setting_menu_list_item, null);
        SettingMenuVH vh = new SettingMenuVH(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(SettingMenuVH holder, int position) {
        SettingMenu settingMenu = settingMenus[position];
        holder.menuName.setText(settingMenu.getMenuName());
        holder.menuIco.setImageResource(settingMenu.getMenuIcoResId());
        // Every row gets this one id, so onClick can tell rows apart from the dialog buttons,
        // which arrive with their own ids. The same id also serves as the key for the position
        // tag.
        holder.itemView.setId(R.id.usercenter_carlist_click);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(R.id.usercenter_carlist_click, position);
    }

    @Override
    public int getItemCount() {
        return settingMenus == null ? 0 : settingMenus.length;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.usercenter_carlist_click) {
            // This is the position stored in onBindViewHolder, unboxed to index the array.
            int position = (Integer) v.getTag(R.id.usercenter_carlist_click);
            SettingMenu settingMenu = settingMenus[position];
            int resId = settingMenu.getMenuIcoResId();
            // The action is picked by icon id. Reordering entries keeps their actions, two entries
            // with the same icon act alike, and an unknown icon does nothing.
            switch (resId) {
                case R.drawable.setting_guanyu:
                    //关于
                    AppAboutDialogUtil.getInstance().show(context);
                    break;
                case R.drawable.setting_qingchu:
                     //清除缓存
                    CleanDataDialogUtil.getInstance().showDialog(context, this);
                    break;
                case R.drawable.setting_tuijian:
                    //分享推荐应用
                    MileMexShareInfo shareInfo = new MileMexShareInfo();
                    shareInfo.setWebUrl("http://share.example/share/fenxiang.html");
                    shareInfo.setShareTitle(context.getString(com.milemex.R.string.app_name));
                    shareInfo.setShareText("下载看看吧！");
                    // The launcher icon is decoded into a new bitmap on each tap and passed to the
                    // share dialog together with its web address.
                    Bitmap imgLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                    shareInfo.setImgData(imgLogo);
                    shareInfo.setImgUrl("http://cdn.example/icons/app_icon.png");
                    MileMexShareDialogUtil.getInstance().showShareDialog(context, shareInfo, 2);
                    break;
                case R.drawable.setting_yindao:
                    //APP版权及推广说明
                    AppCopyRightNoticeDialogUtil.getInstance().show(context);
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.clean_left_btn:
                    //清除缓存中的图片
                    CleanDataDialogUtil.getInstance().dismiss();
                    // The cache is cleared on a new thread because it works on disk. This button
                    // clears only Fresco's main disk cache.
                    new Thread(clearR).start();
                    break;
                case R.id.clean_right_btn:
                    //清除缓存中的图片以及本地的压缩包和解压文件
                    CleanDataDialogUtil.getInstance().dismiss();
                    // This button also deletes the unpacked route images and then the downloaded
                    // zip files.
                    new Thread(clearAllR).start();
                    break;
                default:
                    break;
            }
        }
    }

    Runnable clearR = new Runnable() {
        @Override
        public void run() {
            Fresco.getImagePipelineFactory().getMainDiskStorageCache().clearAll();
            // The event is posted only after clearing finishes. EventBus posts it from this worker
            // thread, so subscribers receive it there unless they ask for another thread mode.
            EventBus.getDefault().post(new ClearDataFinishedEvent());
        }
    };
    Runnable clearAllR = new Runnable() {
        @Override
        public void run() {
            Fresco.getImagePipelineFactory().getMainDiskStorageCache().clearAll();
            // The unpacked files are removed before the zip files. The finished event follows only
            // after both deletions and the cache clear.
            RouteImgZipUtil.clearLocalDikUnZipFiles();
            RouteImgZipUtil.clearLocalDikZipFiles();
            EventBus.getDefault().post(new ClearDataFinishedEvent());
        }
    };
}
