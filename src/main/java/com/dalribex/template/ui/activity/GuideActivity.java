/*
 * Shows a swipeable guide of GuideFragment pages and leaves it for MainActivity2 when finishGuide
 * is called.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.fragment.GuideFragment;

/**
 * The guide: GuideFragment's four pages to swipe through; the last page's button calls
 * finishGuide(), which goes home.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDirect(R.layout.activity_guide, false);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only for a page whose fragment the fragment
                // manager does not already hold; the position, 0 to 3, is passed on to
                // newInstance.
                return GuideFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
    }

    public void finishGuide() {
        startActivity(new Intent(this, MainActivity2.class));
        // Finishing after the start takes the guide off the back stack, so Back from the home
        // screen does not return to it.
        finish();
    }
}
