/*
 * Lists the user's past coupons in a pull-to-refresh list that loads ten per page. Every resume
 * and every pull-down reload page 1 and replace the list, and each pull-up asks for the next page
 * and appends it. Results come back through onDataLoaded, tagged with the layout id, and a code of
 * 10000 counts as success. refreshFlag decides whether a loading dialog appears: pull-down sets it
 * and onStop clears it.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.adapter.CouponAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.CouponHistoryListModel;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class CouponHistoryActivity extends BaseActivity implements View.OnClickListener, DataCallback {
	private ImageView backButton;
	private TextView titleView;
	private PullToRefreshListView listView;
	private NoDataView noDataView;
	private CouponAdapter adapter;
	/**
	 * The page the latest request asked for, starting at 1.
	 */
	private int pageNumber = 1;
	private List<CouponListBean.DataEntity.ListEntity> coupons = new ArrayList<>();
	/**
	 * 1 after a pull-down, so that the page-1 reload runs without the loading dialog; 0 otherwise.
	 */
	private int refreshFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.activity_coupon_history);
		setContentLayoutId(8);
		bindView(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page on every resume, so returning to the screen rebuilds the list.
		pageNumber = 1;
		loadCoupons(pageNumber);
	}

	private void loadCoupons(int pageNumber) {
		RequestMap map = new RequestMap();
		// The dialog appears only for a page-1 load not started by pull-down, such as the one from
		// onResume.
		if (pageNumber == 1 && refreshFlag == 0) {
			map.setShowNetDialog(this);
		}
		// The token is put while the map holds only customerId; page number and the fixed page
		// size of 10 are added after it.
		map.put("customerId", UserSession.getCustomerId());
		map.put("token", RequestSigner.sign("/coupon/historyCoupon", map));
		map.put("pageNumber", pageNumber + "");
		map.put("pageSize", "10");
		// The layout id doubles as the request tag checked in onDataLoaded.
		new CouponHistoryListModel(this, map, AppResources.LayoutRes.activity_coupon_history);
	}

	@Override
	public void onDataLoaded(Object result, int tag) {
		// Dialogs are dismissed before the tag check, so any response closes them.
		dismissDialogs();
		if (tag == AppResources.LayoutRes.activity_coupon_history) {
			CouponListBean bean = (CouponListBean) result;
			AppLog.debug("History==", "成功1");
			// Any code other than 10000 goes to the last branch, which ends the refresh and shows
			// the no-data view only when no coupons are held yet.
			if ("10000".equals(bean.getCode())) {
				AppLog.debug("History==", "成功2");
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				if (bean != null) {
					List<CouponListBean.DataEntity.ListEntity> list = bean.getData().getList();
					if (list != null&&list.size()>0) {
						coupons.addAll(list);
						// Page 1 replaces the held coupons with this page and sets a new adapter;
						// later pages keep the appended rows and only notify the adapter, or
						// create one if none exists yet.
						if (pageNumber == 1) {
							coupons.clear();
							coupons.addAll(list);
							adapter = new CouponAdapter(this, coupons, AppResources.LayoutRes.item_coupon_history);
							listView.setAdapter(adapter);
							listView.onRefreshComplete();
							adapter.notifyDataSetChanged();
						} else {
							if (adapter == null) {
								adapter = new CouponAdapter(this, coupons, AppResources.LayoutRes.item_coupon_history);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							listView.onRefreshComplete();
						}
					} else {
						// An empty page 1 means no records at all and shows the no-data view; an
						// empty later page marks the end of the list and shows a toast.
						listView.onRefreshComplete();
						if (pageNumber == 1) {
							listView.setVisibility(View.GONE);
							noDataView.setVisibility(View.VISIBLE);
						} else {
							showToast("无更多历史记录");
						}
					}
				} else {
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				listView.onRefreshComplete();
				if (coupons.isEmpty()) {
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resetting here makes the next onResume reload show the dialog again, even if the user
		// last pulled down.
		refreshFlag = 0;
	}

	@Override
	public void bindView(View view) {
		backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
		titleView.setText(getString(AppResources.StringRes.coupon_history));
		listView = (PullToRefreshListView) findViewById(AppResources.IdRes2.refresh_coupon_history);
		noDataView = (NoDataView) findViewById(AppResources.IdRes2.ndv_coupon_history_nodata);
		// BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshFlag = 1;
				pageNumber = 1;
				loadCoupons(pageNumber);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageNumber advances before the request, and an empty result leaves it advanced,
				// so a further pull-up asks for the page after that.
				pageNumber++;
				loadCoupons(pageNumber);
			}
		});
	}


	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		}
	}
}
