/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: a receiver of
 * the community's broadcasts that ignores empty intents.
 */
package com.umeng.comm.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    public BaseBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            onReceiveIntent(context, intent);
        }
    }

    protected abstract void onReceiveIntent(Context context, Intent intent);
}
