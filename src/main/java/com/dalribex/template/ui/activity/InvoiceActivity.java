/*
 * Hosts a single invoice fragment under a title bar. The base class builds and places the fragment
 * through the overridden hooks: initPrimaryFragment places it, getFragmentClass and
 * getFragmentArgs say what to build, and getContainerId names the fl_content frame. onCreate sets
 * the layout and then bindView wires the title bar. In that title bar, the back image closes the
 * screen and the right-hand text opens the invoice history.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseFragmentGroupActivity;
import com.dalribex.template.fragment.InvoiceFragment;

/**
 * description:订单开发票界面
 */

public class InvoiceActivity extends BaseFragmentGroupActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView historyButton;
    FrameLayout contentFrame;

    @Override
    protected void initPrimaryFragment() {
        // The base class calls this when no fragment was restored, so the invoice fragment goes
        // into fl_content once.
        switchFragment(R.id.fl_content);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass(int tag) {
        // Every tag maps to InvoiceFragment, so this screen only ever shows that one fragment
        // type.
        return InvoiceFragment.class;
    }

    @Override
    protected Bundle getFragmentArgs(int tag) {
        // The fragment is created without arguments.
        return null;
    }

    @Override
    protected int getContainerId() {
        return R.id.fl_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_letter);
        setContentLayoutId(8);
        // The argument is unused. Views are looked up on the activity itself, so setContentView
        // must run first or findViewById returns null.
        bindView(null);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == historyButton) {
            startActivityClearTop(InvoiceHistoryActivity.class);
        }
    }

    public void bindView(View view) {
        contentFrame = (FrameLayout) findViewById(R.id.fl_content);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText(getString(R.string.text_user_invoice));
        historyButton = (TextView) findViewById(R.id.tv_title_right);
        historyButton.setText(R.string.make_out_invoice_history);
        historyButton.setOnClickListener(this);
    }
}
