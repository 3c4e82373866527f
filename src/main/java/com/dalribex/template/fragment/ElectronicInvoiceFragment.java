/*
 * A form for requesting an electronic invoice for one order. newInstance stores the invoice amount
 * and order id as arguments, and onCreateView reads them back and binds the views. The two header
 * icons switch invoiceType between "0" (personal, asking for an ID card number) and "1" (company,
 * asking for a tax number). The submit button checks the network, validates the fields and sends a
 * signed request to /customerInvoice/invoiceAdd. A response with code "10000" hides the form,
 * shows the no-data view and posts "apply_invoice_back" on the default EventBus.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.ApplyInvoiceModel;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.zalleria.library.fragment.BaseFragment;
import com.zalleria.library.view.ClearableEditText;
import com.zalleria.library.view.NoDataView;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestMap;

/**
 * 电子发票的Fragment
 */
public class ElectronicInvoiceFragment extends BaseFragment implements View.OnClickListener, DataCallback {


    ClearableEditText invoiceNameInput, inputPwdEdit, emailInput;
    MaterialRippleLayout submitButton;

    private ScrollView contentScroll;
    private ImageView companyHeaderIcon, personalHeaderIcon;
    // 抬头默认选择个人
    private String invoiceType = "0";

    private String orderId;
    private NoDataView noDataView;
    private String amount;
    // 发票金额
    private TextView amountText;
    private String invoiceName;
    private String taxNumber;
    private String address;
    private TextView taxLabel;
    ClearableEditText taxNumberInput;


    /**
     * The amount goes under "fapiao_jine" and the order id under "orderid"; onCreateView reads
     * both keys, so this factory supplies the arguments it needs.
     */
    public static ElectronicInvoiceFragment newInstance(String fapiao_jine, String s) {
        ElectronicInvoiceFragment electronicInvoiceFragment = new ElectronicInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fapiao_jine", fapiao_jine);
        bundle.putString("orderid", s);
        electronicInvoiceFragment.setArguments(bundle);
        return electronicInvoiceFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(AppResources.LayoutRes.fragment_electronic_invoice, container, false);
        Bundle arguments = getArguments();
        amount = arguments.getString("fapiao_jine");
        orderId = arguments.getString("orderid");
        initViews(layout);
        return layout;
    }

    public void initViews(View view) {
        invoiceNameInput = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_invoice_name);
        inputPwdEdit = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_findpwd_inputpwd);
        emailInput = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_email_adress);
        contentScroll = (ScrollView) view.findViewById(AppResources.IdRes2.sc_apply_invoice_content);
        noDataView = (NoDataView) view.findViewById(AppResources.IdRes2.ndv_invoice_nodata);
        submitButton = (MaterialRippleLayout) view.findViewById(AppResources.IdRes2.ripple_findpwd_confrim);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 检测手机网络是否可用
                if (!isNetworkAvailable(getActivity().getApplicationContext())) {
                    showToast(getActivity().getResources().getString(AppResources.StringRes.comm_net_unavailable));
                } else
                    submitInvoice();
            }
        });

        amountText = (TextView) view.findViewById(AppResources.IdRes2.txt_fapiao_jine);
        // The amount from the arguments is shown as given, with no formatting.
        amountText.setText(amount);
        companyHeaderIcon = (ImageView) view.findViewById(AppResources.IdRes2.img_gongsi_taitou);
        personalHeaderIcon = (ImageView) view.findViewById(AppResources.IdRes2.img_geren_taitou);
        companyHeaderIcon.setOnClickListener(this);
        personalHeaderIcon.setOnClickListener(this);
        taxLabel = (TextView) view.findViewById(AppResources.IdRes2.tv_invoice_nashuibianhao);
        taxNumberInput = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_invoice_nashuibianhao);
    }

    @Override
    public void onClick(View v) {
        // Both icons are reset first, so only the tapped header ends up marked selected.
        resetHeaderIcons();
        if (v == companyHeaderIcon) {
            companyHeaderIcon.setImageResource(AppResources.DrawableRes.icon_selected);
            invoiceType = "1";
            taxLabel.setText("纳税编号");
            taxNumberInput.setHint("请填写纳税编号");
        } else if (v == personalHeaderIcon) {
            personalHeaderIcon.setImageResource(AppResources.DrawableRes.icon_selected);
            invoiceType = "0";
            taxLabel.setText("身份证号");
            taxNumberInput.setHint("请填写身份证号");
        }
    }

    private void resetHeaderIcons() {
        companyHeaderIcon.setImageResource(AppResources.DrawableRes.icon_unselected);
        personalHeaderIcon.setImageResource(AppResources.DrawableRes.icon_unselected);

    }


    /**
     * Nothing is sent unless validateInput returns true; it also fills invoiceName, taxNumber and
     * address that are put below.
     */
    public void submitInvoice() {
        if (validateInput()) {
            String customerId = UserSession.getCustomerId();
            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(getActivity());
            requestMap.put("customerid", customerId);
            requestMap.put("orderId", orderId);
            Log.e("TAG", "strOrderId=" + orderId);
            requestMap.put("address", address);
            requestMap.put("inname", invoiceName);
            requestMap.put("itin", taxNumber);
            requestMap.put("invioceContent", "租车费");
            requestMap.put("money", amount);
            requestMap.put("inviocetype", invoiceType);
            requestMap.put("openInvoiceType", "1");
            // The token is computed after every other field is in the map, so it covers all of
            // them.
            String token = RequestSigner.sign("/customerInvoice/invoiceAdd", requestMap);
            requestMap.put("token", token);
            // The response returns through onDataLoaded keyed by ripple_findpwd_confrim.
            new ApplyInvoiceModel(this, requestMap, AppResources.IdRes2.ripple_findpwd_confrim);
        }
    }


    /**
     * Checks run in a fixed order: amount, invoice name, tax or ID number, ID card format
     * (personal only), then the email address held in address. The first failure shows its toast
     * and stops the checks, and true is returned only when all of them pass.
     */
    private boolean validateInput() {
        boolean validate = false;
        invoiceName = invoiceNameInput.getText().toString();
        address = emailInput.getText().toString();
        taxNumber = taxNumberInput.getText().toString();
        if (!TextUtils.isEmpty(amount)) {
            if (!TextUtils.isEmpty(invoiceName)) {
                if (!TextUtils.isEmpty(taxNumber)) {
                    if ("0".equals(invoiceType) && !CommonUtils.isValidIdCard(taxNumber)) {
                        showToast("请输入正确的身份证号码");
                    } else if (!TextUtils.isEmpty(address)) {
                        validate = true;
                    } else {
                        showToast("请输入邮箱地址");
                    }
                } else {
                    // If invoiceType were neither "0" nor "1", an empty number would fail with no
                    // toast.
                    if ("0".equals(invoiceType)) {
                        showToast("请输入身份证号");
                    } else if ("1".equals(invoiceType)) {
                        showToast("请输入纳税编号");
                    }
                }
            } else {
                showToast("请输入开票公司");
            }
        } else {
            showToast("请输入发票金额");
        }
        return validate;
    }

    @Override
    public void onDataLoaded(Object resultRef, int methodType) {

        if (methodType == AppResources.IdRes2.ripple_findpwd_confrim) {
            StatusBean statusBean = (StatusBean) resultRef;
            // Responses with any other code change nothing on screen.
            if (statusBean.getCode().equals("10000")) {
                showToast("申请成功");
                submitButton.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                // Other components subscribed on the default EventBus receive this string once the
                // application succeeds.
                EventBus.getDefault().post("apply_invoice_back");
            }
        }
    }
}
