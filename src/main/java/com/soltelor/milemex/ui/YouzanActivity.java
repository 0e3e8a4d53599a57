/*
 * Hosts an embedded shop page in a YouzanBrowser, loaded from the "url" extra, and answers the
 * page's login, file-chooser and share events. When the page asks for auth, a logged-in user's
 * stored token is synced to it. A logged-out user is sent to LoginActivity if the page needs a
 * login; otherwise an init token is requested from YouzanPresenter and comes back as a
 * YzInitTokenResponse over EventBus. onActivityResult completes the login and chooser round trips.
 * Both the system back key and the back button step through page history before leaving, and
 * EventBus registration spans onCreate to onDestroy.
 */
package com.soltelor.milemex.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.model.user.YZTokenModel;
import com.soltelor.milemex.response.YzInitTokenResponse;
import com.soltelor.milemex.ui.presenter.imp.YouzanPresenter;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.basic.web.plugin.YouzanChromeClient;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.ui.YouzanClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YouzanActivity extends Activity implements
        View.OnClickListener {

    /**
     * Request code for the login screen; onActivityResult uses it to tell login results apart from
     * chooser results, whose codes come from the browser's chooser event.
     */
    private static final int CODE_REQUEST_LOGIN = 257;
    private static final int CODE_REQUEST_FILE = 258;

    private String url;
    private MileMexApplication mileMexApplication;

    private YouzanBrowser mView;
    private YouzanPresenter presenter;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_layout);
        mView = (YouzanBrowser) findViewById(R.id.view);
        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.back_btn).setOnClickListener(this);
        setupYouzanView(mView);
        // The page title reported by the web client becomes the header text, and a null or empty
        // title clears it.
        mView.setWebChromeClient(new YouzanChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(TextUtils.isEmpty(title) ? "" : title);
            }
        });

        url = getIntent().getStringExtra("url");
        presenter = new YouzanPresenter(this);
        // Registration happens before the url check, so the unregister in onDestroy still pairs
        // with it when the activity finishes early.
        EventBus.getDefault().register(this);
        mileMexApplication = (MileMexApplication) getApplication();
        // Without a url there is nothing to load, so the screen closes.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            mView.loadUrl(url);
        }
    }

    /**
     * Each subscribed handler runs when the page raises that kind of event.
     */
    private void setupYouzanView(final YouzanClient client) {
        client.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean needLogin) {
                // Three cases. A logged-in user's stored token (access token plus cookie key and
                // value) is pushed to the page. A logged-out user on a page that needs login is
                // sent to LoginActivity. Otherwise an init token is requested, and it arrives
                // later in onEventMainThread.
                if (mileMexApplication.isLogin()) {
                    YZTokenModel yzTokenModel = mileMexApplication.getUser_2().getYzTokenModel();
                    YouzanToken token = new YouzanToken();
                    token.setAccessToken(yzTokenModel.getAccess_token());
                    token.setCookieKey(yzTokenModel.getCookie_key());
                    token.setCookieValue(yzTokenModel.getCookie_value());
                    mView.sync(token);
                } else {
                    if (needLogin) {
                        // 在这里打开登录页
                        Intent intent = new Intent(YouzanActivity.this, LoginActivity.class);
                        intent.putExtra("next_activity", 1);
                        startActivityForResult(intent, CODE_REQUEST_LOGIN);
                    } else {
                        presenter.yzInitToken();
                    }
                }
            }
        });
        client.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode)
                    throws ActivityNotFoundException {
                // intent 跳转至相应的系统选择器页面，选择好之后 会返回 onActivityResult 回调
                startActivityForResult(intent, requestCode);
            }
        });
        client.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel data) {
                // data 是店铺想要分享的内容
                //调用系统分享
                String content = String.format("%s %s", data.getDesc(), data.getLink());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login passes nothing back to the page; a cancelled chooser is answered with no file.
        if (resultCode != RESULT_OK) {
            if (CODE_REQUEST_LOGIN != requestCode) {
                mView.receiveFile(requestCode, null);
            }
            return;
        }
        // After a successful login the user's stored token is read from the application and
        // synced, the same as the logged-in branch of the auth event, so the page continues as
        // that user.
        if (CODE_REQUEST_LOGIN == requestCode) {
            YZTokenModel yzTokenModel = mileMexApplication.getUser_2().getYzTokenModel();
            YouzanToken token = new YouzanToken();
            token.setAccessToken(yzTokenModel.getAccess_token());
            token.setCookieKey(yzTokenModel.getCookie_key());
            token.setCookieValue(yzTokenModel.getCookie_value());
            mView.sync(token);
        } else {
            // Any other successful result is a chooser result, and the returned intent goes back
            // to the browser under the same request code.
            mView.receiveFile(requestCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // pageGoBack returns false when the page has no history left, and only then does the
        // default back handling run.
        if (!mView.pageGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YzInitTokenResponse response) {
        // Only a zero error code is applied, and failed responses are ignored. The synced token
        // holds just the access token, and the page is reloaded so it runs with it.
        if (response.getErrorCode() == 0) {
            YouzanToken token = new YouzanToken();
            token.setAccessToken(response.getAccess_token());
            mView.sync(token);
            mView.reload();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Same rule as the system back key, but it ends the screen with finish once the
                // page has no history.
                if (!mView.pageGoBack()) {
                    finish();
                }
                break;
        }
    }
}
