/*
 * Builds a vertical LinearLayout with a Toolbar on top and the given layout inflated below it. The
 * content has height 0 and weight 1, so it takes all the height the toolbar leaves. Callers show
 * getRootView() and can hide the toolbar with setLayoutId.
 */
package com.dalribex.template.utils;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A screen's layout under the toolbar.
 */
public class ContentLayout {

    private final LinearLayout rootView;
    private final Toolbar toolbar;

    public ContentLayout(Activity activity, int layoutResId) {
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(activity);
        rootView.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = LayoutInflater.from(activity).inflate(layoutResId, rootView, false);
        rootView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public View getRootView() {
        return rootView;
    }

    /** Sets the toolbar's visibility (View.GONE for screens that draw their own title bar). */
    public void setLayoutId(int visibility) {
        // Only the toolbar changes. When it is GONE, the weighted content grows into the freed
        // space.
        toolbar.setVisibility(visibility);
    }
}
