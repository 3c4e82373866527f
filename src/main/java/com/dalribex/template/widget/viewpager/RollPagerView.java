/*
 * Wraps a ViewPager that fills the frame, plus an optional PagerHintView pinned to the bottom
 * edge. The dots are rebuilt from the adapter's count when the hint view or adapter is set, and
 * whenever the adapter reports a data change through the registered observer. A page-change
 * listener repaints the dots on each selection. setHintView and setAdapter may be called in either
 * order, because showHint does nothing until both exist.
 */
package com.dalribex.template.widget.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * A ViewPager with page dots (a PagerHintView) along its bottom edge that follow the current page
 * and the adapter's page count.
 */
public class RollPagerView extends FrameLayout {

    private final ViewPager viewPager;
    private PagerHintView hintView;
    private PagerAdapter adapter;

    /**
     * Registered only on the current adapter; setAdapter unregisters it from the previous one, so
     * changes in a replaced adapter no longer rebuild the dots.
     */
    private final DataSetObserver pageCountObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showHint();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Shows the dots of this hint view; null removes the dots. */
    public void setHintView(PagerHintView hintView) {
        // An earlier hint view is taken out first, so at most one row of dots sits in the frame.
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        if (hintView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            // 8dp above the bottom edge, converted to pixels and truncated.
            params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
            addView(hintView, params);
            showHint();
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(pageCountObserver);
        }
        this.adapter = adapter;
        // The adapter must be non-null: the observer is registered on it directly.
        adapter.registerDataSetObserver(pageCountObserver);
        viewPager.setAdapter(adapter);
        showHint();
    }

    private void showHint() {
        if (hintView != null && adapter != null) {
            hintView.setPageCount(adapter.getCount());
            // After a rebuild, the dots are repainted for the page the ViewPager currently shows.
            hintView.setCurrent(viewPager.getCurrentItem());
        }
    }
}
