/*
 * Builds the dialog's whole view in code: a white vertical layout with a WebView loading the given
 * URL in the leftover height, and a centred "关闭" bar under it that dismisses the dialog. The page
 * starts loading in the constructor, before the dialog is shown.
 */
package com.dalribex.template.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page of an insurance or service (its terms) in a full-screen dialog, with a close bar at
 * the bottom.
 */
public class InsuranceDialog extends Dialog {

    public InsuranceDialog(Context context, int theme, String url) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        WebView webView = new WebView(context);
        // With a WebViewClient set, links in the page open inside this WebView instead of an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setGravity(Gravity.CENTER);
        // This is 12dp in pixels, so a screen of density 3 gets 36 px of padding on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        closeView.setPadding(padding, padding, padding, padding);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
