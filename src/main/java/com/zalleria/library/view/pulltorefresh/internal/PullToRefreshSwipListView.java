/*
 * Adapts the pull-to-refresh base to a SwipeMenuListView. Unlike the plain-list variant, it adds
 * no forwarding setters, so the swipe list's adapter, menu creator and listeners are set on the
 * inner list itself.
 */
package com.zalleria.library.view.pulltorefresh.internal;

import android.content.Context;
import android.util.AttributeSet;

import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.swipemenulistview.SwipeMenuListView;

/**
 * Pull-to-refresh around a SwipeMenuListView. The list's first row (position 0) is the pull
 * header.
 */
public class PullToRefreshSwipListView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshSwipListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are dropped; the inner list is built from the context alone.
        return new SwipeMenuListView(context);
    }
}
