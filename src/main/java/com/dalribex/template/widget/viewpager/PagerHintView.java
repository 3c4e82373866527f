/*
 * Draws one small round dot per page in a centred horizontal row. setPageCount rebuilds the dot
 * views without any colour, so setCurrent must follow to paint them; RollPagerView calls the two
 * in that order.
 */
package com.dalribex.template.widget.viewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The page dots under a RollPagerView: one dot per page, the current page's dot in the focus
 * colour, the others in the normal colour.
 */
public class PagerHintView extends LinearLayout {

    private final int focusColor;
    private final int normalColor;

    public PagerHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    void setPageCount(int count) {
        removeAllViews();
        // 6dp in pixels, truncated; at density 3 this is 18 px, with 9 px margins on each side, so
        // neighbouring dots sit 18 px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
    }

    void setCurrent(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets its own drawable on every call; a position outside 0..count-1 leaves
            // every dot in the normal colour.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? focusColor : normalColor);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
