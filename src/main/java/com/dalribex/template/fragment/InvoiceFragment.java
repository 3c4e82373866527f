/*
 * Keeps two lists in step: orders, refilled from the server on every onResume, and selectedOrders,
 * the subset the user has ticked. onResume sends a signed InvoiceFirstListModel request, and
 * onDataLoaded flattens the reply's monthly groups into orders, clears the ticks and switches
 * between the list and the no-data view. Each row tap toggles its order in selectedOrders,
 * recomputes the total and redraws the rows, whose check icons are read from selectedOrders. The
 * next button sends the ticked order ids and the displayed total to ApplyInvoiceActivity.
 */
package com.dalribex.template.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.InvoiceNewListBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.InvoiceFirstListModel;
import com.dalribex.template.ui.activity.ApplyInvoiceActivity;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.adapter.CommonAdapter;
import com.zalleria.library.fragment.BaseFragment;
import com.zalleria.library.holder.ViewHolder;
import com.zalleria.library.view.NoDataView;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * InvoiceActivity's page: the customer's paid orders without an invoice, all on one list; tapping
 * an order ticks or unticks it, and "next" opens the invoice form for the ticked ones.
 */
public class InvoiceFragment extends BaseFragment implements DataCallback {

    private ListView orderListView;
    private NoDataView noDataView;
    private TextView totalMoneyView;
    /**
     * Backing list given to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps reading the same object.
     */
    private final List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> orders = new ArrayList<>();
    /**
     * Always a subset of orders; contains and remove rely on the bean's equals, and onDataLoaded
     * empties it whenever orders is rebuilt.
     */
    private final List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> selectedOrders = new ArrayList<>();
    private CommonAdapter<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice, container, false);
        orderListView = (ListView) view.findViewById(R.id.lv_invoice_orders);
        noDataView = (NoDataView) view.findViewById(R.id.ndv_invoice_nodata);
        totalMoneyView = (TextView) view.findViewById(R.id.txt_total_money);
        // Rows are drawn from selectedOrders at bind time, so a tick only shows after
        // notifyDataSetChanged.
        adapter = new CommonAdapter<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean>(getActivity(), orders, R.layout.item_invoice_two) {
            @Override
            public void convert(ViewHolder holder, InvoiceNewListBean.DataBean.InvoiceListBean.ListBean item) {
                ((ImageView) holder.getView(R.id.img_check_box)).setImageResource(
                        selectedOrders.contains(item) ? R.drawable.icon_selected : R.drawable.icon_unselected);
                holder.setText(R.id.txt_car_no_and_type, item.getModelName() + "/" + item.getPlateNumber());
                holder.setText(R.id.txt_car_first_time, item.getChargingStartDate());
                holder.setText(R.id.txt_car_end_time, item.getPaymentDate());
                // Each row shows its raw cost after the yuan sign, while the total goes through
                // CommonUtils.formatMoney.
                holder.setText(R.id.txt_car_pay_money, "¥" + item.getOrderCost());
            }
        };
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InvoiceNewListBean.DataBean.InvoiceListBean.ListBean order = orders.get(position);
                // remove returns false when the order was not ticked, so one tap ticks it, the
                // next unticks it, and no order is added twice.
                if (!selectedOrders.remove(order)) {
                    selectedOrders.add(order);
                }
                // The total is rebuilt before the redraw so the amount and the check icons change
                // together.
                showTotal();
                adapter.notifyDataSetChanged();
            }
        });
        Button nextButton = (Button) view.findViewById(R.id.btn_next_to_kaipiao);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one order is required, so the joined id string below is never empty.
                if (selectedOrders.isEmpty()) {
                    showToast("请选择要开发票的订单");
                    return;
                }
                List<String> orderIds = new ArrayList<>();
                for (InvoiceNewListBean.DataBean.InvoiceListBean.ListBean order : selectedOrders) {
                    orderIds.add(order.getOrderId());
                }
                Intent intent = new Intent(getActivity(), ApplyInvoiceActivity.class);
                // Passes the total as the displayed text, already formatted, not as a number.
                intent.putExtra("fapiao_jine", totalMoneyView.getText().toString());
                // For ticked orders with ids a and b this gives "a&b", in the order they were
                // ticked.
                intent.putExtra("orderid", TextUtils.join("&", orderIds));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded each time the page shows, so orders invoiced meanwhile drop off the list.
        RequestMap params = new RequestMap();
        // customerId is put before sign reads the params, and the path given to sign matches
        // InvoiceFirstListModel's getUrl.
        params.put("customerId", UserSession.getCustomerId());
        params.put("token", RequestSigner.sign("/customerInvoice/invoiceQuery", params));
        // The layout id serves as the request code; onDataLoaded ignores requestType.
        new InvoiceFirstListModel(this, params, R.layout.fragment_invoice);
    }

    private void showTotal() {
        // Sums getOrderCost over the ticked orders; with none ticked the total is 0, and orders
        // costing 12.5 and 30 give 42.5 before formatting.
        double total = 0;
        for (InvoiceNewListBean.DataBean.InvoiceListBean.ListBean order : selectedOrders) {
            total += order.getOrderCost();
        }
        totalMoneyView.setText(CommonUtils.formatMoney(total));
    }

    @Override
    public void onDataLoaded(Object data, int requestType) {
        InvoiceNewListBean bean = (InvoiceNewListBean) data;
        orders.clear();
        // Ticks are dropped with the old list so none point at orders that left it, and the total
        // below falls back to 0.
        selectedOrders.clear();
        // Only code "10000" fills the list; any other code leaves it empty, so the no-data view
        // shows.
        if ("10000".equals(bean.getCode())) {
            for (InvoiceNewListBean.DataBean.InvoiceListBean month : bean.getData().getInvoiceList()) {
                orders.addAll(month.getList());
            }
        }
        showTotal();
        adapter.notifyDataSetChanged();
        orderListView.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
        noDataView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
