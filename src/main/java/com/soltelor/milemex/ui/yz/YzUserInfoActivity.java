package com.soltelor.milemex.ui.yz;

import android.os.Bundle;

import com.soltelor.milemex.common.ClientCommonData;
import com.soltelor.milemex.ui.YouzanActivity;

/**
 * The member's own page of the shop (orders and the like): the shop's browser opened on the
 * Youzan user centre.
 */
public class YzUserInfoActivity extends YouzanActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("url")) {
            getIntent().putExtra("url", ClientCommonData.YZ_USERINFO_URL);
        }
        super.onCreate(savedInstanceState);
    }
}
