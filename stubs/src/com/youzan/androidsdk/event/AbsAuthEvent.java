// Stand-in for the Youzan shop SDK (published only to its maker's own repository); see README.
package com.youzan.androidsdk.event;

import android.content.Context;

/**
 * The page asks who the user is; needLogin when it can go on only with a logged-in user.
 */
public abstract class AbsAuthEvent implements Event {
    public abstract void call(Context context, boolean needLogin);
}
