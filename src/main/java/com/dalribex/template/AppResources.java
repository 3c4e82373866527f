package com.dalribex.template;

/**
 * The app's table of its resources.
 */
public final class AppResources {

    public static final class DrawableRes {
        public static final int btn_back = R.drawable.btn_back;
        public static final int icon_back = R.drawable.icon_back;
    }
}
