/*
 * Shows a web page in an embedded WebView, taking the URL, an optional title and optional share
 * data from the launching Intent. onCreate reads these extras before the base class call and
 * normalises the URL. initWidgets then sets up the title bar, the share button and the WebView
 * with its two clients, and starts loading. The back, refresh and share buttons and the system
 * back key all act on that same WebView, and the share button appears only when share data was
 * supplied.
 */
package com.soltelor.milemex.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.dialog.MileMexShareDialogUtil;
import com.soltelor.milemex.model.MileMexShareInfo;
import com.milemex.common.ScreenUtils;
import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 浏览器
 * 
 *
 */
@ContentView(R.layout.activity_browser_layout)
public class BrowserActivity extends BaseActivity {

    @ViewInject(R.id.title)                  
    private TextView titleView;
    @ViewInject(R.id.title_layout)
    private View titleLayout;
    @ViewInject(R.id.title_right_btn)
    private View titleRightView;
    @ViewInject(R.id.comm_webview)
    private WebView mWebView;    

    private String title;
    private String mUrl;
    private MileMexShareInfo shareInfo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// A missing or empty url calls finish(), which only schedules closing; the rest of
    	// onCreate, including super.onCreate, still runs.
    	mUrl = getIntent().getStringExtra("url");
    	if(TextUtils.isEmpty(mUrl)) {
    		finish();
    	}
    	
    	title = getIntent().getStringExtra("title");
    	title = TextUtils.isEmpty(title) ? "" : title;
    	
    	shareInfo = (MileMexShareInfo) getIntent().getSerializableExtra("share_info");
    	
        super.onCreate(savedInstanceState);
        
        // This second check stops setup for an empty url, so checkUrl never calls startsWith on a
        // null value and no page load is attempted.
        if(TextUtils.isEmpty(mUrl)) {
        	return;
        }
        
        checkUrl();
        titleView.setText(title);
        
        initWidgets();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
	/**
     * 检测url是否合法
     */
    private void checkUrl() {
    	if(mUrl.startsWith("www")) {
			mUrl = "http://" + mUrl;
		}
    }
    
    private void initWidgets() {
    	//大于等于4.4版本兼容全屏
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
    		// The title bar's top margin is set to the status bar height so the bar sits below the
    		// status bar instead of under it.
    		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        	layoutParams.topMargin = ScreenUtils.getStatusHeight(this);
        	titleLayout.setLayoutParams(layoutParams);
    	}
    	
    	// The share button is visible only when a share_info extra was passed, so onClick never
    	// hands a null shareInfo to the share dialog.
    	if(shareInfo != null) {
    		titleRightView.setVisibility(View.VISIBLE);
    	}else {
    		titleRightView.setVisibility(View.GONE);
    	}
    	
        mWebView.getSettings().setJavaScriptEnabled(true);        
        mWebView.getSettings().setLoadsImagesAutomatically(true);    
        
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        
        mWebView.setWebViewClient(new WebViewClient(){  
            // Every followed link is loaded in this same WebView, and returning true keeps the
            // system from opening it elsewhere; built-in zoom controls are switched on from the
            // first followed link onward.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {            	
            	WebSettings webSettings = mWebView.getSettings();
            	webSettings.setBuiltInZoomControls(true);                
                view.loadUrl(url);
                return true;  
            }  
        });        
        
        mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {							
				// Nothing happens once the activity is finishing, so no dialog opens on a closing
				// window; otherwise the loading dialog is shown on each progress update and
				// dismissed when progress reaches 100.
				if(!isFinishing()) {		            						
	            	MileMexLoadingDialogUtil.getInstance().show(BrowserActivity.this);				
					if (newProgress == 100) {
						MileMexLoadingDialogUtil.getInstance().dismiss();
					}
				}
			}
		});
                
        Log.d(BrowserActivity.class.getSimpleName(), mUrl);
        
        mWebView.loadUrl(mUrl);
    }
    
    @OnClick({R.id.back_btn, R.id.refresh_btn, R.id.title_right_btn})
    public void onClick(View view) {
    	switch(view.getId()) {	
			case R.id.back_btn:
				finish();
				break;
			case R.id.refresh_btn:
				mWebView.reload();
				break;
			case R.id.title_right_btn:
				MileMexShareDialogUtil.getInstance().showShareDialog(this, shareInfo, 1);
				break;
    	}
    }
    
    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's page history and closes the activity only when
        // there is no earlier page.
        if (mWebView.canGoBack()) {
        	mWebView.goBack();
        }else {
        	finish();
        }
    }
}
