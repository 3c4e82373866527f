/*
 * Last step of the bank-card binding flow, reached from BindCardStepTwoActivity; its done button
 * only shows a "完成" toast and does not close the screen.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;

public class BindCardStepThreeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card_step_three);
        bindView(null);
    }

    public void showCompleteToast() {
        showToast("完成");
    }

    @Override
    public void bindView(View v) {
        // Looked up on the activity layout, so setContentView must come before bindView.
        findViewById(R.id.ripple_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCompleteToast();
            }
        });
    }
}
