/*
 * Shows the start adverts handed over in the intent as swipeable pages, one StartFragment per
 * advert, or a single page with a null "item" when there are none. The adapter reads the adverts
 * list for both its page count and each page's argument. goToMain() opens MainActivity2 and
 * finishes this screen, and it does nothing once the screen is already finishing.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.fragment.StartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start adverts LoadingActivity hands over, one StartFragment page each; goToMain() opens the
 * home screen.
 */
public class StartActivity extends BaseActivity {

    /**
     * Never null once onCreate has run, because a missing extra becomes an empty list.
     */
    public List<AdveriseBean.DataBean.ListBean> adverts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDirect(R.layout.activity_start, false);
        adverts = (List<AdveriseBean.DataBean.ListBean>) getIntent().getSerializableExtra("AdveriseBean");
        if (adverts == null) {
            adverts = new ArrayList<>();
        }
        ViewPager pager = (ViewPager) findViewById(R.id.vp_start);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Without adverts the one page is the plain splash.
                Bundle args = new Bundle();
                args.putSerializable("item", adverts.isEmpty() ? null : adverts.get(position));
                StartFragment fragment = new StartFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // There is always at least one page, so an empty list still shows the plain page.
                // With 3 adverts there are 3 pages, and getItem reads positions 0 to 2.
                return Math.max(1, adverts.size());
            }
        });
    }

    public void goToMain() {
        // The enter button and the fragment's timer may both get here.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity2.class));
        // Finishing after the start means back from the main screen does not come here again, and
        // a later call stops at the isFinishing() check.
        finish();
    }
}
