package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milemex.R;

/**
 * 周边频道的ViewHolder
 */
public class ChanpingVH extends RecyclerView.ViewHolder {

    public SimpleDraweeView imgView;
    public TextView desView;

    public ChanpingVH(View itemView) {
        super(itemView);
        // The image id comes from com.milemex.R and the description id from
        // com.soltelor.milemex.ui.R. Both must exist in the inflated layout.
        imgView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        desView = (TextView) itemView.findViewById(com.soltelor.milemex.ui.R.id.des);
    }
}
