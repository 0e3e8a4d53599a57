// Stand-in for ShareSDK (published only to its maker's own repository): no social network is reached; see README.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
