/*
 * Shows a fee information page whose address comes from the advertisement list service. It
 * requests the list for image type 3, takes the first entry's Android URL, prefixes it with
 * ApiConfig.baseUrl and loads it in a WebView, while a WebChromeClient shows a progress bar during
 * loading and hides it at 100%.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.model.AdveriseModel;
import com.dalribex.template.utils.RequestSigner;
import commonlibrary.listener.ApiConfig;

import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ErrorListener;
import commonlibrary.volley.RequestMap;

import java.util.List;

public class FeeInfoActivity extends BaseActivity implements ErrorListener, DataCallback {

    WebView webView;
    ProgressBar progressBar;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
     * activities above it are closed instead of a new copy being stacked.
     */
    public static final void start(Activity activity) {
        Intent intent = new Intent(activity, FeeInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void bindView(View v) {
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        bindView(null);

        // Only sends the request; the page is loaded later, from onDataLoaded, after the settings
        // below have been applied here.
        getInfo();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                if (s != null && s.startsWith("http://")) {
                }
            }
        });
        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient());

    }

    private void getInfo() {
        RequestMap params = new RequestMap();
        params.put("imagesType", "3");
        // The token is computed last from the endpoint path and the map holding imagesType.
        params.put("token", RequestSigner.sign("/advertisement/advertisementList", params));
        // Request code 1 is the one case in onDataLoaded that acts.
        new AdveriseModel(FeeInfoActivity.this, params, 1);
    }

    @Override
    public void onDataLoaded(Object data, int requestCode) {
        switch (requestCode) {
            case 1:
                AdveriseBean bean = (AdveriseBean) data;
                if (bean.getCode().equals("10000")) {
                    List<AdveriseBean.DataBean.ListBean> dataBeans = bean.getData().getList();
                    // A null or empty list, or a first entry with an empty URL, leaves the WebView
                    // blank.
                    if (null != dataBeans && dataBeans.size() > 0) {
                        // Only the first list entry is used. Its path is relative and gets
                        // ApiConfig.baseUrl prepended.
                        String url = dataBeans.get(0).getAndroidImgUrl();
                        if (isNotEmpty(url)) {
                            webView.loadUrl(ApiConfig.baseUrl + url);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ties the progress bar to page loading: hidden at 100%, otherwise shown and set to the
     * current percent.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress == 100) {

                progressBar.setVisibility(View.GONE);

            } else {
                // Shows the bar again when a new load starts after an earlier one finished.
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);

                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

	@Override
	public void onRequestError(String code, String msg, int requestCode) {
    }
}
