/*
 * Builds a centred tip dialog in code on CommonDialog's rounded panel: an icon and a title (both
 * hidden at first), a message, a hairline, then a row of two equal-width buttons split by a
 * one-pixel divider. The setters change the text, colour and visibility of these views after
 * construction. The two visibility setters recompute the divider, so it shows only while both
 * buttons are visible. Every click closes the dialog first; a confirm click then calls whichever
 * listeners are stored at that moment.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.library.dialog.CommonDialog;

/**
 * A tip: an optional picture and title over a message, with a confirm button on the left and a
 * cancel button on the right. Either button closes the dialog; the confirm button then calls the
 * DismissListener and the DialogClickListener.
 * <p>
 * setPositiveText sets the cancel (right) button's text; setButtonVisibility shows or hides the
 * confirm (left) button.
 */
public class TipDialog extends CommonDialog {

    /**
     * Told when the confirm button is pressed. Override either method: onConfirm calls
     * onDismiss unless overridden.
     */
    public abstract static class DismissListener {
        /**
         * Overriding onConfirm without calling super means onDismiss is never called for that
         * listener.
         */
        public void onConfirm() {
            onDismiss();
        }

        public void onDismiss() {
        }
    }

    public interface DialogClickListener {
        void onClick();
    }

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView confirmButton;
    private final TextView cancelButton;
    /**
     * Kept visible only while both buttons are VISIBLE; updateDivider recomputes it whenever a
     * button's visibility changes.
     */
    private final View buttonDivider;
    /**
     * Both listeners may be null; a confirm click then only closes the dialog.
     */
    private DismissListener dismissListener;
    private DialogClickListener clickListener;

    public TipDialog(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);

        iconView = new ImageView(context);
        // Only top padding, so the icon's gap sits above it and the title's own top padding spaces
        // it from the title.
        iconView.setPadding(0, dp(20), 0, 0);
        iconView.setVisibility(View.GONE);
        panel.addView(iconView);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(dp(16), dp(16), dp(16), 0);
        titleView.setVisibility(View.GONE);
        panel.addView(titleView);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(dp(16), dp(16), dp(16), dp(20));
        panel.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        // Height 1 is in raw pixels, not dp, so the line stays one pixel thick at any density.
        panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        confirmButton = newButton(context, "确定");
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.LTGRAY);
        cancelButton = newButton(context, "取消");
        // Width 0 with weight 1 splits the row equally between the buttons; when one button is
        // GONE, the other takes the whole row.
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        panel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes before the listeners, so they run with the dialog already
                // dismissed, and the DismissListener runs before the DialogClickListener.
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onConfirm();
                }
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // CommonDialog gives the panel its white rounded background and sizes the window to 80% of
        // the screen width.
        setPanel(panel);
    }

    /**
     * showTitle shows or hides the title line; showIcon shows the drawable iconRes above it.
     */
    public void setIcon(boolean showTitle, boolean showIcon, int iconRes) {
        // Sets visibility only; a later setTitle overrides it by whether the title text is empty.
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (showIcon) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or "" hides the title line, even if setIcon asked to show it; any other text shows
        // it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageTextColor(int color) {
        messageView.setTextColor(color);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setPositiveText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
        // Recomputed after each change so the divider matches the current pair of buttons.
        updateDivider();
    }

    public void setButtonVisibility(int visibility) {
        confirmButton.setVisibility(visibility);
        updateDivider();
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setOnConfirmListener(DialogClickListener listener) {
        clickListener = listener;
    }

    private void updateDivider() {
        // INVISIBLE counts as not visible, so setButtonVisibility(View.INVISIBLE) hides the
        // divider while the confirm button still keeps its half of the row.
        boolean both = cancelButton.getVisibility() == View.VISIBLE
                && confirmButton.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    private TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Both buttons start in this colour; setConfirmTextColor and setCancelTextColor override
        // it per button.
        button.setTextColor(Color.rgb(0x1a, 0xbe, 0x86));
        button.setText(text);
        return button;
    }
}
