/*
 * Shows the checkout for an unpaid order and pays it. onCreate fires several signed requests:
 * display detail, price items, coupons, payable amounts, the balance when it is not cached, and a
 * pending Bluetooth log upload. Every reply comes back through onDataLoaded, which picks its
 * branch by the task id given to the model. Tapping a payment method sets paymentType and redraws
 * the discount and amount fields from payableAmount and UserSession prices, which the coupon
 * callbacks also update. The pay button sends a request for that method, hands off to WeChat or
 * Alipay where needed, and opens EvrentalPaySucceedActivity with the outcome.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.OrderDetailBean;
import com.dalribex.template.bean.OrderDetailNewBean;
import com.dalribex.template.bean.OrderPayMentBean;
import com.dalribex.template.bean.PayResult;
import com.dalribex.template.bean.PriceDetailBean;
import com.dalribex.template.bean.RechargeBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.fragment.CouponListDialogFragment;
import com.dalribex.template.listener.CouponSelectListener;
import com.zalleria.library.manager.ActivityStack;
import com.dalribex.template.member.MemberDrawer;
import com.dalribex.template.model.AccountInfoModel;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.model.DoOpBleModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.OrderDetailModel;
import com.dalribex.template.model.OrderPayMentModel;
import com.dalribex.template.model.PayCompanyModel;
import com.dalribex.template.model.PriceDetailModel;
import com.dalribex.template.model.SetOrderDetailNewModel;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtils;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.util.AppLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

import java.util.List;
import java.util.Map;

/**
 * 描述: 待支付订单
 */
public class OrderPayActivity extends HomeBaseActivity implements View.OnClickListener, CouponSelectListener, DataCallback {

    /**
     * Starts as the "orderId" intent extra and is replaced by the id in each successful
     * getOrderDetail reply (task 101). Every request and every result-screen launch read this
     * field, so it must be set before the loads in onCreate run.
     */
    private String orderId;

    private Toolbar toolbar;
    //行驶公里数
    private TextView mileageNumText;
    //time
    private TextView durationText;
    //mile
    private TextView mileageCostText;
    //timemoney
    private TextView timeCostText;
    //junmoney
    private TextView minCostText;

    //最低消费布局
    private RelativeLayout minCostLayout;
    //最低消费类型（起步价/最低消费）
    private TextView consumptionTypeText;

    //消费详情
    private LinearLayout priceDetailLayout;
    //优惠券布局
    private LinearLayout couponLayout;
    /**
     * Shows the coupon state: an available count, "暂无可用", a chosen coupon name or "不使用优惠券". Its
     * tag holds a usable coupon id taken from the coupon list reply, and its colour turns grey
     * when coupons cannot be chosen.
     */
    private TextView couponText;
    private TextView orderTimeText;
    private TextView pickTimeText;
    private TextView returnTimeText;

    private TextView mileageItemText;


    private LinearLayout enterpriseLayout;
    private ImageView enterpriseCheck;
    private ImageView accountCheck;
    private ImageView wechatCheck;
    private ImageView alipayCheck;

    //保险项的布局
    private LinearLayout insuranceLayout;
    /**
     * The total, discount and amount-to-pay fields are rewritten by showOrderDetail,
     * refreshPayAmount, onCouponSelected and the enterprise branch of onClick, so whichever of
     * these ran last decides what is shown.
     */
    private TextView totalText;
    private TextView discountText;
    private TextView actualPayText;
    /**
     * submitPayment strips "¥" from this text and parses the rest, so the text shown here is the
     * amount used by the zero-amount check and the balance check. Anything written here must stay
     * a plain number after the currency sign.
     */
    private TextView costMoneyText;
    private Button payButton;
    //《订单的详情的类》  保险列表（有多条数据）
    private List<OrderDetailNewBean.DataBean.Orderinsurance0Bean> insuranceList;
    /**
     * Holds the data of the last successful rechargeInfo reply, whose remaining money is also
     * cached in UserSession.
     */
    private RechargeBean.DataBean accountData;
    //订单的状态
    private int orderStatus;
    /**
     * Created on the first WeChat payment reply and registered with that reply's appid; later
     * WeChat payments reuse it and its registration.
     */
    private IWXAPI wxApi;
    //车型，牌照
    private TextView serialNameText;
    private TextView modelPlateText;

    /**
     * Raw order price string from the getOrderDetail reply, passed to the coupon screen as
     * strActualPayPrice; null until that reply arrives.
     */
    private String orderPrice;
    /**
     * Price for paying with the enterprise account, from the same reply. It is also cached in
     * UserSession, so the enterprise branch of onClick can fall back to the cached value while
     * this field is empty.
     */
    private String enterpriseOrderPrice;
    /**
     * Vehicle id from the getOrderDetail reply, also cached in UserSession when non-empty.
     */
    private String vehicleId = "";
    //订单价格是否包含负号

    private boolean hasNegativePrice = false;
    private TextView balanceText;
    //  优惠券列表
    private CouponListBean couponList;

    /**
     * Order price after CommonUtils.formatMoney, set by the task-101 reply. While it is empty,
     * every reader falls back to UserSession.getOrderPrice(), and then to 0. It becomes "0.00"
     * when the reply has no price or formatting throws.
     */
    private String payableAmount;
    //1:微信 2:支付宝 3:银联 4:余额  5:企业
    private int paymentType = 4;
    /**
     * Task id for the customer lookup sent after a successful balance or enterprise payment;
     * onDataLoaded uses it to refresh the cached remaining money.
     */
    private static final int memberRequestCode = 10001;
    /**
     * The what code for the Alipay result message. It differs from 101, which the same handler
     * uses for the back-press timer.
     */
    private final int alipayMsgWhat=227;

    /**
     * Wraps the side drawer. The toolbar home button toggles it, the back key closes it when it is
     * open, and onDestroy releases it.
     */
    private MemberDrawer backPressHandler;

    CouponListDialogFragment couponDialog = null;

