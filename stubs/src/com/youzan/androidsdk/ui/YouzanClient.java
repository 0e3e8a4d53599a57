// Stand-in for the Youzan shop SDK (published only to its maker's own repository); see README.
package com.youzan.androidsdk.ui;

import com.youzan.androidsdk.event.Event;

public interface YouzanClient {
    /**
     * The app's handler of one kind of the page's requests: auth, chooser or share.
     */
    void subscribe(Event event);
}
