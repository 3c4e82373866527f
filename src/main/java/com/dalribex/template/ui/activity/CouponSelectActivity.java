/*
 * Lets the user pick a coupon for an order, or choose none, and records the choice in UserSession
 * and ActivityStack. onCreate takes the amount to pay and the order id from the extras. Each
 * resume requests the coupon list for that order, and the response tagged with the layout id fills
 * the list and re-marks the row whose index UserSession remembers. Tapping a usable row stores its
 * index, id and display text, then asks the server to apply the coupon to the amount. The response
 * tagged tv_couponlist_comit stores the returned data as the selected coupon and closes the
 * screen, while the no-use button clears the choice instead.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.adapter.CouponListAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.UseCouponAccountBean;
import com.dalribex.template.config.UserSession;
import com.zalleria.library.manager.ActivityStack;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.model.SetUseCouponAccountModel;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectActivity extends BaseActivity implements View.OnClickListener, DataCallback {
	private ImageView backButton;
	private TextView titleView;
	private PullToRefreshListView listView;
	private NoDataView noDataView;
	private CouponListAdapter adapter;
	private Button noUseButton;
	private int pageNumber = 1;
	private List<CouponListBean.DataEntity.ListEntity> coupons = new ArrayList<>();
	/**
	 * The amount to pay, read from the strActualPayPrice extra and sent as amount when a coupon is
	 * applied.
	 */
	private String actualPayPrice;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.activity_coupon_select);
		setContentLayoutId(8);
		Bundle bundle = getIntent().getExtras();
		// With no extras, both fields stay null.
		if (bundle != null) {
			actualPayPrice = bundle.getString("strActualPayPrice");
			orderId = bundle.getString("orderId");
		}
		bindView(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadCoupons(pageNumber);
	}

	private void loadCoupons(int pageNumber) {
		RequestMap map = new RequestMap();
		// Page 1 shows the loading dialog.
		if (pageNumber == 1) {
			map.setShowNetDialog(this);
		}
		map.put("customerId", UserSession.getCustomerId());
		map.put("token", RequestSigner.sign("/coupon/listV230", map));
		map.put("pageNumber", pageNumber + "");
		map.put("pageSize", "10");
		// orderId, like the paging entries, is added after the token is computed.
		map.put("orderId", orderId);
		new CouponCountListModel(this, map, AppResources.LayoutRes.activity_coupon_select);
	}

	@Override
	public void onDataLoaded(Object result, int tag) {
		dismissDialogs();
		if (tag == AppResources.LayoutRes.activity_coupon_select) {
			CouponListBean bean = (CouponListBean) result;
			// Any code other than 10000 hides the list and the no-use button and shows the no-data
			// view.
			if ("10000".equals(bean.getCode())) {
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				noUseButton.setVisibility(View.VISIBLE);
				if (bean != null) {
					List<CouponListBean.DataEntity.ListEntity> list = bean.getData().getList();
					if (list != null&&list.size()>0) {
						coupons.addAll(list);
						// -1 stands for no coupon chosen; any other value is the row marked as
						// checked again, so an earlier choice shows when the screen is reopened.
						int index = UserSession.getSelectedCouponIndex();
						// On page 1 the held coupons are replaced by this page and a fresh adapter
						// is set, with the remembered row checked.
						if (pageNumber == 1) {
							coupons.clear();
							coupons.addAll(list);
							adapter = new CouponListAdapter(this, coupons, AppResources.LayoutRes.item_coupon_select1);
							if (index != -1) {
								adapter.clearChecked();
								adapter.addChecked(index);
							}
							listView.setAdapter(adapter);
							listView.onRefreshComplete();
							adapter.notifyDataSetChanged();
						} else {
							if (adapter == null) {
								adapter = new CouponListAdapter(this, coupons, AppResources.LayoutRes.item_coupon_select1);
								if (index != -1) {
									adapter.clearChecked();
									adapter.addChecked(index);
								}
								listView.setAdapter(adapter);
							} else {
								if (index != -1) {
									adapter.clearChecked();
									adapter.addChecked(index);
								}
								adapter.notifyDataSetChanged();
							}
							listView.onRefreshComplete();
						}
					} else {
						listView.onRefreshComplete();
						if (pageNumber == 1) {
							listView.setVisibility(View.GONE);
							noDataView.setVisibility(View.VISIBLE);
							// With no coupons, the no-use button is hidden as well.
							noUseButton.setVisibility(View.GONE);
						} else {
							showToast("无更多历史记录");
						}
					}
				} else {
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					noUseButton.setVisibility(View.GONE);
				}
			} else {
				listView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				noUseButton.setVisibility(View.GONE);
			}
		} else if (tag == AppResources.IdRes2.tv_couponlist_comit) {

			UseCouponAccountBean bean = (UseCouponAccountBean) result;
			// Only a success code stores the returned data and finishes; other codes leave the
			// screen open.
			if (bean.getCode().equals("10000")) {
				String data = bean.getData();
				AppLog.debug("DIA", "data==================" + data);
				ActivityStack.getInstance().setSelectedCoupon(data);
				this.finish();
			}
		}
	}

	@Override
	public void bindView(View view) {
		backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
		titleView.setText(getString(AppResources.StringRes.text_coupon));
		listView = (PullToRefreshListView) findViewById(AppResources.IdRes2.refresh_coupon_select);
		noDataView = (NoDataView) findViewById(AppResources.IdRes2.ndv_coupon_select_nodata);
		noUseButton = (Button) findViewById(AppResources.IdRes2.btn_not_use_coupon);
		noUseButton.setOnClickListener(this);
		// Pulling is disabled, so the list shows a single page.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("TAG","onItemClick: position="+position);
				// Every index into the adapter and coupons is position minus one, so the tapped
				// row's position runs one ahead of the data index; e.g. position 3 selects
				// coupons.get(2).
				CouponListBean.DataEntity.ListEntity checkedCoupon = (CouponListBean.DataEntity.ListEntity) adapter.getItem(position - 1);
				String isUse = checkedCoupon.getIsUse();
				// Only coupons whose isUse is "1" respond; taps on others do nothing.
				if (TextUtils.equals("1",isUse)) {
					adapter.clearChecked();
					adapter.addChecked(position - 1);
					adapter.notifyDataSetChanged();
					// The index saved here is the one onDataLoaded checks again on the next load.
					UserSession.setSelectedCouponIndex(position - 1);
					int type = coupons.get(position - 1).getType();
					ActivityStack.getInstance().setCouponId(coupons.get(position-1).getId());
					// Type 0 displays the money amount with a ¥ prefix, e.g. "20" shows ¥20, and
					// an empty amount shows the no-coupon text.
					if (type == 0) {
						String money = coupons.get(position - 1).getCouponMoney();
						if (!TextUtils.isEmpty(money)) {
							ActivityStack.getInstance().setCouponDisplay("¥" + money);
						} else {
							ActivityStack.getInstance().setCouponDisplay("不使用优惠券");
						}
					} else if (1 == type) {
						String discount = coupons.get(position - 1).getDiscount();
						if (!TextUtils.isEmpty(discount)) {
							// Type 1 turns the discount digits into a 折 label: "80" ends in 0 and
							// shows 8折, "5" shows 0.5折, "85" shows 8.5折, and a three-character
							// value not ending in 0 shows 10折.
							if (discount.endsWith("0")) {
								String value = "" + discount.charAt(0);
								ActivityStack.getInstance().setCouponDisplay(value + "折");
							} else if (discount.length() == 1) {
								ActivityStack.getInstance().setCouponDisplay("0." + discount + "折");
							} else if (discount.length() == 2) {
								String value = discount.charAt(0) + "." + discount.charAt(1);
								ActivityStack.getInstance().setCouponDisplay(value + "折");
							} else if (discount.length() == 3) {
								ActivityStack.getInstance().setCouponDisplay("10折");
							}
						} else {
							ActivityStack.getInstance().setCouponDisplay("不使用优惠券");
						}

					}
					// Any other type leaves the display text unchanged; the apply request is sent
					// for every tap on a usable coupon.
					useCoupon(coupons.get(position - 1).getId());
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		} else if (v == noUseButton) {
			// Choosing no coupon resets all four stores: the selected coupon and display text
			// become the no-coupon text, the coupon id becomes null and the remembered index
			// becomes -1.
			ActivityStack.getInstance().setSelectedCoupon("不使用优惠券");
			ActivityStack.getInstance().setCouponDisplay("不使用优惠券");
			ActivityStack.getInstance().setCouponId(null);
			UserSession.setSelectedCouponIndex(-1);
			this.finish();
		}
	}

	private void useCoupon(String Id) {
		RequestMap map = new RequestMap();
		// Applying a coupon always shows the loading dialog.
		map.setShowNetDialog(this);
		map.put("orderId", orderId);
		map.put("couponId", Id);
		map.put("amount", actualPayPrice);
		AppLog.debug("DIA", "strActual============" + actualPayPrice);
		// The token is computed once orderId, couponId and amount are in the map.
		map.put("token", RequestSigner.sign("/order/anountRemoveCoupon", map));

		// The tv_couponlist_comit id serves as the tag that routes the response in onDataLoaded.
		new SetUseCouponAccountModel(this, map, AppResources.IdRes2.tv_couponlist_comit);
	}

}
