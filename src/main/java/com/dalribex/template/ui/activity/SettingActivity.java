/*
 * Routes each settings row to its screen through one click handler keyed by view ID. The sign-out
 * button shows only while a customer is signed in. The signed-in test runs again on each resume
 * and on the password row, so a sign-in made from here shows on return.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.config.UserSession;

/**
 * Settings: change the password, the user guide, the fee rules, the customer agreement, and
 * signing out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setContentLayoutId(View.GONE);
        bindView(null);
    }

    @Override
    public void bindView(View v) {
        ((TextView) findViewById(R.id.tv_title_top)).setText("设置");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_setting_password).setOnClickListener(this);
        findViewById(R.id.tv_setting_guide).setOnClickListener(this);
        findViewById(R.id.tv_setting_fee).setOnClickListener(this);
        findViewById(R.id.tv_setting_agreement).setOnClickListener(this);
        logoutButton = findViewById(R.id.btn_setting_logout);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate, so signing in from the password row shows the
        // button on return.
        logoutButton.setVisibility(isSignedIn() ? View.VISIBLE : View.GONE);
    }

    private boolean isSignedIn() {
        // A customer ID of "-1" counts as signed out; any other value, null included, counts as
        // signed in.
        return !"-1".equals(UserSession.getCustomerId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_setting_password) {
            // When signed in, the row changes the password; when signed out, it opens sign-in
            // instead.
            startActivity(new Intent(this, isSignedIn() ? UpdatePassWordActivity.class : LoginActivity.class));
        } else if (id == R.id.tv_setting_guide) {
            startActivity(new Intent(this, UserGuideActivity.class));
        } else if (id == R.id.tv_setting_fee) {
            FeeInfoActivity.start(this);
        } else if (id == R.id.tv_setting_agreement) {
            startActivity(new Intent(this, AgreeMentActivity.class));
        } else if (id == R.id.btn_setting_logout) {
            // The session is cleared before the screen finishes; views with other IDs fall through
            // every branch and do nothing.
            UserSession.clearUserInfo();
            showToast("已退出登录");
            finish();
        }
    }
}
