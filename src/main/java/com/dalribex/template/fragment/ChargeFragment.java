/*
 * Shows a paged, pull-to-refresh list of the customer's account charge records and opens a detail
 * screen when a row is tapped. createModel builds a signed request for the current pageIndex and
 * hands it to AccountMoneyModel. The response comes back through handleData, tagged with the
 * fragment_charge_detail layout id. handleData replaces chargeList on page 1 or appends to it on
 * later pages, then showCharges rebuilds the adapter or shows the no-data view. onItemClick reads
 * the same chargeList, so list rows and chargeList indexes must stay aligned, offset by the header
 * row.
 */
package com.dalribex.template.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.AccountDetailsBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.AccountMoneyModel;
import com.dalribex.template.ui.activity.ChargeDetail2Activity;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.adapter.CommonAdapter;
import com.zalleria.library.holder.ViewHolder;
import com.zalleria.library.fragment.PageListFragment;
import com.zalleria.library.view.NoDataView;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

public class ChargeFragment extends PageListFragment implements AdapterView.OnItemClickListener {
    PullToRefreshListView refreshListView;
    NoDataView noDataView;
    private View rootView;
    private ListView listView;
    private int mainColor;
    private int blackColor;
    private int requestStatus;
    /**
     * Backing data for both the adapter and onItemClick; it is cleared only when page 1 returns,
     * so later pages accumulate in it.
     */
    private List<AccountDetailsBean.DataBean> chargeList = new ArrayList<>();
    /**
     * Makes createModel attach the network dialog to the first request only; refreshes and later
     * pages load without it.
     */
    private boolean firstLoad = true;

    @Override
    protected PullToRefreshBase createRefreshView() {
        // Relies on bindViews having already assigned refreshListView; the click listener goes on
        // the inner ListView so taps reach onItemClick.
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        return refreshListView;
    }
    /**
     * Builds a fresh CommonAdapter over chargeList on every call, which resets the scroll
     * position; that is why handleData selects a row again after appending a page. An empty list
     * hides the refresh list and shows noDataView instead.
     */
    private void showCharges(){
        if (chargeList!=null&& chargeList.size()>0){
            noDataView.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            final CommonAdapter<AccountDetailsBean.DataBean> adapter = new
                    CommonAdapter<AccountDetailsBean.DataBean>(this.getActivity(), this.chargeList, AppResources.layout.item_charge_detail) {
                        @Override
                        public void convert(ViewHolder holder, AccountDetailsBean.DataBean chargeBean) {
                            final TextView tvDate = (TextView) holder.getView(AppResources.id.tv_charge_date);
                            TextView tvType = (TextView) holder.getView(AppResources.id.tv_charge_type);
                            TextView tvCount = (TextView) holder.getView(AppResources.id.tv_charge_count);
                            TextView txtSuccess = (TextView) holder.getView(AppResources.id.txt_is_pay_sucess_orno);

                            String wonderName = chargeBean.getPayMoney();
                            String date = chargeBean.getPayDate();
                            // Concatenating with an empty string means type is never empty, so the
                            // isEmpty check always passes and any code other than 1 or 2 falls
                            // into the final branch.
                            String type = chargeBean.getPayType() + "";
                            int iSuccess = chargeBean.getIsSuccess();
                            // Only 1 and 0 set a status text and colour; any other value leaves
                            // whatever the recycled row view last held.
                            if (iSuccess ==1){
                                txtSuccess.setText("支付成功");
                                txtSuccess.setTextColor(Color.parseColor("#00b678"));
                            }else if (iSuccess ==0){
                                txtSuccess.setText("支付失败");
                                txtSuccess.setTextColor(Color.parseColor("#d0021b"));
                            }
                            if (!TextUtils.isEmpty(type)) {
                                if (type.equals("1")) {
                                    tvType.setText("充值");
                                } else if(type.equals("2")){
                                    tvType.setText("消费");
                                }else {
                                    tvType.setText("充值赠送");
                                }

                            }
                            tvCount.setText("¥" + wonderName);
                            if (!TextUtils.isEmpty(date)) {
                                tvDate.setText(date);
                            }
                        }
                    };
            listView.setAdapter(adapter);
        }else {
            noDataView.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
        }

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.layout.fragment_charge_detail, null);
        bindViews(rootView);
        if (isAdded()) {
            // Colours are read only while the fragment is attached, since getResources needs a
            // host.
            mainColor = getResources().getColor(AppResources.color.main_color);
            blackColor = getResources().getColor(AppResources.color.black);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public AbstractModel createModel() {
        RequestMap requestMap = new RequestMap();
        if (firstLoad) {
            requestMap.setShowNetDialog(getActivity());
            firstLoad = false;
        }
        requestMap.put("customerId", UserSession.getCustomerId());
        // The token is signed while the map holds only customerId; pageIndex and pageSize are
        // added afterwards, so reordering these puts changes what RequestSigner.sign is given.
        requestMap.put("token", RequestSigner.sign("/customer/billDetail",requestMap));
        requestMap.put("pageIndex",String .valueOf(pageIndex));
        requestMap.put("pageSize", "10");
        // The layout id is the tag that handleData compares to recognise this response.
        return new AccountMoneyModel(this, requestMap, AppResources.layout.fragment_charge_detail);
    }

    @Override
    public int getPageCount() {
        // Returns a fixed count rather than one derived from the response; the end of the data
        // shows up in handleData as an empty page.
        return 1000000;
    }

    @Override
    public void handleData(Object response, int layoutId) {
        if (layoutId == AppResources.layout.fragment_charge_detail) {
            AccountDetailsBean chargeDetailBean = (AccountDetailsBean) response;
            String code = chargeDetailBean.getCode();

            // Only a response whose code is 10000 is processed; any other code leaves the list and
            // views unchanged.
            if (!TextUtils.isEmpty(code) && code.equals("10000")&&chargeDetailBean!=null ) {
                requestStatus = 1;

                List<AccountDetailsBean.DataBean> tempDepositList = chargeDetailBean.getData();

                if (tempDepositList != null && tempDepositList.size() > 0) {
                    if (pageIndex == 1) {

                        chargeList.clear();
                        chargeList.addAll(tempDepositList);
                        showCharges();
                    } else {

                        chargeList.addAll(tempDepositList);
                        showCharges();
                        // Scrolls to the first row of the new page, counting the header at
                        // position 0: with 10 old and 10 new items, 20 - 10 + 1 = 11, the row
                        // holding chargeList index 10.
                        listView.setSelection(chargeList.size() - tempDepositList.size() + 1);


                    }


                } else {
                    // An empty later page only shows a toast and keeps the loaded rows; an empty
                    // first page clears the list so showCharges switches to the no-data view.
                    if (pageIndex > 1) {
                        showToast("没有更多数据");

                    } else {
                        chargeList.clear();
                        showCharges();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the pull-to-refresh header
        Intent intent = new Intent(getActivity(), ChargeDetail2Activity.class);
        // position - 1 maps the list row to chargeList, so row 1 is chargeList index 0; id and
        // payType are both passed as strings.
        intent.putExtra("id", ""+chargeList.get(position - 1).getId());
        intent.putExtra("payType",""+chargeList.get(position - 1).getPayType());
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ChargeDetail2Activity instance forward
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are bound again from the view the superclass returns, in addition to the
        // binding done in createContentView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        return view;
    }

    public void bindViews(View v){
        refreshListView = (PullToRefreshListView)v.findViewById(AppResources.id.lv_charge_detail);
        noDataView = (NoDataView)v. findViewById(AppResources.id.ndv_chongzhi_nodata);
    }
}
