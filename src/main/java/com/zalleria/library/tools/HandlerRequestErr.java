package com.zalleria.library.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalleria.library.bean.ResultBean;

/**
 * Handles a reply whose code is not success: the sign-in that ran out (code 70000) is told to
 * the user. Answers whether the reply was an error.
 */
public class HandlerRequestErr {

    public static final String SUCCESS = "10000";
    public static final String SIGNED_OUT = "70000";

    public static boolean handlerRequestErr(Activity activity, ResultBean bean) {
        // A null code is not success and counts as an error.
        if (SUCCESS.equals(bean.getCode())) {
            return false;
        }
        // Other error codes, and 70000 with an empty message, return true without a toast.
        if (SIGNED_OUT.equals(bean.getCode()) && !TextUtils.isEmpty(bean.getMessage())) {
            Toast.makeText(activity, bean.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
