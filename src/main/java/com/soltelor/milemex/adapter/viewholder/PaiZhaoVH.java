/*
 * Keeps the single text view paizhao_code of one row, looked up once so binding can set its text
 * directly.
 */
package com.soltelor.milemex.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.ui.R;

public class PaiZhaoVH extends RecyclerView.ViewHolder {
    public TextView paiZhaoCodeView;
    public PaiZhaoVH(View itemView) {
        super(itemView);
        paiZhaoCodeView = (TextView) itemView.findViewById(R.id.paizhao_code);
    }
}
