/*
 * Shows the signed-in customer's coupons and lets them redeem a code typed into the input box.
 * createModel asks for page 1 of /coupon/listV230. handleData then sorts every response by its
 * methodType id. List results fill couponList and redraw through showCoupons. Exchange results
 * either reload the list, open a confirm dialog that leads to exchangeWithoutCoupon, or show a
 * timed error panel. The static MyApplication.pendingCouponCode carries the typed code from
 * exchangeCoupon to exchangeWithoutCoupon. createRefreshView uses pullRefreshList, which only
 * initViews (run from createContentView) assigns, so the content view must be created first.
 */
package com.dalribex.template.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.adapter.ValidCouponAdapter;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.CouponStatusBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.model.ExchangeCouponModel;
import com.dalribex.template.model.ExchangeWithoutCouponModel;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.fragment.BaseFragment;
import com.zalleria.library.fragment.PageListFragment;
import com.zalleria.library.view.ClearableEditText;
import com.zalleria.library.view.pulltorefresh.PullToRefreshBase;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import com.dalribex.template.utils.ToastUtils;
import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Each request is keyed by a resource id that comes back as handleData's methodType:
 * fragment_coupon_list for list loads, tv_coupon_exchange for exchanges and ll_coupon_error for
 * exchanges without a coupon.
 */
public class CouponListFragment extends PageListFragment implements AdapterView.OnItemClickListener {

    /**
     * 优惠券列表
     */

    private View rootView;
    LinearLayout exitLayout, noDataLayout;
    PullToRefreshListView pullRefreshList;
    private LinearLayout exchangeLayout;
    private TextView clickToExchangeText;
    ClearableEditText couponCodeInput;
    private ListView listView;
    /**
     * Holds every page loaded so far; a page-1 result replaces the contents and a later page is
     * appended.
     */
    private List<CouponListBean.DataEntity.ListEntity> couponList = new ArrayList<CouponListBean.DataEntity.ListEntity>();
    private CouponListBean couponListBean;
    private CouponListBean.DataEntity dataEntity;
    TextView exchangeButton;
    /**
     * Copied from each list response and only written to the debug log.
     */
    private String pageNumber;
    /**
     * Starts at 0 and becomes 1 after the first exchange response with code "10000"; from then on
     * showCoupons no longer makes clickToExchangeText visible again.
     */
    private int exchangeState;
    private LinearLayout errorLayout;
    private TextView errorText;
    /**
     * Kept from onAttach and passed to every ValidCouponAdapter that showCoupons builds.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected PullToRefreshBase createRefreshView() {
        // Pull gestures are switched off, so the list changes only through handleData.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullRefreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        return pullRefreshList;
    }

    /**
     * Sends the code in the input box to /coupon/exchange. The code is also stored in
     * MyApplication.pendingCouponCode, even when it is empty, so that exchangeWithoutCoupon can later
     * tell whether an exchange was attempted.
     */
    public void exchangeCoupon() {
        String mCouponCode = couponCodeInput.getText().toString();
        MyApplication.pendingCouponCode = mCouponCode;
        if (!TextUtils.isEmpty(mCouponCode)) {
            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(getActivity());
            String customerid = UserSession.getCustomerId();
            requestMap.put("customerId", customerid);
            requestMap.put("code", mCouponCode);
            // The token is computed over the map before the token itself is added, so it covers
            // customerId and code only.
            String token = RequestSigner.sign("/coupon/exchange", requestMap);
            requestMap.put("token", token);
            // The model object is not kept; its response returns through handleData under
            // tv_coupon_exchange.
            new ExchangeCouponModel(this, requestMap, AppResources.IdRes2.tv_coupon_exchange);
        } else {
            ToastUtils.show(getActivity(), "请输入优惠码");
        }
    }

