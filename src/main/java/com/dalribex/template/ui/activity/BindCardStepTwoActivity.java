/*
 * Middle step of the bank-card binding flow, opened from step one; its next-step button opens
 * BindCardStepThreeActivity via startActivityClearTop.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;

/**
 * Description:绑定银行卡第二步
 */
public class BindCardStepTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card_step_two);
        bindView(null);
    }

    public void goToStepThree() {
        startActivityClearTop(BindCardStepThreeActivity.class);
    }

    @Override
    public void bindView(View v) {
        // Step one's button has the same id, but this lookup uses the layout set just before in
        // this activity's onCreate.
        findViewById(R.id.ripple_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStepThree();
            }
        });
    }

}
