/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the community's
 * settings and the user logged in to it (a user without id while nobody is).
 */
package com.umeng.comm.core.beans;

public class CommConfig {

    private static CommConfig sConfig = new CommConfig();

    /** the member logged in; its id is empty while nobody is */
    public CommUser loginedUser = new CommUser("");
    /** most characters a feed may hold */
    public int mFeedLen = 300;

    public static CommConfig getConfig() {
        return sConfig;
    }

    public boolean isDisplayTopicOnPostFeedPage() {
        return true;
    }
}
