package com.dalribex.template.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.ui.activity.AccountActivity;
import com.dalribex.template.ui.activity.CouponActivity;
import com.dalribex.template.ui.activity.CustomerGuideActivity;
import com.dalribex.template.ui.activity.InviteFriendsActivity;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.OrderListActivity;
import com.dalribex.template.ui.activity.SetUrlActivity;
import com.dalribex.template.ui.activity.SettingActivity;
import com.dalribex.template.ui.activity.UserInfoActivity;
import com.dalribex.template.ui.activity.WebsiteLetterActivity;
import com.dalribex.template.utils.RequestSigner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.util.AppLog;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.listener.ApiConfig;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import de.hdodenhof.circleimageview.CircleImageView;

public class MemberDrawer implements DataCallback {
    private static final String TAG = MemberDrawer.class.getSimpleName();
    private AppCompatActivity activity;
    private DrawerLayout drawerLayout;
    private LinearLayout drawLayoutParent;
    private LinearLayout accountLayout;
    private LinearLayout couponLayout;
    private LinearLayout orderLayout;
    private LinearLayout inviteLayout;
    private CircleImageView portraitImage;
    private LinearLayout websiteLetterLayout;
    private LinearLayout settingLayout;
    private LinearLayout guideLayout;
    private TextView callText;
    private TextView testText;
    private ImageView unreadImage;
    private TextView unreadText;
    private TextView nicknameText;
    private TextView userTypeText;
    private ImageView vipImage;
    private LinearLayout userTypeLayout;
    private Button loginButton;
    private CircleImageView avatarImage;

    long[] clickTimes = new long[5];

