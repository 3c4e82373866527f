package com.zalleria.library.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The network progress dialog: a ProgressDialog in the given theme.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
