/*
 * Base activity that joins the event bus and a connectivity receiver when created, and undoes both
 * when destroyed. Destroying also cancels queued requests tagged with it and removes it from
 * ActivityStack. Models posted on the bus are logged in debug builds and handed to RequestManager.
 * Every response event dismisses any open dialog, and a parsed result is then passed to
 * HandlerRequestErr. The class also supplies toasts, hides the keyboard on taps outside a focused
 * EditText, keeps one reusable progress dialog and one loading dialog, and colours the status bar.
 */
package com.zalleria.library.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalleria.library.AppConfig;
import com.zalleria.library.ResourceIds;
import com.zalleria.library.bean.ResultBean;
import com.zalleria.library.manager.ActivityStack;
import com.zalleria.library.util.StatusBarUtils;
import com.zalleria.library.dialog.CustomProgressDialog;
import com.zalleria.library.dialog.LoadingDialog;
import com.zalleria.library.tools.HandlerRequestErr;

import commonlibrary.callback.ResponseParser;
import commonlibrary.callback.ResponseEvent;
import commonlibrary.event.EventBus;
import commonlibrary.listener.RequestInfo;
import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.VolleyLog;

public abstract class SPIBaseActivity extends AppCompatActivity {

    /**
     * Non-null only while registered; unregisterNetReceiver clears it, so a second unregister call
     * does nothing.
     */
    private MyNetReceiver netReceiver;
    private View registerNoNetworkView;
    /**
     * Created on first use and kept for reuse. dismissDialogs clears it only if it was showing.
     */
    private CustomProgressDialog progressDialog;
    private LoadingDialog loadingDialog;
    private String logTag = SPIBaseActivity.class.getSimpleName();
    private boolean hideKeyboardOnTouch = true;
    protected Resources resources;

    public SPIBaseActivity() {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister call in onDestroy; onEvent and onEventMainThread
        // below are the handlers that receive bus events.
        EventBus.getDefault().register(this);
        registerNetReceiver();
    }

    private void registerNetReceiver() {
        Log.i(logTag, "register receiver android.net.conn.CONNECTIVITY_CHANGE");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.setPriority(300000);
        netReceiver = new MyNetReceiver();
        registerReceiver(netReceiver, filter);
    }

