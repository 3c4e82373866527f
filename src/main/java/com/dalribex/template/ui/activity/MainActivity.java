/*
 * Runs the home screen of a car rental app: a Baidu map showing cars, parking lots and service
 * areas, a left drawer with the member's account entries, and a bottom bar for renting and for any
 * current order. Location fixes, button taps and event-bus events start network requests. Each
 * request signs its path and parameters, adds the result as a "token" parameter, and hands the
 * parameters to a model with a numeric request id. Results come back through onDataLoaded and
 * failures through onRequestError, and both switch on that same id. MapManager holds the map
 * drawing state, and UserSession holds the stored customer, city and settings shared with other
 * screens. The order of setup matters: onCreate binds views and creates the map manager and
 * location client, onResume starts location and fetches orders and cars, and onPause and onDestroy
 * stop location.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.adapter.ParkListAdapter;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.GetCityCarInfoParBean;
import com.dalribex.template.bean.GetMapCarListBean;
import com.dalribex.template.bean.GpsCityBean;
import com.dalribex.template.bean.IsCompanyBean;
import com.dalribex.template.bean.MemberActionBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.OpenParkBean;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.ParkCategoryBean;
import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.bean.TitleHomeTabBean;
import com.dalribex.template.bean.TitlePriceBean;
import com.dalribex.template.fragment.AdversimentDialog;
import com.dalribex.template.map.MapManager;
import com.dalribex.template.model.AdveriseModel;
import com.dalribex.template.model.GetCanCarListModel;
import com.dalribex.template.model.GetCityCarInfoModel;
import com.dalribex.template.model.GetMapCarListModel;
import com.dalribex.template.model.GetRecomondCarListModel;
import com.dalribex.template.model.GpsModel;
import com.dalribex.template.model.IsCompanyModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.OrderModel;
import com.dalribex.template.config.CityParkCache;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.utils.ErrorHandler;
import com.dalribex.template.utils.ImagePreviewDialog;
import com.dalribex.template.utils.MapUtils;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ScreenUtils;
import com.dalribex.template.utils.ToastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.permission.PermissionCallback;
import com.permission.PermissionManager;
import com.zalleria.library.Activity.SPIBaseActivity;
import commonlibrary.listener.ApiConfig;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.manager.ActivityStack;
import com.zalleria.library.utils.JsonUtils;
import com.zalleria.library.util.ShowLog;
import com.zalleria.library.view.slidepanel.SlidingUpPanelLayout;

import commonlibrary.listener.ErrorListener;
import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as the click listener for the drawer and map buttons, the listener for Baidu location
 * fixes, and the error and data callback for every request model created here. A customer id of
 * "-1" in UserSession means nobody is logged in, and most actions send such a user to
 * LoginActivity instead.
 */
public class MainActivity extends HomeBaseActivity implements View.OnClickListener, BDLocationListener, ErrorListener, DataCallback {
    private static final String TAG = MainActivity.class.getSimpleName();
    TextView addressText;
    public RelativeLayout addressLayout;
    public com.dalribex.template.adapter.TitlePriceAdapter titlePriceAdapter;
    MapView mapView;
    /**
     * Set to true once location has been started with the permission granted. onLocateClick shows
     * a toast and refuses to recenter the map while this is false.
     */
    public boolean locationPermissionGranted;
    /**
     * Makes sure the location permission prompt is shown at most once for each instance of this
     * activity, even though onResume runs again every time the screen returns.
     */
    private boolean locationPermissionRequested;
    public MapManager mapManager;
    /**
     * Each field holds the current order for one tab (0, 1 and 2, in that order). onDataLoaded
     * fills only timeOrder, with an order whose reserveOrder is "0", and clearOrderState resets
     * all three before new orders are fetched.
     */
    public OrderBean.DataEntity.ListEntity timeOrder;
    public OrderBean.DataEntity.ListEntity weekOrder;
    public OrderBean.DataEntity.ListEntity airportOrder;
    public ImageView activitiesButton;
    public ImageView aboutIcon;
    public ImageView eyeOpenIcon;
    public ImageView panoramaIcon;
    public ImageView carEyeIcon;
    public View carMarginTopView;
    public LinearLayout nearbyCarLayout;
    public FrameLayout refreshMapLayout;
    private ListView parkListView;
    /**
     * Branch id sent with requestCanCarList. The rent button sets it to "" before asking, and
     * choosing a park sets it to that park's id.
     */
    private String branchId;
    private TextView testText;
    /**
     * The point last picked from a PoiInfo event. The response to request 117 reads it to ask for
     * recommended parks near that point.
     */
    private LatLng selectedLatLng;
    /**
     * Car list mode passed to mapManager.showCarList. The rent button sets 0 and choosing a park
     * sets 1.
     */
    private int carListMode;
    private Menu optionsMenu;
    private View contentView;
    private ShareCityBean shareCity;
    private OpenParkBean.DataBean weekPark;
    private OpenParkBean.DataBean airportPark;
    private MyApplication app;
    private View markerView;
    private CircleImageView userHeadImage;
    public RecyclerView priceRecyclerView;
    public ImageButton locationButton;
    public Button rentalButton;
    public LinearLayout hourLayout;
    public ImageView carImage;
    public TextView carInfoText;
    public TextView orderStatusText;
    public TextView priceText;
    public RelativeLayout hasOrderLayout;
    public RecyclerView titleRecyclerView;
    public RelativeLayout itemLayout;
    public View tabLine;
    public FrameLayout mapContentLayout;
    public RelativeLayout mapViewLayout;
    public ImageView closeMapButton;
    public SlidingUpPanelLayout slidingLayout;
    LinearLayout dragView;
    public ImageView selectedPositionView;
    Toolbar toolbar;
    public LinearLayout bottomLocLayout;
    /**
     * Clears exitPending when message 111 arrives. handleBackPressed posts that message 2000 ms
     * after the first back press, which closes the window for the double-press exit.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    exitPending = false;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * LinkedHashMap keeps entries in insertion order. titlePriceMap is given to TitlePriceAdapter
     * and is emptied before the adapter is rebuilt.
     */
    HashMap<Integer, TitlePriceBean> titlePriceMap = new LinkedHashMap<>();
    HashMap<Integer, TitleHomeTabBean> titleHomeTabMap = new LinkedHashMap<>();
    /**
     * 初始定位
     */
    private boolean firstLocation = true;
    /**
     * Selects which tab's order, bottom button text and map extras refreshTabUi and showOrderInfo
     * use. Only the values 0, 1 and 2 have branches, and any other value falls through every
     * switch.
     */
    private int tabIndex = 0;
    private BaiduMap baiduMap;
    private BitmapDescriptor locationIcon;
    private MyLocationConfiguration locationConfig;
    /**
     * True between a first back press and either the second press, which exits the app, or message
     * 111, which clears it.
     */
    private boolean exitPending;

    /**
     * 当前页面是否支持一键用车逻辑
     */
    private boolean oneKeyEnabled = false;
    private boolean hasPendingRequest = false;
    private boolean isRefreshing = false;
    /**
     * True while service areas are drawn on the map. The eye icon flips it and swaps its own image
     * to match.
     */
    private boolean eyeOpen = true;
    /**
     * Backing list for parkListView. Item clicks index into it, so showParkList replaces it at the
     * same time as it sets the adapter.
     */
    private List<OpenParkBean.DataBean> parkList = new ArrayList<OpenParkBean.DataBean>();
    /**
     * Holds the uptime in ms of the last five taps on the test label, oldest first. A new tap
     * shifts the array left and stores its time in the last slot.
     */
    long[] clickTimes = new long[5];
    /**
     * 1 marks a manual refresh started from the refresh button, whose spinning icon must be
     * stopped when request 17 answers. 0 marks every other map car request.
     */
    private int refreshType = 0;
    /**
     * Set when refreshCarsAtCenter had no map center and had to look up the city first. The next
     * successful response to request 17 clears it and opens the car list.
     */
    boolean pendingCarListRefresh = false;
    /**
     * Makes requestGpsCity fetch the can-rent list for the stored city only on its first call.
     */
    boolean firstGpsQuery = true;
    private LocationClient locationClient = null;
    /**
     * Image lists previewed by the panorama icon and the car icon. Each dialog opens only when its
     * list has at least one entry.
     */
    private List<String> panoramaPoints = new ArrayList<String>();
    private List<String> carViewPoints = new ArrayList<String>();
    /**
     * Parking beans whose markers are inside the visible map area. requestMapCars clears and
     * refills this list on every call.
     */
    List<GetMapCarListBean.DataBean.ParkingListBean> selectedParks = new ArrayList<>();

