/*
 * Hosts a single ChargeFragment through the fragment group base class. onCreate sets the layout
 * and title bar, and the base class then asks the overrides below which fragment to show and
 * where. initPrimaryFragment picks index 0, getFragmentClass and getFragmentArgs answer for that
 * index, and getContainerId names the frame that holds the fragment. The back icon finishes the
 * screen.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseFragmentGroupActivity;
import com.dalribex.template.fragment.ChargeFragment;

/**
 * 账单明细: the customer's account records (ChargeFragment); a record opens ChargeDetail2Activity.
 */
public class ChargeDetailActivity extends BaseFragmentGroupActivity implements View.OnClickListener {

    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        setContentLayoutId(8);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_top)).setText("账单明细");
    }

    @Override
    protected void initPrimaryFragment() {
        switchFragment(0);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass(int index) {
        // The index is ignored, so every index yields ChargeFragment.
        return ChargeFragment.class;
    }

    @Override
    protected Bundle getFragmentArgs(int index) {
        return null;
    }

    @Override
    protected int getContainerId() {
        return R.id.fl_content;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered here, and the identity check keeps any other view from
        // closing the screen.
        if (v == backButton) {
            finish();
        }
    }
}
