/*
 * Shared constants: a hotline number made by putting "400" before the app code, and an empty
 * default value.
 */
package com.zalleria.library;

import com.zalleria.library.util.CommonUtils;

import commonlibrary.application.BaseApplication;

public interface ServiceConstants {


    String hotlineNumber = "400" + CommonUtils.getAppCode(BaseApplication.getInstance());



    class DefaultValues {

        public static String emptyValue = "";
    }
}
