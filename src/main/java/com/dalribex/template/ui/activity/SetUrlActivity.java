/*
 * Fills the field with the current base URL and, on save, stores the trimmed text through
 * MyApplication and closes.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;

import commonlibrary.listener.ApiConfig;

/**
 * Shows the server address that requests go to, and saves a new one.
 */
public class SetUrlActivity extends BaseActivity {

    private EditText urlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_url);
        setContentLayoutId(View.GONE);
        // bindView is called directly with no view; it finds everything from the activity's
        // content.
        bindView(null);
    }

    @Override
    public void bindView(View v) {
        ((TextView) findViewById(R.id.tv_title_top)).setText("服务器地址");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        urlEdit = (EditText) findViewById(R.id.et_set_url);
        // Starts from ApiConfig.baseUrl, so saving without edits writes the same address back.
        urlEdit.setText(ApiConfig.baseUrl);
        findViewById(R.id.btn_set_url_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUrl();
            }
        });
    }

    private void saveUrl() {
        String url = urlEdit.getText().toString().trim();
        // Text of only spaces trims to empty and is refused with a toast; the screen stays open
        // and nothing is saved.
        if (TextUtils.isEmpty(url)) {
            showToast("请输入服务器地址");
            return;
        }
        MyApplication.saveBaseUrl(this, url);
        showToast("已保存");
        finish();
    }
}
