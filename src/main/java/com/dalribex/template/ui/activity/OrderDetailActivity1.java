/*
 * Shows one rental order and lets the user act on it. The order detail is fetched from the server,
 * bound into views, and then used either to redirect to another screen or to lay out the controls
 * for the current status. Every request goes out through a model class, and its response comes
 * back to onDataLoaded keyed by an integer id; btn_submit's tag holds the status code that each
 * click handler reads. Unlock and lock go over HTTP, or as a code sent to a Bluetooth LE device
 * found by a timed scan; the global MyApplication.operation and bleFlag values link these steps. A
 * Handler runs a 30-second refresh loop, and payment goes through one of five channels chosen by
 * payMethod.
 */
package com.dalribex.template.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.CancelOrderBean;
import com.dalribex.template.bean.ControlOrderCarBean;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.OpBleLogsBean;
import com.dalribex.template.bean.OrderDetailBean;
import com.dalribex.template.bean.OrderPayMentBean;
import com.dalribex.template.bean.PayResult;
import com.dalribex.template.bean.ReletWeekOrderBean;
import com.dalribex.template.ble.BleClient;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.fragment.CouponListDialogFragment;
import com.dalribex.template.member.MemberDrawer;
import com.dalribex.template.model.CancelOrderModel;
import com.dalribex.template.model.ControlOrderCarModel;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.OrderDetailModel;
import com.dalribex.template.model.OrderPayMentModel;
import com.dalribex.template.model.PayCompanyModel;
import com.dalribex.template.model.ReletWeekOrderModel;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtils;
import com.dalribex.template.utils.UnlockPopup;
import com.dalribex.template.widget.RightMenuPanelView;
import com.dalribex.template.widget.TipDialog;
import com.bumptech.glide.Glide;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.manager.ActivityStack;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.utils.JsonUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ApiConfig;
import commonlibrary.listener.HttpErrorListener;
import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The implemented callbacks deliver coupon choices, popup retry, progress and cancel events,
 * right-panel menu selections, HTTP errors and loaded data to this activity. API level 18 is the
 * first level with BluetoothManager and the LE scan calls used below.
 */
