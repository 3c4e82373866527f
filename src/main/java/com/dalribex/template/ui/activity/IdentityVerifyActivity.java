/*
 * Shows the real-name verification form, with a name field, an ID card number field, two upload
 * links and a submit button. onCreate inflates the layout, and initViews finds the views and
 * registers this activity as the click listener for the three clickable ones.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.zalleria.library.view.ClearableEditText;

/**
 * @desc 实名认证
 */
public class IdentityVerifyActivity extends BaseActivity implements View.OnClickListener {

    private ClearableEditText nameEditText;
    private ClearableEditText idCardNumberEditText;
    private TextView driverLicenseView;
    private TextView idCardPhotoView;
    private MaterialRippleLayout submitRipple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verify);
        initViews();
    }

    /**
     * Must run after setContentView, since each lookup searches the inflated layout.
     */
    private void initViews() {
        nameEditText = (ClearableEditText) findViewById(R.id.et_identity_verify_name);
        idCardNumberEditText = (ClearableEditText) findViewById(R.id.et_identity_verify_idcardnumber);
        driverLicenseView = (TextView) findViewById(R.id.tv_identity_verify_uploaddrivinglicence);
        driverLicenseView.setOnClickListener(this);
        idCardPhotoView = (TextView) findViewById(R.id.tv_identity_verify_uploadidcard);
        idCardPhotoView.setOnClickListener(this);
        submitRipple = (MaterialRippleLayout) findViewById(R.id.ripple_identity_verify_submit);
        submitRipple.setOnClickListener(this);
    }


    /**
     * The single handler shared by both upload links and the submit button; v.getId() is what
     * tells them apart.
     */
    @Override
    public void onClick(View v) {

    }
}
