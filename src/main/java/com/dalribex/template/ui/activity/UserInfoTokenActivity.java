/*
 * Runs an identity-verification screen. It fetches the customer's current verification record,
 * lets the user enter a name, an ID number and a gender, and capture up to five document photos.
 * Each photo is uploaded on its own, and a final request submits the text fields with the server
 * paths the uploads returned. Every server reply arrives in onDataLoaded, routed by a request
 * code: the layout id for the record fetch, the submit button id for submission, and the upload
 * type 1 to 5 for each image. The shared uploadType field is set before a camera opens and is read
 * again in onActivityResult, in the progress Handler and as the upload code, so only one capture
 * should be in progress at a time. A slot counts as uploaded only when its photo view's tag equals
 * its type, which submitIdentity checks before sending.
 */
package com.dalribex.template.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.bean.UserInfoTokenBean;
import com.dalribex.template.camera.CameraActivity;
import com.dalribex.template.camera.CameraFileHelper;
import com.dalribex.template.camera.CameraUtil;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.model.UserInfoTokenModel;
import com.dalribex.template.model.UserTokenInfoComitModel;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ScreenUtils;
import com.dalribex.template.utils.SystemCameraUtils;
import com.dalribex.template.widget.TipDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.permission.PermissionCallback;
import com.permission.PermissionManager;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.utils.ImageFileUtil;
import com.zalleria.library.view.ClearableEditText;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.listener.ApiConfig;
import commonlibrary.util.CameraPathUtil;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import image.glide.effect.transform.ImageTransformation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * Implements DataCallback to receive every server reply through onDataLoaded, and
 * Response.LoadingListener to receive byte counts while an image uploads.
 */
public class UserInfoTokenActivity extends BaseActivity implements DataCallback, Response.LoadingListener {
    private ImageView backButton;
    private TextView titleText;
    ClearableEditText nameEdit, idNumberEdit;
    private TextView carCardTakeTip, idCardTakeTip, papersTakeTip;
    TextView carCardUploadTip, idCardUploadTip;
    TextView papersUploadTip;
    private TextView businessCardRequiredTip;
    private TextView drivingLicenseRequiredTip;
    private String userName;
    private String idCardNo;
    /**
     * Server-relative image paths from the fetched record. fillIdentityInfo uses them only for
     * display, and they are never sent back on submit.
     */
    private String driverLicenseImg;
    private String idCardImg;
    private String identityCardUrl;
    /**
     * Relative paths the server returns for the two optional material uploads (types 4 and 5).
     * They stay null until such an upload succeeds, and are sent as certifiedMaterialOneUrl and
     * certifiedMaterialTwoUrl.
     */
    private String firstMaterialRelativePath, secondMaterialRelativePath;
    TextView submitButton;
    ImageView carCardPlaceholder;
    ImageView carCardPhoto;
    RelativeLayout carCardLayout;
    ImageView idCardPlaceholder;
    ImageView idCardPhoto;
    RelativeLayout idCardLayout;
    RelativeLayout papersLayout;
    ImageView papersPlaceholder;
    ImageView papersPhoto;
    /**
     * Files written from the decoded bitmap just before each upload, one per slot. Each is
     * overwritten by the next capture for that slot.
     */
    private File carCardFile, idCardFile, papersFile, carDriverFile, businessCardFile;
    /**
     * The slot the current capture belongs to. It stays 0 until the user taps a slot, and
     * afterwards holds one of the five type values below.
     */
    private int uploadType = 0;
    /**
     * The five type values 1 to 5 serve three roles: the upload request code, the code
     * onDataLoaded branches on, and the tag set on a photo view once its upload succeeds.
     */
    private int carCardType = 1, idCardType = 2;
    private final int papersType = 3;
    private final int carDriverType = 4;
    private final int businessCardType = 5;
    /**
     * Relative paths returned by uploads of types 1, 2 and 3. They are null until the matching
     * upload reports success, and they are what submitIdentityInfo sends.
     */
    private String uploadedCarCardImg, uploadedIdCardImg, uploadedPapersImg;
    /**
     * Output path handed to CameraActivity. onActivityResult replaces it with the path the camera
     * returns, and the Rx callbacks replace it again with the processed file.
     */
    private File cameraFile;
    private ProgressDialog progressDialog;

