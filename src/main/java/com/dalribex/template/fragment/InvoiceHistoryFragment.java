/*
 * Shows the customer's invoice history as a paged pull-to-refresh list. Requests built by
 * createModel and requestInvoices carry the customer id, a signed token, the page index and a page
 * size of 10. Both use R.layout.fragment_invoice as the request id, and handleData matches replies
 * on it. Replies replace or extend the shared invoices list, and showInvoices then rebuilds the
 * adapter or shows the empty view. bindViews must run before createRefreshView reads
 * refreshListView.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalribex.template.R;
import com.dalribex.template.bean.InvoiceListBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.InvoiceListModel;
import com.dalribex.template.ui.activity.InvoiceDetailActivity;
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

public class InvoiceHistoryFragment extends PageListFragment implements
		AdapterView.OnItemClickListener {
	PullToRefreshListView refreshListView;
	NoDataView noDataView;
	private View rootView;
	private ListView listView;
	/**
	 * Holds every page loaded so far; it is cleared only when page 1 arrives.
	 */
	private List<InvoiceListBean.DataEntity.ListEntity> invoices = new ArrayList<>();
	private InvoiceListBean.DataEntity invoiceData;
	private int pageNumber;
	private int pageSize;

	@Override
	protected PullToRefreshBase createRefreshView() {
		// refreshListView must already be bound by bindViews, or this throws.
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		return refreshListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Fetches again every time the fragment starts, so returning to this screen reloads the
		// current pageIndex.
		requestInvoices();
	}

	/**
	 * Builds a new adapter on each call, not an update of the old one, and switches between the
	 * list and the empty view based on whether invoices holds any items.
	 */
	private void showInvoices() {
		if (invoices != null && invoices.size() > 0) {
			refreshListView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			CommonAdapter adapter = new CommonAdapter<InvoiceListBean.DataEntity.ListEntity>(
					getActivity(), invoices, R.layout.invoice_item) {
				@Override
				public void convert(ViewHolder holder,
						final InvoiceListBean.DataEntity.ListEntity item) {
					LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.rl_invoice_item);
					itemLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InvoiceDetailActivity.start(getActivity(), item);
						}
					});
					String money = item.getMoney();
					String inname = item.getInname();
					String isopen = item.getIsopen();
					String openDate = item.getOpenDate();
					if (!TextUtils.isEmpty(openDate)) {
						String s = CommonUtils.formatShortDate(openDate);
						holder.setText(R.id.tv_date, s);
					}
					if (!TextUtils.isEmpty(money)) {
						holder.setText(R.id.tv_money, money + "");
					}
					if (!TextUtils.isEmpty(isopen)) {
						// "0" shows "applying" and "2" shows "rejected". Any other non-empty value
						// shows "issued". An empty status leaves the text untouched.
						if (isopen.equals("0")) {
							holder.setText(R.id.tv_apply_status, "申请中");
						} else if (isopen.equals("2")) {
							holder.setText(R.id.tv_apply_status, "驳回");
						} else {
							holder.setText(R.id.tv_apply_status, "已开具");
						}
					}

				}

			};
			listView.setAdapter(adapter);
		} else {
			refreshListView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_invoice_history, null);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public AbstractModel createModel() {
		RequestMap params = new RequestMap();
		// The token is signed while the map holds only customerId, so pageNumber and pageSize are
		// added after signing and are not part of the signature.
		params.put("customerId", UserSession.getCustomerId());
		params.put("token",
				RequestSigner.sign("/customerInvoice/invoiceHisDetail", params));
		params.put("pageNumber", String.valueOf(pageIndex));
		params.put("pageSize", "10");
		// The request id R.layout.fragment_invoice is what handleData checks before it casts the
		// reply.
		return new InvoiceListModel(this, params, R.layout.fragment_invoice);
	}

	public AbstractModel requestInvoices() {
		RequestMap params = new RequestMap();
		// Same request as createModel, but it also attaches a network progress dialog to the host
		// activity.
		params.setShowNetDialog(getActivity());
		params.put("customerId", UserSession.getCustomerId());
		params.put("token",
				RequestSigner.sign("/customerInvoice/invoiceHisDetail", params));
		params.put("pageNumber", String.valueOf(pageIndex));
		params.put("pageSize", "10");
		return new InvoiceListModel(this, params, R.layout.fragment_invoice);
	}

	@Override
	public int getPageCount() {
		// A very large page count means paging stops on an empty page, handled in handleData,
		// rather than on a page limit.
		return 100000;
	}

	@Override
	public void handleData(Object data, int requestId) {
		if (requestId == R.layout.fragment_invoice) {
			InvoiceListBean bean = (InvoiceListBean) data;
			if (bean != null) {
				// "10000" is treated as success. Any other code shows the server's message as a
				// toast.
				if ("10000".equals(bean.getCode())) {
					invoiceData = bean.getData();
					pageNumber = invoiceData.getPageNumber();
					pageSize = invoiceData.getPageSize();
					List<InvoiceListBean.DataEntity.ListEntity> list2 = invoiceData
							.getList();
					int size2 = list2 != null ? list2.size() : 0;
					if (list2 != null && size2 > 0) {
						// Page 1 replaces the list, as on refresh or first load. Later pages
						// append to it.
						if (pageIndex == 1) {
							invoices.clear();
							invoices.addAll(list2);
							showInvoices();
						} else {
							invoices.addAll(list2);
							showInvoices();
							// For example, with 10 invoices loaded and a new page of 10, the size
							// becomes 20 and the selection is 20 - 10 + 1 = 11.
							listView.setSelection(invoices.size()
									- list2.size() + 1);
						}
					} else {
						// An empty later page only shows a "no more data" toast. An empty first
						// page clears the list so the empty view appears.
						if (pageIndex > 1) {
							showToast("没有更多数据");
						} else {
							invoices.clear();
							showInvoices();
						}
					}
				} else {
					showToast(bean.getMessage());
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
		// The views are bound again on the full view returned by the base class, after
		// createContentView bound them on the inflated layout.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		bindViews(v);
		return v;
	}

	public void bindViews(View v) {
		refreshListView = (PullToRefreshListView) v
				.findViewById(R.id.refresh_invoice);
		noDataView = (NoDataView) v.findViewById(R.id.ndv_invoice_nodata);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

}
