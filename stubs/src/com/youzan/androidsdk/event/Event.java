// Stand-in for the Youzan shop SDK (published only to its maker's own repository); see README.
package com.youzan.androidsdk.event;

/**
 * A handler of the shop page's requests, given to YouzanClient.subscribe.
 */
public interface Event {
}
