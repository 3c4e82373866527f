package com.dalribex.template.utils;

import android.app.Activity;

import com.dalribex.template.config.UserSession;
import com.zalleria.library.dialog.ConfirmDialog;

/**
 * Answers the server's refusal of the customer's account (an account that may not rent now):
 * tells the customer and gives the hotline to call.
 */
public class ErrorHandler {

    /**
     * A single instance with no state; the activity is passed on each call, so nothing is held
     * between calls.
     */
    private static final ErrorHandler INSTANCE = new ErrorHandler();

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    public void handle(Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The hotline is read at each call, so the dialog shows the current value.
        dialog.setMessage("您的账户暂时无法用车，请联系客服：" + UserSession.getCustomerHotline());
        dialog.setConfirmButton("知道了", null);
        dialog.show();
    }
}
