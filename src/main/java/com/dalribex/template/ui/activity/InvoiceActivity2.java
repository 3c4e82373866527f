/*
 * Lists the user's invoiceable orders page by page, lets the user tick rows, totals their cost and
 * hands the chosen order ids to the apply screen. loadInvoices sends a paged query through
 * InvoiceFirstListModel. onDataLoaded flattens the returned monthly groups into the shared
 * invoices list, replacing it on page 1 and appending on later pages. InvoiceListAdapter renders
 * that list, starting a month header wherever the month changes, and keeps ticked rows as indexes
 * into invoices. updateTotalMoney and the select-all handler turn those indexes into the total at
 * the bottom, and that total's text decides the next button's colour.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.InvoiceNewListBean;
import com.dalribex.template.model.InvoiceFirstListModel;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * description:发票申请界面
 */

public class InvoiceActivity2 extends BaseActivity implements View.OnClickListener, DataCallback {
    private ImageView backButton;
    private TextView titleView;
    private TextView historyButton;
    private PullToRefreshListView invoiceListView;
    private NoDataView noDataView;
    /**
     * The adapter is given this same list object, so its row positions and selection indexes point
     * into this list.
     */
    private List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> invoices = new ArrayList<>();
    private InvoiceListAdapter adapter;
    private TextView totalMoneyView;
    private Button nextButton;
    /**
     * 0 means not all selected and 1 means all selected. It is toggled by the select-all image and
     * reset to 0 whenever page 1 loads.
     */
    private int selectAllState = 0;
    private String orderIds;
    private TextView maxAmountView;
    /**
     * This is the page requested next. It is set to 1 on resume, on pull-down and after an apply
     * event, and incremented on pull-up.
     */
    private int pageNumber = 1;
    private ImageView selectAllView;
    /**
     * Set to 1 when a pull-down started the load, which stops the progress dialog for that page-1
     * request. onStop sets it back to 0.
     */
    private int refreshing = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice2);
        setContentLayoutId(8);
        bindView(null);
    }


    @Override
    protected void onResume() {
        // This runs on every return to the screen, including coming back from the apply flow, so
        // the list reloads from the first page.
        super.onResume();
        //请求发票数据
        pageNumber = 1;
        loadInvoices(pageNumber);
    }

    //请求发票接口
    private void loadInvoices(int pageNumber) {
        RequestMap params = new RequestMap();
        // The progress dialog shows only for a page-1 load that a pull-down did not start, such as
        // the load on resume.
        if (pageNumber == 1 && refreshing == 0) {
            params.setShowNetDialog(this);
        }
        params.put("customerId", UserSession.getCustomerId());
        // The token is computed while the params hold only customerId. The paging fields are added
        // after it.
        params.put("token", RequestSigner.sign("/customerInvoice/invoiceQuery", params));
        // This sends the pageNumber field, not the parameter. Every caller sets the field to the
        // same value before calling, so the two agree.
        params.put("pageNumber", this.pageNumber + "");
        params.put("pageSize", "10");
        // The layout id doubles as the request id that onDataLoaded matches on. The model reports
        // back through this activity as the DataCallback.
        new InvoiceFirstListModel(this, params, R.layout.activity_invoice2);
    }


    //申请发票成功后刷新列表
    public void onEventMainThread(String action) {
        // Only the apply_invoice_back action reloads page 1 and clears the shown total. Any other
        // string is ignored.
        if (action.equals("apply_invoice_back")) {
            AppLog.debug("tttt", "发票申请");
            pageNumber = 1;
            loadInvoices(pageNumber);
            //金额重置为0.00
            totalMoneyView.setText("0.00");
            //根据金额设置按钮颜色
            if ((totalMoneyView.getText().toString().trim()).equals("0.0") || (totalMoneyView.getText().toString().trim()).equals("0.00")) {
                nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
            } else {
                nextButton.setBackgroundColor(getResources().getColor(R.color.main_color));
            }
        }
    }


    //请求发票结果
    @Override
    public void onDataLoaded(Object obj, int requestId) {
        // Only responses tagged with this layout id, which loadInvoices uses as its request id,
        // are handled.
        if (requestId == R.layout.activity_invoice2) {
            dismissDialogs();
            InvoiceNewListBean bean = (InvoiceNewListBean) obj;
            // "10000" marks a successful response. Any other code hides the list and shows the
            // empty view.
            if ("10000".equals(bean.getCode())) {
                invoiceListView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                //展示发票列表
                if (bean != null) {
                    List<InvoiceNewListBean.DataBean.InvoiceListBean> invoiceList = bean.getData().getInvoiceList();
                    List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> subInvoiceList = new ArrayList<>();
                    // Each group's list is appended in order. For example, groups of 3 and 2
                    // orders give 5 rows in one flat list, which the adapter splits by month
                    // again.
                    for (int i = 0; i < invoiceList.size(); i++) {
                        subInvoiceList.addAll(invoiceList.get(i).getList());
                    }

                    if (subInvoiceList != null && subInvoiceList.size() > 0) {
                        //有发票数据
                        invoices.addAll(subInvoiceList);
                        if (pageNumber == 1) {
                            invoices.clear();
                            invoices.addAll(subInvoiceList);
                            // A new adapter is created for page 1, which also starts with an empty
                            // selection set. The previous selections are dropped, and the total,
                            // button colour and select-all state are reset to match.
                            adapter = new InvoiceListAdapter(invoices);
                            invoiceListView.setAdapter(adapter);
                            selectAllState = 0;
                            selectAllView.setImageResource(R.drawable.icon_unselected);
                            totalMoneyView.setText("0.00");
                            nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
                            invoiceListView.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                        } else {
                            // If no page-1 load has created an adapter yet, one is built here.
                            // Otherwise appending leaves earlier indexes where they were, so
                            // existing selections stay valid and a refresh is enough.
                            if (adapter == null) {
                                adapter = new InvoiceListAdapter(invoices);
                                invoiceListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            invoiceListView.onRefreshComplete();
                        }
                    } else {
                        //当前页没有发票数据
                        invoiceListView.onRefreshComplete();
                        // An empty page 1 switches to the no-data view. An empty later page only
                        // tells the user there is nothing more.
                        if (pageNumber == 1) {
                            invoiceListView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            showToast("无更多发票数据");
                        }
                    }
                } else {
                    //无发票数据
                    invoiceListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                invoiceListView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the pull-down flag lets the load on the next resume show the progress dialog
        // again.
        refreshing = 0;
    }

    @Override
    public void bindView(View view) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText(getString(R.string.text_user_invoice));
        historyButton = (TextView) findViewById(R.id.tv_title_right);
        historyButton.setText(R.string.make_out_invoice_history);
        historyButton.setOnClickListener(this);
        maxAmountView = (TextView) findViewById(R.id.txt_kekai_jine);
        //包邮门槛金额
        String billAmount = UserSession.getConfigValue("billAmount");
        // Shows the billAmount config value inside the bracketed free-shipping text.
        maxAmountView.setText("(满" + billAmount + "包邮)");
        invoiceListView = (PullToRefreshListView) findViewById(R.id.refresh_invoice);
        noDataView = (NoDataView) findViewById(R.id.ndv_invoice_nodata);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
        invoiceListView.setMode(PullToRefreshBase.Mode.BOTH);//全部
        invoiceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = 1;
                pageNumber = 1;
                //下拉刷新,第一页数据
                loadInvoices(pageNumber);
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page's rows are appended in onDataLoaded, so the positions of rows
                // already shown do not change.
                pageNumber++;
                loadInvoices(pageNumber);
            }
        });


        //底部布局
        totalMoneyView = (TextView) findViewById(R.id.txt_total_money);
        nextButton = (Button) findViewById(R.id.btn_next_to_kaipiao);
        // At bind time the text is the layout's initial value. The button is gray when that text
        // reads "0.0" or "0.00", and this same two-string check is repeated after every change to
        // the total.
        if ((totalMoneyView.getText().toString().trim()).equals("0.0") || (totalMoneyView.getText().toString().trim()).equals("0.00")) {
            nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
        } else {
            nextButton.setBackgroundColor(getResources().getColor(R.color.main_color));
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPIBaseActivity.isNetworkAvailable(getApplicationContext())) {
                    showToastResource(R.string.comm_net_unavailable);
                } else {
                    //去开票,下一步
                    if (invoices.size() > 0) {
                        //将选中的orderid拼接成字符串
                        StringBuilder builder = new StringBuilder();
                        if (adapter.selectedPositions.size() > 0) {
                            // Ids are joined with "&" in the order the rows were ticked. For
                            // example, selections [2, 0] give row 2's order id, then "&", then row
                            // 0's order id.
                            for (int i = 0; i < adapter.selectedPositions.size(); i++) {
                                int in = adapter.selectedPositions.get(i);
                                builder.append(invoices.get(in).getOrderId());
                                if (i < adapter.selectedPositions.size() - 1) {
                                    builder.append("&");
                                }
                            }
                            orderIds = builder.toString();
                            AppLog.debug("tttt", orderIds + "订单id");
                            Intent intent = new Intent(InvoiceActivity2.this, ApplyInvoiceActivity1.class);
                            // Passes the displayed total text and the joined ids. REORDER_TO_FRONT
                            // brings an existing apply screen forward instead of stacking a new
                            // one.
                            intent.putExtra("fapiao_jine", totalMoneyView.getText().toString().trim());
                            intent.putExtra("orderid", orderIds);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                    }
                }
            }
        });


        selectAllView = (ImageView) findViewById(R.id.img_select_all);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中全部
                if (invoices != null && invoices.size() > 0) {
                    if (selectAllState == 0) {
                        //未全选，则全选
                        selectAllState = 1;
                        if (adapter != null) {
                            // Clearing first keeps positions from being added twice. Then every
                            // index from 0 to n-1 is added and its cost summed; for example, costs
                            // 12.5 and 7.5 total 20.0 before formatMoney.
                            adapter.clearSelections();
                            double totalPrice = 0.00;
                            for (int i = 0; i < invoices.size(); i++) {
                                adapter.addSelection(i);
                                adapter.notifyDataSetChanged();
                                totalPrice += invoices.get(i).getOrderCost();
                            }
                            //-换算成金额
                            totalMoneyView.setText(CommonUtils.formatMoney(totalPrice));
                            selectAllView.setImageResource(R.drawable.icon_selected);
                        }
                    } else {
                        //已全选，则全不选
                        selectAllState = 0;
                        if (adapter != null) {
                            adapter.clearSelections();
                            adapter.notifyDataSetChanged();
                            //-换算成金额
                            totalMoneyView.setText("0.00");
                            selectAllView.setImageResource(R.drawable.icon_unselected);
                        }
                    }
                } else {
                    // With no rows the toast shows and the select-all state is left as it was. The
                    // colour check below still runs.
                    showToast("没有可开具的发票");
                }
                if ((totalMoneyView.getText().toString().trim()).equals("0.0") || (totalMoneyView.getText().toString().trim()).equals("0.00")) {
                    nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
                } else {
                    nextButton.setBackgroundColor(getResources().getColor(R.color.main_color));
                }
            }
        });
    }


    //发票列表数据
    private class InvoiceListAdapter extends BaseAdapter {
        /**
         * Two view types: headers (0), which also show the month, and plain rows (1).
         */
        final int typeCount = 2;
        final int typeHeader = 0;
        final int typeItem = 1;
        private List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> orders = new ArrayList<>();
        /**
         * Indexes into orders, which is the same list as invoices, kept in the order they were
         * added.
         */
        private List<Integer> selectedPositions;

        public InvoiceListAdapter(List<InvoiceNewListBean.DataBean.InvoiceListBean.ListBean> orders) {
            super();
            this.orders = orders;
            this.selectedPositions = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        public void addSelection(int position) {
            selectedPositions.add(position);
        }

        /**
         * Taking an Integer makes List.remove drop the matching value. An int argument would call
         * remove(int) and drop whatever element sits at that index.
         */
        public void removeSelection(Integer position) {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position);
            }
        }

        public void clearSelections() {
            selectedPositions.clear();
        }

        public boolean isSelected(int position) {
            return selectedPositions.contains(position);
        }

        @Override
        public Object getItem(int position) {
            // getView reads rows straight from orders, so it never goes through this null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return typeCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is always a header. A later row is a header only when its month differs from
            // the row above; for example, months A, A, B give header, item, header.
            if (position == 0) {
                return typeHeader;
            } else {
                if (orders.get(position).getMonth().equals(orders.get(position - 1).getMonth())) {
                    return typeItem;
                } else {
                    return typeHeader;
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder = null;
            // Both branches use ItemViewHolder. Header rows also fill monthView, while plain rows
            // leave it null.
            ItemViewHolder headerViewHolder = null;
            switch (getItemViewType(position)) {
                // Case 0 matches typeHeader and case 1 matches typeItem. getViewTypeCount reports
                // both types, so a recycled convertView always comes from the same layout type.
                case 0:
                    if (convertView == null) {
                        headerViewHolder = new ItemViewHolder();
                        convertView = LayoutInflater.from(InvoiceActivity2.this).inflate(R.layout.item_invoice_one, parent, false);
                        headerViewHolder.monthView = (TextView) convertView.findViewById(R.id.txt_fapiao_month);
                        headerViewHolder.checkBox = (ImageView) convertView.findViewById(R.id.img_check_box);
                        headerViewHolder.carNoAndTypeView = (TextView) convertView.findViewById(R.id.txt_car_no_and_type);
                        headerViewHolder.firstTimeView = (TextView) convertView.findViewById(R.id.txt_car_first_time);
                        headerViewHolder.endTimeView = (TextView) convertView.findViewById(R.id.txt_car_end_time);
                        headerViewHolder.payMoneyView = (TextView) convertView.findViewById(R.id.txt_car_pay_money);
                        convertView.setTag(headerViewHolder);
                    } else {
                        headerViewHolder = (ItemViewHolder) convertView.getTag();
                    }
                    //设置数据
                    //默认设置未选中
                    headerViewHolder.checkBox.setImageResource(R.drawable.icon_unselected);
                    //根据isSelected来设置checkbox的选中状况
                    if (selectedPositions.contains(position)) {
                        headerViewHolder.checkBox.setImageResource(R.drawable.icon_selected);
                    }
                    // The listener is set again on each bind, so it toggles the position of the
                    // row shown now and not the view's earlier row.
                    headerViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //如果被选中则取消选中，否则选中
                            if (isSelected(position)) {
                                removeSelection(position);
                            } else {
                                addSelection(position);
                            }
                            // The total is recomputed from every selected index rather than by
                            // adding or subtracting one cost.
                            updateTotalMoney(selectedPositions);
                            //根据金额设置按钮颜色
                            if ((totalMoneyView.getText().toString().trim()).equals("0.0") || (totalMoneyView.getText().toString().trim()).equals("0.00")) {
                                nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
                            } else {
                                nextButton.setBackgroundColor(getResources().getColor(R.color.main_color));
                            }
                            // The redraw makes the checkbox images match the new selection.
                            notifyDataSetChanged();
                        }
                    });
                    headerViewHolder.monthView.setText(orders.get(position).getMonth());
                    headerViewHolder.carNoAndTypeView.setText(orders.get(position).getModelName() + "/" + orders.get(position).getPlateNumber());
                    headerViewHolder.firstTimeView.setText(orders.get(position).getChargingStartDate());
                    headerViewHolder.endTimeView.setText(orders.get(position).getPaymentDate());
                    // The cost is shown raw after a yen sign, not through formatMoney, so 7.5
                    // displays as ¥7.5.
                    headerViewHolder.payMoneyView.setText("¥" + orders.get(position).getOrderCost());
                    break;
                case 1:
                    if (convertView == null) {
                        itemViewHolder = new ItemViewHolder();
                        convertView = LayoutInflater.from(InvoiceActivity2.this).inflate(R.layout.item_invoice_two, parent, false);
                        itemViewHolder.checkBox = (ImageView) convertView.findViewById(R.id.img_check_box);
                        itemViewHolder.carNoAndTypeView = (TextView) convertView.findViewById(R.id.txt_car_no_and_type);
                        itemViewHolder.firstTimeView = (TextView) convertView.findViewById(R.id.txt_car_first_time);
                        itemViewHolder.endTimeView = (TextView) convertView.findViewById(R.id.txt_car_end_time);
                        itemViewHolder.payMoneyView = (TextView) convertView.findViewById(R.id.txt_car_pay_money);
                        convertView.setTag(itemViewHolder);
                    } else {
                        itemViewHolder = (ItemViewHolder) convertView.getTag();
                    }
                    //设置数据
                    //默认设置未选中
                    itemViewHolder.checkBox.setImageResource(R.drawable.icon_unselected);
                    //根据isSelected来设置checkbox的选中状况
                    if (selectedPositions.contains(position)) {
                        itemViewHolder.checkBox.setImageResource(R.drawable.icon_selected);
                    }
                    // This listener is also rebound on every bind so it toggles the current
                    // position.
                    itemViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //如果被选中则取消选中，否则选中
                            if (isSelected(position)) {
                                removeSelection(position);
                            } else {
                                addSelection(position);
                            }
                            // The total again comes from the whole selection list, so it matches
                            // the ticked rows in either order.
                            updateTotalMoney(selectedPositions);
                            //根据金额设置按钮颜色
                            if ((totalMoneyView.getText().toString().trim()).equals("0.0") || (totalMoneyView.getText().toString().trim()).equals("0.00")) {
                                nextButton.setBackgroundColor(getResources().getColor(R.color.background_gray_color));
                            } else {
                                nextButton.setBackgroundColor(getResources().getColor(R.color.main_color));
                            }
                            // Refreshes the list so the toggled checkbox image is redrawn.
                            notifyDataSetChanged();
                        }
                    });
                    // The same order fields are shown as in header rows: model/plate, start date,
                    // payment date and cost.
                    itemViewHolder.carNoAndTypeView.setText(orders.get(position).getModelName() + "/" + orders.get(position).getPlateNumber());
                    itemViewHolder.firstTimeView.setText(orders.get(position).getChargingStartDate());
                    itemViewHolder.endTimeView.setText(orders.get(position).getPaymentDate());
                    itemViewHolder.payMoneyView.setText("¥" + orders.get(position).getOrderCost());
                    break;
            }
            return convertView;
        }


        class ItemViewHolder {
            TextView monthView, carNoAndTypeView, firstTimeView, endTimeView, payMoneyView;
            ImageView checkBox;
        }
    }


    //根据选中的条目计算总金额
    private void updateTotalMoney(List<Integer> selectedPositions) {
        // Sums getOrderCost for each selected index; for example, positions [0, 2] with costs 10.0
        // and 5.5 give 15.5, which formatMoney then formats.
        double money = 0.00;
        //选中的条目详细信息
        if (selectedPositions.size() > 0) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                int tt = selectedPositions.get(i);
                money += invoices.get(tt).getOrderCost();
            }
            //-换算成金额
            totalMoneyView.setText(CommonUtils.formatMoney(money));
        } else {
            // The second setText replaces the first, so an empty selection shows
            // formatMoney(0.00).
            totalMoneyView.setText(0.00 + "");
            totalMoneyView.setText(CommonUtils.formatMoney(0.00));
        }

    }


    @Override
    public void onClick(View v) {
        // The back image closes the screen, and the title's right-hand text opens the invoice
        // history.
        if (v == backButton) {
            finish();
        } else if (v == historyButton) {
            startActivityClearTop(InvoiceHistoryActivity.class);
        }
    }
}
