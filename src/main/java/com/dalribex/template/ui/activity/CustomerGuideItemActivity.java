/*
 * Shows a single guide page in a WebView, with a title bar and a progress bar. launch puts the url
 * and title into the Intent as extras. onCreate reads the title before bindView, which applies it,
 * and reads the url before initWebView, which loads it. initWebView turns on zoom, a wide
 * viewport, JavaScript and DOM storage. It keeps every followed link inside this WebView and shows
 * or hides the progress bar as pages load.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.base.BaseActivity;

/**
 * 帮助中的消息，主要完成消息显示的功能
 */
public class CustomerGuideItemActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    private ImageView backButton;                              //返回键
    private TextView titleView;                                    //标题
    private String pageUrl;
    private String pageTitle;


    /**
     * The extra keys "url" and "title" must match the keys that onCreate reads.
     */
    public static void launch(Context context, String url,String title) {
        Intent i = new Intent(context, CustomerGuideItemActivity.class);
        i.putExtra("url", url);
        i.putExtra("title",title);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle p) {
        super.onCreate(p);
        setContentView(LayoutRes.activity_web);
        setContentLayoutId(8);
        // The title has to be read before bindView, because bindView copies it into the title
        // view; read later, the layout's own title would stay.
        pageTitle = getIntent().getStringExtra("title");
        bindView(null);
        // Read after bindView but before initWebView, which loads pageUrl at its end.
        pageUrl = getIntent().getStringExtra("url");
        initWebView();

    }


    /**
     * 获取布局中的控件
     *
     * @param view 对应的view
     */
    @Override
    public void bindView(View view) {
        webView = (WebView) findViewById(IdRes2.webView);
        progressBar = (ProgressBar) findViewById(IdRes2.progress);
        backButton = (ImageView) findViewById(IdRes2.iv_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView = (TextView) findViewById(IdRes2.tv_title_top);
        // A null or empty title leaves the title text that the layout already has.
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText("");
            titleView.setText(pageTitle);
        }
    }

    private void initWebView() {


        webView = (WebView) findViewById(IdRes2.webView);
        WebSettings settings = webView.getSettings();
        //支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);//开启DOM
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings.PluginState state = WebSettings.PluginState.ON;
        // With the wide viewport, overview mode starts a page wider than the screen zoomed out to
        // fit its width.
        settings.setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(state);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) //重写此方法返回true表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
            {
                // Every link, whatever its scheme, is passed to loadUrl on this same WebView.
                webView.loadUrl(url);
                return true;
            }
        });

        // This replaces the WebChromeClient set earlier, so this one is the client that receives
        // progress callbacks.
        webView.setWebChromeClient(new WebChromeClient() {
            //设置进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100. At 100 the bar is hidden; any lower value shows
                // it again if it was hidden, so a link followed after a finished load brings the
                // bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE); //加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
                    }
                    progressBar.setProgress(newProgress); //设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.loadUrl(pageUrl);


    }

}
