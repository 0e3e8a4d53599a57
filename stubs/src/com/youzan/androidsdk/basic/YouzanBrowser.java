// Stand-in for the Youzan shop SDK (published only to its maker's own repository); see README.
package com.youzan.androidsdk.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.Event;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.ui.YouzanClient;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebView for the shop's pages. Each loaded page first asks the app who the user is (auth, no
 * login needed); the page itself asks again through window.YouzanJSBridge (auth, share), and for
 * files through the chrome client. sync gives the page the user's session cookie.
 */
public class YouzanBrowser extends WebView implements YouzanClient {
    private static final int REQUEST_CODE_FILE = 0x1201;

    private final List<Event> events = new ArrayList<Event>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ValueCallback<Uri[]> fileCallback;

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new Bridge(), "YouzanJSBridge");
    }

    @Override
    public void subscribe(Event event) {
        events.add(event);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        auth(false);
    }

    public void sync(YouzanToken token) {
        if (token.getCookieKey() != null && getUrl() != null) {
            CookieManager.getInstance().setCookie(getUrl(), token.getCookieKey() + "=" + token.getCookieValue());
        }
    }

    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * The chooser's result, handed on by the app; anything but the file request is not ours.
     */
    public void receiveFile(int requestCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(Activity.RESULT_OK, data));
            fileCallback = null;
        }
    }

    public boolean chooseFile(ValueCallback<Uri[]> callback, Intent intent) {
        for (Event event : events) {
            if (event instanceof AbsChooserEvent) {
                fileCallback = callback;
                ((AbsChooserEvent) event).call(getContext(), intent, REQUEST_CODE_FILE);
                return true;
            }
        }
        return false;
    }

    private void auth(boolean needLogin) {
        for (Event event : events) {
            if (event instanceof AbsAuthEvent) {
                ((AbsAuthEvent) event).call(getContext(), needLogin);
            }
        }
    }

    /**
     * Called by the page's script, off the main thread.
     */
    private class Bridge {
        @JavascriptInterface
        public void auth(final boolean needLogin) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    YouzanBrowser.this.auth(needLogin);
                }
            });
        }

        @JavascriptInterface
        public void share(final String title, final String desc, final String link) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Event event : events) {
                        if (event instanceof AbsShareEvent) {
                            ((AbsShareEvent) event).call(getContext(), new GoodsShareModel(title, desc, link));
                        }
                    }
                }
            });
        }
    }
}
