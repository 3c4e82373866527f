/*
 * Collects paper-invoice details for one order, checks them field by field and submits them as a
 * signed request, then swaps the form for an empty-state view on success. The amount and order id
 * arrive as fragment arguments, are read in onCreateView, and are shown or sent unchanged. The two
 * header icons set invoiceType, which changes the label and hint of the tax field and decides
 * whether validateInput checks that field's format. submitInvoice runs validateInput first because
 * validateInput copies the edit texts into the fields the request reads. The server reply comes
 * back through onDataLoaded, with the apply button's id as the flag.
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
import commonlibrary.text.LengthLimitWatcher;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestMap;

public class PaperInvoiceFragment extends BaseFragment implements View.OnClickListener,DataCallback{

    ClearableEditText invoiceNameEdit;
    ClearableEditText inputPwdEdit;
    ClearableEditText emailEdit;
    ClearableEditText zipCodeEdit;
    ClearableEditText contactEdit;
    ClearableEditText mobileEdit;
    MaterialRippleLayout applyButton;
    ClearableEditText taxNumberEdit;
    private TextView amountText;
    private String amount;
    private TextView paymentText;
    private ImageView companyCheckIcon;
    private ImageView personalCheckIcon;
    private String orderId;
    private ScrollView contentScroll;
    private NoDataView noDataView;
    private String invoiceName;
    private String contactName;
    private String address;
    private String postalCode;
    private String mobile;
    private String idNumber;
    /**
     * Starts at "0", matching the personal branch of onClick, so the id-card format check applies
     * until the company icon is tapped.
     */
    private String invoiceType = "0";
    private TextView taxLabel;

    /**
     * The two keys written here must match the ones onCreateView reads, and amount has to be a
     * numeric string because bindViews parses it.
     */
    public static PaperInvoiceFragment newInstance(String amount, String orderId) {
        PaperInvoiceFragment fragment = new PaperInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fapiao_jine",amount);
        bundle.putString("orderid",orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.fragment_paper_invoice, container, false);
        Bundle bundle = getArguments();
        amount = bundle.getString("fapiao_jine");
        orderId = bundle.getString("orderid");
        // bindViews runs after amount is read because it both displays and parses it.
        bindViews(view);

        // Only the name, email and contact fields get a LengthLimitWatcher, each with its own
        // limit; the other fields take input without one.
        invoiceNameEdit.addTextChangedListener(new LengthLimitWatcher(getActivity(),invoiceNameEdit,null,50,null));
        emailEdit.addTextChangedListener(new LengthLimitWatcher(getActivity(),emailEdit,null,100,null));
        contactEdit.addTextChangedListener(new LengthLimitWatcher(getActivity(),contactEdit,null,10,null));

        return view;
    }

    public void bindViews(View view) {
        invoiceNameEdit = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_invoice_name);
        inputPwdEdit = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_findpwd_inputpwd);
        emailEdit = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_email_adress);
        zipCodeEdit = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_zipcode);
        contactEdit = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_contact_man);
        mobileEdit = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_mobile);
        contentScroll = (ScrollView) view.findViewById(AppResources.IdRes2.sc_apply_invoice_content);
        noDataView = (NoDataView) view.findViewById(AppResources.IdRes2.ndv_invoice_nodata);
        applyButton = (MaterialRippleLayout) view.findViewById(AppResources.IdRes2.ripple_findpwd_confrim);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network availability is checked before validation, so with no connection only
                // the network toast appears and no field is checked.
                if (!BaseFragment.isNetworkAvailable(getActivity().getApplicationContext())) {
                    showToast(getActivity().getResources().getString(
                            AppResources.StringRes.comm_net_unavailable));
                } else {
                    submitInvoice();
                }
            }
        });
        amountText = (TextView) view.findViewById(AppResources.IdRes2.txt_fapiao_jine);
        amountText.setText(amount);
        companyCheckIcon = (ImageView) view.findViewById(AppResources.IdRes2.img_gongsi_taitou);
        personalCheckIcon = (ImageView) view.findViewById(AppResources.IdRes2.img_geren_taitou);
        companyCheckIcon.setOnClickListener(this);
        personalCheckIcon.setOnClickListener(this);
        // Both strings must parse as numbers, or parseDouble throws and the view is never built.
        // With billAmount 100 and amount 80 the first text is shown; with amount 100 or 150 the
        // second one is.
        double balance = Double.parseDouble(UserSession.getConfigValue("billAmount"));
        double money = Double.parseDouble(amount);
        paymentText = (TextView) view.findViewById(AppResources.IdRes2.txt_fapiao_fukuanfangshi);
        if (money < balance){
            paymentText.setText("\u8d27\u5230\u4ed8\u6b3e");
        }else {
            paymentText.setText("\u514d\u90ae");
        }
        taxLabel = (TextView) view.findViewById(AppResources.IdRes2.tv_invoice_nashuibianhao);
        taxNumberEdit = (ClearableEditText) view.findViewById(AppResources.IdRes2.et_invoice_nashuibianhao);
    }

    @Override
    public void onClick(View v) {
        // Both icons are cleared first so that only the tapped one ends up showing as selected.
        resetCheckIcons();
        if (v == companyCheckIcon){
            companyCheckIcon.setImageResource(AppResources.DrawableRes.icon_selected);
            // The value "1" skips the id-card format check in validateInput and picks the
            // tax-number prompt when the field is empty.
            invoiceType = "1";
            taxLabel.setText("\u7eb3\u7a0e\u7f16\u53f7");
            taxNumberEdit.setHint("\u8bf7\u586b\u5199\u7eb3\u7a0e\u7f16\u53f7");
        }else if (v == personalCheckIcon){
            personalCheckIcon.setImageResource(AppResources.DrawableRes.icon_selected);
            invoiceType = "0";
            taxLabel.setText("\u8eab\u4efd\u8bc1\u53f7");
            taxNumberEdit.setHint("\u8bf7\u586b\u5199\u8eab\u4efd\u8bc1\u53f7");
        }
    }

    private void resetCheckIcons() {
        companyCheckIcon.setImageResource(AppResources.DrawableRes.icon_unselected);
        personalCheckIcon.setImageResource(AppResources.DrawableRes.icon_unselected);
    }
    public void submitInvoice() {
        // Every field value below comes from the copies validateInput has just made, so the
        // request carries exactly the text that passed the checks.
        if (validateInput()) {
            String customerId = UserSession.getCustomerId();
            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(getActivity());
            requestMap.put("customerid", customerId);
            requestMap.put("orderId", orderId);
            Log.e("TAG","strOrderId=" + orderId);
            requestMap.put("address", address);
            requestMap.put("contacts", contactName);
            requestMap.put("inname", invoiceName);
            requestMap.put("itin", idNumber);
            requestMap.put("invioceContent", "\u79df\u8f66\u8d39");
            requestMap.put("mobile", mobile);
            requestMap.put("money", amount);
            // payType is "0" only when amount is strictly greater than billAmount: 150 against 100
            // sends "0", while 80 or 100 sends "1".
            double balance = Double.parseDouble(UserSession.getConfigValue("billAmount"));
            double money = Double.parseDouble(amount);
            if (money > balance) {
                requestMap.put("payType", "0");
            } else {
                requestMap.put("payType", "1");
            }
            requestMap.put("inviocetype", invoiceType);
            requestMap.put("postalCode", postalCode);//邮政编码
            requestMap.put("openInvoiceType", "0");
            // The token is put after every other parameter, so sign receives the complete map for
            // this path.
            requestMap.put("token", RequestSigner.sign("/customerInvoice/invoiceAdd", requestMap));
            // The apply button's id is passed as the flag that onDataLoaded checks to recognise
            // this reply.
            new ApplyInvoiceModel(this, requestMap, AppResources.IdRes2.ripple_findpwd_confrim);
        }
    }

    /**
     * Reads every field into the member copies before any check, then tests them in a fixed order:
     * amount, name, tax field, contact, address, postal code, mobile. The first failing check
     * shows its toast and leaves result false; the method returns true only when all of them pass.
     */
    private boolean validateInput() {
        boolean result = false;
        invoiceName = invoiceNameEdit.getText().toString();
        contactName = contactEdit.getText().toString();
        // The address sent with the request is read from emailEdit.
        address = emailEdit.getText().toString();
        postalCode = zipCodeEdit.getText().toString();
        mobile = mobileEdit.getText().toString();
        idNumber = taxNumberEdit.getText().toString();
        if (!TextUtils.isEmpty(amount)){
            if (!TextUtils.isEmpty(invoiceName)){
                if (!TextUtils.isEmpty(idNumber)){
                    // Only the personal type checks the id-card format; for the company type any
                    // non-empty text passes.
                    if ("0".equals(invoiceType)&&!CommonUtils.isValidIdCard(idNumber)){
                        showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7\u7801");
                    }else {
                        if (!TextUtils.isEmpty(contactName)){
                            if (!TextUtils.isEmpty(address)){
                                if (!TextUtils.isEmpty(postalCode)){
                                    if (CommonUtils.isPostalCode(postalCode)){
                                        if (!TextUtils.isEmpty(mobile)){
                                            if (CommonUtils.isMobileNumber(mobile)){
                                                result = true;
                                            }else {
                                                showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7535\u8bdd");
                                            }
                                        }else {
                                            showToast("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba\u7535\u8bdd");
                                        }
                                    }else {
                                        showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u90ae\u7f16");
                                    }
                                }else {
                                    showToast("\u8bf7\u8f93\u5165\u90ae\u7f16");
                                }
                            }else {
                                showToast("\u8bf7\u8f93\u5165\u5feb\u9012\u5730\u5740");
                            }
                        }else {
                            showToast("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba");
                        }
                    }

                }else {
                    // invoiceType is only ever set to "0" or "1", so one of these two prompts is
                    // always shown.
                    if ("0".equals(invoiceType)){
                        showToast("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7");
                    }else if ("1".equals(invoiceType)){
                        showToast("\u8bf7\u8f93\u5165\u7eb3\u7a0e\u7f16\u53f7");
                    }
                }
            }else {
                showToast("\u8bf7\u8f93\u5165\u5f00\u7968\u516c\u53f8");
            }
        }else {
            showToast("\u8bf7\u8f93\u5165\u53d1\u7968\u91d1\u989d");
        }
        return result;
    }

    @Override
    public void onDataLoaded(Object t, int flag) {
        // Only a code of "10000" changes the screen. Hiding the apply button then stops a second
        // submit. Any other code leaves the form as it is, with no message shown here.
        if (flag == AppResources.IdRes2.ripple_findpwd_confrim){
            StatusBean statusBean = (StatusBean) t;
            if (statusBean.getCode().equals("10000")){
                showToast("\u7533\u8bf7\u6210\u529f");
                applyButton.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                // Posts a plain string event so that other subscribers on the default EventBus can
                // react to a finished application.
                EventBus.getDefault().post("apply_invoice_back");
            }
        }
    }
}
