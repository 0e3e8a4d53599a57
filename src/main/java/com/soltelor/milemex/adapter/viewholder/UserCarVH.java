/*
 * Holds one car row's card, drawee image, name, state icon, lock views and a BlurringView. At
 * construction it links the BlurringView to the row's user_car_list_item layout. Apart from that
 * link, the constructor only looks up views by id, so all content is set by whoever binds the
 * holder.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.widget.BlurringView;
import com.soltelor.milemex.widget.CarListItemContainer;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserCarVH extends RecyclerView.ViewHolder {

    public CardView cardView;
    public SimpleDraweeView carView;
    public TextView carNameView;
    public RelativeLayout carListItemView;
    public ImageView carStateImgView;
    public CarListItemContainer animatorLayout;
    public BlurringView blurringView;
    public View lockLayout;
    public ImageView lockImg;

    public UserCarVH(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        carView = (SimpleDraweeView) itemView.findViewById(R.id.car_img);
        carNameView = (TextView) itemView.findViewById(R.id.car_name);
        carListItemView = (RelativeLayout) itemView.findViewById(R.id.user_car_list_item);
        carStateImgView = (ImageView) itemView.findViewById(R.id.car_select_state);
        animatorLayout = (CarListItemContainer) itemView.findViewById(R.id.animator_layout);
        lockLayout = itemView.findViewById(R.id.lock_layout);
        blurringView = (BlurringView) itemView.findViewById(R.id.blurring_view);
        lockImg = (ImageView) itemView.findViewById(R.id.lock_img);

        // Runs last because it needs carListItemView already assigned; the lookups before it may
        // go in any order. If blurring_view is absent, blurringView is null and this call throws
        // NullPointerException during construction.
        blurringView.setBlurredView(carListItemView);
    }
}
