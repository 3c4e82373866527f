/*
 * Shows the signed-in customer's profile and lets them change their avatar. onResume asks for the
 * user record whenever a session token exists, and otherwise opens LoginActivity. onDataLoaded,
 * keyed by request code, fills in the portrait, masked phone, invitation code and verification
 * labels, and copies status fields into UserSession. A new avatar goes from the photo picker
 * through onActivityResult, which decodes, rotates and saves the image, to uploadAvatar (code
 * 1212), then to a save-path request (code 123) whose success triggers another user-info refresh.
 * Upload progress comes in through onLoading and reaches the progress dialog by way of
 * progressHandler, while onCreate requests version settings once under versionRequestCode.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources.DrawableRes;
import com.dalribex.template.AppResources.IdRes;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.AppResources.StringRes;
import com.dalribex.template.MyApplication;
import com.dalribex.template.adapter.PhotoPickerAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.GetVersionBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.GetVersionModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.SavePhotoModel;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.permission.PermissionCallback;
import com.permission.PermissionManager;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.utils.ImageFileUtil;
import com.zalleria.library.utils.JsonUtils;
import com.zalleria.library.view.dialogplus.DialogPlus;
import com.zalleria.library.view.dialogplus.OnItemClickListener;

import commonlibrary.callback.DataCallback;
import commonlibrary.util.CameraPathUtil;
import commonlibrary.listener.ApiConfig;
import commonlibrary.volley.RequestMap;
import commonlibrary.volley.Response;
import commonlibrary.volley.UpLoaderParam;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Serves as its own click listener, as the data callback for every model request it starts, and as
 * the upload progress listener; the request code given to each model picks the branch that handles
 * the reply in onDataLoaded.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, DataCallback, Response.LoadingListener {

    private ImageView backButton;
    private TextView titleText;
    private CircleImageView portraitImage;
    private ImageView vipBadge;
    private TextView nicknameText;
    private LinearLayout tokenLayout;
    TextView authStatusText;
    private LinearLayout bondLayout;
    private TextView unpayStatus;
    private LinearLayout invoiceLayout;
    /**
     * Looked up from the same id as portraitImage, so both fields reference one CircleImageView;
     * only this field gets the click listener and the loaded bitmap.
     */
    private CircleImageView portraitView;
    private TextView invitationCodeText, phoneText;
    /**
     * Stays -1 until a successful user-info response supplies the member type, and onClick refuses
     * to open the bond screen while it is still -1.
     */
    private int memberType = -1;
    ImageView vipIcon;
    TextView vipLabel;
    TextView unpayText;
    private MemberUserInfoBean.DataEntity userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_user_info);
        setContentLayoutId(8);
        bindView(null);

        // Version settings are requested once per creation, while the user record is requested
        // again on every onResume.
        requestVersion();
    }

    /**
     * Request code that routes the version response to its own branch in onDataLoaded.
     */
    private final int versionRequestCode = 1111;

    /**
     * Builds a request for client type "1" and signs it: RequestSigner.sign receives the endpoint
     * path and the parameters before the token is added, and its result is sent as the token
     * parameter. The model instance is not kept; its answer comes back through onDataLoaded with
     * versionRequestCode.
     */
    private void requestVersion() {
        RequestMap request = new RequestMap();
        request.put("clientType", "1");
        final String signStr = "/version/channelClient";
        String sign = RequestSigner.sign(signStr, request);
        request.put("token", sign);
        GetVersionModel smsModel = new GetVersionModel(this, request, versionRequestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so the profile is fetched again
        // after the token, bond or invoice screens and after an avatar save.
        refreshUserInfo();
    }

    /**
     * Cleared before an avatar upload so that later user-info requests, including the refresh
     * after the save, run without the network dialog; no code in this class sets it back to true.
     */
    private boolean showLoadingDialog = true;

    /**
     * The caller's requestCode becomes the routing key for the response; refreshUserInfo passes
     * the layout id, which is what onDataLoaded checks for. The signature covers the id parameter
     * and the path and is computed before the token field is added, in the same order as the other
     * requests here.
     */
    private void requestUserInfo(int requestCode) {
        RequestMap request = new RequestMap();
        if (showLoadingDialog)
            request.setShowNetDialog(this);//显示dialog
        request.put("id", UserSession.getCustomerId());
        final String signStr = "/customer/findUser";
        String sign = RequestSigner.sign(signStr, request);
        request.put("token", sign);
        new MemberManagermentModel(this, request, requestCode);

    }

    /**
     * Looks up every view and makes this activity the click handler for the back, token, bond,
     * invoice and portrait views. Several fields resolve the same id and therefore refer to one
     * view.
     */
    @Override
    public void bindView(View view) {
        backButton = (ImageView) findViewById(IdRes.iv_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(IdRes.tv_title_top);
        titleText.setText(getString(StringRes.text_user_certification));

        portraitImage = (CircleImageView) findViewById(IdRes.iv_member_management_portrait);
        vipBadge = (ImageView) findViewById(IdRes.iv_vip);
        nicknameText = (TextView) findViewById(IdRes.tv_member_management_nickname);
        tokenLayout = (LinearLayout) findViewById(IdRes.ll_userinfo_token);
        authStatusText = (TextView) findViewById(IdRes.tv_no_authentication);
        tokenLayout.setOnClickListener(this);
        bondLayout = (LinearLayout) findViewById(IdRes.ll_userinfo_bond);
        unpayStatus = (TextView) findViewById(IdRes.tv_no_unpay);
        bondLayout.setOnClickListener(this);
        invoiceLayout = (LinearLayout) findViewById(IdRes.ll_userinfo_invoice);
        invoiceLayout.setOnClickListener(this);
        portraitView = (CircleImageView) findViewById(IdRes.iv_member_management_portrait);
        portraitView.setOnClickListener(this);
        invitationCodeText = (TextView) findViewById(IdRes.tv_member_management_invitationcode);
        // Same id as nicknameText, so the masked phone number is written into the view that
        // nicknameText also refers to.
        phoneText = (TextView) findViewById(IdRes.tv_member_management_nickname);
        vipIcon = (ImageView) findViewById(IdRes.iv_vip);
        vipLabel = (TextView) findViewById(IdRes.tv_vip);
        // Same id as unpayStatus; onDataLoaded reads its text back when deciding the stored member
        // status.
        unpayText = (TextView) findViewById(IdRes.tv_no_unpay);
    }

    @Override
    public void onClick(View v) {

        // 返回
        if (v == backButton) {
            finish();
        }
        // 会员认证
        else if (v == tokenLayout) {
            startActivityClearTop(UserInfoTokenActivity.class);
        }
        // 保证金
        else if (v == bondLayout) {
            // memberType is -1 until the first successful user-info response, so the bond screen
            // stays blocked and a toast is shown until the deposit status is known.
            if(memberType==-1){
                showToast("\u8fd8\u672a\u83b7\u53d6\u5230\u4fdd\u8bc1\u91d1\u72b6\u6001");
                return;
            }
            Intent intent = new Intent(this, BondActivity.class);
            // Passed as a String extra, so memberType 2 arrives as "2".
            intent.putExtra("memberType", "" + memberType);
            AppLog.debug("tttt", "\u4fdd\u8bc1\u91d1" + memberType);
            // If a BondActivity is already in the task, CLEAR_TOP closes the activities above it
            // and brings it to the front instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // 发票
        else if (v == invoiceLayout) {
            startActivityClearTop(InvoiceActivity2.class);
        } else if (v == portraitView) {
            // Requests phone state, location, storage and camera permissions in one call; the
            // photo picker opens only from onGranted, and onDenied shows a toast instead.
            PermissionManager.getInstance().requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    //头像
                    showPhotoPickerDialog();
                }

                @Override
                public void onDenied(String permission) {
                    UserInfoActivity.this.showToast("\u62d2\u7edd\u6743\u9650\u53ef\u80fd\u5bfc\u81f4\u90e8\u5206\u529f\u80fd\u65e0\u6cd5\u4f7f\u7528");
                }
            });

        }
    }

    /**
     * Each response first dismisses dialogs, then the request code selects a branch. Every branch
     * acts only when the bean's code is "10000" and ignores other codes without feedback. Each
     * cast assumes the model behind that request code delivers its own bean type.
     */
    @Override
    public void onDataLoaded(Object data, int requestCode) {
        dismissDialogs();
        //个人信息用户信息
        if (requestCode == LayoutRes.activity_user_info) {
            MemberUserInfoBean bean = (MemberUserInfoBean) data;
            if (bean.getCode().equals("10000")) {
                userData = bean.getData();
                final String Imgpath = userData.getImgpath();                //头像图片路径
                String invitationcode = userData.getInvitationcode();        //邀请码
                String tel = userData.getMobile();                            //用户手机号
                // identityApprove and identityApprove2 come from the same getter; the first drives
                // the authentication row and the second the VIP label.
                String identityApprove = userData.getIdentityapprove();    //身份认证状态码
                // Kept in the field so onClick can pass it to BondActivity, and used further down
                // to choose the text of the unpaid row.
                memberType = userData.getMemberType();
                // Appending an empty string turns the value into text, so the comparisons with "1"
                // below work whatever the getter's declared type.
                String iscompany = userData.getIsCompany() + "";            //是否是企业会员 （是否是车队会员）
                String identityApprove2 = userData.getIdentityapprove();

                UserSession.setRemainMoney(userData.getAccount());
                //会员类型显示
                if (identityApprove2.equals("0")) {
                    vipIcon.setVisibility(View.GONE);
                    vipLabel.setVisibility(View.VISIBLE);
                    vipLabel.setText("\u672a\u8ba4\u8bc1");
                    UserSession.setMemberStatus("0");
                } else if (identityApprove2.equals("1")) {
                    if (iscompany.equals("1")) {
                        vipIcon.setVisibility(View.GONE);
                        vipLabel.setVisibility(View.VISIBLE);
                        vipLabel.setText("\u4f01\u4e1a\u4f1a\u5458");
                        UserSession.setMemberStatus("1");
                    } else {
                        vipIcon.setVisibility(View.VISIBLE);
                        vipLabel.setVisibility(View.VISIBLE);
                        vipLabel.setText("\u4f1a\u5458");
                    }
                    // unpayText has not yet been updated by this response, since that happens
                    // further down, so this reads the text from the layout or from the previous
                    // refresh.
                    if (unpayText.getText().toString().equals("\u5df2\u4ea4\u7eb3")) {
                        UserSession.setMemberStatus("1");
                    } else {
                        UserSession.setMemberStatus("0");
                    }
                } else if (identityApprove2.equals("2")) {
                    vipIcon.setVisibility(View.VISIBLE);
                    vipLabel.setVisibility(View.VISIBLE);
                    vipLabel.setText("\u8ba4\u8bc1\u9a73\u56de");
                    UserSession.setMemberStatus("0");
                } else if (identityApprove2.equals("3")) {
                    vipIcon.setVisibility(View.VISIBLE);
                    vipLabel.setVisibility(View.VISIBLE);
                    vipLabel.setText("\u8ba4\u8bc1\u4e2d");
                    UserSession.setMemberStatus("0");
                }

                // Stored after the label branches, so the raw values are saved even for
                // unrecognised status codes.
                UserSession.setIsCompany(iscompany);
                UserSession.setIdentityApprove(identityApprove2);
                UserSession.setMemberType(memberType);

                //头像
                Glide.with(getApplicationContext())
                        .load(ApiConfig.imageBaseUrl + Imgpath)
                        .asBitmap()
                        .override(200, 200)
                        .placeholder(DrawableRes.icon_gray_car_ufo)
                        .error(DrawableRes.icon_gray_car_ufo)
                        .centerCrop()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // On failure only the base URL is stored, with no image path
                                // appended.
                                MyApplication.avatarUrl = ApiConfig.imageBaseUrl;
                                UserSession.setAvatarUrl(ApiConfig.imageBaseUrl);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                MyApplication.avatarUrl = ApiConfig.imageBaseUrl + Imgpath;
                                UserSession.setAvatarUrl(ApiConfig.imageBaseUrl + Imgpath);
                                return false;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                portraitView.setImageBitmap(resource);
                            }
                        })
                ;

                AppLog.debug("eeee", "\u5934\u50cf\u8def\u5f84" + Imgpath);

                //邀请码
                if (!TextUtils.isEmpty(invitationcode)) {
                    invitationCodeText.setText("\u9080\u8bf7\u7801\uff1a" + invitationcode);
                }
                // Masks the number by keeping the first three characters and those at index 7 to
                // 10, so "13812345678" becomes "138****5678". Both substring calls require at
                // least 11 characters.
                if (isNotEmpty(tel)) {

                    String start = tel.substring(0, 3);
                    String end = tel.substring(7, 11);
                    tel = start + "****" + end;
                    phoneText.setText(tel);
                } else {
                    //由手机截取
                    String phone = UserSession.getPhone();
                    if (isNotEmpty(phone)) {
                        String start = phone.substring(0, 3);
                        String end = phone.substring(7, 11);
                        phone = start + "****" + end;
                        phoneText.setText(phone);
                    }
                }


                // Skipped entirely when the status is empty, which leaves authStatusText and
                // MyApplication.isAuthenticated unchanged.
                if (isNotEmpty(identityApprove)) {
                    UserSession.setIdentityApprove(identityApprove);
                    tokenLayout.setClickable(true);
                    //身份认证状态码 也就是身份令牌状态
                    if (identityApprove.equals("0")) {
                        authStatusText.setText("\u672a\u8ba4\u8bc1");
                        MyApplication.isAuthenticated = false;
                        UserSession.setMemberStatus("0");

                    } else if (identityApprove.equals("1")) {
                        authStatusText.setText("\u5df2\u8ba4\u8bc1");
                        MyApplication.isAuthenticated = true;
                        if (unpayText.getText().toString().equals("\u5df2\u4ea4\u7eb3")) {
                            UserSession.setMemberStatus("1");
                        } else {
                            UserSession.setMemberStatus("0");
                        }
                    } else if (identityApprove.equals("2")) {
                        authStatusText.setText("\u672a\u901a\u8fc7\uff08\u8bf7\u91cd\u65b0\u8ba4\u8bc1\uff09");
                        MyApplication.isAuthenticated = false;

                        UserSession.setMemberStatus("0");
                    } else {
                        authStatusText.setText("\u8ba4\u8bc1\u4e2d");
                        MyApplication.isAuthenticated = true;
                        UserSession.setMemberStatus("0");
                    }
                    AppLog.debug("eeee", "++==" + identityApprove);
                }
                // Runs last, so its setMemberStatus call overrides every earlier write in this
                // response. The stored status is "1" only when memberType is non-zero and
                // authStatusText shows the same text the identity code "1" branch sets; otherwise
                // it is "0".
                if (memberType == 0) {
                    unpayText.setText(StringRes.text_unpay);
                    UserSession.setMemberStatus("0");
                } else {
                    unpayText.setText(StringRes.text_unpay_aready);
                    if (authStatusText.getText().toString().equals("\u5df2\u8ba4\u8bc1")) {
                        UserSession.setMemberStatus("1");
                    } else {
                        UserSession.setMemberStatus("0");
                    }

                }

            }
        }
        //上传请求
        else if (requestCode == 1212) {
            UploaderImageBean bean = (UploaderImageBean) data;
            if (bean.getCode().equals("10000")) {
                showProgressDialog(this, true, "\u4fdd\u5b58\u5934\u50cf...");
                imagePath = bean.getData().getRelativePath();
                if (isNotEmpty(imagePath)) {
                    RequestMap request = new RequestMap();
                    request.put("id", UserSession.getCustomerId());
                    request.put("Imgpath", imagePath);
                    final String signStr = "/customer/saveHeadImg";
                    String sign = RequestSigner.sign(signStr, request);
                    request.put("token", sign);
                    SavePhotoModel smsModel = new SavePhotoModel(this, request, 123);
                }

            }
        }

        //保存头像
        else if (requestCode == 123) {
            StatusBean bean = (StatusBean) data;
            if (bean.getCode().equals("10000")) {
                // After a successful save, refreshUserInfo fetches the profile again, and that
                // response reloads the new portrait through Glide.
                if (isNotEmpty(imagePath)) {
                    refreshUserInfo();
                }
            }
        }
        //版本存储
        else if (requestCode == versionRequestCode) {
            GetVersionBean bean = (GetVersionBean) data;
            if ("10000".equals(bean.getCode())) {
                UserSession.setCustomerHotline(bean.getData().getCustomerHotline());
                UserSession.setCancelOrderCount(bean.getData().getCancelOrderCount());
                UserSession.setVersionInfo(JsonUtils.toJson(bean));
                UserSession.setCertifyRequired(bean.getData().getIfApprovePassDeposit());
                UserSession.setDepositTextUrl(bean.getData().getDepositText());
                UserSession.setAuthenDay(bean.getData().getAuthenDay());
                AppLog.debug("eeee", "\u4fdd\u5b58\u6570\u636e\u6210\u529f");
            }
        }

    }

    /**
     * A token of "-1" means there is no session, so the user is sent to LoginActivity instead of
     * requesting data.
     */
    private void refreshUserInfo() {
        //如果有token
        if (!UserSession.getToken().equals("-1")) {
            requestUserInfo(LayoutRes.activity_user_info);
        }
        //没有token
        else {
            startActivityClearTop(LoginActivity.class);
        }
    }

    /**
     * Relative server path of the last uploaded avatar; set in the upload branch and checked in
     * the save branch before refreshing.
     */
    private String imagePath;

    /**
     * Positions must match the item order of PhotoPickerAdapter: 0 opens the album, 1 opens the
     * camera, 2 only closes the dialog, and any other position does nothing and leaves the dialog
     * open.
     */
    private void showPhotoPickerDialog() {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setAdapter(new PhotoPickerAdapter(this))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                        switch (position) {
                            case 0:
                                NetworkUtils.openAlbum(UserInfoActivity.this);
                                dialog.dismiss();
                                break;
                            case 1:
                                NetworkUtils.openCamera(UserInfoActivity.this);
                                dialog.dismiss();
                                break;
                            case 2:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).setExpanded(false).create();

        dialog.show();
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled pick or capture does nothing. Code 1
     * resolves a picked image through the media store's DATA column, and code 2 reads the file at
     * CameraPathUtil.getCameraPath(). Both branches decode the image, rotate it by its stored
     * orientation, save it to a file and upload that file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                resolveImageUri(data);
                Uri newUri = UriUtils.getPickedUri(data, this);
                if (newUri != null) {
                    // Only the DATA column is requested; it holds the on-disk path that
                    // ImageFileUtil decodes.
                    Cursor cursor = managedQuery(newUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (cursor == null) {
                        showToast("\u83b7\u53d6\u7167\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5");
                    } else {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        // A missing data column or an empty result leaves the path null.
                        String picPath = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
                        if (isNotEmpty(picPath)) {
                            Bitmap decodeBitmap = ImageFileUtil.decodeFile(picPath);
                            int orientationDegree = ImageFileUtil.readPictureDegree(picPath);
                            // A degree of 0 keeps the decoded bitmap; any other value replaces it
                            // with a rotated copy, for example 90 for a portrait shot stored
                            // sideways.
                            if (orientationDegree != 0) {
                                decodeBitmap = ImageFileUtil.rotateBitmap(decodeBitmap, orientationDegree);
                            }
                            if (decodeBitmap == null) {
                                showToast("\u83b7\u53d6\u7167\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5");
                            } else {
                                File imageFile = ImageFileUtil.saveBitmapToFile(decodeBitmap);
                                // Like the camera branch, a null imageFile skips the upload.
                                if (imageFile != null && imageFile.exists()) {
                                    // Keeps the follow-up user-info request from showing its own
                                    // network dialog over the upload progress.
                                    showLoadingDialog = false;
                                    uploadAvatar(imageFile);
                                }
                                // Recycled only after saveBitmapToFile has written the file;
                                // uploadAvatar receives the File, not this bitmap.
                                decodeBitmap.recycle();
                            }
                        } else {
                            showToast("\u83b7\u53d6\u7167\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5");
                        }
                    }
                }
            } else if (requestCode == 2) {
                // Unlike the album branch, this one checks the bitmap for null before rotating it.
                String path = CameraPathUtil.getCameraPath();
                Bitmap decodeBitmap = ImageFileUtil.decodeFile(path);
                int orientationDegree = ImageFileUtil.readPictureDegree(path);
                if (decodeBitmap != null) {
                    if (orientationDegree != 0) {
                        decodeBitmap = ImageFileUtil.rotateBitmap(decodeBitmap, orientationDegree);
                    }
                    File imageFile = ImageFileUtil.saveBitmapToFile(decodeBitmap);
                    if (imageFile != null && imageFile.exists()) {
                        showLoadingDialog = false;
                        uploadAvatar(imageFile);
                    } else {
                        showToast("\u83b7\u53d6\u7167\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5");
                    }
                    decodeBitmap.recycle();
                } else {
                    showToast("\u83b7\u53d6\u7167\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5");
                }
            }
        }
    }

    // 将 file:// 形式的图片地址转换为媒体库的 content:// 地址
    public Uri resolveImageUri(Intent i) {
        Cursor cursor;
        Uri newContentUri = null;
        Uri oldUri = i.getData();
        String type = i.getType();
        // Only file-scheme URIs whose MIME type contains "image/" are looked up; every other URI
        // is returned unchanged.
        if (oldUri.getScheme().equals("file") && type != null && type.contains("image/")) {
            String filePath = oldUri.getEncodedPath();
            if (filePath != null) {
                // Decoding turns escapes such as %20 back into spaces, so the path can match the
                // text stored in the DATA column.
                filePath = Uri.decode(filePath);
                ContentResolver cr = UserInfoActivity.this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?").append(")");
                // Selects _ID from external images where DATA equals the path, with the path bound
                // as a selection argument rather than spliced into the clause.
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, buff.toString(), new String[]{filePath}, null);
                int imgId = 0;
                // If several rows match, the id of the last one wins; if none match, imgId stays 0
                // and the original URI is returned.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    imgId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                }
                if (imgId == 0) {
                    return oldUri;
                }
                newContentUri = Uri.parse("content://media/external/images/media/" + imgId);
                if (newContentUri != null)
                    return newContentUri;
            }
        }
        return oldUri;
    }

    /**
     * Shows a cancelable horizontal progress dialog from 0 to 100, then sends the file in the
     * Filedata field without AES. This activity receives progress through onLoading, and the
     * server's answer returns under request code 1212.
     */
    private void uploadAvatar(File file) {
        uploadDialog = new ProgressDialog(this);
        uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadDialog.setMessage("\u6b63\u5728\u4e0a\u4f20\u56fe\u7247...");
        uploadDialog.setProgress(0);
        uploadDialog.setMax(100);
        uploadDialog.setCancelable(true);
        uploadDialog.show();

        final UpLoaderParam param = new UpLoaderParam();
        param.setLoadingListener(this);
        param.setIsAes(false);
        param.put("Filedata", file);
        UploadImageModel smsModel = new UploadImageModel(this, param, 1212);
    }

    /**
     * A new dialog is created for each upload; progressHandler expects it to exist when a progress
     * message arrives.
     */
    private ProgressDialog uploadDialog;

    /**
     * Each callback starts a thread that waits one second and then turns the byte counts into a
     * percentage: 512 of 2048 bytes gives (512*100)/2048 = 25. Multiplying before dividing keeps
     * the integer result exact, and the value is passed to progressHandler so the dialog is
     * updated on its thread.
     */
    @Override
    public void onLoading(final long fileSize, final long downloadSize) {
        new Thread() {
            public void run() {
                super.run();

                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int progress = (int) ((downloadSize * 100) / fileSize);
                sendProgressMessage(progress, progressHandler);

            }
        }.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * may touch uploadDialog. What 1233 moves the bar; 1515 dismisses the dialog and then falls
     * through to default, which does nothing.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1233: {
                    int progress = (int) msg.obj;
                    uploadDialog.setProgress(progress);
                    break;
                }
                case 1515: {
                    uploadDialog.dismiss();
                }
                default:
                    break;
            }
        }
    };

    /**
     * A value of 100 sends 1515 to close the dialog, any other positive value sends 1233 with the
     * value boxed in obj, and zero or negative values send nothing.
     */
    public void sendProgressMessage(int progress, Handler handler) {
        if (progress == 100) {
            Message msg = Message.obtain();
            msg.obj = progress;
            msg.what = 1515;
            handler.sendMessage(msg);
        } else if (progress > 0) {
            Message msg = Message.obtain();
            msg.obj = progress;
            msg.what = 1233;
            handler.sendMessage(msg);
        }
    }
}
