/*
 * Lets a signed-in user change the login password. The confirm button runs savePassword.
 * savePassword calls validateInput, which reads, trims and checks the three password fields into
 * the shared string fields. It then builds a request with the session phone, both passwords and a
 * signed token, and sends it through UpdatePassWorldModel. The reply reaches onDataLoaded tagged
 * with the confirm button's view id. On a success code, every tracked activity is closed, the
 * session is cleared and the login screen opens.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.model.UpdatePassWorldModel;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.dalribex.template.widget.PwdVisibleLayout;
import com.zalleria.library.manager.ActivityStack;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

/**
 * 修改密码
 */

public class UpdatePassWordActivity extends BaseActivity implements DataCallback {

    MaterialRippleLayout confirmRipple;

    private ImageView backView;

    PwdVisibleLayout oldPwdLayout;

    PwdVisibleLayout newPwdLayout;

    PwdVisibleLayout confirmPwdLayout;

    /**
     * Filled by validateInput on each attempt and read by savePassword right after, so they hold
     * the current text only once validation has run.
     */
    private String oldPassword, newPassword, confirmPassword;

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_update_password);
        bindView(null);
        setContentLayoutId(8);
    }

    @Override
    public void bindView(View view) {
        backView = (ImageView) findViewById(AppResources.IdRes.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(AppResources.IdRes.tv_title_top);
        titleView.setText("修改登录密码");
        confirmRipple = (MaterialRippleLayout) findViewById(AppResources.IdRes.ripple_findpwd_confrim);
        oldPwdLayout = (PwdVisibleLayout)findViewById(AppResources.IdRes.et_ond_pas);
        newPwdLayout = (PwdVisibleLayout)findViewById(AppResources.IdRes.et_new_pas);
        confirmPwdLayout = (PwdVisibleLayout)findViewById(AppResources.IdRes.et_update_pas_again);

        confirmRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePassword();
            }
        });

    }

        //保存密码
        public void savePassword() {
            // Nothing is sent when validation fails; validateInput has already shown the reason as
            // a toast.
            if (validateInput()) {
                RequestMap map = new RequestMap();
                map.setShowNetDialog(this);
                map.put("userName", UserSession.getPhone());
                map.put("password", oldPassword.trim());
                map.put("newPassword", newPassword.trim());
                // The token is put last, so the map handed to the signer already holds userName,
                // password and newPassword.
                map.put("token", RequestSigner.sign("/customer/modifyPassword", map));
                // The view id doubles as the request tag, and onDataLoaded only handles replies
                // carrying this same tag.
                new UpdatePassWorldModel(this, map, AppResources.IdRes.ripple_findpwd_confrim);
            }


        }

    /**
     * 输入验证
     *
     * @return true验证通过 | false 未通过
     */
    private boolean validateInput() {
        // Values are trimmed before checking, so a field holding only spaces counts as empty and
        // gets the same prompt as a blank one.
        oldPassword = oldPwdLayout.getPwd().trim();
        newPassword = newPwdLayout.getPwd().trim();
        confirmPassword = confirmPwdLayout.getPwd().trim();
        // Checks run old, new, confirm in that order and stop at the first failure with a single
        // toast; e.g. a blank old field shows the login-password prompt even when the other two
        // are also wrong.
        if (!TextUtils.isEmpty(oldPassword)) {
            if (CommonUtils.isValidPassword(oldPassword)) {
                if (!TextUtils.isEmpty(newPassword)) {
                    if (CommonUtils.isValidPassword(newPassword)) {
                        // The confirm value is never passed to isValidPassword itself; being
                        // non-empty and equal to newPassword, which already passed, is enough.
                        if (!TextUtils.isEmpty(confirmPassword)) {
                            if (confirmPassword.equals(newPassword)) {
                                return true;
                            } else {
                                showToast("两次输入的密码不一致");
                            }
                        } else {
                            showToast("请再次输入新密码");
                        }
                    } else {
                        showToast("密码长度为6-8位");
                    }
                } else {
                    showToast("请输入新密码");
                }
            } else {
                showToast("密码长度为6-8位");
            }
        } else {
            showToast("请输入登录密码");
        }

        return false;
    }



    @Override
    public void onDataLoaded(Object data, int tag) {
        // Replies carrying any other tag are ignored.
        if (tag == AppResources.IdRes.ripple_findpwd_confrim) {
            StatusBean getSmsDataBean = (StatusBean) data;
            if (getSmsDataBean != null) {
                // Only the code "10000" acts; any other code, or a null bean, leaves the screen
                // open with no message.
                if (getSmsDataBean.getCode().equals("10000")) {
                    showToast("修改密码成功");
                    // Tracked activities are closed and stored user info cleared before the login
                    // screen starts, so no screen from the old session stays behind it.
                    ActivityStack.getInstance().finishAllActivities();
                    UserSession.clearUserInfo();
                    Intent i = new Intent(this, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }

            }
        }


    }

}
