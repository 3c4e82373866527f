/*
 * Runs the home screen of a car-rental app: a Baidu map with the user's location, parking-lot and
 * rentable-car markers, a side drawer with member details, and banners and dialogs driven by the
 * stored session. onCreate binds views, asks for open orders and adverts, then builds the map, the
 * location client and a MapManager2 that draws markers. Each request is a model built with this
 * activity and an integer flag, and onDataLoaded switches on that flag, so the flow is: location
 * fix, then GPS city, then parking lots and cars, then markers. Fields such as parkList,
 * canRentCars, pendingCarsRefresh, refreshRequestFlag and selectedRequestType carry state between
 * those responses.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.adapter.ParkListAdapter;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.bean.CanRentCarsBean;
import com.dalribex.template.bean.CarImage;
import com.dalribex.template.bean.FindParkinglotNewBean;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.GetMapCarListBean;
import com.dalribex.template.bean.GpsCityBean;
import com.dalribex.template.bean.IsCompanyBean;
import com.dalribex.template.bean.MemberActionBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.OpenParkBean;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.ParkImage;
import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.config.CityParkCache;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.fragment.AdversimentDialog;
import com.dalribex.template.map.MapManager2;
import com.dalribex.template.member.ShareCityHelper;
import com.dalribex.template.model.AdveriseModel;
import com.dalribex.template.model.FindParkinglotNewModel;
import com.dalribex.template.model.GetCanRentCarsModel;
import com.dalribex.template.model.GetRecomondCarListModel;
import com.dalribex.template.model.GpsModel;
import com.dalribex.template.model.IsCompanyModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.OneKeyRentNewModel;
import com.dalribex.template.model.OrderModel;
import com.dalribex.template.utils.ErrorHandler;
import com.dalribex.template.utils.ImagePreviewDialog;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.permission.PermissionCallback;
import com.permission.PermissionManager;
import com.zalleria.library.AppConfig;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.manager.ActivityStack;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.utils.JsonUtils;
import com.zalleria.library.view.animation.animation.ObjectAnimator;
import com.zalleria.library.view.slidepanel.SlidingUpPanelLayout;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.listener.ApiConfig;
import commonlibrary.listener.ErrorListener;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements four callback interfaces, so one instance receives view clicks, location fixes,
 * request errors and request results. Every model built below is passed this activity plus a flag,
 * and onDataLoaded and onRequestError switch on those same flags.
 */
public class MainActivity2 extends HomeBaseActivity implements View.OnClickListener, BDLocationListener, ErrorListener, DataCallback {

    public LinearLayout llRecomondNearbyCar;
    public FrameLayout flRefreshMapData;

    public ImageView imgMainRenzhengBg;
    ImageView ivVip;
    LinearLayout llUserType;
    Button btnLoginConfirm;


    /**
     * Both timestamps are wall-clock milliseconds taken when requestParkingLots or
     * requestCanRentCars sends its request. Neither is read in this class; they are public so
     * other classes can read them.
     */
    public long lastFindParkTime;
    public long lastCanRentTime;
    /**
     * Set by the first back press in handleBackPress and cleared by handler message 111 two
     * seconds later. A second press while it is true exits the app.
     */
    private boolean backPressedOnce;
    private static final String TAG = MainActivity2.class.getSimpleName();

    /**
     * Starts null and is created or updated only by a successful GPS city response (flag 65568).
     * onMapLoaded reads the city id from it through ShareCityHelper.
     */
    private ShareCityBean shareCity;// 城市名称和ID
    /**
     * Only the first location fix moves the camera and may start the GPS city lookup. Later fixes,
     * every five seconds, only update the location dot and the static location fields.
     */
    private boolean firstLocate = true;
    private LinearLayout llUserinfoZhinan;// 用户指南
    /**
     * Last list from a successful can-rent-cars response (flag 17). It is null until then, and it
     * is drawn as car markers whenever the zoom is above 15.97.
     */
    private List<CanRentCarsBean.DataBean> canRentCars;

    /**
     * Set by the flag 117 response: the returned city id, or "" when the server answers "10006".
     */
    private String newCityId;
    private TextView txtTest;
    private TextView txtOneUserCall;
    private MyLocationConfiguration myLocationConfig;
    private BitmapDescriptor locationIcon;
    private MapView mapView;
    public ImageButton btnShowLocation;
    private ImageButton btnRefreshLocData;
    public LinearLayout rlAdress;

    private BaiduMap baiduMap;

    public RelativeLayout rlHasOrder;

    /**
     * Park id of the last park picked from the nearby list or a park event. Pressing the one-key
     * rent button resets it to "".
     */
    private String selectedParkId;

    public TextView tvCarInfo;
    public TextView tvPrice, tvOrderStatus;
    public ImageView ivCar;

    /**
     * Point of the last POI event only. It is separate from MapManager2.currentLatLng, and the
     * flag 117 response uses it to ask for nearby parks.
     */
    private LatLng currentLatLng;
    public SlidingUpPanelLayout slidingLayout;
    public LinearLayout llBottomBtnLoc;
    public ImageView ivCloseMap;
    public ImageView ivIconAbout;
    public ImageView ivActivities;
    public ImageView ivEyeOpen;
    public ImageView ivIconQuanjing;

    private TextView tvAdressLocation;
    public RelativeLayout llViewMap;
    public RelativeLayout rlItem;
    public FrameLayout flContentMap;
    private Toolbar toolbar;
    /**
     * Tracks whether park areas are drawn. The eye button flips it and swaps its icon to match.
     */
    private boolean eyeOpen = true;
    private Menu optionsMenu;
    // 会员模块控件
    private LinearLayout llDrawLayoutParent;
    private DrawerLayout drawerLayout;
    private LinearLayout llMemberManagementAccountNew;// 账户管理
    private LinearLayout llMemberManagementCoupon;// 我的优惠券
    private CircleImageView ivMemberPortrait;// 头像
    private LinearLayout llOrder;// 我的订单
    private LinearLayout llMemberManagementWebsiteLetter;// 网站信
    private LinearLayout llUserSetting;// 设置
    private LinearLayout llInvitingFriends;// 邀请好友
    private TextView tvUserType;// 区别是否为会员
    private ImageView imgMsgNoRead;
    private TextView tvNoRead;//未读消息数
    private TextView tvMemberNickname;// 用户名

    private ListView lvCityCarPark;
    /**
     * Backs the nearby-park ListView. showParkList replaces it only with a non-empty list, so
     * click positions always index the same data the adapter shows.
     */
    private List<OpenParkBean.DataBean> parkOpenList = new ArrayList<>();// 附近开城车场

    /**
     * Times of the last five taps on the debug text view, oldest first. All start at zero.
     */
    long[] touchTimes = new long[5];
    /**
     * refreshUserInfoView fetches the profile only while this is 0. After any POI or park event
     * sets it to 1, opening the drawer stops reloading user info.
     */
    private int locationMode;// 0：首次定位 1：点击定位

