package com.dalribex.template.callback;

import android.widget.ScrollView;

/**
 * Told the scroll view of a rental panel once it is created, so the map can follow its
 * scrolling.
 */
public interface ArriveCallback {

    void bindScrollView(ScrollView scrollView);
}
