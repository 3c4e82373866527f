// Stand-in for the Umeng analytics SDK's MobclickAgent. There is no analytics server here, so
// the page and session calls the base activities and fragments make do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
