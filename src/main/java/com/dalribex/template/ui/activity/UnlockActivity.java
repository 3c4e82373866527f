/*
 * Runs the screen for a reserved car that is waiting to be unlocked. It loads the order, places
 * the user and the car on the map with a walking route, runs a free-time countdown and then a
 * charged-time counter, and sends unlock and find-car commands. Each server call carries an
 * actionId, and onDataLoaded or onHttpError branch on that id and may chain further calls:
 * setting, then photo screen, then unlock. The location callback, the map-settle listener and the
 * route search share personLatLng and carLatLng, and they keep retrying until both points and a
 * route exist. Leaving the screen goes through jumpTo, which stops timers and requests; a jump
 * that arrives while the screen is stopped waits in pendingJumpClass until onRestart.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.AutoUseCarAndChargingBean;
import com.dalribex.template.bean.CancelOrderBean;
import com.dalribex.template.bean.ControlOrderCarBean;
import com.dalribex.template.bean.GettakeReturnSettingBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.member.MemberDrawer;
import com.dalribex.template.model.AutoUseCarAndChargingModel;
import com.dalribex.template.model.CancelOrderModel;
import com.dalribex.template.model.ControlOrderCarModel;
import com.dalribex.template.model.GettakeReturnSettingModel;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.ImagePreviewDialog;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtils;
import com.dalribex.template.utils.UnlockPopup;
import com.dalribex.template.widget.CombSlideUnlockView;
import com.dalribex.template.widget.RightMenuPanelView;
import com.dalribex.template.widget.TipDialog;
import com.bumptech.glide.Glide;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.manager.ActivityStack;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.view.wheel.JudgeDate;

import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ApiConfig;
import commonlibrary.listener.HttpErrorListener;
import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the popup, slide-unlock, right-menu, HTTP error and data callbacks itself, so the
 * same instance is handed as listener to the widgets and to every request model.
 */
