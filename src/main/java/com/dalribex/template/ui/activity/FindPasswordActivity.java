/*
 * Lets a user reset a forgotten password using a code sent to their phone. The send link checks
 * the phone number, builds a signed request and starts a SendValidateCodeModel. The submit button
 * checks the phone, the code and two matching passwords, then starts a FindlPasswordCodeNubModel.
 * onDataLoaded tells the two replies apart by the same view ids given to the models. checkPhone
 * stores the trimmed number in phoneNumber, which both request builders read right after it, so it
 * must run before either request is built.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.model.FindlPasswordCodeNubModel;
import com.dalribex.template.model.SendValidateCodeModel;
import com.dalribex.template.utils.CountDownHelper;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtils;
import com.dalribex.template.widget.MaterialRippleLayout;
import com.zalleria.library.utils.StringUtils;
import com.zalleria.library.view.ClearableEditText;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

/**
 * 找回密码界面Activity
 */
public class FindPasswordActivity extends BaseActivity implements DataCallback {

    ClearableEditText phoneEditText;
    TextView sendMailText;
    ClearableEditText codeEditText;
    ClearableEditText newPasswordEditText;
    ClearableEditText confirmPasswordEditText;
    MaterialRippleLayout submitRipple;

    private ImageView backView;
    private TextView titleView;

    /**
     * Countdown on the send link, started after a successful code reply; kept so onDestroy can
     * cancel it.
     */
    private CountDownHelper loadingDialog;
    /**
     * Written by checkPhone and read right after a successful check, so it always holds the number
     * that passed validation.
     */
    private String phoneNumber;

    /**
     * Runs from onCreate after setContentView, with a null argument that is never used. It links
     * the submit button to resetPassword, the send link to sendVerifyCode and the back arrow to
     * finish.
     */
    @Override
    public void bindView(View v) {
        phoneEditText = (ClearableEditText) findViewById(R.id.et_findpwd_phone);
        sendMailText = (TextView) findViewById(R.id.tv_findpwd_sendmail);
        codeEditText = (ClearableEditText) findViewById(R.id.et_findpwd_inputcode);
        confirmPasswordEditText = (ClearableEditText) findViewById(R.id.et_findpwd_confrimpwd);
        newPasswordEditText = (ClearableEditText) findViewById(R.id.et_findpwd_inputpwd);
        submitRipple = (MaterialRippleLayout) findViewById(R.id.ripple_findpwd_confrim);
        submitRipple.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
        sendMailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();

            }
        });
        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText("忘记密码");
    }

    /*
     * 忘记密码重设密码
     */
    public void resetPassword() {
        // checkPhone also refreshes phoneNumber, which is sent below as userName.
        if (checkPhone()) {
            String codeNum = codeEditText.getText().toString();
            if (TextUtils.isEmpty(codeNum)) {
                showToast("您还没有输入验证码");
                return;
            }
            String password = newPasswordEditText.getText().toString();
            String surepassword = confirmPasswordEditText.getText().toString();
            // The checks run in order and the first failure shows a single toast and sends
            // nothing; for example "abc" and "abd" get past the empty checks and stop at the
            // mismatch toast.
            if (TextUtils.isEmpty(password)) {
                showToast("请输入新密码");
            } else if (TextUtils.isEmpty(surepassword)) {
                showToast("请确认新密码");
            } else if (!(password.equals(surepassword))) {
                showToast("两次密码不一致");
            } else {
                RequestMap params = new RequestMap();
                params.setShowNetDialog(this);

                params.put("userName", phoneNumber);
                params.put("zipCode", codeNum);
                params.put("newPassword", password);
                // sign is passed the map only after the other three fields are in it, so any new
                // field should be put before this line.
                params.put("token", RequestSigner.sign("/customer/findVerifyPassword", params));
                // R.id.ripple_findpwd_confrim is the key onDataLoaded uses to route this reply.
                new FindlPasswordCodeNubModel(this, params, R.id.ripple_findpwd_confrim);
            }

        }
    }

    /*
     * 发送验证码
     */
    public void sendVerifyCode() {
        if (checkPhone()) {
            RequestMap params = new RequestMap();
            params.put("phone", phoneNumber);
            params.put("type", "2");
            params.put("isSend", "1");
            params.put("token", RequestSigner.sign("/customer/sendValidateCode", params));
            // R.id.tv_findpwd_sendmail is the routing key checked first in onDataLoaded.
            new SendValidateCodeModel(this, params, R.id.tv_findpwd_sendmail);

        }
    }

    /*
     * 检查手机号码是否正确
     */
    private boolean checkPhone() {
        // Trimming means spaces around an otherwise valid number do not fail the check. Testing
        // for empty before format gives a blank field its own message.
        phoneNumber = phoneEditText.getText().toString().trim();
        if (StringUtils.isEmpty(phoneNumber)) {
            showToast("请输入手机号");
            return false;
        }

        if (!CommonUtils.isMobileNumber(phoneNumber)) {
            showToast("请输入正确的手机号");
            return false;
        }

        return true;
    }

    @Override
    public void onDataLoaded(Object obj, int resouceId) {
        // A code carried in the reply's date field is filled into the code box. The countdown
        // starts only when the reply code is "10000".
        if (resouceId == R.id.tv_findpwd_sendmail) {
            StatusBean statusBean = (StatusBean) obj;
            String verifyCode = statusBean.getDate();
            if (!TextUtils.isEmpty(verifyCode)) {
                codeEditText.setText(verifyCode);
            }
            if (statusBean.getCode().equals("10000"))
                loadingDialog = new CountDownHelper(sendMailText).start();
        } else if (resouceId == R.id.ripple_findpwd_confrim) {
            StatusBean statusBean = (StatusBean) obj;
            if (statusBean != null) {
                String code = statusBean.getCode();
                ToastUtils.show(this, statusBean.getMessage());
                // Calling equals on the literal handles a null code. The server message is toasted
                // in every case, and only on success does the user return to login with this
                // screen finished.
                if ("10000".equals(code)) {
                    startActivityClearTop(LoginActivity.class);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the running countdown and drops the reference when the activity goes away.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        setContentLayoutId(8);
        // Runs after setContentView because bindView looks up views in that layout.
        bindView(null);
    }

}
