package com.dalribex.template.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.bean.CanRentCarsBean;
import com.dalribex.template.bean.FindParkinglotNewBean;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.GetCityCarInfoParBean;
import com.dalribex.template.callback.ArriveCallback;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.fragment.TimeHomeRentalDialogFragment;
import com.dalribex.template.config.CityParkCache;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.OneKeyRentNewModel;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.utils.BitmapUtils2;
import com.dalribex.template.utils.NetworkUtils;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.view.animation.animation.ObjectAnimator;
import com.zalleria.library.view.slidepanel.SlidingUpPanelLayout;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 地图帮助类
 */
public class MapManager2 implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, ArriveCallback, DataCallback {

    //-----------地图
    private static MapManager2 instance;
    private Overlay currentOverlay;
    private BaiduMap baiduMap = null;
    private UiSettings uiSettings;
    private RouteOverlay routeOverlay;
    /*以下为路径规划---------------*/
    private RoutePlanSearch routePlanSearch;
    private WalkingRouteLine routeLine;
    /*-------------------------------*/
    private Activity activity;
    private MainActivity2 mainActivity;
    private HashMap<Marker, CanRentCarsBean.DataBean> mapCarMarkers = new HashMap<>();
    private HashMap<Marker, FindParkinglotNewBean.DataBean> mapParkMarkers = new HashMap<>();
    private List<GetCanCarListBean.DataBean.ListBean> carList;
    private int mode;
    int level = 3;
    TimeHomeRentalDialogFragment rentalDialog;//车辆Dialog
    public static LatLng currentLatLng;    //当前位置

    public List<GetCanCarListBean.DataBean.ListBean> displayCars;
    private List<Overlay> parkAreas;
    private Marker locationMarker;

