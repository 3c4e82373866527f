/*
 * Shows the customer agreement page in a WebView and returns the user's choice to the calling
 * screen. The URL comes from the "customerProtocol" config value, and links clicked inside the
 * page open in the same view. Tapping agree or disagree puts an "isagree" extra of 1 or 0 on the
 * launching intent, sets RESULT_OK and finishes. Back, both hardware and toolbar, first walks back
 * through the page history before leaving.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.config.UserSession;

public class AgreeMentActivity extends BaseActivity implements OnClickListener {

	WebView webView;
	ProgressBar progressBar;
	private TextView agreeButton, disagreeButton;
	
	@Override
	public void bindView(View decorView) {
		this.webView = (WebView) findViewById(AppResources.IdRes.webView);
		progressBar = (ProgressBar) findViewById(AppResources.IdRes.progress);
		this.disagreeButton = (TextView) findViewById(AppResources.IdRes.tv_agreement_disagree);
		this.agreeButton = (TextView) findViewById(AppResources.IdRes.tv_agreement_agree);
		this.agreeButton.setOnClickListener(this);
		this.disagreeButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.activity_agreement);

		setContentLayoutId(8);
		// Called only after setContentView, because the lookups need the inflated layout.
		bindView(null);

		WebSettings seting = webView.getSettings();

		seting.setJavaScriptEnabled(true);
		webView.setDownloadListener(new DownloadListener() {

			@Override
            public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (url != null && url.startsWith("http://")) {

				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient());
		// The page address comes from config, not from the intent.
		String url = UserSession.getConfigValue("customerProtocol");
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
				// Loads the clicked link in this WebView and returns true, so navigation stays
				// inside the activity.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == this.agreeButton) {
			Intent data = getIntent();
			// Both choices return RESULT_OK, so the caller must read "isagree" to tell them apart.
			data.putExtra("isagree", 1);
			setResult(RESULT_OK, data);
			finish();
		} else if (v == this.disagreeButton){
			Intent data = getIntent();
			data.putExtra("isagree", 0);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and leaves the screen only when there is none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}

			break;

		default:
			break;
		}
		// Returns true for every item, including ones not handled above.
		return true;
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar hides at 100 and reappears when a later load reports lower progress.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
}
