/*
 * Shows the details of one account record. onCreate reads the record id and payType from the
 * launching Intent, binds the text views, and requests the record through AccountDetailsModel with
 * a signed token. onDataLoaded then fills in the amount, transaction type, date, order number,
 * payment method and payment status. The back image only finishes the activity.
 */
package com.dalribex.template.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.AccountDtails2Bean;
import com.dalribex.template.model.AccountDetailsModel;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

//账户明细
public class ChargeDetail2Activity  extends BaseActivity implements View.OnClickListener, DataCallback {

    private ImageView backView;
    private TextView titleView;
    //交易类型
    private TextView payTypeView;
    //交易费用
    private TextView amountView;
    //交易时间
    private TextView dateView;
    //订单编号
    private TextView numberView;
    //支付方式
    private TextView userView;
    //支付状态
    private TextView statusView;
    //费用类型
    private TextView costTypeView;


    //id
    private String recordId;
    /**
     * Passed to the server unchanged as the payType request parameter; it is null when the Intent
     * has no such extra.
     */
    private String payTypeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_charge_details2);

        // Both extras must be read before requestBillDetail runs, because the request is built
        // from them.
        recordId = getIntent().getStringExtra("id");
        payTypeParam = getIntent().getStringExtra("payType");

        setContentLayoutId(8);
        bindView(null);
        requestBillDetail();
    }

    private void requestBillDetail() {

        //请求账户明细
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("id",recordId);
        map.put("payType",payTypeParam);
        // The token is computed from the endpoint path and the map as filled so far, so it is
        // added after id and payType.
        map.put("token", RequestSigner.sign("/customer/billDetailContent",map));

        // The layout resource id is reused as the request code, and onDataLoaded checks for the
        // same value.
        new AccountDetailsModel(this,map, AppResources.LayoutRes.activity_charge_details2);
    }

    @Override
    public void bindView(View view) {

        backView = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backView.setOnClickListener(this);

        titleView = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleView.setText("账户明细");

        //充值金额
        amountView = (TextView) findViewById(AppResources.IdRes2.txt_chongzhi_jine);
        //充值金额类型
        payTypeView = (TextView) findViewById(AppResources.IdRes2.txt_chongzhi_jine_type);
        //充值类型时间
        dateView = (TextView) findViewById(AppResources.IdRes2.txt_chongzhi_jine_date);
        //充值交易号
        numberView = (TextView) findViewById(AppResources.IdRes2.txt_chongzhi_jine_number);
        //充值使用账户
        userView = (TextView) findViewById(AppResources.IdRes2.txt_chongzhi_jine_user);
        //支付状态
        statusView = (TextView) findViewById(AppResources.IdRes2.txt_chongzhi_jine_status);
        //费用标题
        costTypeView = (TextView) findViewById(AppResources.IdRes2.txt_cost_type);

    }

    @Override
    public void onDataLoaded(Object result, int requestCode) {
        // The loading dialog is dismissed before the request code is checked, so it closes for any
        // response.
        dismissDialogs();

        if(requestCode == AppResources.LayoutRes.activity_charge_details2){


            AccountDtails2Bean bean = (AccountDtails2Bean) result;
            // Only code "10000" fills the views; any other code leaves the layout's default text.
            if(bean.getCode().equals("10000")){
                amountView.setText(bean.getData().getPayMoney());

                // Any value other than 1 or 2 is shown as a recharge bonus, so a payType of 3, for
                // example, sets both labels to the bonus wording.
                int payType = bean.getData().getPayType();  //1充值 2消费 其他为充值赠送
                if(payType == 1){
                    payTypeView.setText("充值");
                    costTypeView.setText("充值金额");
                }else if(payType == 2){
                    payTypeView.setText("消费");
                    costTypeView.setText("消费金额");
                }else{
                    payTypeView.setText("充值赠送");
                    costTypeView.setText("充值赠送金额");
                }

                dateView.setText(bean.getData().getPayDate());
                numberView.setText(bean.getData().getOrderId());

                //付款方式 0 余额 1微信 2银联 3手工 4支付宝 5企业账户
                int payMode = bean.getData().getPayMode();
                // A payMode outside 0 to 5 leaves the payment method label unchanged.
                if(payMode == 0){
                    userView.setText("余额");
                }else if(payMode == 1){
                    userView.setText("微信");
                }else if(payMode == 2){
                    userView.setText("银联");
                }else if(payMode == 3){
                    userView.setText("手工");
                }else if(payMode == 4){
                    userView.setText("支付宝");
                }else if(payMode == 5){
                    userView.setText("企业账户");
                }

                int isSuccess = bean.getData().getIsSuccess();
                // Only 1 counts as success and is shown in green; every other value shows failure
                // in red.
                if(isSuccess == 1){
                    statusView.setText("支付成功");
                    statusView.setTextColor(Color.parseColor("#00b678"));
                }else{
                    statusView.setText("支付失败");
                    statusView.setTextColor(Color.parseColor("#d0021b"));
                }

            }

        }

    }

    @Override
    public void onClick(View v) {
       // Back is the only clickable view registered here, and it just closes the screen.
       if(v == backView){
           finish();
       }
    }
}
