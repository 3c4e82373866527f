/*
 * Sets up the title bar with a back icon and places InvoiceHistoryFragment in the content frame.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.fragment.InvoiceHistoryFragment;

/**
 * The invoices the customer applied for: a title bar over InvoiceHistoryFragment.
 */
public class InvoiceHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        setContentLayoutId(8);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_top)).setText(R.string.make_out_invoice_history);
        // After a recreation the fragment manager restores the earlier fragment itself, so a new
        // one is placed only on first creation; replacing again would drop the restored fragment's
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, new InvoiceHistoryFragment()).commit();
        }
    }
}
