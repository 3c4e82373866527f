package com.dalribex.template.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter whose pages are views made by createView. notifyDataSetChanged rebuilds every
 * page, so pages show the data as it is now.
 */
public abstract class CarPagerAdapterBase extends PagerAdapter {

    /**
     * Return a view with no parent: instantiateItem adds it to the container itself.
     */
    public abstract View createView(ViewGroup container, int indexInAdapter);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
