/*
 * Shows an array of plate codes as a single-choice RecyclerView list. Each code is displayed split
 * into two halves with a gap, and the selected row is tinted with the accent colour. The adapter
 * is the shared row click listener. A tap on a new row moves the selection, redraws only the old
 * and new rows, and posts a SelectPaiZhaoEvent. Listeners then read the chosen code through
 * getSelectPaiZhaoCode.
 */
package com.soltelor.milemex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.milemex.adapter.viewholder.PaiZhaoVH;
import com.soltelor.milemex.event.SelectPaiZhaoEvent;
import com.soltelor.milemex.ui.R;

import org.greenrobot.eventbus.EventBus;

public class PaiZhaoAdapter extends RecyclerView.Adapter<PaiZhaoVH>  implements View.OnClickListener{

    private Context context;
    private String[] paiZhaoCodes;
    /**
     * Index of the selected code, or -1 while nothing is selected.
     */
    private int selectPaiZhaoPosition = -1;

    public PaiZhaoAdapter(Context context, String[] paiZhaoCodes) {
        this.context = context;
        this.paiZhaoCodes = paiZhaoCodes;
    }

    @Override
    public PaiZhaoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.login_haomapai_item_layout, null);
        PaiZhaoVH vh = new PaiZhaoVH(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(PaiZhaoVH holder, int position) {
        String paiZhaoCode = paiZhaoCodes[position];
        int length = paiZhaoCode.length();
        // The split happens at length / 2, so an odd-length code has the shorter half first; for
        // example, "ABCDE" (length 5) splits at 2 and shows "AB  CDE".
        String part1 = paiZhaoCode.substring(0, length / 2);
        String part2 = paiZhaoCode.substring(length / 2);

        holder.paiZhaoCodeView.setText(part1 + "  " + part2);

        // The selected row uses the accent colour, and every other row is reset to the secondary
        // colour because holders are recycled.
        if(selectPaiZhaoPosition==position ){
            holder.paiZhaoCodeView.setTextColor(context.getResources().getColor(R.color.accent));
        }else{
            holder.paiZhaoCodeView.setTextColor(context.getResources().getColor(R.color.secondary_text));
        }
        holder.itemView.setTag(R.id.usercenter_carlist_click,position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null code array shows an empty list.
        return paiZhaoCodes == null ? 0:paiZhaoCodes.length;
    }

    @Override
    public void onClick(View v) {
        int currentPosition = (int)v.getTag(R.id.usercenter_carlist_click);
        // Tapping the already selected row changes nothing and posts no event.
        if(currentPosition != selectPaiZhaoPosition){
            int lastPosition = selectPaiZhaoPosition;
            selectPaiZhaoPosition = currentPosition;
            // The previous row is refreshed only when one existed, which skips the -1 "none"
            // state.
            if(lastPosition >=0){
                notifyItemChanged(lastPosition);
            }
            notifyItemChanged(selectPaiZhaoPosition);

            // The event carries no data, so subscribers query getSelectPaiZhaoCode for the code.
            EventBus.getDefault().post(new SelectPaiZhaoEvent());
        }
    }


    public String getSelectPaiZhaoCode(){
        // Returns null when nothing is selected or the index is outside the array.
        if(paiZhaoCodes != null && selectPaiZhaoPosition>=0 && selectPaiZhaoPosition<paiZhaoCodes.length ){
            return  paiZhaoCodes[selectPaiZhaoPosition];
        }
        return null;
    }

}
