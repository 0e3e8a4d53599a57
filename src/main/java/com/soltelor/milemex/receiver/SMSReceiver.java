/*
 * A broadcast receiver whose onReceive is empty, so every broadcast it gets is accepted and
 * ignored.
 */
package com.soltelor.milemex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
