// Stand-in for the Youzan shop SDK (published only to its maker's own repository); see README.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

/**
 * The page asks to share goods.
 */
public abstract class AbsShareEvent implements Event {
    public abstract void call(Context context, GoodsShareModel data);
}