    private TextView certifiedStatusText;
    /**
     * URLs of the optional materials as the server last reported them. They are kept only for
     * loading those images.
     */
    private String firstMaterialImgUrl, secondMaterialImgUrl;
    private ImageView maleIcon, femaleIcon;
    /**
     * -1 means no gender chosen, which blocks submission. 1 and 2 are set by the icon taps.
     */
    private int gender = -1;
    /**
     * Optional extra materials from the fetched record. At most two are shown: id 1 goes in the
     * carDriver slot and id 2 in the businessCard slot.
     */
    private List<UserInfoTokenBean.DataEntity.AuthMaterialListBean> materialList;
    private RelativeLayout carDriverLayout;
    private TextView carDriverUploadTip;
    private TextView carDriverTipText;
    private ImageView carDriverPhoto;
    private RelativeLayout businessCardLayout;
    private TextView businessCardUploadTip;
    private TextView businessCardTipText;
    private ImageView businessCardPhoto;
    private TextView carDriverTakeTip, businessCardTakeTip;
    private LinearLayout drivingLicenseTitle, businessCardTitle;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent once upload progress reaches 100. This dismisses the dialog and shows the
                // captured bitmap in whichever slot uploadType names at that moment.
                case 1515:
                    progressDialog.dismiss();
                    if (uploadType == carCardType) {
                        if (bitmap != null) {
                            carCardPhoto.setImageBitmap(bitmap);
                            carCardPlaceholder.setVisibility(View.GONE);
                            carCardUploadTip.setVisibility(View.GONE);
                            // Clearing the field keeps a later 100 message from showing the same
                            // bitmap again, and means onDestroy has nothing left to recycle for
                            // it.
                            bitmap = null;
                            carCardTakeTip.setVisibility(View.GONE);
                        }
                    } else if (uploadType == idCardType) {
                        if (bitmap != null) {
                            idCardPhoto.setImageBitmap(bitmap);
                            idCardPlaceholder.setVisibility(View.GONE);
                            idCardUploadTip.setVisibility(View.GONE);
                            bitmap = null;
                            idCardTakeTip.setVisibility(View.GONE);
                        }
                    } else if (uploadType == papersType) {
                        if (bitmap != null) {
                            papersPhoto.setImageBitmap(bitmap);
                            papersPlaceholder.setVisibility(View.GONE);
                            papersUploadTip.setVisibility(View.GONE);
                            bitmap = null;
                            papersTakeTip.setVisibility(View.GONE);
                        }
                    } else if (uploadType == carDriverType) {
                        if (bitmap != null) {
                            carDriverPhoto.setImageBitmap(bitmap);
                            carDriverUploadTip.setVisibility(View.GONE);
                            bitmap = null;
                            carDriverTakeTip.setVisibility(View.GONE);
                        }
                    } else if (uploadType == businessCardType) {
                        if (bitmap != null) {
                            businessCardPhoto.setImageBitmap(bitmap);
                            businessCardUploadTip.setVisibility(View.GONE);
                            bitmap = null;
                            businessCardTakeTip.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Intermediate progress. msg.obj holds the boxed percentage built in
                // notifyProgress.
                case 1233:
                    int prog = (int) msg.obj;
                    progressDialog.setProgress(prog);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must run before setFieldsEnabled, which touches the views it finds. The record
        // fetch comes last and may later override these defaults once onDataLoaded sees the
        // verification state.
        setContentView(AppResources.LayoutRes.activity_userinfo_token);
        setContentLayoutId(View.GONE);
        bindView(null);
        setFieldsEnabled(true);
        loadIdentityInfo();
    }

    @Override
    public void bindView(View view) {
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        // Leaving through the title bar back arrow goes through onBackClick, which also posts the
        // EventBus notices.
        backButton.setOnClickListener(this::onBackClick);
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleText.setText("身份认证");
        businessCardRequiredTip = (TextView) findViewById(AppResources.IdRes2.txt_mingpian_ifneed);
        drivingLicenseRequiredTip = (TextView) findViewById(AppResources.IdRes2.txt_xingshizheng_ifneed);
        nameEdit = (ClearableEditText) findViewById(AppResources.IdRes2.et_user_name);
        idNumberEdit = (ClearableEditText) findViewById(AppResources.IdRes2.et_user_num);
        carCardUploadTip = (TextView) findViewById(AppResources.IdRes2.tv_up_user_car_img);
        idCardUploadTip = (TextView) findViewById(AppResources.IdRes2.tv_up_user_token_img);
        submitButton = (TextView) findViewById(AppResources.IdRes2.tv_comit);
        carCardPlaceholder = (ImageView) findViewById(AppResources.IdRes2.iv_car_card);
        carCardPhoto = (ImageView) findViewById(AppResources.IdRes2.iv_car_card_photo);
        idCardPlaceholder = (ImageView) findViewById(AppResources.IdRes2.iv_user_card);
        idCardPhoto = (ImageView) findViewById(AppResources.IdRes2.iv_user_card_photo);
        papersPlaceholder = (ImageView) findViewById(AppResources.IdRes2.iv_user_papers);
        papersPhoto = (ImageView) findViewById(AppResources.IdRes2.iv_user_papers_photo);
        carCardLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_up_user_car_img);
        idCardLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_up_user_token_img);
        papersUploadTip = (TextView) findViewById(AppResources.IdRes2.tv_up_user_img);
        papersLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_up_user_img);
        carCardTakeTip = (TextView) findViewById(AppResources.IdRes2.tv_bg_drive_paizhao);
        papersTakeTip = (TextView) findViewById(AppResources.IdRes2.tv_bg_userinfo_paizhao);
        idCardTakeTip = (TextView) findViewById(AppResources.IdRes2.tv_bg_userhandle_paizhao);
        carDriverTakeTip = (TextView) findViewById(AppResources.IdRes2.tv_bg_user_car_paizhao);
        businessCardTakeTip = (TextView) findViewById(AppResources.IdRes2.tv_bg_user_business_paizhao);
        drivingLicenseTitle = (LinearLayout) findViewById(AppResources.IdRes2.ll_xingshizheng_title);
        businessCardTitle = (LinearLayout) findViewById(AppResources.IdRes2.ll_mingpian_title);

        certifiedStatusText = (TextView) findViewById(AppResources.IdRes2.txt_certified_status);
        maleIcon = (ImageView) findViewById(AppResources.IdRes2.img_mal_sex);
        femaleIcon = (ImageView) findViewById(AppResources.IdRes2.img_femal_sex);
        // Each icon gets its own GenderClickListener instance. The listener tells male from female
        // by comparing the clicked view.
        maleIcon.setOnClickListener(new GenderClickListener());
        femaleIcon.setOnClickListener(new GenderClickListener());
        carCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six permissions are requested together, and the camera opens only from
                // onGranted. A denial shows a toast and leaves uploadType unchanged.
                PermissionManager.getInstance().requestPermissions(UserInfoTokenActivity.this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openCameraForCarCard();
                    }

                    @Override
                    public void onDenied(String permission) {
                        showToast("拒绝权限可能导致部分功能无法使用");
                    }
                });
            }
        });
        idCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickIdCardImage();
            }
        });
        papersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.getInstance().requestPermissions(UserInfoTokenActivity.this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openCameraForPapers();
                    }

                    @Override
                    public void onDenied(String permission) {
                        showToast("拒绝权限可能导致部分功能无法使用");
                    }
                });
            }
        });

        // Checks connectivity before any field validation, so with no network the user sees only
        // the network message.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPIBaseActivity.isNetworkAvailable(UserInfoTokenActivity.this.getApplicationContext())) {
                    showToastResource(AppResources.StringRes.comm_net_unavailable);
                } else {
                    submitIdentity();
                }
            }
        });

        carDriverLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_up_user_car_driver_img);
        carDriverUploadTip = (TextView) findViewById(AppResources.IdRes2.tv_up_user_car_driver_img);
        carDriverTipText = (TextView) findViewById(AppResources.IdRes2.txt_tip_user_car_driver);
        carDriverPhoto = (ImageView) findViewById(AppResources.IdRes2.iv_user_car_driver);
        businessCardLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_up_user_business_card_img);
        businessCardUploadTip = (TextView) findViewById(AppResources.IdRes2.tv_user_business_card_token_img);
        businessCardTipText = (TextView) findViewById(AppResources.IdRes2.txt_tip_user_business_driver);
        businessCardPhoto = (ImageView) findViewById(AppResources.IdRes2.iv_user_business_card_driver);

        carDriverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCarDriverImage();
            }
        });

        businessCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBusinessCardImage();
            }
        });
    }

    /**
     * finish() only schedules the close, so both EventBus posts still run. Subscribers elsewhere
     * receive the two strings.
     */
    void onBackClick(View view) {
        finish();
        EventBus.getDefault().post("666");
        EventBus.getDefault().post("close_first_tab");
    }

    /**
     * Resets both icons first, so exactly one ends up marked after a tap. The choice is stored in
     * the session as "1" or "2" as well as in the gender field.
     */
    private class GenderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            resetSexIcons();
            if (view == maleIcon) {
                gender = 1;
                maleIcon.setImageResource(AppResources.DrawableRes.icon_selected);
            } else if (view == femaleIcon) {
                gender = 2;
                femaleIcon.setImageResource(AppResources.DrawableRes.icon_selected);
            }
            UserSession.saveGender(gender + "");
        }
    }

    private void resetSexIcons() {
        maleIcon.setImageResource(AppResources.DrawableRes.icon_unselected);
        femaleIcon.setImageResource(AppResources.DrawableRes.icon_unselected);
    }

    /**
     * Disabling removes the listeners entirely. enableSexClicks must attach fresh ones for taps to
     * work again.
     */
    private void disableSexClicks() {
        maleIcon.setOnClickListener(null);
        femaleIcon.setOnClickListener(null);
    }

    private void enableSexClicks() {
        maleIcon.setOnClickListener(new GenderClickListener());
        femaleIcon.setOnClickListener(new GenderClickListener());
    }

    /**
     * With enabled true, the name and ID inputs can take focus and the papers slot is clickable,
     * and each slot shows its take-photo tip with its status tip hidden. With false, the reverse
     * applies. The clickability of the other slot layouts is set separately in onDataLoaded.
     */
    private void setFieldsEnabled(boolean enabled) {
        nameEdit.setFocusable(enabled);
        idNumberEdit.setFocusable(enabled);
        idNumberEdit.setClickable(enabled);
        nameEdit.setClickable(enabled);
        idNumberEdit.setFocusableInTouchMode(enabled);
        nameEdit.setFocusableInTouchMode(enabled);
        nameEdit.setClickable(enabled);
        idNumberEdit.setClickable(enabled);
        papersLayout.setClickable(enabled);
        if (enabled) {
            carCardTakeTip.setVisibility(View.VISIBLE);
            idCardTakeTip.setVisibility(View.VISIBLE);
            papersTakeTip.setVisibility(View.VISIBLE);
            carDriverTakeTip.setVisibility(View.VISIBLE);
            businessCardTakeTip.setVisibility(View.VISIBLE);
            carDriverUploadTip.setVisibility(View.INVISIBLE);
            businessCardUploadTip.setVisibility(View.INVISIBLE);
            carCardUploadTip.setVisibility(View.INVISIBLE);
            papersUploadTip.setVisibility(View.INVISIBLE);
            idCardUploadTip.setVisibility(View.INVISIBLE);
        } else {
            carCardTakeTip.setVisibility(View.GONE);
            idCardTakeTip.setVisibility(View.GONE);
            papersTakeTip.setVisibility(View.GONE);
            carDriverTakeTip.setVisibility(View.GONE);
            businessCardTakeTip.setVisibility(View.GONE);
            carCardUploadTip.setVisibility(View.VISIBLE);
            papersUploadTip.setVisibility(View.VISIBLE);
            idCardUploadTip.setVisibility(View.VISIBLE);
            carDriverUploadTip.setVisibility(View.VISIBLE);
            businessCardUploadTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the current verification record for the logged-in customer. The layout id is passed
     * as the request code, which is how onDataLoaded recognises this reply.
     */
    private void loadIdentityInfo() {
        String userId = UserSession.getCustomerId();
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("id", userId);
        // The token is computed from the endpoint path and the map as filled so far, so it is put
        // last, after every other parameter.
        String signValue = RequestSigner.sign("/customer/identityMessage", requestMap);
        requestMap.put("token", signValue);
        new UserInfoTokenModel(this, requestMap, AppResources.LayoutRes.activity_userinfo_token);

    }

    /**
     * Car card and papers use the in-app CameraActivity (request 100). Both set uploadType first,
     * so the result and upload are attributed to the right slot.
     */
    public void openCameraForCarCard() {
        uploadType = carCardType;
        openCamera();
    }

    /**
     * The ID card and both material slots use the system camera. Their results are handled under
     * request code 2.
     */
    public void pickIdCardImage() {
        uploadType = idCardType;
        SystemCameraUtils.openSystemCamera(this);
    }

    public void pickCarDriverImage() {
        uploadType = carDriverType;
        SystemCameraUtils.openSystemCamera(this);
    }

    public void pickBusinessCardImage() {
        uploadType = businessCardType;
        SystemCameraUtils.openSystemCamera(this);
    }

    public void openCameraForPapers() {
        uploadType = papersType;
        openCamera();
    }

    /**
     * Acts only while the button reads the submit string or "重新认证". When it shows the approved or
     * pending text, a tap does nothing.
     */
    public void submitIdentity() {
        String btnText = submitButton.getText().toString();
        // Checks run in order and stop at the first failure, showing one toast: name, ID number
        // present, ID number valid, gender, then the three required photos.
        if (btnText.contains(getResources().getString(AppResources.StringRes.userinfo_comit)) || TextUtils.equals("重新认证", btnText)) {
            userName = nameEdit.getText().toString();
            idCardNo = idNumberEdit.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                showToast("请输入真实姓名");
            } else if (TextUtils.isEmpty(idCardNo)) {
                showToast("请输入身份证号码");
            } else if (!CommonUtils.isValidIdCard(idCardNo)) {
                showToast("请输入正确的身份证号码");
            } else if (gender == -1) {
                showToast("请勾选您的性别");
            } else if (carCardPhoto.getTag() == null || ((int) carCardPhoto.getTag()) != carCardType) {
                showToast("请选择驾驶证图片");
            } else if (papersPhoto.getTag() == null || ((int) papersPhoto.getTag()) != papersType) {
                showToast("请选择身份证图片");
            } else if (idCardPhoto.getTag() == null || ((int) idCardPhoto.getTag()) != idCardType) {
                showToast("请选择手持身份证图片");
            } else {
                // The optional materials are required when their required-tip is VISIBLE, as set
                // by updateMaterialLayout from each item's ifrequired flag. The four branches
                // cover each VISIBLE/INVISIBLE pairing, and when both are required the carDriver
                // image is checked first.
                if (drivingLicenseRequiredTip.getVisibility() == View.VISIBLE && businessCardRequiredTip.getVisibility() == View.INVISIBLE) {
                    if (carDriverPhoto.getTag() == null || (int) carDriverPhoto.getTag() != carDriverType) {
                        // The toast reuses the slot's tip text, for example "上传…照片" prefixed with
                        // "请".
                        showToast("请" + carDriverTipText.getText().toString().trim());
                    } else {
                        submitIdentityInfo();
                    }
                } else if (drivingLicenseRequiredTip.getVisibility() == View.INVISIBLE && businessCardRequiredTip.getVisibility() == View.VISIBLE) {
                    if (businessCardPhoto.getTag() == null || (int) businessCardPhoto.getTag() != businessCardType) {
                        showToast("请" + businessCardTipText.getText().toString().trim());
                    } else {
                        submitIdentityInfo();
                    }
                } else if (drivingLicenseRequiredTip.getVisibility() == View.INVISIBLE && businessCardRequiredTip.getVisibility() == View.INVISIBLE) {
                    submitIdentityInfo();
                } else if (drivingLicenseRequiredTip.getVisibility() == View.VISIBLE && businessCardRequiredTip.getVisibility() == View.VISIBLE) {
                    if (carDriverPhoto.getTag() == null || (int) carDriverPhoto.getTag() != carDriverType) {
                        showToast("请" + carDriverTipText.getText().toString().trim());
                    } else if (businessCardPhoto.getTag() == null || (int) businessCardPhoto.getTag() != businessCardType) {
                        showToast("请" + businessCardTipText.getText().toString().trim());
                    } else {
                        submitIdentityInfo();
                    }
                }
            }

        }
    }

    /**
     * Launches CameraActivity only when external storage is mounted. Otherwise it shows a long
     * toast and opens no camera.
     */
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(this, CameraActivity.class);
            // The temp file's path goes to the camera as the "file" extra. The camera returns a
            // path under the same key, which onActivityResult reads back.
            cameraFile = CameraFileHelper.createTempFile("mFile");
            intent.putExtra("file", cameraFile.toString());
            intent.putExtra("hint", "请将手机横置进行拍摄");
            intent.putExtra("hideBounds", false);
            // The pixel cap is twice the screen width times twice the screen height. A 1080×1920
            // screen gives 2160 × 3840 = 8,294,400 pixels.
            intent.putExtra("maxPicturePixels", ScreenUtils.getScreenWidth(this) * 2 * ScreenUtils.getScreenHeight(this) * 2);
            // Request code 100 selects the CameraActivity branch in onActivityResult.
            startActivityForResult(intent, 100);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts the platform RESULT_OK or a custom code 200. Any other result, including a
        // cancelled capture, is ignored.
        if (Activity.RESULT_OK == resultCode || resultCode == 200) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                String uriPath = null;

                if (null != uri) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Looks up the file path in the MediaStore DATA column. When the query returns
                    // no cursor, the URI's own path is used instead.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    if (cursor == null) {
                        uriPath = uri.getPath();
                    } else {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // A missing data column or an empty result leaves the path null.
                        uriPath = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
                    }
                    if (isNotEmpty(uriPath)) {
                        // Decodes the file, then rotates it by the degree read from it. A degree
                        // of 0 leaves the bitmap as decoded.
                        bitmap = ImageFileUtil.decodeFile(uriPath);
                        int degree = ImageFileUtil.readPictureDegree(uriPath);
                        if (degree != 0) {
                            bitmap = ImageFileUtil.rotateBitmap(bitmap, degree);
                        }
                        if (bitmap == null) {
                            showToast("获取照片失败，请重新尝试");
                        } else {
                            // This branch uploads only for the car card, ID card and papers slots.
                            // Other types leave the decoded bitmap unused.
                            if (uploadType == carCardType) {
                                carCardFile = ImageFileUtil.saveBitmapToFile(bitmap);
                                if (carCardFile != null && carCardFile.exists()) {
                                    uploadImage(carCardFile);
                                }
                            } else if (uploadType == idCardType) {
                                idCardFile = ImageFileUtil.saveBitmapToFile(bitmap);
                                //                        判断文件或目录是否存在
                                if (idCardFile != null && idCardFile.exists()) {
                                    uploadImage(idCardFile);
                                }
                            } else if (uploadType == papersType) {
                                papersFile = ImageFileUtil.saveBitmapToFile(bitmap);
                                if (papersFile != null && papersFile.exists()) {
                                    uploadImage(papersFile);
                                }
                            }
                        }
                    } else {
                        showToast("获取照片失败，请重新尝试");
                    }
                }
            } else if (requestCode == 2) {
                // CameraPathUtil supplies the path the system camera wrote to, so no data from the
                // result intent is needed here.
                String uploadImagePath = CameraPathUtil.getCameraPath();
                //            这里直接调用系统相机，因此不进行大小尺寸处理
                bitmap = ImageFileUtil.decodeFile(uploadImagePath);
                int degree = ImageFileUtil.readPictureDegree(uploadImagePath);
                if (degree != 0) {
                    bitmap = ImageFileUtil.rotateBitmap(bitmap, degree);
                }
                if (bitmap == null) {
                    showToast("获取照片失败，请重新尝试");
                } else {
                    // Covers the three slots opened through SystemCameraUtils. A failed save shows
                    // the same error toast as a failed decode.
                    if (uploadType == idCardType) {
                        idCardFile = ImageFileUtil.saveBitmapToFile(bitmap);
                        if (idCardFile == null) {
                            showToast("获取照片失败，请重新尝试");
                        } else if (idCardFile.exists()) {
                            uploadImage(idCardFile);
                            AppLog.debug("eeee", "成功" + 0 + idCardFile.getAbsolutePath());
                        }
                    } else if (uploadType == carDriverType) {
                        carDriverFile = ImageFileUtil.saveBitmapToFile(bitmap);
                        if (carDriverFile == null) {
                            showToast("获取照片失败，请重新尝试");
                        } else if (carDriverFile.exists()) {
                            uploadImage(carDriverFile);
                            AppLog.debug("eeee", "成功" + 0 + carDriverFile.getAbsolutePath());
                        }
                    } else if (uploadType == businessCardType) {
                        businessCardFile = ImageFileUtil.saveBitmapToFile(bitmap);
                        if (businessCardFile == null) {
                            showToast("获取照片失败，请重新尝试");
                        } else if (businessCardFile.exists()) {
                            uploadImage(businessCardFile);
                            AppLog.debug("eeee", "成功" + 0 + businessCardFile.getAbsolutePath());
                        }
                    }
                }
            } else if (requestCode == 100) {
                AppLog.debug("eeee", "成功" + 2 + cameraFile.getAbsolutePath());
                if (uploadType == carCardType) {
                    // Uses the path CameraActivity returns rather than the one created before
                    // launch.
                    cameraFile = new File(data.getStringExtra("file"));
                    // This synchronous pass produces two things. The unprocessed decode is saved
                    // as temp.jpg, which is the file later uploaded. The processBitmap result
                    // stays in the bitmap field, so the Handler shows it when the upload reaches
                    // 100.
                    bitmap = CameraUtil.decodeScaledBitmap(cameraFile, 2073600L);
                    final File destination = ImageFileUtil.saveBitmap("temp.jpg", bitmap);
                    bitmap = CameraUtil.processBitmap(bitmap);

                    // Repeats the decode and processBitmap on an io thread and saves the processed
                    // image to a new file. Then, on the main thread, it hands both temp.jpg and
                    // that new file to onCardImageReady. The upload starts only after this
                    // background work completes.
                    Observable.just(cameraFile).map(file -> CameraUtil.decodeScaledBitmap(file, 2073600L)).map(CameraUtil::processBitmap).map(image -> ImageFileUtil.saveBitmapToFile(image)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onCardImageReady(destination, result));
                } else if (uploadType == papersType) {
                    cameraFile = new File(data.getStringExtra("file"));
                    bitmap = CameraUtil.decodeScaledBitmap(cameraFile, 2073600L);
                    final File destination = ImageFileUtil.saveBitmap("temp.jpg", bitmap);
                    bitmap = CameraUtil.processBitmap(bitmap);
                    Observable.just(cameraFile).map(file -> CameraUtil.decodeScaledBitmap(file, 2073600L)).map(CameraUtil::processBitmap).map(image -> ImageFileUtil.saveBitmapToFile(image)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onPapersImageReady(destination, result));
                }
            }
        }
    }

    /**
     * Receives the saved temp.jpg and the file from the background pipeline. Only the first is
     * uploaded; the second is kept in cameraFile. A missing temp file shows the error toast, and a
     * path that does not exist uploads nothing.
     */
    void onPapersImageReady(File file, File result) throws Exception {
        cameraFile = result;
        if (file == null) {
            showToast("获取照片失败，请重新尝试");
        } else {
            //                        判断文件或目录是否存在
            if (file.exists()) {
                uploadImage(file);
            }
        }
    }

    /**
     * Same handling as onPapersImageReady. The slot differs only through uploadType, which still
     * holds carCardType.
     */
    void onCardImageReady(File file, File result) throws Exception {
        cameraFile = result;
        if (file == null) {
            showToast("获取照片失败，请重新尝试");
        } else {
            //                        判断文件或目录是否存在
            if (file.exists()) {
                uploadImage(file);
            }
        }
    }

    /**
     * Sends the typed name and ID number with the chosen gender and the five upload paths. The
     * material ids are fixed at "1" and "2", matching the ids updateMaterialLayout uses to choose
     * slots. The submit button id is the request code, so the reply lands in the first branch of
     * onDataLoaded.
     */
    private void submitIdentityInfo() {
        RequestMap requestMap = new RequestMap();
        requestMap.setShowNetDialog(this);
        requestMap.put("id", UserSession.getCustomerId());
        requestMap.put("name", userName);
        requestMap.put("gender", gender + "");
        requestMap.put("idCardNo", idCardNo);
        requestMap.put("driverLicenseImg", uploadedCarCardImg);
        requestMap.put("idCardImg", uploadedIdCardImg);
        requestMap.put("identityCardUrl", uploadedPapersImg);
        requestMap.put("certifiedMaterialOneUrl", firstMaterialRelativePath);
        requestMap.put("certifiedMaterialOneId", "1");
        requestMap.put("certifiedMaterialTwoUrl", secondMaterialRelativePath);
        requestMap.put("certifiedMaterialTwoId", "2");
        // Signed after all fields are in the map, in the same way as the record fetch.
        String signValue = RequestSigner.sign("/customer/updateIdentityMessage", requestMap);
        requestMap.put("token", signValue);
        new UserTokenInfoComitModel(this, requestMap, AppResources.IdRes2.tv_comit);
    }

    /**
     * Creates a fresh horizontal progress dialog (0 to 100) for each upload and replaces the
     * field. The Handler therefore updates and dismisses only the most recent dialog.
     */
    private void uploadImage(File bitmapFile) {
        progressDialog = new ProgressDialog(UserInfoTokenActivity.this);
        // 设置进度条的形式为水平进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置提示信息
        progressDialog.setMessage("正在上传图片...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
        progressDialog.show();
        UpLoaderParam upLoaderParam = new UpLoaderParam();
        // Registers this activity for onLoading, which drives the progress dialog through the
        // Handler.
        upLoaderParam.setLoadingListener(this);
        upLoaderParam.setIsAes(false);
        upLoaderParam.put("Filedata", bitmapFile);
        // uploadType is passed by value as the request code. The reply therefore reaches the
        // onDataLoaded branch for the slot that was uploading, even if uploadType changes before
        // it returns.
        new UploadImageModel(this, upLoaderParam, uploadType);
    }

    @Override
    public void onDataLoaded(Object data, int code) {
        if (code == AppResources.IdRes2.tv_comit) {
            StatusBean comitBean = (StatusBean) data;
            if (comitBean.getCode().equals("10000")) {
                TipDialog tipDialog = new TipDialog(this);
                tipDialog.setIcon(false, true, AppResources.DrawableRes.icon_user_token_tips);
                tipDialog.setMessageTextColor(getResources().getColor(AppResources.Color2.black));
                tipDialog.setConfirmText("好的");
                tipDialog.setMessageTextColor(Color.parseColor("#1ABE86"));
                // 8 is the value of View.GONE, and the dialog cannot be dismissed by back or
                // outside taps. Its confirm button is the only way out, and it closes this screen.
                tipDialog.setCancelVisibility(8);
                tipDialog.setCancelable(false);
                tipDialog.setOnConfirmListener(new TipDialog.DialogClickListener() {
                    @Override
                    public void onClick() {
                        UserInfoTokenActivity.this.finish();
                    }
                });
                // The review period shown comes from the session's stored day count.
                tipDialog.setMessage("恭喜您提交成功，\n" + UserSession.getAuthenDay() + "个工作日内会尽快审核");
                tipDialog.show();
            } else {
                showToast(comitBean.getMessage());
            }
        } else if (code == AppResources.LayoutRes.activity_userinfo_token) {
            UserInfoTokenBean userInfoToken = (UserInfoTokenBean) data;
            if (userInfoToken.getCode().equals("10000")) {
                UserInfoTokenBean.DataEntity dataEntity = userInfoToken.getData();
                if (dataEntity != null) {
                    String name = dataEntity.getName();
                    dataEntity.getAuditStatus();
                    String state = dataEntity.getIdentityApprove();
                    materialList = dataEntity.getAuthMaterialList();
                    if (!TextUtils.isEmpty(state)) {
                        UserSession.setIdentityApprove(state);
                        // States "0" (not yet submitted) and "2" (shown with the rejected-status
                        // text and a resubmit button) unlock every input and return before
                        // fillIdentityInfo. The form therefore starts empty for new input.
                        if (state.equals("0")) {
                            setFieldsEnabled(true);
                            enableSexClicks();
                            submitButton.setText("提交认证");
                            certifiedStatusText.setVisibility(View.GONE);
                            carCardLayout.setClickable(true);
                            idCardLayout.setClickable(true);
                            carDriverLayout.setClickable(true);
                            businessCardLayout.setClickable(true);
                            updateMaterialLayout(materialList);
                            return;
                        } else if (state.equals("1")) {
                            submitButton.setText("已认证");
                            disableSexClicks();
                            certifiedStatusText.setVisibility(View.GONE);
                            setFieldsEnabled(false);
                            carCardLayout.setClickable(false);
                            idCardLayout.setClickable(false);
                            carDriverLayout.setClickable(false);
                            businessCardLayout.setClickable(false);
                            updateMaterialLayout(materialList);
                            carCardUploadTip.setText("已认证");
                            papersUploadTip.setText("已认证");
                            idCardUploadTip.setText("已认证");
                            carDriverUploadTip.setText("已认证");
                            businessCardUploadTip.setText("已认证");
                        } else if (state.equals("2")) {
                            setFieldsEnabled(true);
                            submitButton.setText("重新认证");
                            enableSexClicks();
                            certifiedStatusText.setVisibility(View.VISIBLE);
                            carCardLayout.setClickable(true);
                            idCardLayout.setClickable(true);
                            carDriverLayout.setClickable(true);
                            businessCardLayout.setClickable(true);
                            updateMaterialLayout(materialList);
                            return;
                        } else if (state.equals("3")) {
                            submitButton.setText("认证中");
                            disableSexClicks();
                            certifiedStatusText.setVisibility(View.GONE);
                            setFieldsEnabled(false);
                            carCardLayout.setClickable(false);
                            idCardLayout.setClickable(false);
                            carDriverLayout.setClickable(false);
                            businessCardLayout.setClickable(false);
                            updateMaterialLayout(materialList);
                            carCardUploadTip.setText("认证中");
                            papersUploadTip.setText("认证中");
                            idCardUploadTip.setText("认证中");
                            carDriverUploadTip.setText("认证中");
                            businessCardUploadTip.setText("认证中");

                        }
                    }
                    fillIdentityInfo(dataEntity, name);
                }
            }
        } else if (code == 1) {
            UploaderImageBean uploaderBean = (UploaderImageBean) data;
            if (uploaderBean.getCode().equals("10000")) {
                uploadedCarCardImg = uploaderBean.getData().getRelativePath();
                if (isNotEmpty(uploadedCarCardImg)) {
                    carCardPhoto.setTag(carCardType);
                }
            }

        } else if (code == 2) {
            UploaderImageBean uploaderBean = (UploaderImageBean) data;

            if (uploaderBean.getCode().equals("10000")) {
                uploadedIdCardImg = uploaderBean.getData().getRelativePath();
                if (isNotEmpty(uploadedIdCardImg)) {
                    idCardPhoto.setTag(idCardType);
                }
            }

        } else if (code == 3) {
            UploaderImageBean uploaderImageBean = (UploaderImageBean) data;
            // The branches for types 3 to 5 compare with TextUtils.equals, which returns false for
            // a null code instead of throwing.
            if (TextUtils.equals("10000", uploaderImageBean.getCode())) {
                uploadedPapersImg = uploaderImageBean.getData().getRelativePath();
                if (!TextUtils.isEmpty(uploadedPapersImg)) {
                    papersPhoto.setTag(papersType);
                }
            }

        } else if (code == 4) {
            UploaderImageBean uploaderImageBean = (UploaderImageBean) data;
            if (TextUtils.equals("10000", uploaderImageBean.getCode())) {
                firstMaterialRelativePath = uploaderImageBean.getData().getRelativePath();
                if (!TextUtils.isEmpty(firstMaterialRelativePath)) {
                    carDriverPhoto.setTag(carDriverType);
                }
            }

        } else if (code == 5) {
            UploaderImageBean uploaderImageBean = (UploaderImageBean) data;
            if (TextUtils.equals("10000", uploaderImageBean.getCode())) {
                secondMaterialRelativePath = uploaderImageBean.getData().getRelativePath();
                if (!TextUtils.isEmpty(secondMaterialRelativePath)) {
                    businessCardPhoto.setTag(businessCardType);
                }
            }
        }
    }

    /**
     * Shows or hides the two optional material slots. A null or empty list hides both slots with
     * their titles. Two items fill the carDriver slot from item 0 and the business slot from item
     * 1, whatever their ids. One item picks its slot by id 1 or 2. Other sizes leave the layout
     * unchanged.
     */
    private void updateMaterialLayout(List<UserInfoTokenBean.DataEntity.AuthMaterialListBean> list) {
        if (list != null) {
            int size = list.size();
            if (size == 0) {
                carDriverLayout.setVisibility(View.GONE);
                businessCardLayout.setVisibility(View.GONE);
                drivingLicenseTitle.setVisibility(View.GONE);
                businessCardTitle.setVisibility(View.GONE);
            } else if (size == 2) {
                carDriverTipText.setText("上传" + list.get(0).getName() + "照片");
                businessCardTipText.setText("上传" + list.get(1).getName() + "照片");
                // An ifrequired value of 1 marks the material as required. submitIdentity reads
                // this through the tip's visibility.
                if (list.get(0).getIfrequired() == 1) {
                    drivingLicenseRequiredTip.setVisibility(View.VISIBLE);
                } else {
                    drivingLicenseRequiredTip.setVisibility(View.INVISIBLE);
                }
                if (list.get(1).getIfrequired() == 1) {
                    businessCardRequiredTip.setVisibility(View.VISIBLE);
                } else {
                    businessCardRequiredTip.setVisibility(View.INVISIBLE);
                }
                carDriverLayout.setVisibility(View.VISIBLE);
                businessCardLayout.setVisibility(View.VISIBLE);
                drivingLicenseTitle.setVisibility(View.VISIBLE);
                businessCardTitle.setVisibility(View.VISIBLE);
                // A background resource of 0 removes whatever background the layout had.
                carDriverLayout.setBackgroundResource(0);
                businessCardLayout.setBackgroundResource(0);
            } else if (size == 1) {
                int id = list.get(0).getId();
                int ifrequired = list.get(0).getIfrequired();
                // An id other than 1 or 2 changes nothing in this branch.
                if (id == 1) {
                    carDriverTipText.setText("上传" + list.get(0).getName() + "照片");
                    carDriverLayout.setVisibility(View.VISIBLE);
                    drivingLicenseTitle.setVisibility(View.VISIBLE);
                    carDriverLayout.setBackgroundResource(0);
                    businessCardLayout.setVisibility(View.GONE);
                    businessCardTitle.setVisibility(View.GONE);
                    if (ifrequired == 1) {
                        drivingLicenseRequiredTip.setVisibility(View.VISIBLE);
                    } else {
                        drivingLicenseRequiredTip.setVisibility(View.INVISIBLE);
                    }
                } else if (id == 2) {
                    businessCardTipText.setText("上传" + list.get(0).getName() + "照片");
                    businessCardLayout.setVisibility(View.VISIBLE);
                    businessCardTitle.setVisibility(View.VISIBLE);
                    businessCardLayout.setBackgroundResource(0);
                    carDriverLayout.setVisibility(View.GONE);
                    drivingLicenseTitle.setVisibility(View.GONE);
                    if (ifrequired == 1) {
                        businessCardRequiredTip.setVisibility(View.VISIBLE);
                    } else {
                        businessCardRequiredTip.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            carDriverLayout.setVisibility(View.GONE);
            businessCardLayout.setVisibility(View.GONE);
            drivingLicenseTitle.setVisibility(View.GONE);
            businessCardTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Displays a saved record: the masked name and ID number, the gender icon, and the server
     * images for every slot loaded through Glide. None of the images set a slot tag. The gender
     * icon and session value are set, but the gender field keeps its value until the user taps an
     * icon.
     */
    private void fillIdentityInfo(UserInfoTokenBean.DataEntity dataEntity, String name) {
        driverLicenseImg = dataEntity.getDriverLicenseImg();
        if (!TextUtils.isEmpty(name)) {
            int length = name.length();
            StringBuilder sb = new StringBuilder();
            // Keeps the first character and replaces the rest with asterisks. A three-character
            // name becomes its first character plus "**".
            sb.append(name.charAt(0));
            for (int i = 0; i < length - 1; i++) {
                sb.append("*");
            }
            // Gender "0" and any unrecognised value both save "0" and leave both icons as they
            // were.
            if ("0".equals(dataEntity.getGender())) {
                nameEdit.setText(sb.toString());
                UserSession.saveGender("0");
            } else if ("1".equals(dataEntity.getGender())) {
                nameEdit.setText(sb.toString());
                maleIcon.setImageResource(AppResources.DrawableRes.icon_selected);
                UserSession.saveGender("1");
            } else if ("2".equals(dataEntity.getGender())) {
                nameEdit.setText(sb.toString());
                femaleIcon.setImageResource(AppResources.DrawableRes.icon_selected);
                UserSession.saveGender("2");
            } else {
                nameEdit.setText(sb.toString());
                UserSession.saveGender("0");
            }
        }

        int listSize = 0;
        // Reads the material list again from the record. A null list hides both slots, and
        // listSize stays 0, which hides them again below.
        materialList = dataEntity.getAuthMaterialList();
        if (materialList != null) {
            listSize = materialList.size();
        } else {
            carDriverLayout.setVisibility(View.GONE);
            businessCardLayout.setVisibility(View.GONE);
        }
        if (listSize == 2) {
            carDriverLayout.setVisibility(View.VISIBLE);
            businessCardLayout.setVisibility(View.VISIBLE);
            firstMaterialImgUrl = materialList.get(0).getImgUrl();
            // Each server image uses the launcher icon as placeholder and as error image, so a
            // failed load shows the icon. All of them use the same transformation and crossfade.
            Glide.with(this).load(ApiConfig.baseUrl + firstMaterialImgUrl).placeholder(AppResources.MipmapRes.ic_launcher).error(AppResources.MipmapRes.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(carDriverPhoto);
            carDriverTipText.setText("上传" + materialList.get(0).getName() + "照片");
            secondMaterialImgUrl = materialList.get(1).getImgUrl();
            Glide.with(this).load(ApiConfig.baseUrl + secondMaterialImgUrl).placeholder(AppResources.MipmapRes.ic_launcher).error(AppResources.MipmapRes.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(businessCardPhoto);
            businessCardTipText.setText("上传" + materialList.get(1).getName() + "照片");
        } else if (listSize == 1) {
            // As in updateMaterialLayout, a single material goes to the carDriver slot for id 1
            // and the business slot for id 2. Other ids load nothing.
            int id = materialList.get(0).getId();
            if (id == 1) {
                carDriverLayout.setVisibility(View.VISIBLE);
                businessCardLayout.setVisibility(View.GONE);
                firstMaterialImgUrl = materialList.get(0).getImgUrl();
                Glide.with(this).load(ApiConfig.baseUrl + materialList.get(0).getImgUrl()).placeholder(AppResources.MipmapRes.ic_launcher).error(AppResources.MipmapRes.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(carDriverPhoto);
                carDriverTipText.setText("上传" + materialList.get(0).getName() + "照片");
            } else if (id == 2) {
                carDriverLayout.setVisibility(View.GONE);
                businessCardLayout.setVisibility(View.VISIBLE);
                secondMaterialImgUrl = materialList.get(0).getImgUrl();
                Glide.with(this).load(ApiConfig.baseUrl + secondMaterialImgUrl).placeholder(AppResources.MipmapRes.ic_launcher).error(AppResources.MipmapRes.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(businessCardPhoto);
                businessCardTipText.setText("上传" + materialList.get(0).getName() + "照片");
            }
        } else if (listSize == 0) {
            carDriverLayout.setVisibility(View.GONE);
            businessCardLayout.setVisibility(View.GONE);
        }
        // The three required images always load, and their placeholders are hidden whether or not
        // the record has a path for them.
        Glide.with(this).load(ApiConfig.baseUrl + driverLicenseImg).placeholder(AppResources.MipmapRes.ic_launcher).error(AppResources.MipmapRes.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(carCardPhoto);
        carCardPlaceholder.setVisibility(View.GONE);
        AppLog.debug("eeee", "链接1=" + driverLicenseImg);

        idCardImg = dataEntity.getIdCardImg();
        AppLog.debug("eeee", "链接2=" + idCardImg);
        Glide.with(this).load(ApiConfig.baseUrl + idCardImg).placeholder(AppResources.MipmapRes.ic_launcher).error(AppResources.MipmapRes.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(idCardPhoto);
        idCardPlaceholder.setVisibility(View.GONE);

        identityCardUrl = dataEntity.getIdentityCardUrl();
        AppLog.debug("eeee", "链接3=" + identityCardUrl);
        Glide.with(this).load(ApiConfig.baseUrl + identityCardUrl).placeholder(AppResources.MipmapRes.ic_launcher).error(AppResources.MipmapRes.ic_launcher).crossFade(1000).bitmapTransform(new Transformation[]{new ImageTransformation(this, 23, 4)}).into(papersPhoto);
        papersPlaceholder.setVisibility(View.GONE);
        // Masks the middle of the ID number, keeping the first 3 and last 2 characters. An
        // 18-character number becomes its first 3 characters, 13 asterisks and its last 2.
        String idCardNo = dataEntity.getIdCardNo();
        if (!TextUtils.isEmpty(idCardNo)) {
            int length = idCardNo.length();
            int endIndex = length - 2;
            // endIndex greater than 3 means the length is at least 6. Shorter numbers are shown as
            // received, and a 6-character one has just one character masked.
            if (endIndex > 3 && length > 4) {
                String cardNumHadEncrypt = idCardNo.substring(3, endIndex);
                int appearLength = cardNumHadEncrypt.length();
                // Each pass replaces every occurrence of the character at position i with "*".
                // Since the length never changes, every character of the middle part is an
                // asterisk once the loop ends.
                for (int i = 0; i < appearLength; i++) {
                    cardNumHadEncrypt = cardNumHadEncrypt.replace(String.valueOf(cardNumHadEncrypt.charAt(i)), "*");
                }
                // String.replace swaps the original middle text for the asterisks wherever that
                // text occurs in the number.
                idCardNo = idCardNo.replace(idCardNo.substring(3, endIndex), cardNumHadEncrypt);
            }
            idNumberEdit.setText(idCardNo);
        }

    }

    @Override
    public void onLoading(final long total, final long current) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Computed in long before the cast, so large byte counts do not overflow int. For
                // example, current 300 of total 1200 gives 30000 / 1200 = 25.
                int progress = (int) ((current * 100) / total);
                notifyProgress(progress, handler);
            }
        }.start();
    }

    /**
     * 100 sends message 1515, which completes the upload display. Any other positive value sends
     * 1233 to update the bar. Zero or less sends nothing.
     */
    public void notifyProgress(int progress, Handler handler) {
        if (progress == 100) {
            Message msg = Message.obtain();
            msg.obj = progress;
            msg.what = 1515;
            handler.sendMessage(msg);
        } else {
            if (progress > 0) {
                Message msg = Message.obtain();
                msg.obj = progress;
                msg.what = 1233;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Holds the most recently decoded photo until the Handler shows it at 100% progress. A capture
     * that never reaches that point leaves it set until onDestroy recycles it.
     */
    private Bitmap bitmap = null;

    /**
     * Recycles a bitmap that was decoded but never handed to an ImageView, then drops the
     * reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
