// Stand-in for the Youzan shop SDK (published only to its maker's own repository); see README.
package com.youzan.androidsdk.basic.web.plugin;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.youzan.androidsdk.basic.YouzanBrowser;

/**
 * Hands the page's file requests to the browser's chooser event.
 */
public class YouzanChromeClient extends WebChromeClient {

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return webView instanceof YouzanBrowser
                && ((YouzanBrowser) webView).chooseFile(filePathCallback, fileChooserParams.createIntent());
    }
}
