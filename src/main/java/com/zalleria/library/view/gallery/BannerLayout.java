package com.zalleria.library.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The library's banner layout. The app uses only its page listener type: a listener is told the
 * index of the page now shown.
 */
public class BannerLayout extends RelativeLayout {

    public interface OnPageChangeListener {
        /**
         * position is the index of the page now shown. Nothing in this class calls listeners.
         */
        void onPageChangeListener(int position);
    }

    public BannerLayout(Context context) {
        super(context);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
