/*
 * Runs a map screen for returning a rented car. It draws return spots as circles or polygons with
 * markers, walks a route from the car to the chosen spot, and sends a lock request when the server
 * places the car inside a spot. Once the map finishes loading, requestNavReturnPosition and
 * queryIsInParkinglot fire. Their replies, and those of requestReturnPositions and requestLockCar,
 * come back to onDataLoaded, which tells them apart by request code. The fields flag, carPosition,
 * inParkinglot and branchId carry state between those replies, the marker and button clicks, and
 * the lock request.
 */
package com.dalribex.template.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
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
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.bean.ControlOrderCarBean;
import com.dalribex.template.bean.IsInParkinglotBean;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.bean.ReturnMakerBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.model.ControlOrderCarModel;
import com.dalribex.template.model.GetNavReturnPosModel;
import com.dalribex.template.model.IsInParkinglotModel;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.OrderPayActivity;
import com.dalribex.template.ui.activity.ReturnCarPhotoActivity;
import com.dalribex.template.utils.CommonUtils;
import com.dalribex.template.utils.ImagePreviewDialog;
import com.dalribex.template.utils.MapCoordinateConverter;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.UnlockPopup;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.dialog.ConfirmDialog;
import com.zalleria.library.fragment.BaseFragment;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Map screen for returning a car. It shows the return spots around the car, draws a walking route
 * to the chosen one, and sends the lock-and-return request once the server reports the car inside
 * a spot. All network replies come back through onDataLoaded, which tells them apart by request
 * code.
 */
