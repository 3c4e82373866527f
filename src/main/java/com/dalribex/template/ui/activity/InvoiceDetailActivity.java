/*
 * Shows a read-only view of one invoice record passed in through the launching Intent. start
 * stores the record under the "invoice_item" extra. onCreate inflates the layout, binds every view
 * through bindView, reads the record back and hands it to showInvoice. showInvoice picks one of
 * two layouts from the record's open type, hiding or showing the mobile, postcode and receiver
 * rows and relabelling the type and address captions, then copies each non-empty field into its
 * input.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.InvoiceListBean;
import com.dalribex.template.config.UserSession;
import com.zalleria.library.view.ClearableEditText;

public class InvoiceDetailActivity extends BaseActivity {

    ClearableEditText moneyInput;
    ClearableEditText nameInput;
    ClearableEditText emailInput;
    ClearableEditText zipcodeInput;
    ClearableEditText contactInput;
    ClearableEditText mobileInput;
    ClearableEditText statusInput;

    ClearableEditText payTypeInput;
    ClearableEditText contentInput;

    /**
     * Record being displayed; set once in onCreate from the Intent extra and read only by
     * showInvoice.
     */
    private InvoiceListBean.DataEntity.ListEntity invoiceItem;

    private ImageView backIcon;
    private TextView titleText;
    private TextView typeText;

    private LinearLayout postcodeLayout;
    private LinearLayout mobileLayout;
    private LinearLayout receiveNameLayout;
    private TextView addressText;


    /**
     * Looks each view up by id in the content view set by onCreate; the rootView argument is never
     * read, which is why onCreate can pass null. Tapping the back icon closes the screen.
     */
    @Override
    public void bindView(View rootView) {
        backIcon = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        typeText = (TextView) findViewById(AppResources.IdRes2.tv_type);
        postcodeLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_postcode);
        mobileLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_mobile);
        receiveNameLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_receive_name);
        addressText = (TextView) findViewById(AppResources.IdRes2.tv_adress);
        titleText.setText("发票详情页");
        moneyInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_money);
        nameInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_name);
        emailInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_email_adress);
        zipcodeInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_zipcode);
        contactInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_contact_man);
        mobileInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_mobile);
        statusInput = (ClearableEditText) findViewById(AppResources.IdRes2.et_invoice_detail_status);
        payTypeInput = (ClearableEditText) findViewById(AppResources.IdRes2.txt_pay_type);
        payTypeInput = (ClearableEditText) findViewById(AppResources.IdRes2.txt_pay_type);
        contentInput = (ClearableEditText) findViewById(AppResources.IdRes2.txt_invoice_content);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_invoice_detail);
        // Views must be bound before showInvoice runs, since that method writes into all of them.
        bindView(null);
        setContentLayoutId(8);
        // The extra must have been stored under this same key, as start does, because getExtras is
        // dereferenced and cast directly.
        invoiceItem = (InvoiceListBean.DataEntity.ListEntity) getIntent().getExtras().get("invoice_item");
        showInvoice();
    }

    /**
     * Launches this screen with the record stored under the "invoice_item" key that onCreate reads
     * back.
     */
    public static void start(Activity activity, InvoiceListBean.DataEntity.ListEntity entity){
        Intent intent = new Intent(activity,InvoiceDetailActivity.class);
        intent.putExtra("invoice_item",entity);
        activity.startActivity(intent);

    }

    /**
     * Fills the bound views from invoiceItem. Each text field is written only when its value is
     * non-empty, so an empty or null value leaves whatever the layout already shows.
     */
    private void showInvoice() {
        String money = invoiceItem.getMoney();
        String address = invoiceItem.getAddress();
        String isopen = invoiceItem.getIsopen();
        String inname = invoiceItem.getInname();
        String mobile = invoiceItem.getMobile();
        String postalCode = invoiceItem.getPostalCode();
        String contacts = invoiceItem.getContacts();

        String openInvoiceType = invoiceItem.getOpenInvoiceType();
        String invioceContent = invoiceItem.getInvioceContent();
        // Open type "1" selects the electronic-invoice layout: the mobile, postcode and receiver
        // rows are hidden and the address field is captioned as an email address. Any other value,
        // including null, takes the else branch and makes those rows visible again.
        if (TextUtils.equals("1", openInvoiceType)) {
            mobileLayout.setVisibility(View.GONE);
            postcodeLayout.setVisibility(View.GONE);
            typeText.setText("开票方式");
            addressText.setText("邮箱地址");
            payTypeInput.setText("电子发票");
            receiveNameLayout.setVisibility(View.GONE);
        } else {
            mobileLayout.setVisibility(View.VISIBLE);
            postcodeLayout.setVisibility(View.VISIBLE);
            receiveNameLayout.setVisibility(View.VISIBLE);
            typeText.setText("付款方式");
            addressText.setText("联系地址");
            // Compares the configured billAmount with this invoice's money. For billAmount "100"
            // and money "30" the difference is 70, so the first pay-type text is shown; money
            // "120" gives -20 and the second. If either string is empty, the difference stays 0.0
            // and the second text is shown.
            String billAmount = UserSession.getConfigValue("billAmount");
            double money_double = 0.0;
            if (!TextUtils.isEmpty(billAmount) && !TextUtils.isEmpty(money)) {
                money_double = Double.parseDouble(billAmount) - Double.parseDouble(money);
            }
            if (money_double > 0) {
                payTypeInput.setText("货到付款");
            } else {
                payTypeInput.setText("包邮");
            }
        }

        if (!TextUtils.isEmpty(invioceContent)) {
            contentInput.setText(invioceContent);
        }

        // The address goes into emailInput in both layouts; only its caption differs between the
        // two branches above.
        if (!TextUtils.isEmpty(address)) {
            emailInput.setText(address);
        }

        // Prefixed with the yuan sign, so "30" displays as "¥30".
        if (!TextUtils.isEmpty(money)) {
            moneyInput.setText("¥" + money);
        }

        // "0" and "2" each have their own status text, and any other non-empty value, not only
        // "1", falls through to the third text.
        if (!TextUtils.isEmpty(isopen)) {
            if (isopen.equals("0")) {
                statusInput.setText("申请中");
            } else if (isopen.equals("2")) {
                statusInput.setText("驳回");
            } else {
                statusInput.setText("已开具");
            }

        }

        if (!TextUtils.isEmpty(inname)) {
            nameInput.setText(inname);
        }

        if (!TextUtils.isEmpty(mobile)) {
            mobileInput.setText(mobile);
        }

        if (!TextUtils.isEmpty(postalCode)) {
            zipcodeInput.setText(postalCode);
        }

        if (!TextUtils.isEmpty(contacts)) {
            contactInput.setText(contacts);
        }

    }

}
