/*
 * Hosts the return-car screen, which switches between a map fragment and a list fragment under a
 * two-button title radio group. onCreate reads the order id, car latitude, car longitude and a
 * flag from the intent, and builds both fragments. It then finds the title views, puts the map at
 * index 0 and the list at index 1 of fragments, and checks the map tab so the listener shows it.
 * showFragment keeps added fragments alive and only hides and shows them, with currentFragment
 * recording which one is visible. A ReturnCarBean.DataBean event swaps in a new map fragment, and
 * both back paths open the order detail screen before finishing.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.fragment.ReturnCarListFragment;
import com.dalribex.template.fragment.ReturnCarMapFragment;
import com.zalleria.library.fragment.BaseFragment;

import commonlibrary.event.EventBus;

import java.util.ArrayList;

public class ConfrmReturnCarActivity1 extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private RadioGroup titleGroup;
	private ImageView rightButton;
	private String orderId;
	/**
	 * Points at the most recently created instance; onCreate assigns it.
	 */
	public static ConfrmReturnCarActivity1 instance = null;
	private ReturnCarListFragment listFragment;
	private ReturnCarMapFragment mapFragment;
	private ArrayList<BaseFragment> fragments;
	/**
	 * 0 selects the map fragment and 1 the list fragment, matching the order in which
	 * initFragments adds them.
	 */
	private int currentIndex;
	/**
	 * The fragment visible in the content container; showFragment compares against it to skip
	 * repeats and hides it before showing another.
	 */
	private Fragment currentFragment;
	private String carLat;
	private String carLon;
	/**
	 * Holds the last transaction begun by showFragment; each call starts a fresh one.
	 */
	private FragmentTransaction transaction;
	private int counter = 0;

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("bbb", "onPause:ConfrmReturnCarActivity ============");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Log.e("bbb", "onCreate:ConfrmReturnCarActivity ============");
		// initStatusBar is only called from Lollipop (API 21) upward.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			initStatusBar();
		}
		setContentView(AppResources.LayoutRes.activity_confirm_return_car1);
		// Views are looked up inside registerNetReceiver, so it must run after setContentView and
		// before initTitleSwitch, which uses titleGroup.
		setContentLayoutId(8);
		// getStringExtra gives null for any extra the starting intent did not set, and these
		// values are passed on to the fragments as they are.
		orderId = getIntent().getStringExtra("orderId");

		carLat = getIntent().getStringExtra("carLat");
		Log.e("NAV","onCreate: strCarLat"+carLat);
		carLon = getIntent().getStringExtra("carLon");
		Log.e("NAV","onCreate: strCarLon"+carLon);
		String flag = getIntent().getStringExtra("flag");
		Log.e("NAV","onCreate: flag"+flag);
		// Only the map fragment receives flag.
		mapFragment = ReturnCarMapFragment.newInstance(orderId, carLat, carLon,flag);
		listFragment = ReturnCarListFragment.newInstance(orderId, carLat, carLon);
		registerNetReceiver();
		initFragments();
		// Must follow initFragments, because checking the map tab fires the listener, which reads
		// fragments through getFragment.
		initTitleSwitch();

	}

	// 标题栏切换地图/列表
	private void initTitleSwitch() {
		titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checkedId matching neither tab leaves currentIndex as it was, so the same
				// fragment is asked for again and showFragment does nothing.
				if (checkedId == AppResources.IdRes2.returncar_title_map) {
					currentIndex = 0;
				} else if (checkedId == AppResources.IdRes2.returncar_title_list) {
					currentIndex = 1;
				}
				Fragment fragment = getFragment(currentIndex);
				showFragment(fragment);
			}
		});
		// check fires the listener above, so the map fragment is shown as soon as this runs.
		titleGroup.check(AppResources.IdRes2.returncar_title_map);
	}


	/**
	 * 显示fragment
	 */
	private void showFragment(Fragment fragment) {
		// Asking for the fragment that is already visible does nothing.
		if (currentFragment != fragment) {
			if (fragment != null) {
				transaction = getSupportFragmentManager().beginTransaction();
				// A fragment not yet added is added on its first show and only unhidden on later
				// shows, so each keeps its view while hidden; e.g. map, list, map adds map, then
				// hides map and adds list, then hides list and shows map.
				if (!fragment.isAdded()) {
					if (currentFragment != null) {
						transaction.hide(currentFragment);
					}
					transaction.add(AppResources.IdRes2.confirm_returncar_content, fragment);
				} else {
					if (currentFragment != null) {
						transaction.hide(currentFragment);
					}
					transaction.show(fragment);
				}
				// commitAllowingStateLoss lets the switch run even after the activity state is
				// saved, at the cost that the change may be lost if the activity is restored.
				transaction.commitAllowingStateLoss();
			}
			// A null fragment still becomes current, with no transaction run.
			currentFragment = fragment;
		}
	}

	private Fragment getFragment(int currentIndex) {
		// Returns null when fragments is unset or empty; otherwise the index must be 0 or 1, or
		// get throws.
		return (fragments != null && fragments.size() > 0) ? (Fragment) fragments.get(currentIndex) : null;
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragments() {
		// Rebuilds the list on each call, so after the event handler replaces mapFragment, index 0
		// points at the new instance.
		fragments = new ArrayList<>();
		fragments.add(mapFragment);
		fragments.add(listFragment);
	}

	@Override
	public void registerNetReceiver() {
		// Besides the base work, this override looks up the title views and wires the back and
		// right buttons to onClick.
		super.registerNetReceiver();

		backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
		backButton.setOnClickListener(this);
		titleGroup = (RadioGroup) findViewById(AppResources.IdRes2.rg_returncar_title);
		rightButton = (ImageView) findViewById(AppResources.IdRes2.iv_right);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// Back opens the order detail screen for the same order with false as the third
			// argument, then finishes; the right button opens the parking-lot search with a
			// slide-in transition.
			OrderDetailActivity1.start(this, orderId, false);
			finish();
		} else if (v == rightButton) {
			SeachParkingLotActivity.launch(this, orderId);
			overridePendingTransition(AppResources.AnimRes.slide_in_from_park_bottom, AppResources.AnimRes.myfadeout);
		}

	}

	//	在主线程接收事件
	public void onEventMainThread(ReturnCarBean.DataBean bean) {
		// A new map fragment built from the event bean takes the map entry and, in a transaction of
		// its own, replaces every fragment shown: re-checking a checked map tab shows nothing new.
		mapFragment = ReturnCarMapFragment.newInstance(orderId, carLat, bean);
		initFragments();
		initTitleSwitch();
		// currentFragment is set before the replace so that a later tab switch hides the new map
		// fragment rather than the old one.
		currentFragment = mapFragment;
		getSupportFragmentManager().beginTransaction().replace(AppResources.IdRes2.confirm_returncar_content, mapFragment).commitAllowingStateLoss();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) is handled, the same way as the back
		// button, and the method then returns false; other keys and repeats go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			OrderDetailActivity1.start(this, orderId, false);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the event bus so onEventMainThread stops receiving beans once the
		// activity is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