    /**
     * Binds views, sets up the toolbar and starts every load. The loads run without waiting for
     * each other, so their replies can arrive in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initStatusBar is only called on API level 21 and above.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            initStatusBar();
        }
        setContentView(R.layout.activity_order_pay);
        // Must run before the toolbar setup below and before any reply arrives, because
        // onDataLoaded and the click handlers write straight into these view fields.
        bindView(null);
        // Registering here lets ActivityStack.exitApp in handleBackPress close this activity along
        // with the others.
        ActivityStack.getInstance().addActivity(this);
        // The extra written by launch; a null or empty value makes loadCouponList and
        // loadOrderDetail skip their requests.
        orderId = getIntent().getStringExtra("orderId");


        backPressHandler = new MemberDrawer(this);

        // The toolbar becomes the action bar with no title and the back icon from CommonUtils. Its
        // home button opens the drawer in onOptionsItemSelected rather than closing the screen.
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(CommonUtils.getBackIcon());

        // The log upload runs only when three things hold: stored logs are non-empty, they are not
        // the literal "[{},{}]", and no upload status is saved for this order. The status is saved
        // only on a "10000" reply, so a failed upload is sent again the next time this screen
        // opens for the same order.
        String strLog = UserSession.getBleOpLogs();
        String orderId1 = UserSession.getBleLogStatus(orderId);
        if (!TextUtils.isEmpty(strLog)
                && !"[{},{}]".equals(strLog)
                && TextUtils.isEmpty(orderId1)) {

            saveBluetoothLog(orderId);
        }

        // loadOrderDetailNew fills the display fields, loadPriceDetail adds fee rows,
        // loadCouponList sets the coupon row, and loadOrderDetail(true) sets payableAmount and the
        // enterprise price with a loading dialog shown.
        loadOrderDetailNew();
        loadPriceDetail();
        loadCouponList();
        //刷新结算界面部分接口
        loadOrderDetail(true);
        //刷新余额
        String str = UserSession.getRemainMoney();
        // A cached balance string is shown without a request. Only an empty cache triggers
        // requestBalance, whose reply fills balanceText later.
        if (str.equals("")) {
            requestBalance();
        } else {
            // A cached value that does not parse as a number shows ¥0 instead of throwing.
            try {
                double d = Double.valueOf(str);
                balanceText.setText("¥" + CommonUtils.formatMoney(d));
            } catch (Exception e) {
                balanceText.setText("¥0");
            }
        }
    }


    /**
     * Sends the stored Bluetooth operation logs for this order. The reply comes back to
     * onDataLoaded under task 16847960, which saves the upload status for the order.
     */
    private void saveBluetoothLog(String orderId) {
        RequestMap requestMap = new RequestMap();
        requestMap.put("orderId", orderId);
        requestMap.put("opLogs", UserSession.getBleOpLogs());
        AppLog.debug("wwwwwwcccccc", "json串====" + UserSession.getBleOpLogs());
        // The token is signed after orderId and opLogs are already in the map.
        requestMap.put("token", RequestSigner.sign("/order/saveBluetoothVehicleLog", requestMap));
        new DoOpBleModel(this, requestMap, 16847960);
    }

    /**
     * Opens the pay screen for one order; the id travels as the "orderId" extra that onCreate
     * reads.
     */
    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("orderId", orderId);
        // CLEAR_TOP removes activities above an existing instance of this screen in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    /**
     * Looks up every view this class writes to and attaches this activity as the click listener
     * for the coupon row, the four payment checks and the pay button.
     */
    @Override
    public void bindView(View view) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mileageNumText = (TextView) findViewById(R.id.tv_gongli_num);
        durationText = (TextView) findViewById(R.id.tv_time_num);
        mileageCostText = (TextView) findViewById(R.id.tv_licheng_cost);
        timeCostText = (TextView) findViewById(R.id.tv_shichang_cost);
        minCostText = (TextView) findViewById(R.id.tv_zuidi_cost);
        minCostLayout = (RelativeLayout) findViewById(R.id.rl_zuidi);
        priceDetailLayout = (LinearLayout) findViewById(R.id.ll_price_detail);
        mileageItemText = (TextView) findViewById(R.id.tv_item_gongli);
        consumptionTypeText = (TextView) findViewById(R.id.tv_xiaofei_type);

        insuranceLayout = (LinearLayout) findViewById(R.id.ll_orderinsurance);

        totalText = (TextView) findViewById(R.id.tv_zongji);
        discountText = (TextView) findViewById(R.id.tv_youhui);
        actualPayText = (TextView) findViewById(R.id.tv_shifu);

        serialNameText = (TextView) findViewById(R.id.tv_serialName);
        modelPlateText = (TextView) findViewById(R.id.tv_model_plate);
        orderTimeText = (TextView) findViewById(R.id.tv_xiadan_time);
        pickTimeText = (TextView) findViewById(R.id.tv_quche_time);
        returnTimeText = (TextView) findViewById(R.id.tv_huanche_time);
        couponLayout = (LinearLayout) findViewById(R.id.ll_pay_use_youhui);
        couponText = (TextView) findViewById(R.id.txt_pay_use_youhui);
        // Whether the coupon row takes clicks is switched later by the coupon list reply and by
        // the payment method taps.
        couponLayout.setOnClickListener(this);
        enterpriseLayout = (LinearLayout) findViewById(R.id.ll_pay_use_qiye_huiyuan);
        // The enterprise payment row is visible only when the session flag isCompany equals "1";
        // otherwise it is GONE and paymentType 5 cannot be picked from this screen.
        if (UserSession.getIsCompany().equals("1")) {
            enterpriseLayout.setVisibility(View.VISIBLE);
        } else {
            enterpriseLayout.setVisibility(View.GONE);
        }
        enterpriseCheck = (ImageView) findViewById(R.id.img_pay_use_qiye_huiyuan);
        accountCheck = (ImageView) findViewById(R.id.img_pay_use_zhanghu);
        wechatCheck = (ImageView) findViewById(R.id.img_pay_use_wexin);
        alipayCheck = (ImageView) findViewById(R.id.img_pay_use_zhifubao);
        enterpriseCheck.setOnClickListener(this);
        accountCheck.setOnClickListener(this);
        wechatCheck.setOnClickListener(this);
        alipayCheck.setOnClickListener(this);
        costMoneyText = (TextView) findViewById(R.id.txt_cost_money);
        payButton = (Button) findViewById(R.id.btn_cofirm_pay);

