/*
 * Shows the user's account balance and six server-supplied recharge tiers, and lets the user pay
 * for a tier or a custom amount with WeChat or Alipay. onResume fetches the balance and tiers
 * through AccountInfoModel and resets the selection to tier 1. onDataLoaded then fills the screen
 * and keeps the tier list in rechargeData. The pay button checks the network and the identity or
 * membership state, then requestMemberPay sends an order request through MemberPayModel. The
 * returned order goes to the WeChat SDK or to Alipay on a worker thread. The fields
 * rechargeSelection (1–6 a tier, 7 custom), payType (1 WeChat, 4 Alipay) and rechargeData are
 * shared by every step and decide what is charged.
 */
package com.dalribex.template.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.OrderPayMentBean;
import com.dalribex.template.bean.PayResult;
import com.dalribex.template.bean.RechargeBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.AccountInfoModel;
import com.dalribex.template.model.MemberPayModel;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.dialog.ConfirmDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is both the click listener for every control and the DataCallback for both network
 * models, so onDataLoaded can tell responses apart only by requestId: the layout id for account
 * info, 1 for WeChat and 4 for Alipay.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener,DataCallback{
    private RelativeLayout inputMoneyLayout;
    private TextView inputMoneyView;
    private ImageView clearInputView;
    private LinearLayout rechargeLayout1;
    private TextView rechargeView1;
    private TextView presentView1;
    private LinearLayout rechargeLayout2;
    private TextView rechargeView2;
    private TextView presentView2;
    private LinearLayout rechargeLayout3;
    private TextView rechargeView3;
    private TextView presentView3;
    private LinearLayout rechargeLayout4;
    private TextView rechargeView4;
    private TextView presentView4;
    private LinearLayout rechargeLayout5;
    private TextView rechargeView5;
    private TextView presentView5;
    private LinearLayout rechargeLayout6;
    private TextView rechargeView6;
    private TextView presentView6;
    //titleBar相关
    private ImageView backIcon;
    private TextView titleView;
    private TextView rightTitleView;
    private TextView protocolView;
    //content相关
    private TextView moneyView;
    private ImageView wechatIcon;
    private ImageView alipayIcon;
    private Button payButton;
    private TextView bondStatusView;
    private TextView bondView;
    /**
     * Created on the first WeChat payment and reused afterwards, so registerApp only ever runs
     * with the appid from the first order returned while this activity lives.
     */
    private IWXAPI wxApi;
    /**
     * Stays null until the first successful info response. While it is null, requestMemberPay
     * returns without a message, so pressing pay before the data loads does nothing.
     */
    private RechargeBean.DataBean rechargeData;
    private final int defaultPayType = 1;
    /**
     * Holds 1 for WeChat or 4 for Alipay. The same value is sent as paymentType and used as the
     * request id, which is how onDataLoaded picks the SDK.
     */
    private int payType = defaultPayType;
    /**
     * Values 1 to 6 read entry rechargeSelection - 1 of the tier list (for example, 3 reads
     * get(2)). Value 7 means the custom amount shown in inputMoneyView.
     */
    private int rechargeSelection=1;//充值选项

    /**
     * Holds only the most recently opened dialog. onInputCancel, onInputConfirm and
     * notifyInputPosition all act on this reference, not on a dialog passed to them.
     */
    private Dialog inputDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setContentLayoutId(8);
        // Must follow setContentView, because bindView looks every view up with the activity's
        // findViewById and ignores its argument.
        bindView(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance and tiers are fetched again whenever the screen
        // comes back to the front.
        loadAccountInfo();
        // Every resume drops any custom amount and reselects tier 1, both in the visuals and in
        // rechargeSelection.
        resetRechargeSelection();
        resetInputMoney();
        rechargeSelection=1;
        rechargeLayout1.setBackgroundResource(R.drawable.btn_zhuche);
        rechargeView1.setTextColor(getResources().getColor(R.color.white));
        presentView1.setTextColor(getResources().getColor(R.color.white));
    }
    /**
     * The token is computed from the path and from the map while it holds only username, and is
     * added after signing. The layout id doubles as the request id that onDataLoaded matches.
     */
    private void loadAccountInfo() {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("username",UserSession.getPhone());
        String token = RequestSigner.sign("/sysSetting/rechargeInfo",map);
        map.put("token",token);
        new AccountInfoModel(this,map,R.layout.activity_account);
    }


    @Override
    public void onDataLoaded(Object result, int requestId) {
        // Runs for every response before any check, so the progress dialog closes even when the
        // code is not a success.
        dismissDialogs();
        if(requestId==R.layout.activity_account){
            RechargeBean rechargeBean= (RechargeBean) result;
            AppLog.debug("tttt",rechargeBean.getCode());
            // Only code "10000" changes anything. Any other code leaves the previous balance and
            // tiers on screen and shows no message.
            if(rechargeBean.getCode().equals("10000")){
                rechargeData=rechargeBean.getData();
                if(rechargeData!=null) {
                    AppLog.debug("tttt",rechargeData.getRemainMoney());
                    AppLog.debug("tttt","不为空");
                    moneyView.setText("¥"+rechargeData.getRemainMoney());
                    // The balance is also cached in UserSession, so other screens can read it
                    // without a new request.
                    UserSession.setRemainMoney(rechargeData.getRemainMoney());
                    // Tier labels are filled only when at least six entries arrive. Entries past
                    // the sixth are never shown, and a shorter list leaves the labels as they
                    // were.
                    if(rechargeData.getRechargePresentList().size()>=6){
                        rechargeView1.setText(rechargeData.getRechargePresentList().get(0).getRec()+"元");
                        rechargeView2.setText(rechargeData.getRechargePresentList().get(1).getRec()+"元");
                        rechargeView3.setText(rechargeData.getRechargePresentList().get(2).getRec()+"元");
                        rechargeView4.setText(rechargeData.getRechargePresentList().get(3).getRec()+"元");
                        rechargeView5.setText(rechargeData.getRechargePresentList().get(4).getRec()+"元");
                        rechargeView6.setText(rechargeData.getRechargePresentList().get(5).getRec()+"元");
                        // A bonus equal to "", "0", "0.0" or "0.00" hides the bonus line. Any
                        // other string, such as "20", is shown inside the bonus text; the same
                        // test repeats for tiers 2 to 6.
                        if (rechargeData.getRechargePresentList().get(0).getPre().equals("") || rechargeData.getRechargePresentList().get(0).getPre().equals("0") || rechargeData.getRechargePresentList().get(0).getPre().equals("0.0") || rechargeData.getRechargePresentList().get(0).getPre().equals("0.00")) {
                            presentView1.setVisibility(View.GONE);
                        } else {
                            presentView1.setText("充值赠送"+ rechargeData.getRechargePresentList().get(0).getPre() + "元");
                        }
                        if (rechargeData.getRechargePresentList().get(1).getPre().equals("") || rechargeData.getRechargePresentList().get(1).getPre().equals("0") || rechargeData.getRechargePresentList().get(1).getPre().equals("0.0") || rechargeData.getRechargePresentList().get(1).getPre().equals("0.00")) {
                            presentView2.setVisibility(View.GONE);
                        } else {
                            presentView2.setText("充值赠送"+ rechargeData.getRechargePresentList().get(1).getPre() + "元");
                        }
                        if (rechargeData.getRechargePresentList().get(2).getPre().equals("") || rechargeData.getRechargePresentList().get(2).getPre().equals("0") || rechargeData.getRechargePresentList().get(2).getPre().equals("0.0") || rechargeData.getRechargePresentList().get(2).getPre().equals("0.00")) {
                            presentView3.setVisibility(View.GONE);
                        } else {
                            presentView3.setText("充值赠送"+ rechargeData.getRechargePresentList().get(2).getPre() + "元");
                        }
                        if (rechargeData.getRechargePresentList().get(3).getPre().equals("") || rechargeData.getRechargePresentList().get(3).getPre().equals("0") || rechargeData.getRechargePresentList().get(3).getPre().equals("0.0") || rechargeData.getRechargePresentList().get(3).getPre().equals("0.00")) {
                            presentView4.setVisibility(View.GONE);
                        } else {
                            presentView4.setText("充值赠送"+ rechargeData.getRechargePresentList().get(3).getPre() + "元");
                        }
                        if (rechargeData.getRechargePresentList().get(4).getPre().equals("") || rechargeData.getRechargePresentList().get(4).getPre().equals("0") || rechargeData.getRechargePresentList().get(4).getPre().equals("0.0") || rechargeData.getRechargePresentList().get(4).getPre().equals("0.00")) {
                            presentView5.setVisibility(View.GONE);
                        } else {
                            presentView5.setText("充值赠送"+ rechargeData.getRechargePresentList().get(4).getPre() + "元");
                        }
                        if (rechargeData.getRechargePresentList().get(5).getPre().equals("") || rechargeData.getRechargePresentList().get(5).getPre().equals("0") || rechargeData.getRechargePresentList().get(5).getPre().equals("0.0") || rechargeData.getRechargePresentList().get(5).getPre().equals("0.00")) {
                            presentView6.setVisibility(View.GONE);
                        } else {
                            presentView6.setText("充值赠送"+ rechargeData.getRechargePresentList().get(5).getPre() + "元");
                        }
                    }
                }
            }
        }else if(requestId==1){//微信
            OrderPayMentBean bean= (OrderPayMentBean) result;
            if(TextUtils.equals(bean.getCode(),"10000")){
                AppLog.info("sssaaaasss2","loadNetData-success");
                OrderPayMentBean.DataEntity data=bean.getData();
                if(data==null)
                {
                    showToast("数据错误");
                }else{
                    AppLog.info("sssaaaasss2","loadNetData-payByWechat(data);");
                    payByWechat(data);
                }
            }
        }else if(requestId==4){//支付宝
            OrderPayMentBean bean= (OrderPayMentBean) result;
            if(TextUtils.equals(bean.getCode(), "10000")){
                OrderPayMentBean.DataEntity data=bean.getData();
                if(data==null)
                {
                    showToast("数据错误");
                }else{
                    payByAlipay(data);
                }
            }
        }
    }
    @Override
    public void bindView(View view) {
        //返回
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        titleView= (TextView) findViewById(R.id.tv_title_top);
        titleView.setText("账户余额");
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        rightTitleView.setText("账单明细");
        rightTitleView.setOnClickListener(this);
        //充值协议
        protocolView = (TextView) findViewById(R.id.txt_account_recharge_protocol);
        protocolView.setOnClickListener(this);
        //余额
        moneyView = (TextView) findViewById(R.id.txt_account_money);
        rechargeLayout1 = (LinearLayout) findViewById(R.id.ll_account_money_rec_1);
        rechargeView1 = (TextView) findViewById(R.id.txt_account_money_rec_1);
        presentView1 = (TextView) findViewById(R.id.txt_account_money_pre_1);
        rechargeLayout1.setOnClickListener(this);
        rechargeLayout2 = (LinearLayout) findViewById(R.id.ll_account_money_rec_2);
        rechargeView2 = (TextView) findViewById(R.id.txt_account_money_rec_2);
        presentView2 = (TextView) findViewById(R.id.txt_account_money_pre_2);
        rechargeLayout2.setOnClickListener(this);
        rechargeLayout3 = (LinearLayout) findViewById(R.id.ll_account_money_rec_3);
        rechargeView3 = (TextView) findViewById(R.id.txt_account_money_rec_3);
        presentView3 = (TextView) findViewById(R.id.txt_account_money_pre_3);
        rechargeLayout3.setOnClickListener(this);
        rechargeLayout4 = (LinearLayout) findViewById(R.id.ll_account_money_rec_4);
        rechargeView4 = (TextView) findViewById(R.id.txt_account_money_rec_4);
        presentView4 = (TextView) findViewById(R.id.txt_account_money_pre_4);
        rechargeLayout4.setOnClickListener(this);
        rechargeLayout5 = (LinearLayout) findViewById(R.id.ll_account_money_rec_5);
        rechargeView5 = (TextView) findViewById(R.id.txt_account_money_rec_5);
        presentView5 = (TextView) findViewById(R.id.txt_account_money_pre_5);
        rechargeLayout5.setOnClickListener(this);
        rechargeLayout6 = (LinearLayout) findViewById(R.id.ll_account_money_rec_6);
        rechargeView6 = (TextView) findViewById(R.id.txt_account_money_rec_6);
        presentView6 = (TextView) findViewById(R.id.txt_account_money_pre_6);
        rechargeLayout6.setOnClickListener(this);
        wechatIcon= (ImageView) findViewById(R.id.img_pay_use_wexin);
        wechatIcon.setOnClickListener(this);
        alipayIcon= (ImageView) findViewById(R.id.img_pay_use_zhifubao);
        alipayIcon.setOnClickListener(this);

        payButton= (Button) findViewById(R.id.tv_pay_boud);
        payButton.setOnClickListener(this);

        bondStatusView= (TextView) findViewById(R.id.txt_look_bond_status);
        bondView= (TextView) findViewById(R.id.txt_look_bond);
        bondView.setOnClickListener(this);
        // Member type 0 and 1 each set a bond status text. Any other value leaves whatever text
        // the layout holds.
        int bondStatus = UserSession.getMemberType();
        if(bondStatus==0)
            bondStatusView.setText("您还没有交纳保证金");
        else if(bondStatus==1){
            bondStatusView.setText("您已交纳保证金");
        }
        inputMoneyLayout= (RelativeLayout) findViewById(R.id.rel_input_money);
        // This is a plain TextView that opens the input dialog when tapped. The amount is typed
        // into the dialog's EditText and copied here on confirm.
        inputMoneyView= (TextView) findViewById(R.id.et_input_money);
        clearInputView= (ImageView) findViewById(R.id.iv_clear);
        // Starts hidden; updateClearButton shows it once the dialog's field holds text.
        clearInputView.setVisibility(View.INVISIBLE);
        inputMoneyView.setOnClickListener(this);
        clearInputView.setOnClickListener(this );
    }
    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in bindView, so a click on any
        // other view falls through every branch.
        if(v==backIcon){
            finish();
        }else if(v==rightTitleView) {//账单明细
            startActivityClearTop(ChargeDetailActivity.class);
        } else if(v==protocolView){//充值协议
            WebActivity.start(this, UserSession.getConfigValue("rechargeProtocol"));
        } else if(v==wechatIcon){//选择微信支付和支付宝支付
            resetPayIcons();
            // Only 1 and 4 are ever stored, matching the two branches in payWithCurrentType.
            payType =1;
            wechatIcon.setImageResource(R.drawable.icon_selected);
        }else if(v==alipayIcon){
            resetPayIcons();
            payType=4;
            alipayIcon.setImageResource(R.drawable.icon_selected);
        }else if(v==payButton){//充值
            if(!isNetworkAvailable(getApplicationContext())){
                showToastResource(R.string.comm_net_unavailable);
            }else{
                String authStatus = UserSession.getIdentityApprove();
                String memberStatus = UserSession.getMemberStatus();
                int bondStatus = UserSession.getMemberType();
                // Paying is allowed when memberStatus is "1" and member type is nonzero, or when
                // identity approval is "1". Example: memberStatus "0" with approval "1" pays;
                // memberStatus "1", type 0 and approval "0" opens the identity dialog.
                if (memberStatus.equals("1")&& bondStatus != 0) {//已交押金的情况
                    payWithCurrentType();
                } else if(authStatus.equals("1")){
                    payWithCurrentType();
                }else{//未填写身份信息
                   showIdentityDialog();
                }
            }
        } else if(v==rechargeLayout1){//充值选项
            // Each tier click clears all six highlights and the custom amount text, then
            // highlights one tier. The custom text must be reset so the placeholder shows instead
            // of a stale amount.
            resetRechargeSelection();
            resetInputMoney();
            rechargeSelection=1;
            rechargeLayout1.setBackgroundResource(R.drawable.btn_zhuche);
            rechargeView1.setTextColor(getResources().getColor(R.color.white));
            presentView1.setTextColor(getResources().getColor(R.color.white));
        }else if(v==rechargeLayout2){
            resetRechargeSelection();
            resetInputMoney();
            rechargeSelection=2;
            rechargeLayout2.setBackgroundResource(R.drawable.btn_zhuche);
            rechargeView2.setTextColor(getResources().getColor(R.color.white));
            presentView2.setTextColor(getResources().getColor(R.color.white));
        }else if(v==rechargeLayout3){
            resetRechargeSelection();
            resetInputMoney();
            rechargeSelection=3;
            rechargeLayout3.setBackgroundResource(R.drawable.btn_zhuche);
            rechargeView3.setTextColor(getResources().getColor(R.color.white));
            presentView3.setTextColor(getResources().getColor(R.color.white));
        }else if(v==rechargeLayout4){
            resetRechargeSelection();
            resetInputMoney();
            rechargeSelection=4;
            rechargeLayout4.setBackgroundResource(R.drawable.btn_zhuche);
            rechargeView4.setTextColor(getResources().getColor(R.color.white));
            presentView4.setTextColor(getResources().getColor(R.color.white));
        }else if(v==rechargeLayout5){
            resetRechargeSelection();
            resetInputMoney();
            rechargeSelection=5;
            rechargeLayout5.setBackgroundResource(R.drawable.btn_zhuche);
            rechargeView5.setTextColor(getResources().getColor(R.color.white));
            presentView5.setTextColor(getResources().getColor(R.color.white));
        }else if(v==rechargeLayout6){
            resetRechargeSelection();
            resetInputMoney();
            rechargeSelection=6;
            rechargeLayout6.setBackgroundResource(R.drawable.btn_zhuche);
            rechargeView6.setTextColor(getResources().getColor(R.color.white));
            presentView6.setTextColor(getResources().getColor(R.color.white));
        }else if(v==bondView){//查看保证金
            Intent intent = new Intent(this, BondActivity.class);
            intent.putExtra("memberType", UserSession.getMemberType() + "");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(v==inputMoneyView){//自定义金额
            // Switches to custom mode before the dialog opens, so cancelling still leaves
            // selection 7. The placeholder text then fails to parse in requestMemberPay, money
            // stays -1, and the incorrect amount toast is shown.
            rechargeSelection=7;
            resetRechargeSelection();
            inputMoneyLayout.setBackgroundResource(R.drawable.btn_white_bg_selector);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 切换软键盘的开启与关闭状态
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            showInputDialog(new InputCallback() {
                @Override
                public void onPosition(int[] location) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm(Dialog dialog, EditText editText, TextView publishView) {
                    String message = editText.getText().toString();
                    if(message.trim().equals("")){
                    inputMoneyView.setText(getResources().getString(R.string.account_input_money));
                    inputMoneyView.setTextColor(Color.parseColor("#CCCCCC"));
                    }else{
                        inputMoneyView.setText(message);
                        inputMoneyView.setTextColor(Color.parseColor("#4a4b5d"));

                        dialog.dismiss();
                    }
                }
            });
        }else if(v==clearInputView){
            // Restores only the placeholder text and color. rechargeSelection keeps its value, so
            // it stays 7 if custom mode was active.
            inputMoneyView.setText(getResources().getString(R.string.account_input_money));
            inputMoneyView.setTextColor(Color.parseColor("#CCCCCC"));
        }
    }
    //弹出身份认证对话框
    private void showIdentityDialog() {
        // Offers a way to the user info screen; the negative button has no listener, so it only
        // closes the dialog.
        ConfirmDialog confirmDialog=new ConfirmDialog(this);
        confirmDialog.setMessage("请您进行身份认证并交纳保证金\n后再进行账户充值");
        confirmDialog.setNegativeButton("取消",null);
        confirmDialog.setPositiveButton("立即查看", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                startActivityClearTop( UserInfoActivity.class);
            }
        });
        confirmDialog.show();
    }
    //重置微信支付和支付宝支付的选中状态
    private void resetPayIcons() {
        wechatIcon.setImageResource(R.drawable.icon_unselected);
        alipayIcon.setImageResource(R.drawable.icon_unselected);
    }
    //重置充值金额方案的选中状态
    private void resetRechargeSelection() {
        // Visual reset only. rechargeSelection is not changed here, so every caller sets it
        // separately.
        rechargeLayout1.setBackgroundResource(R.drawable.btn_white_bg_selector);
        rechargeLayout2.setBackgroundResource(R.drawable.btn_white_bg_selector);
        rechargeLayout3.setBackgroundResource(R.drawable.btn_white_bg_selector);
        rechargeLayout4.setBackgroundResource(R.drawable.btn_white_bg_selector);
        rechargeLayout5.setBackgroundResource(R.drawable.btn_white_bg_selector);
        rechargeLayout6.setBackgroundResource(R.drawable.btn_white_bg_selector);
        rechargeView1.setTextColor(getResources().getColor(R.color.main_color));
        presentView1.setTextColor(getResources().getColor(R.color.main_color));
        rechargeView2.setTextColor(getResources().getColor(R.color.main_color));
        presentView2.setTextColor(getResources().getColor(R.color.main_color));
        rechargeView3.setTextColor(getResources().getColor(R.color.main_color));
        presentView3.setTextColor(getResources().getColor(R.color.main_color));
        rechargeView4.setTextColor(getResources().getColor(R.color.main_color));
        presentView4.setTextColor(getResources().getColor(R.color.main_color));
        rechargeView5.setTextColor(getResources().getColor(R.color.main_color));
        presentView5.setTextColor(getResources().getColor(R.color.main_color));
        rechargeView6.setTextColor(getResources().getColor(R.color.main_color));
        presentView6.setTextColor(getResources().getColor(R.color.main_color));
    }
    //取消自定义金额
    private void resetInputMoney(){

        // Besides restoring the placeholder, this grays the custom layout's background, which
        // marks custom mode as not selected.
        inputMoneyView.setText(getResources().getString(R.string.account_input_money));
        inputMoneyView.setTextColor(Color.parseColor("#CCCCCC"));
        inputMoneyLayout.setBackgroundResource(R.drawable.btn_white_gray_selector);
    }
    public void payWithCurrentType(){
        // A customer id of "-1" sends the user to login instead of paying. Otherwise the stored
        // payType picks the request type.
        String customerId =UserSession.getCustomerId();
        if(TextUtils.equals(customerId,"-1")){
            startActivityClearTop(LoginActivity.class);
        }else{
            if(payType==1) {
                requestMemberPay(1, customerId);
            } else if(payType==4){
                requestMemberPay(4,customerId);
            }
        }
    }
    //支付宝和微信支付获取参数
    private void requestMemberPay(int type,String customerId) {
        // Custom mode needs a non-empty amount that parses to a value above zero. For a tier, the
        // price and bonus come from the tier entry; for example, selection 2 reads get(1).
        AppLog.info("sssaaaasss2","type-"+type+"-customerId-"+customerId);
        String inputMoney = inputMoneyView.getText().toString().trim();
        if(rechargeSelection == 7 && TextUtils.isEmpty(inputMoney)){
            showToast("输入不能为空!");
            return;
        }
        if(rechargeSelection ==7 && !TextUtils.isEmpty(inputMoney)){
            // The -1 start value makes a parse failure fall into the money <= 0 check.
            double money = -1;
            try {
                money = Double.parseDouble(inputMoney);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if(money <=0) {
                showToast("请输入正确的金额!");
                return;
            }
        }
        // Returns silently when the tier data has not loaded or the list is empty, even for a
        // custom amount.
        if(rechargeData==null||rechargeData.getRechargePresentList().size()<=0)
            return;
        String orderPrice = "";
        String presentMoney = "";
        // In custom mode orderPrice stays "", so the "0" check below can only stop a tier priced
        // exactly "0".
        if(rechargeSelection !=7){
            orderPrice =rechargeData.getRechargePresentList().get(rechargeSelection - 1).getRec();
            presentMoney=rechargeData.getRechargePresentList().get(rechargeSelection - 1).getPre();
        }

        if(orderPrice.equals("0"))
            return;
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("customerId", customerId);
        if(rechargeSelection ==7) {
            // A custom amount is always sent with a bonus of "0". For example, typing 12.5 sends
            // orderPrice "12.5" and presentMoney "0".
            map.put("orderPrice", inputMoney);
            map.put("presentMoney", "0");
        }else{
            map.put("orderPrice", orderPrice);
            map.put("presentMoney", presentMoney);
        }
        // The payment type doubles as the request id, so onDataLoaded routes 1 to WeChat and 4 to
        // Alipay.
        map.put("paymentType",String.valueOf(type));
        if(!presentMoney.equals("")&&presentMoney.equals("0"))
            {}
        // The request id passed here must stay 1 or 4 to match the branches in onDataLoaded.
        new MemberPayModel(this, map, type);
    }

    //微信支付获取预付单子
    private void payByWechat(OrderPayMentBean.DataEntity data){
        // Builds a PayReq from the server's prepay data and hands it to the installed WeChat app
        // through the SDK. This method does not receive the payment result.
        String appid=data.getAppid();
        if(wxApi==null){
            wxApi = WXAPIFactory.createWXAPI(this, null);
            wxApi.registerApp(appid);
            AppLog.info("sssaaaasss2","payByWechat-api.registerApp(appid);--"+appid);
        }
        // The installed WeChat API level must reach the SDK's pay-support level. Otherwise the
        // user is told to update and no request is sent.
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 
                com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT;//是否支持微信支付
        if(isPaySupported){
            data.getAmount();
            String noncestr = data.getNoncestr();
            data.getOrderId();
            data.getOrderSn();
            String partnerid = data.getPartnerid();
            String prepayid = data.getPrepayid();
            String sign = data.getSign();
            String timeStamp = data.getTimestamp();
            // The package value defaults to "Sign=WXPay" and is replaced only when the server
            // sends a non-empty wx_package.
            String packageStr="Sign=WXPay";
            if(!TextUtils.isEmpty(data.getWx_package()))
                packageStr=data.getWx_package();
            PayReq req = new PayReq();
            req.appId=appid;
            req.partnerId=partnerid;
            req.prepayId=prepayid;
            req.nonceStr=noncestr;
            req.timeStamp=timeStamp;
            req.extData="recharge";
            req.packageValue=packageStr;
            req.sign=sign;
            // The shared static flag is set before the request leaves, so it already reads true
            // when the payment result arrives from WeChat.
            MyApplication.isRechargePay=true;
            wxApi.sendReq(req);
            AppLog.info("sssaaaasss2","payByWechat-req.appId-"+appid+"-req.partnerId-"+req.partnerId+"-req.prepayId-"+req.prepayId
                    +"-req.nonceStr-"+req.nonceStr+"-req.timeStamp-"+req.timeStamp+"-packageStr-"+packageStr+"-sign-"+sign);
        }else{
            showToast("请您下载支持充值的微信版本");
        }
    }

    private void payByAlipay(OrderPayMentBean.DataEntity data){
        // For Alipay, the sign field carries the whole order string passed to the SDK. An empty
        // value fails at once with a toast.
        String url = data.getSign();
        if(TextUtils.isEmpty(url)){
            showToast("付款失败");
        }else{
            // The SDK call blocks, so it runs on a new thread, and its result comes back through
            // payHandler.
            new Thread(AlipayRunnables.create(this, url)).start();
        }
    }

    /**
     * Blocks until PayTask.payV2 returns. The second argument asks the SDK to show its own loading
     * view. The result map is posted with what = 1 because payHandler handles only that code.
     */
    void runAlipay(String orderInfo) {

        PayTask alipay = new PayTask(AccountActivity.this);
        Map<String, String> result = alipay.payV2(orderInfo, true);

        Message msg = payHandler.obtainMessage();
        msg.what = 1;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the main
     * thread, where showing toasts and starting activities are allowed.
     */
    private Handler payHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Only status "9000" opens the success screen; every other status, including a
                    // missing one, shows the failure toast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 9000 为付款成功
                    if(TextUtils.equals(resultStatus,"9000"))
                        startActivityClearTop(MemberPaySucessActivity.class);
                    else{
                        showToast("付款失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Follows the InputFilter contract: returning "" drops the typed text, and any other return
     * replaces the range dstart..dend. Returning dest.subSequence(dstart, dend) keeps the old
     * text, which rejects the edit. Adding sourceText accepts it; for example, dest "12" plus "3"
     * typed at the end gives "" + "3", so the field becomes "123".
     */
    private class AmountInputFilter implements InputFilter{
        /**
         * Accepts any run of digits and dots, including an empty one; single dots are limited by
         * the branches below.
         */
        Pattern numberPattern=Pattern.compile("([0-9]|\\.)*");
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            CharSequence destSubSequence;
            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }
            //已经输入小数点的情况下，只能输入数字
            Matcher matcher = numberPattern.matcher(source);
            // Once the field holds a dot, another dot is rejected, along with any non-digit.
            if(destText.contains(".")) {
                if (!matcher.matches()) {
                    return "";
                }else{
                    if( ".".equals(source) ){
                        return "";
                    }
                    //小数点后只能输入两位
                    if(dend - destText.indexOf(".") > 2){
                        return dest.subSequence(dstart, dend);
                    }
                }
            }else{
                if (!matcher.matches()) {
                    return "";
                }else  if (( ".".equals(source) || "0".equals(source) ) && TextUtils.isEmpty(destText)) {
                    return "";
                }
            }
            // The test value always appends the typed text at the end, whatever the cursor
            // position. "9999" plus "5" gives 99995, which is over the limit, so a toast shows and
            // the edit is dropped; exactly 10000 passes, and a parse failure leaves d at 0, which
            // also passes.
            String expectText = destText + sourceText;
            double d=0;
            try {
                d=Double.parseDouble(expectText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if(d>10000){
                showToast("输入的最大金额不能大于10000");
                destSubSequence = dest.subSequence(dstart, dend);
            }else{
                destSubSequence = dest.subSequence(dstart, dend)+sourceText;
            }
            return destSubSequence;
        }
    }

    /**
     * Acts only when the clear icon's visibility has to change. Non-empty text shows the icon and
     * switches to custom mode with the highlighted background; empty text hides the icon but
     * leaves rechargeSelection as it was.
     */
    private void updateClearButton(EditText editText){
        String content = editText.getText().toString().trim();
        if(!TextUtils.isEmpty(content)) {
            if(clearInputView.getVisibility()!=View.VISIBLE) {
                clearInputView.setVisibility(View.VISIBLE);
                rechargeSelection =7;
                inputMoneyLayout.setBackgroundResource(R.drawable.btn_white_bg_selector);
            }
        } else{
            if(clearInputView.getVisibility()!= View.INVISIBLE)
             clearInputView.setVisibility(View.INVISIBLE);
        }

    }

    private void showInputDialog(InputCallback callback) {
        // A new dialog is built on every call and replaces the inputDialog reference, so the
        // helper methods below always act on the newest dialog.
        inputDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        inputDialog.setContentView(R.layout.view_input_comment);
        View commentContainer = inputDialog.findViewById(R.id.input_comment_dialog_container);
        commentContainer.setOnClickListener(OutsideClickFactory.create(this,callback));
        final EditText commentText = (EditText) inputDialog.findViewById(R.id.input_comment);
        // The amount filter is attached before any text can be typed, so every edit in the dialog
        // goes through AmountInputFilter.
        commentText.setFilters(new InputFilter[]{new AmountInputFilter()});
        updateClearButton(commentText);
        final TextView publishView = (TextView) inputDialog.findViewById(R.id.btn_publish_comment);
        publishView.setOnClickListener(PublishClickFactory.create(this,callback,commentText,publishView));
        inputDialog.setCancelable(true);
        inputDialog.show();
        // Posted 300 ms later on a Handler for the calling thread. The runnable is built from this
        // activity and the callback.
        new Handler().postDelayed(PositionRunnableFactory.create(this,callback), 300);
    }

    /**
     * Dismisses the current dialog first and then notifies the callback, which may be null.
     */
    void onInputCancel(InputCallback callback,View v){
        inputDialog.dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }
    /**
     * Does not dismiss the dialog. The callback gets the dialog and decides; the one set up in
     * onClick closes it only for non-blank input.
     */
    void onInputConfirm(InputCallback callback,EditText commentText,TextView publishView,View v){
        if (callback != null) {
            callback.onConfirm(inputDialog, commentText, publishView);
        }
    }

    /**
     * getLocationOnScreen fills the array with the container's x then y screen position, for
     * example {0, 1200}, and that array is what the callback receives.
     */
    void notifyInputPosition(InputCallback callback){
        if (callback != null) {
            int[] location = new int[2];
            inputDialog.findViewById(R.id.input_comment_container).getLocationOnScreen(location);
            callback.onPosition(location);
        }
    }

    /**
     * The callback built in onClick leaves onPosition and onCancel empty and acts only in
     * onConfirm.
     */
    public interface InputCallback {
        void onPosition(int location[]);
        void onCancel();
        void onConfirm(Dialog dialog, EditText editText, TextView publishView);
    }
}
