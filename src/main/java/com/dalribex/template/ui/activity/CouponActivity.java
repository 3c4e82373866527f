/*
 * Shows the user's coupon list in a single fragment container under a title bar with a back button
 * and a history link. The base fragment-group activity is driven through its overrides: the index
 * is ignored, every request gets CouponListFragment with no arguments, and the fragment goes into
 * fl_content.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseFragmentGroupActivity;
import com.dalribex.template.fragment.CouponListFragment;

public class CouponActivity extends BaseFragmentGroupActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView historyButton;
	FrameLayout contentLayout2;


	@Override
	protected void initPrimaryFragment() {
		// The primary fragment goes into the same fl_content container that getContainerId
		// reports.
		switchFragment(AppResources.IdRes2.fl_content);
	}

	@Override
	protected Class<? extends Fragment> getFragmentClass(int index) {
		return CouponListFragment.class;
	}

	@Override
	protected Bundle getFragmentArgs(int index) {
		return null;
	}

	@Override
	protected int getContainerId() {
		return AppResources.IdRes2.fl_content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.activity_fragment_layout);
		setContentLayoutId(8);
		// bindView needs the layout from setContentView, and its view argument is not read.
		bindView(null);
	}

	public void bindView(View view) {
		contentLayout2 = (FrameLayout) findViewById(AppResources.IdRes2.fl_content);
		backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
		titleView.setText(getString(AppResources.StringRes.text_coupon));
		historyButton = (TextView) findViewById(AppResources.IdRes2.tv_title_right);
		historyButton.setText(AppResources.StringRes.coupon_history);
		historyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		} else if (v == historyButton) {
			// History opens CouponHistoryActivity through the base class's clear-top start.
			startActivityClearTop(CouponHistoryActivity.class);
		}

	}


}