    /**
     * Opens the current tab's order. An order needs a non-empty id. Tabs 0 and 1 also need a
     * non-empty status, while tab 2 passes its status straight on, and openOrderPage sends an
     * empty status to the detail screen. When the tab has no order, the order bar is hidden
     * instead.
     */
    public void handleOrderClick() {
        switch (tabIndex) {
            case 0:
                if (timeOrder != null) {
                    String orderid = timeOrder.getId();
                    if (isNotEmpty(orderid)) {
                        String status = timeOrder.getOrderstatus();
                        if (isNotEmpty(status)) {
                            openOrderPage(orderid, status);
                        }
                    }
                } else {
                    hasOrderLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (weekOrder != null) {
                    String orderid = weekOrder.getId();
                    if (isNotEmpty(orderid)) {
                        String status = weekOrder.getOrderstatus();
                        if (isNotEmpty(status)) {
                            openOrderPage(orderid, status);
                        }
                    }
                } else {
                    hasOrderLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (airportOrder != null) {
                    String orderid = airportOrder.getId();
                    if (isNotEmpty(orderid)) {
                        openOrderPage(orderid, airportOrder.getOrderstatus());
                    }
                } else {
                    hasOrderLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Returns the map to its normal mode and hides any info window that is open. The close button,
     * onStop and the "updata_map_tras" event all use it.
     */
    public void resetMapState() {
        mapManager.switchMapMode(false);
        mapManager.hideInfoWindow();
    }

    /**
     * The rootView argument is not read: every view is looked up on the activity itself, so
     * setContentView must have run first. The close-map listener refers to nearbyCarLayout, which
     * is assigned further down; this works because the listener reads the field only when clicked.
     */
    @Override
    public void bindView(View rootView) {
        activitiesButton = (ImageView) findViewById(R.id.iv_activities);
        activitiesButton.setOnClickListener(this);
        panoramaIcon = (ImageView) findViewById(R.id.iv_icon_quanjing);
        panoramaIcon.setOnClickListener(this);
        carEyeIcon = (ImageView) findViewById(R.id.iv_eye_cheliang);
        carMarginTopView = findViewById(R.id.cheliang_margin_top);
        carEyeIcon.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.id_drawer_layout);
        setupDrawerListener();
        initDrawerViews();
        mapView = (MapView) findViewById(R.id.map_view);
        // Hides the map view's second child when it is an ImageView or ZoomControls. The view
        // stays INVISIBLE, so it still takes up its space in the layout.
        View childAt = mapView.getChildAt(1);
        if (childAt != null && (childAt instanceof ImageView || childAt instanceof ZoomControls)) {
            childAt.setVisibility(View.INVISIBLE);
        }

        priceRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        locationButton = (ImageButton) findViewById(R.id.btn_show_location);
        refreshMapLayout = (FrameLayout) findViewById(R.id.fl_refresh_mapdata);
        refreshLocButton = (ImageButton) findViewById(R.id.btn_refresh_loc_data);
        rentalButton = (Button) findViewById(R.id.tv_rental_car);
        hourLayout = (LinearLayout) findViewById(R.id.ll_hour_layout);
        carImage = (ImageView) findViewById(R.id.iv_car);
        carInfoText = (TextView) findViewById(R.id.tv_car_info);
        orderStatusText = (TextView) findViewById(R.id.tv_order_status);
        priceText = (TextView) findViewById(R.id.tv_price);
        hasOrderLayout = (RelativeLayout) findViewById(R.id.rl_has_order);
        titleRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_title);
        itemLayout = (RelativeLayout) findViewById(R.id.rl_item);
        tabLine = findViewById(R.id.ll_tab_line);
        mapContentLayout = (FrameLayout) findViewById(R.id.fl_content_map);
        mapViewLayout = (RelativeLayout) findViewById(R.id.ll_view_map);
        closeMapButton = (ImageView) findViewById(R.id.iv_close_map);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        dragView = (LinearLayout) findViewById(R.id.dragview);
        selectedPositionView = (ImageView) findViewById(R.id.iv_selected_position);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomLocLayout = (LinearLayout) findViewById(R.id.ll_bottom_btn_loc);
        addressText = (TextView) findViewById(R.id.tv_adress_location);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_adress);
        hasOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOrderClick();
            }
        });
        closeMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearbyCarLayout.setVisibility(View.GONE);
                resetMapState();
            }
        });
        // Opens the city car park screen at MapManager.currentLocation. That field stays null
        // until the first location fix or a center lookup, so before then a network-error toast is
        // shown instead.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MapManager.currentLocation != null) {
                    CityCarParkActivity.launch(MainActivity.this, MapManager.currentLocation.latitude, MapManager.currentLocation.longitude);
                } else {
                    showToast("网络异常");
                }
            }
        });
        nearbyCarLayout = (LinearLayout) findViewById(R.id.ll_recomond_nearby_car);
        parkListView = (ListView) findViewById(R.id.lv_city_car_park);
        parkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only parks whose vehicle count is not the string "0" react. A null count also
                // passes this check.
                if (!"0".equals((parkList.get(i)).getVehicleNum())) {//如果没有车，不让点击
                    nearbyCarLayout.setVisibility(View.GONE);
                    OpenParkBean.DataBean data = parkList.get(i);
                    // Posts the chosen park on the event bus, where
                    // onEventMainThread(OpenParkBean.DataBean) in this class handles it: it moves
                    // the map and asks for cars at that branch.
                    EventBus.getDefault().post(data);
                    branchId = parkList.get(i).getId();
                }
            }
        });
    }

    /**
     * Finds the drawer's children inside drawerLayout and sends their clicks to onClick.
     * drawerPortraitImage and portraitImage both look up the same id: the first gets the click,
     * and the second is the one member info draws the avatar into.
     */
    private void initDrawerViews() {
        drawerParentLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_draw_layout_parent);
        accountLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_account_new);
        couponLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_coupon);
        orderLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_order);
        drawerPortraitImage = (CircleImageView) drawerLayout.findViewById(R.id.iv_member_management_portrait);
        websiteLetterLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_websiteletter);
        settingLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_user_setting);
        userPhoneText = (TextView) drawerLayout.findViewById(R.id.txt_one_user_call);
        userPhoneText = (TextView) drawerLayout.findViewById(R.id.txt_one_user_call);
        msgNoReadImage = (ImageView) drawerLayout.findViewById(R.id.img_msg_no_read);
        noReadText = (TextView) drawerLayout.findViewById(R.id.tv_no_read);
        // The hotline label shows UserSession.getCustomerHotline(). The dial dialog reads the
        // "customerHotline" config value instead.
        userPhoneText.setText(UserSession.getCustomerHotline());
        userInfoGuideLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_userinfo_zhinan);
        inviteFriendsLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_invisting_friends);
        inviteFriendsLayout.setOnClickListener(this);
        testText = (TextView) drawerLayout.findViewById(R.id.txt_test);
        testText.setOnClickListener(this);

        portraitImage = (CircleImageView) drawerLayout.findViewById(R.id.iv_member_management_portrait);
        nicknameText = (TextView) drawerLayout.findViewById(R.id.tv_member_management_nickname);
        vipIcon = (ImageView) drawerLayout.findViewById(R.id.iv_vip);
        userTypeText = (TextView) drawerLayout.findViewById(R.id.txt_user_type);
        userTypeLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_user_type);
        loginConfirmButton = (Button) drawerLayout.findViewById(R.id.btn_login_confrim);
        loginConfirmButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        drawerPortraitImage.setOnClickListener(this);
        websiteLetterLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        userPhoneText.setOnClickListener(this);
        userInfoGuideLayout.setOnClickListener(this);
    }

    /**
     * Switches the drawer header between the logged-in view (user type and nickname) and the login
     * button. When logged in, it also asks for member info with request id 65554, whose response
     * fills the avatar, the masked phone, the unread badge and the final user type label.
     */
    private void refreshLoginState() {
        if (!UserSession.getCustomerId().equals("-1")) {
            userTypeLayout.setVisibility(View.VISIBLE);
            // Shows the company label at once from the stored flag. The 65554 response may then
            // replace the label with a different one.
            if (UserSession.getIsCompany().equals("1")) {
                vipIcon.setVisibility(View.GONE);
                userTypeText.setText("企业会员");
            }
            nicknameText.setVisibility(View.VISIBLE);
            loginConfirmButton.setVisibility(View.GONE);
            requestMemberInfo(65554);
        } else {
            userTypeLayout.setVisibility(View.GONE);
            nicknameText.setVisibility(View.GONE);
            loginConfirmButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Requests the logged-in customer's profile. The requestId decides which onDataLoaded branch
     * gets the result, and only 65554 is used here.
     */
    private void requestMemberInfo(int requestId) {
        RequestMap params = new RequestMap();
        params.put("id", UserSession.getCustomerId());
        String sign = RequestSigner.sign("/customer/findUser", params);
        params.put("token", sign);
        new MemberManagermentModel(this, params, requestId);
    }

    /**
     * 初始化
     */
    private void initAboutAndEyeViews() {
        // Wires the guide icon and the service-area eye icon to onClick.
        aboutIcon = (ImageView) findViewById(R.id.iv_icon_about);
        aboutIcon.setOnClickListener(this);
        eyeOpenIcon = (ImageView) findViewById(R.id.iv_eye_open);
        eyeOpenIcon.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Drawer entries open their screen when UserSession holds
     * a real customer id, and open LoginActivity when the id is "-1".
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_member_management_coupon) {
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(CouponActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (v.getId() == R.id.ll_order) {
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(OrderListActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (v.getId() == R.id.iv_member_management_portrait) {
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(UserInfoActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (v.getId() == R.id.ll_member_management_websiteletter) {
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(WebsiteLetterActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (v.getId() == R.id.ll_user_setting) {
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(SettingActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (v.getId() == R.id.txt_one_user_call) {
            showCallDialog();
        } else if (v.getId() == R.id.ll_member_management_account_new) {
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(AccountActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (v.getId() == R.id.iv_activities) {//活动
            // Checks the network before asking for adverts. Passing true makes the request show a
            // network dialog, because the user asked for it here.
            if (!isNetworkAvailable(getApplication())) {
                showToastResource(R.string.toast_net_error);
            } else {
                requestAdvertisement(true);
            }
        } else if (v.getId() == R.id.iv_icon_about || v.getId() == R.id.ll_userinfo_zhinan) {//指南
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(CustomerGuideActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        } else if (v.getId() == R.id.iv_eye_open) {//眼睛
            // The eye icon does nothing until mapManager exists. Otherwise each tap toggles the
            // service-area overlay and eyeOpen together, so the icon image always matches what is
            // drawn.
            if (mapManager != null) {
                if (eyeOpen) {
                    mapManager.clearServiceAreas();
                    eyeOpenIcon.setImageResource(R.drawable.icon_eye_close);
                    eyeOpen = false;

                } else {
                    mapManager.showServiceAreas();
                    eyeOpen = true;
                    eyeOpenIcon.setImageResource(R.drawable.icon_eye_open);
                }
            }
        } else if (v.getId() == R.id.iv_icon_quanjing) {//全景按钮点击
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(R.string.toast_net_error);
            } else {
                // The list is filled by the List<String> event. The last argument, "1" here and
                // "2" for cars, is passed to the preview dialog along with the images.
                if (panoramaPoints != null && panoramaPoints.size() > 0) {
                    ImagePreviewDialog dialog = new ImagePreviewDialog(this, R.style.activityAnimation, panoramaPoints, "1");
                    dialog.show();
                }
            }
        } else if (v.getId() == R.id.iv_eye_cheliang) {//车辆按钮
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(R.string.toast_net_error);
            } else {
                if (carViewPoints != null && carViewPoints.size() > 0) {
                    ImagePreviewDialog dialog = new ImagePreviewDialog(this, R.style.activityAnimation, carViewPoints, "2");
                    dialog.show();
                }
            }
        } else if (v.getId() == R.id.btn_login_confrim) {
            startActivityClearTop(LoginActivity.class);
        } else if (v.getId() == R.id.txt_test) {//进入测试
            // Opens the URL settings screen after five taps within 3000 ms. Example: taps at
            // uptimes 1000, 1400, 1900, 2500 and 3200 leave clickTimes[0] at 1000, and 1000 >=
            // 3200 - 3000, so it opens. The zeros present before five taps count as very old.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            if (clickTimes[0] >= (SystemClock.uptimeMillis() - 3000)) {
                startActivityClearTop(SetUrlActivity.class);
            }
        } else if (v.getId() == R.id.ll_invisting_friends) {
            if (!"-1".equals(UserSession.getCustomerId())) {
                startActivityClearTop(InviteFriendsActivity.class);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }


    /**
     * Asks before dialing. Only the positive button calls dialHotline, and the negative button
     * just closes the dialog.
     */
    private void showCallDialog() {

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("拨打客服热线 : " + UserSession.getConfigValue("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", v -> dialHotline());
        dialog.show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. If starting the intent throws, for example because no app handles it, a toast asks
     * the user to dial by hand.
     */
    void dialHotline() {
        try {
            startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + UserSession.getConfigValue("customerHotline"))));
        } catch (Exception e) {
            showToast("请手动拨打客服电话！");
        }
    }

    private TextView userPhoneText;
    private LinearLayout userInfoGuideLayout;
    private LinearLayout inviteFriendsLayout;
    private CircleImageView portraitImage;
    private TextView nicknameText;
    ImageView vipIcon;
    private TextView userTypeText;
    LinearLayout userTypeLayout;
    Button loginConfirmButton;
    private LinearLayout accountLayout;
    private LinearLayout couponLayout;
    private LinearLayout orderLayout;
    private CircleImageView drawerPortraitImage;
    private LinearLayout settingLayout;
    private LinearLayout websiteLetterLayout;
    private ImageView msgNoReadImage;
    private TextView noReadText;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerParentLayout;
    /**
     * Opening the drawer refreshes the login state, so a login or logout done elsewhere shows the
     * next time the drawer is opened.
     */
    private void setupDrawerListener() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // getTag() returns null for a drawer view that has no tag, and calling equals on
                // it would then throw.
                if (drawerView.getTag().equals("left")) {
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                refreshLoginState();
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
     * Opening and closing both honour the drawer's lock mode for Gravity.START.
     */
    private void toggleDrawer() {

        int drawerLockMode = drawerLayout.getDrawerLockMode(Gravity.START);
        // 如果这个抽屉当前是打开状态并且锁定状态不是锁定打开，
        // 也就是锁定状态为解锁或者锁定关闭
        if (drawerLayout.isDrawerVisible(Gravity.START) && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            // 就关闭这个抽屉
            drawerLayout.closeDrawer(Gravity.START);
        }else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            // Opening also replays the drawer content's layout animation and refreshes the header,
            // the same work onDrawerOpened does.
            drawerLayout.openDrawer(Gravity.START);
            drawerParentLayout.startLayoutAnimation();
            refreshLoginState();
        }
    }

    /**
     * Overrides the base class hook with an empty body, so this screen registers no network
     * receiver.
     */
    @Override
    public void registerNetReceiver() {
    }

    /**
     * Sets up the screen. The order of steps matters: bindView needs the layout,
     * mapManager.initMap and initLocationMarker need baiduMap from the map view, and refreshTabUi
     * must run before initTitleList because it sets oneKeyEnabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ShowLog.info(TAG, "onCreate. ");
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
        // Build.VERSION.SDK_INT 21 is Android 5.0, the first level that allows colouring the
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            initStatusBar();
        }
        setContentView(R.layout.fragment_basehome_rental);
        //屏幕的宽高
        MyApplication.screenWidth = ScreenUtils.getScreenWidth(this);
        MyApplication.screenHeight = ScreenUtils.getScreenHeight(this);

        bindView(contentView);
        // A caller can pass the boolean extra "notShowAdverise" as true to skip the startup
        // adverts. This request shows no progress dialog.
        if (!getIntent().getBooleanExtra("notShowAdverise", false)) {
            requestAdvertisement(false);
        }
        // The rent button clears branchId and asks for every rentable car in the stored city with
        // request id 4. Nothing happens when no city is stored yet.
        rentalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPIBaseActivity.isNetworkAvailable(getApplication())) {
                    showToastResource(R.string.toast_net_error);
                } else {
                    if (!UserSession.getCityId().equals("")) {
                        carListMode = 0;
                        branchId = "";
                        requestCanCarList(UserSession.getCityId(), true);
                    }

                }
            }
        });

        if (mapView != null) {
            mapView.showZoomControls(false);
            mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
            baiduMap = mapView.getMap();
            // Runs once the map has loaded. It places the scale control at the bottom left and
            // fetches the stored city's parking lots.
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mapView.setVisibility(View.VISIBLE);
                    int i = mapView.getScaleControlViewHeight();
                    int height = mapView.getHeight();
                    // Example: a map 1200 px high with a 40 px scale control puts the control's
                    // top at y = 1200 - 40 - 2 = 1158.
                    mapView.setScaleControlPosition(new Point(0, height - i - 2));
                    String cityId = UserSession.getCityId();
                    if (isNotEmpty(cityId)) {
                        requestParkingLots(cityId);
                    }
                }
            });
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_me_home);
        setTitleVisibility(View.GONE);
        // MapManager is reached through getInstance with this activity, and initMap receives
        // baiduMap. baiduMap stays null if no map view was found.
        mapManager = MapManager.getInstance(this);
        mapManager.initMap(baiduMap);
        mapManager.setPageType(tabIndex);
        mapManager.setExtrasEnabled(false);
        mapManager.setPanelShown(false);
        mapManager.addPanelListener();
        mapManager.addMapStatusListener();
        initLocationMarker();
        initAboutAndEyeViews();
        refreshTabUi();
        initTitleList();
        initLocateButton();
        initRefreshButton();
        // Only builds the client and its options. onResume starts it once the location permission
        // is held.
        initLocationClient();
        MapView.setMapCustomEnable(true);
    }

    /**
     * Requests high-accuracy fixes in Baidu's bd09ll coordinates every 5000 ms, with GPS on and
     * street address included. Each fix arrives in onReceiveLocation.
     */
    private void initLocationClient() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(false);
        locationClient.setLocOption(option);
    }

    /**
     * Chooses the my-location marker based on the stored avatar URL. A URL that equals
     * ApiConfig.imageBaseUrl, with nothing after it, counts as no avatar; this is the value the
     * member info failure path stores. With an avatar, Glide loads it into the head image first,
     * and the marker config is set only when the bitmap is ready.
     */
    private void updateLocationMarker() {
        String avatarUrl = UserSession.getAvatarUrl();
        if (ApiConfig.imageBaseUrl.equals(avatarUrl) || TextUtils.isEmpty(avatarUrl)) {
            userHeadImage.setVisibility(View.GONE);
            locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
            locationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon, 370840312, 0);
            baiduMap.setMyLocationConfiguration(locationConfig);
        } else {
            userHeadImage.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(this).load(avatarUrl).asBitmap().placeholder(R.drawable.icon_gray_car_ufo).error(R.drawable.icon_gray_car_ufo).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    userHeadImage.setImageBitmap(bitmap);
                    locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
                    locationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon, 370840312, 0);
                    baiduMap.setMyLocationConfiguration(locationConfig);
                }
            });
        }
    }

    /**
     * Inflates the marker layout and picks its background by the stored gender code "0", "1" or
     * "2". Any other code keeps the layout's own background. It then sets the plain location icon
     * so the map has a marker before any avatar loads.
     */
    private void initLocationMarker() {
        markerView = LayoutInflater.from(this).inflate(R.layout.mark_location_layout, null);
        userHeadImage = (CircleImageView) markerView.findViewById(R.id.img_mark_user_head);
        ImageView bgImage = (ImageView) markerView.findViewById(R.id.img_mark_location_bg);
        String sex = UserSession.getGender();
        if ("0".equals(sex)) {
            bgImage.setImageResource(R.drawable.mark_location_nomale);
        } else if ("1".equals(sex)) {
            bgImage.setImageResource(R.drawable.mark_location_male);
        } else if ("2".equals(sex)) {
            bgImage.setImageResource(R.drawable.mark_location_female);
        }
        markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
        locationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon, 370840312, 0);
        baiduMap.setMyLocationConfiguration(locationConfig);
    }

    /**
     * With a known map center, shows the car list at once. Without one, it uses the map's current
     * target as the location and looks up that point's city. The city lookup then leads to request
     * 17, whose response opens the list because pendingCarListRefresh is set.
     */
    public void refreshCarsAtCenter() {
        LatLng center = mapManager.getCenter();
        if (center == null) {
            MapManager.currentLocation = baiduMap.getMapStatus().target;
            requestGpsCity("" + MapManager.currentLocation.latitude, "" + MapManager.currentLocation.longitude);
            pendingCarListRefresh = true;
            // Dismisses the progress dialog here because the car list will be opened later by the
            // request 17 response, not by this call.
            dismissDialogs();
        } else {
            mapManager.showCarList(carListMode);
        }
    }

    /**
     * The price strip exists only when the one-key mode is on; refreshTabUi turns that mode on for
     * tab 0.
     */
    private void initTitleList() {
        if (isOneKeyEnabled()) {
            initPriceList();
        }
    }

    /**
     * Builds the horizontal price strip from buildTitlePrices, clearing titlePriceMap first so the
     * new adapter starts with an empty map.
     */
    private void initPriceList() {
        setupHorizontalLayout(priceRecyclerView);
        if (!titlePriceMap.isEmpty()) {
            titlePriceMap.clear();
        }
        titlePriceAdapter = new com.dalribex.template.adapter.TitlePriceAdapter(this, buildTitlePrices(), titlePriceMap);
        priceRecyclerView.setAdapter(titlePriceAdapter);
    }

    private LinearLayoutManager layoutManager;

    /**
     * Replaces the shared layoutManager field on every call, so the field always refers to the
     * most recently configured list.
     */
    private void setupHorizontalLayout(RecyclerView recyclerView) {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Looks up the city for a point with request id 0. That response may fetch parking lots, store
     * the shared city and request the map cars.
     */
    public void requestGpsCity(String lat, String lng) {
        ShowLog.info(TAG, "setGpsLocalModel");
        // On the first call only, and only when a city is already stored, it also asks for the
        // rentable cars around the map center. The single & evaluates both operands.
        if (firstGpsQuery & !UserSession.getCityId().equals("")) {
            firstGpsQuery = false;
            requestCanRentCars(UserSession.getCityId(), false);
        }

        RequestMap params = new RequestMap();
        params.put("lat", lat);
        params.put("lng", lng);
        String sign = RequestSigner.sign("/city/gpsCity", params);
        params.put("token", sign);
        new GpsModel(this, params, 0);
    }

    /**
     * Calls the same city lookup endpoint as requestGpsCity but with id 117. The response
     * therefore goes to the recommended-parks path for selectedLatLng instead of refreshing the
     * map.
     */
    public void requestCityParkId(String lat, String lng) {
        ShowLog.info(TAG, "setCicyParkId. latitude=" + lat + "，" + " longitude=" + lng);

        RequestMap params = new RequestMap();
        params.put("lat", lat);
        params.put("lng", lng);
        String sign = RequestSigner.sign("/city/gpsCity", params);
        params.put("token", sign);
        new GpsModel(this, params, 117);
    }

    /**
     * Sends the map center as the position, or the last device fix when there is no center. With
     * neither, it sends no position at all. The panel is disabled until the response or error for
     * id 7 enables it again.
     */
    public void requestCanRentCars(String cityId, boolean progressDialog) {
        RequestMap params = new RequestMap();
        params.put("cityId", cityId);
        LatLng center = mapManager.getCenter();
        if (center != null) {
            params.put("latitude", "" + center.latitude);
            params.put("longitude", "" + center.longitude);
        } else if (MyApplication.currentLocation != null) {
            params.put("latitude", "" + MyApplication.currentLocation.latitude);
            params.put("longitude", "" + MyApplication.currentLocation.longitude);
        }
        String sign = RequestSigner.sign("/vehicle/canRentCarList2", params);
        params.put("token", sign);
        mapManager.setPanelEnabled(false);
        new GetCanCarListModel(this, params, 7);
    }

    /**
     * Returns the map to normal mode and reloads its cars and parks as a non-manual refresh, so no
     * refresh animation is involved.
     */
    public void refreshCarsForCity(String cityId) {
        mapManager.switchMapMode(false);
        refreshType = 0;
        requestMapCars(cityId, refreshType);
    }

    /***
     * 获取广告位图
     **/
    private void requestAdvertisement(boolean requestFlag) {
        // When the user asked (flag true), the request shows a network dialog; the startup call
        // passes false and shows none. "imagesType" is always "2". The response is handled under
        // id 16.
        RequestMap params = new RequestMap();
        if (requestFlag) {
            params.setShowNetDialog(this);
        }
        params.put("imagesType", "2");
        String sign = RequestSigner.sign("/advertisement/advertisementList", params);
        params.put("token", sign);
        AdveriseModel model = new AdveriseModel(this, params, 16);


    }

    private String newCityId;
    private String carImageUrl;
    private ImageButton refreshLocButton;

    /**
     * Builds the map car request: above zoom 15.97 it asks for cars, and otherwise for parks only.
     * It lists the parks and brands whose markers are on screen. The zoom is read again when id 17
     * answers, and that second reading decides whether car or park markers are drawn.
     */
    private void requestMapCars(String cityId, int type) {
        RequestMap params = new RequestMap();
        try {
            float zoom = baiduMap.getMapStatus().zoom;
            if (zoom > 15.97F) {
                params.put("isOnlyShowPark", "0");
            } else {
                params.put("isOnlyShowPark", "1");
            }
            // Cleared first so parks from an earlier viewport never get sent.
            selectedParks.clear();
            if (baiduMap != null) {
                // The visible area is taken from the projection's top-left and bottom-right
                // corners. Only markers inside that area that MapManager maps to a parking bean
                // are collected.
                Projection projection = baiduMap.getProjection();
                if (projection != null) {
                    LatLng topLatLng = MapUtils.getTopLeft(projection, this);
                    LatLng BottomLL = MapUtils.getBottomRight(projection, this);
                    LatLngBounds bounds = new LatLngBounds.Builder().include(topLatLng).include(BottomLL).build();
                    List<Marker> markersInBounds = baiduMap.getMarkersInBounds(bounds);
                    if (markersInBounds != null) {
                        HashMap<Marker, GetMapCarListBean.DataBean.ParkingListBean> markerGetMapCarBeans = mapManager.getMarkerParkingBeans();
                        for (int i = 0; i < markersInBounds.size(); i++) {
                            Marker marker = markersInBounds.get(i);
                            // The lookup does not depend on j, so the loop adds each matched bean
                            // at most once and then breaks. A marker without a bean, or an empty
                            // map, adds nothing.
                            for (int j = 0; j < markerGetMapCarBeans.size(); j++) {
                                GetMapCarListBean.DataBean.ParkingListBean parkingListBean = markerGetMapCarBeans.get(marker);
                                if (parkingListBean != null) {
                                    selectedParks.add(parkingListBean);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (selectedParks.isEmpty()) {
                params.put("parks", "");
                params.put("brands", "");
            } else {
                // Parking type 0 goes to "parks" and every other type goes to "brands". Example:
                // id 12 with type 0, id 7 with type 1 and id 15 with type 0 give parks "12,15" and
                // brands "7" once the trailing comma is cut.
                StringBuffer parkidBuf = new StringBuffer();
                StringBuffer brandIdBuf = new StringBuffer();
                for (GetMapCarListBean.DataBean.ParkingListBean parkingListBean : selectedParks) {
                    if(parkingListBean.getParktype() == 0) {
                        parkidBuf.append(parkingListBean.getId()).append(",");
                    } else {
                        brandIdBuf.append(parkingListBean.getId()).append(",");
                    }
                }
                if(parkidBuf.length() == 0) {
                    params.put("parks", "");
                } else {
                    // Drops the trailing comma left by the append loop.
                    params.put("parks", parkidBuf.substring(0, parkidBuf.length() - 1));
                }
                if(brandIdBuf.length() == 0) {
                    params.put("brands", "");
                } else {
                    params.put("brands", brandIdBuf.substring(0, brandIdBuf.length() - 1));
                }
            }
        } catch (Exception e) {
            // Any exception during the scan, including one raised while reading the zoom, sends
            // empty parks and brands. In that case "isOnlyShowPark" may not have been set.
            params.put("parks", "");
            params.put("brands", "");
            e.printStackTrace();
        } finally {
            // The finally block always adds the city, signs and sends, whether or not the scan
            // failed, so the map reload is never skipped.
            params.put("cityId", cityId);
            String sign = RequestSigner.sign("/vehicle/canRentCars2", params);
            params.put("token", sign);
            GetMapCarListModel model = new GetMapCarListModel(this, params, 17);
        }
    }

    /**
     * Asks for the rentable cars at branchId with request id 4. If asked, it shows a blocking
     * progress dialog, and the panel stays disabled until that id's response or error comes back.
     */
    public void requestCanCarList(String cityId, boolean progressDialog) {
        RequestMap params = new RequestMap();
        if (progressDialog) {
            showProgressDialog(this, true, "正在获取车辆信息...");
        }
        params.put("cityId", cityId);
        params.put("branchId", branchId);
        String sign = RequestSigner.sign("/vehicle/canRentCarList2", params);
        params.put("token", sign);
        mapManager.setPanelEnabled(false);
        GetCanCarListModel model = new GetCanCarListModel(this, params, 4);
    }

    /**
     * Builds five fixed price entries, 9, 15, 19, 25 and 29, each for 30 minutes, in that order
     * for the price strip.
     */
    private List<TitlePriceBean> buildTitlePrices() {
        List<TitlePriceBean> titlePriceBeen = new ArrayList<TitlePriceBean>();
        for (int i = 0; i < 5; i++) {
            TitlePriceBean titlePriceBean = new TitlePriceBean();
            switch (i) {
                case 0:
                    titlePriceBean.setMoney("9");
                    titlePriceBean.setTime("30分钟");
                    break;
                case 1:
                    titlePriceBean.setMoney("15");
                    titlePriceBean.setTime("30分钟");
                    break;
                case 2:
                    titlePriceBean.setMoney("19");
                    titlePriceBean.setTime("30分钟");
                    break;
                case 3:
                    titlePriceBean.setMoney("25");
                    titlePriceBean.setTime("30分钟");
                    break;
                case 4:
                    titlePriceBean.setMoney("29");
                    titlePriceBean.setTime("30分钟");
                    break;
            }
            titlePriceBeen.add(titlePriceBean);
        }
        return titlePriceBeen;
    }

    public boolean isOneKeyEnabled() {
        return oneKeyEnabled;
    }

    /**
     * Hands the result to PermissionManager, which runs the PermissionCallback given in onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * Every time the screen returns, this restarts map and location work, reloads the current
     * orders with id 5, reloads map cars when the panel is hidden, and refreshes the company flag
     * for a logged-in user.
     */
    @Override
    public void onResume() {
        ShowLog.info(TAG, "onResume.");
        super.onResume();
        toolbar.setTitle("");
        // If the drawer is open but still shows the login button while a customer id is now
        // stored, the user has just logged in elsewhere, so the header is redrawn.
        if ((drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))) {
            if (loginConfirmButton.getVisibility() == View.VISIBLE && !UserSession.getCustomerId().equals("-1")) {
                refreshLoginState();
            }
        }
        if (mapView != null) {
            mapView.onResume();
        }

        // Keeps the map mode in step with the sliding panel: normal when the panel is hidden, the
        // other mode when it is shown.
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            mapManager.switchMapMode(false);
        } else {
            mapManager.switchMapMode(true);
        }
        // Only the coarse permission is checked, but both fine and coarse are requested, once, on
        // the first resume without the grant. Location restarts each time the screen returns.
        if (PermissionManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
            locationPermissionGranted = true;
        } else if (!locationPermissionRequested) {
            locationPermissionRequested = true;
            PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    startLocation();
                    locationPermissionGranted = true;
                }

                @Override
                public void onDenied(String permission) {
                    showToast("需要定位权限才能订车");
                }
            });
        }
        updateLocationMarker();//个人信息更新，更新地图图标
        // requestOrders clears the stored orders and the order bar before asking. Its response may
        // leave this screen for an order in progress.
        requestOrders(5);
        String cityId = UserSession.getCityId();
        // The map cars are reloaded only while the panel is hidden, so a panel left open keeps
        // what it shows.
        if (isNotEmpty(cityId) && slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            refreshCarsForCity(cityId);
        }
        String customerId = UserSession.getCustomerId();
        if (!TextUtils.equals(customerId, "-1")) {
            checkCompanyCustomer(customerId);
        }
    }

    /**
     * Stops location updates while the screen is not visible. If the panel is open, it also
     * returns the map to normal mode and closes the info window.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopLocation();
        if (mapView != null) {
            mapView.onPause();
        }
        if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            mapManager.switchMapMode(false);
            mapManager.hideInfoWindow();
        }
    }

    /**
     * Hides the close button and the nearby park list and resets the map, so the screen comes back
     * without them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        closeMapButton.setVisibility(View.GONE);
        nearbyCarLayout.setVisibility(View.GONE);
        resetMapState();
    }

    /**
     * Stop and start are mirror images: stopLocation turns off the my-location layer and
     * unregisters this listener. startLocation registers the listener again before starting,
     * because an earlier stop removed it.
     */
    private void stopLocation() {
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        locationClient.unRegisterLocationListener(this);
    }

    private void startLocation() {
        baiduMap.setMyLocationEnabled(true);
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    /**
     * Stops location before the map view is destroyed. The field is then nulled so later mapView
     * null checks skip it. This activity is also unregistered from the event bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The locate button clears any route, refreshes orders and cars, and recenters on the device
     * when permitted.
     */
    protected void initLocateButton() {
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocateClick();
            }
        });
    }

    /**
     * The refresh button spins its icon and reloads the map cars as a manual refresh (refreshType
     * 1). The icon stops on the request 17 response or after 3000 ms, whichever comes first.
     * Without a stored city, only the timed stop runs.
     */
    protected void initRefreshButton() {
        refreshLocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cityId = UserSession.getCityId();
                if (isNotEmpty(cityId)) {
                    startRefreshAnimation();
                    refreshType = 1;
                    requestMapCars(cityId, refreshType);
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
     * Loads the refresh_data animation and gives it a linear interpolator, so the icon turns at a
     * steady speed.
     */
    private void startRefreshAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.refresh_data);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        if (animation != null) {
            refreshLocButton.startAnimation(animation);
        }
    }

    private void stopRefreshAnimation() {
        refreshLocButton.clearAnimation();
    }

    /**
     * Runs the order and car refreshes even without location permission, and only the recentering
     * needs the permission. Without a device fix yet, the map stays where it is.
     */
    private void onLocateClick() {
        mapManager.clearRouteOverlay();
        requestCurrentOrders();
        String cityId = UserSession.getCityId();
        if (isNotEmpty(cityId)) {
            refreshCarsForCity(cityId);
        }
        if (!locationPermissionGranted) {
            showToast("需要定位权限才能订车");
            return;
        }
        if (MyApplication.currentLocation != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(MyApplication.currentLocation).zoom(15.0f);
            MapStatusUpdate mapStatus = MapStatusUpdateFactory.newMapStatus(builder.build());
            baiduMap.animateMapStatus(mapStatus);
        }
    }

    /**
     * Status "0" opens the unlock screen. Any other status, including null or empty, opens the
     * order detail screen.
     */
    private void openOrderPage(String orderid, String status) {
        if (isNotEmpty(status) && status.equals("0")) {
            UnlockActivity.start(MainActivity.this, orderid);
        } else {
            OrderDetailActivity1.start(MainActivity.this, orderid, false);
        }
    }

    /**
     * Fetches the logged-in customer's orders with id 5 without clearing the stored ones first.
     * For a logged-out user nothing is sent.
     */
    private void requestCurrentOrders() {
        RequestMap params = new RequestMap();
        if (!UserSession.getCustomerId().equals("-1")) {
            params.put("customerId", UserSession.getCustomerId());
            String sign = RequestSigner.sign("/order/getOrderList", params);
            params.put("token", sign);
            // "orderStatus" is put after the token has been computed from the parameters.
            params.put("orderStatus", "1");
            OrderModel model = new OrderModel(this, params, 5);
        }
    }

    /**
     * Clears the stored orders and hides the order bar even when no request follows, so a
     * logged-out user sees no stale order.
     */
    public void requestOrders(int requestId) {
        clearOrderState();
        RequestMap params = new RequestMap();
        if (!UserSession.getCustomerId().equals("-1")) {
            params.put("customerId", UserSession.getCustomerId());
            String sign = RequestSigner.sign("/order/getOrderList", params);
            params.put("token", sign);
            params.put("orderStatus", "1");
            OrderModel model = new OrderModel(this, params, requestId);
        }
    }

    /**
     * The type is the request id the model was created with. Every result first dismisses any
     * dialog. Response code "10000" is treated as success throughout this method.
     */
    @Override
    public void onDataLoaded(Object object, int type) {
        dismissDialogs();
        switch (type) {
            case 0:
                GpsCityBean gpsCityBean = (GpsCityBean) object;
                if (gpsCityBean != null) {
                    // A successful city lookup fetches that city's parking lots when the city
                    // differs from the stored one. When both an id and a name came back, it also
                    // stores the shared city and reloads the map cars.
                    if (gpsCityBean.getCode().equals("10000")) {
                        GpsCityBean.DataEntity data = gpsCityBean.getData();
                        String cityId = data.getId();
                        String cityname = data.getShowname();
                        boolean flag = TextUtils.equals(cityId, UserSession.getCityId());
                        if (!flag) {
                            requestParkingLots(cityId);
                        }
                        if (!TextUtils.isEmpty(cityId)) {
                            if (isNotEmpty(cityname)) {
                                if (shareCity == null) {
                                    shareCity = new ShareCityBean();
                                }
                                shareCity.setCityName(cityname);
                                shareCity.setCityId(cityId);
                                UserSession.setShareCity(shareCity);
                                refreshType = 0;
                                requestMapCars(cityId, refreshType);
                            }
                        }
                    } else if (TextUtils.equals(gpsCityBean.getCode(), "10006")) {
                        ShareCityBean shareCityBean = new ShareCityBean();
                        shareCityBean.setCityId("");
                        shareCityBean.setCityName("");
                        UserSession.setShareCity(shareCityBean);
                        mapManager.setCarList((List<GetCanCarListBean.DataBean.ListBean>) null);
                    }
                }
                break;
            // Orders in status 0, 10, 20 or 30 take over: they cancel queued requests, open the
            // matching screen, finish this activity and stop the loop. Status 20 and 30 open the
            // return-photo screen when the stored flag is "1", and the pay screen otherwise.
            case 5:
                OrderBean orderBean = (OrderBean) object;
                String orderCode = orderBean.getCode();
                if (orderCode.equals("10000")) {
                    OrderBean.DataEntity orderData = orderBean.getData();
                    if (object != null) {
                        List<OrderBean.DataEntity.ListEntity> list = orderData.getList();
                        if (list != null && list.size() > 0) {
                            int size = list.size();
                            for (int i = 0; i < size; i++) {
                                OrderBean.DataEntity.ListEntity entity = list.get(i);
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
                                    String s = UserSession.getReturnPhotoFlag();
                                    if (s.equals("1")) {
                                        ReturnCarPhotoActivity.launch(this, entity.getId());
                                        finish();
                                    } else {
                                        OrderPayActivity.launch(this, entity.getId());
                                        finish();
                                    }
                                    break;
                                } else {
                                    // Any other order with reserveOrder "0" becomes timeOrder, so
                                    // if several match, the last one wins. On tab 0 it is shown in
                                    // the order bar right away.
                                    String reserveOrder = entity.getReserveOrder();
                                    if ("0".equals(reserveOrder)) {
                                        timeOrder = entity;
                                        if (tabIndex == 0) {
                                            if(hasOrderLayout != null)
                                                hasOrderLayout.setVisibility(View.VISIBLE);
                                            showOrderInfo(timeOrder, orderStatusText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // Result of the branch car list request from the rent button or a park choice. It
            // enables the panel again, clears the selected car, removes cars without coordinates,
            // stores the list and the can-order flag, and then opens the list through
            // refreshCarsAtCenter.
            case 4:
                mapManager.setPanelEnabled(true);
                if (tabIndex == 0) {
                    mapManager.setSelectedCar((GetCanCarListBean.DataBean.ListBean) null);
                    GetCanCarListBean carListBean = (GetCanCarListBean) object;
                    if (carListBean == null) {
                        dismissDialogs();
                        return;
                    }
                    if ("10000".equals(carListBean.getCode())) {
                        GetCanCarListBean.DataBean dataBean = carListBean.getData();
                        if (dataBean == null) {
                            dismissDialogs();
                            return;
                        }
                        List<GetCanCarListBean.DataBean.ListBean> carList = dataBean.getList();
                        // Removal goes through the iterator, which lets cars be removed while the
                        // list is being walked.
                        Iterator<GetCanCarListBean.DataBean.ListBean> iterator = carList.iterator();
                        while (iterator.hasNext()) {
                            GetCanCarListBean.DataBean.ListBean car = iterator.next();
                            if (TextUtils.isEmpty(car.getLatitude()) || TextUtils.isEmpty(car.getLongitude())) {
                                ShowLog.warn(TAG, "GET_CAR_LIST_MODEL remove empty LatLng. " + car.getCarAddress());
                                iterator.remove();
                            }
                        }
                        mapManager.setCarList(carList);
                        UserSession.setCanOrder(dataBean.getIsCanOrder());

                        refreshCarsAtCenter();
                    } else {
                        dismissDialogs();
                        showToast(carListBean.getMessage());
                    }
                }
                break;
            // Result of the can-rent request near the map center. Unlike id 4, it stores the list
            // as received and opens no list.
            case 7:
                mapManager.setPanelEnabled(true);
                if (tabIndex == 0) {
                    mapManager.setSelectedCar((GetCanCarListBean.DataBean.ListBean) null);
                    GetCanCarListBean carListBean = (GetCanCarListBean) object;
                    if (carListBean == null) {
                        dismissDialogs();
                        return;
                    }
                    if ("10000".equals(carListBean.getCode())) {
                        GetCanCarListBean.DataBean dataBean = carListBean.getData();
                        if (dataBean == null) {
                            dismissDialogs();
                            return;
                        }
                        List<GetCanCarListBean.DataBean.ListBean> carList = dataBean.getList();
                        mapManager.setCarList(carList);
                    } else {
                        dismissDialogs();
                        showToast(carListBean.getMessage());
                    }
                }
                break;
            // A successful park category result switches the map mode, and is passed to MapManager
            // only on tabs 1 and 2.
            case 8: {
                ParkCategoryBean parkCategoryBean = (ParkCategoryBean) object;
                if (parkCategoryBean.getCode().equals("10000")) {
                    mapManager.switchMapMode(true);
                    switch (tabIndex) {
                        case 1:
                            mapManager.onParkCategorySelected(parkCategoryBean);
                            break;
                        case 2:
                            mapManager.onParkCategorySelected(parkCategoryBean);
                            break;
                    }
                }
                break;
            }
            // Keeps only adverts that have an Android image. The dialog is shown if any remain and
            // is not already showing. If none remain, or the list is empty, the activities button
            // is hidden. A response without a "10000" code, or with no data, changes nothing.
            case 16:
                AdveriseBean adveriseBean = (AdveriseBean) object;
                String code = adveriseBean.getCode();
                if ("10000".equals(code)) {
                    AdveriseBean.DataBean data = adveriseBean.getData();
                    if (data != null) {
                        List<AdveriseBean.DataBean.ListBean> beanList = data.getList();
                        if (beanList != null && beanList.size() > 0) {
                            List<AdveriseBean.DataBean.ListBean> dataBeanList = new ArrayList<>();
                            for (AdveriseBean.DataBean.ListBean listBean : beanList) {
                                if (!TextUtils.isEmpty(listBean.getAndroidImgUrl())) {
                                    dataBeanList.add(listBean);
                                }
                            }
                            if (dataBeanList.size() > 0) {
                                AdversimentDialog dialog = AdversimentDialog.newInstance(this, dataBeanList);
                                if (!dialog.isShown()) {
                                    dialog.showDialog(this, dialog);
                                }
                            } else {
                                activitiesButton.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            activitiesButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            // Redraws the map: clears the car and park markers, then adds cars above zoom 15.97 or
            // parks at or below it. It also finishes a pending list opening and any manual
            // refresh.
            case 17:
                dismissDialogs();
                mapManager.setSelectedCar((GetCanCarListBean.DataBean.ListBean) null);
                GetMapCarListBean bean = (GetMapCarListBean) object;
                if (bean != null) {
                    if (TextUtils.equals(bean.getCode(), "10000")) {
                        GetMapCarListBean.DataBean data = bean.getData();
                        if (data != null) {
                            //地图加载车辆时，先清除车辆图标
                            mapManager.clearCarMarkers();
                            //添加网点时，先清除网点
                            mapManager.clearParkingMarkers();
                            try {
                                float zoom = baiduMap.getMapStatus().zoom;
                                if (zoom > 15.97F) {
                                    List<GetMapCarListBean.DataBean.ListBean> list = data.getList();
                                    mapManager.addCarMarkers(list);
                                    data.getParkingList();
                                } else {
                                    List<GetMapCarListBean.DataBean.ParkingListBean> parkingList = data.getParkingList();
                                    mapManager.addParkingMarkers(parkingList);
                                }
                                // Opens the car list that refreshCarsAtCenter deferred until the
                                // city and cars were known.
                                if (pendingCarListRefresh) {
                                    pendingCarListRefresh = false;
                                    mapManager.showCarList(carListMode);
                                }
                                if (refreshType == 1) {
                                    stopRefreshAnimation();
                                    refreshType = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A failed manual refresh still stops the spinning icon. Any other failure
                        // leaves the markers as they were.
                        if (refreshType == 1) {
                            stopRefreshAnimation();
                            refreshType = 0;
                        }
                    }
                }
                break;
            // Result of the parking lot request. When the city has park locations, the whole
            // response is cached as JSON and the service areas are drawn. When it has none, the
            // cache is emptied and the areas are cleared.
            case 1:
                GetCityCarInfoParBean cityCarInfoParBean = (GetCityCarInfoParBean) object;
                String parkCode = cityCarInfoParBean.getCode();
                if (TextUtils.equals("10000", parkCode)) {
                    List<GetCityCarInfoParBean.ParkLocationsEntity> parkLocationsEntities = cityCarInfoParBean.getParkLocations();
                    if (parkLocationsEntities != null && parkLocationsEntities.size() > 0) {
                        CityParkCache.save(JsonUtils.toJson(cityCarInfoParBean));
                        mapManager.showServiceAreas();
                    } else {
                        CityParkCache.save("");//所有缓存为空
                        mapManager.clearServiceAreas();
                    }

                }
                break;
            // Result of the city lookup for a picked point. With a non-empty city id and a picked
            // point, it asks for recommended parks near that point. Code "10006" empties newCityId
            // instead.
            case 117:
                GpsCityBean gpsCityBean1 = (GpsCityBean) object;
                ShowLog.info(TAG, "loadNetData GET_GPS_CITY_PARK_ID." + (gpsCityBean1 == null));
                if (gpsCityBean1 != null) {
                    if (gpsCityBean1.getCode().equals("10000")) {
                        GpsCityBean.DataEntity data = gpsCityBean1.getData();
                        newCityId = data.getId();
                        ShowLog.info(TAG, "loadNetData GET_GPS_CITY_PARK_ID. newCityId=" + newCityId + ", oldCityId=" + UserSession.getCityId());
                        if (!newCityId.equals("") & selectedLatLng != null) {
                            requestRecommendCars(newCityId, true, "" + selectedLatLng.latitude, "" + selectedLatLng.longitude);
                        }
                    } else if (TextUtils.equals(gpsCityBean1.getCode(), "10006")) {
                        newCityId = "";
                    }
                }
                break;
            // Result of the recommended-parks request. A non-empty list switches the map mode and
            // is shown as the nearby park list. A failed code shows the server message.
            case 65555:
                OpenParkBean openParkBean2 = (OpenParkBean) object;
                String code2 = String.valueOf(openParkBean2.getCode());
                if (code2.equals("10000")) {
                    List<OpenParkBean.DataBean> parkbean = openParkBean2.getData();
                    if (parkbean != null && parkbean.size() > 0) {
                        mapManager.switchMapMode(true);
                    }
                    showParkList(parkbean);
                } else {
                    showToast(openParkBean2.getMessage());
                }
                break;
            // Fills the drawer from member info. Whether the avatar loads or fails also decides
            // the stored avatar URL that updateLocationMarker reads later.
            case 65554:
                dismissDialogs();
                MemberUserInfoBean memberUserInfoBean = (MemberUserInfoBean) object;
                String code1 = memberUserInfoBean.getCode();
                if (code1.equals("10000")) {
                    MemberUserInfoBean.DataEntity data = memberUserInfoBean.getData();
                    String imgpath = data.getImgpath();
                    String phone = data.getMobile();
                    String messagesize = data.getMessagesize();

                    com.bumptech.glide.Glide.with(getApplicationContext()).load(ApiConfig.imageBaseUrl + imgpath).asBitmap().override(200, 200).placeholder(R.drawable.icon_gray_car_ufo).error(R.drawable.icon_gray_car_ufo)
                            .centerCrop().listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                            MyApplication app = MyApplication.instance;
                            app.avatarUrl = ApiConfig.imageBaseUrl;
                            UserSession.setAvatarUrl(ApiConfig.imageBaseUrl);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            MyApplication app = MyApplication.instance;
                            app.avatarUrl = ApiConfig.imageBaseUrl + imgpath;
                            UserSession.setAvatarUrl(ApiConfig.imageBaseUrl + imgpath);
                            return false;
                        }
                    }).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            portraitImage.setImageBitmap(bitmap);
                        }
                    });
                    // Masks the middle of the phone number and expects at least 11 characters.
                    // Example: "13812345678" becomes "138" + "****" + "5678".
                    if (isNotEmpty(phone)) {
                        String substring1 = phone.substring(0, 3);
                        String substring2 = phone.substring(7, 11);
                        String ss = substring1 + "****" + substring2;
                        nicknameText.setText(ss);
                    } else {
                        phone = UserSession.getPhone();
                        if (isNotEmpty(phone)) {
                            String substring1 = phone.substring(0, 3);
                            String substring2 = phone.substring(7, 11);
                            String ss = substring1 + "****" + substring2;
                            nicknameText.setText(ss);
                        }
                    }

                    // "0" or an empty count clears the badge and restores the plain home icon. Any
                    // other count switches to the red icon and stores the count in noReadText,
                    // which is kept INVISIBLE and read back by the "0" event.
                    if (isNotEmpty(messagesize)) {
                        if (messagesize.equals("0")) {
                            msgNoReadImage.setVisibility(View.INVISIBLE);
                            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_me_home);
                            noReadText.setText("");
                        } else {
                            msgNoReadImage.setVisibility(View.VISIBLE);
                            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_me_home_red);
                            noReadText.setText(messagesize);
                            noReadText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        msgNoReadImage.setVisibility(View.INVISIBLE);
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_me_home);
                    }
                    int memberType = data.getMemberType();
                    // Stores the company flag, member type and identity status before the checks
                    // below read them back from UserSession.
                    UserSession.setIsCompany(data.getIsCompany() + "");
                    UserSession.setMemberType(memberType);
                    UserSession.setIdentityApprove(data.getIdentityapprove());
                    // Identity status "0" (not verified) is checked before the company flag, so an
                    // unverified company user sees the unverified label. After that the order is
                    // company, then "1", "2" and "3". Any other status leaves the label as it was.
                    if (UserSession.getIdentityApprove().equals("0")) {
                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipIcon.setVisibility(View.GONE);
                        userTypeText.setText("未认证");
                        userTypeText.setTextColor(getResources().getColor(R.color.main_color));

                    } else if (UserSession.getIsCompany().equals("1")) {

                        vipIcon.setVisibility(View.GONE);
                        userTypeText.setText("企业会员");
                        userTypeText.setTextColor(Color.parseColor("#1ABE86"));

                    } else if (UserSession.getIdentityApprove().equals("1")) {//会员

                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipIcon.setVisibility(View.VISIBLE);
                        userTypeText.setText("会员");
                        userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                        UserSession.setMemberType(memberType);
                    } else if (UserSession.getIdentityApprove().equals("2")) {//认证驳回

                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipIcon.setVisibility(View.VISIBLE);
                        userTypeText.setText("认证驳回");
                        userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                        UserSession.setMemberType(memberType);
                    } else if (UserSession.getIdentityApprove().equals("3")) {//认证中

                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipIcon.setVisibility(View.VISIBLE);
                        userTypeText.setText("认证中");
                        userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                        UserSession.setMemberType(memberType);
                    }
                }
                break;
            // Result of the company check from onResume. It stores the company flag and company
            // name when data is present.
            case 18:
                IsCompanyBean isCompanyBean = (IsCompanyBean) object;
                String code3 = isCompanyBean.getCode();
                if (TextUtils.equals(code3, "10000")) {
                    IsCompanyBean.DataBean data = isCompanyBean.getData();
                    if (data != null) {
                        UserSession.setIsCompany(data.getIsCompanyCustomer());
                        UserSession.setCompanyName(data.getCompanyName());
                    }
                }
                break;
            // Handles results tagged with android.R.id.home. A success with data 0 is passed to
            // ErrorHandler.
            case android.R.id.home:
                MemberActionBean memberActionBean = (MemberActionBean) object;
                String memberCode = memberActionBean.getCode();
                if (TextUtils.equals(memberCode, "10000")) {
                    int data = memberActionBean.getData();
                    dismissDialogs();
                    if (data == 0) {
                        ErrorHandler.getInstance().handle(this);
                    }
                }
                break;
        }
    }

    /**
     * A null or empty list changes nothing, so the previous list and its visibility stay as they
     * were.
     */
    private void showParkList(List<OpenParkBean.DataBean> parkbean) {
        if (parkbean != null && parkbean.size() > 0) {
            this.parkList = parkbean;
            nearbyCarLayout.setVisibility(View.VISIBLE);
            ParkListAdapter adapter = new ParkListAdapter(this, parkbean, R.layout.item_car_park_list);
            parkListView.setAdapter(adapter);
        }
    }

    /**
     * Drops every stored order and hides the order bar. The first check also guards against
     * hasOrderLayout being null.
     */
    private void clearOrderState() {
        if (timeOrder != null && hasOrderLayout != null) {
            timeOrder = null;
            hasOrderLayout.setVisibility(View.GONE);
        }
        if (weekOrder != null) {
            weekOrder = null;
            hasOrderLayout.setVisibility(View.GONE);
        }
        if (airportOrder != null) {
            airportOrder = null;
            hasOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the order bar: "name/plate" with a placeholder for a missing part, the cost in yuan
     * through formatMoney, a car image chosen by tab, and a short status label in the given view.
     */
    public void showOrderInfo(OrderBean.DataEntity.ListEntity entity, TextView view) {
        String totalCosts = entity.getOrdercost();
        String carName = entity.getModelname();
        String license = entity.getPlateNumber();
        if (!TextUtils.isEmpty(carName)) {
            if (!TextUtils.isEmpty(license)) {
                carInfoText.setText(carName + "/" + license);
            } else {
                carInfoText.setText(carName + "/暂无车牌号");
            }
        } else {
            if (!TextUtils.isEmpty(license)) {
                carInfoText.setText("暂无车名/" + license);
            } else {
                carInfoText.setText("暂无车名/暂无车牌号");
                carInfoText.setText(carName + "/" + license);
            }
        }
        String imgurl = entity.getImgurl();
        if (isNotEmpty(totalCosts)) {
            // The cost string is parsed as a double before formatting, so it must hold a number.
            double costs = Double.valueOf(totalCosts);
            priceText.setText("¥" + CommonUtils.formatMoney(costs));
        }

        switch (tabIndex) {
            case 0:
                carImage.setImageResource(R.drawable.ic_has_time_car);
                break;
            case 1:
                carImage.setImageResource(R.drawable.ic_has_wekk_car);
                break;
            case 2:
                carImage.setImageResource(R.drawable.ic_has_air_car);
                break;
        }

        String status = entity.getOrderstatus();
        if (!TextUtils.isEmpty(status)) {
            // Known codes: 0 pick-up pending, 10 billing, 20 and 30 unpaid, 40 cancelled, 50 done.
            // Any other code leaves the view's text as it was.
            switch (Integer.valueOf(status)) {
                case 0:
                    view.setText("待取");
                    break;
                case 10:
                    view.setText("计费");
                    break;
                case 20:
                    view.setText("待付");
                    break;
                case 30:
                    view.setText("待付");
                    break;
                case 40:
                    view.setText("已取消");
                    break;
                case 50:
                    view.setText("已完成");
                    break;
            }
        }
    }

    /**
     * Applies the current tab: shows or hides its order bar, toggles the map extras and one-key
     * mode (on only for tab 0), and sets the rent button text.
     */
    public void refreshTabUi() {
        switch (tabIndex) {
            case 0:
                if (timeOrder != null) {
                    hasOrderLayout.setVisibility(View.VISIBLE);
                    showOrderInfo(timeOrder, orderStatusText);
                } else {
                    hasOrderLayout.setVisibility(View.GONE);
                }
                mapManager.setExtrasVisible(true);
                oneKeyEnabled = true;
                rentalButton.setText("一键用车");
                break;
            case 1:
                mapManager.setExtrasVisible(false);
                oneKeyEnabled = false;
                if (weekOrder != null) {
                    hasOrderLayout.setVisibility(View.VISIBLE);
                    showOrderInfo(weekOrder, orderStatusText);
                } else {
                    hasOrderLayout.setVisibility(View.GONE);
                }
                rentalButton.setText("预约周租");
                break;
            case 2:
                mapManager.setExtrasVisible(false);
                oneKeyEnabled = false;
                if (airportOrder != null) {
                    hasOrderLayout.setVisibility(View.VISIBLE);
                    showOrderInfo(airportOrder, orderStatusText);
                } else {
                    hasOrderLayout.setVisibility(View.GONE);
                }
                rentalButton.setText("预约机场用车");
                break;
        }
    }

    /**
     * Handles a place picked elsewhere and posted on the event bus. A logged-out user is sent to
     * login. Otherwise the map jumps to the place at zoom 15, the address is shown, and request
     * 117 looks up its city to find recommended parks.
     */
    public void onEventMainThread(PoiInfo data) {
        ShowLog.info(TAG, "onEventMainThread.");
        if (UserSession.getCustomerId().equals("-1")) {

            startActivity(new Intent(this, LoginActivity.class));
        } else {
            selectedLatLng = data.location;
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(selectedLatLng).zoom(15.0f).build()));
            setAddressText(data.address);
            requestCityParkId("" + selectedLatLng.latitude, "" + selectedLatLng.longitude);
        }
    }

    /**
     * One string event carries several commands. "updata_map_tras" closes the nearby list and
     * resets the map. A URL starting with "http" sets the car image, with the bare base URL plus
     * "/" meaning none. "1" and "0" update the unread badge.
     */
    public void onEventMainThread(String imgurl) {
        if (imgurl.equals("updata_map_tras")) {
            ShowLog.debug("www", "ddd关闭了");
            if (closeMapButton.getVisibility() == View.VISIBLE) {
                ShowLog.debug("www", "ddd关闭了dfdrfdfdf");
            }

            closeMapButton.setVisibility(View.GONE);
            nearbyCarLayout.setVisibility(View.GONE);
            resetMapState();
        }
        if (imgurl.startsWith("http")) {
            if (!(ApiConfig.baseUrl + "/").equals(imgurl)) {
                carImageUrl = imgurl;
            } else {
                carImageUrl = "";
            }

            ShowLog.debug("aaaa", imgurl + "车辆图链接");
            if (!TextUtils.isEmpty(carImageUrl)) {
                carEyeIcon.setVisibility(View.VISIBLE);
            } else {
                carEyeIcon.setVisibility(View.INVISIBLE);
            }
        }
        if (imgurl.equals("1")) {
            noReadText.setText("");
            msgNoReadImage.setVisibility(View.INVISIBLE);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_me_home);

        } else if (imgurl.equals("0")) {
            // Callers use "0" to mean one unread message was read and "1" to mean all were
            // cleared. The unread count is parsed back from the hidden noReadText label; an empty
            // label counts as none.
            final String unread = noReadText.getText().toString();
            final int noreadCount = TextUtils.isEmpty(unread) ? 0 : Integer.parseInt(unread);
            final int newCount;
            // Example: a hidden count of "3" becomes "2" and the red icon stays. A count of "1",
            // or an empty label, becomes empty and switches back to the plain home icon.
            if (noreadCount <= 1) {
                noReadText.setText("");
                newCount = 0;
            } else {
                newCount = noreadCount - 1;
                noReadText.setText(newCount + "");
                noReadText.setVisibility(View.INVISIBLE);

            }
            if (newCount == 0) {
                msgNoReadImage.setVisibility(View.INVISIBLE);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_me_home);
            } else {
                msgNoReadImage.setVisibility(View.VISIBLE);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_me_home_red);
            }
        }

    }

    /**
     * Stores the park images for the panorama preview and in MyApplication.parkImages. The icon
     * and its spacer are shown only when the list has entries.
     */
    public void onEventMainThread(List<String> imgList) {
        panoramaPoints = imgList;
        MyApplication.parkImages = imgList;
        ShowLog.debug("aaaa", imgList.toString() + "网点");
        if (panoramaPoints.size() > 0) {
            panoramaIcon.setVisibility(View.VISIBLE);
            carMarginTopView.setVisibility(View.VISIBLE);
        } else {
            panoramaIcon.setVisibility(View.GONE);
            carMarginTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for three recommended parks near the point with request id 65555. If asked, it shows a
     * progress dialog, and both the response and the error for that id dismiss it.
     */
    public void requestRecommendCars(String cityId, boolean progressDialog, String latitude, String longitude) {
        ShowLog.info(TAG, "getRecomondCarListModel. cityId=" + cityId + ", lat=" + latitude + ", lng=" + longitude);
        RequestMap params = new RequestMap();
        if (progressDialog) {
            showProgressDialog(this, true, "正在获取车辆信息...");
        }
        params.put("cityId", cityId);
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("num", "3");// 推荐个数
        String sign = RequestSigner.sign("/carRental/findParksByLnglat", params);
        params.put("token", sign);
        GetRecomondCarListModel model = new GetRecomondCarListModel(this, params, 65555);
    }

    /**
     * Handles a park chosen from the nearby list. For a logged-in user with coordinates present,
     * it moves the map to the park and, when a city is stored, asks for that branch's cars in list
     * mode 1.
     */
    public void onEventMainThread(OpenParkBean.DataBean data) {
        ShowLog.debug("tttt", "点击车场");
        if (UserSession.getCustomerId().equals("-1")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            String lat = data.getLatitude();
            String lng = data.getLongitude();
            if (isNotEmpty(lat) && isNotEmpty(lng)) {
                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15.0f).build()));
                setAddressText(data.getPosition());
                if (!UserSession.getCityId().equals("")) {
                    carListMode = 1;
                    branchId = (data.getId());
                    requestCanCarList(UserSession.getCityId(), true);
                    mapManager.switchMapMode(true);
                }
            }
        }
    }

    /**
     * Guards against addressText not being bound yet.
     */
    public void setAddressText(String address) {
        if (addressText != null) {
            addressText.setText(address);
        }
    }

    /**
     * Shows or hides the whole toolbar. onCreate hides it.
     */
    public void setTitleVisibility(int status) {
        toolbar.setVisibility(status);
    }

    @Override
    public void onRequestError(String cmd, String err, int requestId) {
        // Car list failures re-enable the panel. The one-key car list and recommended parks
        // failures also dismiss the dialog.
        switch (requestId) {
            case 4:
                mapManager.setPanelEnabled(true);
                dismissDialogs();
                break;
            case 7:
                mapManager.setPanelEnabled(true);
                break;
            case 65555:
                dismissDialogs();
                break;
        }
    }

    /**
     * Asks whether the customer belongs to a company. The answer arrives under id 18 and is stored
     * in UserSession.
     */
    private void checkCompanyCustomer(String customerId) {
        RequestMap requestMap = new RequestMap();
        requestMap.put("id", customerId);
        String sign = RequestSigner.sign("/customer/isCompanyCustomer", requestMap);
        requestMap.put("token", sign);
        new IsCompanyModel(this, requestMap, 18);
    }

    /**
     * Each fix updates the shared current location and city and moves the my-location dot. Only
     * the first fix recenters the map at zoom 15. If no location has been set for MapManager yet,
     * that first fix also sets it from the map target and looks up the city.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        if (bdLocation == null) {
            return;
        }
        MyApplication.currentLocation = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        MyApplication.currentCity = bdLocation.getCity();
        MyLocationData locationData = new MyLocationData.Builder()//
                .accuracy(bdLocation.getRadius()).direction(bdLocation.getDirection())//
                .latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
        baiduMap.setMyLocationData(locationData);
        if (firstLocation) {
            firstLocation = false;
            LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(15.0f);
            MapStatusUpdate mapStatus = MapStatusUpdateFactory.newMapStatus(builder.build());
            baiduMap.animateMapStatus(mapStatus);
            if (MapManager.currentLocation == null) {
                MapManager.currentLocation = baiduMap.getMapStatus().target;
                requestGpsCity("" + MapManager.currentLocation.latitude, "" + MapManager.currentLocation.longitude);
            }
        }
    }

    /**
     * Fetches the city's parking lots under id 1, whose response caches them and draws the service
     * areas. An empty or null city id sends nothing.
     */
    private void requestParkingLots(String cityId) {
        if (!TextUtils.isEmpty(cityId)) {
            RequestMap params = new RequestMap();
            params.put("cityId", cityId);
            String sign = RequestSigner.sign("/carRental/findParkinglot2", params);
            params.put("token", sign);
            GetCityCarInfoModel model = new GetCityCarInfoModel(this, params, 1);
        }
    }

    /**
     * Handles only the first back press, not auto-repeats. An open panel is closed first, then the
     * nearby park list, and only after that does the double-press exit run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.DRAGGING && slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
                mapManager.switchMapMode(false);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                mapManager.hideInfoWindow();
            } else if (nearbyCarLayout.getVisibility() == View.VISIBLE) {
                nearbyCarLayout.setVisibility(View.GONE);
            } else {
                handleBackPressed();
            }
            // Returns false for every back press, so the superclass never handles it and the
            // activity is not finished here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A second press while exitPending is set exits through ActivityStack. Otherwise it shows a
     * toast, sets the flag, and clears it 2000 ms later through message 111.
     */
    private void handleBackPressed() {
        if (exitPending) {
            ActivityStack.getInstance().exitApp((Context) this);
        } else {
            ToastUtils.show(getApplication(), "再按一次返回键退出");
            exitPending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(111);
                }
            }, 2000);
        }
    }

    /**
     * Keeps the menu and reports it as ready without inflating any items, so the toolbar shows
     * only the home button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return true;
    }

    /**
     * The home button, shown as the me icon, opens or closes the left drawer. Other items go to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            toggleDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 取消请求队列中的特定项目
     */
    private void cancelPendingRequests() {
        // Cancels queued requests by tag before leaving for an order screen. Volley matches tags
        // with equals, so the Integer 0 and the String "0" are separate tags and are cancelled
        // separately.
        RequestManager.getInstance().getRequestQueue().cancelAll(16);
        RequestManager.getInstance().getRequestQueue().cancelAll("0");
        RequestManager.getInstance().getRequestQueue().cancelAll(7);
        RequestManager.getInstance().getRequestQueue().cancelAll(1);
        RequestManager.getInstance().getRequestQueue().cancelAll(0);
        RequestManager.getInstance().getRequestQueue().cancelAll(117);
    }
}