    private void unregisterNetReceiver() {
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    public void setRegisterNoNetWorkView(View view) {
        registerNoNetworkView = view;
    }

    protected void onDestroy() {
        // Asks the request queue to cancel requests tagged with this activity before the activity
        // goes away.
        RequestManager.getInstance().getRequestQueue().cancelAll(this);

        EventBus.getDefault().unregister(this);

        unregisterNetReceiver();

        super.onDestroy();

        ActivityStack.getInstance();
        ActivityStack.removeActivity(this);
    }

    /**
     * In debug builds the model's request is built once just for logging, and only RequestMap
     * params are printed; any other type logs "null". The model then goes to RequestManager
     * whether or not debug is on. A null model is only logged.
     */
    public void handleModel(AbstractModel model) {

        if (model != null) {
            if (AppConfig.debug) {
                RequestInfo requestInfo = model.buildRequest();
                if (requestInfo != null) {
                    Object param = requestInfo.getParams();
                    String reqParam = null;
                    if (param != null) {
                        if (param instanceof RequestMap) {
                            try {
                                reqParam = ((RequestMap) param).getUrlParams().toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.d("bj_url", "  >> [" + requestInfo.getMethod() + "] " + requestInfo.getUrl() + " " + reqParam);
                }
            }
            RequestManager.getInstance().setModel(model);
        } else {
            VolleyLog.d(logTag, "model is null");
        }
    }

    public void onEvent(AbstractModel model) {
        handleModel(model);
    }

    public void onEventMainThread(ResponseEvent response) {
        handleEvent(response);
    }

    /**
     * Dialogs are dismissed for every response. Only a ResponseParser with a non-null ResultBean
     * reaches error handling.
     */
    public void handleEvent(ResponseEvent response) {
        dismissDialogs();
        if (response instanceof ResponseParser) {
            ResponseParser responseParser = (ResponseParser) response;
            ResultBean resultBean = responseParser.getResultBean();
            if (resultBean != null) {
                handleResultError(resultBean);
            }
        }

    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");

        // No active network counts as unavailable instead of failing.
        return connectivity.getActiveNetworkInfo() != null ? connectivity.getActiveNetworkInfo().isAvailable() : false;
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onPause() {
        if (isFinishing()) {

        }
        super.onPause();
    }

    public void showToast(String msg) {
        // A null message is logged as "null" but shows no toast; an empty one is also skipped.
        Log.i("TAG", String.valueOf(msg));
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(SPIBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastResource(int resourcesMessage) {
        String resourceMessage = getResources().getString(resourcesMessage);
        Log.i("TAG", resourceMessage);
        Toast.makeText(SPIBaseActivity.this, resourceMessage, Toast.LENGTH_SHORT).show();
    }

    public boolean isInvalidString(String msg) {
        // Matching is case-insensitive, so "NULL" is invalid but " " is not.
        if (msg == null || "".equals(msg) || "null".equalsIgnoreCase(msg)) {
            return true;
        }
        return false;
    }

    public String getEditTextValue(EditText edit) {
        return edit.getText().toString();
    }

    public void startActivityClearTop(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public boolean handleResultError(ResultBean baseBean) {
        return HandlerRequestErr.handlerRequestErr(this, baseBean);
    }

    public void setHideKeyboardOnTouch(boolean hideOnTouch) {
        hideKeyboardOnTouch = hideOnTouch;
    }

    /**
     * Acts only on ACTION_UP, and the event is always passed on, so hiding the keyboard never
     * consumes the touch.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (hideKeyboardOnTouch && isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares window coordinates with strict bounds. For an EditText at left 100 and width 200,
     * x=150 counts as inside, while x=300, right on the edge, counts as outside and hides the
     * keyboard.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};

            v.getLocationInWindow(leftTop);

            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The cancelable flag and message are applied only when the dialog is first created; later
     * calls reuse it and ignore the cancelable argument. It is shown only when ctx is an Activity
     * that is not finishing, and the window is resized after show(). Exceptions are caught and
     * only printed.
     */
    public void showProgressDialog(Context ctx, boolean cancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(ctx, ResourceIds.StyleIds.iphone_progress_dialog);
                if (cancelable) {
                    progressDialog.setCancelable(true);
                } else {
                    progressDialog.setCancelable(false);
                }
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("\u6b63\u5728\u83b7\u5f97\u6570\u636e...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onProgressCancel();
                    }
                });
                if (ctx instanceof android.app.Activity && !((android.app.Activity) ctx).isFinishing()) {
                    progressDialog.show();
                    adjustDialogWindow(progressDialog);
                }

            } else {
                if (ctx instanceof android.app.Activity && !((android.app.Activity) ctx).isFinishing()) {
                    progressDialog.show();
                    adjustDialogWindow(progressDialog);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the dialog window to the full display, centres it and applies the dialog animation
     * style.
     */
    public void adjustDialogWindow(CustomProgressDialog customProgressDialog) {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = customProgressDialog.getWindow().getAttributes();
        layoutParams.height = display.getHeight();
        layoutParams.width = display.getWidth();
        Window customProgressDialogWindow = customProgressDialog.getWindow();
        customProgressDialogWindow.setGravity(Gravity.CENTER);
        customProgressDialogWindow.setWindowAnimations(ResourceIds.StyleIds.dialog_style);
        customProgressDialogWindow.setAttributes(layoutParams);
    }

    /**
     * Same as the two-argument version, except an empty msg falls back to the default text; msg
     * also takes effect only when the dialog is created.
     */
    public void showProgressDialog(Context ctx, boolean cancelable, final String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(ctx, ResourceIds.StyleIds.iphone_progress_dialog);
                if (cancelable) {
                    progressDialog.setCancelable(true);
                } else {
                    progressDialog.setCancelable(false);
                }
                progressDialog.setCanceledOnTouchOutside(false);
                if (TextUtils.isEmpty(msg)) {
                    progressDialog.setMessage("\u6b63\u5728\u83b7\u5f97\u6570\u636e...");
                } else {
                    progressDialog.setMessage(msg);
                }
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onProgressCancel();
                    }
                });
                if (ctx instanceof android.app.Activity && !((android.app.Activity) ctx).isFinishing()) {
                    progressDialog.show();
                    adjustDialogWindow(progressDialog);
                }

            } else {
                if (ctx instanceof android.app.Activity && !((android.app.Activity) ctx).isFinishing()) {
                    progressDialog.show();
                    adjustDialogWindow(progressDialog);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * msg is passed only to the constructor, so a reused loading dialog keeps its first message.
     */
    public void showLoadingDialog(Context ctx, boolean cancelable, String msg) {
        try {
            if (loadingDialog == null) {

                loadingDialog = new LoadingDialog(ctx, ResourceIds.StyleIds.iphone_progress_dialog, msg);

                if (cancelable) {
                    loadingDialog.setCancelable(true);
                } else {
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.setCanceledOnTouchOutside(false);

                loadingDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onProgressCancel();
                    }
                });
                if (ctx instanceof android.app.Activity && !((android.app.Activity) ctx).isFinishing()) {
                    loadingDialog.show();
                }

            } else {
                if (ctx instanceof android.app.Activity && !((android.app.Activity) ctx).isFinishing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook run when the user cancels any of these dialogs, or when dismissDialogs cancels the
     * progress dialog.
     */
    public void onProgressCancel() {
    }

    /**
     * A dialog that is not showing is kept for reuse. The progress dialog is cancelled, which runs
     * its cancel listener and onProgressCancel; the loading dialog is only dismissed, so its
     * listener does not run. Errors while closing are ignored.
     */
    public void dismissDialogs() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Inner class so it can reach the activity's dialogs; when connectivity changes and no network
     * is available, any open dialog is closed.
     */
    public class MyNetReceiver extends BroadcastReceiver {
        public MyNetReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                boolean isNetworkAvailable = SPIBaseActivity.isNetworkAvailable(context);
                if (!isNetworkAvailable) {
                    dismissDialogs();
                }
            }
        }
    }

    // Colours the status bar according to the type reported by StatusBarUtils.
    protected void initStatusBar() {
        // Applies only above JELLY_BEAN_MR2. Types 1 to 3 get a white bar and have that same type
        // applied; any other value gets black with no type applied.
        int barStyle = StatusBarUtils.getStatusBarType(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (barStyle == 1) {
                StatusBarUtils.setStatusBarColor(this, ResourceIds.ColorIds.white);
                StatusBarUtils.applyStatusBarType(this, 1);
            } else if (barStyle == 2) {
                StatusBarUtils.setStatusBarColor(this, ResourceIds.ColorIds.white);
                StatusBarUtils.applyStatusBarType(this, 2);
            } else if (barStyle == 3) {
                StatusBarUtils.setStatusBarColor(this, ResourceIds.ColorIds.white);
                StatusBarUtils.applyStatusBarType(this, 3);
            } else {
                StatusBarUtils.setStatusBarColor(this, ResourceIds.ColorIds.black);
            }
        }
    }

}