    private List<GetMapCarListBean.DataBean.ParkingListBean> parkingList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initStatusBar();
        }
        setContentView(R.layout.fragment_basehome_rental_new);
        // Must run before initMap and initLocation, because it assigns mapView and toolbar. Both
        // are used right after.
        bindView(null);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        getSupportActionBar().setTitle(null);
        // Only sends a request when someone is logged in. A response with an order in progress can
        // open another screen and finish this activity before the map has loaded.
        requestOrderListByType(5);

        // The extra defaults to false, so adverts load unless the caller asks otherwise. They load
        // without a progress dialog, unlike the activities button.
        if (!getIntent().getBooleanExtra("notShowAdverise", false))
            requestAdvertise(false);
        // initMap assigns baiduMap, which initLocation and MapManager2 both need, so this order
        // must be kept.
        initMap();
        initLocation();
        mapManager = MapManager2.create(this);
        mapManager.setupMap(baiduMap);
        mapManager.initMapStatusListener();
        mapManager.addPanelListener();
        MapView.setMapCustomEnable(true);

    }

    /**
     * Hides the SDK zoom buttons, keeps the BaiduMap handle in baiduMap and moves the logo to the
     * bottom right before any markers are added.
     */
    private void initMap() {
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 地图加载成功，显示车辆信息
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                AppLog.info(TAG, "onMapLoaded.");
                String cityId = ShareCityHelper.getInstance().getCityId(shareCity);
                if (isNotEmpty(cityId)) {
                    requestParkingLots(cityId, "2");
                    requestCanRentCars(cityId);
                }
            }
        });
    }


    /**
     * Leaves the full-screen map mode. Then it reapplies the verification banner rule: a
     * certStatus other than "" or "1" (for example "0") shows the banner, while "1" or "" hides
     * it.
     */
    public void closeFullScreen(){
        Log.e("fullScreen", "onclickclose=====");
        mapManager.setMarkerAndViewsVisible(false);
        mapManager.setMapModeVisible(false);
        String certStatus = UserSession.getCertStatus();
        if (!certStatus.equals("") && !certStatus.equals("1")) {
            imgMainRenzhengBg.setVisibility(View.VISIBLE);
        }else {
            imgMainRenzhengBg.setVisibility(View.GONE);
        }
    }


    @Override
    public void bindView(View view) {
        ImageView ivText = (ImageView) findViewById(R.id.iv_text);
        // Only in debug builds: a long press on this image opens SetUrlActivity after a 2000 ms
        // delay and consumes the event.
        if (AppConfig.debug) {
            ivText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivityClearTop(SetUrlActivity.class);
                        }
                    }, 2000);

                    return true;
                }
            });
        }
        ivActivities = (ImageView) findViewById(R.id.iv_activities);
        ivActivities.setOnClickListener(this);

        ivIconQuanjing = (ImageView) findViewById(R.id.iv_icon_quanjing);
        ivIconQuanjing.setOnClickListener(this);
        ivEyeCheliang = (ImageView) findViewById(R.id.iv_eye_cheliang);
        cheliangMarginTop = findViewById(R.id.cheliang_margin_top);
        ivEyeCheliang.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.id_drawer_layout);
        setDrawerListener();
        initDrawerViews();
        imgMainRenzhengBg = (ImageView) findViewById(R.id.img_main_renzheng_bg);
        // Initial banner state from the stored certStatus, with the same rule as closeFullScreen.
        // It is corrected later by the user info response and by event "666".
        String certStatus = UserSession.getCertStatus();
        if (!certStatus.equals("") && !certStatus.equals("1")) {
            imgMainRenzhengBg.setVisibility(View.VISIBLE);
        }else {
            imgMainRenzhengBg.setVisibility(View.GONE);
        }
        imgMainRenzhengBg.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.map_view);
        // 隐藏放大缩小按钮
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        btnShowLocation = (ImageButton) findViewById(R.id.btn_show_location);
        flRefreshMapData = (FrameLayout) findViewById(R.id.fl_refresh_mapdata);
        btnRefreshLocData = (ImageButton) findViewById(R.id.btn_refresh_loc_data);

        ivRentalCar = (ImageView) findViewById(R.id.tv_rental_car);
        ivCar = (ImageView) findViewById(R.id.iv_car);
        tvCarInfo = (TextView) findViewById(R.id.tv_car_info);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        rlHasOrder = (RelativeLayout) findViewById(R.id.rl_has_order);
        rlItem = (RelativeLayout) findViewById(R.id.rl_item);
        flContentMap = (FrameLayout) findViewById(R.id.fl_content_map);
        llViewMap = (RelativeLayout) findViewById(R.id.ll_view_map);
        ivCloseMap = (ImageView) findViewById(R.id.iv_close_map);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        ivSelectedPosition = (ImageView) findViewById(R.id.iv_selected_position);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        llBottomBtnLoc = (LinearLayout) findViewById(R.id.ll_bottom_btn_loc);
        tvAdressLocation = (TextView) findViewById(R.id.tv_adress_location);
        rlAdress = (LinearLayout) findViewById(R.id.rl_adress);
        // Closes the nearby-park list first, so that closeFullScreen returns to the plain map.
        ivCloseMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRecomondNearbyCar.setVisibility(View.GONE);
                closeFullScreen();
            }
        });
        // Opens the city car-park screen around MapManager2.currentLatLng. Without a network, or
        // before any position is known, it only shows a toast.
        rlAdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable(getApplication())) {
                    showToastResource(R.string.toast_net_error);
                    return;
                }
                if (MapManager2.currentLatLng != null) {
                    CityCarParkActivity.launch(MainActivity2.this, MapManager2.currentLatLng.latitude, MapManager2.currentLatLng.longitude);
                    overridePendingTransition(R.anim.slide_in_from_park_bottom, R.anim.myfadeout);
                } else {
                    showToast("网络异常");
                }


            }
        });
        llRecomondNearbyCar = (LinearLayout) findViewById(R.id.ll_recomond_nearby_car);
        lvCityCarPark = (ListView) findViewById(R.id.lv_city_car_park);
        // Parks whose vehicle count is the string "0" are ignored. Otherwise the list hides and
        // the bean is posted on EventBus; onEventMainThread(OpenParkBean.DataBean) handles that
        // type and starts a one-key rent for the park.
        lvCityCarPark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!"0".equals(parkOpenList.get(position).getVehicleNum())) {
                    llRecomondNearbyCar.setVisibility(View.GONE);
                    OpenParkBean.DataBean detail = parkOpenList.get(position);
                    EventBus.getDefault().post(detail);
                    selectedParkId = parkOpenList.get(position).getId();
                }


            }
        });
        // Needs a network and a non-empty session city. Type 0 and an empty branch id make
        // requestOneKeyRent leave branchId out, so the search covers the whole city.
        ivRentalCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable(getApplication())) {
                    showToastResource(R.string.toast_net_error);
                    return;
                }
                String cityId = UserSession.getCityId();
                if (!cityId.equals("")) {
                    selectedRequestType = 0;
                    selectedParkId = "";
                    imgMainRenzhengBg.setVisibility(View.GONE);
                    requestOneKeyRent(UserSession.getCityId(), true, "");
                }
            }
        });
        ivIconAbout = (ImageView) findViewById(R.id.iv_icon_about);
        ivIconAbout.setOnClickListener(this);
        ivEyeOpen = (ImageView) findViewById(R.id.iv_eye_open);
        ivEyeOpen.setOnClickListener(this);
        // Bounces the centre pin (translationY 0, -50, 0, 0 over 1000 ms), re-checks open orders,
        // then recentres on the device location if a fix exists.
        btnShowLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofFloat(ivSelectedPosition, "translationY", new float[]{0.0F, -50.0F, 0.0F, 0.0F}).setDuration(1000L).start();
                refreshMapData();
                animateToLatLng(MyApplication.currentLocation);
            }
        });
        // The spinner starts only when a city id exists. The 3000 ms timer stops it in every case,
        // and a flag 17 response seen while refreshRequestFlag is 1 also stops it and resets the
        // flag.
        btnRefreshLocData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofFloat(ivSelectedPosition, "translationY", new float[]{0.0F, -50.0F, 0.0F, 0.0F}).setDuration(1000L).start();
                String cityId = UserSession.getCityId();
                if (isNotEmpty(cityId)) {
                    startRefreshAnimation();
                    refreshRequestFlag = 1;
                    requestParkingLots(cityId, "2");
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRefreshAnimation();
                    }
                }, 3000);
            }
        });
    }

    /**
     * All drawer widgets are looked up inside drawerLayout. The debug text view gets a click
     * listener only in debug builds, so the five-tap shortcut exists only there.
     */
    private void initDrawerViews() {
        llDrawLayoutParent = (LinearLayout) drawerLayout.findViewById(R.id.ll_draw_layout_parent);
        llMemberManagementAccountNew = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_account_new);
        llMemberManagementCoupon = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_coupon);
        llOrder = (LinearLayout) drawerLayout.findViewById(R.id.ll_order);
        ivMemberPortrait = (CircleImageView) drawerLayout.findViewById(R.id.iv_member_management_portrait);
        llMemberManagementWebsiteLetter = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_websiteletter);
        llUserSetting = (LinearLayout) drawerLayout.findViewById(R.id.ll_user_setting);
        txtOneUserCall = (TextView) drawerLayout.findViewById(R.id.txt_one_user_call);
        txtOneUserCall = (TextView) drawerLayout.findViewById(R.id.txt_one_user_call);
        imgMsgNoRead = (ImageView) drawerLayout.findViewById(R.id.img_msg_no_read);
        tvNoRead = (TextView) drawerLayout.findViewById(R.id.tv_no_read);
        txtOneUserCall.setText(UserSession.getCustomerHotline());
        llUserinfoZhinan = (LinearLayout) drawerLayout.findViewById(R.id.ll_userinfo_zhinan);
        llInvitingFriends = (LinearLayout) drawerLayout.findViewById(R.id.ll_invisting_friends);
        llInvitingFriends.setOnClickListener(this);
        txtTest = (TextView) drawerLayout.findViewById(R.id.txt_test);
        if (AppConfig.debug)
            txtTest.setOnClickListener(this);


        tvMemberNickname = (TextView) drawerLayout.findViewById(R.id.tv_member_management_nickname);
        ivVip = (ImageView) drawerLayout.findViewById(R.id.iv_vip);
        tvUserType = (TextView) drawerLayout.findViewById(R.id.txt_user_type);
        llUserType = (LinearLayout) drawerLayout.findViewById(R.id.ll_user_type);
        btnLoginConfirm = (Button) drawerLayout.findViewById(R.id.btn_login_confrim);
        btnLoginConfirm.setOnClickListener(this);
        llMemberManagementAccountNew.setOnClickListener(this);
        llMemberManagementCoupon.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        ivMemberPortrait.setOnClickListener(this);
        llMemberManagementWebsiteLetter.setOnClickListener(this);
        llUserSetting.setOnClickListener(this);
        txtOneUserCall.setOnClickListener(this);
        llUserinfoZhinan.setOnClickListener(this);
    }

    /**
     * A customer id of "-1" means no one is logged in: the default portrait, a login button, and
     * no banner. For a company customer, certStatus is forced to "1" and the banner and VIP badge
     * are hidden.
     */
    private void refreshUserInfoView() {
        // 是否登录成功
        if (!UserSession.getCustomerId().equals("-1")) {
            llUserType.setVisibility(View.VISIBLE);
            if (UserSession.getIsCompany().equals("1")) {
                ivVip.setVisibility(View.GONE);
                imgMainRenzhengBg.setVisibility(View.GONE);
                UserSession.setCertStatus("1");
            }
            tvMemberNickname.setVisibility(View.VISIBLE);
            btnLoginConfirm.setVisibility(View.GONE);
            if (locationMode == 0) {
                // Sent under flag 65554, whose response fills in the nickname, avatar, unread
                // badge and verification state.
                requestUserInfo(65554);
            }
        } else {
            // 头像
            ivMemberPortrait.setImageDrawable(getResources().getDrawable(R.drawable.touxiang));
            imgMainRenzhengBg.setVisibility(View.GONE);
            llUserType.setVisibility(View.GONE);
            tvMemberNickname.setVisibility(View.GONE);
            btnLoginConfirm.setVisibility(View.VISIBLE);
        }
    }

    // 获取用户信息
    private void requestUserInfo(int flag) {
        RequestMap params = new RequestMap();
        params.put("id", UserSession.getCustomerId());
        String orderSign = RequestSigner.sign("/customer/findUser", params);
        params.put("token", orderSign);
        new MemberManagermentModel(this, params, flag);
    }

    /**
     * Most drawer entries open their screen when a customer id other than "-1" is stored, and open
     * LoginActivity otherwise.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_member_management_coupon) {//优惠券
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(CouponActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (view.getId() == R.id.ll_order) {//订单
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(OrderListActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (view.getId() == R.id.iv_member_management_portrait) {//编辑信息
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(UserInfoActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (view.getId() == R.id.ll_member_management_websiteletter) {//消息提醒
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(WebsiteLetterActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (view.getId() == R.id.ll_user_setting) {//设置
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(SettingActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (view.getId() == R.id.txt_one_user_call) {//电话
            callCustomerService();
        } else if (view.getId() == R.id.ll_member_management_account_new) {//账户管理
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(AccountActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (view.getId() == R.id.iv_activities) {// 活动
            if (!isNetworkAvailable(getApplication())) {
                showToastResource(R.string.toast_net_error);
                return;
            }
            // Passing true shows a network dialog while adverts load. Case 16 closes it on
            // success.
            requestAdvertise(true);
        } else if (view.getId() == R.id.iv_icon_about || view.getId() == R.id.ll_userinfo_zhinan) {// 关于,指南
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(CustomerGuideActivity.class);
                MyApplication.transitionFlag = "1";
                overridePendingTransition(R.anim.slide_in_from_park_bottom, R.anim.myfadeout);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (view.getId() == R.id.iv_eye_open) {// 显示/隐藏标记
            // Toggles park areas through mapManager and keeps eyeOpen and the icon in step.
            // Nothing happens before mapManager exists.
            if (mapManager != null) {
                if (eyeOpen) {
                    mapManager.clearParkAreas();
                    ivEyeOpen.setImageResource(R.drawable.icon_biyan);
                    eyeOpen = false;
                } else {
                    mapManager.showParkAreas();
                    eyeOpen = true;
                    ivEyeOpen.setImageResource(R.drawable.icon_chakan);
                }

            }

        } else if (view.getId() == R.id.iv_icon_quanjing) {// 全景图
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(R.string.toast_net_error);
                return;
            }
            // An empty or null list of park image URLs makes the button do nothing. The lists are
            // filled by the ParkImage and CarImage events further down.
            if (parkImageUrls == null || parkImageUrls.size() <= 0) {
                return;
            } else {
                new ImagePreviewDialog(this, R.style.activityAnimation, parkImageUrls, "1").show();
            }

        } else if (view.getId() == R.id.iv_eye_cheliang) {// 车辆图片
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(R.string.toast_net_error);
                return;
            }
            if (carImageUrls == null || carImageUrls.size() <= 0) {
                return;
            } else {
                new ImagePreviewDialog(this, R.style.activityAnimation, carImageUrls, "2").show();
            }

        } else if (view.getId() == R.id.btn_login_confrim) {// 登录/注册
            startActivityClearTop(LoginActivity.class);
        } else if (view.getId() == R.id.txt_test) {// 连续点击进入地址设置
            // Shifts the five timestamps left and stores this tap last. touchTimes[0] is then the
            // tap four taps earlier. If it is no more than 3000 ms old, five taps fell inside
            // three seconds: taps at 0.0, 0.5, 1.0, 1.5 and 2.0 s open SetUrlActivity on the
            // fifth.
            System.arraycopy(touchTimes, 1, touchTimes, 0, touchTimes.length - 1);
            touchTimes[touchTimes.length - 1] = SystemClock.uptimeMillis();
            if (touchTimes[0] >= (SystemClock.uptimeMillis() - 3000)) {
                startActivityClearTop(SetUrlActivity.class);
            }
        } else if (view.getId() == R.id.ll_invisting_friends) {//邀请好友
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(InviteFriendsActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }else if (view.getId() == R.id.img_main_renzheng_bg) {//认证
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(UserInfoActivity.class);
            } else {
                startActivityClearTop(LoginActivity.class);
            }
        }
    }

    /**
     * 呼叫客服
     */
    private void callCustomerService() {
        // The message and the dial action both read the "customerHotline" config value. Dialling
        // happens only when the positive button is pressed.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("拨打客服热线 : " + UserSession.getConfigValue("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", view -> callCustomerDirect());
        dialog.show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. If starting it throws, for example because no app handles the intent, a toast asks
     * the user to dial by hand.
     */
    void callCustomerDirect() {
        try {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + UserSession.getConfigValue("customerHotline")));
            startActivity(intent);
        } catch (Exception e) {
            showToast("请手动拨打客服电话！");
        }
    }

    /**
     * Reloads the drawer's user section each time a drawer finishes opening. The other callbacks
     * do nothing.
     */
    private void setDrawerListener() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView.getTag().equals("left")) {

                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                refreshUserInfoView();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Lock mode 2 is LOCK_MODE_LOCKED_OPEN and 1 is LOCK_MODE_LOCKED_CLOSED. A visible drawer
     * closes unless it is locked open, and a hidden one opens unless it is locked closed. Opening
     * also replays the layout animation and refreshes user info, and onDrawerOpened refreshes it
     * again when the drawer settles.
     */
    private void toggleDrawer() {
        int stateLeft = drawerLayout.getDrawerLockMode(GravityCompat.START);

        if (drawerLayout.isDrawerVisible(GravityCompat.START) && stateLeft != 2) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (stateLeft != 1) {
            drawerLayout.openDrawer(GravityCompat.START);
            llDrawLayoutParent.startLayoutAnimation();
            refreshUserInfoView();
        }
    }

    /**
     * Overrides the base hook with an empty body, so this screen registers no network receiver.
     */
    @Override
    public void registerNetReceiver() {

    }


    /**
     * Created on the main thread with the activity, so posted runnables run there too. Message 111
     * is sent by handleBackPress two seconds after the first back press to end the exit window.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    backPressedOnce = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the client with high accuracy, bd09ll coordinates to match the map, address lookup
     * and a 5000 ms scan span. The client is not started here; startLocationUpdates starts it once
     * the location permission is confirmed.
     */
    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类实例
        locationClient.registerLocationListener(this); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        option.setOpenGps(true); // 使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setIsNeedAddress(true);
        option.setLocationNotify(false); // 设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        locationClient.setLocOption(option);
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
        // Configures the location layer with the normal mode, direction enabled and the custom
        // location icon.
        myLocationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon, 0x161A92F8, 0);
        baiduMap.setMyLocationConfiguration(myLocationConfig);
    }

    /**
     * With no position known to mapManager, the map centre is taken as the current point and sent
     * to the GPS city lookup. pendingCarsRefresh then makes the next successful flag 17 response
     * show the car list. Otherwise the list is shown at once for selectedRequestType.
     */
    public void fetchCurrentLocation() {
        if (mapManager.getCurrentLatLng() == null) {
            MapManager2.currentLatLng = baiduMap.getMapStatus().target;
            requestGpsCity(String.valueOf(MapManager2.currentLatLng.latitude), String.valueOf(MapManager2.currentLatLng.longitude));
            pendingCarsRefresh = true;
            dismissDialogs();
            Log.e("TAG", "dialog5");
        } else {
            mapManager.showCarsList(selectedRequestType);
        }
    }


    /**
     * Set by fetchCurrentLocation and consumed by case 17, which shows the car list once and
     * clears it.
     */
    boolean pendingCarsRefresh = false;

    boolean firstGpsLocate = true;

    /**
     * Looks up the city for a coordinate, answered under flag 65568. firstGpsLocate is cleared
     * here when the session already holds a city id.
     */
    public void requestGpsCity(String latitude, String longitude) {
        AppLog.info(TAG, "setGpsLocalModel");

        boolean firstGps = firstGpsLocate;

        if (!UserSession.getCityId().equals("") & firstGps) {
            firstGpsLocate = false;
        }
        RequestMap params = new RequestMap();
        params.put("lat", latitude);
        params.put("lng", longitude);
        String orderSign = RequestSigner.sign("/city/gpsCity", params);
        params.put("token", orderSign);
        new GpsModel(this, params, 65568);
    }

    /**
     * Same signed city lookup as requestGpsCity, but under flag 117. That response asks for nearby
     * parks instead of switching the active city.
     */
    public void requestCityParkId(String latitude, String longitude) {
        AppLog.info(TAG, "setCicyParkId. latitude=" + latitude + "， longitude=" + longitude);
        RequestMap params = new RequestMap();
        params.put("lat", latitude);
        params.put("lng", longitude);
        String orderSign = RequestSigner.sign("/city/gpsCity", params);
        params.put("token", orderSign);
        new GpsModel(this, params, 117);
    }

    /**
     * Called from onResume when the sliding panel is hidden. It hides markers and overlay views
     * and clears refreshRequestFlag; the cityId argument is not read.
     */
    public void resetMapRefresh(String cityId) {
        Log.e("fullScreen","setRefreshSwitchModel=======");
        mapManager.setMarkerAndViewsVisible(false);
        refreshRequestFlag = 0;
    }


    // 获取广告
    private void requestAdvertise(boolean flag) {
        RequestMap params = new RequestMap();
        if (flag) {
            params.setShowNetDialog(this);
        }
        params.put("imagesType", "2");// 图片类型
        String orderSign = RequestSigner.sign("/advertisement/advertisementList", params);
        params.put("token", orderSign);
        new AdveriseModel(this, params, 16);
    }

    /**
     * Latitude and longitude are sent only when mapManager already has a position; otherwise only
     * cityId goes out. The response arrives under flag 17.
     */
    public void requestCanRentCars(String cityId) {
        lastCanRentTime = System.currentTimeMillis();
        RequestMap params = new RequestMap();
        params.put("cityId", cityId);
        if (mapManager != null && mapManager.getCurrentLatLng() != null) {
            params.put("latitude", String.valueOf(mapManager.getCurrentLatLng().latitude));
            params.put("longitude", String.valueOf(mapManager.getCurrentLatLng().longitude));
        }
        String orderSign = RequestSigner.sign("/vehicle/canRentCarsNew", params);
        params.put("token", orderSign);
        new GetCanRentCarsModel(this, params, 17);
    }

    /**
     * branchId is added only when it is non-empty, so the button sends a city-wide search and a
     * park event sends one limited to that park. The progress dialog shown here is closed by case
     * 4 or by onRequestError for flag 4.
     */
    public void requestOneKeyRent(String cityId, boolean flag, String branchId) {
        RequestMap params = new RequestMap();
        if (flag) {
            showProgressDialog(this, true, "正在获取车辆信息...");
        }
        params.put("cityId", cityId);
        if (mapManager != null && mapManager.getCurrentLatLng() != null) {
            params.put("latitude", String.valueOf(mapManager.getCurrentLatLng().latitude));
            params.put("longitude", String.valueOf(mapManager.getCurrentLatLng().longitude));
        }
        if (!TextUtils.isEmpty(branchId)) {
            params.put("branchId", branchId);
        }
        new OneKeyRentNewModel(this, params, 4);
    }


    /**
     * Passed to mapManager.showCarsList, so the car list shown matches how the search was started.
     */
    private int selectedRequestType;// 0：一键租车  1：周边一键租车


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to PermissionManager so that the callback given in onResume gets
        // onGranted or onDenied.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TAG", "onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume");
        if (mapView != null) mapView.onResume();
        // Location starts only when coarse location is granted. Otherwise both location
        // permissions are requested once, on the first resume without the grant.
        if (PermissionManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocationUpdates();
            hasLocationPermission = true;
        } else if (!locationPermissionRequested) {
            locationPermissionRequested = true;
            PermissionManager.getInstance().requestPermissions(
                    MainActivity2.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startLocationUpdates();
                            hasLocationPermission = true;
                        }

                        @Override
                        public void onDenied(String permission) {
                            showToast("需要定位权限才能订车");
                        }
                    });
        }
        // With a known city and the sliding panel hidden, every resume resets the marker views and
        // the refresh flag.
        String cityId = UserSession.getCityId();
        if (isNotEmpty(cityId)) {
            Log.e("TAG", "slidingLayoutStatus=" + slidingLayout.getPanelState());
            if(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN){
                resetMapRefresh(cityId);
            }
        }

        // Company status is only asked for a logged-in customer, but the drawer's user section is
        // refreshed on every resume.
        String customerId = UserSession.getCustomerId();
        if (!TextUtils.equals(customerId, "-1")) {
            requestCompanyStatus(customerId);
        }
            refreshUserInfoView();

    }

    /**
     * Turns on the location layer and starts the client. Fixes then arrive in onReceiveLocation
     * every five seconds.
     */
    private void startLocationUpdates() {
        baiduMap.setMyLocationEnabled(true);
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    private void animateToLatLng(final LatLng latLng) {
        // Does nothing until a location fix has set MyApplication.currentLocation.
        if (MyApplication.currentLocation != null) {
            MapStatus.Builder builder0 = new MapStatus.Builder();
            // Animates to zoom 15.96666 first, then 600 ms later to zoom 15 on the same target.
            // Callers pass MyApplication.currentLocation, the same field the guard checks.
            builder0.target(latLng).zoom(15.96666F);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder0.build()));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(15f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }, 600);
        }
    }

    /**
     * The linear interpolator keeps the refresh icon spinning at a constant speed.
     * stopRefreshAnimation clears it.
     */
    private void startRefreshAnimation() {
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.refresh_data);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        if (rotate != null) {
            btnRefreshLocData.startAnimation(rotate);
        }

    }

    private void stopRefreshAnimation() {
        btnRefreshLocData.clearAnimation();
    }

    /**
     * Re-checks for open orders. It warns when location permission is missing.
     */
    private void refreshMapData() {
        requestOrderList();
        if (!hasLocationPermission) {
            showToast("需要定位权限才能订车");
        }
    }

    /**
     * Sends nothing when the customer id is "-1". orderStatus is added after signing, so it is not
     * part of the token. The response is handled under flag 5.
     */
    private void requestOrderList() {
        RequestMap params = new RequestMap();
        if (!UserSession.getCustomerId().equals("-1")) {
            params.put("customerId", UserSession.getCustomerId());
            String orderSign = RequestSigner.sign("/order/getOrderList", params);
            params.put("token", orderSign);
            params.put("orderStatus", "1");
            new OrderModel(this, params, 5);
        }
    }
    /**
     * Same request as requestOrderList, but the caller picks the response flag. onCreate passes 5,
     * so both reach the same branch of onDataLoaded.
     */
    public void requestOrderListByType(int type) {
        RequestMap params = new RequestMap();
        if (!UserSession.getCustomerId().equals("-1")) {
            params.put("customerId", UserSession.getCustomerId());
            String orderSign = RequestSigner.sign("/order/getOrderList", params);
            params.put("token", orderSign);
            params.put("orderStatus", "1");
            new OrderModel(this, params, type);
        }
    }

    /**
     * Becomes true once location updates start after a grant. It is not reset in this class, and
     * refreshMapData warns while it is false.
     */
    public boolean hasLocationPermission;

    /**
     * Makes sure the permission dialog is requested at most once per activity instance, even
     * though onResume runs many times.
     */
    private boolean locationPermissionRequested;

    /**
     * Set to 1 by a successful GPS city response and to 0 by a "10006" answer.
     */
    public int gpsCityState = 0;



    /**
     * Routes each response by the flag its request was created with. A code of "10000" means
     * success throughout.
     */
    @Override
    public void onDataLoaded(Object obj, int flag) {
        switch (flag) {
            // Walks the open orders in list order, and the first entity with status "0", "10",
            // "20" or "30" decides the next screen. For example, a list holding "20" and then "0"
            // opens the return-photo or pay screen. Pending requests are cancelled and this
            // activity finishes. Entities with other statuses are skipped, and the map stays if
            // none match.
            case 5:
                OrderBean order2 = (OrderBean) obj;
                if (order2.getCode().equals("10000")) {
                    dismissDialogs();
                    OrderBean.DataEntity datas = order2.getData();
                    if (obj != null) {
                        List<OrderBean.DataEntity.ListEntity> lists = datas.getList();
                        if (lists == null || lists.size() <= 0) {
                            return;
                        }

                        int size = lists.size();
                        for (int i = 0; i < size; i++) {
                            OrderBean.DataEntity.ListEntity entity = lists.get(i);
                            if (String.valueOf(0).equals(entity.getOrderstatus())) {
                                cancelPendingRequests();
                                UnlockActivity.start(this, entity.getId());
                                finish();
                                break;

                            } else if (String.valueOf(10).equals(entity.getOrderstatus())) {
                                cancelPendingRequests();
                                OrderDetailActivity1.start(this, entity.getId(), false);
                                finish();
                                break;
                            } else if (String.valueOf(30).equals(entity.getOrderstatus()) || String.valueOf(20).equals(entity.getOrderstatus())) {
                                cancelPendingRequests();
                                // For status "20" or "30", the session flag picks the screen: "1"
                                // goes to the return-car photo step, and any other value goes
                                // straight to payment.
                                if (UserSession.getReturnPhotoFlag().equals("1")) {
                                    ReturnCarPhotoActivity.launch(this, entity.getId());
                                    finish();
                                } else {
                                    OrderPayActivity.launch(this, entity.getId());
                                    finish();
                                }
                                break;

                            }
                        }
                    }
                }
                break;
            // One-key-rent response (code 4). Any previous selection is cleared before the result
            // is read.
            case 4:
                mapManager.setSelectedCar((GetCanCarListBean.DataBean.ListBean) null);
                GetCanCarListBean canRentCarBean = (GetCanCarListBean) obj;
                if (canRentCarBean == null) {
                    dismissDialogs();
                    Log.e("D", "1");
                    return;
                }
                if ("10000".equals(canRentCarBean.getCode())) {
                    GetCanCarListBean.DataBean datas = canRentCarBean.getData();
                    if (datas == null) {
                        dismissDialogs();
                        Log.e("D", "2");
                        return;
                    }
                    List<GetCanCarListBean.DataBean.ListBean> list = datas.getList();

                    // 去除经纬度为空的数据
                    for (Iterator<GetCanCarListBean.DataBean.ListBean> iterator = list.iterator(); iterator.hasNext(); ) {
                        GetCanCarListBean.DataBean.ListBean detail = iterator.next();
                        if (TextUtils.isEmpty(detail.getLatitude()) || TextUtils.isEmpty(detail.getLongitude())) {
                            AppLog.warn(TAG, "GET_CAR_LIST_MODEL remove empty LatLng. " + detail.getCarAddress());
                            iterator.remove();
                        }
                    }
                    mapManager.setCarList(list);
                    UserSession.setCanOrder(datas.getIsCanOrder());
                    // Either shows the list now or, if no position is known yet, starts a GPS city
                    // lookup and defers the list to the next flag 17 response.
                    fetchCurrentLocation();

                } else {
                    dismissDialogs();
                    Log.e("D", "3");
                    showToast(canRentCarBean.getMessage());
                }
                break;
            // Clears the selection and both marker layers, then redraws from the response. Above
            // zoom 15.97 the cars are drawn; at 15.97 or below, parkList is drawn instead, which
            // stays null until a parking-lot response arrives. Any exception while drawing is
            // printed and the rest of the branch is skipped.
            case 17:
                dismissDialogs();
                Log.e("D", "6");
                mapManager.setSelectedCar((GetCanCarListBean.DataBean.ListBean) null);
                mapManager.clearCarMarkers();
                mapManager.clearParkMarkers();
                CanRentCarsBean mapCarsBean = (CanRentCarsBean) obj;
                if (mapCarsBean != null) {
                    if (TextUtils.equals(mapCarsBean.getCode(), "10000")) {
                            canRentCars = mapCarsBean.getData();
                            Log.e("TAG", "mapCarsBean=" + canRentCars);
                            if (canRentCars != null) {
                                mapManager.clearCarMarkers();
                                mapManager.clearParkMarkers();
                                try {
                                    if (baiduMap.getMapStatus().zoom > 15.97f) {
                                        mapManager.showCarMarkers(canRentCars);
                                    } else {
                                        mapManager.showParkMarkers(parkList);
                                    }
                                    if (pendingCarsRefresh) {
                                        pendingCarsRefresh = false;
                                        mapManager.showCarsList(selectedRequestType);
                                    }
                                    if (refreshRequestFlag == 1) {
                                        stopRefreshAnimation();
                                        refreshRequestFlag = 0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                    } else {
                        // A failed response still stops the refresh spinner if the refresh button
                        // started it.
                        if (refreshRequestFlag == 1) {
                            stopRefreshAnimation();
                            refreshRequestFlag = 0;
                        }
                    }

                }

                break;
            // Keeps only adverts with a non-empty Android image URL. Three adverts with one blank
            // URL show a dialog with two. With no adverts, or none usable, the activities icon
            // becomes invisible.
            case 16:
                AdveriseBean adveriseBean = (AdveriseBean) obj;
                if ("10000".equals(adveriseBean.getCode())) {
                    dismissDialogs();
                    AdveriseBean.DataBean datas = adveriseBean.getData();
                    if (datas != null) {
                        List<AdveriseBean.DataBean.ListBean> list = datas.getList();
                        if (list == null || list.size() <= 0) {
                            ivActivities.setVisibility(View.INVISIBLE);
                            return;
                        }
                        List<AdveriseBean.DataBean.ListBean> adverise = new ArrayList<AdveriseBean.DataBean.ListBean>();
                        for (AdveriseBean.DataBean.ListBean listBean : list) {
                            if (!TextUtils.isEmpty(listBean.getAndroidImgUrl())) {
                                adverise.add(listBean);
                            }
                        }
                        if (adverise.size() > 0) {
                            AdversimentDialog msgDialog = AdversimentDialog.newInstance(MainActivity2.this, adverise);
                            // The dialog is shown only if the new instance reports it is not
                            // already shown.
                            if (!msgDialog.isShown()) {
                                msgDialog.showDialog(MainActivity2.this, msgDialog);
                            }
                        }else {
                            ivActivities.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            // A successful city lookup sets gpsCityState to 1 and stores the city name and id as
            // the share city, which clears refreshRequestFlag. The dialog is dismissed first on
            // every path.
            case 65568:
                dismissDialogs();
                Log.e("D", "4");
                GpsCityBean local = (GpsCityBean) obj;
                if (local != null) {
                    if (local.getCode().equals("10000")) {
                        gpsCityState = 1;
                        GpsCityBean.DataEntity entity = local.getData();
                        String gpsCityId = entity.getId();
                        String gpsCityName = entity.getShowname();

                        // Compared with the session city before this branch stores the new one, so
                        // parking lots reload only when the resolved city differs.
                        if (!TextUtils.equals(gpsCityId, UserSession.getCityId()))    // 城市切换刷新数据
                            requestParkingLots(gpsCityId, "2");
                        if (!TextUtils.isEmpty(gpsCityId)) {
                            if (isNotEmpty(gpsCityName)) {
                                if (shareCity == null) {
                                    shareCity = new ShareCityBean();
                                }
                                shareCity.setCityName(gpsCityName);
                                shareCity.setCityId(gpsCityId);
                                UserSession.setShareCity(shareCity);
                                refreshRequestFlag = 0;
                            }
                        }
                    } else if (TextUtils.equals(local.getCode(), "10006")) {
                        gpsCityState = 0;
                        ShareCityBean shareCity = new ShareCityBean();
                        shareCity.setCityId("");
                        shareCity.setCityName("");
                        UserSession.setShareCity(shareCity);
                        mapManager.setCarList((List<GetCanCarListBean.DataBean.ListBean>) null);
                    }
                }
                break;
            // For a POI-driven lookup, a non-empty city id leads to a nearby-park request around
            // currentLatLng, shown with a loading dialog, whose answer comes under flag 65555.
            case 117:
                dismissDialogs();
                Log.e("D", "5");
                GpsCityBean cityBean = (GpsCityBean) obj;
                AppLog.info(TAG, "loadNetData GET_GPS_CITY_PARK_ID." + (cityBean == null));
                if (cityBean != null) {
                    if (cityBean.getCode().equals("10000")) {
                        newCityId = cityBean.getData().getId();
                        AppLog.info(TAG, "loadNetData GET_GPS_CITY_PARK_ID. newCityId=" + newCityId + ", oldCityId=" + UserSession.getCityId());
                        if (!newCityId.equals("") && currentLatLng != null) {
                            requestRecomondCars(newCityId, true, "" + currentLatLng.latitude, "" + currentLatLng.longitude);
                        }

                    } else if (TextUtils.equals(cityBean.getCode(), "10006")) {
                        newCityId = "";
                    }
                }
                break;
            // A non-empty result opens the panel. showParkList ignores an empty list, so the
            // previous list stays in the adapter.
            case 65555:
                dismissDialogs();
                Log.e("D", "7");
                OpenParkBean openParkBean = (OpenParkBean) obj;
                if (String.valueOf(openParkBean.getCode()).equals("10000")) {
                    List<OpenParkBean.DataBean> openParks = openParkBean.getData();
                    if (openParks != null && openParks.size() > 0) {
                        mapManager.setPanelVisible(true);
                    }

                    showParkList(openParks);
                } else {
                    showToast(openParkBean.getMessage());
                }
                break;
            // Loads the avatar, stores the user's fields in the session and sets the verification
            // banner and badge from identityApprove and memberType.
            case 65554:
                dismissDialogs();
                MemberUserInfoBean memberInfoBean = (MemberUserInfoBean) obj;
                if (memberInfoBean.getCode().equals("10000")) {
                    MemberUserInfoBean.DataEntity userInfoDatas = memberInfoBean.getData();
                    final String headImgUrl = userInfoDatas.getImgpath();
                    String mobile = userInfoDatas.getMobile();
                    String messagesize = userInfoDatas.getMessagesize();
                    // 头像
                    Glide.with(getApplicationContext()).load(ApiConfig.imageBaseUrl + headImgUrl).asBitmap().override(200, 200).placeholder(R.drawable.icon_gray_car_ufo).error(R.drawable.icon_gray_car_ufo).centerCrop().listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            MyApplication.avatarUrl = ApiConfig.imageBaseUrl;
                            UserSession.setAvatarUrl(ApiConfig.imageBaseUrl);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            MyApplication.avatarUrl = ApiConfig.imageBaseUrl + headImgUrl;
                            UserSession.setAvatarUrl(ApiConfig.imageBaseUrl + headImgUrl);
                            return false;
                        }

                    }).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivMemberPortrait.setImageBitmap(resource);
                        }
                    });
                    // 用户名和手机号
                    if (isNotEmpty(mobile)) {
                        // Masks the middle digits and needs at least 11 characters: "12345678901"
                        // becomes "123****8901". The stored phone is used only when the response
                        // has no mobile.
                        String mobile2 = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                        tvMemberNickname.setText(mobile2);
                    } else {
                        String phoneNum = UserSession.getPhone();
                        if (isNotEmpty(phoneNum)) {
                            String phoneNum2 = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11);
                            tvMemberNickname.setText(phoneNum2);
                        }
                    }
                    // Any count other than "0" switches the menu icon to the badge version and
                    // keeps the count in tvNoRead. That view stays invisible and acts as the
                    // counter for event "0".
                    if (isNotEmpty(messagesize)) {
                        if (messagesize.equals("0")) {
                            imgMsgNoRead.setVisibility(View.INVISIBLE);
                            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
                            tvNoRead.setText("");
                        } else {
                            imgMsgNoRead.setVisibility(View.VISIBLE);
                            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu1);
                            tvNoRead.setText(messagesize);
                            tvNoRead.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        imgMsgNoRead.setVisibility(View.INVISIBLE);
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
                    }

                    // 会员还是非会员
                    int memberType = userInfoDatas.getMemberType();
                    UserSession.setIsCompany("" + userInfoDatas.getIsCompany());
                    UserSession.setMemberType(memberType);
                    UserSession.setIdentityApprove(userInfoDatas.getIdentityapprove());
                    UserSession.setRemainMoney(userInfoDatas.getAccount());
                    AppLog.debug("Ceshi", UserSession.getIdentityApprove() + "====Get_USER_INFO_AREA");
                    // identityApprove "0" is shown as unverified, "1" as member (or company member
                    // when isCompany is "1"), "2" as rejected and "3" as pending. Every state
                    // except an approved, non-zero member type stores certStatus "0", which shows
                    // the verification banner.
                    if (UserSession.getIdentityApprove().equals("0")) {
                        llUserType.setVisibility(View.VISIBLE);
                        ivVip.setVisibility(View.GONE);
                        tvUserType.setText("未认证");
                        tvUserType.setTextColor(getResources().getColor(R.color.main_color));
                        imgMainRenzhengBg.setVisibility(View.VISIBLE);
                        UserSession.setCertStatus("0");
                    } else if (UserSession.getIdentityApprove().equals("1")) {

                        if (UserSession.getIsCompany().equals("1")) {
                            ivVip.setVisibility(View.GONE);
                            tvUserType.setText("企业会员");
                            tvUserType.setTextColor(Color.parseColor("#1ABE86"));
                            imgMainRenzhengBg.setVisibility(View.GONE);
                            UserSession.setCertStatus("1");

                        } else {
                            llUserType.setVisibility(View.VISIBLE);
                            ivVip.setVisibility(View.VISIBLE);
                            tvUserType.setText("会员");
                            tvUserType.setTextColor(Color.parseColor("#1ABE86"));
                            UserSession.setMemberType(memberType);
                        }

                        if (memberType == 0) {
                            imgMainRenzhengBg.setVisibility(View.VISIBLE);
                            UserSession.setCertStatus("0");
                        } else {
                            imgMainRenzhengBg.setVisibility(View.GONE);
                            UserSession.setCertStatus("1");
                        }

                    } else if (UserSession.getIdentityApprove().equals("2")) {
                            llUserType.setVisibility(View.VISIBLE);
                            ivVip.setVisibility(View.VISIBLE);
                            tvUserType.setText("认证驳回");
                            tvUserType.setTextColor(Color.parseColor("#1ABE86"));
                            UserSession.setMemberType(memberType);
                            imgMainRenzhengBg.setVisibility(View.VISIBLE);
                            UserSession.setCertStatus("0");
                    } else if (UserSession.getIdentityApprove().equals("3")) {

                            llUserType.setVisibility(View.VISIBLE);
                            ivVip.setVisibility(View.VISIBLE);
                            tvUserType.setText("认证中");
                            tvUserType.setTextColor(Color.parseColor("#1ABE86"));
                            UserSession.setMemberType(memberType);
                            imgMainRenzhengBg.setVisibility(View.VISIBLE);
                            UserSession.setCertStatus("0");
                    }
                    // A company customer always ends with the banner hidden and certStatus "1",
                    // whatever the branches above set.
                    if (UserSession.getIsCompany().equals("1")) {
                        imgMainRenzhengBg.setVisibility(View.GONE);
                        UserSession.setCertStatus("1");
                    }


                }
                break;
            // The flag here equals android.R.id.home. When a successful MemberActionBean carries
            // status 0, the activity is passed to ErrorHandler.
            case android.R.id.home:
                MemberActionBean action = (MemberActionBean) obj;
                if (TextUtils.equals(action.getCode(), "10000")) {
                    int status = action.getData();
                    dismissDialogs();
                    if (status == 0) {
                        ErrorHandler.getInstance().handle(MainActivity2.this);
                    }
                }
                break;
            // Stores the company flag and company name. The next refreshUserInfoView reads the
            // flag to hide the VIP badge and banner.
            case 18:
                dismissDialogs();
                IsCompanyBean companyBean = (IsCompanyBean) obj;
                if (TextUtils.equals(companyBean.getCode(), "10000")) {
                    IsCompanyBean.DataBean dataBean = companyBean.getData();
                    if (dataBean != null) {
                        UserSession.setIsCompany(dataBean.getIsCompanyCustomer());
                        UserSession.setCompanyName(dataBean.getCompanyName());
                    }
                }
                break;
            // Response for parking lots requested with a type other than "2". It redraws markers
            // under the same zoom rule as flag 17, but does not cache the data or draw park areas.
            case 546:
                dismissDialogs();
                FindParkinglotNewBean result = (FindParkinglotNewBean) obj;
                if (TextUtils.equals("10000", result.getCode())) {
                    mapManager.clearCarMarkers();
                    mapManager.clearParkMarkers();
                    parkList = result.getData();
                        if (parkList != null && parkList.size() > 0) {
                                if (baiduMap.getMapStatus().zoom > 15.97f) {
                                    mapManager.showCarMarkers(canRentCars);
                                } else {
                                    mapManager.showParkMarkers(parkList);
                                }
                        }
                }
                break;
            // Response for map parking lots (type "2"). A non-empty list is cached as JSON, its
            // areas drawn, and cars or parks shown by zoom. An empty or null list stores "" in the
            // cache and clears the areas.
            case 1:
                dismissDialogs();
                FindParkinglotNewBean result1 = (FindParkinglotNewBean) obj;
                if (TextUtils.equals("10000", result1.getCode())) {
                    parkList = result1.getData();

                    if (parkList != null && parkList.size() > 0) {
                        CityParkCache.save(JsonUtils.toJson(result1));
                        mapManager.showParkAreas();
                        if (baiduMap.getMapStatus().zoom > 15.97f) {
                            mapManager.showCarMarkers(canRentCars);
                        } else {
                            mapManager.showParkMarkers(parkList);
                        }
                    } else {
                        CityParkCache.save("");
                        mapManager.clearParkAreas();
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Shared by the zoom-based drawing in cases 17, 546 and 1. It is null until a parking-lot
     * response arrives.
     */
    List<FindParkinglotNewBean.DataBean> parkList = null;

    /**
     * The parameter shadows the parkList field. Only the nearby-park list and its adapter change,
     * and a null or empty list leaves both as they were.
     */
    private void showParkList(List<OpenParkBean.DataBean> parkList) {
        if (parkList != null && parkList.size() > 0) {
            parkOpenList = parkList;
            llRecomondNearbyCar.setVisibility(View.VISIBLE);
            ParkListAdapter cityParkAdapter = new ParkListAdapter(this, parkList, R.layout.item_car_park_list);
            lvCityCarPark.setAdapter(cityParkAdapter);
        }
    }

    public ImageView ivRentalCar;

    public ImageView ivEyeCheliang;
    public View cheliangMarginTop;

    /**
     * For a logged-out user, LoginActivity opens after 200 ms. Otherwise the map jumps to the POI
     * at zoom 15 without animation, shows its address and looks up its city under flag 117, which
     * leads to the nearby-park list.
     */
    public void onEventMainThread(PoiInfo poiInfo) {
        AppLog.info(TAG, "onEventMainThread.");
        locationMode = 1;

        if (UserSession.getCustomerId().equals("-1")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity2.this, LoginActivity.class));
                }
            }, 200);
        } else {
            currentLatLng = poiInfo.location;
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(currentLatLng).zoom(15f).build()));
            setAddressText(poiInfo.address);
            requestCityParkId("" + currentLatLng.latitude, "" + currentLatLng.longitude);
            imgMainRenzhengBg.setVisibility(View.GONE);


        }
    }

    /**
     * A string event can match several branches. "updata_map_tras" closes the full-screen map. A
     * URL becomes the car image link, and the bare base URL plus "/" counts as none. "1" clears
     * the unread badge, "0" takes one from the count, and "666" reapplies the banner rule and
     * refreshes the drawer.
     */
    public void onEventMainThread(String msg) {
        if ((msg.equals("updata_map_tras"))) {
            AppLog.debug("www", "ddd关闭了");
            if (ivCloseMap.getVisibility() == View.VISIBLE) {
                AppLog.debug("www", "ddd关闭了dfdrfdfdf");
            }
            ivCloseMap.setVisibility(View.GONE);
            llRecomondNearbyCar.setVisibility(View.GONE);
            closeFullScreen();
        }
        if (msg.startsWith("http")) {
            if (!(ApiConfig.baseUrl + "/").equals(msg)) {
                carImageUrl = msg;
            } else {
                carImageUrl = "";
            }

            AppLog.debug("aaaa", msg + "车辆图链接");
            if (!TextUtils.isEmpty(carImageUrl)) {
                ivEyeCheliang.setVisibility(View.VISIBLE);
            } else {
                ivEyeCheliang.setVisibility(View.INVISIBLE);
            }
        }
        // 消息未读-1
        if(msg.equals("1")){
            tvNoRead.setText("");
            imgMsgNoRead.setVisibility(View.INVISIBLE);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);

        } else if(msg.equals("0")){
            String noRead = tvNoRead.getText().toString();
            // The unread count is read back from tvNoRead. "3" becomes 2 and keeps the badge,
            // while "1" or an empty text becomes 0, clears the text and restores the plain menu
            // icon.
            int unreadCount = TextUtils.isEmpty(noRead) ? 0 : Integer.parseInt(noRead);
            if (unreadCount <= 1) {
                unreadCount = 0;
                tvNoRead.setText("");
            } else {
                unreadCount = unreadCount - 1;
                tvNoRead.setText("" + unreadCount);
                tvNoRead.setVisibility(View.INVISIBLE);
            }

            if (unreadCount == 0) {
                imgMsgNoRead.setVisibility(View.INVISIBLE);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
            } else {
                imgMsgNoRead.setVisibility(View.VISIBLE);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu1);
            }

        }else if (msg.equals("666")){
            String certStatus = UserSession.getCertStatus();
            AppLog.debug("Ceshi", certStatus + "====MainActivity2");
            if (!certStatus.equals("") && !certStatus.equals("1")) {
                imgMainRenzhengBg.setVisibility(View.VISIBLE);
            }else {
                imgMainRenzhengBg.setVisibility(View.GONE);
            }
            refreshUserInfoView();
        }
    }

    private String carImageUrl;

    /**
     * Stores the list both here and in MyApplication.parkImages. The panorama button and its
     * spacer are shown only for a non-empty list, and the button's click opens these URLs.
     */
    public void onEventMainThread(ParkImage image) {
        List<String> murls = image.getMurls();

        parkImageUrls = murls;
        MyApplication.parkImages = parkImageUrls;

        AppLog.debug("aaaa", String.valueOf(murls) + "网点");
        if (murls != null && murls.size() > 0)
        {
            ivIconQuanjing.setVisibility(View.VISIBLE);
            cheliangMarginTop.setVisibility(View.VISIBLE);
        } else {
            ivIconQuanjing.setVisibility(View.GONE);
            cheliangMarginTop.setVisibility(View.GONE);
        }

    }

    private List<String> parkImageUrls = new ArrayList<String>();
    private List<String> carImageUrls = new ArrayList<String>();
    /**
     * Replaces the car image list. The car image button stays in the layout but is invisible when
     * the list is null or empty.
     */
    public void onEventMainThread(CarImage image) {
        List<String> murls = image.getMurls();
        carImageUrls = murls;
        if (murls != null && murls.size() > 0) {
        AppLog.debug("aaaa", carImageUrls.toString() + "车辆");
            ivEyeCheliang.setVisibility(View.VISIBLE);
        } else {
            ivEyeCheliang.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * cityId, lat, lng and num ("3") are signed together, and the response comes under flag 65555.
     * With showLoading true, the dialog is closed by that case or by onRequestError.
     */
    public void requestRecomondCars(String cityId, boolean showLoading, String latitude, String longitude) {
        AppLog.info(TAG, "getRecomondCarListModel. cityId=" + cityId + ", lat=" + latitude + ", lng=" + longitude);
        RequestMap params = new RequestMap();
        if (showLoading) {
            showProgressDialog(this, true, "正在获取车辆信息...");
        }
        params.put("cityId", cityId);
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("num", "3");
        String orderSign = RequestSigner.sign("/carRental/findParksByLnglat", params);
        params.put("token", orderSign);
        new GetRecomondCarListModel(this, params, 65555);
    }



    /**
     * Handles an OpenParkBean.DataBean event, the type the nearby-park list posts on click.
     * Logged-out users go to login after 200 ms. Otherwise both coordinate strings must be
     * non-empty for the map to jump there. With a session city, a one-key rent of type 1 then
     * starts, limited to that park's id.
     */
    public void onEventMainThread(OpenParkBean.DataBean detailed) {
        AppLog.debug("tttt", "点击车场");
        locationMode = 1;
        if (UserSession.getCustomerId().equals("-1")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity2.this, LoginActivity.class));
                }
            }, 200);
        } else {
            String latitudestr = detailed.getLatitude();
            String longitudestr = detailed.getLongitude();
            double latitude;
            if (isNotEmpty(latitudestr) && isNotEmpty(longitudestr)) {
                latitude = Double.parseDouble(latitudestr);
                double longitude = Double.parseDouble(longitudestr);
                LatLng location = new LatLng(latitude, longitude);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(location).zoom(15f).build()));
                setAddressText(detailed.getPosition());
                if (!UserSession.getCityId().equals("")) {
                    selectedRequestType = 1;
                    selectedParkId = detailed.getId();
                    imgMainRenzhengBg.setVisibility(View.GONE);
                    requestOneKeyRent(UserSession.getCityId(), true, selectedParkId);
                }
            }
        }


    }
    /**
     * Guards against the address view not having been bound yet.
     */
    public void setAddressText(String address) {
        if (tvAdressLocation != null) {
            tvAdressLocation.setText(address);
        }
    }


    /**
     * Public so other code can show or hide the toolbar.
     */
    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    /**
     * Only one-key-rent (code 4) and nearby-parks (code 65555) errors are handled: the dialog is closed.
     * Other errors are ignored here.
     */
    @Override
    public void onRequestError(String code, String msg, int requestType) {
        switch (requestType) {
            case 4:
                dismissDialogs();
                Log.e("D", "8");
                break;
            case 65555:
                dismissDialogs();
                break;
            default:
                break;
        }

    }

    /**
     * Answered under flag 18, which stores the company flag and name in the session.
     */
    private void requestCompanyStatus(String customerId) {
        RequestMap params = new RequestMap();
        params.put("id", customerId);
        String orderSign = RequestSigner.sign("/customer/isCompanyCustomer", params);
        params.put("token", orderSign);
        new IsCompanyModel(this, params, 18);
    }



    /**
     * Runs for each fix. Every fix updates the static location, city and location dot. Only the
     * first fix moves the camera to zoom 15, and it starts the GPS city lookup only if MapManager2
     * has no position yet.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MyApplication.currentLocation = latLng;
            MyApplication.currentCity = bdLocation.getCity();
            MyLocationData locationData = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();

            if (locationData != null) {
                baiduMap.setMyLocationData(locationData);
            }
            if (firstLocate) {
                firstLocate = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(15f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                if (MapManager2.currentLatLng == null) {
                    MapManager2.currentLatLng = latLng;
                    requestGpsCity(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                }
            }
        }
    }

    private LocationClient locationClient = null;

    /**
     * An empty city id sends nothing. Type "2" routes the answer to flag 1 (map lots with caching
     * and areas), and any other type routes it to flag 546. Unlike most requests here, no token is
     * added.
     */
    public void requestParkingLots(String cityId, String type) {
        if (!TextUtils.isEmpty(cityId)) {
            lastFindParkTime = System.currentTimeMillis();
            RequestMap params = new RequestMap();
            params.put("cityId", cityId);
            params.put("isCoords", type);
            if (TextUtils.equals("2", type)) {
                new FindParkinglotNewModel(this, params, 1);//地图
            } else {
                new FindParkinglotNewModel(this, params, 546);
            }
        }
    }




    /**
     * Set to 1 while the refresh button's spinner waits for a response. Case 17, resetMapRefresh
     * and a successful GPS city response set it back to 0.
     */
    private int refreshRequestFlag = 0;

    /**
     * The centre pin, bounced by the location and refresh buttons.
     */
    public ImageView ivSelectedPosition;// 首页中间的定位点

    public MapManager2 mapManager;

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        boolean flag = false;
        // Key code 4 is the back key, and repeats go to super. An open panel, not dragging or
        // hidden, is hidden first; then a visible nearby-park list is closed; only then does the
        // double-press exit check run. In all three cases false is returned.
        if (keyCoder == 4 && event.getRepeatCount() == 0) {
            if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.DRAGGING && slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
                Log.e("fullScreen", "onKeyDown============");
                mapManager.setMarkerAndViewsVisible(false);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                mapManager.setMapModeVisible(false);
            } else if (llRecomondNearbyCar.getVisibility() == View.VISIBLE) {
                llRecomondNearbyCar.setVisibility(View.GONE);
                mapManager.setPanelVisible(false);
            } else {
                handleBackPress();
            }
        } else {
            flag = super.onKeyDown(keyCoder, event);
        }
        return flag;
    }

    /**
     * The first press shows a toast and arms the flag, which message 111 clears after 2000 ms. A
     * press at 1.5 s exits through ActivityStack, while one at 2.5 s only shows the toast again.
     */
    private void handleBackPress() {
        if (backPressedOnce) {
            ActivityStack.getInstance().exitApp(getApplicationContext());
        } else {
            ToastUtils.show(getApplication(), "再按一次返回键退出");
            backPressedOnce = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(111);
                }
            }, 2000);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu, inflates no items and returns true so the menu is still created.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        // The home button, showing the menu icon or its badge version, toggles the left drawer.
        if (item.getItemId() == android.R.id.home) {
            toggleDrawer();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Cancels queued requests by tag before this activity finishes for an order screen, so late
     * responses for flags such as 16, 1, 65568 and 117 are not delivered.
     */
    private void cancelPendingRequests() {
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(16));
        RequestManager.getInstance().getRequestQueue().cancelAll("0");
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(7));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(1));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(65568));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(117));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(65561));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle call to the MapView, as the map SDK requires. With the panel
        // hidden, full-screen markers and map mode are also turned off.
        if (mapView != null)
            mapView.onPause();
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            Log.e("fullScreen", "onPause======");
            mapManager.setMarkerAndViewsVisible(false);
            mapManager.setMapModeVisible(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            Log.e("fullScreen", "onPause======");
            mapManager.setMarkerAndViewsVisible(false);
            mapManager.setMapModeVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with this screen's flags, unregisters from EventBus and stops
        // and releases the location client. Then it destroys the map view and clears the map and
        // its status listener. The location icon is recycled last, after nothing draws it anymore.
        super.onDestroy();
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(117));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(4));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(7));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(5));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(16));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(17));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(18));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(1));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(65554));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(65555));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(65568));
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(65561));
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(this); // 注销掉监听
            locationClient = null;
        }

        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap.setOnMapStatusChangeListener(null);
        }
        if (locationIcon != null) {
            locationIcon.recycle();
        }
    }

}