    /**
     * A non-empty list hides the no-data layout, shows the list and installs a new adapter on each
     * call. A null or empty list hides the list and shows the no-data layout instead.
     */
    private void showCoupons(List<CouponListBean.DataEntity.ListEntity> listTem) {
        if (listTem != null && listTem.size() > 0) {
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.GONE);
            }
            if (exchangeState == 0) {
                clickToExchangeText.setVisibility(View.VISIBLE);
            }
            pullRefreshList.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                ValidCouponAdapter validCouponAdapter = new ValidCouponAdapter(activity, listTem, AppResources.LayoutRes.item_coupon1);// 显示数据：优惠券
                pullRefreshList.setAdapter(validCouponAdapter);
                validCouponAdapter.notifyDataSetChanged();
            } else {
                ValidCouponAdapter validCouponAdapter = new ValidCouponAdapter(activity, listTem, AppResources.LayoutRes.item_coupon1);// 显示数据：优惠券
                pullRefreshList.setAdapter(validCouponAdapter);
                validCouponAdapter.notifyDataSetChanged();

            }
        } else {
            pullRefreshList.setVisibility(View.GONE);
            if (exchangeState == 0) {
                clickToExchangeText.setVisibility(View.VISIBLE);
            }
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params in the root of the layout are not applied
        // against a container.
        rootView = inflater.inflate(AppResources.LayoutRes.fragment_coupon_list, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public AbstractModel createModel() {
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(getActivity());
        String customerid = UserSession.getCustomerId();
        requestMap.put("customerId", customerid);
        // Signed before pageNumber and pageSize are put, so those two values are outside the
        // signed input.
        String token = RequestSigner.sign("/coupon/listV230", requestMap);
        requestMap.put("token", token);
        requestMap.put("pageNumber", "1");
        requestMap.put("pageSize", UserSession.getPageSize());
        return new CouponCountListModel(this, requestMap, AppResources.LayoutRes.fragment_coupon_list);

    }

    @Override
    public int getPageCount() {
        // A fixed 1000000 rather than a count taken from the response.
        return 1000000;
    }

    @Override
    public void handleData(Object resultRef, int methodType) {// 获取服务器返回后

        if (methodType == AppResources.LayoutRes.fragment_coupon_list) {
            couponListBean = (CouponListBean) resultRef;
            dataEntity = couponListBean.getData();
            // When the response has no data entity, no state or view changes.
            if (dataEntity != null) {
                pageNumber = dataEntity.getPageNumber();
                AppLog.debug("PAGE", pageNumber + "");
                List<CouponListBean.DataEntity.ListEntity> listTem = dataEntity.getList();

                if (listTem != null && listTem.size() > 0) {
                    // pageIndex comes from the paging base class; page 1 replaces the list and any
                    // later page is appended to it.
                    if (pageIndex == 1) {
                        couponList.clear();
                        couponList.addAll(listTem);
                        showCoupons(couponList);
                    } else {
                        couponList.addAll(listTem);
                        showCoupons(couponList);
                        // Scrolls to just past the old end of the list: with 10 items already held
                        // and 5 new ones, size is 15 and the selection is 15 - 5 + 1 = 11.
                        listView.setSelection(couponList.size() - listTem.size() + 1);
                    }
                } else {
                    // An empty page after page 1 only shows a toast and leaves the list as it was;
                    // an empty page 1 clears the list and shows the no-data layout.
                    if (pageIndex > 1) {
                        showToast("没有更多数据");
                    } else {
                        couponList.clear();
                        showCoupons(couponList);
                    }
                }
            }
        } else if (methodType == AppResources.IdRes2.tv_coupon_exchange) {
            CouponStatusBean couponStatusBean = (CouponStatusBean) resultRef;
            // Any code other than "10000" goes to the error panel branch below.
            if ("10000".equals(couponStatusBean.getCode())) {
                exchangeState = 1;
                String exchangeCode = couponStatusBean.getData();
                // A null data field counts as a plain success, the same as an empty one.
                if (TextUtils.isEmpty(exchangeCode) || exchangeCode.equals("1")) {
                    showToast("兑换成功");
                    noDataLayout.setVisibility(View.GONE);
                    pullRefreshList.setVisibility(View.VISIBLE);
                    exchangeLayout.setVisibility(View.VISIBLE);
                    RequestMap mRequestMap = new RequestMap();
                    mRequestMap.setShowNetDialog(getActivity());
                    String customerid = UserSession.getCustomerId();
                    mRequestMap.put("customerId", customerid);
                    String token = RequestSigner.sign("/coupon/listV230", mRequestMap);
                    mRequestMap.put("token", token);
                    mRequestMap.put("pageNumber", "1");
                    String pageSize = UserSession.getPageSize();
                    if (isNotEmpty(pageSize)) {
                        // Requests one more item than the configured page size, e.g. "10" becomes
                        // "11"; Integer.valueOf throws NumberFormatException if the stored size is
                        // not numeric. With no stored size, "1" is sent.
                        mRequestMap.put("pageSize", "" + (Integer.valueOf(pageSize) + 1));
                    } else {
                        mRequestMap.put("pageSize", "1");
                    }
                    // The reload comes back through the fragment_coupon_list branch above and
                    // redraws the list.
                    new CouponCountListModel(this, mRequestMap, AppResources.LayoutRes.fragment_coupon_list);

                } else {
                    // Any other data value keeps the current list or no-data layout on screen,
                    // then asks the user whether to exchange without a coupon.
                    if (couponList != null && couponList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        pullRefreshList.setVisibility(View.VISIBLE);
                        exchangeLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);// 当无可用优惠券时
                        pullRefreshList.setVisibility(View.GONE);
                        clickToExchangeText.setVisibility(View.INVISIBLE);

                        exchangeLayout.setVisibility(View.VISIBLE);
                    }
                    showExchangeConfirmDialog();
                }
            } else {
                // Shows the server message in the error panel; when the message is empty,
                // errorText keeps whatever text it had before.
                pullRefreshList.setVisibility(View.GONE);
                exchangeLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                String strMessage = couponStatusBean.getMessage();
                if (!TextUtils.isEmpty(strMessage)) {
                    errorText.setText(strMessage);
                }
                // After 3000 ms the panel closes and the list or the no-data layout returns,
                // depending on the adapter's item count. onDestroy removes this callback if it is
                // still pending.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullRefreshList.getRefreshableView().getCount() > 0) {
                            pullRefreshList.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            pullRefreshList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        errorLayout.setVisibility(View.GONE);
                        exchangeLayout.setVisibility(View.VISIBLE);
                    }
                }, 3000);
            }
        } else if (methodType == AppResources.IdRes2.ll_coupon_error) {
            CouponStatusBean couponStatusBean = (CouponStatusBean) resultRef;
            if ("10000".equals(couponStatusBean.getCode())) {
                // Only code "10000" clears the pending code; the list is reloaded for any result
                // code.
                MyApplication.pendingCouponCode = "";
            }
            RequestMap mRequestMap = new RequestMap();
            mRequestMap.setShowNetDialog(getActivity());
            String customerid = UserSession.getCustomerId();
            mRequestMap.put("customerId", customerid);
            String token = RequestSigner.sign("/coupon/listV230", mRequestMap);
            mRequestMap.put("token", token);
            mRequestMap.put("pageNumber", "1");
            mRequestMap.put("pageSize", UserSession.getPageSize());
            new CouponCountListModel(this, mRequestMap, AppResources.LayoutRes.fragment_coupon_list);
        }
    }

    private void showExchangeConfirmDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setMessage("此推广人员暂无优惠券福利\n您确定要继续兑换吗？");
        // A null listener on the negative button means cancelling only closes the dialog, and the
        // pending code stays set.
        confirmDialog.setNegativeButton("取消", null);
        confirmDialog.setPositiveButton("确定", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                exchangeWithoutCoupon();
            }
        });
        confirmDialog.show();
    }

    // 优惠券输入框监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is trimmed first, so input made only of spaces leaves the button disabled
            // with the gray background.
            if (s.toString().trim().equals("")) {
                exchangeButton.setEnabled(false);
                exchangeButton.setBackgroundResource(AppResources.DrawableRes.shape_duihuan_gray);
            } else {
                exchangeButton.setEnabled(true);
                exchangeButton.setBackgroundResource(AppResources.DrawableRes.shape_duihuan_blue);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Sends the pending code stored in exchangeCoupon: the exchange button empties the input
     * box right after sending, so the box no longer holds it.
     */
    public void exchangeWithoutCoupon() {
        // Holds an empty string once a code "10000" result from this request has cleared it, so
        // confirming again only shows the toast.
        String mCouponCode = MyApplication.pendingCouponCode;
        if (!TextUtils.isEmpty(MyApplication.pendingCouponCode)) {
            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(getActivity());
            String customerid = UserSession.getCustomerId();
            requestMap.put("customerId", customerid);
            requestMap.put("code", mCouponCode);
            String token = RequestSigner.sign("/coupon/exchageWithoutCoupon", requestMap);
            requestMap.put("token", token);
            new ExchangeWithoutCouponModel(this, requestMap, AppResources.IdRes2.ll_coupon_error);
        } else {
            ToastUtils.show(getActivity(), "请输入优惠码");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void initViews(View view) {

        exitLayout = (LinearLayout) view.findViewById(AppResources.IdRes2.ll_coupon_exit);
        exchangeLayout = (LinearLayout) view.findViewById(AppResources.IdRes2.ll_coupon_duihuan);
        clickToExchangeText = (TextView) view.findViewById(AppResources.IdRes2.duihuan_click);
        pullRefreshList = (PullToRefreshListView) view.findViewById(AppResources.IdRes2.re_coupon_tickets);
        couponCodeInput = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_coupon_inputcode);
        noDataLayout = (LinearLayout) view.findViewById(AppResources.IdRes2.ndv_coupon_nodata_test);
        exchangeButton = (TextView) view.findViewById(AppResources.IdRes2.tv_coupon_exchange);
        errorLayout = (LinearLayout) view.findViewById(AppResources.IdRes2.ll_coupon_error);
        errorText = (TextView) view.findViewById(AppResources.IdRes2.txt_coupon_error);

        clickToExchangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToExchangeText.setVisibility(View.INVISIBLE);
                exchangeLayout.setVisibility(View.VISIBLE);
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input makes the click do nothing, with no toast.
                if (isNotEmpty(couponCodeInput.getText().toString())) {
                    if (!BaseFragment.isNetworkAvailable(getActivity())) {
                        showToast(getResources().getString(AppResources.StringRes.comm_net_unavailable));
                    } else {
                        // exchangeCoupon must run before the input is cleared below, because it
                        // reads the code from the box and stores it in pendingCouponCode.
                        exchangeCoupon();
                        // The exchange panel and the list stay hidden while the request is
                        // pending; the tv_coupon_exchange branch of handleData shows them again.
                        exchangeLayout.setVisibility(View.INVISIBLE);
                        pullRefreshList.setVisibility(View.INVISIBLE);
                        couponCodeInput.setText("");
                    }
                }
            }
        });
        // Tapping the error panel closes it at once, with the same view changes the delayed
        // runnable makes.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullRefreshList.getRefreshableView().getCount() > 0) {
                    pullRefreshList.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    pullRefreshList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                errorLayout.setVisibility(View.GONE);
                exchangeLayout.setVisibility(View.VISIBLE);
            }
        });
        couponCodeInput.addTextChangedListener(textWatcher);
    }

    /**
     * new Handler() binds to the looper of the thread that builds the fragment; it posts the
     * delayed error-panel close.
     */
    private Handler handler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending error-panel runnable so it does not run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
