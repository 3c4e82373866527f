/*
 * Lets a signed-in user pay the deposit amount from the app config, using either WeChat or Alipay.
 * onCreate binds the views and loads a description page into a WebView. The two selector images
 * set payType and swap their icons. The pay button checks the network, then startPay either sends
 * the user to login or asks BondPayModel for a payment order. The reply arrives in onDataLoaded,
 * which passes the order data to payByWechat or payByAlipay. Alipay runs on a worker thread and
 * posts its result to handler, which opens the success screen or shows a failure toast.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.OrderPayMentBean;
import com.dalribex.template.bean.PayResult;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.BondPayModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

import java.util.Map;

/**
 * @Description:保证金充值
 */

public class BondPayActivity extends BaseActivity implements View.OnClickListener, DataCallback {

    private ImageView backView;
    private TextView titleView;

    /**
     * Shows the configured deposit with a yuan sign; it is filled once in bindView and is not
     * refreshed later.
     */
    private TextView depositView;
    private ImageView wechatSelector;
    private ImageView alipaySelector;
    private Button payButton;
    private WebView descriptionWebView;

    /**
     * payType is 1 for WeChat and 4 for Alipay, and is passed unchanged as paymentType and as the
     * BondPayModel request code, so onDataLoaded switches on the same 1 and 4. Any other value
     * makes startPay send nothing.
     */
    private int payType = 1; //1 微信  4 支付宝
    private final int defaultPayType = 1;
    /**
     * Created lazily on the first WeChat payment and registered with that order's appid; later
     * payments reuse it without registering again.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_bond_pay);
        // This must run after setContentView, because bindView and initDescriptionWebView look up views in that
        // layout right away.
        setContentLayoutId(8);

        // The argument is ignored, because bindView looks views up in the activity's own content
        // view.
        bindView(null);
        initDescriptionWebView();

        Log.e("BondPayActivity", "onCreate");
    }

    /**
     * Configures the WebView for zooming, wide pages, JavaScript and DOM storage, then loads the
     * deposit description URL held in UserSession.
     */
    private void initDescriptionWebView() {
        descriptionWebView = (WebView) findViewById(AppResources.IdRes2.wv_bondpay_description);
        WebSettings webSettings = descriptionWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        descriptionWebView.setWebChromeClient(new WebChromeClient());
        // Loading the URL here and returning true keeps every link the page follows inside this
        // WebView instead of handing it to another app.
        descriptionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                descriptionWebView.loadUrl(url);
                return true;
            }

        });

        Log.e("TAG", "depositText="+ UserSession.getDepositTextUrl());
        descriptionWebView.loadUrl(UserSession.getDepositTextUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("BondPayActivity", "onResume");
        if (payType == 1) {//微信
            resetPaySelection();
            wechatSelector.setImageResource(AppResources.DrawableRes.icon_selected);
        } else if (payType == 4) {//支付宝
            resetPaySelection();
            alipaySelector.setImageResource(AppResources.DrawableRes.icon_selected);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("BondPayActivity", "onRestart");
    }

    @Override
    public void bindView(View view) {
        backView = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backView.setOnClickListener(this);

        titleView = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleView.setText(getString(AppResources.StringRes.text_user_boud));


        depositView = (TextView) findViewById(AppResources.IdRes2.txt_bond_bg);
        depositView.setText("¥"+UserSession.getConfigValue("deposit"));

        payButton = (Button) findViewById(AppResources.IdRes2.tv_pay_boud);
        payButton.setOnClickListener(this);
        wechatSelector = (ImageView) findViewById(AppResources.IdRes2.img_pay_type_weixin);
        wechatSelector.setOnClickListener(this);
        alipaySelector = (ImageView) findViewById(AppResources.IdRes2.img_pay_type_zhifubao);
        alipaySelector.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == payButton) {
            // With no network, only a toast is shown and no request is made.
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(AppResources.StringRes.comm_net_unavailable);
            } else {
                startPay();
            }

        } else if (v == wechatSelector) {
            // Both icons are cleared before one is set, so only one option ever looks selected.
            resetPaySelection();
            payType = 1;
            wechatSelector.setImageResource(AppResources.DrawableRes.icon_selected);

        } else if (v == alipaySelector) {
            resetPaySelection();
            payType = 4;
            alipaySelector.setImageResource(AppResources.DrawableRes.icon_selected);

        }
    }

    /**
     * 将所有的选择都取消
     */
    private void resetPaySelection() {
        wechatSelector.setImageResource(AppResources.DrawableRes.icon_unselected);
        alipaySelector.setImageResource(AppResources.DrawableRes.icon_unselected);
    }

    /**
     * Public entry point for payment. It reads the customer id at click time, so a login that
     * happens in between is picked up.
     */
    public void startPay() {

        final String customerId = UserSession.getCustomerId();
        // A customer id of "-1" counts as not logged in, so the user is sent to LoginActivity and
        // nothing is paid.
        if (TextUtils.equals(customerId, "-1")){
            startActivityClearTop(LoginActivity.class);
        }else {
            if (payType == 1) {//微信
                requestBondPay(1, customerId);
            } else if (payType == 4) {//支付宝
                requestBondPay(4, customerId);
            }

        }

    }
    /**
     * The Message.what value that the Alipay worker thread posts and that handler matches.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Builds the order request from the customer id, the configured deposit as orderPrice, and the
     * pay type. The activity is passed as the DataCallback.
     */
    private void requestBondPay(int type, String customerId) {

        Log.i("sssaaaasss2","type-"+type+"-customerId-"+customerId);

        String deposit = UserSession.getConfigValue("deposit");
        // A deposit of exactly "0" sends no request and gives no feedback.
        if (!deposit.equals("0")) {
            RequestMap map = new RequestMap();
            map.setShowNetDialog(this);
            map.put("customerId", customerId);
            map.put("orderPrice", deposit);  //金额
            map.put("paymentType", String.valueOf(type));
            new BondPayModel(this, map, type);
        }

    }

    @Override
    public void onDataLoaded(Object result, int requestCode) {
        switch (requestCode) {
            case 1:

                OrderPayMentBean orderPayMentBean = (OrderPayMentBean) result;
                if (TextUtils.equals(orderPayMentBean.getCode(), "10000")) {

                    Log.i("sssaaaasss2","loadNetData-success");

                    OrderPayMentBean.DataEntity data = orderPayMentBean.getData();
                    // A success code with no data entity is treated as a data error rather than
                    // passed on to a payment method.
                    if (data == null) {
                        showToast("数据错误");
                    } else {
                        Log.i("sssaaaasss2","loadNetData-payByWechat(data);");
                        payByWechat(data);
                    }

                } else if(TextUtils.equals(orderPayMentBean.getCode(), "10001")) {
                    showToast(orderPayMentBean.getMessage());
                }
                break;
            case 4:
                OrderPayMentBean alipayBean = (OrderPayMentBean) result;
                if (TextUtils.equals(alipayBean.getCode(), "10000")) {
                    OrderPayMentBean.DataEntity data = alipayBean.getData();
                    if (data == null) {
                        showToast("数据错误");
                    } else {
                        payByAlipay(data);
                    }

                } else if(TextUtils.equals(alipayBean.getCode(), "10001")) {
                    showToast(alipayBean.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The Handler is created during construction on the main thread, so handleMessage runs there.
     * This lets the Alipay result from the worker thread update the UI.
     */
    private Handler   handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Finishing after the success screen opens means Back does not return to
                        // this payment page.
                        startActivityClearTop(BondPaySucessActivity.class);
                        finish();
                    } else {
                        showToast("付款失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //微信支付
    private void payByWechat(OrderPayMentBean.DataEntity data) {
        final String appid = data.getAppid();   //应用appId
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
            wxApi.registerApp(appid);
            Log.i("sssaaaasss2","payByWechat-api.registerApp(appid);--"+appid);
        }

        if (wxApi.getWXAppSupportAPI() >= 570425345) {  //判断微信版本是否支持支付

            data.getAmount();
            String noncestr = data.getNoncestr();   //随机字符串
            data.getOrderId();
            data.getOrderSn();
            String partnerid = data.getPartnerid();   //商家ID
            String prepayid = data.getPrepayid(); //预付款id
            String sign = data.getSign();           //签名
            String timestamp = data.getTimestamp();  //时间戳

            final String wx_package;

            // An empty package field from the server falls back to the fixed value "Sign=WXPay".
            if (TextUtils.isEmpty(data.getWx_package())) {
               wx_package = "Sign=WXPay";
            } else {
                wx_package = data.getWx_package();
            }

            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            // Tags the request with "recharge" as extra data carried along with the payment
            // request.
            req.extData = "recharge";
            req.packageValue = wx_package;
            req.sign = sign;
            //通过微信客户端对象发送数据
            wxApi.sendReq(req);
            Log.i("sssaaaasss2","payByWechat-req.appId-"+appid+
                    "-req.partnerId-"+req.partnerId+"-req.prepayId-"+
                            req.prepayId+"-req.nonceStr-"+req.nonceStr+"-req.timeStamp-"
                            +req.timeStamp+"-packageStr-"+wx_package+"-sign-"+sign
                    );

            // Sets a flag on the application class once a request has been sent; nothing in this
            // activity clears it.
            MyApplication.isBondPay = true;
        } else {
            showToast("请您下载支持充值的微信版本");
        }


    }


    /**
     * 支付宝支付
     */
    private void payByAlipay(OrderPayMentBean.DataEntity data) {

        final String sign = data.getSign();

        if (TextUtils.isEmpty(sign)) {
            showToast("付款失败");
            return;
        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until Alipay returns, so it must stay off the main thread; the
                    // true argument asks the SDK to show its loading indicator.
                    PayTask alipay = new PayTask(BondPayActivity.this);
                    Map<String, String> result = alipay.payV2(sign, true);

                    // The result goes back through handler rather than being handled here, because
                    // this code runs on the worker thread.
                    Message msg = handler.obtainMessage();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }


}
