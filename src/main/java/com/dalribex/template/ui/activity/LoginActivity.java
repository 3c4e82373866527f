/*
 * Runs a two-step sign-in over two request types. Moving on from the phone step stores the phone
 * number and sends a code request, and a successful reply swaps in the code layout and starts the
 * resend countdown. login() then sends the stored phone with either the code or the password.
 * onDataLoaded tells the two replies apart by request type and saves the session on success. Going
 * back clears both inputs and the countdown.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.LoginBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.LoginModel;
import com.dalribex.template.model.SendValidateCodeModel;
import com.dalribex.template.utils.CountDownHelper;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.LoginBaseView;
import com.dalribex.template.widget.LoginPhoneView;
import com.zalleria.library.manager.ActivityStack;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

/**
 * Sign-in (a new phone number is registered by signing in): the phone step (LoginPhoneView) asks
 * for the phone number and has an SMS code sent to it; the code step signs in with that code or
 * with the password. A long press on the logo opens the server address screen.
 */
public class LoginActivity extends BaseActivity implements DataCallback, LoginBaseView.OnLoginListener {

    /**
     * Request codes that come back as requestType in onDataLoaded, telling the code reply from the
     * sign-in reply.
     */
    private static final int REQUEST_SEND_CODE = 1;
    private static final int REQUEST_LOGIN = 2;
    /** Type of the SMS code sent for signing in. */
    private static final String CODE_TYPE_LOGIN = "1";

    private LoginPhoneView phoneView;
    private View codeLayout;
    private TextView phoneText;
    private TextView sendCodeText;
    private EditText codeEdit;
    private EditText passwordEdit;

    /**
     * Countdown on the resend text, held so it can be cancelled before a new one starts or when
     * the screen is destroyed.
     */
    private CountDownHelper countDown;
    /**
     * Phone number taken from the phone step; both the code request and the sign-in request read
     * it.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setContentLayoutId(View.GONE);
        // bindView is called directly with no view; it looks everything up from the activity's
        // content.
        bindView(null);
    }

    @Override
    public void bindView(View v) {
        findViewById(R.id.iv_login_logo).setOnLongClickListener(RegistLongClickListener.create(this));
        phoneView = (LoginPhoneView) findViewById(R.id.view_login_phone);
        phoneView.setOnLoginListener(this);
        codeLayout = findViewById(R.id.ll_login_code);
        phoneText = (TextView) findViewById(R.id.tv_login_phone);
        sendCodeText = (TextView) findViewById(R.id.tv_login_send_code);
        codeEdit = (EditText) findViewById(R.id.et_login_code);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        findViewById(R.id.tv_login_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
            }
        });
        findViewById(R.id.iv_login_code_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhoneStep();
            }
        });
    }

    @Override
    public void onLoginEvent(int event, int nextStep, int arg, Object data) {
        // Other events, and EVENT_NEXT toward any other step, are ignored.
        if (event == LoginBaseView.EVENT_CLOSE) {
            finish();
        } else if (event == LoginBaseView.EVENT_NEXT && nextStep == LoginBaseView.STEP_CODE) {
            phone = phoneView.getPhone();
            sendCode();
        }
    }

    /** Called by RegistLongClickListener: opens the server address screen. */
    public boolean onSetUrlLongClick(View view) {
        startActivity(new Intent(this, SetUrlActivity.class));
        return true;
    }

    /**
     * Used both for the first code from the phone step and for a resend from the code step, each
     * time with the stored phone.
     */
    private void sendCode() {
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("phone", phone);
        params.put("type", CODE_TYPE_LOGIN);
        params.put("isSend", "1");
        // The token is computed from the path and the params filled so far, so it is added after
        // every other field.
        params.put("token", RequestSigner.sign("/customer/sendValidateCode", params));
        new SendValidateCodeModel(this, params, REQUEST_SEND_CODE);
    }

    /** Signs in with the SMS code, or with the password when no code is typed. */
    private void login() {
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code) && TextUtils.isEmpty(password)) {
            showToast("请输入验证码或密码");
            return;
        }
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("userName", phone);
        // When both are typed, the code wins and the password is not sent; both are trimmed, so
        // input of only spaces counts as empty.
        if (!TextUtils.isEmpty(code)) {
            params.put("validateCode", code);
        } else {
            params.put("password", password);
        }
        params.put("token", RequestSigner.sign("/customer/login", params));
        new LoginModel(this, params, REQUEST_LOGIN);
    }

    @Override
    public void onDataLoaded(Object data, int requestType) {
        if (requestType == REQUEST_SEND_CODE) {
            StatusBean bean = (StatusBean) data;
            // A reply whose code is "10000" takes the success branch, and its date field is passed
            // on as the code to prefill.
            if ("10000".equals(bean.getCode())) {
                showCodeStep(bean.getDate());
            } else if (phoneView.getVisibility() == View.VISIBLE) {
                phoneView.showError(bean.getMessage());
            } else {
                showToast(bean.getMessage());
            }
        } else if (requestType == REQUEST_LOGIN) {
            LoginBean bean = (LoginBean) data;
            if ("10000".equals(bean.getCode())) {
                LoginBean.DataBean customer = bean.getData();
                // Saves the customer ID, token and user name to UserSession before the screen
                // finishes.
                UserSession.saveLogin(customer.getCustomerId(), customer.getToken(), customer.getUserName());
                showToast(bean.getMessage());
                // MainActivity2 is opened only when ActivityStack.isOnly(this) is true; otherwise
                // the screen just finishes.
                if (ActivityStack.getInstance().isOnly(this)) {
                    startActivity(new Intent(this, MainActivity2.class));
                }
                finish();
            } else {
                showToast(bean.getMessage());
            }
        }
    }

    /** The code step, with the code the server sent filled in when its reply carries it. */
    private void showCodeStep(String sentCode) {
        phoneView.setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
        phoneText.setText(phone);
        if (!TextUtils.isEmpty(sentCode)) {
            codeEdit.setText(sentCode);
        }
        // Cancelling first keeps two countdowns from writing to the same resend text, which would
        // otherwise happen when a resend succeeds.
        cancelCountDown();
        countDown = new CountDownHelper(sendCodeText).start();
    }

    private void showPhoneStep() {
        cancelCountDown();
        // Clearing both inputs keeps a code or password typed for one phone number from being sent
        // with another.
        codeEdit.setText("");
        passwordEdit.setText("");
        codeLayout.setVisibility(View.GONE);
        phoneView.setVisibility(View.VISIBLE);
    }

    private void cancelCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before teardown so it no longer runs against this screen's
        // resend text.
        cancelCountDown();
        super.onDestroy();
    }
}
