/*
 * Shows the customer guide page in a WebView with JavaScript on, taking its URL from the session
 * config. Links open inside the same view. Both the back icon and the hardware back key step back
 * through the page history before closing the screen. The inner WebChromeClient drives the
 * progress bar from the page's load progress.
 */
package com.dalribex.template.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.config.UserSession;

/**
 * 使用指南
 */
public class UserGuideActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private LinearLayout phoneLayout;
    private TextView titleView,callView;
    private ProgressBar progressBar;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_user_guide);
        setContentLayoutId(8);
        bindView(null);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        backView = (ImageView) findViewById(AppResources.IdRes.iv_back);
        // setBackground exists only from API 16, so older devices skip the swap to the close
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backView.setBackground(getResources().getDrawable(AppResources.DrawableRes.guanbi));
        }
        phoneLayout = (LinearLayout) findViewById(AppResources.IdRes.ll_userguide_phone);
        titleView = (TextView) findViewById(AppResources.IdRes.tv_title_top);
        titleView.setText(getString(AppResources.StringRes.text_user_guide));
        callView = (TextView) findViewById(AppResources.IdRes.tv_user_call);
        // webView is assigned further down; the listener reads it only when clicked, after
        // bindView has finished.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });
        webView =(WebView)findViewById(AppResources.IdRes.webView);
        progressBar = (ProgressBar) findViewById(AppResources.IdRes.progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if(url != null && url.startsWith("http://")) {
                }
            }
        });

        // The inner WebChromeClient is used here rather than the platform class, so load progress
        // reaches progressBar.
        webView.setWebChromeClient(new WebChromeClient());
        String url = UserSession.getConfigValue("customerGuide");
        webView.loadUrl(url);
        // Loading every clicked URL in this same view keeps navigation inside the screen, which is
        // what gives canGoBack a history to walk.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while there is history, otherwise finishes; false is returned
        // for every key, including back after it was handled.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
        }
        return false;
    }
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again if hidden and sets it, e.g. a
            // new link reporting 30 after a finished page brings the bar back at 30.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                progressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