public class ReturnCarMapFragment extends BaseFragment implements View.OnClickListener, BDLocationListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, UnlockPopup.PopupActionListener,
        DataCallback {

    /**
     * Obtained from mapView in initMap. Every overlay, info window and camera move in this class
     * goes through it, so initMap must run before any request is sent or any location fix arrives.
     */
    private BaiduMap baiduMap;
    /**
     * Set from the first location fix only, and copied to MyApplication.currentLocation so it can
     * be read outside this screen.
     */
    private LatLng myLocation;
    /**
     * Created and started in initLocation, started again by restartLocation and stopped in
     * onDestroyView.
     */
    private LocationClient locationClient = null;
    /**
     * Gates onReceiveLocation so only the first non-null fix sets the location dot and moves the
     * camera; nothing in this class sets it back to true.
     */
    private boolean firstLocation = true;
    /**
     * Holds the zone circles and polygons. While it is non-empty, the main reply branch skips
     * drawing zones and spot markers, so refreshes reuse the first drawing.
     */
    private List<Overlay> overlays;
    /**
     * Walking results from this search arrive in onGetWalkingRouteResult because initMap registers
     * the fragment as its listener.
     */
    private RoutePlanSearch routePlanSearch;
    /**
     * Popup shown during the lock request; it reports progress, success and failure, and calls
     * back through onCancel and onRetry.
     */
    private UnlockPopup dialogHelper;
    private InfoWindow infoWindow;
    /**
     * Rebuilt before each walking search: the start is the car position and the end is the chosen
     * spot or the tapped marker.
     */
    private PlanNode startNode, endNode;
    /**
     * destination is set by updateParkInfo or a marker tap, and the info window icon reads it when
     * tapped to open the navigation chooser.
     */
    private LatLng origin, destination;
    /**
     * Kept as a field so the chooser's own cancel view can dismiss it.
     */
    private AlertDialog navChooserDialog;
    private MapView mapView;
    private TextView tvParkName, tvStopDetail, tvDistance, tvParkingNum, tvPicParkingLot, tvConfirmReturnCar;
    private RelativeLayout rlConfirmReturnCar, rlReturnCar;
    private LinearLayout llDetail;
    private ImageView ivCircleLoading;
    /**
     * Only the most recently drawn walking route is tracked, so clearRouteOverlay removes that one
     * alone.
     */
    private RouteOverlay routeOverlay;
    private WalkingRouteLine walkingRouteLine;
    /**
     * This dialog carries the car-locked notice from showCarLockedDialog, so the dismiss calls in
     * the 10000 reply branches close that notice.
     */
    private ConfirmDialog loadingDialog;
    /**
     * One entry per spot whose marker was added. onMarkerClick matches a tap by reference, so
     * entries must hold the exact Marker objects returned by addOverlay.
     */
    private List<ReturnMakerBean> returnMakers = new ArrayList<>();
    BitmapDescriptor areaIcon = null;
    /**
     * Reassigned for every spot while markers are built; later lookups use returnMakers, not this
     * field.
     */
    ReturnMakerBean returnMaker = null;
    private String orderId;
    private String carLat;
    private String carLon;
    /**
     * Absolute image URLs for the spot now shown. updateParkInfo and refreshPicEntries rebuild it,
     * and the picture link previews it.
     */
    private List<String> picUrls;
    /**
     * Taken from a parking reply that carries data, and sent as branchId in the lock request; it
     * stays null until such a reply arrives.
     */
    private String branchId;
    /**
     * Written by each parking reply. onClick reads it to choose between refreshing and asking to
     * confirm the return, and updateParkInfo reads it to pick the panel state.
     */
    private boolean inParkinglot;
    /**
     * Spot handed in by the first factory. The first main reply uses it once to fill the panel,
     * then clears it.
     */
    private ReturnCarBean.DataBean pendingDataBean;
    /**
     * When "1", queries send the car position with searchType "2" and the detail panel is hidden.
     * Marker taps and the confirm button set it to "0", which switches queries to origin with
     * searchType "1".
     */
    private String flag;
    private ConfirmDialog confirmDialog;
    /**
     * Built from the arguments when both coordinates are present, then replaced by the first
     * spot's bdlat and bdlng in each main reply that carries them.
     */
    private LatLng carPosition;

    /**
     * This factory passes no longitude and no flag. carPosition therefore cannot come from the
     * arguments, flag reads back null so the origin-based branch is taken, and the given spot
     * fills the panel on the first reply.
     */
    public static ReturnCarMapFragment newInstance(String orderId, String carLat, ReturnCarBean.DataBean pendingDataBean) {
        ReturnCarMapFragment fragment = new ReturnCarMapFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("carLat", carLat);
        args.putSerializable("dataBean", pendingDataBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This factory passes both car coordinates and the flag. With flag "1" the screen opens
     * centred on the car with the detail panel hidden.
     */
    public static ReturnCarMapFragment newInstance(String orderId, String carLat, String carLon, String flag) {
        ReturnCarMapFragment fragment = new ReturnCarMapFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("carLat", carLat);
        args.putString("carLon", carLon);
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e("bbb", "onCreate: -------------");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("bbb", "onResume:--------------------------- ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("bbb", "onCreateView: -------------");

        View view = inflater.inflate(AppResources.LayoutRes.fragment_returncar_map, container, false);
        // Both factories set arguments. Keys the first factory omits read back as null.
        Bundle arguments = getArguments();
        flag = arguments.getString("flag");
        Log.e("NAV", "onCreateView:flag " + flag);
        orderId = arguments.getString("orderId");
        carLat = arguments.getString("carLat");
        Log.e("NAV", "onCreateView:carLat " + carLat);
        carLon = arguments.getString("carLon");
        Log.e("NAV", "onCreateView:carLon " + carLon);
        pendingDataBean = (ReturnCarBean.DataBean) arguments.getSerializable("dataBean");
        // Must run before initMap, which reads mapView, and before any reply, since replies write
        // to the views it finds.
        initViews(view);
        // Both strings must be non-empty before parsing. For example, "30.5" and "114.3" give
        // LatLng(30.5, 114.3); non-numeric text makes parseDouble throw.
        if (!TextUtils.isEmpty(carLat) && !TextUtils.isEmpty(carLon)) {
            carPosition = new LatLng(Double.parseDouble(carLat), Double.parseDouble(carLon));
        }
        // initMap comes before initLocation because initLocation turns on the location layer of
        // baiduMap.
        initMap();
        initLocation();
        MapView.setMapCustomEnable(true);
        // In flag "1" mode the camera moves to the car at zoom 15 before any location fix. This
        // relies on carPosition having been built from the arguments above.
        if (TextUtils.equals("1", flag)) {
            llDetail.setVisibility(View.GONE);
            MapStatus mapStatus = new MapStatus.Builder().target(carPosition).zoom(15f).build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.setMapStatus(mapStatusUpdate);
        }

        return view;
    }

    private void initLocation() {
        // Turns on the location layer that onReceiveLocation feeds with setMyLocationData.
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(getActivity().getApplicationContext());
        // The listener is registered before start so the fix produced by this start reaches
        // onReceiveLocation.
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 百度坐标系bd09
        option.setScanSpan(0);// 只定位一次
        option.setOpenGps(true);// 使用GPS
        option.setIsNeedAddress(true);// 需要地址
        option.setLocationNotify(false);// 关闭实时GPS
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void initMap() {
        //百度缩放图标隐藏
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        //添加标注点击事件
        baiduMap.setOnMarkerClickListener(this);
        //隐藏百度logo
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //地图加载完毕监听
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                //地图加载完毕，请求还车网点
                requestNavReturnPosition(true);
                // This runs alongside the spot query, and the two replies can return in either
                // order. updateParkInfo reads whatever inParkinglot holds when the spot reply
                // lands.
                queryIsInParkinglot(true);
            }
        });

        UiSettings uiSettings = baiduMap.getUiSettings();
        // With rotation and overlook gestures off, the map cannot be turned or tilted by touch.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        // 初始化搜索模块，注册事件监听
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * Asks the server whether the car is inside a return spot; the reply reaches onDataLoaded
     * under request code 0. With showDialog the inline spinner runs instead of a network dialog,
     * and the reply branch stops it.
     */
    private void queryIsInParkinglot(boolean showDialog) {
        RequestMap requestMap = new RequestMap();
        if (showDialog) {
            startLoadingAnimation();
        }
        requestMap.put("vehicleId", UserSession.getVehicleId());
        AppLog.debug("NAV", "VEHICLE_ID==========1" + UserSession.getVehicleId());
        // In flag "1" mode the car position goes out with searchType "2"; otherwise origin goes
        // out with searchType "1". If the chosen point is null, no coordinates and no searchType
        // are sent.
        if (TextUtils.equals("1", flag)) {
            if (carPosition != null) {
                requestMap.put("mlng", carPosition.longitude + "");
                AppLog.debug("NAV", "itemLat==========" + carPosition.longitude);
                requestMap.put("mlat", carPosition.latitude + "");
                AppLog.debug("NAV", "itemLon==========" + carPosition.latitude);
                requestMap.put("searchType", "2");
            }
        } else {
            if (origin != null) {
                requestMap.put("mlng", origin.longitude + "");
                AppLog.debug("NAV", "mLat==========" + origin.longitude);
                requestMap.put("mlat", origin.latitude + "");
                AppLog.debug("NAV", "mLat==========" + origin.latitude);
                requestMap.put("searchType", "1");
            }
        }
        // Signing happens before the token is put, so the token is not in the map at signing time.
        // Any parameter meant to be present when signing must be put above this call.
        String signKey = RequestSigner.sign("/carRental/isInParkinglot", requestMap);
        requestMap.put("token", signKey);
        // The fragment is passed as callback and 0 as request code, which selects the parking
        // branch of onDataLoaded.
        new IsInParkinglotModel(this, requestMap, 0);
    }

    /**
     * Loads the return spots for the current flag mode. The layout id doubles as the request code,
     * which makes onDataLoaded run the full branch: draw the zones, place the car marker and fill
     * the detail panel.
     */
    private void requestNavReturnPosition(boolean showDialog) {

        RequestMap requestMap = new RequestMap();
        // Unlike the parking check, this request uses the network dialog, which the main reply
        // branch closes with dismissProgressDialog.
        if (showDialog) {
            requestMap.setShowNetDialog(getActivity());
        }
        requestMap.put("vehicleId", UserSession.getVehicleId());
        AppLog.debug("NAV", "VEHICLE_ID==========1" + UserSession.getVehicleId());
        if (TextUtils.equals("1", flag)) {
            if (carPosition != null) {
                requestMap.put("mlng", carPosition.longitude + "");
                AppLog.debug("NAV", "itemLon==========" + carPosition.longitude);
                requestMap.put("mlat", carPosition.latitude + "");
                AppLog.debug("NAV", "itemLat==========" + carPosition.latitude);
                requestMap.put("searchType", "2");
            }
        } else {
            if (origin != null) {
                requestMap.put("mlng", origin.longitude + "");
                AppLog.debug("NAV", "mLat==========" + origin.longitude);
                requestMap.put("mlat", origin.latitude + "");
                AppLog.debug("NAV", "mLat==========" + origin.latitude);
                requestMap.put("searchType", "1");
            }
        }

        // Same order as the parking check: every parameter is put first, the token last.
        String signKey = RequestSigner.sign("/carRental/navReturnPositionNew", requestMap);

        requestMap.put("token", signKey);
        new GetNavReturnPosModel(this, requestMap, AppResources.LayoutRes.fragment_returncar_map);
    }

    /**
     * Sends the same spot query for an explicit point, always with searchType "1", under request
     * code 111. That branch draws zones and markers but does not touch the panel or the car
     * marker. The main reply calls it in flag "1" mode with the car position.
     */
    private void requestReturnPositions(boolean showDialog, LatLng latLng) {

        RequestMap requestMap = new RequestMap();
        if (showDialog) {
            requestMap.setShowNetDialog(getActivity());
        }
        requestMap.put("vehicleId", UserSession.getVehicleId());
        AppLog.debug("NAV", "VEHICLE_ID==========1" + UserSession.getVehicleId());

        // With a null point, no coordinates and no searchType are sent.
        if (latLng != null) {
            requestMap.put("mlng", latLng.longitude + "");
            AppLog.debug("NAV", "mLat==========" + latLng.longitude);
            requestMap.put("mlat", latLng.latitude + "");
            AppLog.debug("NAV", "mLat==========" + latLng.latitude);
            requestMap.put("searchType", "1");
        }

        String signKey = RequestSigner.sign("/carRental/navReturnPositionNew", requestMap);

        requestMap.put("token", signKey);
        new GetNavReturnPosModel(this, requestMap, 111);
    }

    /**
     * Finds the views and creates the popup, the two dialogs and the overlay list. onCreateView
     * calls it before initMap, which reads mapView.
     */
    public void initViews(View view) {
        overlays = new ArrayList<Overlay>();
        dialogHelper = new UnlockPopup(getActivity().getApplicationContext());
        confirmDialog = new ConfirmDialog(getActivity());
        loadingDialog = new ConfirmDialog(getActivity());
        mapView = (MapView) view.findViewById(AppResources.IdRes2.map_returncar);
        tvParkName = (TextView) view.findViewById(AppResources.IdRes2.tv_stop_pot);    //网点
        tvStopDetail = (TextView) view.findViewById(AppResources.IdRes2.tv_stop_detail);    //网点地址
        tvDistance = (TextView) view.findViewById(AppResources.IdRes2.tv_juli);    //距离
        tvParkingNum = (TextView) view.findViewById(AppResources.IdRes2.parking_num);    //车位数
        tvPicParkingLot = (TextView) view.findViewById(AppResources.IdRes2.tv_pic_parkinglot);    //网点图片
        rlConfirmReturnCar = (RelativeLayout) view.findViewById(AppResources.IdRes2.rl_confirm_returncar);    //确认还车按钮
        ivCircleLoading = (ImageView) view.findViewById(AppResources.IdRes2.iv_circle_loading);    //还车按钮右侧的正在加载圆圈
        tvConfirmReturnCar = (TextView) view.findViewById(AppResources.IdRes2.tv_confirm_returncar);    //确认还车按钮上的文字
        llDetail = (LinearLayout) view.findViewById(AppResources.IdRes2.ll_detail);

        // Only the confirm button and the picture link go to onClick; the other views only display
        // data.
        rlConfirmReturnCar.setOnClickListener(this);
        // Made visible by the main spot reply, and used as the anchor for the lock popup in
        // requestLockCar.
        rlReturnCar = (RelativeLayout) view.findViewById(AppResources.IdRes2.rl_return_car);
        tvPicParkingLot.setOnClickListener(this);
    }

    /**
     * 开始加载动画
     */
    private void startLoadingAnimation() {
        // The refresh animation runs with a linear interpolator, so it spins at constant speed. It
        // does not change visibility, so onClick makes the spinner visible before calling this.
        Animation refreshAnim = AnimationUtils.loadAnimation(getActivity(), AppResources.AnimRes.refresh_data);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnim.setInterpolator(lin);
        if (refreshAnim != null) {
            ivCircleLoading.startAnimation(refreshAnim);
        }
    }

    /**
     * 结束加载动画
     */
    private void stopLoadingAnimation() {
        // Hides the spinner as well as stopping it, so a later start needs the view made visible
        // again first.
        ivCircleLoading.clearAnimation();
        ivCircleLoading.setVisibility(View.GONE);
    }

    /**
     * 地图定位回调
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        AppLog.info("NAV", "onReceiveLocation.");
        // Only the first non-null fix is handled; fixes that arrive after a restart are ignored
        // while firstLocation is false.
        if (location != null && firstLocation) {
            firstLocation = false;
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            MyApplication.currentLocation = myLocation;
            MyLocationData locData = new MyLocationData.Builder().direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);
            // Both branches move the camera to the car at zoom 15, not to the user's fix; flag "1"
            // also hides the detail panel.
            if (TextUtils.equals("1", flag)) {
                llDetail.setVisibility(View.GONE);
                MapStatus mapStatus = new MapStatus.Builder().target(carPosition).zoom(15f).build();
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            } else {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(carPosition).zoom(15f).build());
                baiduMap.setMapStatus(mapStatusUpdate);
            }
        }
    }

    /**
     * Moves the camera to carPosition at zoom 15. Marker taps and the confirm button call it
     * before re-querying.
     */
    public void centerOnCar() {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(carPosition).zoom(15f).build());
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    @Override
    public void onDataLoaded(Object response, int requestCode) {
        // Branches on request code: the layout id marks the main spot reply, 403 the lock reply, 0
        // the parking check and 111 the extra spot query. Each branch casts response to its own
        // bean type, so a code must not be reused for a different request kind.
        if (requestCode == AppResources.LayoutRes.fragment_returncar_map) {
            final ReturnCarBean bean = (ReturnCarBean) response;
            rlReturnCar.setVisibility(View.VISIBLE);
            dismissProgressDialog();

            // Only code 10000 draws anything. Any other code shows the locked dialog, and only
            // when the message contains "已锁定".
            if ("10000".equals(bean.getCode())) {
                // Dismissing here closes the locked notice if an earlier reply had shown it.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                List<ReturnCarBean.DataBean> pots = bean.getData();
                // A reply whose spots all have other parktypes leaves overlays empty. A later
                // reply then runs this loop again and adds a second set of spot markers.
                if (overlays.isEmpty()) {
                    for (ReturnCarBean.DataBean da : pots) {
                        List<ReturnCarBean.DataBean.ListBean> list = da.getList();
                        // 读取地点的半径可用和多边形两种形状
                        // 半径
                        String parktype = da.getParktype();
                        // parktype "1" draws a circle around the first list point, and "2" or "3"
                        // draws a polygon over all list points. Any other value draws no zone, but
                        // the spot still gets a marker below.
                        if (TextUtils.equals("1", parktype)) {
                            double radius = 0;
                            // An empty radius counts as "0". The value is truncated to int, so
                            // "150.8" gives a circle of radius 150.
                            radius = Double.valueOf(isNotEmpty(da.getRadius()) ? da.getRadius() : "0");
                            if (list != null && list.size() > 0) {
                                ReturnCarBean.DataBean.ListBean listBean = list.get(0);
                                double latitude = 0;
                                double longitude = 0;
                                // A bad coordinate puts the circle centre at (0, 0) rather than
                                // stopping the loop.
                                try {
                                    latitude = Double.valueOf(listBean.getLatitude());
                                    longitude = Double.valueOf(listBean.getLongitude());
                                } catch (Exception e) {
                                    latitude = 0;
                                    longitude = 0;
                                    e.printStackTrace();
                                }
                                LatLng center = new LatLng(latitude, longitude);
                                // 设置 circle
                                CircleOptions circleOptions = new CircleOptions().fillColor(getActivity().getResources().getColor(AppResources.Color2.map_park_air)).center(center)
                                        .stroke(new Stroke(2, getActivity().getResources().getColor(AppResources.Color2.main_color))).radius((int) radius);
                                Overlay circleOverlay = baiduMap.addOverlay(circleOptions);
                                overlays.add(circleOverlay);
                            }
                        }
                        // 多边形
                        else if (TextUtils.equals("2", parktype) || TextUtils.equals("3", parktype)) {
                            if (list != null && list.size() > 0) {
                                List<LatLng> latLngs = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    ReturnCarBean.DataBean.ListBean listBean = list.get(i);
                                    String latS = listBean.getLatitude();
                                    String lngS = listBean.getLongitude();
                                    // Points with an empty latitude or longitude are dropped. For
                                    // example, four points with one blank latitude give a
                                    // three-vertex polygon; non-numeric text still throws.
                                    if (isNotEmpty(latS) && isNotEmpty(lngS)) {
                                        double latitude = Double.parseDouble(latS);
                                        double longitude = Double.parseDouble(lngS);
                                        latLngs.add(new LatLng(latitude, longitude));
                                    }
                                }
                                // isAdded is checked before getActivity is used for the colour
                                // resources.
                                if (isAdded()) {
                                    OverlayOptions polygonOption = new PolygonOptions()
                                            .points(latLngs)
                                            .stroke(new Stroke(2, getActivity().getResources().getColor(AppResources.Color2.main_color)))
                                            .fillColor(getActivity().getResources().getColor(AppResources.Color2.map_park_air));
                                    Overlay overlay = baiduMap.addOverlay(polygonOption);
                                    overlays.add(overlay);
                                }
                            }
                        }
                        //添加地图覆盖物，在地图上展示
                        try {
                            // The marker uses the spot's own latitude and longitude, not its zone
                            // points. A parse failure skips both the marker and its
                            // ReturnMakerBean, while the zone stays drawn.
                            double latitude = Double.parseDouble(da.getLatitude());
                            double longitude = Double.parseDouble(da.getLongitude());
                            //构建Marker图标
                            areaIcon = BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.icon_return_area);
                            //构建MarkerOption，用于在地图上添加Marker
                            LatLng position = new LatLng(latitude, longitude);
                            OverlayOptions option = new MarkerOptions().position(position).icon(areaIcon);
                            //在地图上添加Marker，并显示
                            Marker addOverlay = (Marker) baiduMap.addOverlay(option);
                            returnMaker = new ReturnMakerBean();
                            // The Marker reference is stored so onMarkerClick can match taps by
                            // identity.
                            returnMaker.setMarker(addOverlay);
                            returnMaker.setName(da.getName());
                            returnMaker.setPosition(da.getAddress());
                            returnMaker.setLatitude(latitude);
                            returnMaker.setLongitude(longitude);
                            returnMaker.setDistance(da.getDistance());
                            returnMaker.setRemainSiteNum(da.getRemainSiteNum());
                            returnMaker.setDataBean(da);
                            returnMakers.add(returnMaker);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } finally {
                            // The icon is recycled in finally, after addOverlay, whether or not
                            // parsing succeeded, and the shared field is reset for the next spot.
                            if (areaIcon != null) {
                                areaIcon.recycle();
                                areaIcon = null;
                            }
                        }
                    }
                }
                //=====================标注位置=================================
                String bdlat = pots.isEmpty() ? null : pots.get(0).getBdlat();
                String bdlng = pots.isEmpty() ? null : pots.get(0).getBdlng();
                if (!TextUtils.isEmpty(bdlat) && !TextUtils.isEmpty(bdlng)) {
                    carPosition = new LatLng(Double.parseDouble(bdlat), Double.parseDouble(bdlng));
                }
                // A new car marker is added on each pass through here. It is neither in overlays
                // nor in returnMakers, so tapping it matches no spot.
                if (carPosition != null) {
                    BitmapDescriptor drawable = BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.icon_car_location);
                    OverlayOptions option = new MarkerOptions().position(carPosition).icon(drawable);
                    //在地图上添加Marker，并显示
                    baiduMap.addOverlay(option);
                }
                //=====================标注位置=================================
                if (TextUtils.equals("1", flag)) {
                    requestReturnPositions(false, carPosition);
                } else {
                    if (pendingDataBean != null) {
                        updateParkInfo(pendingDataBean);
                        pendingDataBean = null;
                    } else if (!pots.isEmpty()) {
                        updateParkInfo(pots.get(0));
                    }
                }
            } else {
                if (bean.getMessage().contains("已锁定")) {
                    showCarLockedDialog();
                }
            }
        } else if (requestCode == 403) {
            ControlOrderCarBean bean = (ControlOrderCarBean) response;
            if ("10000".equals(bean.getCode())) {
                // Code 10000 clears the session's order, car, Bluetooth name, order status and
                // rent state before the screen is left.
                UserSession.setCurrentOrderInfo("");
                UserSession.setCurrentCarInfo("");
                UserSession.setBleName("");
                UserSession.setCurrentOrderStatus("");
                UserSession.setCurrentRentState("");
                dialogHelper.showSuccess(3);
                // The next screen opens after 2000 ms. The getActivity check covers the fragment
                // having left its activity by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(orderId) && getActivity() != null) {
                            // A return-photo flag of "1" leads to the photo screen and any other
                            // value to payment; the host activity finishes in both cases.
                            if (UserSession.getReturnPhotoFlag().equals("1")) {    //进入还车拍照页
                                ReturnCarPhotoActivity.launch(getActivity(), orderId);
                                getActivity().finish();
                            } else {
                                //进入订单支付页
                                Intent i = new Intent(getActivity(), OrderPayActivity.class);
                                i.putExtra("orderId", orderId);
                                startActivity(i);
                                getActivity().finish();
                            }
                        }
                    }
                }, 2000);
            } else if (TextUtils.equals("10011", bean.getCode())) {
                dialogHelper.dismiss();
                showCarLockedDialog();
            } else if (bean.getMessage().contains("锁定")) {
                dialogHelper.showFailure(bean.getMessage());
                showCarLockedDialog();
            } else if (CommonUtils.isTokenError(bean)) {
                dialogHelper.showWarning(bean.getMessage());
            } else {
                dialogHelper.showFailure(bean.getMessage());
            }
        } else if (requestCode == 0) {
            IsInParkinglotBean bean = (IsInParkinglotBean) response;
            // The spinner stops on every parking reply, whatever its code.
            stopLoadingAnimation();
            if ("10000".equals(bean.getCode())) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                IsInParkinglotBean.DataBean data = bean.getData();
                // A 10000 reply with data means the car is inside a spot: the id is kept for the
                // lock request and the button takes its enabled look. With null data only
                // inParkinglot is cleared, and the button keeps whatever look it had.
                if (data != null) {
                    branchId = data.getId();
                    //在网点内
                    inParkinglot = true;
                    rlConfirmReturnCar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), AppResources.DrawableRes.shape_return_car_confirm_yes));
                    tvConfirmReturnCar.setText("锁门并还车");
                } else {
                    inParkinglot = false;
                }
            }
            //车辆已锁定
            else if (bean.getMessage().contains("已锁定")) {
                // A locked car also cancels any open confirm dialog, so the return cannot be
                // confirmed from it.
                inParkinglot = false;
                showCarLockedDialog();
                if (confirmDialog != null) {
                    confirmDialog.cancel();
                }
                rlConfirmReturnCar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), AppResources.DrawableRes.shape_return_car_confirm_no));
                tvConfirmReturnCar.setText(bean.getMessage());
            } else {
                //不在网点内
                inParkinglot = false;
                rlConfirmReturnCar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), AppResources.DrawableRes.shape_return_car_confirm_no));
                tvConfirmReturnCar.setText(bean.getMessage());
            }
        } else if (requestCode == 111) {
            // Extra spot reply from requestReturnPositions. It draws zones and markers like the
            // main branch, but without the overlays check, without a car marker and without a
            // panel update; codes other than 10000 are ignored.
            ReturnCarBean bean = (ReturnCarBean) response;
            dismissProgressDialog();

            if ("10000".equals(bean.getCode())) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                List<ReturnCarBean.DataBean> pots = bean.getData();
                // Every reply here adds its zones and markers again and appends to returnMakers,
                // so markers from earlier replies can still be matched by onMarkerClick.
                for (ReturnCarBean.DataBean da : pots) {
                    List<ReturnCarBean.DataBean.ListBean> list = da.getList();
                    // 读取地点的半径可用和多边形两种形状
                    // 半径
                    String parktype = da.getParktype();
                    if (TextUtils.equals("1", parktype)) {
                        double radius = 0;
                        radius = Double.valueOf(isNotEmpty(da.getRadius()) ? da.getRadius() : "0");
                        if (list != null && list.size() > 0) {
                            ReturnCarBean.DataBean.ListBean listBean = list.get(0);
                            double latitude = 0;
                            double longitude = 0;
                            try {
                                latitude = Double.valueOf(listBean.getLatitude());
                                longitude = Double.valueOf(listBean.getLongitude());
                            } catch (Exception e) {
                                latitude = 0;
                                longitude = 0;
                                e.printStackTrace();
                            }
                            LatLng center = new LatLng(latitude, longitude);
                            // 设置 circle
                            CircleOptions circleOptions = new CircleOptions().fillColor(getActivity().getResources().getColor(AppResources.Color2.map_park_air)).center(center)
                                    .stroke(new Stroke(2, getActivity().getResources().getColor(AppResources.Color2.main_color))).radius((int) radius);
                            Overlay circleOverlay = baiduMap.addOverlay(circleOptions);
                            overlays.add(circleOverlay);
                        }
                    }
                    // 多边形
                    else if (TextUtils.equals("2", parktype) || TextUtils.equals("3", parktype)) {
                        if (list != null && list.size() > 0) {
                            List<LatLng> latLngs = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                ReturnCarBean.DataBean.ListBean listBean = list.get(i);
                                String latS = listBean.getLatitude();
                                String lngS = listBean.getLongitude();
                                if (isNotEmpty(latS) && isNotEmpty(lngS)) {
                                    double latitude = Double.parseDouble(latS);
                                    double longitude = Double.parseDouble(lngS);
                                    latLngs.add(new LatLng(latitude, longitude));
                                }
                            }
                            if (isAdded()) {
                                OverlayOptions polygonOption = new PolygonOptions()
                                        .points(latLngs)
                                        .stroke(new Stroke(2, getActivity().getResources().getColor(AppResources.Color2.main_color)))
                                        .fillColor(getActivity().getResources().getColor(AppResources.Color2.map_park_air));
                                Overlay overlay = baiduMap.addOverlay(polygonOption);
                                overlays.add(overlay);
                            }
                        }
                    }
                    //添加地图覆盖物，在地图上展示
                    try {
                        double latitude = Double.parseDouble(da.getLatitude());
                        double longitude = Double.parseDouble(da.getLongitude());
                        //构建Marker图标
                        areaIcon = BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.icon_return_area);
                        //构建MarkerOption，用于在地图上添加Marker
                        LatLng position = new LatLng(latitude, longitude);
                        OverlayOptions option = new MarkerOptions().position(position).icon(areaIcon);
                        //在地图上添加Marker，并显示
                        Marker addOverlay = (Marker) baiduMap.addOverlay(option);
                        returnMaker = new ReturnMakerBean();
                        returnMaker.setMarker(addOverlay);
                        returnMaker.setName(da.getName());
                        returnMaker.setPosition(da.getAddress());
                        returnMaker.setLatitude(latitude);
                        returnMaker.setLongitude(longitude);
                        returnMaker.setDistance(da.getDistance());
                        returnMaker.setRemainSiteNum(da.getRemainSiteNum());
                        returnMaker.setDataBean(da);
                        returnMakers.add(returnMaker);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } finally {
                        if (areaIcon != null) {
                            areaIcon.recycle();
                            areaIcon = null;
                        }
                    }
                }
            }
        }
    }

    private void showCarLockedDialog() {
        // The hotline shown here comes from getCustomerHotline, while the dial prompt reads the
        // customerHotline config value.
        loadingDialog.setMessage("\n" + "车辆已被锁定，请联系客服" + "\n" + UserSession.getCustomerHotline() + "\n");
        loadingDialog.setOnCallServiceListener(new ConfirmDialog.OnCallServiceListener() {
            @Override
            public void onCallService() {
                showCallServiceDialog();
            }
        });
        loadingDialog.setCanceledOnTouchOutside(false);
        // With no cancel button and setCancelable(false), the notice stays open until a later
        // 10000 reply dismisses it; its call-service action opens the dial prompt.
        loadingDialog.setCancelButtonVisibility(View.GONE);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Asks before dialling. The positive button calls dialCustomerService, and the negative button
     * passes no listener.
     */
    private void showCallServiceDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage("拨打客服热线 : " + UserSession.getConfigValue("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", () -> dialCustomerService());
        dialog.show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. Any exception, such as no app
     * handling the intent, becomes a toast asking the user to dial by hand.
     */
    void dialCustomerService() {
        try {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserSession.getConfigValue("customerHotline"))));
        } catch (Exception e) {
            showToast("请手动拨打客服电话！");
        }
    }

    /**
     * Fills the detail panel for one spot, sets destination, shows the info window there and
     * starts a walking route from the car. It runs from the main reply, so the inParkinglot it
     * reads is whatever the last parking reply set.
     */
    private void updateParkInfo(ReturnCarBean.DataBean dataItem) {
        llDetail.setVisibility(View.VISIBLE);
        String parkName = dataItem.getName();
        String address = dataItem.getAddress();
        String distance = dataItem.getDistance();
        String pic1 = dataItem.getPic1();
        String pic2 = dataItem.getPic2();
        String pic3 = dataItem.getPic3();
        String remainSiteNum = dataItem.getRemainSiteNum();

        //构建网点图片
        picUrls = new ArrayList<>();
        // Up to three pictures, blank names skipped. For example, pic1 "a.jpg", an empty pic2 and
        // pic3 "c.jpg" give two URLs, each imageBaseUrl followed by the name.
        if (!TextUtils.isEmpty(pic1)) {
            picUrls.add(commonlibrary.listener.ApiConfig.imageBaseUrl + pic1);
        }
        if (!TextUtils.isEmpty(pic2)) {
            picUrls.add(commonlibrary.listener.ApiConfig.imageBaseUrl + pic2);
        }
        if (!TextUtils.isEmpty(pic3)) {
            picUrls.add(commonlibrary.listener.ApiConfig.imageBaseUrl + pic3);
        }

        // A blank name or address leaves the previous text in place.
        if (!TextUtils.isEmpty(parkName)) {
            tvParkName.setText(parkName);
        }
        if (!TextUtils.isEmpty(address)) {
            tvStopDetail.setText(address);
        }

        // Inside a spot the distance reads "0m" and the button is enabled. Both branches clear the
        // old route and set destination from the spot's coordinates.
        if (inParkinglot) {    //在网点内
            tvDistance.setText("0m");
            ivCircleLoading.setVisibility(View.GONE);
            stopLoadingAnimation();
            rlConfirmReturnCar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), AppResources.DrawableRes.shape_return_car_confirm_yes));
            tvConfirmReturnCar.setText("锁门并还车");
            destination = new LatLng(Double.parseDouble(dataItem.getLatitude()), Double.parseDouble(dataItem.getLongitude()));
            clearRouteOverlay();
            if (infoWindow != null) baiduMap.hideInfoWindow();
        } else if (!TextUtils.isEmpty(distance)) { //在网点外
            tvDistance.setText(distance + "m");
            ivCircleLoading.setVisibility(View.GONE);
            stopLoadingAnimation();
            destination = new LatLng(Double.parseDouble(dataItem.getLatitude()), Double.parseDouble(dataItem.getLongitude()));
            clearRouteOverlay();
            rlConfirmReturnCar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), AppResources.DrawableRes.shape_return_car_confirm_no));
            tvConfirmReturnCar.setText("车辆不在网点范围内，点击此处刷新车辆定位");
        }

        View view = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutRes.map_marker_returncar, null);

        ImageView iv_marker = (ImageView) view.findViewById(AppResources.IdRes2.marker_returncar);
        infoWindow = new InfoWindow(view, destination, -140);
        baiduMap.showInfoWindow(infoWindow);
        //设置规划线路
        startNode = PlanNode.withLocation(carPosition);
        endNode = PlanNode.withLocation(destination);
        //以车辆位置为中心
        MapStatus mapStatus = new MapStatus.Builder().target(carPosition).zoom(15f).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        // The walking route runs from the car to the spot, and its result arrives in
        // onGetWalkingRouteResult. Without a car position there is no route.
        if (carPosition != null) {
            routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
        }
        // The listener reads the destination field when tapped, so it navigates to whatever
        // destination holds at that moment.
        iv_marker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavChooser(origin, destination);
            }
        });
        // With no pictures the link is hidden entirely with GONE, whereas refreshPicEntries uses
        // INVISIBLE.
        if (picUrls == null | picUrls.size() == 0) {
            tvPicParkingLot.setVisibility(View.GONE);
        }
        // For example, "5" shows as "5个"; a blank value keeps the old text.
        if (!TextUtils.isEmpty(remainSiteNum)) {
            tvParkingNum.setText(remainSiteNum + "个");
        }
    }

    /**
     * Switches to flag "0", centres on the car and fills the panel for the tapped spot, found by
     * Marker identity in returnMakers. The panel gets "0m" and the enabled "锁门并还车" look without
     * consulting inParkinglot. The info window and walking route go to the tapped marker's own
     * position even when it matches no spot, and returning true consumes the tap.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        flag = "0";
        centerOnCar();
        llDetail.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutRes.map_marker_returncar, null);

        ImageView iv_marker = (ImageView) view.findViewById(AppResources.IdRes2.marker_returncar);
        if (returnMakers != null && returnMakers.size() > 0) {
            for (int i = 0; i < returnMakers.size(); i++) {
                if (returnMakers.get(i).getMarker() == marker) {
                    tvParkName.setText(returnMakers.get(i).getName());
                    tvStopDetail.setText(returnMakers.get(i).getPosition());
                    String distance = returnMakers.get(i).getDistance();
                    tvDistance.setText(distance);
                    tvParkingNum.setText(returnMakers.get(i).getRemainSiteNum());
                    // Rebuilds picUrls from the matched spot so the picture link previews that
                    // spot's images.
                    refreshPicEntries(returnMakers.get(i).getDataBean());
                    tvDistance.setText("0m");
                    rlConfirmReturnCar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), AppResources.DrawableRes.shape_return_car_confirm_yes));
                    tvConfirmReturnCar.setText("锁门并还车");
                    destination = new LatLng(returnMakers.get(i).getLatitude(), returnMakers.get(i).getLongitude());
                    break;
                }
            }
        }
        double latitude = marker.getPosition().latitude;
        double longitude = marker.getPosition().longitude;
        final LatLng mLatLng = new LatLng(latitude, longitude);
        infoWindow = new InfoWindow(view, mLatLng, -140);
        baiduMap.showInfoWindow(infoWindow);
        //设置规划线路
        final LatLng destPoint = new LatLng(latitude, longitude);
        startNode = PlanNode.withLocation(carPosition);
        endNode = PlanNode.withLocation(destPoint);
        if (carPosition != null) {
            routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
        }

        iv_marker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavChooser(origin, destPoint);
            }
        });
        return true;
    }

    /**
     * Builds the navigation chooser from the dialog layout; the first argument is not read. If
     * none of the three checked packages is installed, the app list is hidden and the nomap view
     * is shown. Otherwise the baidu and gaode views each appear only when their own package is
     * installed.
     */
    private void showNavChooser(LatLng baiduLatLng, final LatLng target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(AppResources.LayoutRes.dialog, null);
        builder.setView(dialogView);
        LinearLayout havemap = (LinearLayout) dialogView.findViewById(AppResources.IdRes2.ll_havemap);
        TextView baidu = (TextView) dialogView.findViewById(AppResources.IdRes2.tv_baidu);
        TextView gaode = (TextView) dialogView.findViewById(AppResources.IdRes2.tv_gaode);
        TextView nomap = (TextView) dialogView.findViewById(AppResources.IdRes2.tv_nomap);
        TextView btn_left = (TextView) dialogView.findViewById(AppResources.IdRes2.btn_left);
        navChooserDialog = builder.create();
        // Each isAppInstalled call fetches the full package list, so this method can scan it up to
        // five times.
        if (!isAppInstalled(getActivity(), "com.baidu.BaiduMap") && !isAppInstalled(getActivity(), "com.autonavi.minimap") && !isAppInstalled(getActivity(), "com.tencent.tencentmap")) {
            havemap.setVisibility(View.GONE);
            nomap.setVisibility(View.VISIBLE);
        } else {
            if (isAppInstalled(getActivity(), "com.baidu.BaiduMap")) {
                baidu.setVisibility(View.VISIBLE);
            } else {
                baidu.setVisibility(View.GONE);
            }
            if (isAppInstalled(getActivity(), "com.autonavi.minimap")) {
                gaode.setVisibility(View.VISIBLE);
            } else {
                gaode.setVisibility(View.GONE);
            }
        }
        baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("即将用百度地图打开导航");
                // The target comes from showNavChooser's caller: destination for the panel's info
                // window, or the tapped marker's position.
                navigateByBaidu(target);
            }
        });
        gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("即将用高德地图打开导航");
                AppLog.debug("TAG", "============" + target + "");
                navigateByAmap(target);
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navChooserDialog.dismiss();
            }
        });
        navChooserDialog.show();
    }

    private void navigateByBaidu(LatLng target) {
        Intent intent = new Intent();
        try {
            // The target's latitude and longitude go into the direction URI unconverted, with
            // mode=driving.
            intent.setData(Uri.parse("baidumap://map/direction?destination=" + target.latitude + "," + target.longitude + "&mode=driving"));
            AppLog.debug("NAV", "lat============" + target.latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    private void navigateByAmap(LatLng target) {
        // The coordinates are converted with baiduToGaode first; element 0 is used as lat and
        // element 1 as lon in the navi URI.
        double[] latLon = MapCoordinateConverter.baiduToGaode(target.latitude, target.longitude);
        Intent intent = null;
        try {
            intent = Intent.getIntent("androidamap://navi?sourceApplication=amap&poiname= &lat=" + latLon[0] + "&lon=" + latLon[1] + "&dev=0");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    /**
     * Collects the package name of every installed package and checks membership; a null package
     * list yields false.
     */
    private boolean isAppInstalled(Context context, String packageName) {

        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Rebuilds picUrls for a tapped spot. The picture link becomes visible when at least one URL
     * exists, and INVISIBLE otherwise, so the layout keeps its space.
     */
    private void refreshPicEntries(ReturnCarBean.DataBean dataItem) {
        picUrls = new ArrayList<>();
        if (picUrls != null) {
            picUrls.clear();
        }
        if (!TextUtils.isEmpty(dataItem.getPic1())) {
            picUrls.add(commonlibrary.listener.ApiConfig.imageBaseUrl + dataItem.getPic1());
        }
        if (!TextUtils.isEmpty(dataItem.getPic2())) {
            picUrls.add(commonlibrary.listener.ApiConfig.imageBaseUrl + dataItem.getPic2());
        }
        if (!TextUtils.isEmpty(dataItem.getPic3())) {
            picUrls.add(commonlibrary.listener.ApiConfig.imageBaseUrl + dataItem.getPic3());
        }
        if (picUrls != null) {
            if (picUrls.size() > 0) {
                tvPicParkingLot.setVisibility(View.VISIBLE);
            } else {
                tvPicParkingLot.setVisibility(View.INVISIBLE);
            }
        } else {
            tvPicParkingLot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 清除之前的路线绘制
     */
    public void clearRouteOverlay() {
        // Does nothing before the first route has been drawn.
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
    }

    /**
     * 绘制步行路线
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // The old route is cleared first, so a failed or empty result leaves no stale route on the
        // map.
        clearRouteOverlay();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) return;
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<WalkingRouteLine> routeLines = result.getRouteLines();
            // 默认只取第一条步行路线
            if (routeLines == null || routeLines.size() <= 0) {
                return;
            }
            // Only the first returned route line is drawn.
            walkingRouteLine = routeLines.get(0);
            // 设置路线图
            routeOverlay = new RouteOverlay(baiduMap);
            // 先清除之前的路线绘制
            routeOverlay.removeFromMap();
            // A new overlay is created for each result and stored in routeOverlay, so the next
            // clear removes this one.
            routeOverlay.setData(walkingRouteLine);
            routeOverlay.addToMap();
        }
    }

    /**
     * Only walking searches are sent from this class, so the other route callbacks receive nothing
     * to draw.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult arg0) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult arg0) {
    }

    /**
     * The picture link previews picUrls when any exist. The confirm button switches to flag "0",
     * centres on the car and re-sends the spot and parking queries. It then branches on
     * inParkinglot as set by the previous parking reply, since the one just sent has not returned
     * yet.
     */
    @Override
    public void onClick(View v) {
        if (v == tvPicParkingLot) {
            if (picUrls != null && picUrls.size() > 0) {
                ImagePreviewDialog dialog = new ImagePreviewDialog(getActivity(), AppResources.StyleRes.activityAnimation, picUrls, "1");
                dialog.show();
            }

        } else if (v == rlConfirmReturnCar) {
            //刷新车辆定位
            flag = "0";
            centerOnCar();
            requestNavReturnPosition(false);
            queryIsInParkinglot(true);
            // Outside a spot: the spinner shows, the button reads as refreshing, location restarts
            // and the spot query goes out again.
            if (!inParkinglot) {
                ivCircleLoading.setVisibility(View.VISIBLE);
                startLoadingAnimation();
                rlConfirmReturnCar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), AppResources.DrawableRes.shape_return_car_confirm_no));
                tvConfirmReturnCar.setText("正在刷新");
                restartLocation();
                requestNavReturnPosition(false);

            } else {
                // Inside a spot: the confirm dialog asks first, and its positive button sends the
                // lock request with type 3.
                stopLoadingAnimation();
                confirmDialog.setMessage("确认还车成功后将停止计费");
                confirmDialog.setNegativeButton("取消", null);
                confirmDialog.setPositiveButton("确定", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        requestLockCar(3);
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * Re-registers the listener and restarts the client. onReceiveLocation still acts only while
     * firstLocation is true.
     */
    private void restartLocation() {
        baiduMap.setMyLocationEnabled(true);
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    /**
     * Sends the lock-and-return request, whose reply reaches onDataLoaded under code 403. A
     * customer id of "-1" opens login instead, no network shows only a toast, and an empty order
     * id sends nothing.
     */
    private void requestLockCar(int type) {
        if (!UserSession.getCustomerId().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            if (!isNetworkAvailable(getActivity().getApplicationContext())) {
                showToast(getString(AppResources.StringRes.comm_net_unavailable));
            } else {
                AppLog.verbose("TAG", "请求");
                requestMap.put("customerId", UserSession.getCustomerId());
                if (isNotEmpty(UserSession.getOrderId())) {
                    requestMap.put("orderId", UserSession.getOrderId());
                    requestMap.put("vehicleId", UserSession.getVehicleId());
                    requestMap.put("type", String.valueOf(type));
                    // Signing runs before lat, lng and branchId are put, so those three are absent
                    // from the map when sign reads it; moving them above this call changes what is
                    // signed.
                    String signKey = RequestSigner.sign("/operation/lock", requestMap);
                    requestMap.put("token", signKey);
                    if (carPosition != null) {
                        requestMap.put("lat", String.valueOf(carPosition.latitude));
                        Log.e("ffff", "setRegisterControlCarModel: "+carPosition.latitude );
                        requestMap.put("lng", String.valueOf(carPosition.longitude));
                        Log.e("ffff", "setRegisterControlCarModel: "+carPosition.longitude );
                    }
                    requestMap.put("branchId", branchId);
                    // The popup opens before the request is sent, so onCancel and onRetry can act
                    // while it is in flight.
                    dialogHelper.showPopupWithTip(rlReturnCar, 3, getResources().getString(AppResources.StringRes.doing_lock_door_and_return_car), this);
                    // Code 403 doubles as the request tag that onCancel cancels.
                    new ControlOrderCarModel(this, requestMap, 403);
                }
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onCancel() {
        dialogHelper.dismiss();
        // Cancels every request tagged 403 in the shared Volley queue; Volley does not deliver
        // responses for cancelled requests.
        RequestManager.getInstance().getRequestQueue().cancelAll(403);

    }

    @Override
    public void onRetry(int type) {
        // Retries only while the popup is still showing, using the type the popup passes back.
        if (dialogHelper.isShowing()) {
            requestLockCar(type);
        }
    }

    @Override
    public void onProgressStep(int txtStep) {
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("111", "onPause: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("111", "onDetach: ");
    }

    @Override
    public void onDestroyView() {
        // Releases the map view, then the route search, then the location client, all before
        // super. locationClient is non-null here because onCreateView always creates it.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        locationClient.stop();
        Log.e("111", "onDestroyView: ");
        super.onDestroyView();
    }
}
