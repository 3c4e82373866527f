/*
 * Shows an insurance page whose one action is calling the customer hotline: tapping the hotline
 * row opens a confirmation dialog, and confirming launches the phone dialer. The row label uses
 * UserSession.getCustomerHotline(), while the dialog message and the dialed number both come from
 * UserSession.getConfigValue("customerHotline").
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.config.UserSession;
import com.zalleria.library.dialog.ConfirmDialog;

public class BaoXianActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout hotlineLayout;
    private TextView hotlineText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxian);
        setContentLayoutId(8);
        // bindView gets null; the argument is only forwarded to super.bindView, and every view is
        // found on this activity's own layout.
        bindView(null);

    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        backButton = (ImageView) findViewById(R.id.iv_back);
        hotlineLayout = (LinearLayout) findViewById(R.id.ll_baoxian_kefu);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoXianActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText(getString(R.string.text_baoxian));
        hotlineText = (TextView) findViewById(R.id.tv_call);
        hotlineText.setText("客服热线："+ UserSession.getCustomerHotline());
        hotlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmHotlineCall();

            }
        });
    }

    @Override
    public void registerNetReceiver() {
        super.registerNetReceiver();
    }

    // 弹出拨打客服热线确认框
    private void confirmHotlineCall() {
        ConfirmDialog dialog = new ConfirmDialog(BaoXianActivity.this);
        dialog.setMessage("拨打客服热线 : " + UserSession.getConfigValue("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                callHotline();
            }
        });
        dialog.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call; if
     * startActivity throws, for instance when no app handles the intent, a toast asks the user to
     * dial by hand.
     */
    void callHotline() {
        try {
            startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + UserSession
                    .getConfigValue("customerHotline"))
            ));
        } catch (Exception ex) {
            showToast("请手动拨打客服电话！");
        }
    }
}