@TargetApi(18)
public class OrderDetailActivity1 extends HomeBaseActivity implements
        CouponListDialogFragment.UseCouponCallback,
        UnlockPopup.PopupActionListener,
        RightMenuPanelView.OnMenuItemSelectedListener,
        HttpErrorListener, DataCallback {
    private static final String TAG = OrderDetailActivity1.class.getSimpleName();
    private MyApplication app2;
    private LatLng currentLatLng;
    /**
     * Starts empty, so no detail request is sent until readIntentExtras or a renew response
     * supplies an id. bindOrderDetail later replaces it with the id the server returns.
     */
    private String strOrderId = "";
    /**
     * Vehicle id from the detail, also stored in UserSession. It is sent with every control
     * request and passed to the return area screen.
     */
    private String strVehicleId = "";
    private TextView tv_timing, tv_car_model, tv_order_time, tv_get_car_time, tv_return_time, tv_interval, tv_rental_money, tv_charging_status, tv_xunche_text, tv_open_lock_text,
            tv_lock_text, tv_gave_text, tv_price, tv_act_content, tv_gongli, tv_time,
            tv_coupon_money, tv_car_adress, tv_total_cost, tv_password, tv_evaccount_money,
            tv_cancel_view, minPrice, tv_coupon_tips, tv_wechat_tips, tv_alipay_tips, tv_pay_tips;
    private ImageView iv_car, iv_car_status, iv_selected, iv_detail_cost;
    private LinearLayout layout_car_controll_two;
    private LinearLayout layout_car_controll_one;
    private LinearLayout layout_pay_option;
    private LinearLayout ll_getCar_status;
    private LinearLayout layout_pay_card;
    private LinearLayout layout_pay_account, layout_pay_company_account;
    private LinearLayout layout_pay_alipay;
    private LinearLayout layout_coupon;
    private LinearLayout ll_password;
    private LinearLayout layout_pay_weixin;
    private LinearLayout ll_main;
    /**
     * Shown in the order, pickup and return time views when the server sends no date, and in the
     * pickup view once the order is marked cancelled.
     */
    private static final String placeholder = "--";
    private LinearLayout ll_shadow;
    private RelativeLayout rl_return_point;
    private RelativeLayout rl_onclick_price;
    /**
     * Holds the last coupon list response. Tapping the coupon row opens the coupon dialog only
     * once this is non-null.
     */
    private CouponListBean couponListBean;
    /**
     * Car position as strings from the detail. ReturnAreaActivity gets them only when both values
     * and the order id are non-empty; otherwise it gets three empty strings.
     */
    private String carLat, carLon;
    private ScrollView scroll_main;
    private ImageButton tv_whistle, tv_open, tv_close, tv_give_back;
    private Button btn_submit;
    /**
     * True whenever the launching intent carried any extras. It gates the coupon-label reset in
     * the pay layout and the automatic coupon applied from the coupon response.
     */
    private boolean hasOrderExtra = false;
    private RightMenuPanelView mRightMenuPanelView;
    private Menu optionsMenu;
    /**
     * Order matters here. checkPayOption sets payMethod to the list index plus one, so the WeChat,
     * Alipay, card and account rows map to 1, 2, 3 and 4, the same values their click listeners
     * set. The company row (payMethod 5) is not in the list, so the icon loops never touch it.
     */
    private List<LinearLayout> mPayOptionLayouts = new ArrayList<LinearLayout>();
    private BluetoothAdapter mBluetoothAdapter;
    private BleClient mBleClient;
    /**
     * Device name and address stored in UserSession. scanCallback matches on the address first and
     * falls back to the name only when the address is empty.
     */
    private String mBleDeviceName, mBleDeviceAddress;
    /**
     * Codes read from UserSession in onCreate and sent unchanged to the BLE device by
     * sendOpenCommand and sendCloseCommand.
     */
    private String mBleOpenCode, mBleCloseCode;
    // 0 未选择，1 不使用蓝牙，2 使用蓝牙
    private int mBleMode;
    /**
     * Request id for the member-info call made after a paid order. Its response updates the stored
     * balance and the home indicator icon.
     */
    private final int REQCODE_CUSTOMER = 10001;
    /**
     * Sent from scanCallback once the device matches, so the command itself is issued from
     * handleMessage rather than inside the scan callback.
     */
    private static final int WHAT_AFTER_BLE_FOUND = 555;
    /**
     * Sent by scheduleScanTimeout BLE_SCAN_MS after a scan starts. A device match removes it
     * before it fires.
     */
    private static final int WHAT_BLE_SCAN_TIMEOUT = 556;//用时6秒
    /**
     * Set by the first back press and cleared two seconds later by message 102. A second press
     * while it is true exits the app.
     */
    private boolean isExitPending;
    /**
     * Reset to false at each scan start. Once the timeout sets it, scanCallback ignores any
     * further results.
     */
    private boolean isScanFinished;
    private String orderSpeakType;
    private TextView txt_use_bluetooth_guide_tip_new;
    /**
     * Holds 1 for unlock, 2 for lock and 4 for whistle or double flash. It is kept so the unlock
     * confirm dialog and showControlError know which request to send later.
     */
    private int controlAction = 0;
    private BluetoothStateReceiver mBleStateReceiver;
    /**
     * A value of "2" switches the whistle label to double flash and changes the popup code from 4
     * to 42, both when sending the request and when showing its success.
     */
    private String speakType;
    /**
     * One popup is reused for every control request. Its progress end, retry and cancel events
     * come back through onProgressStep, onRetry and onCancel.
     */
    private UnlockPopup mControlFeedbackPopup;
    private final int DIALOG_TYPE_CHOOSE_MODE = 1;
    /**
     * True when the order price contains a minus sign. The pay layout then disables every option
     * and offers a refund instead of a payment.
     */
    private boolean isRefundDue = false;
    /**
     * Read from UserSession when the order is in status 20 or 30. "1" sends the user to the
     * return-photo screen; any other value sends them to the pay screen.
     */
    private String needPhotoFlag;
    /**
     * Comes from the detail: "1" opens the vehicle-locked dialog, and "0" dismisses it if it is
     * still showing.
     */
    private String lockFlag;
    private final int REQCODE_REQUEST_TIMEOUT = 65554;

    private LinearLayout ll_companyAccount;
    private ImageView iv_companyAccount;
    /**
     * The company's share of the order price. Whenever it is non-empty it is copied into
     * UserSession, and the company button labels read it from there.
     */
    private String enterpriseOrderPrice;

    private Toolbar toolbar;
    private MemberDrawer menuPanelController;
    /**
     * A single shared dialog: each refresh that reports a lock reuses it, and a later refresh with
     * lock flag "0" can dismiss it.
     */
    private ConfirmDialog alertDialog;
    /**
     * Customer id, re-read after an account payment before member info is requested. A value of
     * "-1" skips that request.
     */
    private String customerId;

    /**
     * Looks up every view and attaches the click listeners. It reads mBluetoothAdapter to decide
     * whether to show the Bluetooth tip, which is why onCreate assigns the adapter before calling
     * it.
     */
    @Override
    public void bindView(View v) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRightMenuPanelView = (RightMenuPanelView) findViewById(R.id.mRightMenuPanelView);
        ll_shadow = (LinearLayout) findViewById(R.id.ll_shadow);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        // The menu icon toggles the right panel, and the icon image is swapped between the menu
        // and close drawables to match the state the click leads to.
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.info(TAG, "onClick. " +
                        mRightMenuPanelView.getLeft() + ", " +
                        mRightMenuPanelView.getTop() + ", " +
                        mRightMenuPanelView.getRight() + ", " +
                        mRightMenuPanelView.getBottom());
                if (mRightMenuPanelView.isDrawerOpen()) {
                    iv_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_caidan));
                    ll_shadow.setVisibility(View.GONE);
                    mRightMenuPanelView.closeDrawerAnimated();
                } else {
                    iv_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_guanbi));
                    mRightMenuPanelView.openDrawer();
                    // The shadow overlay appears 500 ms after the panel starts opening. Tapping it
                    // closes the panel just as the icon does.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_shadow.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
            }
        });
        // Tapping the shadow hides it, resets the icon to the menu image and closes the panel with
        // animation.
        ll_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_caidan));
                ll_shadow.setVisibility(View.GONE);
                mRightMenuPanelView.closeDrawerAnimated();
            }
        });
        mRightMenuPanelView.setItemQuxiaoVisibility(View.GONE);
        mRightMenuPanelView.setOnMenuItemSelectedListener(this);
        //企业账户支付
        ll_companyAccount = (LinearLayout) findViewById(R.id.layout_pay_company_account);
        iv_companyAccount = (ImageView) findViewById(R.id.iv_company_selected);
        // The company-account row is visible only when the session marks the user as a company
        // user with "1".
        if ("1".equals(UserSession.getIsCompany())) {
            ll_companyAccount.setVisibility(View.VISIBLE);
        } else {
            ll_companyAccount.setVisibility(View.GONE);
        }
        tv_timing = (TextView) findViewById(R.id.tv_timing);
        iv_detail_cost = (ImageView) findViewById(R.id.iv_detail_cost);
        scroll_main = (ScrollView) findViewById(R.id.scroll_main);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        iv_car_status = (ImageView) findViewById(R.id.iv_car_status);
        tv_car_model = (TextView) findViewById(R.id.tv_car_model);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_get_car_time = (TextView) findViewById(R.id.tv_get_car_time);
        tv_return_time = (TextView) findViewById(R.id.tv_return_time);
        tv_interval = (TextView) findViewById(R.id.tv_interval);
        tv_rental_money = (TextView) findViewById(R.id.tv_rental_money);
        ll_getCar_status = (LinearLayout) findViewById(R.id.ll_getCar_status);
        tv_charging_status = (TextView) findViewById(R.id.tv_charging_status);
        tv_total_cost = (TextView) findViewById(R.id.tv_total_cost);
        minPrice = (TextView) findViewById(R.id.minPrice);
        tv_whistle = (ImageButton) findViewById(R.id.tv_whistle);
        tv_open = (ImageButton) findViewById(R.id.tv_open);
        tv_close = (ImageButton) findViewById(R.id.tv_close);
        rl_return_point = (RelativeLayout) findViewById(R.id.rl_return_point);
        tv_give_back = (ImageButton) findViewById(R.id.tv_give_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        layout_car_controll_one = (LinearLayout) findViewById(R.id.layout_car_controll_one);
        layout_car_controll_two = (LinearLayout) findViewById(R.id.layout_car_controll_two);
        layout_pay_option = (LinearLayout) findViewById(R.id.layout_pay_option);
        layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);
        layout_pay_weixin = (LinearLayout) findViewById(R.id.layout_pay_weixin);
        layout_pay_alipay = (LinearLayout) findViewById(R.id.layout_pay_alipay);
        tv_coupon_money = (TextView) findViewById(R.id.tv_coupon_money);
        layout_pay_card = (LinearLayout) findViewById(R.id.layout_pay_card);
        tv_car_adress = (TextView) findViewById(R.id.tv_car_adress);
        rl_onclick_price = (RelativeLayout) findViewById(R.id.rl_onclick_price);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        tv_password = (TextView) findViewById(R.id.tv_password);
        iv_selected = (ImageView) findViewById(R.id.iv_selected);
        tv_xunche_text = (TextView) findViewById(R.id.tv_xunche_text);
        tv_open_lock_text = (TextView) findViewById(R.id.tv_open_lock_text);
        tv_lock_text = (TextView) findViewById(R.id.tv_lock_text);
        tv_gave_text = (TextView) findViewById(R.id.tv_gave_text);
        layout_pay_account = (LinearLayout) findViewById(R.id.layout_pay_account);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_act_content = (TextView) findViewById(R.id.tv_act_content);
        tv_gongli = (TextView) findViewById(R.id.tv_gongli);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_evaccount_money = (TextView) findViewById(R.id.tv_evaccount_money);
        tv_cancel_view = (TextView) findViewById(R.id.tv_cancel_view);
        tv_coupon_tips = (TextView) findViewById(R.id.tv_coupon_tips);
        tv_wechat_tips = (TextView) findViewById(R.id.tv_wechat_tips);
        tv_alipay_tips = (TextView) findViewById(R.id.tv_alipay_tips);
        tv_pay_tips = (TextView) findViewById(R.id.tv_pay_tips);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        txt_use_bluetooth_guide_tip_new = (TextView) findViewById(R.id.txt_use_bluetooth_guide_tip_new);
        // The Bluetooth tip shows only when Bluetooth is off and a BLE device name is stored.
        // BluetoothStateReceiver shows or hides it later as the adapter changes state.
        if (!mBluetoothAdapter.isEnabled() && !TextUtils.isEmpty(UserSession.getBleName())) {
            txt_use_bluetooth_guide_tip_new.setVisibility(View.VISIBLE);
        } else {
            txt_use_bluetooth_guide_tip_new.setVisibility(View.GONE);
        }
        // 开启蓝牙提示
        txt_use_bluetooth_guide_tip_new.setOnClickListener(view -> onBluetoothGuideClick(view));

        // Company pay does not go through btnPaySelect. It sets payMethod 5 itself, hides every
        // standard row's check icon, and greys out and locks the coupon row. requestEnterprisePay
        // sends only the order id, so no coupon applies to this channel.
        ll_companyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(R.id.layout_pay_company_account);
                iv_companyAccount.setVisibility(View.VISIBLE);
                layout_coupon.setClickable(false);
                payMethod = 5;
                if (!TextUtils.isEmpty(enterpriseOrderPrice)) {
                    UserSession.setEnterpriseOrderPrice(enterpriseOrderPrice);
                }
                // The button shows the part of the order price the company account pays.
                btn_submit.setText("企业账户支付 ¥" + UserSession.getEnterpriseOrderPrice());
                resetPayOptionIcons();
                tv_coupon_tips.setTextColor(Color.parseColor("#CCCCCC"));
                tv_coupon_money.setTextColor(Color.parseColor("#CCCCCC"));
            }
        });
        // Each standard row sets payMethod before calling btnPaySelect, which reads it to rebuild
        // the button label. checkPayOption then sets the same value again from the row's list
        // index.
        layout_pay_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = 4;
                btnPaySelect(v);
            }
        });
        layout_pay_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = 2;
                btnPaySelect(v);
            }
        });
        layout_pay_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = 3;
                btnPaySelect(v);
            }
        });
        layout_pay_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethod = 1;
                btnPaySelect(v);
            }
        });
        tv_whistle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        // The return-point row, the return button and menu item 3 share isFirstReturnClick. The
        // first use in this activity shows the tip dialog, whose confirm opens the return area;
        // every later use opens the return area directly.
        rl_return_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前订单状态
                int status = (int) btn_submit.getTag();
                if (status == 0 && status == -1) {
                    showToast("暂无订单");
                } else {
                    if (isFirstReturnClick) {
                        isFirstReturnClick = false;
                        showReturnAreaTip();
                    } else {
                        if (isNotEmpty(strOrderId) && isNotEmpty(carLat) && isNotEmpty(carLon)) {
                            ReturnAreaActivity.launch(OrderDetailActivity1.this, carLat, carLon, strVehicleId);
                        } else {
                            ReturnAreaActivity.launch(OrderDetailActivity1.this, "", "", "");
                        }
                    }
                }
            }
        });
        tv_give_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Operation 4 matches neither the open (2) nor the close (3) branch. A pending
                // found-device message or BLE reply that arrives after this click therefore sends
                // nothing and updates nothing.
                MyApplication.operation = 4;
                _onClick(v);
            }
        });
        layout_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onClick(v);
            }
        });
    }

    void onBluetoothGuideClick(View v) {
        showBluetoothChoiceDialog();
    }


    /**
     * Created as an activity field, so it uses the main looper. It serves several jobs: 555 and
     * 556 finish a BLE scan, 225 and 226 re-post the refresh and elapsed runnables, 227 carries
     * the Alipay result, and 102 ends the double-back window.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_AFTER_BLE_FOUND:
                    // The command depends on the global operation set by the last click: 3 sends
                    // the close code, 2 sends the open code, and any other value sends nothing.
                    if (MyApplication.operation == 3) {
                        sendCloseCommand();
                        AppLog.debug("ccc", "发送锁门操作" + foundDeviceAddress);
                    } else if (MyApplication.operation == 2) {
                        sendOpenCommand();
                        AppLog.debug("ccc", "发送开锁操作" + foundDeviceAddress);
                    }
                    break;
                // Marks the scan finished before stopping it, so results still queued for
                // scanCallback are ignored.
                case WHAT_BLE_SCAN_TIMEOUT:
                    isScanFinished = true;
                    mBluetoothAdapter.stopLeScan(scanCallback);
                    AppLog.debug("ccc", "蓝牙扫描超时，用时" + BLE_SCAN_MS + "毫秒");
                    break;
                // Part of a loop: refreshRunnable loads the detail and sends 225, which posts
                // refreshRunnable again 30000 ms later. Starting at t=0, the detail reloads at 0,
                // 30 and 60 s, and so on, until onPause removes both the runnable and the message.
                case 225://每隔30秒刷新一次订单详情
                    handler.postDelayed(refreshRunnable, 30000);
                    break;
                // Same pattern with a 1000 ms period: each elapsedRunnable run adds 1000 to
                // elapsedMillis and sends 226, which posts the runnable again.
                case 226:
                    handler.postDelayed(elapsedRunnable, 1000);
                    break;
                // The payV2 result map is wrapped in PayResult. A resultStatus of "9000" is
                // treated as success, which opens the success screen and finishes; any other
                // status shows a failure toast.
                case alipayResultWhat://支付宝
                    PayResult alipayResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = alipayResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        EvrentalPaySucceedActivity.start(OrderDetailActivity1.this, true, strOrderId);
                        finish();
                    } else {
                        showToast("支付失败");
                    }
                    break;
                // Arrives 2000 ms after the first back press and closes the window in which a
                // second press exits.
                case 102:
                    isExitPending = false;
                    break;
            }
        }
    };
    private CouponListDialogFragment couponDialog = null;

    //UI处理
    public void setPromoStyle(boolean b) {
        //促销
        if (b) {
            // Passing true gives the red badge with the limited-offer text. Passing false gives
            // the gray badge and leaves the text to the caller, which sets the pickup or billing
            // wording. Price and activity text are black in both cases.
            tv_charging_status.setBackgroundResource(R.drawable.curve_angle_red);
            tv_charging_status.setTextColor(getResources().getColor(R.color.white));
            tv_price.setTextColor(getResources().getColor(R.color.black));
            tv_act_content.setTextColor(getResources().getColor(R.color.black));
            tv_charging_status.setText("限时特惠");
        } else {
            tv_charging_status.setBackgroundResource(R.drawable.curve_angle_gray);
            tv_charging_status.setTextColor(getResources().getColor(R.color.black));
            tv_price.setTextColor(getResources().getColor(R.color.black));
            tv_act_content.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Each run sends a silent detail request and then sends 225 to schedule the next run. Calling
     * run() directly starts a new cycle immediately.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadOrderDetail(false);
            Message message = handler.obtainMessage();
            message.what = 225;
            handler.sendMessage(message);
        }
    };
    /**
     * Accumulated by elapsedRunnable in steps of 1000 ms.
     */
    private long elapsedMillis;
    Runnable elapsedRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedMillis += 1000;
            Message message = Message.obtain();
            message.what = 226;
            handler.sendMessage(message);
        }
    };

    /**
     * onRestart is not called on the first start, where onCreate starts the loop itself. Coming
     * back to the activity restarts refreshing, which also reloads the detail at once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshRunnable.run();
    }

    /**
     * Removes both the runnable and the message for each loop, because either one may be pending
     * at a given moment. Removing only one would let the other restart the loop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
        handler.removeMessages(225);
        handler.removeCallbacks(elapsedRunnable);
        handler.removeMessages(226);
    }

    /**
     * A back press with repeat count 0 closes the left drawer if it is open, otherwise the right
     * panel, otherwise starts the double-back exit. In each case it returns false without calling
     * super. Repeated back events and all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (menuPanelController.isDrawerOpen()) {
                menuPanelController.closeDrawer();
            } else if (mRightMenuPanelView.isDrawerOpen()) {
                iv_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_caidan));
                mRightMenuPanelView.closeDrawerAnimated();
            } else {
                exitByDoubleBack();
            }
            handled = false;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    // 两秒内连按两次返回键退出
    private void exitByDoubleBack() {
        // A second press while isExitPending is true calls ActivityStack.exitApp. Otherwise a
        // toast asks for another press and message 102 clears the flag after 2000 ms.
        if (isExitPending) {
            ActivityStack.getInstance().exitApp((Context) this);
        } else {
            ToastUtils.show(getApplication(), "再按一次返回键退出");
            isExitPending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(102);
                }
            }, 2000);
        }
    }

    /**
     * Puts the order id and the coupon-only flag under the keys below. Because extras are present,
     * the new activity also sets hasOrderExtra.
     */
    public static final void start(Activity c, String orderId, boolean onlyshowcoupon) {
        Intent it = new Intent(c, OrderDetailActivity1.class);
        it.putExtra(EXTRA_ORDERID, orderId);
        it.putExtra(COUPON_LIST_ONLY, onlyshowcoupon);
        c.startActivity(it);
    }

    private OrderDetailBean.DataEntity orderData;
    /**
     * A final int initialised with a constant, so it can serve as a case label in handleMessage.
     * Its value 227 must differ from every other message code handled there.
     */
    private final int alipayResultWhat = 227;

    private static final String EXTRA_ORDERID = "orderId";
    private static final String COUPON_LIST_ONLY = "show_coupon";

    /**
     * Setup order matters. The receiver is registered first, then the BLE name, address and codes
     * are read from the session, then the adapter and BleClient are created. Only after that does
     * bindView run, because it reads the adapter. The order id is read before the first detail
     * request so that request has an id to send.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initStatusBar();
        }
        alertDialog = new ConfirmDialog(this);
        setContentView(R.layout.activity_order_detail1);
        // 蓝牙
        mBleStateReceiver = new BluetoothStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBleStateReceiver, intentFilter);
        app2 = (MyApplication) getApplication();
        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }
        mBleDeviceName = UserSession.getBleName();
        mBleDeviceAddress = UserSession.getBleAddress();
        Log.e("ble", "获取的mac地址" + mBleDeviceAddress);
        mBleOpenCode = UserSession.getBleOpenCode();
        mBleCloseCode = UserSession.getBleCloseCode();
        AppLog.debug("ble", "获取的名称是" + mBleDeviceName);
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mBleClient = new BleClient(getApplicationContext(), new BleCallback());
        // If Bluetooth is already on, mode 2 sends unlock and lock straight over BLE. Otherwise
        // mode 0 makes the first control click ask which way to use.
        if (mBluetoothAdapter.isEnabled()) {
            mBleMode = 2;
        } else {
            mBleMode = 0;
            mBleMode = 0;
        }
        bindView(null);

        mControlFeedbackPopup = new UnlockPopup(getApplicationContext());
        menuPanelController = new MemberDrawer(this);

        // ui
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(CommonUtils.getBackIcon());

        currentLatLng = MyApplication.currentLocation;
        // -1 marks that no status is known yet. Every setTag call stores an Integer, so the (int)
        // casts in the click handlers work even before any detail loads.
        btn_submit.setTag(-1);

        readIntentExtras();
        // The first request shows the loading dialog. refreshRunnable.run() right after it sends a
        // second, silent request and starts the 30-second loop.
        loadOrderDetail(true);
        refreshRunnable.run();
        initPayOptionList();
        rl_onclick_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTotalConsumption();
            }
        });
        customerId = UserSession.getCustomerId();
    }

    /**
     * Each of the first three flags enables or disables one control button and its label: whistle,
     * open and close in that order. The return button and its label are enabled on every call,
     * whatever the flags say.
     */
    public void setControlButtonsEnabled(boolean user, boolean u, boolean uk, boolean k) {
        if (user) {
            tv_whistle.setEnabled(true);
            tv_xunche_text.setEnabled(true);
        } else {
            tv_whistle.setEnabled(false);
            tv_xunche_text.setEnabled(false);
        }
        if (u) {
            tv_open.setEnabled(true);
            tv_open_lock_text.setEnabled(true);
        } else {
            tv_open.setEnabled(false);
            tv_open_lock_text.setEnabled(false);
        }
        if (uk) {
            tv_close.setEnabled(true);
            tv_lock_text.setEnabled(true);
        } else {
            tv_close.setEnabled(false);
            tv_lock_text.setEnabled(false);
        }
        tv_give_back.setEnabled(true);
        tv_gave_text.setEnabled(true);
    }

    /**
     * hasOrderExtra becomes true for any non-null extras bundle, even one without the order id
     * key.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strOrderId = extras.getString(EXTRA_ORDERID);
            hasOrderExtra = true;
        }
    }


    /**
     * Each listed row's child at index 1 is its check icon, which resetPayOptionIcons and
     * checkPayOption show or hide.
     */
    private void initPayOptionList() {
        mPayOptionLayouts.add(layout_pay_weixin);
        mPayOptionLayouts.add(layout_pay_alipay);
        mPayOptionLayouts.add(layout_pay_card);
        mPayOptionLayouts.add(layout_pay_account);
    }

    /**
     * Item 1 opens fault reporting, item 2 whistles exactly like the whistle button, item 3 opens
     * the return area like the return button, and item 4 opens feedback. Items 1 and 4 pass
     * dataOrderId, which is only set after a detail with a status has been bound.
     */
    @Override
    public void onMenuItemSelected(int itemId) {
        iv_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_caidan));
        Intent intent;
        switch (itemId) {
            case 1: {
                // 故障
                intent = new Intent(getApplicationContext(), FaultReportActivity.class);
                intent.putExtra("orderid", dataOrderId);
                startActivity(intent);
                break;
            }
            case 2: {
                // 鸣笛
                MyApplication.operation = 1;
                MyApplication.bleFlag = "0";

                //当前订单状态
                int status = (int) btn_submit.getTag();
                if (status == 0 && status == -1) {
                    showToast("订单已作废");
                } else {
                    AppLog.debug("vvvv", "鸣笛" + status);
                    controlAction = 4;
                    showControlError(status, controlAction);
                }
                break;
            }
            case 3: {
                // 还车区域
                //当前订单状态
                int status = (int) btn_submit.getTag();
                if (status == 0 && status == -1) {
                    showToast("暂无订单");
                } else {
                    if (isFirstReturnClick) {
                        isFirstReturnClick = false;
                        showReturnAreaTip();
                    } else {
                        if (isNotEmpty(strOrderId) && isNotEmpty(carLat) && isNotEmpty(carLon)) {
                            ReturnAreaActivity.launch(OrderDetailActivity1.this, carLat, carLon, strVehicleId);
                        } else {
                            ReturnAreaActivity.launch(OrderDetailActivity1.this, "", "", "");
                        }
                    }
                }
                break;
            }
            case 4:
                FeedbackActivity.launch(this, dataOrderId);
                break;
        }
    }

    /**
     * The order_detail menu is added only when no order id is known. The go-order item is always
     * added, and its visibility follows showGoOrder.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        if (!isNotEmpty(strOrderId)) {
            getMenuInflater().inflate(R.menu.order_detail, menu);
        }
        getMenuInflater().inflate(R.menu.go_order_title, menu);
        setGoOrderVisible(showGoOrder);
        return true;
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu. After that it scans every item
     * for the go-order id and sets that item's visibility.
     */
    public void setGoOrderVisible(boolean visible) {
        if (optionsMenu != null) {
            for (int i = 0; i < optionsMenu.size(); ++i) {
                MenuItem item = optionsMenu.getItem(i);
                if (item.getItemId() == R.id.action_go_order) {
                    optionsMenu.getItem(i).setVisible(visible);
                }
            }
        }
    }

    /**
     * The home button toggles the left drawer and returns true without calling super. The orders
     * item clears the stack down to the order list. The renew item shows its dialog and then still
     * falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        int id = item.getItemId();
        if (id == R.id.action_orders) {
            startActivityClearTop(OrderListActivity.class);
        } else {
            if (id == R.id.action_go_order) {//续租
                showRenewDialog();
            } else if (id == android.R.id.home) {
                menuPanelController.toggleDrawer();
                return b;
            }
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    private boolean isFirstReturnClick = true;

    /**
     * Opens the consumption breakdown only when the status is neither 0 nor 40 and payAmount is
     * set. For example, tag 10 with payAmount "12.50" and a known order id opens it, while tag 0
     * does nothing.
     */
    public void openTotalConsumption() {
        // 当前订单状态
        int status = (int) btn_submit.getTag();
        if (status != 0 && status != 40 && isNotEmpty(payAmount)) {
            if (isNotEmpty(strOrderId)) {
                TotalConsumptionActivity.launch(this, strOrderId);
            }
        }
    }

    /**
     * Ignores clicks that NetworkUtils.isFastClick reports for the same view id, then routes by
     * id. The control branches set MyApplication.operation first, because the BLE handler and the
     * reply parser read it later.
     */
    public void _onClick(View view) {
        if (NetworkUtils.isFastClick(view.getId())) {
            return;
        }
        if (view.getId() == R.id.tv_whistle) {
            MyApplication.operation = 1;
            MyApplication.bleFlag = "0";
            // 当前订单状态
            int status = (int) btn_submit.getTag();
            if (status == 0 && status == -1) {
                showToast("订单已作废");
            } else {
                AppLog.debug("vvvv", "鸣笛" + status);
                controlAction = 4;
                showControlError(status, controlAction);
            }
        } else if (view.getId() == R.id.tv_open) {
            MyApplication.operation = 2;
            // 当前订单状态
            int status = (int) btn_submit.getTag();
            if (status == 0 && status == -1) {
                showToast("订单已作废");
            } else {
                AppLog.debug("vvvv", "开锁" + status);
                controlAction = 1;
                // With a stored BLE name, mode 0 asks the user, mode 1 sends the HTTP request
                // through the status rules, and mode 2 sends the BLE open code without those
                // status checks. Without a BLE name, HTTP is the only path.
                if (!TextUtils.isEmpty(UserSession.getBleName())) {
                    if (mBleMode == 0) {
                        showBluetoothControlDialog(controlAction, status);
                    } else if (mBleMode == 1) {
                        MyApplication.bleFlag = "0";
                        showControlError(status, controlAction);
                    } else if (mBleMode == 2) {
                        MyApplication.bleFlag = "1";
                        sendOpenCommand();
                    }
                } else {
                    MyApplication.bleFlag = "0";
                    showControlError(status, controlAction);
                }
            }
        } else if (view.getId() == R.id.tv_close) {
            MyApplication.operation = 3;
            // 当前订单状态
            int status = (int) btn_submit.getTag();
            if (status == 0 && status == -1) {
                showToast("暂无订单");
            } else {
                AppLog.debug("vvvv", "锁门" + status);
                controlAction = 2;
                // Lock follows the same three-way choice as unlock, ending either in the BLE close
                // code or in an HTTP request of type 2.
                if (!TextUtils.isEmpty(UserSession.getBleName())) {
                    if (mBleMode == 0) {
                        showBluetoothControlDialog(controlAction, status);
                    } else if (mBleMode == 1) {
                        MyApplication.bleFlag = "0";
                        showControlError(status, controlAction);
                    } else if (mBleMode == 2) {
                        MyApplication.bleFlag = "1";
                        sendCloseCommand();
                    }
                } else {
                    MyApplication.bleFlag = "0";
                    showControlError(status, controlAction);
                }
            }
        } else if (view.getId() == R.id.tv_give_back) {
            // 当前订单状态
            int status = (int) btn_submit.getTag();
            if (status == 0 && status == -1) {
                showToast("暂无订单");
            } else {
                if (isFirstReturnClick) {
                    isFirstReturnClick = false;
                    showReturnAreaTip();
                } else {
                    if (isNotEmpty(strOrderId) && isNotEmpty(carLat) && isNotEmpty(carLon)) {
                        ReturnAreaActivity.launch(OrderDetailActivity1.this, carLat, carLon, strVehicleId);
                    } else {
                        ReturnAreaActivity.launch(OrderDetailActivity1.this, "", "", "");
                    }
                }
            }
        } else if (view.getId() == R.id.btn_submit) {
            // 当前订单状态
            int status = (int) btn_submit.getTag();
            if (status == 0 && status == -1) {
                showToast("暂无订单");
            } else {
                // 处理当前订单状态
                handleOrderAction(status);
            }
        } else if (view.getId() == R.id.layout_coupon) {
            if (couponListBean != null) {
                showCouponDialog(couponListBean);
            }
        }
    }

    /**
     * The chosen text is passed through the button only so it can be read back as finalMoney. The
     * label is then cleared and a refresh sends a new detail request. Later label rebuilds append
     * finalMoney after the currency sign.
     */
    @Override
    public void onUseCoupon(String strings) {
        btn_submit.setText(strings);
        finalMoney = btn_submit.getText().toString();
        btn_submit.setText("");
        refreshRunnable.run();
    }

    /**
     * Nothing is sent without an order id. The token is computed before orderId is added, so the
     * signature covers only customerId. The response comes back under the id R.id.layout_coupon.
     */
    private void requestCoupons() {
        if (!TextUtils.isEmpty(strOrderId)) {
            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(this);
            requestMap.put("customerId", UserSession.getCustomerId());
            requestMap.put("token", RequestSigner.sign("/coupon/listV230", requestMap));
            requestMap.put("orderId", strOrderId);
            Log.e("TAG", "getCoupons: " + strOrderId);
            new CouponCountListModel(this, requestMap, R.id.layout_coupon);
        }
    }

    /**
     * Used when an order in status 0 gets an unlock tap. Confirming sends the stored
     * controlAction, which is 1 on every path that reaches this dialog.
     */
    private void showUnlockConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setConfirmText("确定");
        dialog.setMessage("欢迎您再次用车！");
        dialog.setListener(new ConfirmDialog.ReturnListener() {
            @Override
            public void onConfirm() {
                sendControlRequest(controlAction);
            }
        });
        dialog.setMessage("第一次开锁，订单状态更改为已取车，开始计费,确定开锁吗？");
        dialog.show();
    }

    /**
     * Acts on the status taken from btn_submit's tag: 0 cancels the order, 10 confirms arrival and
     * moves to the return screen, and 30 pays. Any other code, such as -1, 40 or 50, does nothing.
     */
    private void handleOrderAction(int status) {
        switch (status) {
            case 0://取消订单
                cancelOrder();
                break;
            // The return screen gets the car coordinates, the order's speak type and flag "0", and
            // this activity finishes. Nothing happens while dataOrderId is still empty.
            case 10://我要还车
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setMessage("请确认您已到达还车区域？");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确认", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (!TextUtils.isEmpty(dataOrderId)) {
                            Intent intent = new Intent();
                            intent.setClass(OrderDetailActivity1.this, ConfrmReturnCarActivity1.class);
                            intent.putExtra("carLat", carLat);
                            Log.e("loc", "callBack: " + carLat);
                            intent.putExtra("carLon", carLon);
                            Log.e("loc", "callBack: " + carLon);
                            intent.putExtra("orderId", dataOrderId);
                            intent.putExtra("speakType", orderSpeakType);
                            intent.putExtra("flag", "0");
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                dialog.show();
                break;
            // A customer id of "-1" leads to login. Each channel sets paymentType before signing:
            // WeChat (1) sends "1" as request 407, Alipay (2) sends "4" as 409, card (3) sends "2"
            // as 408, and account (4) sends "0" as 406 after a confirm. A payMethod of -1 sends
            // nothing.
            case 30://支付
                if (UserSession.getCustomerId().equals("-1")) {
                    startActivityClearTop(LoginActivity.class);
                } else {
                    if (!TextUtils.isEmpty(strOrderId)) {
                        final RequestMap map = new RequestMap();
                        map.setShowNetDialog(this);
                        map.put("orderId", strOrderId);
                        String cupon;
                        switch (payMethod) {
                            case 1:
                                map.put("paymentType", "1");
                                map.put("token", RequestSigner.sign("/consumption/doPayment", map));
                                // The coupon id comes from tv_coupon_money's tag, which the coupon
                                // response sets. It is added after signing, so it lies outside the
                                // token; an empty or missing tag sends no couponId.
                                if (tv_coupon_money.getTag() != null) {
                                    cupon = (String) tv_coupon_money.getTag();
                                } else {
                                    cupon = null;
                                }
                                if (!TextUtils.isEmpty(cupon)) {
                                    map.put("couponId", cupon);
                                }
                                new OrderPayMentModel(this, map, 407);
                                break;
                            case 2:
                                map.put("paymentType", "4");
                                map.put("token", RequestSigner.sign("/consumption/doPayment", map));
                                if (tv_coupon_money.getTag() != null) {
                                    cupon = (String) tv_coupon_money.getTag();
                                } else {
                                    cupon = null;
                                }
                                if (!TextUtils.isEmpty(cupon)) {
                                    map.put("couponId", cupon);
                                }
                                new OrderPayMentModel(this, map, 409);
                                break;
                            case 3:
                                map.put("paymentType", "2");
                                map.put("token", RequestSigner.sign("/consumption/doPayment", map));
                                if (tv_coupon_money.getTag() != null) {
                                    cupon = (String) tv_coupon_money.getTag();
                                } else {
                                    cupon = null;
                                }
                                if (!TextUtils.isEmpty(cupon)) {
                                    map.put("couponId", cupon);
                                }
                                new OrderPayMentModel(this, map, 408);
                                break;
                            case 4:
                                ConfirmDialog dialog1 = new ConfirmDialog(this);
                                dialog1.setMessage("确定用" + getResources().getString(R.string.app_name_alias) + "账户支付吗？");
                                dialog1.setNegativeButton("取消", null);
                                dialog1.setPositiveButton("确定", new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        map.put("paymentType", "0");
                                        map.put("token", RequestSigner.sign("/consumption/doPayment", map));
                                        String cupon;
                                        if (tv_coupon_money.getTag() != null) {
                                            cupon = (String) tv_coupon_money.getTag();
                                        } else {
                                            cupon = null;
                                        }
                                        if (!TextUtils.isEmpty(cupon)) {
                                            map.put("couponId", cupon);
                                        }
                                        new OrderPayMentModel(OrderDetailActivity1.this, map, 406);
                                    }
                                });
                                dialog1.show();
                                break;
                            // Company pay uses its own endpoint through requestEnterprisePay with
                            // dataOrderId, and sends neither a payment type nor a coupon.
                            case 5:
                                ConfirmDialog dialog2 = new ConfirmDialog(this);
                                dialog2.setMessage("确定用企业账户支付吗？");
                                dialog2.setNegativeButton("取消", null);
                                dialog2.setPositiveButton("确定", new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        requestEnterprisePay(dataOrderId);
                                    }
                                });
                                dialog2.show();
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Maps the order status and the action to a request or a toast. Status 10 sends any action.
     * Status 20 refuses unlock and lock but sends actions 3 and 4. Status 30 asks for payment.
     * Status 0 confirms unlock first, refuses 2 and 3, and sends a whistle. Statuses 40 and 50
     * show final-state toasts, and other codes do nothing. For example, a whistle before pickup
     * (status 0, action 4) still sends request 404.
     */
    private void showControlError(int orderStatus, int controlAction) {
        switch (orderStatus) {
            case 10:
                dispatchControl(controlAction);
                break;
            case 20:
                if (controlAction == 1) {
                    showToast("您已还车，请支付");
                } else if (controlAction == 2) {
                    showToast("您已还车，请支付");
                } else if (controlAction == 3) {
                    dispatchControl(controlAction);
                } else if (controlAction == 4) {
                    dispatchControl(controlAction);
                }
                break;
            case 30:
                showToast("请支付");
                break;
            case 0:
                if (controlAction == 1) {
                    showUnlockConfirm();
                } else if (controlAction == 2) {
                    showToast("您还没有取车，点击开锁取车");
                } else if (controlAction == 3) {
                    showToast("您还没有取车，点击开锁取车");
                } else if (controlAction == 4) {
                    dispatchControl(controlAction);
                }
                break;
            case 40:
                showToast("此订单作废");
                break;
            case 50:
                showToast("此订单已完成");
                break;
        }
    }

    /**
     * 发起开关锁与鸣笛请求
     */
    private void dispatchControl(int controlAction) {
        // Passes the action through unchanged; values outside 1 to 4 send nothing.
        switch (controlAction) {
            case 1://开锁
                sendControlRequest(1);
                break;
            case 2://关锁
                sendControlRequest(2);
                break;
            case 3:
                sendControlRequest(3);
                break;
            case 4://鸣笛
                sendControlRequest(4);
                break;
        }
    }

    /**
     * Set true only when the status-0 layout is built, and false on unlock success. The whistle
     * success handler uses it to choose whether to restore tag 0 or tag 10.
     */
    private boolean isRefreshingControls;
    /**
     * Set from the detail only when the detail carries a status, so it stays null until then. The
     * fault report, feedback, return and pay screens receive it.
     */
    private String dataOrderId;

    /**
     * 改变界面显示
     */
    private void updateOrderStatusView(OrderDetailBean.DataEntity data, int orderStatusKey) {
        // Builds the layout for a status and stores a status code in btn_submit's tag, which all
        // click handlers read. Status 20 stores 30 and jumps to the photo or pay screen. Status 30
        // shows the pay pane. Statuses 40 and 50 disable the controls and the submit button.
        switch (orderStatusKey) {
            case 0://已预约,-- 【取消订单】
                isRefreshingControls = false;
                tv_car_adress.setVisibility(View.VISIBLE);
                setControlButtonsEnabled(true, true, false, false);
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);

                // Set after the reserved-order layout is built, so a later whistle success puts
                // tag 0 back.
                isRefreshingControls = true;
                btn_submit.setTag(0);
                btn_submit.setText("取消订单");
                btn_submit.setClickable(true);
                btn_submit.setEnabled(true);
                break;
            case 10://租赁中
                tv_timing.setVisibility(View.GONE);
                tv_car_adress.setVisibility(View.GONE);
                setControlButtonsEnabled(true, true, true, true);
                ll_password.setVisibility(View.VISIBLE);
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);
                minPrice.setVisibility(View.GONE);

                btn_submit.setTag(10);
                btn_submit.setText("我要还车");
                btn_submit.setClickable(true);
                btn_submit.setEnabled(true);
                break;
            case 20://待支付
                tv_timing.setVisibility(View.GONE);
                tv_car_adress.setVisibility(View.GONE);
                setControlButtonsEnabled(true, true, false, false);
                ll_password.setVisibility(View.VISIBLE);
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);

                btn_submit.setTag(30);
                btn_submit.setText("我要还车");
                btn_submit.setClickable(true);
                btn_submit.setEnabled(true);
                // Status 20 never stays on this screen. With an order id it opens the photo screen
                // when needPhotoFlag is "1", otherwise the pay screen, and then finishes.
                if (!TextUtils.isEmpty(dataOrderId)) {
                    if (needPhotoFlag.equals("1")) {
                        ReturnCarPhotoActivity.launch(OrderDetailActivity1.this, dataOrderId);
                        finish();
                    } else {
                        OrderPayActivity.launch(OrderDetailActivity1.this, dataOrderId);
                        finish();
                    }
                }
                break;
            case 30:
                tv_timing.setVisibility(View.GONE);
                tv_car_adress.setVisibility(View.GONE);

                // Each time this branch runs, payMethod resets to 3 (card) and shows its check
                // icon, replacing any earlier choice.
                payMethod = 3;
                iv_selected.setVisibility(View.VISIBLE);
                ll_password.setVisibility(View.GONE);
                layout_car_controll_one.setVisibility(View.GONE);
                layout_car_controll_two.setVisibility(View.GONE);
                layout_pay_option.setVisibility(View.VISIBLE);

                btn_submit.setTag(30);
                // Refund path. The minus sign is stripped for display, so a payAmount of "-5.00"
                // shows as "¥5.00", and every pay option is disabled.
                if (isRefundDue) {
                    setPayOptionsDisabled(true);
                    btn_submit.setText("返还至" + getResources().getString(R.string.app_name_alias) + "账户金额为 ¥" + payAmount.replaceAll("-", ""));
                } else {
                    // Coupons are requested first, because their response may apply a coupon and
                    // rewrite the label. When the intent had extras and the coupon label is empty
                    // or a default text, finalMoney falls back to orderPrice. For example,
                    // orderPrice "30.00" with card selected gives "银联还需支付 ¥30.00".
                    requestCoupons();
                    setPayOptionsDisabled(false);
                    try {
                        String money = tv_coupon_money.getText().toString();
                        if (hasOrderExtra) {
                            if (TextUtils.isEmpty(money) || "选择".equals(money) || "不使用优惠券".equals(money)) {
                                tv_coupon_money.setText("选择");
                                finalMoney = orderPrice;
                            }
                        }
                        AppLog.debug("DIA", "finalMoney待支付=================" + finalMoney);
                        switch (payMethod) {
                            case 1:
                                btn_submit.setText("微信还需支付 ¥" + finalMoney);
                                break;
                            case 2:
                                btn_submit.setText("支付宝还需支付 ¥" + finalMoney);
                                break;
                            case 3:
                                btn_submit.setText("银联还需支付 ¥" + finalMoney);
                                break;
                            case 4:
                                btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 ¥" + finalMoney);
                                break;
                            case 5:
                                btn_submit.setText("企业账户还需支付 ¥" + UserSession.getEnterpriseOrderPrice());
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        payAmount = "0";
                        switch (payMethod) {
                            case 1:
                                btn_submit.setText("微信还需支付 ¥" + payAmount);
                                break;
                            case 2:
                                btn_submit.setText("支付宝还需支付 ¥" + payAmount);
                                break;
                            case 3:
                                btn_submit.setText("银联还需支付 ¥" + payAmount);
                                break;
                            case 4:
                                btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 ¥" + payAmount);
                                break;
                            case 5:
                                btn_submit.setText("企业账户还需支付 ¥" + payAmount);
                                break;
                            default:
                                break;
                        }
                        e.printStackTrace();
                    }
                }
                btn_submit.setClickable(true);
                btn_submit.setEnabled(true);
                break;
            case 40://已取消
                tv_timing.setVisibility(View.GONE);
                tv_car_adress.setVisibility(View.GONE);
                setControlButtonsEnabled(false, false, false, false);
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);

                btn_submit.setTag(40);
                isCancelled = true;
                btn_submit.setText("已取消");
                btn_submit.setClickable(false);
                btn_submit.setEnabled(false);
                break;
            case 50:
                tv_timing.setVisibility(View.GONE);
                tv_car_adress.setVisibility(View.GONE);
                setControlButtonsEnabled(false, false, false, false);
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);

                btn_submit.setTag(50);
                btn_submit.setText("已完成");
                btn_submit.setClickable(false);
                btn_submit.setEnabled(false);
                break;
        }
    }

    /**
     * Rebuilds the label for the selected channel, hides the company check icon and re-enables the
     * coupon row. It then refuses third-party channels when the amount is zero, before the check
     * icon moves.
     */
    public void btnPaySelect(View view) {
        switch (payMethod) {
            case 1:
                btn_submit.setText("微信还需支付 ¥" + finalMoney);
                break;
            case 2:
                btn_submit.setText("支付宝还需支付 ¥" + finalMoney);
                break;
            case 3:
                btn_submit.setText("银联还需支付 ¥" + finalMoney);
                break;
            case 4:
                btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 ¥" + finalMoney);
                break;
            default:
                break;
        }
        iv_companyAccount.setVisibility(View.GONE);

        tv_coupon_tips.setTextColor(Color.parseColor("#000000"));
        layout_coupon.setClickable(true);
        tv_coupon_money.setTextColor(getResources().getColor(R.color.main_color));

        //判断金额是否为零
        try {
            String prefix = "";
            switch (payMethod) {
                case 1:
                    prefix = "微信还需支付 ¥";
                    break;
                case 2:
                    prefix = "支付宝还需支付 ¥";
                    break;
                case 3:
                    prefix = "银联还需支付 ¥";
                    break;
                case 4:
                    prefix = getResources().getString(R.string.app_name_alias) + "账户还需支付 ¥";
                    break;
                default:
                    break;
            }
            // The prefix is removed with a regex replace, and the rest is compared with three
            // spellings of zero. For example, payMethod 2 with finalMoney "0.00" leaves "0.00". If
            // the tapped row is refused, the method returns before checkPayOption, so the check
            // icon stays where it was.
            String mominal = btn_submit.getText().toString().replaceAll(prefix, "").trim();
            if ("0".equals(mominal) || "0.0".equals(mominal) || "0.00".equals(mominal)) {
                // The row's first child must be a TextView holding the channel name. Only the
                // WeChat, Alipay and bank-card names are refused; rows with any other text pass at
                // zero.
                String ss = ((TextView) ((LinearLayout) view).getChildAt(0)).getText().toString();
                if ("微信".equals(ss) || "支付宝".equals(ss) || "银行卡".equals(ss)) {
                    showToast("当支付金额为零时，只能使用" + getResources().getString(R.string.app_name_alias) + "账户支付");
                    return;
                }
            }
            checkPayOption(view);
            String price = btn_submit.getText().toString();
            // Splits the label on spaces and keeps the second part. For example, "微信还需支付 ¥12.00"
            // gives "¥12.00"; without a space the amount falls back to "¥0".
            String[] ss = price.split(" ");
            String monient = "¥0";
            if (ss.length > 1) {
                monient = ss[1];
            }
            switch (payMethod) {
                case 1:
                    btn_submit.setText("微信还需支付 " + monient);
                    break;
                case 2:
                    btn_submit.setText("支付宝还需支付 " + monient);
                    break;
                case 3:
                    btn_submit.setText("银联还需支付 " + monient);
                    break;
                case 4:
                    btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 " + monient);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // On any exception, the check icon still moves to the tapped row.
            checkPayOption(view);
            e.printStackTrace();
        }
    }

    /**
     * Hides the check icon of all four standard rows; it is used when the company row is chosen.
     */
    private void resetPayOptionIcons() {
        for (int i = 0; i < mPayOptionLayouts.size(); ++i) {
            LinearLayout layout = mPayOptionLayouts.get(i);
            layout.getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the check icon only on the tapped row and sets payMethod to that row's index plus one.
     * For example, the card row at index 2 gives payMethod 3. A view that is not in the list hides
     * every icon and leaves payMethod unchanged.
     */
    private void checkPayOption(View view) {
        for (int i = 0; i < mPayOptionLayouts.size(); ++i) {
            LinearLayout layout = mPayOptionLayouts.get(i);
            if (view.getId() == layout.getId()) {
                payMethod = i + 1;
                layout.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                layout.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * -1 means no channel has been chosen, and handleOrderAction sends no payment while it stays
     * -1.
     */
    private int payMethod = -1;
    private boolean isCancelled;
    /**
     * orderPrice is the raw server price. payAmount is its formatted form, used for the total and
     * the refund text. finalMoney is the amount put into pay labels, taken from the coupon dialog
     * or from orderPrice.
     */
    private String finalMoney, orderPrice, payAmount;/*orderprice实际支付价格*/
    private boolean isRenewBilling, showGoOrder;

    /**
     * One dispatcher for every response, chosen by request id; "10000" is the success code
     * throughout. The password row is hidden first on each response, and only layout paths that
     * show it again bring it back. Non-success detail, cancel, account-pay and company-pay
     * responses change nothing here.
     */
    @Override
    public void onDataLoaded(Object data, int id) {
        ll_password.setVisibility(View.GONE);
        if (id == 101) {
            OrderDetailBean mData = (OrderDetailBean) data;
            if ("10000".equals(mData.getCode())) {
                dismissDialogs();
                ll_main.setVisibility(View.VISIBLE);
                OrderDetailBean.DataEntity mDataEntity = mData.getData();
                if (mDataEntity != null) {
                    bindOrderDetail(mDataEntity);
                }
            }
        } else if (id == 201) {
            // A successful cancel switches to the cancelled look locally and stores tag 40 without
            // reloading the detail.
            CancelOrderBean mData = (CancelOrderBean) data;
            if ("10000".equals(mData.getCode())) {
                dismissDialogs();
                ll_main.setVisibility(View.VISIBLE);
                setControlButtonsEnabled(false, false, false, false);
                isCancelled = true;
                layout_car_controll_one.setVisibility(View.VISIBLE);
                layout_car_controll_two.setVisibility(View.VISIBLE);
                layout_pay_option.setVisibility(View.GONE);

                btn_submit.setTag(40);
                btn_submit.setText("已取消");
                setOrderInfoVisible(false);
            }
        } else if (id == 402) {
            // Unlock result. Success shows the popup, reloads the detail, and after 2000 ms
            // switches to the rented layout with tag 10. Code 10009 shows the server message in a
            // tip dialog, 10011 shows the vehicle-locked dialog, a token error shows a warning,
            // and anything else shows the failure text.
            ControlOrderCarBean mData = (ControlOrderCarBean) data;
            if ("10000".equals(mData.getCode())) {
                dismissDialogs();
                mControlFeedbackPopup.showSuccess(1);
                ll_main.setVisibility(View.VISIBLE);
                isRefreshingControls = false;
                setControlButtonsEnabled(true, true, true, true);
                loadOrderDetail(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        layout_car_controll_one.setVisibility(View.VISIBLE);
                        layout_car_controll_two.setVisibility(View.VISIBLE);
                        layout_pay_option.setVisibility(View.GONE);
                        ll_password.setVisibility(View.GONE);

                        btn_submit.setTag(10);
                        setOrderInfoVisible(true);
                        tv_timing.setVisibility(View.GONE);
                        btn_submit.setText("我要还车");
                    }
                }, 2000);
            } else if (TextUtils.equals("10009", mData.getCode())) {
                showLockedDialog(mData.getMessage());
            } else if (TextUtils.equals("10011", mData.getCode())) {
                mControlFeedbackPopup.dismiss();
                showVehicleLockedDialog();
            } else if (CommonUtils.isTokenError(mData)) {
                mControlFeedbackPopup.showWarning(mData.getMessage());
            } else {
                mControlFeedbackPopup.showFailure(mData.getMessage());
            }
        } else if (id == 401) {
            // Lock result. Order info is shown again whatever the code, and success moves to the
            // rented layout with tag 10 after 2000 ms.
            ControlOrderCarBean mData = (ControlOrderCarBean) data;
            setOrderInfoVisible(true);
            if ("10000".equals(mData.getCode())) {
                dismissDialogs();
                ll_main.setVisibility(View.VISIBLE);
                setControlButtonsEnabled(true, true, true, true);
                mControlFeedbackPopup.showSuccess(2);  //提示锁门成功
                new Handler().postDelayed(new Runnable() {
                    public void run() {   //关锁之后 显示我要还车的布局
                        layout_car_controll_one.setVisibility(View.VISIBLE);
                        layout_car_controll_two.setVisibility(View.VISIBLE);
                        layout_pay_option.setVisibility(View.GONE);
                        btn_submit.setTag(10);
                        btn_submit.setText("我要还车");
                    }
                }, 2000);
            } else if (TextUtils.equals("10011", mData.getCode())) {
                mControlFeedbackPopup.dismiss();
                showVehicleLockedDialog();
            } else if (CommonUtils.isTokenError(mData)) {
                mControlFeedbackPopup.showWarning(mData.getMessage());
            } else {
                mControlFeedbackPopup.showFailure(mData.getMessage());
            }
        } else if (id == 403) {
            // Result of type 3 requests. The error codes are handled the same way as for lock and
            // unlock.
            ControlOrderCarBean mData = (ControlOrderCarBean) data;
            if ("10000".equals(mData.getCode())) {
                dismissDialogs();
                // A successful type 3 action clears the stored order info, order status, Bluetooth
                // address and mode. The detail is reloaded 2 s later.
                UserSession.setCurrentOrderInfo("");
                UserSession.setCurrentOrderStatus("");
                UserSession.setBleAddress("");
                UserSession.setBleMode("");
                MyApplication.bleFlag = "0";
                ll_main.setVisibility(View.VISIBLE);
                mControlFeedbackPopup.showSuccess(3);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadOrderDetail(false);
                    }
                }, 2000);
            } else if (TextUtils.equals("10011", mData.getCode())) {
                mControlFeedbackPopup.dismiss();
                showVehicleLockedDialog();
            } else if (CommonUtils.isTokenError(mData)) {
                mControlFeedbackPopup.showWarning(mData.getMessage());
            } else {
                mControlFeedbackPopup.showFailure(mData.getMessage());
            }
        } else if (id == 404) {
            // Whistle result. The success popup uses code 42 or 4 according to speakType, matching
            // the request. After 2000 ms the tag returns to 0 for a reserved order and to 10
            // otherwise, so a whistle does not change what the submit button does.
            ControlOrderCarBean mData = (ControlOrderCarBean) data;
            if ("10000".equals(mData.getCode())) {
                dismissDialogs();
                ll_main.setVisibility(View.VISIBLE);
                if ("2".equals(speakType)) {
                    mControlFeedbackPopup.showSuccess(42);
                } else {
                    mControlFeedbackPopup.showSuccess(4);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        layout_car_controll_one.setVisibility(View.VISIBLE);
                        layout_car_controll_two.setVisibility(View.VISIBLE);
                        layout_pay_option.setVisibility(View.GONE);
                        if (isRefreshingControls) {
                            btn_submit.setTag(0);
                        } else {
                            btn_submit.setTag(10);
                        }
                        setOrderInfoVisible(true);
                    }
                }, 2000);
            } else if (TextUtils.equals("10011", mData.getCode())) {
                mControlFeedbackPopup.dismiss();
                showVehicleLockedDialog();
            } else if (CommonUtils.isTokenError(mData)) {
                mControlFeedbackPopup.showWarning(mData.getMessage());
            } else {
                mControlFeedbackPopup.showFailure(mData.getMessage());
            }
        } else if (id == R.id.layout_coupon) {
            // Coupon list. The first coupon with isUse "1" is applied only when the intent had
            // extras: its id goes into tv_coupon_money's tag, which pay requests send as couponId.
            // The loop stops after that coupon, and the label keeps the current finalMoney.
            couponListBean = (CouponListBean) data;
            if ("10000".equals(couponListBean.getCode())) {
                dismissDialogs();
                List<CouponListBean.DataEntity.ListEntity> pomoList = couponListBean.getData().getList();
                for (int i = 0; i < pomoList.size(); ++i) {
                    CouponListBean.DataEntity.ListEntity mList = pomoList.get(i);
                    String couponIsUsed = mList.getIsUse();//是否使用 1使用
                    String couponAmount = mList.getCouponMoney();
                    String couponId = mList.getId();
                    if (isNotEmpty(couponIsUsed) && couponIsUsed.equals("1")) {
                        if (hasOrderExtra) {
                            tv_coupon_money.setTag(couponId);
                            tv_coupon_money.setText("¥" + couponAmount);
                            try {
                                // Strips a "¥" from the coupon amount and from payAmount, so
                                // "¥8.00" becomes "8.00".
                                if (isNotEmpty(couponAmount) && !"不使用优惠券".equals(couponAmount) && couponAmount.contains("¥")) {
                                    couponAmount = couponAmount.replaceAll("¥", "").trim();
                                }
                                if (isNotEmpty(payAmount) && payAmount.contains("¥")) {
                                    payAmount = payAmount.replaceAll("¥", "").trim();
                                }
                                AppLog.debug("DIA", "finalMoney请求网络=================" + finalMoney);
                                switch (payMethod) {
                                    case 1:
                                        btn_submit.setText("微信还需支付 ¥" + finalMoney);
                                        break;
                                    case 2:
                                        btn_submit.setText("支付宝还需支付 ¥" + finalMoney);
                                        break;
                                    case 3:
                                        btn_submit.setText("银联还需支付 ¥" + finalMoney);
                                        break;
                                    case 4:
                                        btn_submit.setText(getResources().getString(R.string.app_name_alias) + "账户还需支付 ¥" + finalMoney);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            }
        } else if (id == 406) {
            // Account payment success opens the success screen, then requests member info so the
            // stored balance updates, and finishes.
            OrderPayMentBean responseData = (OrderPayMentBean) data;
            if (responseData.getCode().equals("10000")) {
                dismissDialogs();
                ll_main.setVisibility(View.VISIBLE);
                EvrentalPaySucceedActivity.start(this, true, strOrderId);
                customerId = UserSession.getCustomerId();
                if (!"-1".equals(customerId)) {
                    requestMemberInfo(REQCODE_CUSTOMER, customerId);
                }
                finish();
            }
        } else if (id == 1052945) {
            // Company payment success follows the same steps as account payment.
            OrderPayMentBean responseData = (OrderPayMentBean) data;
            if (responseData.getCode().equals("10000")) {
                dismissDialogs();
                EvrentalPaySucceedActivity.start(this, true, strOrderId);
                String customerId = UserSession.getCustomerId();
                if (!"-1".equals(customerId)) {
                    requestMemberInfo(REQCODE_CUSTOMER, customerId);
                }
                finish();
            }
        } else if (id == 407) {//微信
            // WeChat: the response carries the signed prepay fields that are handed to the WeChat
            // SDK. On failure, only a non-empty server message is shown.
            OrderPayMentBean responseData = (OrderPayMentBean) data;
            if (responseData.getCode().equals("10000")) {
                dismissDialogs();
                ll_main.setVisibility(View.VISIBLE);
                launchWechatPay(responseData);
            } else {
                String message = responseData.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        } else if (id == 408) {//银联
            // Card: the tn from the response is passed to startUnionPay, and an empty tn shows a
            // failure toast.
            OrderPayMentBean responseData = (OrderPayMentBean) data;
            if (responseData.getCode().equals("10000")) {
                dismissDialogs();
                ll_main.setVisibility(View.VISIBLE);
                String tn = responseData.getData().getTn();
                if (!TextUtils.isEmpty(tn)) {
                    startUnionPay(tn);
                } else {
                    showToast("银联支付失败");
                }
            }
        } else if (id == 409) {//支付宝
            // Alipay: the sign field holds the order string for PayTask. Missing data or an empty
            // string shows a failure toast; a non-success code shows the server message.
            OrderPayMentBean responseData = (OrderPayMentBean) data;
            if ("10000".equals(responseData.getCode())) {
                dismissDialogs();
                ll_main.setVisibility(View.VISIBLE);
                OrderPayMentBean.DataEntity dataEntity = responseData.getData();
                if (dataEntity == null) {
                    showToast("支付失败");
                } else {
                    String aliPayInfo = dataEntity.getSign();
                    if (isNotEmpty(aliPayInfo)) {
                        startAlipay(aliPayInfo);
                    } else {
                        showToast("支付失败");
                    }
                }
            } else {
                showToast(responseData.getMessage());
            }
        } else if (id == 257) {
            // Renew: the returned order id replaces strOrderId and the detail reloads for it, so
            // later refreshes follow the new order.
            ReletWeekOrderBean responseData = (ReletWeekOrderBean) data;
            if (responseData.getCode().equals("10000")) {
                dismissDialogs();
                ll_main.setVisibility(View.VISIBLE);
                String old_orderId = responseData.getData().getOrderId();
                if (isNotEmpty(old_orderId)) {
                    strOrderId = old_orderId;
                    loadOrderDetail(false);
                }
            }
        } else if (id == REQCODE_CUSTOMER) {
            // Stores the remaining balance and picks the home icon from the message count: "0"
            // gives icon_menu, and any other non-empty value gives icon_menu1.
            MemberUserInfoBean responseData = (MemberUserInfoBean) data;
            if ("10000".equals(responseData.getCode())) {
                ll_main.setVisibility(View.VISIBLE);
                MemberUserInfoBean.DataEntity entity = responseData.getData();
                if (entity != null) {
                    UserSession.setRemainMoney(entity.getRemainmoney());
                }
                String content = entity != null ? entity.getMessagesize() : null;
                if (isNotEmpty(content)) {
                    if (content.equals("0")) {
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
                    } else {
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu1);
                    }
                }
            }
        }
    }


    /**
     * A tip dialog with only a confirm text, used for code 10009 to show the server's message.
     */
    private void showLockedDialog(String errorMessage) {
        TipDialog dialog = new TipDialog(this);
        dialog.setIcon(false, true, R.drawable.ic_open_lock);
        dialog.setTitleColor(getResources().getColor(R.color.black));
        dialog.setPositiveText("知道了");
        dialog.setButtonVisibility(View.GONE);
        dialog.setMessage(errorMessage);
        dialog.show();
    }

    /**
     * payV2 blocks until the user finishes paying, so it runs on a new thread. The result map is
     * handed back to the handler as message 227.
     */
    private void startAlipay(final String aliPayInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailActivity1.this);
                //调用支付接口
                Map<String, String> result = alipay.payV2(aliPayInfo, true);

                Message msg = handler.obtainMessage();
                msg.what = alipayResultWhat;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies ids into fields and UserSession, fills the price, time, password and minimum-charge
     * views, then routes by order status. Most statuses redirect, finish and return before the car
     * info is filled. Only status 10, codes outside 0, 20, 30, 40, 50 and -1, or a detail with no
     * status reach the rest of the method.
     */
    private void bindOrderDetail(OrderDetailBean.DataEntity mDataEntity) {
        if (mDataEntity != null) {
            orderData = mDataEntity;
            strOrderId = mDataEntity.getId();
            orderSpeakType = mDataEntity.getSpeakType();
            if (!TextUtils.isEmpty(strOrderId)) {
                UserSession.setOrderId(strOrderId);
            }
            strVehicleId = mDataEntity.getVehicleid();
            AppLog.debug("HAV", "OrderDetailActivity" + strVehicleId);
            if (!TextUtils.isEmpty(strVehicleId)) {
                UserSession.setVehicleId(strVehicleId);
            }
            carLat = mDataEntity.getCarlat();
            carLon = mDataEntity.getCarlon();
            String strCarStatus = mDataEntity.getOrderstatus();
            String getCarTime = mDataEntity.getChargingstartdate();
            String orderTime = mDataEntity.getOrdertime();
            String lock_password = mDataEntity.getControlpassword();
            String price = mDataEntity.getDiscountminmoney();
            String discountPrice = mDataEntity.getDiscountmileagemoney();
            String kilometer = mDataEntity.getMileage();
            // The lock flag is checked on every refresh, so a lock that has been cleared closes
            // the shared dialog.
            lockFlag = mDataEntity.getIfLock();
            if (isNotEmpty(lockFlag)) {
                if (TextUtils.equals("0", lockFlag)) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                } else if (TextUtils.equals("1", lockFlag)) {
                    showVehicleLockedDialog();
                }
            }
            if (isNotEmpty(kilometer)) {
                tv_gongli.setText("/" + kilometer + "公里");
            }
            String isevent = mDataEntity.getIsevent();
            if (isNotEmpty(price)) {
                tv_price.setText(CommonUtils.formatMoney(price) + "元");
            }
            if (isNotEmpty(discountPrice)) {
                tv_act_content.setText(CommonUtils.formatMoney(discountPrice) + "元");
            }
            // orderTime is parsed as an int for formatDuration. A non-number such as "abc" is
            // shown raw with the minutes suffix, as "/abc分钟 +".
            if (isNotEmpty(orderTime)) {
                try {
                    int ordertime = Integer.valueOf(orderTime);
                    tv_time.setText("/" + CommonUtils.formatDuration(ordertime) + " +");
                } catch (Exception e) {
                    tv_time.setText("/" + orderTime + "分钟 +");
                    e.printStackTrace();
                }
            }
            if (isNotEmpty(lock_password)) {
                // Shows the control password as the unlock code. The lock code text is fixed as
                // "##".
                tv_password.setText("开锁码：" + lock_password + "\u3000锁门码：##");
            } else {
                tv_password.setText("暂无密码");
            }
            // A type of "0", an unknown type or a null type hides the view. An empty or "0" amount
            // also hides it. For example, type "2" with amount "15" shows 最低消费, then
            // formatMoney("15"), then 元.
            String mMinConsumptionType = mDataEntity.getMinConsumptionType();//1.起步价 2.最低消费
            String mMinConsumption = mDataEntity.getMinConsumption();
            if (mMinConsumptionType != null) {
                if (mMinConsumptionType.equals("0")) {
                    minPrice.setVisibility(View.GONE);
                } else if (mMinConsumptionType.equals("1")) {
                    if (!TextUtils.isEmpty(mMinConsumption) && !"0".equals(mMinConsumption)) {
                        minPrice.setVisibility(View.VISIBLE);
                        minPrice.setText(Html.fromHtml("起步价<font color='#00B678'>" + CommonUtils.formatMoney(mMinConsumption) + "</font>元"));
                    } else {
                        minPrice.setVisibility(View.GONE);
                    }
                } else if (mMinConsumptionType.equals("2")) {
                    if (!TextUtils.isEmpty(mMinConsumption) && !"0".equals(mMinConsumption)) {
                        minPrice.setVisibility(View.VISIBLE);
                        minPrice.setText(Html.fromHtml("最低消费<font color='#00B678'>" + CommonUtils.formatMoney(mMinConsumption) + "</font>元"));
                    } else {
                        minPrice.setVisibility(View.GONE);
                    }
                }
            } else {
                minPrice.setVisibility(View.GONE);
            }
            speakType = mDataEntity.getSpeakType();
            if ("2".equals(speakType)) {
                tv_xunche_text.setText(R.string.text_double_flash);
            } else {
                tv_xunche_text.setText(R.string.text_whistle);
            }
            mRightMenuPanelView.setSpeakType(orderSpeakType);
            // The status-related fields and the routing run only when the detail has a status
            // string. Without one, only the car info below is filled.
            if (isNotEmpty(strCarStatus)) {
                orderPrice = mDataEntity.getOrderprice();
                enterpriseOrderPrice = mDataEntity.getEnterpriseOrderprice();
                if (!TextUtils.isEmpty(enterpriseOrderPrice)) {
                    UserSession.setEnterpriseOrderPrice(enterpriseOrderPrice);
                }
                dataOrderId = mDataEntity.getId();
                if (!TextUtils.isEmpty(dataOrderId)) {
                    UserSession.setOrderId(strOrderId);
                }
                strVehicleId = mDataEntity.getVehicleid();
                AppLog.debug("HAV", "OrderDetailActivity2" + strVehicleId);
                if (!TextUtils.isEmpty(strVehicleId)) {
                    UserSession.setVehicleId(strVehicleId);
                }
                try {
                    if (isNotEmpty(orderPrice)) {
                        // Any minus sign marks a refund, as in "-5.00". payAmount falls back to
                        // "0.00" when the price is empty or formatting throws.
                        if (orderPrice.contains("-")) {
                            isRefundDue = true;
                        } else {
                            isRefundDue = false;
                        }
                        payAmount = CommonUtils.formatMoney(orderPrice);
                    } else {
                        payAmount = "0.00";
                    }
                    tv_total_cost.setText(payAmount + "元");
                    ll_getCar_status.setVisibility(View.GONE);
                } catch (Exception ex) {
                    payAmount = "0.00";
                    tv_total_cost.setText(payAmount + "元");
                    ll_getCar_status.setVisibility(View.GONE);
                    ex.printStackTrace();
                }
                // An unparsable status stays -1, which later sends the user to the main screen.
                int orderStatus = -1;
                try {
                    orderStatus = Integer.parseInt(strCarStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (orderStatus == 0) {//待取车
                    setOrderInfoVisible(true);
                    if (isNotEmpty(isevent) && isevent.equals("1")) {
                        setPromoStyle(true);
                    } else {
                        setPromoStyle(false);
                        tv_charging_status.setText("待取");
                    }
                } else if (orderStatus == 40) {
                    setOrderInfoVisible(false);
                } else {
                    setOrderInfoVisible(true);
                    if (isNotEmpty(isevent) && isevent.equals("1")) {
                        setPromoStyle(true);
                    } else {
                        setPromoStyle(false);
                        tv_charging_status.setText("计费");
                    }
                }
                // Status 0 opens the unlock screen, 20 and 30 open the photo or pay screen, and
                // -1, 40 and 50 open the main screen. Each of these finishes this activity and
                // returns.
                if (orderStatus == 0) {//待取车，跳转到取车页面
                    Intent intent = new Intent(this, UnlockActivity.class);
                    intent.putExtra("orderId", dataOrderId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return;
                } else if (orderStatus == 10) {//租赁中

                } else if (orderStatus == 20 || orderStatus == 30) {
                    needPhotoFlag = UserSession.getReturnPhotoFlag();
                    if (needPhotoFlag.equals("1")) {
                        ReturnCarPhotoActivity.launch(OrderDetailActivity1.this, dataOrderId);
                        finish();
                        return;
                    } else {
                        OrderPayActivity.launch(OrderDetailActivity1.this, dataOrderId);
                        finish();
                        return;
                    }
                } else if (orderStatus == -1 || orderStatus == 40 || orderStatus == 50) {//其他状态
                    startActivityClearTop(MainActivity2.class);
                    finish();
                    return;
                }
                updateOrderStatusView(mDataEntity, orderStatus);
            }
            // 车型信息
            String modelname = mDataEntity.getModelname();
            // Car info is filled even when there is no status. A missing plate number disables the
            // whistle, open and close buttons.
            String platenumber = mDataEntity.getPlatenumber();
            String imgurl = mDataEntity.getImgurl();
            String createdate = mDataEntity.getCreatedate();
            String returnvehicledate = orderData.getReturnvehicledate();
            String carAddress = orderData.getRentParkPosition();
            if (isNotEmpty(modelname)) {
                if (isNotEmpty(platenumber)) {
                    tv_car_model.setText(modelname + "   " + platenumber);
                } else {
                    setControlButtonsEnabled(false, false, false, true);
                    tv_car_model.setText(modelname + "   " + "暂无车牌号");
                }
            } else {
                if (isNotEmpty(platenumber)) {
                    tv_car_model.setText("暂无车名" + "   " + platenumber);
                } else {
                    setControlButtonsEnabled(false, false, false, true);
                    tv_car_model.setText("暂无车名" + "   " + "暂无车牌号");
                }
            }
            if (isNotEmpty(carAddress)) {
                tv_car_adress.setText(carAddress);
            }
            if (isNotEmpty(createdate)) {
                String newcreatedate = CommonUtils.formatDate(createdate);
                tv_order_time.setText(newcreatedate);
            } else {
                tv_order_time.setText(placeholder);
            }
            // Once the order is cancelled in this instance, the pickup time shows the placeholder
            // even if the server sends one.
            if (isCancelled) {
                tv_get_car_time.setText(placeholder);
            } else {
                if (isNotEmpty(getCarTime)) {
                    String chargingstartdate = CommonUtils.formatDate(getCarTime);
                    tv_get_car_time.setText(chargingstartdate);
                } else {
                    tv_get_car_time.setText(placeholder);
                }
            }
            if (isNotEmpty(returnvehicledate)) {
                String newreturnvehicle = CommonUtils.formatDate(returnvehicledate);
                tv_return_time.setText(newreturnvehicle);
            } else {
                tv_return_time.setText(placeholder);
            }
            // Glide is not started for a destroyed or finishing activity. The image URL is
            // ApiConfig.imageBaseUrl plus the relative image path.
            if (isNotEmpty(imgurl) && !isDestroyed() && !isFinishing()) {
                if (OrderDetailActivity1.this == null) {
                    return;
                }
                String strImageCar = ApiConfig.imageBaseUrl + imgurl;
                Log.e("TAG", "strImageCar=" + strImageCar);
                Glide.with(OrderDetailActivity1.this)
                        .load(strImageCar)
                        .asBitmap()
                        .centerCrop()
                        .into(iv_car);
            }
        }
    }

    /**
     * 车辆被锁定提示
     */
    private void showVehicleLockedDialog() {
        // The dialog cannot be cancelled and has no cancel button; confirming opens the hotline
        // dialog. Reusing alertDialog keeps repeated lock reports to a single dialog.
        alertDialog.setMessage(
                "\n" + "车辆已被锁定，请联系客服" + "\n" + UserSession.getCustomerHotline() + "\n"
        );
        alertDialog.setListener(new ConfirmDialog.ServiceListener() {
            @Override
            public void onConfirm() {
                showCallServiceDialog();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelButtonVisibility(View.GONE);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 拨打客服热线
     */
    public void showCallServiceDialog() {
        // The number comes from the config value customerHotline, and confirming dials it through
        // dialHotline.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("拨打客服热线 : " + UserSession.getConfigValue("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", () -> dialHotline());
        dialog.show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * involved. If no app handles it, a toast asks the user to dial by hand.
     */
    void dialHotline() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserSession.getConfigValue("customerHotline")));
            startActivity(intent);
        } catch (Exception e) {
            showToast("请手动拨打客服电话！");
        }
    }

    /**
     * Switches the pricing and timing views against the cancelled view. Hiding also hides
     * minPrice, but showing does not bring it back; bindOrderDetail decides its visibility.
     */
    public void setOrderInfoVisible(boolean visible) {
        if (visible) {
            tv_time.setVisibility(View.VISIBLE);
            tv_charging_status.setVisibility(View.VISIBLE);
            tv_cancel_view.setVisibility(View.GONE);
            tv_timing.setVisibility(View.VISIBLE);
            tv_gongli.setVisibility(View.VISIBLE);
            tv_act_content.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
            tv_charging_status.setVisibility(View.GONE);
            tv_cancel_view.setVisibility(View.VISIBLE);
            tv_timing.setVisibility(View.GONE);
            tv_gongli.setVisibility(View.GONE);
            tv_act_content.setVisibility(View.GONE);
            tv_price.setVisibility(View.GONE);
            minPrice.setVisibility(View.GONE);
        }
    }

    /**
     * A customer id of "-1" leads to login. Unlike the coupon request, the order id is added
     * before signing here, so the token covers it.
     */
    private void cancelOrder() {
        if (!UserSession.getCustomerId().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            requestMap.setShowNetDialog(this);
            requestMap.put("customerId", UserSession.getCustomerId());
            if (isNotEmpty(strOrderId)) {
                requestMap.put("orderId", strOrderId);
            }
            requestMap.put("token", RequestSigner.sign("/order/orderCancel", requestMap));
            new CancelOrderModel(this, requestMap, 201);
        } else {
            startActivityClearTop(LoginActivity.class);
        }
    }

    /**
     * Silent unless showNetDialog is true. No request is sent without an order id. A customer id
     * of "-1" leads to login, and the refresh loop can trigger that too.
     */
    private void loadOrderDetail(boolean showNetDialog) {
        if (!UserSession.getCustomerId().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            if (showNetDialog) {
                requestMap.setShowNetDialog(this);
            }
            if (isNotEmpty(strOrderId)) {
                requestMap.put("orderId", strOrderId);
                requestMap.put("token", RequestSigner.sign("/order/getOrderDetail", requestMap));
                new OrderDetailModel(this, requestMap, 101);
            }
        } else {
            startActivityClearTop(LoginActivity.class);
        }
    }

    /**
     * @param type 1开锁，2锁门，4鸣笛
     */
    private void sendControlRequest(int type) {
        // Reloads the detail before each control, then stops with a toast if the network is down.
        // Lock (type 2) is sent as "5"; other types are sent as they are. The token is signed
        // before lat and lng are added, so the location stays outside the signature.
        if (!UserSession.getCustomerId().equals("-1")) {
            loadOrderDetail(false);
            RequestMap requestMap = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(R.string.comm_net_unavailable);
                return;
            }
            AppLog.verbose("TAG", "请求");
            requestMap.put("customerId", UserSession.getCustomerId());
            if (isNotEmpty(strOrderId)) {
                requestMap.put("orderId", strOrderId);
                requestMap.put("vehicleId", strVehicleId);
                if (type == 2) {
                    requestMap.put("type", "5");
                } else {
                    requestMap.put("type", String.valueOf(type));
                }
                requestMap.put("token", RequestSigner.sign("/operation/lock", requestMap));
                //经纬度
                if (currentLatLng != null) {
                    requestMap.put("lat", String.valueOf(currentLatLng.latitude));
                    requestMap.put("lng", String.valueOf(currentLatLng.longitude));
                }
                // bleRetryFlag 1 means a BLE attempt timed out with its popup still showing, so
                // the popup is not shown again; the flag is cleared before the request. Types 3
                // and 4 show their popup every time. Responses come back as 401 to 404.
                if (type == 1) {
                    if (bleRetryFlag != 1) {
                        mControlFeedbackPopup.showPopup(tv_cancel_view, 1, this);
                    }
                    bleRetryFlag = 0;
                    new ControlOrderCarModel(this, requestMap, 402);
                } else if (type == 2) {
                    if (bleRetryFlag != 1) {
                        mControlFeedbackPopup.showPopup(tv_cancel_view, 2, this);
                    }
                    bleRetryFlag = 0;
                    new ControlOrderCarModel(this, requestMap, 401);
                } else if (type == 3) {
                    mControlFeedbackPopup.showPopup(tv_cancel_view, 3, this);
                    new ControlOrderCarModel(this, requestMap, 403);
                } else if (type == 4) {
                    if ("2".equals(speakType)) {
                        mControlFeedbackPopup.showPopup(tv_cancel_view, 42, this);
                    } else {
                        mControlFeedbackPopup.showPopup(tv_cancel_view, 4, this);
                    }
                    new ControlOrderCarModel(this, requestMap, 404);
                }
            }
        } else {
            startActivityClearTop(LoginActivity.class);
        }
    }

    // 微信
    private IWXAPI wxApi;

    /**
     * Records in MyApplication that this is an order payment, along with its order id, before
     * building the request. The API object is created and registered once, using the app id from
     * the response that first reaches this point.
     */
    private void launchWechatPay(OrderPayMentBean responseData) {
        MyApplication.isRechargePay = false;
        MyApplication.payOrderId = strOrderId;
        OrderPayMentBean.DataEntity weChatPayInfo = responseData.getData();
        if (weChatPayInfo != null) {
            String appId = weChatPayInfo.getAppid();
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, null);
                wxApi.registerApp(appId);
            }
            // The installed WeChat must report an API level at or above the SDK's pay threshold.
            // Otherwise the user is asked to install a version that can pay.
            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
            if (isPaySupported) {
                String amount = weChatPayInfo.getAmount();
                String nonceStr = weChatPayInfo.getNoncestr();
                String orderId = weChatPayInfo.getOrderId();
                String orderSn = weChatPayInfo.getOrderSn();
                String partnerId = weChatPayInfo.getPartnerid();
                String prepayId = weChatPayInfo.getPrepayid();
                String sign = weChatPayInfo.getSign();
                String timestamp = weChatPayInfo.getTimestamp();
                // "Sign=WXPay" is the default package value, replaced when the server sends one.
                String wxPackage = "Sign=WXPay";
                if (!TextUtils.isEmpty(weChatPayInfo.getWx_package())) {
                    wxPackage = weChatPayInfo.getWx_package();
                }
                PayReq request = new PayReq();
                request.appId = appId;
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.nonceStr = nonceStr;
                request.timeStamp = timestamp;
                request.extData = "recharge";
                request.packageValue = wxPackage;
                request.sign = sign;
                wxApi.sendReq(request);
            } else {
                showToast("请您下载支持支付的微信版本");
            }
        }
    }

    private void startUnionPay(String tn) {
    }

    /**
     * Handles only request code 1, returning at once when no Intent comes back. The pay_result
     * extra is compared, ignoring case, with success, fail and cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            String resultMsg;
            resultMsg = data.getExtras().getString("pay_result");
            if (resultMsg.equalsIgnoreCase("success")) {
                EvrentalPaySucceedActivity.start(OrderDetailActivity1.this, true, strOrderId);
                finish();
            } else if (resultMsg.equalsIgnoreCase("fail")) {
                showToast(" 支付失败！ ");
            } else if (resultMsg.equalsIgnoreCase("cancel")) {
                showToast(" 你已取消了本次订单的支付！ ");
            }
        }
    }

    @Override
    public LoaderManager getSupportLoaderManager() {
        return super.getSupportLoaderManager();
    }

    /**
     * Reuses one fragment instance. It passes the coupon list, order id and price as arguments,
     * plus the coupon TextView for the fragment to write into. Selecting a coupon clears the pay
     * label and reloads the detail.
     */
    public void showCouponDialog(CouponListBean couponListBean) {
        FragmentManager fm = getSupportFragmentManager();
        if (couponDialog == null) {
            couponDialog = new CouponListDialogFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_in_from_bottom, R.anim.slide_in_from_bottom, R.anim.slide_in_from_bottom);
        ft.addToBackStack(null);
        Bundle fragmentData = new Bundle();
        fragmentData.putSerializable("couponlistbean", couponListBean);
        fragmentData.putString(EXTRA_ORDERID, strOrderId);
        fragmentData.putString("strActualPayPrice", orderPrice);
        couponDialog.setArguments(fragmentData);
        couponDialog.setCouponTextView(tv_coupon_money);
        couponDialog.setSelectListener(new CouponListDialogFragment.CouponSelectListener() {
            @Override
            public void onSelect(CouponListBean.DataEntity.ListEntity mList) {
                String couponMoney = payAmount;
                String cupon = mList.getId();
                btn_submit.setText("");
                refreshRunnable.run();
                try {
                    AppLog.debug("DIA", "finalMoney选择==============================" + finalMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        couponDialog.show(fm, "dialog");
    }

    /**
     * Only control requests 401 to 404 react to transport errors, by turning the popup into a
     * no-network failure. Other modules are ignored here.
     */
    @Override
    public void onHttpError(AbstractModel.HttpError error, String code, String message, int module) {
        switch (module) {
            case 401:
                mControlFeedbackPopup.showFailure(getString(R.string.error_pop_tip_no_network));
                break;
            case 402:
                mControlFeedbackPopup.showFailure(getString(R.string.error_pop_tip_no_network));
                break;
            case 403:
                mControlFeedbackPopup.showFailure(getString(R.string.error_pop_tip_no_network));
                break;
            case 404:
                mControlFeedbackPopup.showFailure(getString(R.string.error_pop_tip_no_network));
                break;
            default:
                break;
        }
    }

    /**
     * Stores the latest location, which control requests send as lat and lng whenever it is
     * non-null.
     */
    public void onEventMainThread(LatLng latlng) {
        currentLatLng = latlng;
    }

    /**
     * 续租dialog
     */
    private void showRenewDialog() {
        // The dialog's confirm callback sends the renew request with the loading dialog shown.
        TipDialog dialog = new TipDialog(this);
        dialog.setIcon(false, true, R.drawable.ic_xuzu);
        dialog.setTitleColor(getResources().getColor(R.color.main_color));
        dialog.setMessageTextColor(getResources().getColor(R.color.main_color));
        dialog.setTitle("我要续租");
        dialog.setPositiveText("取消");
        dialog.setDismissListener(new TipDialog.DismissListener() {
            @Override
            public void onConfirm() {
                reletWeekOrder(true);
            }
        });
        dialog.setMessage("确认续租此订单？");
        dialog.show();
    }

    /**
     * 续租请求
     * interface/weekorder/reletWeekOrder
     *
     * @param flag 是否显示网络加载框
     */
    private void reletWeekOrder(boolean flag) {
        // Renew request. The response arrives as id 257 and replaces the current order id.
        if (!UserSession.getCustomerId().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            if (flag) {
                requestMap.setShowNetDialog(this);
            }
            requestMap.put("customerId", UserSession.getCustomerId());
            if (isNotEmpty(strOrderId)) {
                requestMap.put("orderId", strOrderId);
            }
            requestMap.put("token", RequestSigner.sign("/interface/weekorder/reletWeekOrder", requestMap));
            new ReletWeekOrderModel(this, requestMap, 257);
        } else {
            startActivityClearTop(LoginActivity.class);
        }
    }


    private ImageView iv_menu;

    /**
     * 显示还车区域tip
     */
    private void showReturnAreaTip() {
        // After the user confirms the tip, opens the return area with the car position when the
        // order and both coordinates are known, and with empty strings otherwise.
        TipDialog dialog = new TipDialog(this);
        dialog.setIcon(false, true, R.drawable.ic_return_area_tip);
        dialog.setTitleColor(getResources().getColor(R.color.main_color));
        dialog.setMessageTextColor(getResources().getColor(R.color.main_color));
        dialog.setTitle("查看还车区域");
        dialog.setPositiveText("知道了");
        dialog.setDismissListener(new TipDialog.DismissListener() {
            @Override
            public void onConfirm() {
                if (isNotEmpty(strOrderId) && isNotEmpty(carLat) && isNotEmpty(carLon)) {
                    ReturnAreaActivity.launch(OrderDetailActivity1.this, carLat, carLon, strVehicleId);
                } else {
                    ReturnAreaActivity.launch(OrderDetailActivity1.this, "", "", "");
                }
            }
        });
        dialog.setMessage(getResources().getString(R.string.return_car_area_dialog_content));
        dialog.show();
    }

    /**
     * 获取个人信息
     */
    private void requestMemberInfo(int reqCode, String customId) {
        // Sent without a loading dialog; the response id is the reqCode passed in.
        RequestMap requestMap = new RequestMap();
        requestMap.put("id", customId);
        requestMap.put("token", RequestSigner.sign("/customer/findUser", requestMap));
        new MemberManagermentModel(this, requestMap, reqCode);
    }

    /**
     * 设置支付选项是否不可点击
     *
     * @param disabled true 时不可点击
     */
    private void setPayOptionsDisabled(boolean disabled) {
        // Turns clicks on the four standard rows and the coupon row off or on, and greys or
        // blackens their text. Disabling also hides the coupon amount. The company row is left as
        // it is.
        if (disabled) {
            layout_pay_account.setClickable(false);
            layout_coupon.setClickable(false);
            tv_coupon_tips.setTextColor(getResources().getColor(R.color.gray));
            tv_coupon_money.setVisibility(View.GONE);
            layout_pay_weixin.setClickable(false);
            tv_wechat_tips.setTextColor(getResources().getColor(R.color.gray));
            layout_pay_alipay.setClickable(false);
            tv_alipay_tips.setTextColor(getResources().getColor(R.color.gray));
            layout_pay_card.setClickable(false);
            tv_pay_tips.setTextColor(getResources().getColor(R.color.gray));
        } else {
            layout_pay_account.setClickable(true);
            layout_coupon.setClickable(true);
            tv_coupon_tips.setTextColor(getResources().getColor(R.color.black));
            tv_coupon_money.setVisibility(View.VISIBLE);
            layout_pay_weixin.setClickable(true);
            tv_wechat_tips.setTextColor(getResources().getColor(R.color.black));
            layout_pay_alipay.setClickable(true);
            tv_alipay_tips.setTextColor(getResources().getColor(R.color.black));
            layout_pay_card.setClickable(true);
            tv_pay_tips.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * A retry always goes over HTTP: the BLE flags are cleared, and the request is sent only while
     * the popup is still showing.
     */
    @Override
    public void onRetry(int controlAction) {
        bleRetryFlag = 0;
        MyApplication.bleFlag = "0";
        if (mControlFeedbackPopup.isShowing()) {
            sendControlRequest(controlAction);
        }
    }

    /**
     * When the popup's progress ends during a BLE attempt, falls back to HTTP with bleRetryFlag 1
     * so the popup is not shown twice, and records a timeout in the open or close log. For
     * example, a BLE unlock with no reply sends HTTP type 1 as request 402 and sets openLog's
     * result to "0" with the message "timeout".
     */
    @Override
    public void onProgressStep(int controlAction) {
        //进度条结束
        if (mControlFeedbackPopup.isShowing()) {
            AppLog.debug("bleOverTime", "是否在使用蓝牙" + MyApplication.bleFlag);
            AppLog.debug("bleOverTime", "当前操作" + MyApplication.operation);
            // Only BLE attempts fall back to HTTP here; when an HTTP attempt's progress ends,
            // nothing changes.
            if (MyApplication.bleFlag.equals("1")) {
                bleRetryFlag = 1;
                if (isNetworkAvailable(getApplicationContext())) {
                    // 发送网络请求
                    sendControlRequest(controlAction);
                } else {
                    mControlFeedbackPopup.showFailure(getString(R.string.error_pop_tip_no_network));
                    showToastResource(R.string.comm_net_unavailable);
                }
                if (MyApplication.operation == 2) {
                    openLog.setOperateResult("0");
                    openLog.setMessage("timeout");

                }
                if (MyApplication.operation == 3) {
                    closeLog.setOperateResult("0");
                    closeLog.setMessage("timeout");
                }
            }
        }
    }

    /**
     * Dismisses the popup and stops a running BLE scan. A failure to stop is only printed.
     */
    @Override
    public void onCancel() {
        mControlFeedbackPopup.dismiss();
        if (MyApplication.bleFlag == "1" && mBluetoothAdapter != null && scanCallback != null) {
            try {
                mBluetoothAdapter.stopLeScan(scanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 企业账户支付
     *
     * @param orderId 订单号
     */
    private void requestEnterprisePay(String orderId) {
        // Company payment goes to its own endpoint with just the order id, and the response comes
        // back as id 1052945.
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("orderId", orderId);
        requestMap.put("token", RequestSigner.sign("/consumption/doPayment4Ent", requestMap));
        new PayCompanyModel(this, requestMap, 1052945);
    }

    /**
     * Matches the stored address when there is one, and otherwise the stored name. On a match it
     * stops the scan, removes the timeout, stores the address and posts WHAT_AFTER_BLE_FOUND, so
     * the handler sends the command for the current operation.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!isScanFinished) {
                AppLog.info("ccc", "onLeScan " + " name=" + device.getName() + ", address=" + device.getAddress() + ", rssi=" + rssi);
                AppLog.info("ccc", "现成的名称为=" + Thread.currentThread().getName());
                if (device != null) {
                    if (!TextUtils.isEmpty(mBleDeviceAddress)) {
                        if (!TextUtils.isEmpty(device.getAddress())) {//找着和设备的地址相同了
                            if (device.getAddress().equals(mBleDeviceAddress)) {
                                mBluetoothAdapter.stopLeScan(scanCallback);
                                handler.removeMessages(WHAT_BLE_SCAN_TIMEOUT);
                                AppLog.debug("ccc", "onLeScan. 找到设备" + mBleDeviceAddress);
                                foundDeviceAddress = device.getAddress();
                                Message msg = Message.obtain();
                                msg.what = WHAT_AFTER_BLE_FOUND;
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(device.getName())) {//地址等于空，则去判断蓝牙名
                            if (device.getName().equals(mBleDeviceName)) {
                                mBluetoothAdapter.stopLeScan(scanCallback);
                                handler.removeMessages(WHAT_BLE_SCAN_TIMEOUT);
                                AppLog.debug("ccc", "onLeScan. 找到设备" + mBleDeviceName);
                                foundDeviceAddress = device.getAddress();
                                Message msg = Message.obtain();
                                msg.what = WHAT_AFTER_BLE_FOUND;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Opened from the Bluetooth tip. Declining sets mode 1 (HTTP). Accepting turns the adapter on
     * and sets mode 2 without sending any command.
     */
    private void showBluetoothChoiceDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(R.string.use_bluetooth_can_sucess));
        dialog.setNegativeButton(getResources().getString(R.string.not_use_bluetooth), R.color.text_gray, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                mBleMode = 1;
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.use_bluetooth), R.color.main_color_tip_green, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                mBluetoothAdapter.enable();
                mBleMode = 2;
            }
        });
        dialog.show();
    }

    /**
     * Asked on the first unlock or lock in mode 0. Declining sets mode 1 and goes through the HTTP
     * status rules. Accepting sets mode 2 and, if the device address is known and Bluetooth is on,
     * sends the command at once; otherwise it turns Bluetooth on or scans first.
     */
    private void showBluetoothControlDialog(final int action, final int status1) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(R.string.use_bluetooth_can_sucess));
        dialog.setNegativeButton(getResources().getString(R.string.not_use_bluetooth), R.color.text_gray, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                MyApplication.bleFlag = "0";
                mBleMode = 1;
                if (action == 2) {
                    showControlError(status1, action);
                } else if (action == 1) {
                    showControlError(status1, action);
                }
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.use_bluetooth), R.color.main_color_tip_green, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                MyApplication.bleFlag = "1";
                mBleMode = 2;
                mControlFeedbackPopup.dismiss();
                if (TextUtils.isEmpty(foundDeviceAddress)) {
                    enableBluetoothOrPrompt();
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        enableBluetoothOrPrompt();
                    } else {
                        if (action == 2) {
                            sendCloseCommand();
                            AppLog.debug("ccc", "发送锁门操作");
                        } else if (action == 1) {
                            sendOpenCommand();
                            AppLog.debug("ccc", "发送开锁操作");
                        }
                    }
                }

            }
        });
        dialog.show();
    }

    /**
     * With a null adapter it only shows a toast. With the adapter off, it enables it and scans
     * 2000 ms later. With the adapter on, it scans now.
     */
    private void enableBluetoothOrPrompt() {
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
        } else if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
            handler.postDelayed(() -> onBluetoothEnabled(), 2000);
        } else {
            startBleScan();
        }
    }

    /**
     * Open and close logs. They are stamped when a BLE attempt starts, updated with the result or
     * a timeout, and saved to the session in onStop.
     */
    private OpBleLogsBean openLog = new OpBleLogsBean();
    private OpBleLogsBean closeLog = new OpBleLogsBean();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set to 1 while an HTTP fallback follows a BLE timeout; sendControlRequest then skips showing
     * the popup again.
     */
    private int bleRetryFlag = 0;

    /**
     * Runs 2000 ms after enableBluetoothOrPrompt turns the adapter on, and starts the scan.
     */
    void onBluetoothEnabled() {
        startBleScan();
    }

    /**
     * 该方法会根据 MyApplication.operation 来执行扫描的是开锁还是关锁。
     */
    private void startBleScan() {
        // Shows the popup and stamps the log before starting the scan on a separate thread. The
        // timeout is scheduled even when the operation is neither 2 nor 3, so isScanFinished still
        // gets set.
        bleRetryFlag = 0;
        isScanFinished = false;
        if (MyApplication.operation == 2) {
            mControlFeedbackPopup.showPopup(tv_cancel_view, 1, OrderDetailActivity1.this);
            // 记录日志信息
            openLog.setOperateDate(dateFormat.format(new Date()));
            openLog.setOperateType("1");
        } else if (MyApplication.operation == 3) {
            mControlFeedbackPopup.showPopup(tv_cancel_view, 2, OrderDetailActivity1.this);
            // 记录日志信息
            closeLog.setOperateDate(dateFormat.format(new Date()));
            closeLog.setOperateType("2");
        }
        if (MyApplication.operation == 2 || MyApplication.operation == 3) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.startLeScan(scanCallback);
                }
            }).start();
        }
        scheduleScanTimeout();
    }

    /**
     * Used both as the timeout delay and in the timeout log message.
     */
    private final int BLE_SCAN_MS = 6000;

    /**
     * Posts the scan timeout BLE_SCAN_MS later; a device match removes it before it fires.
     */
    private void scheduleScanTimeout() {
        handler.sendEmptyMessageDelayed(WHAT_BLE_SCAN_TIMEOUT, BLE_SCAN_MS);
    }

    /**
     * With a known device address, the open code goes straight to BleClient. Otherwise a scan
     * starts, and a match posts WHAT_AFTER_BLE_FOUND, which calls this method again with the
     * address set.
     */
    private void sendOpenCommand() {
        if (!TextUtils.isEmpty(foundDeviceAddress)) {
            mControlFeedbackPopup.showPopup(tv_cancel_view, 1, OrderDetailActivity1.this);
            mBleClient.sendCommand(foundDeviceAddress, mBleOpenCode);
            AppLog.info("ccc", foundDeviceAddress + "Jy0Iw" + mBleOpenCode);
            // 记录日志信息
            openLog.setOperateDate(dateFormat.format(new Date()));
            openLog.setOperateType("1");
        } else {
            enableBluetoothOrPrompt();
        }
    }

    /**
     * Same flow as sendOpenCommand, using the close code; order info is shown before sending.
     */
    private void sendCloseCommand() {
        if (!TextUtils.isEmpty(foundDeviceAddress)) {
            mControlFeedbackPopup.showPopup(tv_cancel_view, 2, OrderDetailActivity1.this);
            setOrderInfoVisible(true);
            mBleClient.sendCommand(foundDeviceAddress, mBleCloseCode);
            // 记录日志信息
            closeLog.setOperateDate(dateFormat.format(new Date()));
            closeLog.setOperateType("2");
            AppLog.info("ccc", foundDeviceAddress + "Jy0Iw" + mBleCloseCode);
        } else {
            enableBluetoothOrPrompt();
        }
    }

    /**
     * Clears the BLE flag and saves both logs to the session as one JSON list, open log first and
     * close log second.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.bleFlag = "0";
        List<OpBleLogsBean> listLogs = new ArrayList<OpBleLogsBean>();
        listLogs.clear();
        listLogs.add(openLog);
        listLogs.add(closeLog);
        UserSession.setBleOpLogs(JsonUtils.toJson(listLogs));
    }

    /**
     * Cancels the popup, drops pending BLE messages, releases BleClient and the drawer, and
     * unregisters the receiver registered in onCreate. The refresh messages were already removed
     * in onPause.
     */
    @Override
    protected void onDestroy() {
        if (mControlFeedbackPopup != null) {
            mControlFeedbackPopup.cancel();
        }
        if (handler != null) {
            handler.removeMessages(WHAT_AFTER_BLE_FOUND);
            handler.removeMessages(WHAT_BLE_SCAN_TIMEOUT);
        }
        if (mBleClient != null) {
            mBleClient.release();
        }
        menuPanelController.release();
        unregisterReceiver(mBleStateReceiver);
        foundDeviceAddress = "";
        super.onDestroy();
    }

    // 找到的设备的地址
    private String foundDeviceAddress;

    /**
     * Receives BLE results. Send success and send error are only logged; replies update the log
     * and the layout, and the layout changes go through runOnUiThread.
     */
    private class BleCallback implements BleClient.Callback {
        @Override
        public void onSendSuccess() {
            AppLog.info("ble", "onSendSuccess.");
        }

        @Override
        public void onSendError() {
            AppLog.debug("ccc", "onSendError.");
        }

        @Override
        public void onDataReceived(final String data) {
            AppLog.debug("ccc", "蓝牙返回的数据." + data);
            // The operation set by the last click selects which log and layout a reply updates. A
            // reply that arrives after the operation has changed to 1 or 4 is ignored.
            if (MyApplication.operation == 2) {
                // A reply counts as success when it starts with "015|T|" and ends with 0, or
                // starts with "030|T|" and ends with sixteen zeros. For example, "030|T|" followed
                // by sixteen zeros marks success. Any other reply stores result "0" and the raw
                // text in the log.
                boolean isOpenSuccess0 = data.startsWith("015|T|") && data.endsWith("0");
                boolean isOpenSuccess = data.startsWith("030|T|") && data.endsWith("0000000000000000");
                if (isOpenSuccess0 | isOpenSuccess) {
                    OrderDetailActivity1.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.debug("ccc", "onReceiveResponse.开锁成功");
                            // 开锁成功,记录日志信息
                            openLog.setOperateResult("1");
                            ll_main.setVisibility(View.VISIBLE);
                            isRefreshingControls = false;
                            setControlButtonsEnabled(true, true, true, true);
                            mControlFeedbackPopup.showSuccess(1);
                            layout_car_controll_one.setVisibility(View.VISIBLE);
                            layout_car_controll_two.setVisibility(View.VISIBLE);
                            layout_pay_option.setVisibility(View.GONE);
                            ll_password.setVisibility(View.GONE);

                            btn_submit.setTag(10);
                            setOrderInfoVisible(true);
                            btn_submit.setText("还车");
                        }
                    });
                } else {
                    OrderDetailActivity1.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 开锁失败
                            openLog.setOperateResult("0");
                            openLog.setMessage(data);
                        }
                    });
                }
            }
            if (MyApplication.operation == 3) {
                boolean isCloseSuccess0 = data.startsWith("015|T|") && data.endsWith("0");
                boolean isCloseSuccess1 = data.startsWith("030|T|") && data.endsWith("0000000000000000");
                if (isCloseSuccess0 | isCloseSuccess1) {
                    OrderDetailActivity1.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.debug("ccc", "onReceiveResponse.锁门成功");
                            // 锁门成功
                            closeLog.setOperateResult("1");
                            ll_main.setVisibility(View.VISIBLE);
                            setControlButtonsEnabled(true, true, true, true);
                            mControlFeedbackPopup.showSuccess(2);  //提示锁门成功
                            layout_car_controll_one.setVisibility(View.VISIBLE);
                            layout_car_controll_two.setVisibility(View.VISIBLE);
                            layout_pay_option.setVisibility(View.GONE);

                            btn_submit.setTag(10);
                            btn_submit.setText("还车");
                        }
                    });
                } else {
                    OrderDetailActivity1.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 锁门失败
                            closeLog.setOperateResult("0");
                            closeLog.setMessage(data);
                        }
                    });
                }
            }
        }
    }

    /**
     * Tracks adapter state changes. Turning on and on clear the found address, so the next command
     * scans again, and set mode 2. Turning off and off set mode 1. When a BLE name is stored, the
     * tip hides on STATE_ON and shows on STATE_OFF, which also stops any running scan.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        AppLog.info("aaa", "STATE_TURNING_ON 手机蓝牙正在开启");
                        foundDeviceAddress = "";
                        mBleMode = 2;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        AppLog.info("aaa", "STATE_ON 手机蓝牙开启");
                        foundDeviceAddress = "";
                        mBleMode = 2;
                        if (!TextUtils.isEmpty(UserSession.getBleName())) {
                            txt_use_bluetooth_guide_tip_new.setVisibility(View.GONE);
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        AppLog.info("aaa", "STATE_OFF 手机蓝牙关闭");
                        mBleMode = 1;
                        if (mBluetoothAdapter != null) {
                            mBluetoothAdapter.stopLeScan(scanCallback);
                        }
                        if (!TextUtils.isEmpty(UserSession.getBleName())) {
                            txt_use_bluetooth_guide_tip_new.setVisibility(View.VISIBLE);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        AppLog.info("aaa", "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        mBleMode = 1;
                        break;
                }
            }
        }
    }

}
