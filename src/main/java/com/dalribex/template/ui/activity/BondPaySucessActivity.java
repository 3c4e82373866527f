/*
 * Shows a fixed deposit-paid title and message in the shared pay-success layout. The back arrow
 * and the done button both finish the activity.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;

/**
 * The result of a paid deposit: a message and a button back.
 */
public class BondPaySucessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_sucess);
        setContentLayoutId(8);
        ((TextView) findViewById(R.id.tv_title_top)).setText("保证金支付成功");
        ((TextView) findViewById(R.id.txt_pay_sucess_msg)).setText("保证金已交纳，现在可以用车了");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_pay_sucess_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both views share this listener, so the clicked view is not checked.
        finish();
    }
}
