/*
 * Shows a vehicle and its return areas on a Baidu map, draws a walking route from the vehicle to a
 * chosen area, and can hand that destination to an external navigation app. onCreate reads the car
 * coordinates from the launch bundle. With coordinates, it marks the car, makes it the route start
 * and looks up the city. Without them, it starts device location and queries parking lots either
 * with the stored city id or, on the first fix, after a city lookup. Network replies all arrive in
 * onDataLoaded, told apart by request code; the return-area reply fills nearestPoint and
 * returnMarkers, which onMarkerClick, the route search and the navigation dialog then share.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.FindParkinglotNewBean;
import com.dalribex.template.bean.GetReturnCarInfoParBean;
import com.dalribex.template.bean.GpsCityBean;
import com.dalribex.template.bean.ReturnMakerBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.FindParkinglotNewModel;
import com.dalribex.template.model.GetReturnAreaModel;
import com.dalribex.template.model.GpsModel;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.utils.ImagePreviewDialog;
import com.dalribex.template.utils.MapCoordinateConverter;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.util.AppLog;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.listener.ApiConfig;
import commonlibrary.volley.RequestMap;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示车辆及还车区域，并规划由车辆位置到还车区域的步行路线
 */

public class ReturnAreaActivity extends BaseActivity implements View.OnClickListener,
        BDLocationListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, DataCallback {
    /**
     * Current destination for the route and the navigation dialog. onDataLoaded sets it from the
     * area that contains the car, or else from the one with the smallest reported distance;
     * onMarkerClick replaces it. It stays null until the return-area reply arrives, so taps on the
     * address row do nothing before then.
     */
    private LatLng nearestPoint;

    /**
     * Created in initMap with this activity as its listener, so results come back through the
     * onGet*RouteResult methods; released in onDestroy.
     */
    private RoutePlanSearch routeSearch;
    /**
     * Holds only the most recently drawn route, so clearRoute can remove it before the next one is
     * added.
     */
    private RouteOverlay routeOverlay;
    private WalkingRouteLine routeLine;
    /**
     * Set only when car coordinates came in the launch bundle; without it, neither onDataLoaded
     * nor onMarkerClick starts a walking search.
     */
    private PlanNode startNode;
    /**
     * Rebuilt before every walking search from nearestPoint or from the clicked marker's position.
     */
    private PlanNode endNode;
    /**定位客户端*/
    private LocationClient locationClient = null;
    /**
     * Assigned in bindView, which onCreate calls before initMap; initMap reads it immediately.
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    /**是否首次定位*/
    private boolean firstLocate = true;
    /**经纬度数据*/
    private LatLng currentLatLng;
    /**定位图标描述*/
    private MyLocationConfiguration locationConfig;
    /*爱车位置点*/
    private Marker carMarker;

    /**
     * True when no car coordinates were passed; at the first location fix it selects the FOLLOWING
     * icon mode instead of NORMAL.
     */
    private boolean usingCurrentLocation;
    /**
     * True when no city id was stored, so the first location fix must look the city up before
     * parking lots can be requested.
     */
    private boolean needParkinglot = false;
    //车辆纬度
    private String carLat;
    //车辆经度
    private String carLon;
    /**
     * Set while scanning the return-area reply: true when an area reports the car inside it, false
     * while the nearest area is still being searched for.
     */
    private boolean carInsideArea;
    //确认还车需要的参数
    private String vehicleId;

    private MyApplication app3;
    // 返回
    private ImageView backButton;
    private TextView titleView;
    // 查看图片
    private ImageView photoButton;
    //图片网址数组
    private List<String> picUrls = new ArrayList<>();
    //当前显示的marker列表
    private List<ReturnMakerBean> returnMarkers = new ArrayList<>();
    private RelativeLayout addressLayout;
    private TextView navAddressView;
    // 距离数据
    private TextView navDistanceView;

    /**
     * Kept as a field so the dialog's own cancel button and onDestroy can dismiss it; each
     * showNavDialog call replaces it.
     */
    private AlertDialog navDialog;

    /**
     * Puts the coordinates as strings and the vehicle id into a nested bundle stored under
     * "bundle"; onCreate reads the same keys, so both sides must change together. Passing an empty
     * lat or lng switches the screen to device-location mode.
     */
    public static void launch(Activity activity, String lat, String lng, String vehicleId) {
        Intent intent = new Intent(activity, ReturnAreaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("carLat_bundle", lat);
        bundle.putString("carLon_bundle", lng);
        bundle.putString("vehicleId", vehicleId);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * Ignores its argument and looks every view up on the activity itself. The map child at index
     * 1 is hidden only when it is an ImageView or ZoomControls, so any other child at that index
     * stays visible.
     */
    @Override
    public void bindView(View v) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title_top);
        titleView.setText(getString(R.string.text_car_area));
        photoButton = (ImageView)findViewById(R.id.iv_icon_quanjing);
        photoButton.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.map);
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // Clicks on this row open the navigation dialog, but only after both currentLatLng and
        // nearestPoint are known.
        addressLayout = (RelativeLayout) findViewById(R.id.rl_adress);
        // 点击还车地址弹出导航选择
        addressLayout.setOnClickListener(this);

        navAddressView = (TextView) findViewById(R.id.tv_nav_address);
        navDistanceView = (TextView) findViewById(R.id.tv_nav_distance);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must run before initMap, because initMap reads mapView and registers this
        // activity as listener on the map it returns.
        setContentView(R.layout.activity_return_area);
        setContentLayoutId(8);
        bindView(null);
        initMap();
        app3 = (MyApplication) getApplication();
        setContentLayoutId(8);
        // 获取车辆位置并显示
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            carLat = bundle.getString("carLat_bundle");
            carLon = bundle.getString("carLon_bundle");
            vehicleId = bundle.getString("vehicleId");
        }
        // 获取还车区域
        requestReturnArea();

        // isNotEmpty only checks for text, so a non-numeric carLat or carLon makes parseDouble
        // throw NumberFormatException here.
        if (isNotEmpty(carLat) && isNotEmpty(carLon)) {
            usingCurrentLocation = false;
            // 显示车辆
            currentLatLng = new LatLng(Double.parseDouble(carLat), Double.parseDouble(carLon));
            startNode = PlanNode.withLocation(currentLatLng);
            addCarMarker(currentLatLng);
            requestGpsCity(carLat, carLon);
        } else {
            usingCurrentLocation = true;
            // A stored city id lets parking lots be queried at once; without it, needParkinglot
            // defers the query to the first location fix in onReceiveLocation.
            String cityId = UserSession.getCityId();
            if (isNotEmpty(cityId)) {
                requestParkinglot(cityId);
                needParkinglot = false;
                startLocating();
            } else {
                needParkinglot = true;
                startLocating();
            }
        }
        MapView.setMapCustomEnable(true);
    }

    /**
     * 将车辆定位在地图上 * @param carLatLng
     */
    private void addCarMarker(LatLng carLatLng) {
        // Removes the previous car marker, if any, before the new one is added.
        if (carMarker != null) {
            carMarker.remove();
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_car_location);
        MarkerOptions option = new MarkerOptions().position(carLatLng)
                .icon(bitmap);
        carMarker = (Marker) baiduMap.addOverlay(option);

        baiduMap.addOverlay(option);

        bitmap.recycle();
        // Recentres the camera on the car at a fixed zoom of 15.
        float zoom = 15f;
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(carLatLng).zoom(zoom).build()));

    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Once the map has loaded, the scale control is pinned to the left edge just above the
        // bottom: for a 1000 px map and a 40 px control, y = 1000 - 40 - 2 = 958.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapView.setVisibility(View.VISIBLE);
                int height = mapView.getScaleControlViewHeight();
                int parentHeight = mapView.getHeight();
                mapView.setScaleControlPosition(new Point(0, parentHeight - height
                        - 2));
            }
        });
        UiSettings mapUiSettings = baiduMap.getUiSettings();// 获得地图ui控件
        // With rotation and overlooking gestures off, the map stays north-up and flat.
        mapUiSettings.setRotateGesturesEnabled(false);// 禁止地图旋转
        mapUiSettings.setOverlookingGesturesEnabled(false);// 禁止地图俯视

        // 标记点击监听
        baiduMap.setOnMarkerClickListener(this);
        // Location setup configures the client without starting it; startLocating does that later,
        // and only in the device-location branch of onCreate.
        initLocation();
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 步行搜索路线回调、绘制路线
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // The old route is removed before the result is checked, so a failed or empty search
        // leaves the map with no route at all. Only the first returned line is drawn.
        clearRoute();
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<WalkingRouteLine> routeLines = result.getRouteLines();
            if (routeLines != null && routeLines.size() > 0) {
                routeLine = routeLines.get(0);
                routeOverlay = new RouteOverlay(baiduMap);
                routeOverlay.setData(routeLine);
                routeOverlay.addToMap();
            }
        }
    }

    /**
     * Required by the route listener interface; every search this class issues is a walking
     * search, so the other result callbacks receive nothing to handle.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

    }

    /**
     * 清除路线
     */
    public void clearRoute() {
        // The overlay reference is kept after removal and is replaced only when a new route is
        // drawn.
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // 声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        locationClient.registerLocationListener(this);

        // With a scan span of 5000 ms the client keeps delivering fixes to onReceiveLocation,
        // which treats only the first one specially.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(5000); // 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setOpenGps(true); // 可选，默认false，设置是否使用gps
        option.setIsNeedAddress(true); // 可选，默认false，设置是否需要地址信息，默认不需要
        option.setLocationNotify(false); // 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        locationClient.setLocOption(option);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == addressLayout) {
            // 还车导航
            if (currentLatLng != null && nearestPoint != null) {
                // Opens the navigation dialog for the area currently selected, whether it was
                // picked automatically or by a marker tap.
                showNavDialog(nearestPoint);
            }
        } else if (v == photoButton) {
            // 查看图片需在有网络连接的情况下
            if (!isNetworkAvailable(getApplicationContext())) {
                showToastResource(R.string.toast_net_error);
            } else {
                // The button is shown only when updatePicButton found at least one picture, so an
                // empty list here means there is nothing to preview.
                if (picUrls != null && picUrls.size() > 0) {
                    new ImagePreviewDialog(this, R.style.activityAnimation, picUrls, "1").show();
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity lifecycle through these forwarded calls; the null
        // check covers a callback arriving before bindView has run.
        if (mapView != null){
            mapView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null){
            mapView.onPause();
        }
    }

    /**
     * 画多边形
     * @param points
     */
    private void drawPolygon(List<LatLng> points) {

        // Each call adds a new overlay that nothing in this class removes, so every area drawn
        // stays on the map for the life of the screen.
        PolygonOptions options = new PolygonOptions()
                .points(points)
                .stroke(new Stroke(2, getResources().getColor(R.color.main_color)))
                .fillColor(getResources().getColor(R.color.map_park_air));

        baiduMap.addOverlay(options);
    }

    /**
     * 画圆
     * @param lat
     * @param lng
     * @param radius
     */
    private void drawCircle(double lat, double lng, int radius) {
        // 添加圆
        LatLng point = new LatLng(lat, lng);

        // The radius arrives already cut to an int by drawParkAreas, so "150.7" from the server is
        // drawn as 150.
        CircleOptions circleOptions = new CircleOptions()
                .fillColor(getResources().getColor(R.color.map_park_air))
                .center(point)
                .stroke(new Stroke(2, getResources().getColor(R.color.main_color)))
                .radius(radius);

        baiduMap.addOverlay(circleOptions);
    }

    /**
     * 定位城市
     *
     * @param lat
     * @param lng
     */
    private void requestGpsCity(String lat, String lng) {
        // The token is computed after lat and lng are put, so the signature covers both. Request
        // code 1 sends the reply to the first branch of onDataLoaded.
        RequestMap params = new RequestMap();
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("token", RequestSigner.sign("/city/gpsCity", params));
        new GpsModel(this, params, 1);
    }

    /**
     * 启动定位 *
     */
    private void startLocating() {
        // The listener is also registered in initLocation; this enables the my-location layer and
        // starts the periodic fixes.
        baiduMap.setMyLocationEnabled(true);
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    /**
     * 停止定位 *
     */
    private void stopLocating() {
        // onDestroy calls this whether or not locating was ever started.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        locationClient.unRegisterLocationListener(this);
    }

    /**
     * 区域查询
     * @param id
     */
    private void requestParkinglot(String id) {
        // An empty id sends nothing. The layout id serves only as a request code, so that
        // onDataLoaded can route the reply to drawParkAreas.
        if (!TextUtils.isEmpty(id)) {
            RequestMap params = new RequestMap();
            params.setShowNetDialog(this);
            params.put("cityId", id);
            params.put("isCoords", "2");
            params.put("token", RequestSigner.sign("/carRental/findParkinglotNew", params));
            new FindParkinglotNewModel(this, params, R.layout.activity_return_area);
        }
    }

    /**
     * 请求还车区域
     */
    private void requestReturnArea(){
        // mlat and mlng are sent only when the application-wide location is known; otherwise the
        // request carries just the vehicle id. The token is added last so that it signs every
        // other parameter.
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("vehicleId", vehicleId);
        AppLog.debug("NAV", "VEHICLE_ID==========1"+UserSession.getVehicleId());
        AppLog.debug("NAV", "VEHICLE_ID==========2"+vehicleId);
        if (MyApplication.currentLocation != null) {
            params.put("mlng", "" + MyApplication.currentLocation.longitude);
            AppLog.debug("NAV", "mLat==========" + MyApplication.currentLocation.longitude);
            params.put("mlat", "" + MyApplication.currentLocation.latitude);
            AppLog.debug("NAV", "mLat==========" + MyApplication.currentLocation.latitude);
        }
        params.put("token", RequestSigner.sign("/carRental/navReturnPositionNew", params));
        new GetReturnAreaModel(this, params, R.layout.activity_confirm_return_car);
    }

    /**
     * 网络返回后，画所有的停车区域
     * @param list
     */
    private void drawParkAreas(List<FindParkinglotNewBean.DataBean> list) {
        // parktype 1 draws a circle centred on the first point with the given radius; types 2 and
        // 3 draw a polygon through every point that has coordinates; any other type draws nothing.
        // An empty radius is read as "0", but a non-numeric one makes Double.valueOf throw.
        for (int i = 0; i < list.size(); i++) {
            FindParkinglotNewBean.DataBean dataBean = list.get(i);
            List<FindParkinglotNewBean.DataBean.ListBean> points = dataBean.getList();
            String radiusStr = dataBean.getRadius();
            double radiu = Double.valueOf(isNotEmpty(radiusStr) ? radiusStr : "0");
            int type = dataBean.getParktype();
            switch (type) {
                case 1:
                    if (points != null && points.size() > 0) {
                        FindParkinglotNewBean.DataBean.ListBean b = points.get(0);
                        double lat = 0;
                        double lon = 0;
                        // If the centre cannot be parsed, the circle is still drawn, centred at
                        // latitude 0 and longitude 0.
                        try {
                            lat = Double.valueOf(b.getLatitude());
                            lon = Double.valueOf(b.getLongitude());
                        } catch (Exception e) {
                            e.printStackTrace();
                            lat = 0;
                            lon = 0;
                        }
                        drawCircle(lat, lon, (int) radiu);
                    }
                    break;
                case 2:
                case 3:
                    if (points != null && points.size() > 0) {
                        List<LatLng> positions = new ArrayList<>();
                        for (int j = 0; j < points.size(); j++) {
                            FindParkinglotNewBean.DataBean.ListBean b = points.get(j);
                            String latStr = b.getLatitude();
                            String lngStr = b.getLongitude();
                            // Points with an empty coordinate are dropped and the polygon is built
                            // from the rest; a non-empty but non-numeric value makes parseDouble
                            // throw.
                            if (isNotEmpty(latStr) && isNotEmpty(lngStr)) {
                                double lat = Double.parseDouble(latStr);
                                double lng = Double.parseDouble(lngStr);
                                LatLng latLng = new LatLng(lat, lng);
                                positions.add(latLng);
                            }
                        }
                        drawPolygon(positions);
                    }
                default:
                    break;
            }
        }
        Drawable drawable = getResources().getDrawable(R.drawable.map_transparent);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    protected void onDestroy() {
        // Location is stopped before the map is destroyed, so later fixes are not delivered to a
        // destroyed map; the dialog and the route search are released as well.
        super.onDestroy();
        stopLocating();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (navDialog != null) {
            navDialog.dismiss();
        }
        if (routeSearch != null) {
            routeSearch.destroy();
        }
    }

    @Override
    public void onDataLoaded(Object result, int requestCode) {
        // Each reply is cast to the bean type that matches its request code: 1 for the city
        // lookup, and the two layout ids for parking lots and return areas. Only a reply whose
        // code is "10000" is used.
        dismissDialogs();
        if (requestCode == 1) {

            GpsCityBean bean = (GpsCityBean) result;
            if (bean.getCode().equals("10000")) {
                // 开启获取停车区域
                requestParkinglot(bean.getData().getId());
            }
        } else if (requestCode == R.layout.activity_return_area) {
            FindParkinglotNewBean bean = (FindParkinglotNewBean) result;
            if (bean.getCode().equals("10000")) {
                List<FindParkinglotNewBean.DataBean> areas = bean.getData();
                if (areas != null && areas.size() > 0) {
                    drawParkAreas(areas);
                }
            }
        } else if (requestCode == R.layout.activity_confirm_return_car) {
            GetReturnCarInfoParBean parBean = (GetReturnCarInfoParBean) result;
            if (parBean.getCode().equals("10000")) {
                List<GetReturnCarInfoParBean.DataBean> beanList = parBean.getData();
                if (beanList != null && beanList.size() > 0) {
                    // 如果车辆不在可用区域内，则显示最近的可用区域
                    double disSave = Double.MAX_VALUE;
                    for (int i=0; i<beanList.size(); i++) {
                        if (beanList.get(i).isIsInside()) {
                            carInsideArea = true;
                            navAddressView.setText(beanList.get(i).getName());
                            updateDistance(beanList.get(i).getLatitude(), beanList.get(i).getLongitude());
                            nearestPoint = new LatLng(Double.parseDouble(beanList.get(i).getLatitude())
                                    , Double.parseDouble(beanList.get(i).getLongitude()));
                            AppLog.debug("NAV", "=================================车辆在还车区域内");
                            updatePicButton(beanList.get(i));
                            break;
                        }
                        carInsideArea = false;
                        if (beanList.get(i).getDistance() < disSave){
                            disSave = beanList.get(i).getDistance();
                            navAddressView.setText(beanList.get(i).getName());
                            updateDistance(beanList.get(i).getLatitude(), beanList.get(i).getLongitude());
                            nearestPoint = new LatLng(Double.parseDouble(beanList.get(i).getLatitude())
                                    , Double.parseDouble(beanList.get(i).getLongitude()));
                            AppLog.debug("NAV", "=================================车辆不在还车区域内");
                            updatePicButton(beanList.get(i));
                        }
                    }
                    // 显示还车区域
                    BitmapDescriptor bitmap = null;
                    // Adds a marker for every area, not only the chosen one. An area with
                    // unparseable coordinates is skipped alone, and the icon is recycled in
                    // finally on every iteration. Each ReturnMakerBean ties its marker to its area
                    // so onMarkerClick can find it.
                    for (int index = 0; index < beanList.size(); index ++ ) {
                        try {
                            double carLat = Double.parseDouble(beanList.get(index).getLatitude());
                            double carLon = Double.parseDouble(beanList.get(index).getLongitude());
                            bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_return_area);
                            LatLng carLatLng = new LatLng(carLat, carLon);
                            MarkerOptions option = new MarkerOptions().position(carLatLng)
                                    .icon(bitmap);
                            Marker carMarker = (Marker) baiduMap.addOverlay(option);
                            ReturnMakerBean returnMaker = new ReturnMakerBean();
                            returnMaker.setMarker(carMarker);
                            returnMaker.setName(beanList.get(index).getName());
                            returnMaker.setPosition(beanList.get(index).getPosition());
                            returnMaker.setId(beanList.get(index).getId());
                            returnMaker.setLatitude(carLat);
                            returnMaker.setLongitude(carLon);
                            returnMaker.setBean(beanList.get(index));
                            returnMarkers.add(returnMaker);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } finally {
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                        }
                    }
                    // The route runs from the car to nearestPoint, and only when startNode exists,
                    // which means car coordinates were passed in.
                    endNode = PlanNode.withLocation(nearestPoint);
                    if (startNode != null) {
                        routeSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
                    }
                }
            }
        }
    }

    /**
     * 刷新查看还车区域图片按钮
     */
    private void updatePicButton(GetReturnCarInfoParBean.DataBean dataBean) {
        // Up to three URLs are built by prefixing ApiConfig.imageBaseUrl. Empty picture fields
        // are skipped, and the button stays hidden when none remain.
        picUrls.clear();
        if (!TextUtils.isEmpty(dataBean.getPic1())) {
            picUrls.add(ApiConfig.imageBaseUrl + dataBean.getPic1());
        }
        if (!TextUtils.isEmpty(dataBean.getPic2())) {
            picUrls.add(ApiConfig.imageBaseUrl + dataBean.getPic2());
        }
        if (!TextUtils.isEmpty(dataBean.getPic3())) {
            picUrls.add(ApiConfig.imageBaseUrl + dataBean.getPic3());
        }
        if (picUrls != null) {
            if (picUrls.size() > 0) {
                // The picture button is visible only while the selected area has at least one
                // picture.
                photoButton.setVisibility(View.VISIBLE);
            } else {
                photoButton.setVisibility(View.INVISIBLE);
            }
        } else {
            photoButton.setVisibility(View.INVISIBLE);
        }
    }

    //marker覆盖物点击事件监听
    @Override
    public boolean onMarkerClick(Marker marker) {
        // 如果包含自定义的数据则定义为自定义点的属性
        View infoWindow = LayoutInflater.from(this).inflate(R.layout.map_marker_text, null);
        // A fresh info-window view is inflated on every click. The clicked marker is matched by
        // identity against returnMarkers; a marker not in that list, such as the car marker,
        // leaves the text empty.
        TextView view = ((TextView) infoWindow.findViewById(R.id.marker_text_value));
        if (returnMarkers != null && returnMarkers.size() > 0) {
            for (int i=0; i<returnMarkers.size(); i++) {
                if (returnMarkers.get(i).getMarker() == marker) {
                    view.setText(returnMarkers.get(i).getPosition());
                    navAddressView.setText(returnMarkers.get(i).getName());
                    updatePicButton(returnMarkers.get(i).getBean());
                    break;
                }
            }
        }


        // 重新设置InfoWindow的坐标
        double latitude = marker.getPosition().latitude;
        double longitude = marker.getPosition().longitude;
        LatLng point = new LatLng(latitude, longitude);
        // 弹窗y方向的偏移量
        int y = -140;
        InfoWindow window = new InfoWindow(infoWindow, point, y);
        // Only a matched area with a non-empty position text shows the window and becomes
        // nearestPoint; any other click hides the window.
        if (!TextUtils.isEmpty(view.getText().toString().toString())) {
            baiduMap.showInfoWindow(window);
            updateDistance(String.valueOf(latitude), String.valueOf(longitude));
            nearestPoint = new LatLng(latitude, longitude);
        } else {
            baiduMap.hideInfoWindow();
        }
        // The walking route is re-planned to every clicked marker, including one whose info window
        // was hidden.
        endNode = PlanNode.withLocation(new LatLng(latitude, longitude));
        if (startNode != null) {
            routeSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
        }

        // Returning true consumes the click, so the map takes no default action for it.
        return true;
    }

    /**
     * 距离更新
     * @param lat
     * @param lng
     */
    public void updateDistance(String lat, String lng) {
        // Measures from the car coordinates in the launch bundle, not from the device location. A
        // carLat or carLon of "0" counts as missing.
        LatLng latlng2 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

        if (!TextUtils.isEmpty(carLat) && !TextUtils.isEmpty(carLon)
                && !carLat.equals("0") && !carLon.equals("0")) {
            LatLng latlng1 = new LatLng(Double.parseDouble(carLat), Double.parseDouble(carLon));
            double disunit = DistanceUtil.getDistance(latlng2, latlng1);
            double dis = disunit;
            // The minute figure is whole kilometres: 2500.6 m gives distanceMin 2 and
            // distanceMeter 2500, shown as 驾驶约2分钟 距离2500米. Below 1000 m the minute figure reads 1,
            // and at exactly 0 m a space replaces the metre figure.
            int distanceMin = new Double(dis/1000).intValue();
            int distanceMeter = new Double(dis).intValue();
            if(distanceMeter < 0)
                distanceMeter = 0;
            String str = "驾驶约" + (distanceMin == 0 ? 1 : distanceMin) + "分钟 距离" + (distanceMeter == 0 ? " " : distanceMeter) + "米";
            navDistanceView.setText(str);
        } else {
            // Without car coordinates the distance text is cleared and the values are logged as a
            // warning.
            navDistanceView.setText("");
            AppLog.warn("ReturnAreaActivity", "setTextOfNavDistance. carLat=" + carLat + ", carLng=" + carLon);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        //Receive Location，真实位置
        if (location != null) {
            // Every fix updates currentLatLng, posts it on the EventBus and moves the my-location
            // icon.
            currentLatLng = new LatLng(location.getLatitude(),location.getLongitude());
            EventBus.getDefault().post(currentLatLng);
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())// 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locationData);
            /**判断是否是第一次定位*/
            if (firstLocate) {
                firstLocate = false;

                float zoom = 15f;
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
                if (usingCurrentLocation) {
                    locationConfig = new MyLocationConfiguration(
                            MyLocationConfiguration.LocationMode.FOLLOWING, true, bitmapDescriptor);
                } else {
                    locationConfig = new MyLocationConfiguration(
                            MyLocationConfiguration.LocationMode.NORMAL, true, bitmapDescriptor);
                }
                baiduMap.setMyLocationConfigeration(locationConfig);
                if (needParkinglot) {
                    requestGpsCity(String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()));
                }
            }
        }
    }

    /**
     * latLng is captured by the click listeners, so the dialog keeps navigating to the point it
     * was opened with even if nearestPoint changes afterwards.
     */
    private void showNavDialog(final LatLng latLng) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog, null);

        builder.setView(view);

        LinearLayout hasLayout = (LinearLayout) view.findViewById(R.id.ll_havemap);
        TextView tvBaiDuMap = (TextView) view.findViewById(R.id.tv_baidu);
        TextView tvGaoDeMap = (TextView) view.findViewById(R.id.tv_gaode);
        TextView tvNoMap = (TextView) view.findViewById(R.id.tv_nomap);
        TextView btnLeft = (TextView) view.findViewById(R.id.btn_left);


        navDialog = builder.create();
        // Any of the three package names counts as a map app, but only the first two have their
        // own rows here; with just the third installed, the list stays visible with both rows
        // hidden.
        if (isAppInstalled(this, "com.baidu.BaiduMap") || isAppInstalled(this,
                "com.autonavi.minimap") || isAppInstalled(this, "com.tencent.tencentmap")) {
            // 设备安装百度地图或高德地图或腾讯地图
            // 已安装百度地图
            if (isAppInstalled(this, "com.baidu.BaiduMap")) {
                tvBaiDuMap.setVisibility(View.VISIBLE);
            } else {
                tvBaiDuMap.setVisibility(View.GONE);
            }
            // 已安装高德地图
            if (isAppInstalled(this, "com.autonavi.minimap")) {
                tvGaoDeMap.setVisibility(View.VISIBLE);
            } else {
                tvGaoDeMap.setVisibility(View.GONE);
            }

        } else {
            // 设备没有安装百度或高德或腾讯地图
            hasLayout.setVisibility(View.GONE);
            tvNoMap.setVisibility(View.VISIBLE);

        }

        // Listeners are attached even to rows hidden above; a hidden row cannot be tapped, so only
        // the visible ones can start navigation.
        tvBaiDuMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("即将用百度地图打开导航");
                openBaiduNav(latLng);
            }
        });

        tvGaoDeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("即将用高德地图打开导航");
                AppLog.debug("TAG", "============" + String.valueOf(latLng));
                openAmapNav(latLng);
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navDialog.dismiss();
            }
        });

        navDialog.show();

    }

    /**
     * Builds the full list of installed package names on every call; showNavDialog makes up to
     * five calls each time it opens.
     */
    private boolean isAppInstalled(Context context, String packagename) {

        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);
    }

    /**
     * 调用百度地图
     *
     * @param marker
     */
    private void openBaiduNav(LatLng marker) {
        // The destination goes into a bdapp intent URI as latitude,longitude with the origin set
        // to the user's position. If parsing fails, the empty Intent created above is started
        // instead.
        Intent intent = new Intent();
        try {
            intent = Intent.getIntent("intent://map/direction?destination=latlng:" + marker.latitude
                    + "," + marker.longitude + "|name:" + "&" + "origin=我的位置"
                    + "&mode=driving?" +
                    "ion=我的位置&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

            AppLog.debug("NAV", "lat============" + marker.latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);

    }

    /**
     * 调用高德地图
     *
     * @param marker
     */
    private void openAmapNav(LatLng marker) {
        Intent intent = null;
        // The point is converted with MapCoordinateConverter.baiduToGaode before use; index 0 is
        // sent as lat and index 1 as lon.
        double[] bd09Location = MapCoordinateConverter.baiduToGaode(marker.latitude, marker.longitude);
        try {
            intent = Intent.getIntent(
                    "androidamap://navi?sourceApplication=amap&"
                            + "poiname" + "=" + " " + "&lat="
                            + bd09Location[0] + "&lon" + "=" + bd09Location[1] +
                            "&dev=0");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

}
