/*
 * Adapts a list of Menu entries for a RecyclerView, drawing each row as a full-screen-wide strip
 * with a name and an icon. The screen width comes from the MileMexApplication obtained in the
 * constructor. An optional shared click listener is attached while binding, and the row position
 * is stored as a tag so the listener can look up the entry.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltelor.milemex.adapter.viewholder.HomeSildMenuVH;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.Menu;
import com.soltelor.milemex.ui.R;
import com.milemex.common.ScreenUtils;

import java.util.List;

public class SlidMenuAdapter extends RecyclerView.Adapter<HomeSildMenuVH> {

    private List<Menu> menus;

    private Context mContext;

    private LayoutInflater mInflater;

    private MileMexApplication mileMexApplication;

    /**
     * Attached only during binding, so it must be set before rows are bound to take effect on
     * them.
     */
    private View.OnClickListener onClickListener;

    public SlidMenuAdapter(Context context,List<Menu> Menu) {
        this.mContext=context;

        // The application object must be a MileMexApplication, or this cast throws
        // ClassCastException.
        mileMexApplication = (MileMexApplication) mContext.getApplicationContext();
        this.menus = Menu;
        mInflater =LayoutInflater.from(mContext);

    }

    @Override
    public HomeSildMenuVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view, so each row's size is forced in onBindViewHolder instead
        // of coming from the root layout parameters.
        View view = mInflater.inflate(R.layout.activity_milemex_home_sildmenu_item_layout,null);
        return new HomeSildMenuVH(view);
    }

    @Override
    public void onBindViewHolder(HomeSildMenuVH holder, int position) {
        Menu slidingMenu = menus.get(position);

        // The cast requires menuItem's layout parameters to be FrameLayout.LayoutParams. Any other
        // parent type throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)holder.menuItem.getLayoutParams();
        // Each row spans the full screen width reported by the application. Its height is 72
        // passed through ScreenUtils.dip2px, so it scales with screen density instead of being a
        // fixed pixel count.
        layoutParams.width = mileMexApplication.getScreenWidth();
        layoutParams.height = ScreenUtils.dip2px(mContext,72);
        holder.menuItem.setLayoutParams(layoutParams);

        holder.menuName.setText(slidingMenu.getMenuName());

        holder.menuIco.setImageResource(slidingMenu.getMenuIco());

        if (onClickListener != null){
            // The tag holds the adapter position as an Integer, so the listener must index the
            // same menus list to find the Menu.
            holder.menuItem.setTag(R.id.usercenter_carlist_click,position);
            holder.menuItem.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null menu list gives zero rows.
        return menus==null?0:menus.size();
    }


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