        payButton.setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.txt_account_shengyue_moner);
    }

    /**
     * Asks rechargeInfo for the logged-in phone number's account with a loading dialog. The reply,
     * keyed by R.layout.activity_account, caches the remaining money in UserSession and shows it.
     */
    private void requestBalance() {
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("username", com.dalribex.template.config.UserSession.getPhone());
        requestMap.put("token", RequestSigner.sign("/sysSetting/rechargeInfo", requestMap));
        // The layout id is used here only as the task id that onDataLoaded matches.
        new AccountInfoModel(this, requestMap, R.layout.activity_account);
    }

    // 获取 价格的详细信息（里程费 、时长费）
    private void loadPriceDetail() {
        // Requests the fee items for this order. The reply, keyed by
        // R.layout.activity_total_consumption_list, adds one row per type "0" item to
        // priceDetailLayout.
        RequestMap requestMap = new RequestMap();
        requestMap.put("orderId", orderId);
        requestMap.put("token", RequestSigner.sign("/order/getPriceDetail", requestMap));
        new PriceDetailModel(this, requestMap, R.layout.activity_total_consumption_list);
    }


    /**
     * Dispatches by comparing the clicked view with the stored fields. The three personal methods
     * (balance, WeChat, Alipay) re-enable coupons and recompute the amounts, while the enterprise
     * method disables coupons and shows the enterprise price.
     */
    @Override
    public void onClick(View v) {
        if (v == couponLayout) { //优惠券布局
            // The coupon screen opens only after a coupon list reply has been stored, whatever its
            // code. orderPrice is passed as it came from the server and may still be null if task
            // 101 has not replied.
            if (couponList != null) {
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                intent.putExtra("strActualPayPrice", orderPrice);
                intent.setClass(this, CouponSelectActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (v == enterpriseCheck) {//企业支付布局
            // Enterprise payment ignores coupons, so the row is made unclickable and grey. The
            // amount to pay becomes the enterprise price, and the discount is the normal payable
            // amount minus it. For example, payable 120 and enterprise 90 show a discount of 120 −
            // 90 = 30, formatted with formatMoney.
            resetPaySelection();
            paymentType = 5;
            enterpriseCheck.setImageResource(R.drawable.icon_selected);
            couponLayout.setClickable(false);
            couponText.setTextColor(Color.parseColor("#CCCCCC"));

            double doubleOrderPrice;
            // The normal price comes from payableAmount, then from the cached session order price,
            // then "0".
            if (TextUtils.isEmpty(payableAmount)) {
                String strOrderPrice = UserSession.getOrderPrice();
                if (TextUtils.isEmpty(strOrderPrice)) {
                    strOrderPrice = "0";
                }
                doubleOrderPrice = Double.parseDouble(strOrderPrice);
            } else {
                doubleOrderPrice = Double.parseDouble(payableAmount);
            }
            double doubleCompanyPrice;
            // The enterprise price comes from the field, then from the session cache, and is
            // written into costMoneyText without formatMoney. An empty session value still shows a
            // bare "¥" while 0 is used for the discount.
            if (TextUtils.isEmpty(enterpriseOrderPrice)) {
                costMoneyText.setText("¥" + UserSession.getEnterpriseOrderPrice());
                String strCompanyPrice = UserSession.getEnterpriseOrderPrice();
                if (TextUtils.isEmpty(strCompanyPrice)) {
                    strCompanyPrice = "0";
                }
                doubleCompanyPrice = Double.parseDouble(strCompanyPrice);
            } else {
                costMoneyText.setText("¥" + enterpriseOrderPrice);
                doubleCompanyPrice = Double.parseDouble(enterpriseOrderPrice);
            }
            // Copies the amount so both fields show the same enterprise price.
            actualPayText.setText(costMoneyText.getText().toString());
            discountText.setText("¥" + CommonUtils.formatMoney(doubleOrderPrice - doubleCompanyPrice));
        } else if (v == accountCheck) {
            // Selecting balance undoes any enterprise override: coupons become choosable again and
            // refreshPayAmount recomputes both amounts from the session coupon price.
            resetPaySelection();//余额支付布局
            paymentType = 4;
            accountCheck.setImageResource(R.drawable.icon_selected);
            couponLayout.setClickable(true);
            couponText.setTextColor(getResources().getColor(R.color.black));

            refreshPayAmount();
        } else if (v == wechatCheck) {//微信支付
            resetPaySelection();
            paymentType = 1;
            wechatCheck.setImageResource(R.drawable.icon_selected);
            couponLayout.setClickable(true);
            couponText.setTextColor(getResources().getColor(R.color.black));

            refreshPayAmount();
        } else if (v == alipayCheck) {//支付宝支付
            resetPaySelection();
            paymentType = 2;
            alipayCheck.setImageResource(R.drawable.icon_selected);
            couponLayout.setClickable(true);
            couponText.setTextColor(getResources().getColor(R.color.black));

            refreshPayAmount();
        } else if (v == payButton) { //点击支付
            // Without a network the pay button only shows a toast; submitPayment checks the
            // network again itself.
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(R.string.comm_net_unavailable);
            } else {
                submitPayment();
            }
        }

    }

    /**
     * Recomputes the amount to pay and the discount for the personal methods. The total comes from
     * payableAmount, then the session order price, then 0. When a coupon price is cached in the
     * session, that price becomes the amount and the discount is the total minus it: total 100
     * with coupon price "85" shows 85 to pay and 15 off. Without one, the discount is 0.00 and the
     * full total is shown.
     */
    private void refreshPayAmount() {
        double totalPrice;
        if (TextUtils.isEmpty(payableAmount)) {
            String strOrderPrice = UserSession.getOrderPrice();
            totalPrice = !TextUtils.isEmpty(strOrderPrice) ? Double.parseDouble(strOrderPrice) : 0;
        } else {
            totalPrice = Double.parseDouble(payableAmount);
        }
        // An empty string here means no coupon is applied; the coupon list reply resets it to ""
        // when coupons are available.
        String senondPay = UserSession.getCouponPayPrice();
        if (!TextUtils.isEmpty(senondPay)) {
            double doubleCouponPrice = Double.parseDouble(senondPay);
            actualPayText.setText("¥" + CommonUtils.formatMoney(doubleCouponPrice));
            costMoneyText.setText(actualPayText.getText().toString());
            discountText.setText("¥" + CommonUtils.formatMoney(totalPrice - doubleCouponPrice));
        } else {
            discountText.setText("¥0.00");
            actualPayText.setText("¥" + CommonUtils.formatMoney(totalPrice));
            costMoneyText.setText(actualPayText.getText().toString());
        }
    }

    //将所有支付方式重置为未选中
    private void resetPaySelection() {
        // Each payment branch in onClick calls this first and then marks one icon, so exactly one
        // method shows as selected after any tap.
        enterpriseCheck.setImageResource(R.drawable.icon_unselected);
        accountCheck.setImageResource(R.drawable.icon_unselected);
        wechatCheck.setImageResource(R.drawable.icon_unselected);
        alipayCheck.setImageResource(R.drawable.icon_unselected);
    }

    //刷新  可用      优惠的布局    和重置  红包的值
    @Override
    public void onCouponSelected(String value) {
        // value is either the literal "不使用优惠券" or the price to pay after the coupon.
        // loadOrderDetail(false) refreshes payableAmount without a dialog, but its reply arrives
        // later, so the code below works with the values already held.
        AppLog.debug("getMessageValue====", value);
        loadOrderDetail(false);
        // With no coupon, the session coupon price is set to the full order price, so a later
        // refreshPayAmount shows a zero discount. Here the amount is shown from the raw session
        // string without formatMoney, and the discount as "¥0".
        if (value.equals("不使用优惠券")) {
            couponText.setText("不使用优惠券");
            String payMoney = UserSession.getOrderPrice();
            payableAmount = payMoney;
            UserSession.setCouponPayPrice(payMoney);
            if (!TextUtils.isEmpty(payableAmount) && payableAmount.equals(payMoney)) {
                UserSession.setOrderPrice(payMoney);
            }
            actualPayText.setText("¥" + payMoney);
            costMoneyText.setText(actualPayText.getText().toString());
            discountText.setText("¥0");
        } else {
            AppLog.debug("wwwwwww", "SendMessageValue为：" + value);
            // The chosen coupon's price becomes the session coupon price, and refreshPayAmount
            // derives the discount from it: payable 100.00 with value "90.00" shows 90 to pay and
            // 10 off.
            UserSession.setCouponPayPrice(value);
            // The session order price is overwritten only when value matches payableAmount exactly
            // as a string.
            if (!TextUtils.isEmpty(payableAmount) && payableAmount.equals(value)) {
                UserSession.setOrderPrice(value);
            }
            refreshPayAmount();
        }
    }

    //选择优惠券
    @Override
    public void onCouponNameChanged(String couponname) {
        // Shows the chosen coupon's name in the coupon row.
        couponText.setText(couponname);
    }

    /**
     * Null until onCouponIdChanged runs. submitPayment reads it once when pay is pressed for
     * WeChat, Alipay and UnionPay, but the balance path reads it again when the confirm button is
     * tapped.
     */
    private String selectedCouponId = null;

    //选择id带过来的id
    @Override
    public void onCouponIdChanged(String couponId) {
        // Stores the coupon id that submitPayment later sends as couponId when it is non-empty.
        AppLog.debug("Ceshi", couponId + "====getCouponId");
        selectedCouponId = couponId;
    }

    //加载优惠券的列表
    private void loadCouponList() {
        // No coupon request is made while orderId is empty. The reply, keyed by
        // R.id.layout_coupon, sets the coupon row text and clickability.
        if (!TextUtils.isEmpty(orderId)) {
            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(this);
            requestMap.put("customerId", UserSession.getCustomerId());
            Log.e("TAG", "customerId" + UserSession.getCustomerId());
            // sign is called while the map holds only customerId; orderId is put afterwards.
            requestMap.put("token", RequestSigner.sign("/coupon/listV230", requestMap));
            requestMap.put("orderId", orderId);
            Log.e("TAG", "orderId" + orderId);
            new CouponCountListModel(this, requestMap, R.id.layout_coupon);
        }
    }

    /**
     * A customer id of "-1" sends the user to LoginActivity with clear-top instead of requesting.
     * The showLoadingDialog argument is true only from onCreate, so refreshes after a coupon
     * choice run without a dialog. The reply is handled as task 101.
     */
    private void loadOrderDetail(boolean showLoadingDialog) {
        if (!UserSession.getCustomerId().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            if (showLoadingDialog) {
                requestMap.setShowNetDialog(this);
            }
            if (isNotEmpty(orderId)) {

                requestMap.put("orderId", orderId);
                requestMap.put("token", RequestSigner.sign("/order/getOrderDetail", requestMap));
                // The 101 passed here is the task id onDataLoaded matches; it is unrelated to the
                // handler's message 101.
                new OrderDetailModel(this, requestMap, 101);
            }
        } else {
            startActivityClearTop(LoginActivity.class);
        }
    }

    /**
     * Receives every reply from the models started in this class. The taskId is the id each
     * request was created with, and it decides how outputs is cast, so a new request needs its own
     * id and a matching branch here. Each reply is applied only when its code is "10000", except
     * the WeChat and Alipay error paths, which show the server message.
     */
    @Override
    public void onDataLoaded(Object outputs, int taskId) {
        if (taskId == 101) {//订单详情
            OrderDetailBean bean = (OrderDetailBean) outputs;
            // Fields are applied only for code "10000" with data and a non-empty order status.
            // Session copies are written only for non-empty values, so an earlier cached value
            // survives a blank one.
            if ("10000".equals(bean.getCode())) {
                OrderDetailBean.DataEntity dataEntity = bean.getData();
                if (dataEntity != null) {
                    String strStatus = dataEntity.getOrderstatus();
                    if (isNotEmpty(strStatus)) {
                        orderPrice = dataEntity.getOrderprice();
                        enterpriseOrderPrice = dataEntity.getEnterpriseOrderprice();
                        if (!TextUtils.isEmpty(enterpriseOrderPrice)) {
                            UserSession.setEnterpriseOrderPrice(enterpriseOrderPrice);
                        }
                        orderId = dataEntity.getId();
                        if (!TextUtils.isEmpty(orderId)) {
                            UserSession.setOrderId(orderId);
                        }
                        vehicleId = dataEntity.getVehicleid();
                        if (!TextUtils.isEmpty(vehicleId)) {
                            UserSession.setVehicleId(vehicleId);
                        }
                        try {
                            // The raw price is formatted into payableAmount and cached as the
                            // session order price; hasNegativePrice records whether it contains a
                            // minus sign. A missing price gives "0.00" without touching the
                            // session, and so does a formatting exception.
                            if (isNotEmpty(orderPrice)) {
                                if (orderPrice.contains("-")) {
                                    hasNegativePrice = true;
                                } else {
                                    hasNegativePrice = false;
                                }
                                payableAmount = CommonUtils.formatMoney(orderPrice);

                                UserSession.setOrderPrice(payableAmount);
                            } else {
                                payableAmount = "0.00";
                            }
                        } catch (Exception e) {
                            payableAmount = "0.00";
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (taskId == 407) {
            // On success the payment data goes to startWechatPay. On failure only the server
            // message is shown, when present, and no result screen opens.
            OrderPayMentBean bean = (OrderPayMentBean) outputs;
            if (bean.getCode().equals("10000")) {
                startWechatPay(bean);
            } else {
                String message = bean.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        } else if (taskId == 409) {//支付宝支付
            // success becomes true only when the reply has data with a non-empty sign, and that
            // whole string is handed to Alipay as the order info. Every other case (a non-"10000"
            // code, null data, an empty sign) shows a toast and opens the result screen marked
            // failed, and this activity stays open.
            OrderPayMentBean bean = (OrderPayMentBean) outputs;
            boolean success = false;
            if ("10000".equals(bean.getCode())) {
                OrderPayMentBean.DataEntity entity = bean.getData();
                if (entity == null) {
                    showToast("支付失败");
                } else {
                    String sign = entity.getSign();
                    if (isNotEmpty(sign)) {
                        success = true;
                        startAlipayPay(sign);
                    } else {
                        showToast("支付失败");
                    }
                }
            } else {
                showToast(bean.getMessage());
            }
            if (!success) {
                EvrentalPaySucceedActivity.start(this, false, orderId);
            }
        } else if (taskId == 408) {//银联
            // The tn from a successful reply goes to startUnionPay; an empty tn shows a toast.
            OrderPayMentBean bean = (OrderPayMentBean) outputs;
            if (bean.getCode().equals("10000")) {
                String strNumber = bean.getData().getTn();
                if (!TextUtils.isEmpty(strNumber)) {
                    startUnionPay(strNumber);
                } else {
                    showToast("银联支付失败");
                }
            }
        } else if (taskId == 406) {//余额支付
            // On success the result screen opens marked paid, the customer record is reloaded to
            // refresh the cached remaining money, and this activity finishes. On failure the
            // result screen opens marked failed and this screen stays.
            OrderPayMentBean bean = (OrderPayMentBean) outputs;
            if (bean.getCode().equals("10000")) {
                EvrentalPaySucceedActivity.start(this, true, orderId);
                String customerId = UserSession.getCustomerId();
                if (!"-1".equals(customerId)) {
                    loadMemberUser(memberRequestCode, customerId);
                }
                finish();
            } else {
                EvrentalPaySucceedActivity.start(this, false, orderId);
            }
        } else if (taskId == 1052945) {//企业支付
            // Same handling as the balance payment, for replies from the enterprise endpoint.
            OrderPayMentBean bean = (OrderPayMentBean) outputs;
            if (bean.getCode().equals("10000")) {
                EvrentalPaySucceedActivity.start(this, true, orderId);
                String customerId = UserSession.getCustomerId();
                if (!"-1".equals(customerId)) {
                    loadMemberUser(memberRequestCode, customerId);
                }
                finish();
            } else {
                EvrentalPaySucceedActivity.start(this, false, orderId);
            }
        } else if (taskId == memberRequestCode) {//账户管理接口
            // Only updates the session's remaining money; balanceText is not changed here.
            MemberUserInfoBean bean = (MemberUserInfoBean) outputs;
            if ("10000".equals(bean.getCode())) {
                MemberUserInfoBean.DataEntity dataEntity = bean.getData();
                if (dataEntity != null) {
                    com.dalribex.template.config.UserSession.setRemainMoney(dataEntity.getRemainmoney());
                }
            }
        } else if (taskId == R.id.layout_coupon) {//获取订单 可用优惠券的列表接口
            // couponList is stored before the code check, and this is the field the coupon row
            // click tests.
            couponList = (CouponListBean) outputs;
            if ("10000".equals(couponList.getCode())) {
                CouponListBean.DataEntity couponData = couponList.getData();

                List<CouponListBean.DataEntity.ListEntity> list = couponData.getList();
                if (list != null) {
                    for (CouponListBean.DataEntity.ListEntity temp : list) {
                        String mayUse = temp.getIsUse();
                        String couponMoney = temp.getCouponMoney();
                        String couponID = temp.getId();
                        // When auto-selection is on, each entry marked isUse "1" overwrites the
                        // tag and text, so the last usable entry in the list wins.
                        if (isNotEmpty(mayUse) && mayUse.equals("1") && couponAutoSelect) {           //默認獲取可用的優惠券
                            couponText.setTag(couponID);
                            couponText.setText("¥" + couponMoney);
                            couponText.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                }
                // A non-empty list shows the count, clears the session coupon price and sets the
                // selected index to -1, so refreshPayAmount shows the full amount until a coupon
                // is chosen. A null or empty list makes the row unclickable and grey.
                if (list != null && list.size() > 0) {
                    couponText.setText("可用" + list.size() + "张");
                    UserSession.setCouponPayPrice("");//不選中優惠券的時候 賦值為空
                    UserSession.setSelectedCouponIndex(-1);
                    couponLayout.setClickable(true);
                    couponText.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    couponText.setText("暂无可用");
                    couponLayout.setClickable(false);
                    couponText.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }
        } else if (taskId == R.layout.activity_order_detail_new) {//获取新的费用接口
            // The code is passed through String.valueOf before comparing; on "10000" the data
            // fills the display fields, otherwise the message is shown.
            OrderDetailNewBean bean = (OrderDetailNewBean) outputs;
            String code = String.valueOf(bean.getCode());
            if (code.equals("10000")) {
                showOrderDetail(bean.getData());
            } else {
                showToast(bean.getMessage());
            }
        } else if (taskId == R.layout.activity_account) {//获取用户的余额
            // A successful reply caches the remaining money and shows it; a value that fails to
            // parse shows ¥0.
            RechargeBean bean = (RechargeBean) outputs;
            if (bean.getCode().equals("10000")) {
                accountData = bean.getData();
                if (accountData != null) {
                    UserSession.setRemainMoney(accountData.getRemainMoney());
                    try {
                        double d = Double.valueOf(accountData.getRemainMoney());
                        balanceText.setText("¥" + CommonUtils.formatMoney(d));
                    } catch (Exception e) {
                        balanceText.setText("¥0");
                    }
                }
            }
        } else if (taskId == 16847960) {//保存蓝牙操作日志的接口
            // Only a "10000" reply saves the status, and onCreate uses that saved status to skip a
            // second upload for the same order.
            StatusBean bean = (StatusBean) outputs;
            if ("10000".equals(bean.getCode())) {
                UserSession.saveBleLogStatus(orderId, bean.getCode());
            }

        } else if (taskId == R.layout.activity_total_consumption_list) {//价格详情
            // Rows are appended to priceDetailLayout without removing existing ones, so each reply
            // adds its items again.
            PriceDetailBean bean = (PriceDetailBean) outputs;
            if ("10000".equals(bean.getCode())) {
                if (bean != null) {
                    List<OrderBean.DataEntity.ListEntity.PriceLogEntity> list = bean.getData();
                    if (list != null && list.size() > 0) {
                        for (OrderBean.DataEntity.ListEntity.PriceLogEntity temp : list) {
                            if (temp != null) {
                                String type = temp.getType();
                                if ("0".equals(type)) {//只取类型为0的费用项
                                    View priceDetailView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_price_item, null);
                                    TextView typeTextView = (TextView) priceDetailView.findViewById(R.id.tv_typeText);
                                    TextView moneyTextView = (TextView) priceDetailView.findViewById(R.id.tv_money);
                                    typeTextView.setText(temp.getTypeText());
                                    String moneyStr = temp.getMoney();
                                    double doubleMoney = 0;
                                    if (!TextUtils.isEmpty(moneyStr)) {
                                        try {
                                            doubleMoney = Double.parseDouble(moneyStr);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    moneyTextView.setText("¥" + CommonUtils.formatMoney(doubleMoney));
                                    // An empty or unparsable money value is shown as 0 instead of
                                    // dropping the row.
                                    priceDetailLayout.addView(priceDetailView);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //点击支付
    private void submitPayment() {
        // Goes ahead only with a network, a customer id other than "-1" and a non-empty orderId. A
        // missing orderId returns without any message, and "-1" sends the user to login.
        if (!isNetworkAvailable(getApplication())) {
            showToastResource(R.string.toast_net_error);
        } else {
            final String customerID = UserSession.getCustomerId();
            if (customerID.equals("-1")) {
                startActivityClearTop(LoginActivity.class);
            } else {
                if (!TextUtils.isEmpty(orderId)) {
                    // WeChat and Alipay read the amount from costMoneyText. Empty text returns
                    // silently, and a zero amount such as "¥0.00" shows pay_no_money_tip and
                    // stops. Balance and enterprise payments skip this check.
                    if (paymentType == 1 || paymentType == 2) {//微信支付或者支付宝支付的钱为 0时处理
                        String strTotal = costMoneyText.getText().toString().replace("¥", "");
                        if (TextUtils.isEmpty(strTotal)) {
                            return;
                        }

                        if (Double.parseDouble(strTotal) == 0) {
                            showToastResource(R.string.pay_no_money_tip);
                            return;
                        }
                    }

                    // Captures the coupon id at the moment pay is pressed, for use in the switch
                    // cases.
                    final String finalCouponId = selectedCouponId;

                    // Final so that the confirm listeners below can add fields to the same map
                    // later; the loading dialog is shown while the request runs.
                    final RequestMap requestMap = new RequestMap();
                    requestMap.setShowNetDialog(this);
                    AppLog.debug("orderpay", orderId + "前开始支付后" + UserSession.getPayRecord());
                    requestMap.put("orderId", orderId);
                    // Maps the local method code to the server's paymentType: local 1 sends "1", 2
                    // sends "4", 3 sends "2" and 4 sends "0", each to /consumption/doPayment.
                    // Local 5 goes to doPayment4Ent instead. In each case the token is signed
                    // before couponId is put into the map.
                    switch (paymentType) {
                        case 1:
                            requestMap.put("paymentType", "1");//微信支付
                            requestMap.put("token", RequestSigner.sign("/consumption/doPayment", requestMap));
                            if (!TextUtils.isEmpty(finalCouponId)) {
                                requestMap.put("couponId", finalCouponId);
                            }
                            new OrderPayMentModel(this, requestMap, 407);
                            break;
                        case 2://支付宝
                            requestMap.put("paymentType", "4");
                            requestMap.put("token", RequestSigner.sign("/consumption/doPayment", requestMap));
                            if (!TextUtils.isEmpty(finalCouponId)) {
                                requestMap.put("couponId", finalCouponId);
                            }
                            new OrderPayMentModel(this, requestMap, 409);
                            break;
                        case 3:
                            requestMap.put("paymentType", "2");//银联支付
                            requestMap.put("token", RequestSigner.sign("/consumption/doPayment", requestMap));
                            if (!TextUtils.isEmpty(finalCouponId)) {
                                requestMap.put("couponId", finalCouponId);
                            }
                            new OrderPayMentModel(this, requestMap, 408);
                            break;
                        // Compares the cached session balance (0 when empty) with the displayed
                        // amount: a balance of 50 against "¥80.00" opens the insufficient-balance
                        // dialog. Otherwise nothing is sent until the user confirms, and empty
                        // amount text does nothing.
                        case 4: //余额
                            String strBalance = UserSession.getRemainMoney();
                            double balance = TextUtils.isEmpty(strBalance) ? 0 : Double.valueOf(strBalance);
                            String strTotal = costMoneyText.getText().toString().replace("¥", "");
                            if (!TextUtils.isEmpty(strTotal)) {
                                if (balance < Double.parseDouble(strTotal)) {
                                    showBalanceInsufficient();
                                } else {
                                    final ConfirmDialog dialog = new ConfirmDialog(this);
                                    dialog.setMessage("确定用" + getResources().getString(R.string.app_name_alias) + "账户支付吗？");
                                    dialog.setNegativeButton("取消", null);
                                    dialog.setPositiveButton("确定", new ConfirmDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // paymentType and the token are added only at confirm
                                            // time, and couponId is read from the field as it is
                                            // then, not from finalCouponId.
                                            requestMap.put("paymentType", "0");
                                            requestMap.put("token", RequestSigner.sign("/consumption/doPayment", requestMap));
                                            if (!TextUtils.isEmpty(selectedCouponId)) {
                                                requestMap.put("couponId", selectedCouponId);
                                            }
                                            new OrderPayMentModel(OrderPayActivity.this, requestMap, 406);
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                            break;
                        // The enterprise path asks for confirmation and sends no coupon; amounts
                        // are not checked on the device.
                        case 5:
                            final ConfirmDialog dialog = new ConfirmDialog(this);
                            dialog.setMessage("确定用企业账户支付吗？");
                            dialog.setNegativeButton("取消", null);
                            dialog.setPositiveButton("确定", new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Reads the orderId field when the button is tapped.
                                    payByEnterpriseAccount(orderId);
                                }
                            });
                            dialog.show();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shows one dismiss button only; no request is made, and the user has to pick another method.
     */
    private void showBalanceInsufficient() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("您当前的账户余额不足，请选择其他方式进行支付");
        dialog.setNegativeButton("知道了", R.color.main_color_tip_green, null);
        dialog.show();
    }

    /**
     * Reloads the customer record by id. The reply comes back under requestCode, and the model
     * instance is not kept.
     */
    private void loadMemberUser(int requestCode, String customerId) {
        RequestMap requestMap = new RequestMap();
        requestMap.put("id", customerId);
        requestMap.put("token", RequestSigner.sign("/customer/findUser", requestMap));
        MemberManagermentModel model = new MemberManagermentModel(this, requestMap, requestCode);
    }

    /**
     * Builds a WeChat PayReq from the server's payment data and sends it. Before anything else it
     * sets MyApplication.isRechargePay to false and MyApplication.payOrderId to this order, even
     * when the data is null. This method does not wait for or read the payment outcome.
     */
    private void startWechatPay(OrderPayMentBean bean) {
        MyApplication.isRechargePay = false;
        MyApplication.payOrderId = orderId;
        OrderPayMentBean.DataEntity entity = bean.getData();
        if (entity != null) {
            String appId = entity.getAppid();

            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, null);
                wxApi.registerApp(appId);
            }
            // 570425345 为支持支付功能的微信 SDK 最低版本号
            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;

            if (isPaySupported) {
                entity.getAmount();
                String nonceStr = entity.getNoncestr();
                entity.getOrderId();
                entity.getOrderSn();
                String partnerId = entity.getPartnerid();
                String prepayId = entity.getPrepayid();
                String sign = entity.getSign();
                String timeStamp = entity.getTimestamp();
                String packageValue = entity.getWx_package();
                // Falls back to the fixed "Sign=WXPay" package value that WeChat app payments use
                // when the server sends none.
                if (TextUtils.isEmpty(packageValue)) {
                    packageValue = "Sign=WXPay";
                }

                // Every request field comes from the server reply except extData and a defaulted
                // package, so the signature the server produced must cover these same values.
                final PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.extData = "recharge";
                req.packageValue = packageValue;
                req.sign = sign;
                wxApi.sendReq(req);
            } else {
                showToast("请您下载支持支付的微信版本");
            }
        }
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread; the true argument asks
     * the SDK to show its loading view. The result map is posted to handler, which applies it on
     * the main thread where views and activity launches are allowed.
     */
    private void startAlipayPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = handler.obtainMessage();
                msg.what = alipayMsgWhat;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void startUnionPay(String tn) {

    }

    /**
     * Enterprise payment uses its own endpoint with just orderId and the token, and its reply is
     * handled under task 1052945.
     */
    private void payByEnterpriseAccount(String orderId) {
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("orderId", orderId);
        requestMap.put("token", RequestSigner.sign("/consumption/doPayment4Ent", requestMap));
        PayCompanyModel model = new PayCompanyModel(this, requestMap, 1052945);
    }

    /**
     * Uses the same getOrderDetail path as loadOrderDetail, but with a different model and task
     * id, and without the customer id check. The reply fills the display fields through
     * showOrderDetail.
     */
    private void loadOrderDetailNew() {
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("orderId", orderId);
        requestMap.put("token", RequestSigner.sign("/order/getOrderDetail", requestMap));
        new SetOrderDetailNewModel(this, requestMap, R.layout.activity_order_detail_new);
    }


    /**
     * Fills the order summary from the detail reply. Insurance rows are appended to
     * insuranceLayout without removing old ones. Because this reply can arrive after the user has
     * tapped a payment method, the amounts written here can replace the ones that tap set.
     */
    private void showOrderDetail(OrderDetailNewBean.DataBean data) {
        String modelname = data.getModelname();
        String platenumber = data.getPlatenumber();
        // A mileage discount other than 0 is added to the label: 5 gives the total_mileage_km
        // text, a space, then reduced_by_x_km filled with "5".
        int discountMileage = data.getMilesDiscountCost();
        int mileage = data.getMileage();

        if (!isNotEmpty(String.valueOf(discountMileage)) || discountMileage == 0) {
            mileageItemText.setText(getResources().getString(R.string.total_mileage_km));
        } else {
            mileageItemText.setText(getResources().getString(R.string.total_mileage_km) + " " + getResources().getString(R.string.reduced_by_x_km, String.valueOf(discountMileage)));
        }

        if (isNotEmpty(String.valueOf(mileage))) {
            mileageNumText.setText(mileage + "");
        }

        // Set before the insurance loop and the duration and time-cost code below, all of which
        // test it for 40.
        orderStatus = data.getOrderstatus();
        //加载夜间费用
        double discountNightPrice = data.getDiscountNightPrice();
        // Night prices are only logged, and only when both values are non-zero.
        double nightPrice = data.getNightPrice();
        if (isNotEmpty(String.valueOf(discountNightPrice)) && discountNightPrice != 0d && nightPrice != 0d) {
            AppLog.debug("ORD", "startdata==================" + data.getNightStartTime());
            AppLog.debug("ORD", "enddata===============" + String.valueOf(data.getNightEndTime()));
        }
        //宝险列表
        insuranceList = data.getOrderinsurance_0();
        // Each row shows the insurance name and cost, or ¥0.00 for status 40. Its info icon opens
        // WebActivity with that row's own insurance URL, captured per iteration.
        if (insuranceList != null) {
            for (int i = 0; i < insuranceList.size(); i++) {
                View orderinsuranceView = LayoutInflater.from(this).inflate(R.layout.item_orderinsurance, null);
                TextView tvLibao = (TextView) orderinsuranceView.findViewById(R.id.tv_libao);
                ImageView ivLibaoPro = (ImageView) orderinsuranceView.findViewById(R.id.iv_libao_pro);
                TextView tvLibaoCost = (TextView) orderinsuranceView.findViewById(R.id.tv_libao_cost);
                final String insuranceName = insuranceList.get(i).getInsurancename();
                double insurancemoney = insuranceList.get(i).getInsurancemoney();
                final String insuranceUrl = insuranceList.get(i).getInsuranceUrl();
                tvLibao.setText(insuranceName);
                if (orderStatus == 40) {
                    tvLibaoCost.setText("¥0.00");
                } else {
                    tvLibaoCost.setText("¥" + CommonUtils.formatMoney(insurancemoney));
                }

                ivLibaoPro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebActivity.start(OrderPayActivity.this, insuranceUrl);
                    }
                });
                insuranceLayout.addView(orderinsuranceView);
            }
        }
        //里程费
        double mileageCost = data.getMileageCost();
        // Mileage cost is formatted with formatMoney and always written, since the value is a
        // primitive.
        if (isNotEmpty(String.valueOf(mileageCost))) {
            mileageCostText.setText("¥" + CommonUtils.formatMoney(mileageCost));
        }

        //车型
        String serialName = data.getSerialName();
        if (isNotEmpty(serialName)) {
            serialNameText.setText(serialName);
        }

        //下单时间
        long orderDateStatr = data.getCreatedate();
        if (isNotEmpty(String.valueOf(orderDateStatr))) {
            String time = CommonUtils.formatDate(String.valueOf(orderDateStatr), "yyyy-MM-dd HH:mm:ss");
            orderTimeText.setText(time);
        }

        //当前取车时间
        long alangDate = data.getChargingstartdate();
        if (isNotEmpty(String.valueOf(alangDate))) {
            String time = CommonUtils.formatDate(String.valueOf(alangDate), "yyyy-MM-dd HH:mm:ss");
            pickTimeText.setText(time);
        }

        //还车时间还车
        long jingDate = data.getReturnvehicledate();
        if (isNotEmpty(String.valueOf(jingDate))) {
            String time = CommonUtils.formatDate(String.valueOf(jingDate), "yyyy-MM-dd HH:mm:ss");
            returnTimeText.setText(time);
        }

        //订单总额
        double orderTotal = data.getOrderprice();
        if (isNotEmpty(String.valueOf(orderTotal))) {
            totalText.setText("¥" + CommonUtils.formatMoney(orderTotal));
        }
        //折扣
        double disabled = data.getOrdercostprice();
        // ordercostprice is the amount to pay (as the order detail and result screens read it),
        // and the discount is the order total minus it. For example, a total of 100.00 with 80.00
        // to pay shows ¥80.00 to pay and ¥20.00 off.
        double zhekou = orderTotal - disabled;
        // These two fields are the ones refreshPayAmount and the enterprise branch rewrite later,
        // and costMoneyText is what submitPayment checks.
        if (isNotEmpty(String.valueOf(disabled))) {
            actualPayText.setText("¥" + CommonUtils.formatMoney(disabled));
            costMoneyText.setText("¥" + CommonUtils.formatMoney(disabled));
        }
        discountText.setText("¥" + CommonUtils.formatMoney(zhekou));
        //车型牌照
        modelPlateText.setText(modelname + "/" + platenumber);
        //时长
        int consumeTime = data.getOrdertime();
        // Status 40 shows a duration of 0; any other status shows the order time from the reply.
        if (orderStatus == 40) {
            durationText.setText("0");
        } else if (isNotEmpty(String.valueOf(consumeTime))) {
            durationText.setText(consumeTime + "");
        }
        // Type 0 hides the minimum-cost row, 1 labels it 起步价 and 2 labels it 最低消费. Any other value
        // leaves the layout's own label and visibility.
        int xiaofei = data.getMinConsumptionType();
        if (0 == xiaofei) {
            minCostLayout.setVisibility(View.GONE);
        } else if (1 == xiaofei) {
            consumptionTypeText.setText("起步价");
        } else if (2 == xiaofei) {
            consumptionTypeText.setText("最低消费");
        }

        //时长费
        double timeCost = data.getOrdertimeprice();
        //最低消费
        double minConsumption = data.getMinConsumption();
        // Status 40 shows the time cost as zero. The minimum cost text is set in every case, even
        // when its row is hidden.
        if (orderStatus == 40) {
            timeCostText.setText("¥0.00");//时长费
        } else {
            timeCostText.setText("¥" + CommonUtils.formatMoney(timeCost));//时长费
        }
        minCostText.setText("¥" + CommonUtils.formatMoney(minConsumption));//最低消费
    }

    /**
     * Starts true and is not changed here; it lets the coupon list reply put a usable coupon's id
     * into couponText's tag.
     */
    private boolean couponAutoSelect = true; //優惠券是否自動選擇優惠券

    /**
     * The toolbar home item toggles the drawer and consumes the event; other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                backPressHandler.toggleDrawer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The drawer is released before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
        backPressHandler.release();
        super.onDestroy();
    }

    /**
     * True for two seconds after a first back press; a second press while it is true exits the
     * app.
     */
    private boolean exitPending;

    /**
     * Built during construction on the main thread, so its messages run on the main thread. It
     * handles the Alipay result posted from the payment thread and the timer message 101 that
     * clears exitPending.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case alipayMsgWhat: {
                    // The cast matches the map that startAlipayPay's thread puts in msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        EvrentalPaySucceedActivity.start(OrderPayActivity.this, true, orderId);
                        finish();
                    } else {
                        EvrentalPaySucceedActivity.start(OrderPayActivity.this, false, orderId);
                    }
                    break;
                }
                // Posted two seconds after a first back press, so a later press starts the
                // two-step exit again.
                case 101:
                    exitPending = false;
                    break;
            }
        }
    };


    /**
     * Only the first key-down of a back press is handled, and a held key's repeats go to the
     * superclass. An open drawer is closed; otherwise handleBackPress runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (backPressHandler.isDrawerOpen()) {
                backPressHandler.closeDrawer();
            } else {
                handleBackPress();
            }
            // Returning without calling super means the default back handling, which would close
            // this activity, does not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A first press shows a toast, sets exitPending and schedules message 101 for two seconds
     * later to clear it. A press at 1.5 s finds the flag set and exits every activity in
     * ActivityStack; a press at 2.5 s starts over.
     */
    private void handleBackPress() {
        if (exitPending) {
            ActivityStack.getInstance().exitApp((Context) this);
        } else {
            ToastUtils.show(getApplication(), "再按一次返回键退出");
            exitPending = true;
            // The delayed runnable posts message 101 rather than clearing the flag itself, so the
            // reset happens in the handler's message case.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(101);
                }
            }, 2000);
        }
    }
}