    private MapManager2(Activity activity) {
        this.activity = activity;
        if (currentOverlay != null) {
            currentOverlay.remove();
            currentOverlay = null;
        }
        mainActivity = (MainActivity2) activity;
        //路线规划
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        parkAreas = new ArrayList<>();
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    public void setPanelVisible(boolean isHidden) {
    }

    public void setCarList(List<GetCanCarListBean.DataBean.ListBean> carList) {
        this.carList = carList;
    }

    public void initMapStatusListener() {
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                AppLog.debug("MainTabManager", "setOnMapStatusChangeListener.onMapStatusChangeFinish zoom=" + mapStatus.zoom);
                // 缩放等级 15.96666f 表示点击刷新或定位后地图还原
                if (mapStatus.zoom == 15.96666f){
                    AppLog.debug("MainTabManager", "setOnMapStatusChangeListener. click shuaxin or dingwei");
                } else {
                    // With no network nothing is updated, not even currentLatLng, so the pin
                    // position and address stay at the last connected drag.
                    if (! NetworkUtils.isNetworkAvailable((Context) mainActivity)) return;
                    currentLatLng = mapStatus.target;
                    // The map only refreshes while the sliding panel is hidden or collapsed. While
                    // the rental panel is expanded or dragging, map moves do not change
                    // currentLatLng or reload cars.
                    if (mainActivity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN || mainActivity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchSelectedPosition();
                                mainActivity.updateLocation(String.valueOf(currentLatLng.latitude), String.valueOf(currentLatLng.longitude));
                                        /*地图拖动之后 对应变量保存*/
                                MyApplication.mapCenterLatLng = new com.baidu.mapapi.model.LatLng(currentLatLng.latitude, currentLatLng.longitude);
                                // The pin bounces 50 px up and back over one second to show that a
                                // new position was picked.
                                ObjectAnimator.ofFloat(mainActivity.centerPin, "translationY", 0, -50, 0, 0).setDuration(1000).start();
                                /*判断是否需要 请求服务*/
                                if (mainActivity.rentMode == 1) {
                                    // Zoom 15 or higher loads nearby cars; below it loads the
                                    // whole city. Each source is throttled separately to at most
                                    // one request per 5000 ms, using the activity's last load
                                    // timestamps.
                                    if (mapStatus.zoom >= 15) {
                                        if (System.currentTimeMillis() - mainActivity.lastNearbyLoadTime > 5 * 1000) {
                                            mainActivity.loadNearbyCars(UserSession.getCityId());
                                        }
                                    } else {
                                        if (System.currentTimeMillis() - mainActivity.lastCityLoadTime > 5 * 1000) {
                                            mainActivity.loadCityCars(UserSession.getCityId(), "1");
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

            }
        });
    }


    public static MapManager2 create(Activity currentActivity) {
        instance = new MapManager2(currentActivity);
        return instance;
    }

    public boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public synchronized void showCarMarkers(List<CanRentCarsBean.DataBean> carList) {
        // Old markers are always removed first, so a null or empty list leaves the map with no car
        // markers.
        clearCarMarkers();
        if (carList == null || carList.isEmpty()) {
            clearCarMarkers();
            return;
        }
        int N = carList.size();
        for (int i = 0; i < N; i++) {
            CanRentCarsBean.DataBean carData = carList.get(i);
            // Cars without coordinates are skipped rather than drawn at 0,0. A coordinate that
            // fails to parse is caught below and likewise skipped.
            if (TextUtils.isEmpty(carData.getLat()) || TextUtils.isEmpty(carData.getLng())) continue;
            BitmapDescriptor bitmap = null;
            try {
                double latitude = Double.valueOf(carData.getLat());
                Log.e("TAG", "latitude=" + latitude);
                double longitude = Double.valueOf(carData.getLng());
                Log.e("TAG", "longitude=" + longitude);
                if (carData.getIsOpenEvent() == 0) {//0 普通车，否则为活动车
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_location);
                    Log.e("TAG", "bitmap=" + bitmap);
                } else {
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_onevent_car_location);
                }

                //定义Maker坐标点
                LatLng latlng = new LatLng(latitude, longitude);
                Log.e("TAG", "point=" + latlng);
                MarkerOptions option = new MarkerOptions().position(latlng).icon(bitmap);
                Log.e("TAG", "option=" + option);

                Marker carMarker = (Marker) baiduMap.addOverlay(option);
                Log.e("TAG", "carMarker=" + carMarker);
                // The marker is the lookup key onMarkerClick uses to find the car data for a
                // tapped marker.
                mapCarMarkers.put(carMarker, carData);
                Log.e("TAG", "mapCarMarkers=" + mapCarMarkers);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The descriptor is recycled once the marker has been added. This relies on the
                // map having taken what it needs from the descriptor during addOverlay.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        Log.e("MainTabManager", "mapCarMarkers: " + mapCarMarkers.size());
    }

    public void clearRoute() {
        //移除之前的路线
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
    }

    public void clearCarMarkers() {
        if (mapCarMarkers != null && !mapCarMarkers.isEmpty()) {
            List<Marker> markers = new ArrayList<>(mapCarMarkers.keySet());
            for (Marker marker : markers) {
                marker.remove();
            }
            mapCarMarkers.clear();
        }
    }

    boolean routeRequested = false;

    public void requestWalkingRoute(Serializable obj) {
        routeRequested = true;
        if (obj instanceof GetCanCarListBean.DataBean.ListBean) {
            GetCanCarListBean.DataBean.ListBean car = (GetCanCarListBean.DataBean.ListBean) obj;
            String latitude = car.getLatitude();
            String longitude = car.getLongitude();

            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                // Double.valueOf throws NumberFormatException on a non-numeric string, and nothing
                // here catches it.
                double lat = Double.valueOf(latitude);
                double lng = Double.valueOf(longitude);
                float start_lat = (float) lat;
                float start_lng = (float) lng;
                float end_lat;
                float end_lng;
                if (locationMarker == null) {
                    // currentLatLng is only set after a map drag finishes, so if no drag has
                    // happened and locationMarker is null this dereference fails.
                    end_lat = (float) currentLatLng.latitude;
                    end_lng = (float) currentLatLng.longitude;
                } else {
                    end_lat = (float) locationMarker.getPosition().latitude;
                    end_lng = (float) locationMarker.getPosition().longitude;
                }
                // The route starts at the user's position (locationMarker if present, else
                // currentLatLng) and ends at the car, so the car's coordinates go into enNode.
                // Coordinates are narrowed to float first, which drops precision to roughly a
                // metre.
                PlanNode stNode = PlanNode.withLocation(new LatLng(end_lat, end_lng));
                PlanNode enNode = PlanNode.withLocation(new LatLng(start_lat, start_lng));
                routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
            }
        }
    }

    public synchronized void showParkMarkers(List<FindParkinglotNewBean.DataBean> parks) {
        clearParkMarkers();
        if (parks == null || parks.isEmpty()) {
            clearParkMarkers();
            return;
        }
        BitmapDescriptor bitmap = null;
        int N = parks.size();
        for (int i = 0; i < N; i++) {
            FindParkinglotNewBean.DataBean parkData = parks.get(i);
            if (!(isNotEmpty(parkData.getLatitude())
                    && isNotEmpty(parkData.getLongitude()))) continue;
            try {
                double latitude = Double.valueOf(parkData.getLatitude());
                double longitude = Double.valueOf(parkData.getLongitude());

                // A lot with no vehicles gets the empty icon, and its count is drawn onto the icon
                // bitmap, so "0" appears on the empty icon too.
                Drawable drawable = mainActivity.getResources().getDrawable(R.drawable.icon_youche);
                if (parkData.getVehicleNum() == 0) {
                    drawable = mainActivity.getResources().getDrawable(R.drawable.icon_wuche);
                }
                // The cast assumes both drawables are bitmap resources. Any other drawable type
                // throws here, the exception is caught, and that lot is skipped.
                Bitmap markerBitmap = BitmapUtils2.drawTextOnBitmap(((BitmapDrawable)drawable).getBitmap(), String.valueOf(parkData.getVehicleNum()), activity);
                bitmap = BitmapDescriptorFactory.fromBitmap(markerBitmap);

                //定义Maker坐标点
                LatLng latlng = new LatLng(latitude, longitude);
                MarkerOptions option = new MarkerOptions().position(latlng).icon(bitmap);
                Marker carMarker = (Marker) baiduMap.addOverlay(option);
                mapParkMarkers.put(carMarker, parkData);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
        Log.e("MainTabManager", "parkMarkers: " + mapParkMarkers.size());
    }

    public void showCarsList(int defaultCount) {
        if (carList == null || carList.size() <= 0) {
            mainActivity.dismissDialogs();
            mainActivity.showToast("暂无车辆");
            return;
        }
        setRentalMode(true);
        showRentalDialog(defaultCount);
    }

    /*计算两个经纬度之间的距离 米*/
    public double distanceMeters(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

    public void showRentalDialog(int defaultCount) {
        switch (mode) {
            case 0:
                rentalDialog = new TimeHomeRentalDialogFragment();
                rentalDialog.setCallback(this);
                rentalDialog.replaceFragment(mainActivity, rentalDialog, R.id.fl_content_map);
                displayCars = carList;
                // The sort runs in place, so carList itself is reordered, and callers that read
                // carList later see it in distance order.
                sortCarsByDistance(displayCars);
                // 最多只显示5条
                if (defaultCount == 0 && displayCars.size() > 5) {
                    displayCars = displayCars.subList(0, 5);
                }
                if (displayCars == null || displayCars.size() <= 0) {
                    mainActivity.showToast("暂无车辆");
                } else {
                    setMarkerAndViewsVisible(true);
                    rentalDialog.setCars(displayCars, null, 0);
                }
                mainActivity.dismissDialogs();
                break;
            default:
                break;
        }
    }

    public void setMarkerAndViewsVisible(boolean visible) {
        if (visible) {
            AppLog.info("TAG", "vs  gone");
            mainActivity.centerPinTip.setVisibility(View.GONE);
            mainActivity.centerPin.setVisibility(View.GONE);
            // The fixed location pointer is created only once. Later calls reuse it and do not
            // move it, even if currentLatLng has changed since.
            if (locationMarker == null) {
                //图标
                MarkerOptions option;
                // The pointer uses the last dragged centre if there is one, otherwise the
                // application's located position.
                if (currentLatLng == null) {
                    option = new MarkerOptions()
                            .position(MyApplication.currentLocation)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_zhizhen));
                } else {
                    option = new MarkerOptions()
                            .position(currentLatLng)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_zhizhen));
                }
                //获取添加的 Marker 的信息
                locationMarker = (Marker) baiduMap.addOverlay(option);
            }
        } else {
            // Hiding restores the floating centre pin and removes the fixed pointer, so that
            // requestWalkingRoute falls back to currentLatLng.
            if (locationMarker != null) {
                locationMarker.remove();
                locationMarker = null;
            }
            AppLog.info("TAG", "vs  visiable");
            mainActivity.centerPin.setVisibility(View.VISIBLE);
            mainActivity.centerPinTip.setVisibility(View.VISIBLE);
        }
    }

    public void clearParkMarkers() {
        if (mapParkMarkers != null && !mapParkMarkers.isEmpty()) {
            List<Marker> markers = new ArrayList<>(mapParkMarkers.keySet());
            for (Marker marker : markers) {
                marker.remove();
            }
        }
        // Runs even when the map was empty, so the collection is always empty afterwards.
        mapParkMarkers.clear();
    }

    public void setPanelShown(boolean isShow) {
        AppLog.debug("MainTabManager", "setShowPannel. begin. isShow=" + isShow + ", posint="+ mainActivity.slidingPanel.getAnchorPoint() + ", state=" + mainActivity.slidingPanel.getPanelState());
        if (isShow) {
            // Showing never collapses an already expanded panel. It only moves the panel out of
            // the other states into collapsed.
            if (mainActivity.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED)
                mainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            mainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    public void addPanelListener() {
        mainActivity.slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                AppLog.info("MainTabManager", "onPanelStateChanged " + previousState + ", " + newState);
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    setDialogSlideVisible(true);
                } else if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    if (rentalDialog != null && (!rentalDialog.isSlideHidden())) {
                        setDialogSlideVisible(true);
                    }
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    setDialogSlideVisible(false);
                } else if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    // A hidden panel ends the rental view: the route is removed and the draggable
                    // centre pin comes back.
                    setDialogSlideVisible(true);
                    clearRoute();
                    setMarkerAndViewsVisible(false);
                } else {
                    setDialogSlideVisible(true);
                }
            }
        });
    }

    public void setupMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        uiSettings = baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false); //重置方向
        uiSettings.setOverlookingGesturesEnabled(false); //关闭俯视图
        this.baiduMap.setOnMarkerClickListener(this);
        this.baiduMap.setOnMapClickListener(this);
    }

    public void hideInfoWindow() {
        baiduMap.hideInfoWindow();
    }

    public void setDialogSlideVisible(boolean isShow) {
        if (isShow) {
            if (rentalDialog != null) {
                rentalDialog.setSlideVisible(true);
            }
        } else {
            if (rentalDialog != null) {
                rentalDialog.setSlideVisible(false);
            }
        }
    }

    public void onReady() {
    }

    public void updateRenzhengBg() {
        //龙信用积分左上角图片
        String s = UserSession.getCertStatus();
        // An empty or "1" status hides the badge. A null status would throw here.
        if ((s.equals("")) || (s.equals("1"))) {
            mainActivity.creditBadge.setVisibility(View.GONE);
        } else {
            mainActivity.creditBadge.setVisibility(View.VISIBLE);
        }
    }

    public void setMapModeVisible(boolean isSelectedPosition) {
        MapStatus mapStatus = baiduMap.getMapStatus();
        if (mapStatus != null) {
            float zoom = mapStatus.zoom;
            if (isSelectedPosition) {
                mainActivity.selectPositionLayout.setVisibility(View.VISIBLE);
                mainActivity.centerPinTip.setVisibility(View.GONE);
                mainActivity.topBar.setVisibility(View.GONE);
                mainActivity.sideBar.setVisibility(View.GONE);
                mainActivity.bottomBar.setVisibility(View.GONE);
                mainActivity.leftButton.setVisibility(View.GONE);
                mainActivity.rightButton.setVisibility(View.GONE);
                // 选点 隐藏选车的大头针UI
                mainActivity.setCarPinVisibility(View.GONE);
            } else {
                mainActivity.setCarPinVisibility(View.VISIBLE);
                mainActivity.centerPinTip.setVisibility(View.VISIBLE);
                mainActivity.selectTopBar.setVisibility(View.GONE);
                mainActivity.selectBottomBar.setVisibility(View.GONE);
                mainActivity.selectConfirmButton.setVisibility(View.GONE);
                mainActivity.topBar.setVisibility(View.VISIBLE);
                mainActivity.sideBar.setVisibility(View.VISIBLE);
                mainActivity.selectPositionLayout.setVisibility(View.GONE);
                mainActivity.bottomBar.setVisibility(View.VISIBLE);
                mainActivity.leftButton.setVisibility(View.VISIBLE);
                mainActivity.rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A single flag drives both the layout and the panel: true enters selected-position layout
     * with the panel collapsed, false restores the normal layout and hides the panel.
     */
    public void setRentalMode(boolean mode) {
        setMapModeVisible(mode);
        setPanelShown(mode);
    }

    @Override
    public void onScrollViewReady(ScrollView scrollView) {
    }

    public void sortCarsByDistance(List<GetCanCarListBean.DataBean.ListBean> cars) {
        Collections.sort(cars, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                return compareByDistance((GetCanCarListBean.DataBean.ListBean) arg0, (GetCanCarListBean.DataBean.ListBean) arg1);
            }

            // 按照谁离当前位置距离近来排序
            public int compareByDistance(GetCanCarListBean.DataBean.ListBean data1, GetCanCarListBean.DataBean.ListBean data2) {
                // Unparseable coordinates on one side fall back to latitude 0 (its initial value)
                // and longitude 0, which sorts that car as very far away. With no currentLatLng,
                // every distance is 0 and the order is left as it was.
                String latitude1_1 = data1.getLatitude();
                String longitude1_1 = data1.getLongitude();
                String latitude1_2 = data2.getLatitude();
                String longitude1_2 = data2.getLongitude();

                double latitude = 0, longitude, latitude2 = 0, longitude2;
                double v1 = 0;
                double v2 = 0;
                try {
                    latitude = Double.valueOf(latitude1_1);
                    longitude = Double.valueOf(longitude1_1);
                } catch (Exception e) {
                    e.printStackTrace();
                    longitude = 0;
                }
                try {
                    latitude2 = Double.valueOf(latitude1_2);
                    longitude2 = Double.valueOf(longitude1_2);
                } catch (Exception e) {
                    e.printStackTrace();
                    longitude2 = 0;
                }
                if (currentLatLng != null) {
                    v1 = distanceMeters(latitude, longitude, currentLatLng.latitude, currentLatLng.longitude);
                    v2 = distanceMeters(latitude2, longitude2, currentLatLng.latitude, currentLatLng.longitude);
                }
                // Double.compare gives ascending order, so the nearest car comes first.
                return Double.compare(v1, v2);
            }
        });
    }

    private GetCanCarListBean.DataBean.ListBean selectedCar;
    private FindParkinglotNewBean.DataBean selectedPark;

    public void setSelectedCar(GetCanCarListBean.DataBean.ListBean  selectedCar) {
        this.selectedCar = selectedCar;
    }

    @Override
    public void onMapClick(com.baidu.mapapi.model.LatLng latLng) {
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Any info window left from an earlier tap is removed before handling the new marker.
        if (currentOverlay != null) {
            currentOverlay.remove();
            currentOverlay = null;
        }
        // Car markers are checked before park markers. When car markers exist, a tap on a non-car
        // marker falls through to the park lookup.
        if (!mapCarMarkers.isEmpty()) {
            // With no network a car tap is consumed with only a toast, so a park marker tap also
            // ends here while car markers are present.
            if (activity != null && !SPIBaseActivity.isNetworkAvailable(activity.getApplicationContext())) {
                Toast.makeText(activity.getApplicationContext(), R.string.toast_net_error, Toast.LENGTH_SHORT).show();
                return true;
            }
            CanRentCarsBean.DataBean canRentCar = mapCarMarkers.get(marker);
            if (canRentCar != null) {
                List<GetCanCarListBean.DataBean.ListBean> cars = new ArrayList<>();
                // 从carList查找该车辆
                if (carList != null && carList.size() > 0) {
                    for (GetCanCarListBean.DataBean.ListBean venue : carList) {
                        // The car is matched by comparing its numeric id as a string with the list
                        // entry's string id. When no local match is found, the details are fetched
                        // from the server and shown in onDataLoaded.
                        if (TextUtils.equals(String.valueOf(canRentCar.getId()), venue.getId())) {
                            cars.add(venue);
                            break;
                        }
                    }
                }
                if (cars.isEmpty())
                /*获取该车辆详情*/
                    requestCarInfo(String.valueOf(canRentCar.getId()), true);
                else {
                    rentalDialog = new TimeHomeRentalDialogFragment();
                    rentalDialog.setCallback(MapManager2.this);
                    rentalDialog.replaceFragment(mainActivity, rentalDialog, R.id.fl_content_map);
                    rentalDialog.setCars(cars, null, 0);
                    setMarkerAndViewsVisible(true);
                    setRentalMode(true);
                    mainActivity.creditBadge.setVisibility(View.GONE);
                }
                //+++  添加marker下面的车辆位置文字
                View v = LayoutInflater.from(mainActivity).inflate(R.layout.map_marker_text, null);
                TextView text = (TextView) v.findViewById(R.id.marker_text_value);
                // When the car came from the server request, cars is empty, so the label is blank
                // and the info window is not shown.
                text.setText(cars != null && cars.size() > 0 ? cars.get(0).getBranchPosition() : "");
                LatLng p = null;
                try {
                    p = new LatLng(Double.valueOf(canRentCar.getLat()), Double.valueOf(canRentCar.getLng()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A coordinate that fails to parse anchors the window at 0,0, but the window
                    // is not shown anyway when the label is empty.
                    p = new LatLng(0.0, 0.0);
                }
                // A y offset of -155 lifts the label above the marker icon.
                InfoWindow mInfoWindow = new InfoWindow(v, p, - 155);
                if (!"".equals(cars != null && cars.size() > 0 ? cars.get(0).getBranchPosition() : ""))
                    baiduMap.showInfoWindow(mInfoWindow);
                //---  添加marker下面的车辆位置文字
                return true;
            }
        }
        if (mapParkMarkers != null) {
            selectedPark = mapParkMarkers.get(marker);
            if (selectedPark != null) {
                EventBus.getDefault().post(selectedPark);

                // Unlike the car branch, park coordinates are not guarded, so an unparseable value
                // throws out of the click handler.
                final LatLng p = new LatLng(Double.valueOf(selectedPark.getLatitude()), Double.valueOf(selectedPark.getLongitude()));
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 16.56 differs from the 15.96666 sentinel, so when this animation finishes
                // it is treated as a user move and triggers a reload.
                builder.target(p).zoom(16.56f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
        // Every marker tap is consumed, including taps on unknown markers.
        return true;
    }

    public void searchSelectedPosition() {
        mainActivity.setAddressText("正在搜索所选位置...");
        baiduMap.hideInfoWindow();
        reverseGeocode();
    }

    /**
     * 当位置改变时触发，获得地址详细信息
     */
    public void reverseGeocode() {
        // Requires currentLatLng to be set. Only the async result updates the address text and
        // MyApplication.currentCity; on error the "searching" text stays.
        float longitude = (float) currentLatLng.longitude;
        float latitude = (float) currentLatLng.latitude;

        // A new GeoCoder is created on every call and is never destroyed here.
        GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null) {
                    if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
                        return;
                    }
                    String address = result.getAddress();
                    mainActivity.setAddressText(address);
                    ReverseGeoCodeResult.AddressComponent addr = result.getAddressDetail();
                    MyApplication.currentCity = addr.city;
                }

            }
        };

        //设置地址编码检索监听者 对结果回调进行监听
        mSearch.setOnGetGeoCodeResultListener(listener);
        //设置反地址编码的信息
        //LatLng(纬度，经度)
        LatLng point = new LatLng(latitude, longitude);
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(point);
        //反地址编码（根据所在地的坐标获得详细的地址描述）
        mSearch.reverseGeoCode(reverseGeoCodeOption);
    }

    public void requestCarInfo(String carId, boolean needShowProgress) {
        RequestMap request = new RequestMap();
        if (needShowProgress)
            mainActivity.showProgressDialog(mainActivity, true, "正在获取车辆信息...");
        request.put("cityId", UserSession.getCityId());
        // Position is sent only when a drag has set currentLatLng; otherwise the request carries
        // only the city and the car id.
        if (instance != null && instance.getCurrentLatLng() != null) {
            request.put("latitude", String.valueOf(instance.getCurrentLatLng().latitude));
            request.put("longitude", String.valueOf(instance.getCurrentLatLng().longitude));
        }
        if (!TextUtils.isEmpty(carId))
            request.put("id", carId);
        // Request code 1000 routes the response to the case 1000 branch of onDataLoaded.
        new OneKeyRentNewModel(this, request, 1000);
    }

    @Override
    public void onDataLoaded(Object data, int type) {
        switch (type) {
            case 1000:
                GetCanCarListBean bean = (GetCanCarListBean) data;
                // Only code "10000" counts as success. The progress dialog is dismissed in every
                // case of 1000.
                if (TextUtils.equals(bean.getCode(), "10000")) {
                    List<GetCanCarListBean.DataBean.ListBean> venues = bean.getData().getList();
                    if (venues != null && !venues.isEmpty()) {
                        rentalDialog = new TimeHomeRentalDialogFragment();
                        rentalDialog.setCallback(MapManager2.this);
                        rentalDialog.replaceFragment(mainActivity, rentalDialog, R.id.fl_content_map);
                        rentalDialog.setCars(venues, null, 0);
                        setMarkerAndViewsVisible(true);
                        setRentalMode(true);
                        mainActivity.creditBadge.setVisibility(View.GONE);
                    } else {
                        mainActivity.showToast("没有查到该车辆信息");
                    }
                }
                mainActivity.dismissDialogs();
                break;
            default:
                break;
        }
    }


    /*以下为路径规划  ---------------------------*/

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // The previous route is removed even when the new search failed, so an error leaves no
        // route on the map.
        clearRoute();
        if (walkingRouteResult != null && walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<WalkingRouteLine> line = walkingRouteResult.getRouteLines();
            if (line != null && line.size() > 0) {
                routeLine = line.get(0);
                routeOverlay = new RouteOverlay(baiduMap);
                routeOverlay.setRouteLine(routeLine);
                routeOverlay.addToMap();
                setRentalMode(true);
                // Assumes a rental dialog was already created. If a route result arrives with
                // none, this throws.
                rentalDialog.setDistance(routeLine.getDuration(), routeLine.getDistance());
            }
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
    /*以上为路径规划  ---------------------------*/


    public void showParkAreas() {
        clearParkAreas();
        // Overlays are cleared first, so this check always passes and the areas are redrawn from
        // the cache on every call.
        if (parkAreas.isEmpty()) {
            List<GetCityCarInfoParBean.ParkLocationsEntity> areaList = CityParkCache.getParkLocations();
            for (GetCityCarInfoParBean.ParkLocationsEntity area : areaList) {
                List<GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity> carRangeList = area.getList();
                int parktype = area.getParktype();

                // parktype == 1 为圆形区域；parktype == 2、3 为多边形区域；只绘制这两类

                switch (parktype) {
                    case 1:
                        // A missing radius becomes 0. A non-numeric radius throws and stops the
                        // drawing of the remaining areas.
                        double radius = Double.valueOf(isNotEmpty(area.getRadius()) ? area.getRadius() : "0");
                        if (carRangeList != null && carRangeList.size() > 0) {
                            // A circle uses only the first point as its centre. An unparseable
                            // centre falls back to 0,0.
                            GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity carRange = carRangeList.get(0);
                            double lat = 0;
                            double lng = 0;
                            try {
                                lat = Double.valueOf(carRange.getLatitude());
                                lng = Double.valueOf(carRange.getLongitude());
                            } catch (Exception e) {
                                e.printStackTrace();
                                lat = 0;
                                lng = 0;
                            }
                            com.baidu.mapapi.model.LatLng point = new com.baidu.mapapi.model.LatLng(lat, lng);
                            CircleOptions option = new CircleOptions()
                                    .fillColor(mainActivity.getResources().getColor(R.color.map_park_air))//填充颜色
                                    .center(point)//圆心
                                    .stroke(new Stroke(2, mainActivity.getResources().getColor(R.color.main_color)))//边框宽度，颜色
                                    .radius((int) radius);//半径 --单位是m;
                            parkAreas.add(baiduMap.addOverlay(option));
                        }
                        break;
                    case 2:
                    case 3:
                        if (carRangeList != null && carRangeList.size() > 0) {
                            List<com.baidu.mapapi.model.LatLng> pts = new ArrayList<>();
                            for (int i = 0; i < carRangeList.size(); i++) {
                                GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity carRange = carRangeList.get(i);
                                String latitude = carRange.getLatitude();
                                String longitude = carRange.getLongitude();
                                if (isNotEmpty(latitude) && isNotEmpty(longitude)) {
                                    // Points with empty coordinates are skipped, which can leave
                                    // fewer than three vertices. A non-numeric value throws here.
                                    double lat = Double.parseDouble(latitude);
                                    double lng = Double.parseDouble(longitude);
                                    pts.add(new com.baidu.mapapi.model.LatLng(lat, lng));
                                }
                            }
                            PolygonOptions option = new PolygonOptions()
                                    .points(pts)
                                    .stroke(new Stroke(2, mainActivity.getResources().getColor(R.color.main_color)))//边框宽度，颜色
                                    .fillColor(mainActivity.getResources().getColor(R.color.map_park_air));
                            parkAreas.add(baiduMap.addOverlay(option));
                        }
                        break;
                }
            }

            Log.e("MainTabManager", "parkAreas: " + parkAreas.size());


        }
    }

    public void clearParkAreas() {
        if (!parkAreas.isEmpty()) {
            for (Overlay area : parkAreas) {
                area.remove();
            }
            parkAreas.clear();
        }
    }

    public void setScrollableView(View view) {
        mainActivity.slidingPanel.setScrollableView(view);
    }

    public void setTouchView(View view) {
        mainActivity.slidingPanel.setTouchView(view);
    }
}