    final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_member_management_coupon) {
                // Each protected entry opens its screen only when the login status is not "-1". A
                // signed-out tap goes to LoginActivity instead, started without CLEAR_TOP.
                if (!"-1".equals(UserSession.getCustomerId())) {
                    openActivity(CouponActivity.class);
                } else {
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                            LoginActivity.class));
                }
            } else if (v.getId() == R.id.ll_order) {
                if (!"-1".equals(UserSession.getCustomerId())) {
                    openActivity(OrderListActivity.class);
                } else {
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                            LoginActivity.class));
                }
            } else if (v.getId() == R.id.ll_invisting_friends) {
                if (!"-1".equals(UserSession.getCustomerId())) {
                    openActivity(InviteFriendsActivity.class);
                } else {
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                            LoginActivity.class));
                }
            } else if (v.getId() == R.id.iv_member_management_portrait) {
                if (!"-1".equals(UserSession.getCustomerId())) {
                    openActivity(UserInfoActivity.class);
                } else {
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                            LoginActivity.class));
                }
            } else if (v.getId() == R.id.ll_member_management_websiteletter) {
                if (!"-1".equals(UserSession.getCustomerId())) {
                    openActivity(WebsiteLetterActivity.class);
                } else {
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                            LoginActivity.class));
                }
            } else if (v.getId() == R.id.ll_user_setting) {
                if (!"-1".equals(UserSession.getCustomerId())) {
                    openActivity(SettingActivity.class);
                } else {
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                            LoginActivity.class));
                }
            } else if (v.getId() == R.id.txt_one_user_call) {
                showCallDialog();
            } else if (v.getId() == R.id.ll_member_management_account_new) {
                if (!"-1".equals(UserSession.getCustomerId())) {
                    openActivity(AccountActivity.class);
                } else {
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                            LoginActivity.class));
                }
            } else if (v.getId() == R.id.iv_icon_about || v.getId() ==
                    R.id.ll_userinfo_zhinan) {
                if (!"-1".equals(UserSession.getCustomerId())) {
                    openActivity(CustomerGuideActivity.class);
                } else {
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                            LoginActivity.class));
                }
            } else if (v.getId() == R.id.btn_login_confrim) {
                openActivity(LoginActivity.class);
            } else if (v.getId() == R.id.txt_test) {
                // five taps within three seconds open the URL settings screen
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 3000)) {
                    openActivity(SetUrlActivity.class);
                }
            }
        }
    };

    /**
     * The EventBus registration here must be balanced by release(). Until then the bus keeps a
     * reference to this drawer and its activity.
     */
    public MemberDrawer(AppCompatActivity activity) {
        EventBus.getDefault().register(this);
        this.activity = activity;
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.id_drawer_layout);
        setupDrawerListener();
        bindViews();
    }

    public void toggleDrawer() {
        int drawerLockMode = drawerLayout.getDrawerLockMode(Gravity.START);
        // An open drawer is closed unless it is locked open. A closed drawer is opened unless it
        // is locked closed. In either locked state, toggling does nothing.
        if (drawerLayout.isDrawerVisible(Gravity.START) && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(Gravity.START);
            // The layout animation replays on every open, not only the first.
            drawLayoutParent.startLayoutAnimation();
        }
    }

    private void setupDrawerListener() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView.getTag().equals("left")) {
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // User info is re-requested from the server every time the drawer finishes
                // opening.
                refreshUserInfo();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void refreshUserInfo() {
        // A login status of "-1" means signed out. In that case the drawer falls back to the
        // default portrait and shows the login button instead of the user details.
        if (!UserSession.getCustomerId().equals("-1")) {
            userTypeLayout.setVisibility(View.VISIBLE);
            // The company label is shown from the cached session value before the network reply
            // arrives. onDataLoaded overwrites it afterwards.
            if (UserSession.getIsCompany().equals("1")) {
                vipImage.setVisibility(View.GONE);
                userTypeText.setText("企业会员");
            }
            nicknameText.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            requestUserInfo(1048865);
        } else {
            portraitImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.touxiang));
            userTypeLayout.setVisibility(View.GONE);
            nicknameText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    private void requestUserInfo(int actionId) {
        AppLog.debug(TAG, "getUserInfo. actionId=" + actionId);
        RequestMap p = new RequestMap();
        p.put("id", UserSession.getCustomerId());
        // The token is a signature over the parameters already in the map, so "id" must be put in
        // before signing. Any parameter added after this line would not be covered by the token.
        p.put("token", RequestSigner.sign("/customer/findUser", p));
        // The model delivers its result back through onDataLoaded with the same actionId.
        new MemberManagermentModel(this, p, actionId);
    }

    private void bindViews() {

        drawLayoutParent = (LinearLayout) drawerLayout.findViewById(R.id.ll_draw_layout_parent);
        accountLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_account_new);
        couponLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_coupon);
        orderLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_order);
        inviteLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_invisting_friends);
        portraitImage = (CircleImageView) drawerLayout.findViewById(R.id.iv_member_management_portrait);
        websiteLetterLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_websiteletter);
        settingLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_user_setting);
        callText = (TextView) drawerLayout.findViewById(R.id.txt_one_user_call);
        unreadImage = (ImageView) drawerLayout.findViewById(R.id.img_msg_no_read);
        unreadText = (TextView) drawerLayout.findViewById(R.id.tv_no_read);
        callText.setText(UserSession.getCustomerHotline());
        guideLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_userinfo_zhinan);
        testText = (TextView) drawerLayout.findViewById(R.id.txt_test);
        testText.setOnClickListener(clickListener);
        // This is the same view id as portraitImage, so both fields point to one view. Glide puts
        // the loaded avatar into it, and refreshUserInfo resets it to the default portrait.
        avatarImage = (CircleImageView) drawerLayout.findViewById(R.id.iv_member_management_portrait);
        nicknameText = (TextView) drawerLayout.findViewById(R.id.tv_member_management_nickname);
        vipImage = (ImageView) drawerLayout.findViewById(R.id.iv_vip);
        userTypeText = (TextView) drawerLayout.findViewById(R.id.txt_user_type);
        userTypeLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_user_type);
        loginButton = (Button) drawerLayout.findViewById(R.id.btn_login_confrim);
        loginButton.setOnClickListener(clickListener);

        accountLayout.setOnClickListener(clickListener);
        couponLayout.setOnClickListener(clickListener);
        orderLayout.setOnClickListener(clickListener);
        inviteLayout.setOnClickListener(clickListener);
        portraitImage.setOnClickListener(clickListener);
        websiteLetterLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        callText.setOnClickListener(clickListener);
        guideLayout.setOnClickListener(clickListener);
    }

    public void openActivity(Class<?> activityClass) {
        Intent intent = new Intent(activity.getApplicationContext(), activityClass);
        // CLEAR_TOP finishes any activities stacked above an existing instance of the target,
        // instead of adding a duplicate on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void showCallDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("拨打客服热线 : " + UserSession.getConfigValue("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", (dialogInterface, which) -> dialCustomerService());
        dialog.show();
    }

    void dialCustomerService() {
        try {
            final Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + UserSession.getConfigValue("customerHotline")));
            activity.startActivity(intent);
        } catch (final Exception e) {
            showToast("请手动拨打客服电话！");
        }
    }

    public void showToast(final String msg) {
        AppLog.error("TAG", msg);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataLoaded(Object data, int actionId) {
        AppLog.debug(TAG, "loadNetData. actionId=" + actionId);
        // The action id must match the value refreshUserInfo passes to requestUserInfo, or the
        // response is ignored. Only code "10000" is handled; any other code leaves the views
        // unchanged.
        if (actionId == 1048865) {
            MemberUserInfoBean userInfoBean = (MemberUserInfoBean) data;
            if (userInfoBean.getCode().equals("10000")) {
                final MemberUserInfoBean.DataEntity dataEntity = userInfoBean.getData();
                final String imagePath = dataEntity.getImgpath();
                String mobile = dataEntity.getMobile();
                String messagesize = dataEntity.getMessagesize();
                int IsCompany;
                // release() sets activity to null, so a response that arrives after release skips
                // all view updates here.
                if (activity != null) {
                    if (activity.getApplicationContext() != null) {
                        Glide.with(activity.getApplicationContext())
                                .load(ApiConfig.imageBaseUrl + imagePath)
                                .asBitmap()
                                .override(200, 200)
                                .placeholder(R.drawable.icon_gray_car_ufo)
                                .error(R.drawable.icon_gray_car_ufo)
                                .centerCrop()
                                .listener(new RequestListener<String, Bitmap>() {

                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap>
                                            target, boolean isFirstResource) {
                                        // If the avatar fails to load, the stored avatar URL falls
                                        // back to the bare image base URL without a path.
                                        // Returning false lets Glide still apply the error
                                        // drawable.
                                        MyApplication.avatarUrl = ApiConfig.imageBaseUrl;
                                        UserSession.setAvatarUrl(ApiConfig.imageBaseUrl);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model,
                                                                   Target<Bitmap> target, boolean
                                                                           isFromMemoryCache, boolean isFirstResource) {
                                        // The full avatar URL is stored only after the image
                                        // actually loads. Returning false lets the SimpleTarget
                                        // below still receive the bitmap.
                                        MyApplication.avatarUrl = ApiConfig.imageBaseUrl + imagePath;
                                        UserSession.setAvatarUrl(ApiConfig.imageBaseUrl + imagePath);
                                        return false;
                                    }

                                }).into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap bitmap,
                                                        GlideAnimation<? super Bitmap> glideAnimation) {
                                avatarImage.setImageBitmap(bitmap);
                            }
                        });
                    }
                    if (isNotEmpty(mobile)) {
                        // This masks the middle digits of the number, for example "13812345678"
                        // becomes "138****5678". It assumes at least 11 characters; a shorter
                        // non-empty number throws StringIndexOutOfBoundsException from
                        // substring(7, 11).
                        String nickname = mobile.substring(0, 3) + "****" +
                                mobile.substring
                                        (7, 11);
                        nicknameText.setText(nickname);
                    } else {
                        String customerPhone = UserSession.getPhone();
                        if (isNotEmpty(customerPhone)) {
                            // This uses the same 3-then-4 masking as the server mobile number,
                            // with the same 11-character requirement, taken from the stored
                            // session phone when the response has no mobile.
                            String customerPhoneTemp = customerPhone.substring(0, 3) + "****" +
                                    customerPhone.substring(7, 11);
                            nicknameText.setText(customerPhoneTemp);
                        }
                    }
                    if (isNotEmpty(messagesize)) {
                        if (messagesize.equals("0")) {
                            unreadImage.setVisibility(View.INVISIBLE);
                            if (activity != null) {
                                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
                            }
                            unreadText.setText("");
                        } else {
                            unreadImage.setVisibility(View.VISIBLE);
                            if (activity != null) {
                                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu1);
                            }
                            unreadText.setText(messagesize);
                            unreadText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        unreadImage.setVisibility(View.INVISIBLE);
                        if (activity != null) {
                            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
                        }
                    }
                    // The member type is saved before the identity-approval check, so it is stored
                    // even for unapproved users. The approval value is read back from UserSession
                    // rather than from dataEntity.
                    IsCompany = dataEntity.getMemberType();
                    UserSession.setIsCompany("" + dataEntity.getIsCompany());
                    UserSession.setMemberType(IsCompany);
                    UserSession.setIdentityApprove(dataEntity.getIdentityapprove());
                    // An identity-approval value of "0" overrides the company and member labels
                    // and shows the "unverified" text in the main colour.
                    if (UserSession.getIdentityApprove().equals("0")) {
                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipImage.setVisibility(View.GONE);
                        userTypeText.setText("未认证");
                        userTypeText.setTextColor(activity.getResources().getColor(R.color.main_color));
                    } else {
                        if (UserSession.getIsCompany().equals("1")) {
                            vipImage.setVisibility(View.GONE);
                            userTypeText.setText("企业会员");
                            userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                        } else {
                            userTypeLayout.setVisibility(View.VISIBLE);
                            vipImage.setVisibility(View.VISIBLE);
                            userTypeText.setText("会员");
                            userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                            UserSession.setMemberType(IsCompany);
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the EventBus handler for String events, reachable because the constructor registers
     * this object. "1" clears every unread indicator, and "0" lowers the unread count by one.
     */
    public void onEventMainThread(String content) {
        AppLog.debug(TAG, "onEventMainThread. " + content);
        if (activity != null) {
            if (content.equals("1")) {
                unreadText.setText("");
                unreadImage.setVisibility(View.INVISIBLE);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
            } else if (content.equals("0")) {
                // This reads back the count that onDataLoaded wrote into unreadText. That text is ""
                // when there are no unread messages, or the count was already reduced to zero.
                String unread = unreadText.getText().toString();
                int num = TextUtils.isEmpty(unread) ? 0 : Integer.parseInt(unread);
                // A count of 1 or less clears the text rather than writing "0", which keeps the
                // empty-means-none rule, and hides the unread icon.
                if (num <= 1) {
                    num = 0;
                    unreadText.setText("");
                } else {
                    num = num - 1;
                    unreadText.setText("" + num);
                    unreadText.setVisibility(View.INVISIBLE);
                }
                if (num == 0) {
                    unreadImage.setVisibility(View.INVISIBLE);
                    activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
                } else {
                    unreadImage.setVisibility(View.VISIBLE);
                    activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu1);
                }
            }
        }

    }

    public boolean isNotEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Call this when the owning activity is destroyed. It stops event delivery, cancels queued
     * requests tagged with this object, and drops the activity reference so that late callbacks
     * skip their UI work.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        RequestManager.getInstance().getRequestQueue().cancelAll(this);
        activity = null;
    }
}
