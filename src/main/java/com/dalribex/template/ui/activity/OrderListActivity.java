/*
 * Sets up the title bar with a back icon and adds OrderListFragment to the content frame.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.fragment.OrderListFragment;

/**
 * The customer's trips: hosts OrderListFragment, which lists the orders page by page.
 */
public class OrderListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setContentLayoutId(View.GONE);
        ((TextView) findViewById(R.id.tv_title_top)).setText("我的行程");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the old one, and adding again would stack a second list on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new OrderListFragment()).commit();
        }
    }
}
