package com.zalleria.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the library's small centred dialogs: no window title, a transparent window and a
 * white rounded panel set as the content.
 */
public class CommonDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public CommonDialog(Context context) {
        super(context);
        // This must run before any content is set, so it stays in the constructor, ahead of
        // setPanel.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows the panel as the dialog content, at 80% of the screen width.
     */
    protected void setPanel(View panel) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        panel.setBackgroundDrawable(background);
        setContentView(panel);
        Window window = getWindow();
        // A transparent window lets the panel's 8 dp rounded corners show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Example: a screen 1080 px wide gives an 864 px window.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rounds to the nearest pixel: dp(8) at density 2.75 is 22.
     */
    protected int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }
}