public class UnlockActivity extends HomeBaseActivity implements View.OnClickListener, UnlockPopup.PopupActionListener,
        CombSlideUnlockView.OnUnlockListener, RightMenuPanelView.OnMenuItemSelectedListener,
        HttpErrorListener, DataCallback {

    private static final String TAG = UnlockActivity.class.getSimpleName();

    /** actionId base starting position */
    private static final int BASE_ACTION_ID = CommonUtils.nextRequestCode();

    /**
     * Each request kind is BASE_ACTION_ID plus an offset from 1 to 8. The same int is what
     * onDataLoaded and onHttpError switch on, and what cancelPendingRequests and onCancel pass to
     * cancelAll.
     */
    private static final int ACTION_LOAD_ORDER = BASE_ACTION_ID + 1;
    /** actionId of charging refreshing requests */
    private static final int ACTION_CHARGING_REFRESH = BASE_ACTION_ID + 2;
    /**
     * User-confirmed cancel from the menu or the overtime dialog. It shares its response handling
     * with ACTION_AUTO_CANCEL.
     */
    private static final int ACTION_CANCEL_ORDER = BASE_ACTION_ID + 3;

    /**
     * Cancel sent by the charged-phase timer when it runs out. It is answered by the same branch
     * as ACTION_CANCEL_ORDER.
     */
    private static final int ACTION_AUTO_CANCEL = BASE_ACTION_ID + 4;
    /**
     * Unlock and find-car both go to /operation/lock with a different "type" value. The separate
     * ids let onDataLoaded and onHttpError tell the two replies apart.
     */
    private static final int ACTION_CONTROL_CAR = BASE_ACTION_ID + 5;
    private static final int ACTION_CONTROL_WHISTLE = BASE_ACTION_ID + 6;
    private static final int ACTION_GETTAKE_SETTING = BASE_ACTION_ID + 7;
    /**
     * Reload started when the free-time countdown finishes, and again by the offline or error
     * retries through uiHandler message 102.
     */
    private static final int ACTION_POLL_ORDER = BASE_ACTION_ID + 8;


    /**
     * Every id listed here is cancelled by cancelPendingRequests. A new action id must be added
     * here too, or its requests survive stopAllTimers.
     */
    private static final int[] ACTION_IDS = {ACTION_LOAD_ORDER, ACTION_CHARGING_REFRESH, ACTION_CANCEL_ORDER,
            ACTION_AUTO_CANCEL, ACTION_CONTROL_CAR, ACTION_CONTROL_WHISTLE, ACTION_GETTAKE_SETTING, ACTION_POLL_ORDER};

    /**
     * Root view that the unlock popup is shown against.
     */
    private RelativeLayout rootLayout;

    private Toolbar toolbar;
    private ImageView menuButton;
    private CombSlideUnlockView slideUnlockView;
    private LinearLayout dragView;
    private RelativeLayout addressLayout;
    private TextView addressText;
    private TextView distanceText;
    private ImageButton parkingButton;
    private ImageButton returnPictureButton;
    private ImageView carImage;
    private TextView carModelText;
    private TextView carNumberText;
    private TextView timingText;
    private TextView costText;
    private TextView timing1Text;
    private TextView timing2Text;
    private ImageView timeIcon;
    private TextView callText;
    private TextView whistleText;
    private LinearLayout shadowLayout;

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * User position from the first valid location fix. Until it is set, no distance, route or
     * bounds that need both points can be built.
     */
    private LatLng personLatLng;
    /**
     * Car position parsed from the order. It is set only once, on the first load that has non-zero
     * coordinates.
     */
    private LatLng carLatLng;
    /**
     * Current walking-route overlay. It is replaced each time a route result arrives, and removed
     * in onDestroy.
     */
    private RouteOverlay routeHelper;
    private Overlay carMarker;
    private MyLocationData myLocationData;
    private BitmapDescriptor locationIcon;
    private MyLocationConfiguration locationConfig;
    /**
     * True after the first valid fix; later location callbacks return at once.
     */
    private boolean locationReceived;
    /**
     * Set when a route result comes back or the points are too far apart. It stops
     * onMapStatusChangeFinish from starting new searches.
     */
    private boolean walkingRouteFound;
    /**
     * Guards against overlapping route searches. It is cleared only inside the route result
     * callback or on the early exits of searchWalkingRoute.
     */
    private boolean walkingSearching;
    private boolean updatingRoute;
    /**
     * adjustMapScale needs the map laid out, so calls made before onMapLoaded only set
     * pendingScaleAdjust.
     */
    private boolean mapLoaded;
    /**
     * Records that a bounds adjustment was requested before the map loaded. onMapLoaded then
     * replays it after a delay.
     */
    private boolean pendingScaleAdjust;

    private MemberDrawer sideMenu;
    private RightMenuPanelView rightMenuPanel;

    private RelativeLayout guideMainLayout;
    private RelativeLayout guideMenuLayout;
    private RelativeLayout guidePicLayout;

    /**
     * Read from the "orderId" extra. Every request sends it, and requests are skipped when it is
     * empty.
     */
    private String orderId;
    /**
     * Latest order data. It is replaced by each load or poll response, including failed ones, so
     * it can become null again.
     */
    private AutoUseCarAndChargingBean.DataEntity orderInfo;
    /**
     * At most one timer runs; beginTimerCount cancels the previous one before starting another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Total length of the charged phase in milliseconds, from chargingTimespan in minutes.
     * setTimer sets it and beginTimerCount step 2 reads it.
     */
    private long chargingTimespanMs;
    /**
     * Charged time already used. Each tick of the step-2 timer adds 1000 to it, and it is shown as
     * the count-up value.
     */
    private long chargedElapsedMs;
    /**
     * Set when the charged phase runs out. onActivityResult then skips the unlock after a photo,
     * because a cancel is already under way.
     */
    private boolean autoCancelled;
    /**
     * Cached "iftakeImg" value from the setting response ("1" or "0"). Until it arrives it is
     * null, and onPhotoStepClicked fetches the setting first.
     */
    private String iftakeImg;
    /**
     * Cancel count read from the session once in onCreate. The menu cancel dialog parses it to
     * pick its message.
     */
    private String cancelCount;
    /**
     * True once the find-car photo screen returned RESULT_OK, so later unlock attempts skip the
     * photo step.
     */
    private boolean photoTaken;
    /**
     * True between onStop and onRestart. While it is set, jumpWhenResumed stores the target
     * instead of navigating.
     */
    private boolean paused;
    /**
     * Navigation target that arrived while the screen was stopped. onStop clears it, and onRestart
     * replays it.
     */
    private Class pendingJumpClass;
    /**
     * First back press within the 2-second window sets this; a second press exits the app.
     */
    private boolean backPressedOnce;

    /**
     * Popup that shows progress, success or failure of unlock and find-car commands, and calls
     * back onRetry and onCancel.
     */
    private UnlockPopup unlockHelper;

    /**
     * Used only to delay showing the shadow after the right panel opens.
     */
    private Handler handler = new Handler();

    /**
     * Opens this screen for orderId and always finishes the caller. FLAG_ACTIVITY_CLEAR_TOP clears
     * anything above an existing instance in the task.
     */
    public static void start(Activity activity, String orderId) {
        Intent intent = new Intent(activity, UnlockActivity.class);
        intent.putExtra("orderId", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initStatusBar is only called on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initStatusBar();
        }

        setContentView(R.layout.activity_unlock);

        // Binds the views despite its name. It must run before initMap and the guide code below,
        // which read mapView and the guide layouts.
        registerNetReceiver();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
        }

        // The popup is built with the application context rather than the activity.
        unlockHelper = new UnlockPopup(getApplicationContext());

        initMap();
        // First order load shows a progress dialog; later map-triggered reloads pass false.
        requestOrderStatus(true, ACTION_LOAD_ORDER);

        sideMenu = new MemberDrawer(this);
        cancelCount = UserSession.getCancelOrderCount();

        // Enables the map's custom style globally.
        MapView.setMapCustomEnable(true);


        // While the guide overlay is shown, the side drawer is locked closed so it cannot be
        // swiped over the guide. Tapping rl_guide_main unlocks it.
        if (UserSession.isShowGuide()) {
            guideMainLayout.setVisibility(View.VISIBLE);
            guideMenuLayout.setVisibility(View.VISIBLE);
            guidePicLayout.setVisibility(View.VISIBLE);
            sideMenu.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            guideMainLayout.setVisibility(View.GONE);
            guideMenuLayout.setVisibility(View.GONE);
            guidePicLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Finds every view, sets up the toolbar with a back icon and no title, and registers this
     * activity as the click, unlock and menu listener.
     */
    @Override
    public void registerNetReceiver() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        dragView = (LinearLayout) findViewById(R.id.dragView);
        slideUnlockView = (CombSlideUnlockView) findViewById(R.id.slideUnlock);
        mapView = (MapView) findViewById(R.id.map_view);
        rightMenuPanel = (RightMenuPanelView) findViewById(R.id.mRightMenuPanelView);

        addressLayout = (RelativeLayout) findViewById(R.id.rl_adress);
        addressText = (TextView) findViewById(R.id.tv_nav_address);
        distanceText = (TextView) findViewById(R.id.tv_nav_distance);
        parkingButton = (ImageButton) findViewById(R.id.btn_parking);
        returnPictureButton = (ImageButton) findViewById(R.id.btn_return_picture);

        carImage = (ImageView) findViewById(R.id.iv_car);
        carModelText = (TextView) findViewById(R.id.tv_car_model);
        carNumberText = (TextView) findViewById(R.id.tv_car_number);

        timingText = (TextView) findViewById(R.id.tv_timing);
        costText = (TextView) findViewById(R.id.tv_cost);
        timing1Text = (TextView) findViewById(R.id.tv_timing1);
        timing2Text = (TextView) findViewById(R.id.tv_timing2);
        timeIcon = (ImageView) findViewById(R.id.iv_time);
        callText = (TextView) findViewById(R.id.tv_call);
        whistleText = (TextView) findViewById(R.id.ivWhistle);

        shadowLayout = (LinearLayout) findViewById(R.id.ll_shadow);
        guideMainLayout = (RelativeLayout) findViewById(R.id.rl_guide_main);
        guideMenuLayout = (RelativeLayout) findViewById(R.id.rl_guide_menu);
        guidePicLayout = (RelativeLayout) findViewById(R.id.rl_guide_pic);

        setSupportActionBar(toolbar);
        // The title is cleared on both the toolbar and the action bar after setSupportActionBar,
        // so only the custom views show.
        toolbar.setTitle(null);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(CommonUtils.getBackIcon());

        // Fills the hotline from the session into the call text's format string.
        callText.setText(getResources().getString(R.string.text_hot_phone, UserSession.getCustomerHotline()));
        callText.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        shadowLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        parkingButton.setOnClickListener(this);
        returnPictureButton.setOnClickListener(this);
        whistleText.setOnClickListener(this);

        slideUnlockView.setOnUnlock(this);
        // Shows the panel's cancel item on this screen.
        rightMenuPanel.setItemQuxiaoVisibility(View.VISIBLE);
        rightMenuPanel.setOnMenuItemSelectedListener(this);

        guideMainLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.debug(TAG, "onResume. ");
    }

    /**
     * Clears paused and, if a jump was stored while stopped, performs it now. isDestroyed exists
     * only from API 17, so older versions rely on isFinishing alone.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        paused = false;

        if (null != pendingJumpClass && null != this && !isFinishing() &&
                ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || !isDestroyed())) {
            jumpTo(pendingJumpClass);
        }
    }

    /**
     * One handler for all clickable views, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_adress) {
            // Navigation needs the vehicle id, so the tap does nothing until the order has loaded.
            if (null != orderInfo) {
                NavigationActivity.launch(this, orderInfo.getVehicleId());
            }
        } else if (v.getId() == R.id.btn_parking) {
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(R.string.toast_net_error);
            } else {
                // The preview opens only when at least one parking picture is set. All three URLs
                // are added even so, so an empty name becomes the bare image base URL.
                if (null != orderInfo && (isNotEmpty(orderInfo.getParkingPic1()) ||
                        isNotEmpty(orderInfo.getParkingPic2()) || isNotEmpty(orderInfo.getParkingPic3()))) {
                    List<String> list = new ArrayList<>();
                    list.add(ApiConfig.imageBaseUrl + orderInfo.getParkingPic1());
                    list.add(ApiConfig.imageBaseUrl + orderInfo.getParkingPic2());
                    list.add(ApiConfig.imageBaseUrl + orderInfo.getParkingPic3());
                    AppLog.debug(TAG, "listStr=" + list.toString());
                    new ImagePreviewDialog(this, R.style.activityAnimation, list, "1").show();
                }
            }
        } else if (v.getId() == R.id.btn_return_picture) {
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(R.string.toast_net_error);
            } else {
                if (null != orderInfo && (isNotEmpty(orderInfo.getReturnPic()) || isNotEmpty(orderInfo.getReturnImg1()) ||
                        isNotEmpty(orderInfo.getReturnImg2()))) {
                    List<String> list = new ArrayList<>();
                    // The two return images take priority. returnPic is shown only when both are
                    // empty.
                    if (isNotEmpty(orderInfo.getReturnImg1()) || isNotEmpty(orderInfo.getReturnImg2())) {
                        list.add(ApiConfig.imageBaseUrl + orderInfo.getReturnImg1());
                        list.add(ApiConfig.imageBaseUrl + orderInfo.getReturnImg2());
                    } else {
                        list.add(ApiConfig.imageBaseUrl + orderInfo.getReturnPic());
                    }
                    AppLog.debug(TAG, "listStr=" + list.toString());
                    new ImagePreviewDialog(this, R.style.activityAnimation, list, "2").show();
                }
            }
        } else if (v.getId() == R.id.tv_call) {
            sideMenu.showCallDialog();
        } else if (v.getId() == R.id.ivWhistle) {
            if (null != orderInfo) {
                // Find-car uses the order's speakType, which sendControlCommand uses to pick the
                // popup variant.
                sendControlCommand(WHISTLE_TYPE, orderInfo.getSpeakType());
            }
        } else if (v.getId() == R.id.iv_menu) {
            AppLog.debug(TAG, "onClick. " + rightMenuPanel.getLeft() + ", " + rightMenuPanel.getTop() +
                    ", " + rightMenuPanel.getRight() + ", " + rightMenuPanel.getBottom());
            // Toggles the right panel and swaps the menu icon. On opening, the shadow appears 500
            // ms later; on closing, it is hidden at once.
            if (rightMenuPanel.isDrawerOpen()) {
                menuButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_caidan));
                shadowLayout.setVisibility(View.GONE);
                rightMenuPanel.closeDrawerAnimated();
            } else {
                menuButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_guanbi));
                rightMenuPanel.openDrawer();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shadowLayout.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        } else if (v.getId() == R.id.rl_guide_main) {
            // Dismissing the guide hides all three layers, unlocks the drawer and stores the flag
            // so the guide does not come back.
            guideMainLayout.setVisibility(View.GONE);
            guideMenuLayout.setVisibility(View.GONE);
            guidePicLayout.setVisibility(View.GONE);
            sideMenu.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            UserSession.setShowGuide(false);
        } else if (v.getId() == R.id.ll_shadow) {
            // Tapping the shadow closes the panel the same way as the menu button does.
            menuButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_caidan));
            shadowLayout.setVisibility(View.GONE);
            rightMenuPanel.closeDrawerAnimated();
        }
    }

    /**
     * Hides zoom controls, turns off rotate and tilt gestures, starts location, and registers the
     * two map listeners that drive retries and delayed scaling.
     */
    private void initMap() {
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        initLocation();

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Works as the retry loop. Each time the map settles, it re-requests whichever input
            // is still missing, or starts the route search once both exist. For example, if a fix
            // arrived but the order failed, it reloads the order silently.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                AppLog.debug(TAG, "onMapStatusChangeFinish");
                if (null == personLatLng && null == carLatLng) {
                    requestOrderStatus(false, ACTION_LOAD_ORDER);

                    locationClient.requestLocation();
                } else if (null == personLatLng) {
                    locationClient.requestLocation();
                } else if (null == carLatLng) {
                    requestOrderStatus(false, ACTION_LOAD_ORDER);
                } else {
                    // Both points are known, so a search runs only if none has succeeded or is
                    // running.
                    if (!walkingRouteFound && !walkingSearching) {
                        searchWalkingRoute();
                    }
                }
            }
        });

        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                AppLog.debug(TAG, "onMapLoaded.");
                // From here on, adjustMapScale runs directly instead of deferring.
                mapLoaded = true;

                // A scale request made before the load is replayed 3000 ms later, which gives the
                // layout time to settle first.
                if (pendingScaleAdjust) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustMapScale();
                        }
                    }, 3000);
                }
            }
        });

    }


    /**
     * Handles location fixes. Only the first valid one is used: it centres the map, shows the
     * location icon and starts the distance and route work.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // mapView is set to null in onDestroy, so a late callback after destroy is ignored
            // here.
            if (null == bdLocation || null == mapView) {
                return;
            }

            // Later fixes, including those from requestLocation in the map listener, are dropped
            // once a position is stored.
            if (locationReceived) {
                return;
            }

            AppLog.debug(TAG, "onReceiveLocation. lon=" + bdLocation.getLongitude() + ", lat=" + bdLocation.getLatitude()
                    + ", " + bdLocation.getAddress().street);
            // skip invalid coordinates (Double.MIN_VALUE)
            if ("4.9E-324".equals(String.valueOf(bdLocation.getLatitude())) || "4.9E-324".equals(String.valueOf(bdLocation.getLongitude()))) {
                return;
            }

            // Set before the map updates so that any further callbacks return early.
            locationReceived = true;

            personLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // The position is also stored app-wide in MyApplication.currentLocation.
            MyApplication.currentLocation = personLatLng;
            // Centres the map on the user at zoom 15. adjustMapScale later replaces this view with
            // the fitted bounds.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder().target(personLatLng).zoom(15).build());

            baiduMap.setMapStatus(mapStatusUpdate);

            // Location data and icon configuration are built once and reused.
            if (null == myLocationData) {
                myLocationData = new MyLocationData.Builder()
                        .direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
            }
            baiduMap.setMyLocationData(myLocationData);

            if (null == locationIcon) {
                locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
            }

            if (null == locationConfig) {
                locationConfig = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true,
                        locationIcon);
            }

            baiduMap.setMyLocationConfiguration(locationConfig);

            // If the order already set carLatLng, this draws the distance and route now. Otherwise
            // refreshOrderUi does it when the car arrives.
            updateRouteAndDistance();
        }
    }


    /**
     * Enables the my-location layer and starts the client. The bd09ll coordinate type is what the
     * map and DistanceUtil expect for these points. Address lookup is on because the callback logs
     * the street.
     */
    private void initLocation() {
        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiver());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");

        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Message 101 ends the back-press window; message 102 runs a silent poll of the order.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 101:
                    backPressedOnce = false;
                    break;
                case 102:
                    requestOrderStatus(false, ACTION_POLL_ORDER);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Values sent as the "type" field of /operation/lock, and also passed to the popup to choose
     * its content.
     */
    private static final int UNLOCK_TYPE = 1;
    private static final int WHISTLE_TYPE = 4;

    /**
     * Starts at 1, so the check retryCount < 12 allows 11 delayed retries.
     */
    private int retryCount = 1;
    /**
     * The return-area tip dialog is shown only on the first selection during this activity's life.
     */
    private boolean firstReturnTip = true;

    /**
     * Request code 1 comes from the two places that start FindCarPhotoActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppLog.debug(TAG, "onActivityResult. take photo result. Activity.RESULT_OK");
            // photoTaken is set before the early return below, so a later unlock attempt skips the
            // photo even if this one is dropped.
            photoTaken = true;

            // No unlock once the charged phase has auto-cancelled, or while the activity is
            // finishing or destroyed.
            if (autoCancelled || null == this || isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                return;
            }

            sendControlCommand(UNLOCK_TYPE, null);
        }
    }

    /**
     * Loads order state with the given actionId. A customer id of "-1" sends the user to
     * LoginActivity instead. When offline, only ACTION_POLL_ORDER reschedules itself.
     */
    private void requestOrderStatus(boolean showProgress, int actionId) {
        if (!UserSession.getCustomerId().equals("-1")) {
            RequestMap params = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                // Polling retries every 30 seconds while offline, up to 11 more times in total.
                // retryCount is shared with onHttpError and is never reset.
                if (actionId == ACTION_POLL_ORDER && retryCount < 12) {
                    retryCount++;
                    uiHandler.sendEmptyMessageDelayed(102, 30 * 1000);
                }
                // The offline toast appears only for calls that show progress, so background polls
                // and refreshes fail silently.
                if (showProgress) {
                    showToastResource(R.string.comm_net_unavailable);
                }
            } else {
                if (showProgress) {
                    params.setShowNetDialog(this);
                }

                // With no orderId, no request is made and no callback follows.
                if (isNotEmpty(orderId)) {
                    params.put("orderId", orderId);
                    // The token is computed over the path and the params as they are at this
                    // point, then added to them. Anything put in later would not be part of the
                    // signed input.
                    params.put("token", RequestSigner.sign("/order/autoUseCarAndCharging", params));
                    AppLog.debug(TAG, "getAutoUseCarAndCharging. actionId:  " + actionId);
                    // The model gets this activity as callback and the actionId that onDataLoaded
                    // and onHttpError branch on.
                    AutoUseCarAndChargingModel model = new AutoUseCarAndChargingModel(this, params, actionId);
                }
            }
        } else {
            startActivityClearTop(LoginActivity.class);
        }
    }

    /**
     * Second confirmation, used when the charged phase is already showing a cost. Confirming sends
     * the cancel with a progress dialog.
     */
    private void showOvertimeChargeDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(getResources().getString(R.string.need_pay_overtime_charges));
        confirmDialog.setNegativeButton(getResources().getString(R.string.text_cancel), null);
        confirmDialog.setPositiveButton(getResources().getString(R.string.button_ok), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                cancelOrder(ACTION_CANCEL_ORDER, true);
            }
        });
        confirmDialog.show();
    }

    /**
     * Sends the cancel request under the given actionId, signing customerId and orderId. The reply
     * is handled by the shared cancel branch in onDataLoaded.
     */
    private void cancelOrder(int actionId, boolean showProgress) {
        if (!UserSession.getCustomerId().equals("-1")) {
            RequestMap params = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                if (showProgress) {
                    showToastResource(R.string.comm_net_unavailable);
                }
            } else {
                if (showProgress) {
                    params.setShowNetDialog(this);
                }
                if (isNotEmpty(orderId)) {
                    params.put("customerId", UserSession.getCustomerId());
                    params.put("orderId", orderId);
                    params.put("token", RequestSigner.sign("/order/orderCancel", params));
                    CancelOrderModel model = new CancelOrderModel(this, params, actionId);
                }
            }
        } else {
            startActivityClearTop(LoginActivity.class);
        }
    }

    /**
     * Fetches the photo and return-photo setting. The reply stores iftakeImg and the return photo
     * flag, then continues the unlock flow in onDataLoaded.
     */
    private void requestGettakeReturnSetting(boolean showProgress) {
        if (!UserSession.getCustomerId().equals("-1")) {
            RequestMap params = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                if (showProgress) {
                    showToastResource(R.string.comm_net_unavailable);
                }
            } else {
                if (showProgress) {
                    params.setShowNetDialog(this);
                }
                if (isNotEmpty(orderId)) {
                    GettakeReturnSettingModel model = new GettakeReturnSettingModel(this, params, ACTION_GETTAKE_SETTING);
                }
            }
        } else {
            startActivityClearTop(LoginActivity.class);
        }
    }

    private void sendControlCommand(int type, String speakType) {
        // Here the network is checked before the login state, so an offline user who is logged out
        // only sees the toast.
        if (!isNetworkAvailable(getApplicationContext())) {
            showToastResource(R.string.comm_net_unavailable);
        } else {
            if (!UserSession.getCustomerId().equals("-1")) {
                RequestMap params = new RequestMap();
                if (isNotEmpty(orderId)) {
                    params.put("customerId", UserSession.getCustomerId());
                    params.put("orderId", orderId);
                    params.put("type", String.valueOf(type));
                    // lat and lng are added after sign has run, so they are not part of the signed
                    // params. They are sent only once a location fix exists.
                    params.put("token", RequestSigner.sign("/operation/lock", params));

                    if (null != personLatLng) {
                        params.put("lat", String.valueOf(personLatLng.latitude));
                        params.put("lng", String.valueOf(personLatLng.longitude));
                    }

                    // When find-car uses speakType "2", the popup gets id 42 instead of
                    // WHISTLE_TYPE. The whistle success branch in onDataLoaded makes the same
                    // choice.
                    if (type == WHISTLE_TYPE && "2".equals(speakType)) {
                        unlockHelper.showPopup(rootLayout, 42, this);
                    } else {
                        unlockHelper.showPopup(rootLayout, type, this);
                    }

                    // Only types 1 and 4 start a request. Any other type shows the popup without
                    // sending anything.
                    if (type == UNLOCK_TYPE) {
                        ControlOrderCarModel model = new ControlOrderCarModel(this, params, ACTION_CONTROL_CAR);
                    } else if (type == WHISTLE_TYPE) {
                        ControlOrderCarModel model = new ControlOrderCarModel(this, params, ACTION_CONTROL_WHISTLE);
                    }
                }
            } else {
                startActivityClearTop(LoginActivity.class);
            }
        }
    }

    /**
     * Handles every successful HTTP reply. In every branch, a code of "10000" marks success. Other
     * codes may still carry order data, which decides where to navigate.
     */
    @Override
    public void onDataLoaded(Object obj, int actionId) {
        AppLog.debug(TAG, "loadNetData. actionId=" + actionId);
        if (actionId == ACTION_LOAD_ORDER) {
            final AutoUseCarAndChargingBean bean = (AutoUseCarAndChargingBean) obj;
            if (bean.getCode().equals("10000")) {
                orderInfo = bean.getData();
                // Success replaces orderInfo and redraws the car, texts and timer.
                refreshOrderUi(actionId);
            } else {
                if (isNotEmpty(bean.getMessage())) {
                    showToast(bean.getMessage());
                }
            }

            // The progress dialog is dismissed after both success and failure.
            dismissDialogs();
        } else if (actionId == ACTION_POLL_ORDER || actionId == ACTION_CHARGING_REFRESH) {
            final AutoUseCarAndChargingBean bean = (AutoUseCarAndChargingBean) obj;
            if (bean.getCode().equals("10000")) {
                orderInfo = bean.getData();
                // Only order state "0" keeps this screen running. A poll restarts the timer from
                // fresh server values, and a charging refresh only updates the shown cost.
                if (null != orderInfo && String.valueOf(0).equals(orderInfo.getOrderState())) {
                    if (actionId == ACTION_POLL_ORDER) {
                        setTimer(actionId);
                    } else {
                        String cost = CommonUtils.formatMoney(orderInfo.getCost());
                        AppLog.info(TAG, "loadNetData. $$$$ refresh cost: "
                                + "  remainingChargeEndTime=" + orderInfo.getRemainingChargeEndTime() + ", cost=" + cost);
                        costText.setText(getString(R.string.money_for_charging, cost));
                    }
                }
            } else {
                // orderInfo is replaced even on failure, so it may become null here.
                orderInfo = bean.getData();
                // A failure that reports a non-zero state means the order has moved on, so this
                // shows the message and navigates by that state.
                if (null != orderInfo && !String.valueOf(0).equals(orderInfo.getOrderState())) {
                    // status.fail
                    showToast(bean.getMessage());

                    jumpByOrderState(orderInfo.getOrderState(), null);
                } else {
                    showToast(bean.getMessage());
                    AppLog.warn(TAG, "loadNetData. autoUseCarAndCharging fail. " + bean.getCode() + ", " + bean.getMessage());
                }
            }
        } else if (actionId == ACTION_CANCEL_ORDER || actionId == ACTION_AUTO_CANCEL) {

            final CancelOrderBean bean = (CancelOrderBean) obj;
            if (bean.getCode().equals("10000")) {
                CancelOrderBean.DataEntity data = bean.getData();
                if (null != data) {
                    // A reported state takes priority. Without one, isCharge "1" goes to payment,
                    // and any other value goes to the main screen, with unexpected values logged.
                    if (isNotEmpty(data.getOrderState())) {
                        jumpByOrderState(data.getOrderState(), data.getIsCharge());
                    } else if ("1".equals(data.getIsCharge())) {
                        jumpTo(OrderPayActivity.class);
                    } else if ("0".equals(data.getIsCharge())) {
                        jumpTo(MainActivity2.class);
                    } else {
                        jumpTo(MainActivity2.class);
                        AppLog.error(TAG, "loadNetData. cancel order. actionId=" + actionId + ", isCharge=" + data.getIsCharge());
                    }
                }
            } else {
                CancelOrderBean.DataEntity data = bean.getData();
                // Same rule as for the poll: a failed cancel with a non-zero state still
                // navigates.
                if (null != data && !String.valueOf(0).equals(data.getOrderState())) {
                    showToast(bean.getMessage());
                    jumpByOrderState(data.getOrderState(), data.getIsCharge());
                } else {
                    showToast(bean.getMessage());
                    AppLog.warn(TAG, "loadNetData. cancel order fail. " + bean.getCode() + ", " + bean.getMessage());
                }
            }
            dismissDialogs();
        } else if (actionId == ACTION_GETTAKE_SETTING) {
            final GettakeReturnSettingBean bean = (GettakeReturnSettingBean) obj;
            if (bean.getCode().equals("10000")) {
                // status.success
                UserSession.setReturnPhotoFlag(bean.getData().getIfreturnImg());
                AppLog.info(TAG, "loadNetData. GETTAKE_RETURN_SETTING_MODEL. UserData.getIfreturnImg()=" + UserSession.getReturnPhotoFlag());

                iftakeImg = bean.getData().getIftakeImg();
                // The same decision as in onPhotoStepClicked: "1" needs a photo unless one was
                // taken, "0" unlocks directly, and anything else shows the message.
                if ("1".equals(bean.getData().getIftakeImg())) {
                    if (photoTaken) {
                        sendControlCommand(UNLOCK_TYPE, null);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), FindCarPhotoActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivityForResult(intent, 1);
                    }
                } else if ("0".equals(bean.getData().getIftakeImg())) {
                    sendControlCommand(UNLOCK_TYPE, null);
                } else {
                    showToast(bean.getMessage());
                    AppLog.error(TAG, "loadNetData. gettakeReturnSetting iftakeImg=" + iftakeImg);
                }
            } else {
                if (isNotEmpty(bean.getMessage())) {
                    showToast(bean.getMessage());
                }
            }
            dismissDialogs();
        } else if (actionId == ACTION_CONTROL_CAR) {
            final ControlOrderCarBean bean = (ControlOrderCarBean) obj;
            if (bean.getCode().equals("10000")) {
                // Navigation waits until the popup has finished its success display.
                unlockHelper.showSuccessThenDismiss(UNLOCK_TYPE, new UnlockPopup.OnFinishListener() {

                    @Override
                    public void onFinish() {
                        boolean orderFinished = false;
                        if (null != bean.getData()) {
                            ControlOrderCarBean.DataEntity data = bean.getData();
                            if (null != data) {
                                if ("1".equals(data.getOrderFinish())) {
                                    orderFinished = true;
                                }
                            }
                        }

                        // Timers and pending requests are stopped before leaving, so no tick or
                        // reply runs against a finishing screen.
                        stopAllTimers();
                        // orderFinish "1" goes to the main screen without the advert; otherwise
                        // the order detail screen opens. This activity finishes in both cases.
                        if (orderFinished) {
                            showToastResource(R.string.toast_order_cancel_or_complete);

                            Intent intent = new Intent(UnlockActivity.this, MainActivity2.class);
                            intent.putExtra("notShowAdverise", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            OrderDetailActivity1.start(UnlockActivity.this, orderId, false);
                        }
                        UnlockActivity.this.finish();
                    }

                });

            } else {
                // Token errors get a warning popup; other failures get the failure popup, whose
                // retry calls onRetry.
                if (CommonUtils.isTokenError(bean)) {
                    unlockHelper.showWarning(bean.getMessage());
                } else {
                    unlockHelper.showFailure(bean.getMessage());
                }
            }
        } else if (actionId == ACTION_CONTROL_WHISTLE) {
            final ControlOrderCarBean bean = (ControlOrderCarBean) obj;
            if (bean.getCode().equals("10000")) {
                // Uses the same popup id, 42 or 4, that sendControlCommand showed for this
                // speakType.
                if (null != orderInfo && "2".equals(orderInfo.getSpeakType())) {
                    unlockHelper.showSuccess(42);
                } else {
                    unlockHelper.showSuccess(WHISTLE_TYPE);
                }
            } else {
                if (CommonUtils.isTokenError(bean)) {
                    unlockHelper.showWarning(bean.getMessage());
                } else {
                    unlockHelper.showFailure(bean.getMessage());
                }
            }
        }
    }

    /**
     * Navigates now, or stores the target for onRestart if the screen is stopped.
     */
    private void jumpWhenResumed(Class jumpClass) {
        if (paused) {
            pendingJumpClass = jumpClass;
        } else {
            jumpTo(jumpClass);
        }
    }

    /**
     * Stops timers and requests, then starts the screen for jumpClass and finishes. For a class
     * not listed, it returns without finishing, but the timers are already stopped.
     */
    private void jumpTo(Class jumpClass) {
        stopAllTimers();

        if (OrderDetailActivity1.class.equals(jumpClass)) {
            OrderDetailActivity1.start(UnlockActivity.this, orderId, false);
        } else if (OrderPayActivity.class.equals(jumpClass)) {
            // A payment jump first goes to the return photo screen when the stored return photo
            // flag is "1".
            if (UserSession.getReturnPhotoFlag().equals("1")) {
                ReturnCarPhotoActivity.launch(UnlockActivity.this, orderId);
            } else {
                OrderPayActivity.launch(this, orderId);
            }
        } else if (MainActivity2.class.equals(jumpClass)) {
            Intent intent = new Intent(this, MainActivity2.class);
            intent.putExtra("notShowAdverise", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            return;
        }

        finish();
    }

    /**
     * Maps a numeric order state to a destination: 0 stays here, 10 goes to order detail, 20 and
     * 30 to payment, 40 to payment if isCharge is "1" and otherwise to main, and 50 to main.
     * Unparseable text becomes -1 and is only logged.
     */
    private void jumpByOrderState(String orderState, String isCharge) {
        int intOrderState = -1;
        try {
            intOrderState = Integer.parseInt(orderState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (intOrderState) {
            case 0:
                break;
            case 10:
                jumpWhenResumed(OrderDetailActivity1.class);
                break;
            case 20:
            case 30:
                jumpWhenResumed(OrderPayActivity.class);
                break;
            case 40:
                if ("1".equals(isCharge)) {
                    jumpWhenResumed(OrderPayActivity.class);
                } else {
                    jumpWhenResumed(MainActivity2.class);
                }
                break;
            case 50:
                jumpWhenResumed(MainActivity2.class);
                break;
            default:
                AppLog.error(TAG, "jumpByOrderState intOrderState=" + intOrderState);
                break;
        }
    }

    /**
     * Draws the car marker once, fills the car texts and image, shows the photo buttons, and
     * starts the timer when the order state is 0.
     */
    private void refreshOrderUi(int actionId) {
        if (null != orderInfo) {
            AppLog.info(TAG, "initUI. orderState=" + orderInfo.getOrderState() + ", lon=" + orderInfo.getLng()
                    + ", lat=" + orderInfo.getLat());
            double lat = 0;
            double lng = 0;
            // The car is placed only once. Coordinates that fail to parse stay 0, which is treated
            // as missing, so no marker is added and a later load can try again.
            if (null == carLatLng && isNotEmpty(orderInfo.getLat()) && isNotEmpty(orderInfo.getLng())) {
                try {
                    lat = Double.valueOf(orderInfo.getLat());
                    lng = Double.valueOf(orderInfo.getLng());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (lat != 0 && lng != 0) {
                    carLatLng = new LatLng(lat, lng);
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_car_location);
                    MarkerOptions option = new MarkerOptions().position(carLatLng).icon(bitmap);
                    // Removes any earlier marker before adding the new one.
                    if (null != carMarker) {
                        carMarker.remove();
                    }
                    carMarker = baiduMap.addOverlay(option);

                    // If the user's fix already exists, this draws the distance and the route.
                    updateRouteAndDistance();
                }
            }

            String vehicleId = orderInfo.getVehicleId();
            String speakType = orderInfo.getSpeakType();
            String latitude = orderInfo.getLat();
            String longitude = orderInfo.getLng();
            String rentPosition = orderInfo.getRentPosition();
            String parkingPic1 = orderInfo.getParkingPic1();
            String parkingPic2 = orderInfo.getParkingPic2();
            String parkingPic3 = orderInfo.getParkingPic3();
            String returnPic = orderInfo.getReturnPic();
            String returnImg1 = orderInfo.getReturnImg1();
            String returnImg2 = orderInfo.getReturnImg2();
            String vehileModePic = orderInfo.getVehileModePic();
            String vehicleMode = orderInfo.getVehicleMode();
            String plateNo = orderInfo.getPlateNo();
            String orderTime = orderInfo.getOrderTime();
            String unpayTimespan = orderInfo.getUnpayTimespan();
            String chargingTime = orderInfo.getChargingTime();
            String chargingTimespan = orderInfo.getChargingTimespan();
            String orderState = orderInfo.getOrderState();
            String remainingUnpayEndTime = orderInfo.getRemainingUnpayEndTime();
            String remainingChargeEndTime = orderInfo.getRemainingChargeEndTime();

            addressText.setText(rentPosition);
            // Empty model or plate values fall back to fixed strings.
            if (isNotEmpty(vehicleMode)) {
                carModelText.setText(vehicleMode);
            } else {
                carModelText.setText("\u6682\u65e0\u8f66\u540d");
            }

            if (isNotEmpty(plateNo)) {
                carNumberText.setText(plateNo);
            } else {
                carNumberText.setText("\u6682\u65e0\u8f66\u724c\u53f7");
            }

            // Glide loads the car picture only when this runs on the main thread.
            if (isNotEmpty(vehileModePic) && com.bumptech.glide.util.Util.isOnMainThread()) {
                Glide.with(this).load(ApiConfig.imageBaseUrl + vehileModePic).asBitmap().centerCrop().into(carImage);
            }

            // An unparseable order state shows an error toast and returns before the find-car text
            // and timer are set.
            int intOrderState = 0;
            try {
                intOrderState = Integer.parseInt(orderState);
            } catch (NumberFormatException e) {
                AppLog.error(TAG, "initUI. NumberFormatException. orderState=" + orderState);
                showToastResource(R.string.prompt_parse_data_error);
                e.printStackTrace();
                return;
            }

            // speakType "2" and "3" pick the find-car label. Any other value hides the find-car
            // button, and the right panel gets the same speakType.
            if ("2".equals(speakType)) {
                whistleText.setText(R.string.find_car_and_double_flash);
            } else if ("3".equals(speakType)) {
                whistleText.setText(R.string.find_car_and_whistl);
            } else {
                whistleText.setVisibility(View.GONE);
            }
            rightMenuPanel.setSpeakType(speakType);

            // These buttons are only ever made visible here; a later response with no pictures
            // does not hide them again.
            if (isNotEmpty(parkingPic1) || isNotEmpty(parkingPic2) || isNotEmpty(parkingPic3)) {
                parkingButton.setVisibility(View.VISIBLE);
            }

            if (isNotEmpty(returnPic) || isNotEmpty(returnImg1) || isNotEmpty(returnImg2)) {
                returnPictureButton.setVisibility(View.VISIBLE);
            }

            AppLog.info(TAG, "initUI. =====orderTime=" + CommonUtils.formatDate(orderTime)
                    + ", chargingTime=" + CommonUtils.formatDate(chargingTime)
                    + ", unpayTimespan=" + unpayTimespan
                    + ", chargingTimespan=" + chargingTimespan
                    + ", remainingUnpayEndTime=" + remainingUnpayEndTime
                    + ", remainingChargeEndTime=" + remainingChargeEndTime);

            // Only order state 0 starts a timer; any other state is logged.
            if (intOrderState == 0) {
                setTimer(actionId);
            } else {
                AppLog.error(TAG, "initUI. intOrderState=" + intOrderState);
            }
        }
    }

    /**
     * Chooses the phase from the server's remaining times. A remainingUnpayEndTime of 0 or more
     * counts down the free time; -1 counts up charged time; any other value shows a parse error.
     */
    public void setTimer(int actionId) {
        String chargingTimespan = orderInfo.getChargingTimespan();
        String remainingUnpayEndTime = orderInfo.getRemainingUnpayEndTime();
        String remainingChargeEndTime = orderInfo.getRemainingChargeEndTime();
        long longRemianingUnpayEndTime;
        long longRemianingChargeEndTime;

        // Reset before parsing, so a parse failure leaves 0.
        chargingTimespanMs = 0l;
        try {
            // chargingTimespan is in minutes. For example, "30" gives 30 × 60 × 1000 = 1,800,000
            // ms.
            chargingTimespanMs = Long.valueOf(chargingTimespan) * 60 * 1000;
            longRemianingUnpayEndTime = Long.valueOf(remainingUnpayEndTime);
            longRemianingChargeEndTime = Long.valueOf(remainingChargeEndTime);
        } catch (NumberFormatException e) {
            AppLog.error(TAG, "setTimer. NumberFormatException. " + remainingUnpayEndTime + ", " + remainingChargeEndTime);
            showToastResource(R.string.prompt_parse_data_error);
            e.printStackTrace();
            return;
        }

        AppLog.info(TAG, "setTimer. remainingUnpayEndTime=" + remainingUnpayEndTime
                + ", remainingChargeEndTime=" + remainingChargeEndTime);
        AppLog.info(TAG, "setTimer. longRemianingUnpayEndTime="
                + longRemianingUnpayEndTime + ", longRemianingChargeEndTime=" + longRemianingChargeEndTime);
        if (longRemianingUnpayEndTime >= 0) {
            // first phase: count down the free time
            AppLog.info(TAG, "initUI. \u7b2c\u4e00\u9636\u6bb5\u5012\u8ba1\u65f6\u7684\u65f6\u95f4\u5185\u3002");
            // Example: 300450 ms remaining rounds to 301000, so the countdown starts from 5:01.
            beginTimerCount(1, roundToSecond(longRemianingUnpayEndTime), 1000);
        } else if (longRemianingUnpayEndTime == -1) {
            // second phase: count up the charged time
            AppLog.info(TAG, "initUI. \u7b2c\u4e8c\u9636\u6bb5\u5012\u8ba1\u65f6\u7684\u65f6\u95f4\u5185\u3002");
            // When no charged time remains, the step-2 timer starts at 0. It finishes at once and
            // triggers the automatic cancel.
            if (longRemianingChargeEndTime > 0) {
                beginTimerCount(2, roundToSecond(longRemianingChargeEndTime), 1000);
            } else {
                beginTimerCount(2, 0, 1000);
            }
            // The cost from the order is shown when the charged phase starts, and each charging
            // refresh updates it.
            final String cost = CommonUtils.formatMoney(orderInfo.getCost());
            costText.setText(getString(R.string.money_for_charging, cost));
        } else {
            AppLog.error(TAG, "setTimer. longRemianingUnpayEndTime error. longRemianingUnpayEndTime=" +
                    longRemianingUnpayEndTime);
            showToastResource(R.string.prompt_parse_data_error);
        }
    }

    /**
     * Called by the popup before an unlock. It uses the cached iftakeImg when known and otherwise
     * fetches the setting, whose reply continues the same flow.
     */
    @Override
    public void onPhotoStepClicked(boolean showDialog) {
        if ("1".equals(iftakeImg)) {
            if (photoTaken) {
                sendControlCommand(UNLOCK_TYPE, null);
            } else {
                Intent intent = new Intent(getApplicationContext(), FindCarPhotoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, 1);
            }
        } else if ("0".equals(iftakeImg)) {
            sendControlCommand(UNLOCK_TYPE, null);
        } else {
            requestGettakeReturnSetting(true);
        }
    }

    /**
     * Releases the popup, timers, side menu, map overlays, location client and map view, and
     * removes pending uiHandler messages so that no retry or back-window message runs after
     * destroy.
     */
    @Override
    protected void onDestroy() {
        AppLog.info(TAG, "onDestroy");

        if (unlockHelper != null) {
            unlockHelper.cancel();
        }

        stopAllTimers();

        sideMenu.release();
        baiduMap.clear();
        super.onDestroy();
        if (null != uiHandler) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (null != routeHelper) {
            routeHelper.removeFromMap();
        }
        if (null != locationClient) {
            locationClient.stop();
            locationClient = null;
        }
        if (null != mapView) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    /**
     * Cancels only find-car requests; an unlock request in flight is not cancelled here.
     */
    @Override
    public void onCancel() {
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(ACTION_CONTROL_WHISTLE));
    }

    /**
     * Resends only while the popup is still showing and the order is loaded. The popup's id is
     * passed straight through as the control type.
     */
    @Override
    public void onRetry(int actionId) {
        if (unlockHelper.isShowing() && null != orderInfo) {
            sendControlCommand(actionId, orderInfo.getSpeakType());
        }
    }

    @Override
    public void onProgressStep(int step) {

    }

    /**
     * Per-action handling of network failures. Polls reschedule through message 102 on the shared
     * retryCount; commands show the popup failure; setting and user cancel show a toast. Other ids
     * get no feedback.
     */
    @Override
    public void onHttpError(AbstractModel.HttpError httpError, String code, String message, int actionId) {
        AppLog.debug(TAG, "onErrorCallBack. actionId=" + actionId);
        if (actionId == ACTION_POLL_ORDER) {
            if (retryCount < 12) {
                retryCount++;
                uiHandler.sendEmptyMessageDelayed(102, 30 * 1000);
            }
        } else if (actionId == ACTION_CONTROL_WHISTLE) {
            unlockHelper.showFailure(getString(R.string.error_pop_tip_no_network));
        } else if (actionId == ACTION_CONTROL_CAR) {
            unlockHelper.showFailure(getString(R.string.error_pop_tip_no_network));
        } else if (actionId == ACTION_GETTAKE_SETTING || actionId == ACTION_CANCEL_ORDER) {
            showToastResource(R.string.toast_net_error);
        }
    }

    @Override
    public void onMenuItemSelected(int itemId) {
        // The menu icon is reset, since selecting an item leaves the panel's open state.
        menuButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_caidan));
        switch (itemId) {
            case 1:
                // fault report
                Intent intent = new Intent(getApplicationContext(), FaultReportActivity.class);
                // This screen receives the order id under the lower-case key "orderid".
                intent.putExtra("orderid", orderId);
                startActivity(intent);
                break;

            case 2:
                // find the car
                if (null != orderInfo) {
                    sendControlCommand(WHISTLE_TYPE, orderInfo.getSpeakType());
                }
                break;

            case 3:
                // return area, with a tip dialog the first time
                if (firstReturnTip) {
                    firstReturnTip = false;
                    final TipDialog tipDialog = new TipDialog(this);
                    tipDialog.setIcon(false, true, R.drawable.ic_return_area_tip);
                    tipDialog.setConfirmTextColor(getResources().getColor(R.color.main_color));
                    tipDialog.setCancelTextColor(getResources().getColor(R.color.main_color));
                    tipDialog.setConfirmText("\u67e5\u770b\u8fd8\u8f66\u533a\u57df");
                    tipDialog.setPositiveText("\u77e5\u9053\u4e86");
                    tipDialog.setDismissListener(new TipDialog.DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (null != orderInfo) {
                                UserSession.setVehicleId(orderInfo.getVehicleId());
                                ReturnAreaActivity.launch(UnlockActivity.this, String.valueOf(orderInfo.getLat()), String.valueOf(orderInfo.getLng()), orderInfo.getVehicleId());
                            } else {
                                ReturnAreaActivity.launch(UnlockActivity.this, "", "", "");
                            }
                        }
                    });
                    tipDialog.setMessage(getResources().getString(R.string.return_car_area_dialog_content));
                    tipDialog.show();
                } else {
                    if (null != orderInfo) {
                        UserSession.setVehicleId(orderInfo.getVehicleId());
                        ReturnAreaActivity.launch(UnlockActivity.this, String.valueOf(orderInfo.getLat()), String.valueOf(orderInfo.getLng()), orderInfo.getVehicleId());
                    } else {
                        ReturnAreaActivity.launch(UnlockActivity.this, "", "", "");
                    }
                }
                break;

            case 4:
                // feedback
                FeedbackActivity.launch(UnlockActivity.this, orderId);
                break;

            case 5:
                // cancel order
                int temp = 0;
                // A cancel count that fails to parse counts as 0, which selects the plain confirm
                // message.
                try {
                    temp = Integer.parseInt(cancelCount);
                } catch (Exception e) {
                    temp = 0;
                    e.printStackTrace();
                }
                String content = "";
                if (temp > 0) {
                    content = getResources().getString(R.string.cancel_order_too_much, temp);
                } else {
                    content = getResources().getString(R.string.confirm_cancel_trip);
                }
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setMessage(content);
                dialog.setNegativeButton(getResources().getString(R.string.text_cancel), null);
                dialog.setPositiveButton(getResources().getString(R.string.button_ok), new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // costText becomes visible only in the charged phase, so a cancel then
                        // asks for a second confirmation about overtime charges.
                        if (costText.getVisibility() == View.VISIBLE) {
                            showOvertimeChargeDialog();
                        } else {
                            cancelOrder(ACTION_CANCEL_ORDER, true);
                        }
                    }
                });
                dialog.show();
            default:
                break;
        }
    }

    /**
     * Updates the distance text and the walking route once both positions are known.
     */
    public void updateRouteAndDistance() {
        // Called both from the location callback and from refreshOrderUi, so whichever position
        // arrives second triggers the distance and route.
        updatingRoute = true;
        if (null != personLatLng && null != carLatLng) {
            updateDistanceText();
            searchWalkingRoute();
        }

        updatingRoute = false;
    }

    /**
     * Shows the walking time and distance between the user and the car.
     */
    public void updateDistanceText() {
        if (null != personLatLng && null != carLatLng) {
            // DistanceUtil returns metres between the two points.
            double distance = DistanceUtil.getDistance(personLatLng, carLatLng);

            int distanceInt = new Double(distance).intValue();
            distanceInt = distanceInt < 0 ? 0 : distanceInt;

            // The walk time assumes 60 m per minute, truncated. For example, 1250 m gives 20
            // minutes and 30 m gives 0, which is shown as 1 minute.
            int ext = new Double(distance / 60.0).intValue();

            // A distance that truncates to 0 m shows a space in place of the number.
            distanceText.setText("\u6b65\u884c\u7ea6" + (ext == 0 ? 1 : ext) + "\u5206\u949f \u8ddd\u79bb" +
                    (distanceInt == 0 ? " " : distanceInt) + "\u7c73");

        } else {
            distanceText.setText("");
            AppLog.warn(TAG, "setTextOfNavDistance. mPointPeople=" + personLatLng + ", mPointCar=" + carLatLng);
        }

    }

    /**
     * Searches and draws the walking route from the user to the car.
     */
    public void searchWalkingRoute() {
        // Only one search runs at a time; a call during a search is dropped, not queued.
        if (walkingSearching) {
            AppLog.debug(TAG, "searchWalkingRoutePlan. isWalkingRouteProcessing.");
            return;
        }
        walkingSearching = true;
        AppLog.debug(TAG, "searchWalkingRoutePlan.");

        if (personLatLng == null || carLatLng == null) {
            walkingSearching = false;
            return;
        }

        double distance = DistanceUtil.getDistance(personLatLng, carLatLng);
        // Above 200 km no walking search is made. Setting walkingRouteFound stops the map listener
        // from retrying, and the map is fitted to both points instead.
        if (distance > 200000) {
            AppLog.warn(TAG, "searchWalkingRoutePlan. Too far, walking distance is " + distance / 1000 + "km.");
            walkingSearching = false;
            walkingRouteFound = true;
            adjustMapScale();
            return;
        }

        final PlanNode startNode = PlanNode.withLocation(personLatLng);
        final PlanNode endNode = PlanNode.withLocation(carLatLng);
        // A new search instance is created for each call.
        RoutePlanSearch searchWalkingRoutePlan = RoutePlanSearch.newInstance();

        WalkingRoutePlanOption routePlanOption = new WalkingRoutePlanOption();
        routePlanOption.from(startNode);
        routePlanOption.to(endNode);

        searchWalkingRoutePlan
                .setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

                    @Override
                    public void onGetWalkingRouteResult(WalkingRouteResult result) {
                        // Any result that is not RESULT_NOT_FOUND counts as found, even with no
                        // route lines, so the map listener stops retrying.
                        if (result != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != result.error) {
                            walkingRouteFound = true;

                            AppLog.debug(TAG, "onGetWalkingRouteResult. result.getRouteLines() " + result.getRouteLines());
                            List<WalkingRouteLine> routeLines = result.getRouteLines();
                            if (null != routeLines && routeLines.size() > 0) {
                                if (null != routeHelper) {
                                    routeHelper.removeFromMap();
                                }

                                // Only the first route line is drawn, after the previous overlay
                                // is removed.
                                WalkingRouteLine walkingRoutePlanLine = routeLines.get(0);

                                routeHelper = new RouteOverlay(baiduMap);
                                routeHelper.setData(walkingRoutePlanLine);
                                routeHelper.addToMap();
                                // zoomToSpan fits the route, then adjustMapScale animates to the
                                // padded bounds around both points.
                                routeHelper.zoomToSpan();
                            }

                            adjustMapScale();
                        } else {
                            AppLog.error(TAG, "onGetWalkingRouteResult. error");
                            adjustMapScale();
                        }

                        // The guard is cleared only when a result arrives, so a search that never
                        // answers keeps later searches blocked.
                        walkingSearching = false;
                    }

                    @Override
                    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                    }

                    @Override
                    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                    }

                    @Override
                    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
                    }

                    @Override
                    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
                    }

                    @Override
                    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                    }
                });
        searchWalkingRoutePlan.walkingSearch(routePlanOption);
    }

    /**
     * Fits personLatLng and carLatLng into the visible map area between the top bar and the bottom panel.
     */
    private void adjustMapScale() {
        // Before onMapLoaded, the request is only recorded; the load callback replays it.
        if (!mapLoaded) {
            pendingScaleAdjust = true;
            return;
        }

        pendingScaleAdjust = false;

        AppLog.debug(TAG, "adjustScaleOfMap. ");
        if (carLatLng == null && personLatLng == null) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (carLatLng != null && personLatLng != null) {
            // Reserves 10 dp plus the address bar at the top and the bottom panel's height, so
            // both points land in the visible band between them.
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                    getResources().getDisplayMetrics());
            float reservedTop = padding + addressLayout.getBottom();
            float reservedBottom = padding + dragView.getHeight();
            float reservedMiddle = mapView.getHeight() - reservedTop - reservedBottom;

            AppLog.debug(TAG, "the screen size is " + reservedTop + ", " + reservedMiddle + ", " + reservedBottom + ", " + mapView.getHeight());

            double latNorth;
            double lngNorth;
            double latSouth;
            double lngSouth;

            // Orders the two points by latitude. Each corner keeps its own point's longitude, and
            // the bounds builder spans whatever the two points cover.
            if (carLatLng.latitude > personLatLng.latitude) {
                latNorth = carLatLng.latitude;
                lngNorth = carLatLng.longitude;
                latSouth = personLatLng.latitude;
                lngSouth = personLatLng.longitude;
            } else {
                latNorth = personLatLng.latitude;
                lngNorth = personLatLng.longitude;
                latSouth = carLatLng.latitude;
                lngSouth = carLatLng.longitude;
            }

            // Stretches the latitude span in proportion to the hidden areas. For example, with map
            // height 1600, top 200 and bottom 600, the middle is 800; a span of 0.01 moves north
            // up by 0.0025 and south down by 0.0075.
            if (reservedTop > 0 && reservedMiddle > 0 && reservedBottom > 0) {
                double latSpan = latNorth - latSouth;
                latNorth = latNorth + latSpan * reservedTop / reservedMiddle;
                latSouth = latSouth - latSpan * reservedBottom / reservedMiddle;
            }

            LatLng northEast = new LatLng(latNorth, lngNorth);
            LatLng southWest = new LatLng(latSouth, lngSouth);

            builder.include(northEast);
            builder.include(southWest);
        } else if (carLatLng != null) {
            builder.include(carLatLng);
        } else if (personLatLng != null) {
            builder.include(personLatLng);
        }

        // Animates to the bounds; with only one point known, the bounds contain just that point.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Starts the free-time countdown (step 1) or the charged-time counter (step 2).
     *
     * @param count  duration in milliseconds
     * @param middle tick interval in milliseconds
     */
    private void beginTimerCount(int step, long count, long middle) {
        // Negative durations are clamped to 0, and a 0-length timer finishes at once.
        AppLog.info(TAG, "beginTimerCount. step=" + step + ", count=" + count + ", middle=" + middle);
        if (count < 0) {
            count = 0;
        }

        // Any running timer is cancelled first, so phases never overlap.
        cancelCountDown();

        switch (step) {
            case 1:
                break;
            case 2:
                // The charged phase shows the cost and hides the free-time labels and icon.
                costText.setVisibility(View.VISIBLE);
                timing1Text.setVisibility(View.GONE);
                timing2Text.setVisibility(View.GONE);
                timeIcon.setVisibility(View.GONE);

                // Example: a span of 1,800,000 and 1,200,000 remaining gives 600,000 already
                // charged. If the remaining time is above the span, elapsed starts at 0 and the
                // count is capped at the span.
                chargedElapsedMs = chargingTimespanMs - count;
                if (count > chargingTimespanMs) {
                    chargedElapsedMs = 0;
                    count = chargingTimespanMs;
                }
                break;
            default:
                // Any step other than 1 or 2 starts no timer.
                return;
        }

        countDownTimer = new CountDownTimer(count, middle) {
            @Override
            public void onTick(long millisUntilFinished) {
                switch (step) {
                    case 1:
                        // Step 1 shows the time remaining as it counts down.
                        String diffTime1 = JudgeDate.getDurationLongHourMinuteColon(millisUntilFinished);
                        if (timingText != null) {
                            timingText.setText(diffTime1);
                        }
                        break;
                    case 2:
                        // Step 2 counts up by a fixed 1000 per tick rather than from
                        // millisUntilFinished.
                        chargedElapsedMs = chargedElapsedMs + 1000;
                        String diffTime2 = JudgeDate.getDurationLongHourMinuteColon(chargedElapsedMs);
                        if (null != timingText) {
                            timingText.setText(getResources().getString(R.string.time_for_charging, diffTime2));
                        }

                        // Refreshes the cost once a minute after the first minute. For example,
                        // elapsed 61,000 and 121,000 give 61 % 60 and 121 % 60 equal to 1, so each
                        // triggers a refresh.
                        if (chargedElapsedMs > 60 * 1000 && ((chargedElapsedMs / 1000) % 60 == 1)) {
                            requestOrderStatus(false, ACTION_CHARGING_REFRESH);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFinish() {

                // When the free time ends, the display is set to zero and the order is polled. A
                // state-0 reply calls setTimer, which starts the charged phase.
                if (step == 1) {
                    AppLog.info(TAG, "onFinish. \u7b2c\u4e00\u9636\u6bb5\u5012\u8ba1\u65f6\u7ed3\u675f\uff0c\u8bf7\u6c42\u63a5\u53e3\u83b7\u53d6\u7b2c\u4e8c\u9636\u6bb5\u5012\u8ba1\u65f6\u5269\u4f59\u65f6\u957f\uff0c\u7136\u540e\u518d\u5f00\u59cb\u7b2c\u4e8c\u9636\u6bb5\u6b63\u8ba1\u65f6\u3002");
                    String diffTime1 = JudgeDate.getDurationLongHourMinuteColon(0);
                    if (timingText != null) {
                        timingText.setText(diffTime1);
                    }

                    requestOrderStatus(true, ACTION_POLL_ORDER);
                } else if (step == 2) {
                    AppLog.info(TAG, "onFinish. \u7b2c\u4e8c\u9636\u6bb5\u5012\u8ba1\u65f6\u7ed3\u675f\uff0c\u81ea\u52a8\u53d6\u6d88\u8ba2\u5355\u3002");
                    // Marked first so that a late photo result does not send an unlock.
                    autoCancelled = true;

                    chargedElapsedMs = chargedElapsedMs + 1000;
                    String diffTime2 = JudgeDate.getDurationLongHourMinuteColon(chargedElapsedMs);
                    if (timingText != null) {
                        timingText.setText(getResources().getString(R.string.time_for_charging, diffTime2));
                    }
                    // Cancels pending requests before sending the cancel, so in-flight polls and
                    // refreshes cannot answer afterwards.
                    cancelCountDown();
                    cancelPendingRequests();

                    cancelOrder(ACTION_AUTO_CANCEL, true);
                }
            }
        }.start();
    }

    /**
     * Used before any navigation and in onDestroy.
     */
    private void stopAllTimers() {
        cancelCountDown();
        cancelPendingRequests();
    }

    /**
     * Rounds milliseconds to whole seconds, rounding up when the remainder is above 400 ms.
     */
    private long roundToSecond(long milliseconds) {
        // Rounds up when the remainder is above 400 ms. For example, 2450 gives 3000 and 2400
        // gives 2000; 0 or less gives 0.
        long result = 0;
        if (milliseconds > 0) {
            long remainder = milliseconds % 1000;
            result = milliseconds / 1000;
            if (remainder > 400) {
                result = result + 1;
            }
        }

        return result * 1000;
    }

    private void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancels every queued request tagged with one of the ids in ACTION_IDS.
     */
    private void cancelPendingRequests() {
        for (int actionId : ACTION_IDS) {
            RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(actionId));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean comsumed;
        switch (item.getItemId()) {
            // The toolbar home button toggles the side drawer instead of going back.
            case android.R.id.home:
                sideMenu.toggleDrawer();
                comsumed = true;

                break;
            default: {
                comsumed = super.onOptionsItemSelected(item);
            }
        }

        return comsumed;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here until onRestart, jumps are stored. Clearing the target means only jumps that
        // arrive while stopped are replayed.
        paused = true;
        pendingJumpClass = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consumed;
        // A first back press closes the side drawer if it is open, otherwise the right panel, and
        // otherwise starts the exit sequence.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (sideMenu.isDrawerOpen()) {
                sideMenu.closeDrawer();
            } else if (rightMenuPanel.isDrawerOpen()) {
                menuButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_caidan));
                shadowLayout.setVisibility(View.GONE);
                rightMenuPanel.closeDrawerAnimated();
            } else {
                exitOnBackPress();
            }
            consumed = false;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    private void exitOnBackPress() {
        // A second press within the window exits the whole app through the activity stack.
        if (backPressedOnce) {
            ActivityStack.getInstance().exitApp((Context) this);
        } else {
            // Shows a hint and opens a 2000 ms window. After that, message 101 clears
            // backPressedOnce.
            ToastUtils.show(getApplication(), "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa");
            backPressedOnce = true;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uiHandler.sendEmptyMessage(101);
                }
            }, 2000);
        }
    }

}
