/*
 * Splash screen that runs startup in stages: permissions, a version check, an optional update
 * prompt, then the advert fetch, ending at either the advert screen or the main screen. onCreate
 * asks for permissions, and either outcome calls checkVersion, which arms a ten-second timeoutTask
 * and sends the version request. Results arrive through onDataLoaded or onRequestError, and the
 * request type tells the version response from the advert response. On the paths that continue
 * past the version stage, splashTimerDone is set and messageDone is sent to splashHandler, which
 * then calls requestAdverts. The flags timedOut, updateRequired and adLoaded are shared between
 * the callbacks and timeoutTask, so a response arriving after the timeout or after onDestroy does
 * not navigate again.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.bean.GetVersionBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.AdveriseModel;
import com.dalribex.template.model.GetVersionModel;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ScreenUtils;
import com.dalribex.template.widget.InvoiceSelectorDialog;
import com.permission.PermissionCallback;
import com.permission.PermissionManager;
import com.zalleria.library.ServiceConstants;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.util.CommonUtils;
import com.zalleria.library.utils.JsonUtils;
import com.zalleria.library.dialog.ConfirmDialog;

import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ErrorListener;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends BaseActivity implements
        InvoiceSelectorDialog.SelectListener, ServiceConstants, ErrorListener,
        DataCallback {

    /**
     * What-code that splashHandler acts on; it is sent by each path that lets startup go on to the
     * advert request.
     */
    private final int messageDone = 1;
    private final int messageNext = 2;

    /**
     * Set when the server reports a newer version; it stops timeoutTask from jumping to the main
     * screen while the update dialog is up.
     */
    boolean updateRequired = false;
    /**
     * Set as soon as an advert response arrives, so timeoutTask no longer navigates.
     */
    boolean adLoaded = false;
    boolean versionLoaded = false;
    /**
     * Delay in milliseconds (10000 = 10 s) between checkVersion and the run of timeoutTask.
     */
    private int timeoutMillis = 10000;
    /**
     * Once true, onDataLoaded ignores every later response; set by timeoutTask and by onDestroy.
     */
    private boolean timedOut = false;
    private boolean versionHandled;
    /**
     * Starts true. It is cleared by onGranted or by onResume, and set again after the network
     * dialog opens system settings.
     */
    private boolean permissionsPending =true;
    /**
     * Must be true for messageDone to trigger requestAdverts.
     */
    private boolean splashTimerDone;

    /**
     * Request type passed to GetVersionModel and compared in onDataLoaded and onRequestError to
     * recognise the version response; the advert request uses the layout id activity_start
     * instead.
     */
    private final int versionRequestCode =1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above, the status and navigation bars are made translucent so the splash
        // layout draws under them.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentViewDirect(AppResources.LayoutRes.activity_loading,false);

        // Both callbacks go on to checkVersion, so a denial only adds a warning toast; the device
        // id check in checkVersion then decides whether startup can go on.
        PermissionManager.getInstance().requestPermissions(this, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.CAMERA},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        permissionsPending = false;
                        checkVersion();
                    }

                    @Override
                    public void onDenied(String permission) {
                        showToast("拒绝权限可能导致部分功能无法使用");
                        checkVersion();
                    }
                });

        // Screen size is stored in static fields on MyApplication so other screens can read it.
        MyApplication.screenWidth = ScreenUtils.getScreenWidth(this);
        MyApplication.screenHeight = ScreenUtils.getScreenHeight(this);

    }


    /**
     * Sends the advert list request, signed over its path and parameters. Its response comes back
     * to onDataLoaded with request type activity_start, and timeoutTask cancels queued requests
     * tagged with that same value.
     */
    private void requestAdverts() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkError(this);
        } else {
            RequestMap params = new RequestMap();
            params.put("imagesType", "1");
            params.put("token", RequestSigner.sign("/advertisement/advertisementList", params));
            new AdveriseModel(this, params, AppResources.LayoutRes.activity_start);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionManager so it can settle the request made in
        // onCreate.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(permissionsPending) {
            permissionsPending = false;
        }
    }




    /**
     * Sets splashTimerDone and posts messageDone from a background thread; splashHandler was
     * created on the main thread, so handleMessage still runs there. Used when the version request
     * fails or returns a non-success code.
     */
    private void scheduleSplashEnd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                splashTimerDone = true;
                splashHandler.sendEmptyMessage(messageDone);
            }
        }).start();
    }


    /**
     * Arms timeoutTask first, then checks the prerequisites before sending the version request. An
     * empty device id cancels the timeout and shows a dialog that closes the activity; with no
     * network, the network dialog appears while the timeout stays armed.
     */
    private void checkVersion() {
        AppLog.debug("xassadadaa","getVersion");
        splashHandler.postDelayed(timeoutTask, timeoutMillis);
        String hardVersion = CommonUtils.getDeviceId(this);
        if (TextUtils.isEmpty(hardVersion)) {
            splashHandler.removeCallbacks(timeoutTask);
            showFatalDialog("获取设备信息失败，请检查相应权限是否开启后重试");
        } else  if (!NetworkUtils.isNetworkAvailable(this)){
            showNetworkError(this);
        }else {
            RequestMap params = new RequestMap();
            params.put("clientType", "1");
            // The token is a signature over the endpoint path and the parameters already in the
            // map, so it is added after clientType.
            params.put("token", RequestSigner.sign("/version/channelClient", params));
            new GetVersionModel(this, params, versionRequestCode);
        }
    }


    /**
     * Single-button dialog that back cannot dismiss; confirming finishes the activity and ends
     * startup.
     */
    private void showFatalDialog(String error) {
        ConfirmDialog dialog = new ConfirmDialog(this, "", error,
                "确定", "",
                new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                },
                null);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Offers to open system settings when the network is down. Backing out of the dialog finishes
     * the activity, while touching outside does not dismiss it.
     */
    public void showNetworkError(final Context context) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(context, null, "您的网络出现异常，是否进行网络设置", "确定", "重试",
                    new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                Intent intent;
                                // Above API level 10 the general settings screen opens; older
                                // releases go straight to the wireless settings component.
                                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                                    intent = new Intent(Settings.ACTION_SETTINGS);
                                } else {
                                    intent = new Intent();
                                    ComponentName component = new ComponentName(
                                            "com.android.settings",
                                            "com.android.settings.WirelessSettings");
                                    intent.setComponent(component);
                                }
                                context.startActivity(intent);
                                // Records the trip to settings; onResume clears the flag on
                                // return.
                                permissionsPending=true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Decides whether an update is needed by comparing the server versionCode with the installed
     * one. With installed 5 and server "6", the timeout is cancelled and the update dialog opens,
     * while "5" or lower continues to the adverts. A null bean sends messageDone and also shows
     * the closing error dialog; any exception in the comparison shows only the dialog.
     */
    private void handleVersion(GetVersionBean bean) {
        if (bean == null) {
            versionHandled = true;
            splashTimerDone = true;
            splashHandler.sendEmptyMessage(messageDone);
            showVersionError("系统繁忙，请稍候再试");
        } else {
            try {
                int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                int newVersion = Integer.parseInt(bean.getData().getVersionCode());
                if (newVersion > currentVersion) {
                    updateRequired = true;
                    splashHandler.removeCallbacks(timeoutTask);
                    showUpdateDialog(bean);
                } else {
                    versionHandled = true;
                    splashTimerDone = true;
                    splashHandler.sendEmptyMessage(messageDone);
                }
            } catch (Throwable e) {
                showVersionError("系统繁忙，请稍候再试");
            }
        }
    }

    /**
     * An empty message is replaced with the default text before the closing dialog is shown.
     */
    private void showVersionError(String error) {
        if (TextUtils.isEmpty(error)) {
            error = "获取更新信息失败，请检查网络后重试";
        }
        showFatalDialog(error);
    }


    /**
     * Builds the update prompt from the version name, the optional instruction text and a question
     * that depends on Wi-Fi. For a forced update (isForced "1") the negative button is labelled
     * differently and finishes the activity; otherwise it continues to the adverts. The positive
     * button opens InvoiceSelectorDialog, whose answer comes back through onSelectResult.
     */
    private void showUpdateDialog(final GetVersionBean bean) {
        final boolean isForced = bean.getData().getIsForced().equals("1");
        String verionCode = "版本号：" + bean.getData().getVersionName();
        String updateContent = null;
        if (!TextUtils.isEmpty(bean.getData().getInstruction())) {
            updateContent = "更新内容：" + "\n" + bean.getData().getInstruction();
        }
        boolean wifi = NetworkUtils.isWifiConnected(this);
        try {
            // With no instruction, updateContent is null and contributes an empty string, so the
            // version line is followed directly by the question.
            String msg = verionCode + "\n" + (updateContent == null ? "" : updateContent + "\n") + (wifi ? "发现新版本可进行更新，是否更新？" : "您尚未连接WiFi将消耗流量进行更新，是否更新？") ;
            String negStr = isForced ? "退出" : "取消";
            ConfirmDialog.OnConfirmListener confirm = new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                        InvoiceSelectorDialog invoiceSelectorDialog=new InvoiceSelectorDialog(LoadingActivity.this,bean.getData());
                        invoiceSelectorDialog.setSelectListener(LoadingActivity.this);
                        invoiceSelectorDialog.showDialog();
                }
            };
            ConfirmDialog.OnConfirmListener cancel = new ConfirmDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    if(isForced){
                        finish();
                    }else {
                        versionHandled = true;
                        splashTimerDone = true;
                        splashHandler.sendEmptyMessage(messageDone);
                    }
                }
            };

            ConfirmDialog dialog = new ConfirmDialog(this, "升级提示", msg, "升级", negStr, confirm, cancel);
            dialog.setCancelable(false);
            dialog.setContentGravity(3);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper. It carries
     * both messageDone and timeoutTask, and onDestroy clears them together.
     */
    Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageDone:
                    synchronized (this) {
                        // Goes on only once splashTimerDone is set; versionHandled is reset before
                        // the advert request goes out.
                        if (splashTimerDone) {
                            versionHandled = false;
                            requestAdverts();
                        }
                    }
            }
        }

    };

    // Falls back to the main screen when neither an update nor the advertisement arrives in time
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing if an update dialog is showing or an advert response has already
            // arrived. Otherwise it sets timedOut so onDataLoaded ignores later responses, cancels
            // the pending advert request and opens the main screen.
            if (!updateRequired && !adLoaded) {
                timedOut = true;
                RequestManager.getInstance().getRequestQueue().cancelAll(AppResources.LayoutRes.activity_start);
                goToMain();
            }
        }
    };

    /**
     * Dispatches on requestType: the version code leads to storing the server settings and then
     * handleVersion, and the activity_start layout id leads to the advert handling. Once timedOut
     * is set, nothing happens.
     */
    @Override
    public void onDataLoaded(Object item, int requestType) {
        if (timedOut) {
            return;
        }
        if (requestType == versionRequestCode) {
            versionLoaded = true;
            GetVersionBean bean = (GetVersionBean) item;
            // "10000" is the success code checked for both responses. The settings are saved to
            // UserSession before handleVersion, so they are stored whether or not an update is
            // offered.
            if ("10000".equals(bean.getCode())) {
                UserSession.setCustomerHotline(bean.getData().getCustomerHotline());
                UserSession.setCancelOrderCount(bean.getData().getCancelOrderCount());
                UserSession.setVersionInfo(JsonUtils.toJson(bean));
                UserSession.setCertifyRequired(bean.getData().getIfApprovePassDeposit());
                UserSession.setDepositTextUrl(bean.getData().getDepositText());
                UserSession.setAuthenDay(bean.getData().getAuthenDay());
                AppLog.info("TAG", "saveDeposit=" + bean.getData().getDepositText());


                handleVersion(bean);
                AppLog.debug("sssaaaasss","getVersionBean-1");
            } else {
                // A non-success version response does not stop startup; it still moves on to the
                // adverts.
                scheduleSplashEnd();
                AppLog.debug("sssaaaasss","getVersionBean-2");
            }

        } else if (requestType == AppResources.LayoutRes.activity_start) {
            // Set before the body is examined, so timeoutTask stays inactive even when the advert
            // list turns out to be empty.
            adLoaded = true;
            AdveriseBean advertise = (AdveriseBean) item;
            if ("10000".equals(advertise.getCode())) {
                AdveriseBean.DataBean data = advertise.getData();
                if (data == null) {
                    goToMain();
                    return;
                }
                List<AdveriseBean.DataBean.ListBean> list = data.getList();
                if (list == null || list.size() == 0) {
                    goToMain();
                    return;
                }
                // Keeps only entries with a non-empty Android image url. If none remain, or data
                // or list is null or empty, or the code is not "10000", the main screen opens
                // instead of the advert screen.
                List<AdveriseBean.DataBean.ListBean> andoridList = new ArrayList<>();
                for (AdveriseBean.DataBean.ListBean bean : list) {
                    String andoridUrl = bean.getAndroidImgUrl();
                    if (!TextUtils.isEmpty(andoridUrl)) {
                        andoridList.add(bean);
                    }
                }
                if (andoridList.size() > 0) {
                    startAdvertise(andoridList);
                } else {
                    goToMain();
                }
            } else {
                goToMain();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Sets timedOut and drops every pending message and runnable, including timeoutTask, so no
        // callback navigates after the activity is gone.
        timedOut = true;
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSelectResult(boolean goRepair) {
        if (goRepair) {
            finish();
        } else {
            versionHandled = true;
            splashTimerDone = true;
            splashHandler.sendEmptyMessage(messageDone);
        }
    }

    @Override
    public void onRequestError(String error, String errorDescription, int requestType) {
        // A failed version request still goes on to the adverts, while a failed advert request
        // opens the main screen directly.
        if (requestType == versionRequestCode) {
            scheduleSplashEnd();
        } else if (requestType == AppResources.LayoutRes.activity_start) {
            goToMain();
        }
    }

    /**
     * The list built in onDataLoaded is an ArrayList, which makes the Serializable cast hold.
     * StartActivity receives it under the "AdveriseBean" key, and the splash screen then closes.
     */
    private void startAdvertise(List<AdveriseBean.DataBean.ListBean> andoridList) {
        Intent intent = new Intent(LoadingActivity.this, StartActivity.class);
        intent.putExtra("AdveriseBean", (Serializable) andoridList);
        startActivity(intent);
        finish();
    }


    /**
     * Opens MainActivity2 and finishes the splash screen, so back does not return here.
     */
    public void goToMain() {
        Intent intent = new Intent(this,MainActivity2.class);
        startActivity(intent);
        finish();
    }

}
