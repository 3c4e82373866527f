/*
 * Builds a title-less dialog whose content is made in code: a vertical, centred panel with an
 * indeterminate progress bar above a white message text, padded by 16dp on all sides.
 */
package com.zalleria.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message under it, in the given theme. An empty message shows the spinner
 * alone.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme, String msg) {
        super(context, theme);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels, for example 32px on a screen of density 2.0; the message then sits half
        // of that, 16px, below the spinner.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics()));
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        panel.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText(msg);
        message.setTextColor(Color.WHITE);
        message.setPadding(0, padding / 2, 0, 0);
        message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        panel.addView(message);
        setContentView(panel);
    }
}
