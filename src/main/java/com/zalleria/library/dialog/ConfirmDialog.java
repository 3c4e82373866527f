/*
 * Builds a confirm dialog in code on CommonDialog's rounded panel: a hidden title, the message, a
 * hairline, then cancel and confirm buttons of equal width split by a one-pixel divider. Every
 * confirm-listener flavour (view click, DialogInterface click, call service) is wrapped into the
 * single confirmListener, so whichever setter runs last decides the action. setButton controls
 * both a button's text and its visibility, then recomputes the divider. Clicks close the dialog
 * first, then call the stored listener.
 */
package com.zalleria.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a cancel button on the left and a confirm button on the right. Either button
 * closes the dialog, then calls its listener (none is fine). A button whose text is set to null
 * or "" is hidden. The title line shows only when a title is given.
 */
public class ConfirmDialog extends CommonDialog {

    /**
     * These three interfaces add no methods, so an instance of any of them can be passed wherever
     * a CommonDialog.OnConfirmListener is taken.
     */
    public interface OnConfirmListener extends CommonDialog.OnConfirmListener {
    }

    public interface ReturnListener extends CommonDialog.OnConfirmListener {
    }

    public interface ServiceListener extends CommonDialog.OnConfirmListener {
    }

    /**
     * Does not extend OnConfirmListener; setOnCallServiceListener adapts it into the confirm
     * listener.
     */
    public interface OnCallServiceListener {
        void onCallService();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final View buttonDivider;
    /**
     * Null in either field means that button only closes the dialog.
     */
    private CommonDialog.OnConfirmListener cancelListener;
    private CommonDialog.OnConfirmListener confirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(dp(16), dp(16), dp(16), 0);
        titleView.setVisibility(View.GONE);
        panel.addView(titleView);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(dp(16), dp(20), dp(16), dp(20));
        panel.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        panel.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Each button gets its own default colour; the setters that take a colour resource
        // override it.
        cancelButton = newButton(context, "取消", Color.GRAY);
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.LTGRAY);
        confirmButton = newButton(context, "确定", Color.rgb(0x1a, 0xbe, 0x86));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        panel.addView(buttons);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that shows
                // another dialog does so after this one has closed.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onConfirm();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        setPanel(panel);
    }

    /**
     * Title, message, confirm and cancel texts with their listeners in one go; an empty title
     * hides the title line and an empty button text hides that button.
     */
    public ConfirmDialog(Context context, String title, String message, String confirmText,
                         String cancelText, CommonDialog.OnConfirmListener onConfirm,
                         CommonDialog.OnConfirmListener onCancel) {
        // The views are built in the other constructor, so the setters below only work after it.
        this(context);
        setTitle(title);
        setMessage(message);
        // An empty confirmText hides the confirm button; with confirmText "" and a non-empty
        // cancelText, the cancel button fills the row with no divider.
        setPositiveButton(confirmText, onConfirm);
        setNegativeButton(cancelText, onCancel);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Gravity of the message text, e.g. Gravity.LEFT (3).
     */
    public void setContentGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setPositiveButton(String text, CommonDialog.OnConfirmListener listener) {
        // Passing 0 leaves the button's current colour in place.
        setButton(confirmButton, text, 0);
        confirmListener = listener;
    }

    /**
     * textColorRes is a colour resource id; 0 keeps the current colour.
     */
    public void setPositiveButton(String text, int textColorRes, CommonDialog.OnConfirmListener listener) {
        setButton(confirmButton, text, textColorRes);
        confirmListener = listener;
    }

    /**
     * The listener gets the confirm button.
     */
    public void setPositiveButton(String text, final View.OnClickListener listener) {
        setPositiveButton(text, new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onClick(confirmButton);
            }
        });
    }

    /**
     * The listener gets this dialog and DialogInterface.BUTTON_POSITIVE.
     */
    public void setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
        setPositiveButton(text, new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The dialog itself is passed as the DialogInterface.
                listener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Same as setPositiveButton with a CommonDialog.OnConfirmListener; callers that pass a null
     * listener use this name, as setPositiveButton(text, null) would match several overloads.
     */
    public void setConfirmButton(String text, CommonDialog.OnConfirmListener listener) {
        setPositiveButton(text, listener);
    }

    public void setNegativeButton(String text, CommonDialog.OnConfirmListener listener) {
        setButton(cancelButton, text, 0);
        cancelListener = listener;
    }

    /**
     * textColorRes is a colour resource id; 0 keeps the current colour.
     */
    public void setNegativeButton(String text, int textColorRes, CommonDialog.OnConfirmListener listener) {
        setButton(cancelButton, text, textColorRes);
        cancelListener = listener;
    }

    public void setConfirmText(String text) {
        // The text may hide or show the button, but the stored listener is unchanged.
        setButton(confirmButton, text, 0);
    }

    public void setCancelButtonVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
        // Keeps the divider consistent with the cancel button's new state.
        updateDivider();
    }

    /**
     * Sets the confirm action only, keeping the confirm text.
     */
    public void setListener(CommonDialog.OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setOnCallServiceListener(final OnCallServiceListener listener) {
        // Replaces any confirm listener set earlier; a later setPositiveButton or setListener
        // replaces this one in turn.
        confirmListener = new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onCallService();
            }
        };
    }

    private void setButton(TextView button, String text, int textColorRes) {
        button.setText(text);
        // Any non-empty text makes the button VISIBLE again, even if setCancelButtonVisibility hid
        // it earlier.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (textColorRes != 0) {
            // Looks the colour up by resource id; an unknown id makes Resources throw
            // NotFoundException.
            button.setTextColor(getContext().getResources().getColor(textColorRes));
        }
        updateDivider();
    }

    private void updateDivider() {
        // INVISIBLE counts as hidden here, so the divider goes while the invisible button still
        // keeps its half of the row.
        boolean both = cancelButton.getVisibility() == View.VISIBLE
                && confirmButton.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    private TextView newButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setText(text);
        button.setTextColor(color);
        return button;
    }
}
