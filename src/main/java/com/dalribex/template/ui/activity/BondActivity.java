/*
 * Shows the user's deposit status and amount, an explanatory web page, and one action button whose
 * label and effect depend on the "memberType" Intent extra. Codes "0" to "3" drive both the labels
 * in bindView and the branches in onClick. "0" leads to BondPayActivity, possibly behind an
 * identity check; "1" offers a refund request; "2" offers to cancel a pending refund; "3" does
 * nothing on click. Refund requests and cancellations go out as signed network calls, and their
 * replies come back through onDataLoaded, told apart by request code.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.ReturnPaymentBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.CancleMemberModel;
import com.dalribex.template.model.ReturnPaymentModel;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.TipDialog;
import com.zalleria.library.dialog.ConfirmDialog;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

/**
 * Description:交纳保证金
 */
public class BondActivity extends BaseActivity implements View.OnClickListener, DataCallback {

    private TextView titleView, statusView, amountView;
    private ImageView backButton;
    private Button payButton;
    private String memberType;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond);
        setContentLayoutId(8);
        // A missing extra makes the equals calls in bindView and onClick throw, and a non-numeric
        // value makes Integer.parseInt in bindView throw, so callers must pass one of the digit
        // strings.
        memberType = getIntent().getStringExtra("memberType");
        bindView(null);
        // 加载保证金说明网页
        initDescriptionWebView();
    }

    private void initDescriptionWebView() {
        webView = (WebView) findViewById(R.id.wv_bond_description);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Every link followed inside the page loads in this same WebView; returning true stops the
        // system from handing the URL to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        Log.e("TAG", "depositText="+ UserSession.getDepositTextUrl());
        webView.loadUrl(UserSession.getDepositTextUrl());
    }

    @Override
    public void bindView(View v) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(BondActivity.this);
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText(getString(R.string.text_user_boud));
        payButton = (Button) findViewById(R.id.tv_pay_boud_first);
        payButton.setOnClickListener(BondActivity.this);

        statusView = (TextView) findViewById(R.id.txt_bound_status);
        amountView = (TextView) findViewById(R.id.txt_bond_bg);
		/* 设置保证金状态
		 * memberType 信息
		 * 0 未交纳押金
		 * 1 已交纳押金
		 * 2 审核中
		 * 3 退款中
		 */
        if (memberType.equals("0")) {
            statusView.setText(R.string.text_unpay);
            statusView.setTextColor(Color.parseColor("#494a5b"));
            payButton.setText("支付保证金");
        } else if (memberType.equals("1")) {
            statusView.setText(R.string.text_unpay_aready);
            statusView.setTextColor(Color.parseColor("#1ABE86"));
            payButton.setText("我要退还保证金");
        } else if (memberType.equals("2")) {
            statusView.setText("审核中");
            statusView.setTextColor(Color.parseColor("#494a5b"));
            payButton.setText("取消申请退款");
        } else if (memberType.equals("3")) {
            statusView.setText("退款中");
            statusView.setTextColor(Color.parseColor("#494a5b"));
            payButton.setText("申请退款中");
        }

        // The amount comes from UserSession, not the Intent, and gets a ¥ prefix whatever the
        // status; a code outside 0 to 3 leaves the status text and button label untouched here.
        amountView.setText("¥" + UserSession.getDepositAmount());
        // Stores the status code in the session as an int, e.g. "2" is saved as 2.
        UserSession.setMemberType(Integer.parseInt(memberType));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == payButton) {
            // The network check comes before every branch, so with no connection not even the
            // certification or refund dialogs appear, only a toast.
            if (!isNetworkAvailable(BondActivity.this.getApplicationContext())) {
                showToastResource(R.string.comm_net_unavailable);
            } else {
                if (memberType.equals("0")) {
                    // If certifyRequired is "0", the user goes straight to payment. If it is "1",
                    // payment is allowed only when identityApprove is "1". Any other value does
                    // nothing.
                    if (UserSession.getCertifyRequired().equals("0")) {
                        // CLEAR_TOP plus finish removes this status screen once payment starts, so
                        // leaving BondPayActivity does not return here.
                        Intent intent = new Intent(BondActivity.this, BondPayActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else if (UserSession.getCertifyRequired().equals("1")) {
                        if (UserSession.getIdentityApprove().equals("1")) {
                            Intent intent = new Intent(BondActivity.this, BondPayActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // Reached when certifyRequired is "1" but identityApprove is not "1":
                            // the user is offered a jump to UserInfoTokenActivity instead of
                            // payment.
                            showCertifyDialog();
                        }
                    }
                } else if (memberType.equals("1")) { // 申请退款
                    // Asks the user to confirm that a refund request blocks ordering; only
                    // confirming sends the request.
                    showRefundConfirmDialog();
                } else if (memberType.equals("2")) { // 取消申请退款
                    showCancelRefundDialog();
                }
            }

        }

    }


    private void showCertifyDialog() {
        ConfirmDialog dialog = new ConfirmDialog(BondActivity.this);
        dialog.setMessage("认证通过后才可以交纳保证金");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("去认证", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                startActivityClearTop(UserInfoTokenActivity.class);
            }
        });
        dialog.show();
    }

    // 申请退款
    private void showRefundConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(BondActivity.this);
        dialog.setMessage("确定申请退款后禁止下单？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                requestCancelMember();
            }
        });
        dialog.show();
    }

    /**
     * The reply to this request reaches onDataLoaded as a ReturnPaymentBean.
     */
    private void requestCancelMember() {
        RequestMap params = new RequestMap();
        params.setShowNetDialog(BondActivity.this);
        params.put("customerId", UserSession.getCustomerId());
        // sign gets the path and the map only after customerId is in it, and its result is stored
        // under "token"; entries put after this line would not be part of what sign saw.
        params.put("token", RequestSigner.sign("/customer/requestCancelMember", params));
        // The request code 632678 routes the reply to the refund-request branch of onDataLoaded.
        new ReturnPaymentModel(BondActivity.this, params, 632678);
    }

    // 取消申请退款
    private void showCancelRefundDialog() {
        ConfirmDialog dialog = new ConfirmDialog(BondActivity.this);
        dialog.setMessage("是否取消申请退款？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                requestCancelRefund();
            }
        });
        dialog.show();
    }
    /**
     * Same request shape as requestCancelMember, but on the /customer/cancelRequestMember path,
     * with the reply read as a StatusBean.
     */
    private void requestCancelRefund() {
        RequestMap params = new RequestMap();
        params.setShowNetDialog(BondActivity.this);
        params.put("customerId", UserSession.getCustomerId());
        params.put("token", RequestSigner.sign("/customer/cancelRequestMember", params));
        // The request code 15167 routes the reply to the cancel-refund branch of onDataLoaded.
        new CancleMemberModel(BondActivity.this, params, 15167);
    }

    @Override
    public void onDataLoaded(Object data, int requestCode) {
        // Dialogs are dismissed first for every reply, whatever request code it carries.
        dismissDialogs();
        if (requestCode == 15167) { // 取消退款
            StatusBean statusBean = (StatusBean) data;
            // Only the code "10000" counts as success; both outcomes show the server message as a
            // toast, but only success closes the screen.
            if (statusBean.getCode().equals("10000")) {
                showToast(statusBean.getMessage());
                finish();
            } else {
                showToast(statusBean.getMessage());
            }
        } else if (requestCode == 632678) { // 申请退款
            ReturnPaymentBean bean = (ReturnPaymentBean) data;
            if (bean.getCode().equals("10000")) {
                // The label switches to the text used for status "2"; the success dialog then
                // finishes the activity when dismissed.
                payButton.setText("取消申请退款");
                showSuccessDialog("您的申请已经收到,\n请耐心等待我们的确认");
            } else {
                showErrorDialog(bean.getMessage());
            }
        }
    }


    /**
     * Differs from showErrorDialog only in its dismiss listener, which also finishes the activity,
     * so a successful refund request returns the user to the previous screen.
     */
    private void showSuccessDialog(String txt) {
        final TipDialog tipDialog = new TipDialog(BondActivity.this);
        tipDialog.setIcon(false, true, R.mipmap.icon_user_token_tips);
        tipDialog.setConfirmTextColor(getResources().getColor(R.color.main_color));
        tipDialog.setMessageTextColor(getResources().getColor(R.color.main_color));
        tipDialog.setConfirmText("我知道了");
        tipDialog.setCancelVisibility(View.GONE);
        tipDialog.setDismissListener(new TipDialog.DismissListener() {
            @Override
            public void onDismiss() {
                tipDialog.dismiss();
                finish();
            }
        });
        tipDialog.setMessage(txt);
        tipDialog.show();
    }

    /**
     * Same styling as the success dialog, but dismissing only closes the dialog and leaves the
     * status screen open, so the button can be pressed again.
     */
    private void showErrorDialog(String txt) {
        final TipDialog tipDialog = new TipDialog(BondActivity.this);
        tipDialog.setIcon(false, true, R.mipmap.icon_user_token_tips);
        tipDialog.setConfirmTextColor(getResources().getColor(R.color.main_color));
        tipDialog.setMessageTextColor(getResources().getColor(R.color.main_color));
        tipDialog.setConfirmText("我知道了");
        tipDialog.setCancelVisibility(View.GONE);
        tipDialog.setDismissListener(new TipDialog.DismissListener() {
            @Override
            public void onDismiss() {
                tipDialog.dismiss();
            }
        });
        tipDialog.setMessage(txt);
        tipDialog.show();
    }

}
