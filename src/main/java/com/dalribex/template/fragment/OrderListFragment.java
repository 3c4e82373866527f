/*
 * Shows the customer's orders as a paged pull-to-refresh list and routes each row tap to a screen
 * chosen by the order status. The host activity is captured in createContentView, which also opens
 * login when the stored customer id is "-1". Requests carry the customer id, a signed token, the
 * page index and a page size of 10, under the request id R.layout.fragment_order_list. handleData
 * merges replies into the shared orders list, and showOrders then rebuilds the adapter or shows
 * the empty view.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.OrderModel;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.OrderDetailActivity1;
import com.dalribex.template.ui.activity.OrderDetailNewActivity;
import com.dalribex.template.ui.activity.OrderPayActivity;
import com.dalribex.template.ui.activity.ReturnCarPhotoActivity;
import com.dalribex.template.ui.activity.UnlockActivity;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.adapter.CommonAdapter;
import com.zalleria.library.fragment.PageListFragment;
import com.zalleria.library.holder.ViewHolder;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends PageListFragment implements
		AdapterView.OnItemClickListener {
	PullToRefreshListView refreshListView;
	NoDataView noDataView;
	private ListView listView;
	private List<OrderBean.DataEntity.ListEntity> orders = new ArrayList<>();
	private View rootView;
	/**
	 * This is set only when the fragment is added during createContentView; while it is null,
	 * showOrders with data does nothing.
	 */
	private FragmentActivity activity;

	@Override
	protected com.zalleria.library.view.pulltorefresh.PullToRefreshBase createRefreshView() {
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		return refreshListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the current pageIndex every time the fragment starts.
		requestOrders();
	}


	public void bindViews(View v) {
		refreshListView = (PullToRefreshListView) v
				.findViewById(R.id.refresh_order_list);
		noDataView = (NoDataView) v.findViewById(R.id.ndv_order_nodata);

	}

	/**
	 * A new adapter is built on each call. The null checks let it run even if the views were not
	 * bound.
	 */
	private void showOrders() {
		if (orders != null && orders.size() > 0) {
			if (activity != null) {
				if (noDataView != null) {
					noDataView.setVisibility(View.GONE);
				}
				if (refreshListView != null) {
					refreshListView.setVisibility(View.VISIBLE);
				}
				CommonAdapter adapter = new CommonAdapter<OrderBean.DataEntity.ListEntity>(
						activity, orders, R.layout.item_order_list) {
					@Override
					public void convert(ViewHolder holder,
							final OrderBean.DataEntity.ListEntity item) {
						LinearLayout linearLayout = (LinearLayout) holder
								.getView(R.id.rl_item);
						// Open the screen matching the order status
						linearLayout
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String orderid = item.getId();
										String orderstatus = item
												.getOrderstatus();
										// Status 0 opens unlock. Statuses 40 and 50 open the new
										// detail screen with false. Status 10 opens the older
										// detail screen and finishes the host. Statuses 20 and 30
										// open the return-photo screen when the return photo flag
										// is "1", and payment otherwise. Any other status does
										// nothing.
										if (orderstatus
												.equals(String.valueOf(0))) {
											UnlockActivity
													.start(activity, orderid);
										} else if (orderstatus
												.equals(String.valueOf(40))) {
											OrderDetailNewActivity.start(activity,orderid,false);
										}
										else if (orderstatus
												.equals(String.valueOf(50))) {
											OrderDetailNewActivity.start(activity,orderid,false);
										}
										else if (orderstatus
												.equals(String.valueOf(10))) {
											OrderDetailActivity1.start(activity, orderid,
													false);
											// The host activity is closed after launching the
											// detail screen, so back navigation does not return to
											// this list.
											getActivity().finish();
										} else if (orderstatus
												.equals(String.valueOf(20))) {
											if (UserSession.getReturnPhotoFlag().equals("1")) {
												ReturnCarPhotoActivity.launch(getActivity(), orderid);
											} else {
												OrderPayActivity.launch(
														activity, orderid);
											}
										} else if (orderstatus
												.equals(String.valueOf(30))) {
											if (UserSession.getReturnPhotoFlag().equals("1")) {
												ReturnCarPhotoActivity.launch(getActivity(), orderid);
											} else {
												OrderPayActivity.launch(
														activity, orderid);
											}

										}
									}
								});
						TextView tv_car_start_status = (TextView) holder.getView(R.id.tv_car_start_status);
						updateStatusText(item, tv_car_start_status);


						
						// Missing values fall back to placeholders: "no car name" for the model
						// and "no plate number" for the plate. Each combination of empty and
						// present is handled separately.
						String plateNumber = item.getPlateNumber();
						String modelname = item.getModelname();
						if (!TextUtils.isEmpty(modelname)) {
							if (!TextUtils.isEmpty(plateNumber)) {
								holder.setText(R.id.tv_car_type, modelname);
								holder.setText(R.id.tv_plate_number, plateNumber);
							} else {
								holder.setText(R.id.tv_car_type, modelname);
								holder.setText(R.id.tv_plate_number, "暂无车牌号");
							}
						} else {
							if (!TextUtils.isEmpty(plateNumber)) {
								holder.setText(R.id.tv_car_type, "暂无车名");
								holder.setText(R.id.tv_plate_number, plateNumber);
							} else {
								holder.setText(R.id.tv_car_type, "暂无车名");
								holder.setText(R.id.tv_plate_number, "暂无车牌号");
							}
						}

						String createdate = item.getCreatedate();
						String returnvehicledate = item
								.getReturnvehicledate();
						// With no creation date, the time field reads "not picked up".
						if (!TextUtils.isEmpty(createdate)) {
							String s = CommonUtils.formatDate(createdate,
									"yyyy-MM-dd HH:mm:ss");
							holder.setText(R.id.tv_car_start_end_time, s);
						} else {
							holder.setText(R.id.tv_car_start_end_time, "未取车");
						}
						String rentBranchName = item.getRentBranchName();
						String returnBranchName = item.getReturnBranchName();

						// If rentBranchName is empty, neither branch field is written. If only the
						// return branch is empty, it is set to "".
						if (!TextUtils.isEmpty(rentBranchName)) {
							holder.setText(R.id.tv_rent_branch,
									rentBranchName);
							if (!TextUtils.isEmpty(returnBranchName)) {
								holder.setText(R.id.tv_return_branch,
										returnBranchName);
							} else {
								holder.setText(R.id.tv_return_branch, "");
							}
						}

					}

				};
				if (refreshListView != null) {
					refreshListView.setAdapter(adapter);
				}
			}
		} else {
			if (noDataView != null) {
				noDataView.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Parses the status as an integer. 0 is "awaiting pickup", 10 is "billing", 20 and 30 are both
	 * "awaiting payment", 40 is "cancelled" and 50 is "completed". Other codes leave the text
	 * unchanged, and an empty status is skipped.
	 */
	private void updateStatusText(OrderBean.DataEntity.ListEntity item , TextView tv_car_start_status){
		String orderstatus = item.getOrderstatus();
		if (!TextUtils.isEmpty(orderstatus)) {
			switch (Integer.valueOf(orderstatus)){
				case 0:
					tv_car_start_status.setText("待取车");
					break;
				case 10:
					tv_car_start_status.setText("计费中");
					break;
				case 20:
					tv_car_start_status.setText("待支付");
					break;
				case 30:
					tv_car_start_status.setText("待支付");
					break;
				case 40:
					tv_car_start_status.setText("已取消");
					break;
				case 50:
					tv_car_start_status.setText("已完成");
					break;
			}
		}
	}


	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Unlike the invoice list, this inflates against the container without attaching, so the
		// root's layout params are resolved.
		rootView = inflater.inflate(R.layout.fragment_order_list, container,
				false);
		bindViews(rootView);
		if (isAdded()) {
			activity = getActivity();
		}
		// A customer id of "-1" opens the login screen, but the view is still returned and the
		// list still builds.
		if (UserSession.getCustomerId().equals(
				"-1")) {
			openActivity(LoginActivity.class);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public AbstractModel createModel() {
		RequestMap params = new RequestMap();
		params.put("customerId",
				UserSession.getCustomerId());
		// Signing happens before pageNumber and pageSize are added, so the token covers only
		// customerId.
		params.put("token", RequestSigner.sign("/order/getOrderList", params));
		params.put("pageNumber", String.valueOf(pageIndex));
		params.put("pageSize", "10");

		return new OrderModel(this, params, R.layout.fragment_order_list);
	}

	public AbstractModel requestOrders() {
		RequestMap params = new RequestMap();
		// Same request as createModel, but it also shows a network progress dialog on the host
		// activity.
		params.setShowNetDialog(getActivity());
		params.put("customerId",
				UserSession.getCustomerId());
		params.put("token", RequestSigner.sign("/order/getOrderList", params));
		params.put("pageNumber", String.valueOf(pageIndex));
		params.put("pageSize", "10");

		return new OrderModel(this, params, R.layout.fragment_order_list);
	}

	@Override
	public int getPageCount() {
		// A very large page count means paging ends on an empty page, not on a page limit.
		return 1000000;
	}

	@Override
	public void handleData(Object data, int requestId) {
		if (requestId == R.layout.fragment_order_list) {
			OrderBean bean = (OrderBean) data;
			// Only code "10000" is handled. Other codes and a null data entity change nothing.
			if (bean.getCode().equals("10000")) {
				OrderBean.DataEntity dataEntity = bean.getData();
				if (dataEntity != null) {
					List<OrderBean.DataEntity.ListEntity> list = dataEntity
							.getList();
					if (list != null && list.size() > 0) {
						// Page 1 replaces the list; later pages append to it and then move the
						// selection.
						if (pageIndex == 1) {
							orders.clear();
							orders.addAll(list);
							showOrders();
						} else {
							orders.addAll(list);
							showOrders();
							// For example, with 20 orders after appending a page of 10, the
							// selection is 20 - 10 + 1 = 11.
							listView.setSelection(orders.size() - list.size()
									+ 1);
						}
					} else {
						// An empty later page shows a "no more data" toast. An empty first page
						// clears the list so the empty view appears.
						if (pageIndex > 1) {
							showToast("没有更多数据");
						} else {
							orders.clear();
							showOrders();
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views are bound again on the view built by the base class, after createContentView
		// bound them on the inflated layout.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		bindViews(view);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}
}
