/*
 * Hosts one WebView that opens the URL passed to start, keeps every followed link inside that same
 * view, and mirrors the page's load progress and title into the progress bar and the top title
 * bar.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalribex.template.AppResources.IdRes;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.base.BaseActivity;

public class WebActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;
    private String url;
    private ImageView backButton;
    private TextView titleText;


    /**
     * Puts the target address into the "url" extra, which onCreate reads before the page loads.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_web);
        setContentLayoutId(8);
        bindView(null);
        // Must be read before initWebView, which loads it right away.
        url = getIntent().getStringExtra("url");
        initWebView();


    }


    /**
     * The back arrow only finishes the activity; titleText stays empty until the page reports a
     * title.
     */
    @Override
    public void bindView(View v) {

        webView = (WebView) findViewById(IdRes.webView);
        progressBar = (ProgressBar) findViewById(IdRes.progress);
        backButton = (ImageView) findViewById(IdRes.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(IdRes.tv_title_top);

    }


    /**
     * Enables zoom, a wide viewport with overview mode so pages fit the screen width, JavaScript,
     * DOM storage and script-opened windows, then loads url.
     */
    private void initWebView() {
        webView = (WebView) findViewById(IdRes.webView);


        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true); //显示放大缩小
        webView.getSettings().setUseWideViewPort(true);// 可任意比例缩放
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);//这个是缓存
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        // Replaces the plain WebChromeClient set above; only this one stays active.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value makes it visible again if it was
                // hidden and sets its position, so each new navigation brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(title);
            }
        });
        webView.loadUrl(url);
    }


}
