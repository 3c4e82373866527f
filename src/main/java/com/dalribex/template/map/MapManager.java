/*
 * Runs a Baidu map screen for car rental. It places car and parking markers, draws service-area
 * shapes and a walking route, and switches the main activity between a browsing layout and a
 * rental-panel layout. Marker beans are stored in maps keyed by the marker, so a click can find
 * its bean. A car click either uses a bean already in carList or sends a signed request whose
 * answer comes back through onDataLoaded. Both paths open the rental dialog fragment and enter
 * rental mode. The static currentLocation, updated after camera moves, is the origin for distance
 * sorting, walking routes and reverse geocoding. initMap must run before any method that touches
 * baiduMap.
 */
package com.dalribex.template.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.GetCityCarInfoParBean;
import com.dalribex.template.bean.GetMapCarListBean;
import com.dalribex.template.bean.ParkCategoryBean;
import com.dalribex.template.callback.ArriveCallback;
import com.dalribex.template.config.CityParkCache;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.fragment.TimeHomeRentalDialogFragment;
import com.dalribex.template.model.GetCanCarListModel;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.ui.activity.MainActivity;
import com.dalribex.template.utils.BitmapUtils2;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.RequestSigner;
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
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the map's marker-click and map-click listener, the walking-route result listener, and
 * the data callback for car-info requests. The rental dialog also calls it back through the
 * ArriveCallback methods it is given in setCallback.
 */
public class MapManager implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, ArriveCallback, DataCallback {
    /**
     * Map centre shared by all instances and read by static access. onMapStatusChangeFinish
     * overwrites it after each camera move. sortCarsByDistance, reverseGeocodeCenter and the
     * handler read it without a null check, so it must be set before they run.
     */
    public static LatLng currentLocation;
    private static MapManager instance;
    private WalkingRouteLine routeLine;
    private RouteOverlay routeOverlay;
    private GetMapCarListBean.DataBean.ParkingListBean selectedParkingBean;
    public List<GetCanCarListBean.DataBean.ListBean> displayedCars;
    TimeHomeRentalDialogFragment rentalDialog;
    private UiSettings uiSettings;
    private List<GetCanCarListBean.DataBean.ListBean> carList;
    private int pageType;
    private GetCanCarListBean.DataBean.ListBean selectedCar;
    private boolean extrasEnabled;
    private ScrollView scrollView;
    private Marker centerMarker;
    private BaiduMap baiduMap = null;
    /**
     * Shared by the panel-state listener and the scroll view's touch listener. The touch listener
     * returns it as its consumed flag.
     */
    public boolean scrollAllowed = true;
    private List<Marker> carMarkers = null;
    private List<Marker> parkMarkers = null;
    private List<Marker> routeMarkers = null;
    private List<Marker> pendingMarkers = null;
    /**
     * Car markers mapped to the map-list beans they were drawn from. onMarkerClick uses it to tell
     * car markers from parking markers, and clearCarMarkers removes every key from the map.
     */
    private HashMap<Marker, GetMapCarListBean.DataBean.ListBean> markerCarBeans = new HashMap();
    private String lastQuery = null;
    private boolean panelEnabled = true;
    /**
     * Counter driven by handler messages: what 1 resets it to 0, and what 2 and 3 increment it.
     * For example, two what-2 messages followed by a what-1 message leave it at 0.
     */
    int retryCount = 3;
    boolean ready = true;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String latitude;
            switch (msg.what) {
                case 1:
                    MapManager.this.retryCount = 0;
                    break;
                case 2:
                    MapManager.this.retryCount++;
                    break;
                // Besides counting, asks the activity for the city at currentLocation, so
                // currentLocation must be non-null when this message arrives.
                case 3:
                    MapManager.this.retryCount++;
                    latitude = String.valueOf(MapManager.currentLocation.latitude);
                    String longitude = String.valueOf(MapManager.currentLocation.longitude);
                    MapManager.this.mainActivity.requestGpsCity(latitude, longitude);
            }

        }
    };
    boolean routeRequested = false;
    private HashMap<Marker, GetCanCarListBean.DataBean.ListBean> markerCars = new HashMap<>();
    private Activity activity;
    private Overlay selectedOverlay;
    private MainActivity mainActivity;
    private RoutePlanSearch routeSearch;
    /**
     * Service-area circle and polygon overlays added by showServiceAreas, kept so
     * clearServiceAreas can remove them all at once.
     */
    private List<Overlay> overlays;
    int index = 0;
    boolean loading = false;
    List<GetCanCarListBean.DataBean.ListBean> allCars = new ArrayList();

    public LatLng getCenter() {
        return currentLocation;
    }

    public void setPanelEnabled(boolean panelEnabled) {
        this.panelEnabled = panelEnabled;
    }

    public void setCarList(List<GetCanCarListBean.DataBean.ListBean> carList) {
        this.carList = carList;
    }

    public HashMap<Marker, GetMapCarListBean.DataBean.ParkingListBean> getMarkerParkingBeans() {
        return this.markerParkingBeans;
    }

    /**
     * Parking markers mapped to their beans. It is filled by addParkingMarkers and read by
     * onMarkerClick and getMarkerParkingBeans.
     */
    private HashMap<Marker, GetMapCarListBean.DataBean.ParkingListBean> markerParkingBeans = new HashMap();

    private MapManager(Activity activity) {
        this.activity = activity;
        if (this.selectedOverlay != null) {
            this.selectedOverlay.remove();
            this.selectedOverlay = null;
        }

        // The cast requires the activity to be a MainActivity; any other activity throws
        // ClassCastException here.
        this.mainActivity = (MainActivity) activity;
        // Route results from this search object are delivered to the OnGetRoutePlanResultListener
        // methods of this instance.
        this.routeSearch = RoutePlanSearch.newInstance();
        this.routeSearch.setOnGetRoutePlanResultListener(this);
        this.overlays = new ArrayList();
    }

    /**
     * Needs initMap first, because it registers on baiduMap. Registering replaces any earlier
     * status-change listener on the map.
     */
    public void addMapStatusListener() {
        this.baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            float zoom;

            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            public void onMapStatusChange(MapStatus mapStatus) {
            }

            // Runs only when the network is available. In that case the new map centre becomes
            // currentLocation, whatever the panel state. The address lookup, city request and pin
            // bounce happen only while the panel is HIDDEN or COLLAPSED, so moving the map behind
            // an open panel updates the centre silently.
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                this.zoom = mapStatus.zoom;
                if (NetworkUtils.isNetworkAvailable(MapManager.this.mainActivity)) {
                    MapManager.currentLocation = mapStatus.target;
                    if (MapManager.this.mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN || MapManager.this.mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        MapManager.this.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                MapManager.this.searchSelectedLocation();
                                String latitude = String.valueOf(MapManager.currentLocation.latitude);
                                String longitude = String.valueOf(MapManager.currentLocation.longitude);
                                MapManager.this.mainActivity.requestGpsCity(latitude, longitude);
                                // Bounces the centre pin: it moves 50 pixels up, back to rest,
                                // then holds there for the last third of the 1000 ms run.
                                ObjectAnimator animator = ObjectAnimator.ofFloat(MapManager.this.mainActivity.selectedPositionView, "translationY", new float[]{0.0F, -50.0F, 0.0F, 0.0F});
                                animator.setDuration(1000L);
                                animator.start();
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Each call builds a new manager and replaces the static instance. State such as markers,
     * overlays and the route object is therefore not carried over from an earlier call.
     */
    public static MapManager getInstance(Activity activity) {
        instance = new MapManager(activity);
        return instance;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

     /**
      * Adds one marker per bean with both coordinates present. Existing car markers are kept, so
      * replacing the set needs clearCarMarkers first. A null or empty list clears all car markers
      * instead. A bean whose coordinates fail to parse is skipped by the catch, and the loop
      * carries on.
      */
     public synchronized void addCarMarkers(List<GetMapCarListBean.DataBean.ListBean> list) {
       if(list != null && !list.isEmpty()) {
            int size = list.size();

            for (int i = 0; i < size; ++i) {
                GetMapCarListBean.DataBean.ListBean bean = list.get(i);
                if(!TextUtils.isEmpty(bean.getLatitude()) && !TextUtils.isEmpty(bean.getLongitude())) {
                    double latitude;
                    double longitude;
                    BitmapDescriptor descriptor = null;
                    try {
                        latitude = Double.valueOf(bean.getLatitude());
                        longitude = Double.valueOf(bean.getLongitude());
                        // Beans with isOpenEvent 0 get the plain car icon. Any other value, such
                        // as 1, gets the event icon.
                        if (bean.getIsOpenEvent() == 0){
                            descriptor = BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.icon_car_location);
                        } else {
                            descriptor = BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.icon_onevent_car_location);
                        }
                        LatLng latLng = new LatLng(latitude, longitude);
                        MarkerOptions options = (new MarkerOptions()).position(latLng).icon(descriptor);
                        Marker marker = (Marker)this.baiduMap.addOverlay(options);
                        this.markerCarBeans.put(marker, bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The descriptor is recycled only after addOverlay has used it, and it is
                        // released on failure too.
                        if (descriptor != null) {
                            descriptor.recycle();
                        }
                    }
                }
            }
        } else {
           this.clearCarMarkers();
       }
    }

    public void clearRouteOverlay() {
        if(this.routeOverlay != null) {
            this.routeOverlay.removeFromMap();
        }

    }

    /**
     * Removes each car marker from the map, then empties the lookup map so later clicks cannot
     * match stale markers.
     */
    public void clearCarMarkers() {
        if(this.markerCarBeans != null && !this.markerCarBeans.isEmpty()) {
            Iterator iterator = this.markerCarBeans.keySet().iterator();

            while (iterator.hasNext()) {
                Marker marker = (Marker) iterator.next();
                marker.remove();
            }

            this.markerCarBeans.clear();
        }
    }

    /**
     * Only a car bean with both coordinates starts a search, but routeRequested is set to true for
     * any input. The route starts at the fixed centre marker when one exists, otherwise at
     * currentLocation, and ends at the car. The result arrives asynchronously in
     * onGetWalkingRouteResult.
     */
    public void searchWalkingRoute(Serializable data) {
        double dlongitude;
        float lng1;
        float lat1;
        this.routeRequested = true;
        if(data instanceof GetCanCarListBean.DataBean.ListBean) {
            GetCanCarListBean.DataBean.ListBean bean = (GetCanCarListBean.DataBean.ListBean)data;
            if(!TextUtils.isEmpty(bean.getLatitude()) && !TextUtils.isEmpty(bean.getLongitude())) {
                double dlatitude = Double.valueOf(bean.getLatitude()).doubleValue();
                dlongitude = Double.valueOf(bean.getLongitude()).doubleValue();
                // Coordinates are narrowed to float, which keeps about seven significant digits. A
                // latitude near 39 therefore keeps about five decimal places.
                lat1 = (float)dlatitude;
                lng1 = (float)dlongitude;
                float lat2;
                float lng2;
                if(this.centerMarker == null) {
                    lat2 = (float) currentLocation.latitude;
                    lng2 = (float) currentLocation.longitude;
                } else {
                    lat2 = (float)this.centerMarker.getPosition().latitude;
                    lng2 = (float)this.centerMarker.getPosition().longitude;
                }

                PlanNode startNode = PlanNode.withLocation(new LatLng((double)lat2, (double)lng2));
                PlanNode endNode = PlanNode.withLocation(new LatLng((double)lat1, (double)lng1));
                this.routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(startNode).to(endNode));
            }
        }

    }

    /**
     * Builds each parking icon by drawing the bean's rent count onto the parking bitmap. A count
     * of 3, for example, is drawn as the text "3". Beans with blank or unparsable coordinates are
     * skipped. A null or empty list clears all parking markers instead.
     */
    public synchronized void addParkingMarkers(List<GetMapCarListBean.DataBean.ParkingListBean> list) {

        if(list != null && !list.isEmpty()) {
            int size = list.size();
            BitmapDescriptor descriptor = null;
            for (int i = 0; i < size; ++i) {
                GetMapCarListBean.DataBean.ParkingListBean bean = (GetMapCarListBean.DataBean.ParkingListBean)list.get(i);
                if(this.isNotEmpty(bean.getLatitude()) && this.isNotEmpty(bean.getLongitude())) {
                    try {
                        double latitude = Double.valueOf(bean.getLatitude());
                        double longitude = Double.valueOf(bean.getLongitude());
                        Bitmap bitmap = ((BitmapDrawable) this.mainActivity.getResources().getDrawable(AppResources.DrawableRes.chechang)).getBitmap();
                        descriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtils2.drawTextOnBitmap(bitmap, String.valueOf(bean.getRentCount()), this.activity));
                        LatLng latLng = new LatLng(latitude, longitude);
                        MarkerOptions options = (new MarkerOptions()).position(latLng).icon(descriptor);
                        Marker mMarker = (Marker) this.baiduMap.addOverlay(options);
                        this.markerParkingBeans.put(mMarker, bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The descriptor is reset to null after recycling. Otherwise, if the next
                        // bean failed before making its own descriptor, this finally block would
                        // recycle the previous one a second time.
                        if (descriptor != null) {
                            descriptor.recycle();
                            descriptor = null;
                        }

                    }

                }
            }
        } else {
            this.clearParkingMarkers();
        }

    }

    /**
     * With a non-empty carList, it enters rental mode and then builds the list dialog. Otherwise
     * it closes open dialogs and shows a no-vehicles toast.
     */
    public void showCarList(int listMode) {
        if(this.carList != null && this.carList.size() > 0) {
            this.switchMapMode(true);
            this.showCarListDialog(listMode);
        } else {
            this.mainActivity.dismissDialogs();
            this.mainActivity.showToast("暂无车辆");
        }

    }

    /**
     * Returns the straight-line distance in metres computed by android.location.Location on the
     * WGS84 ellipsoid.
     */
    public double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return (double)results[0];
    }

    /**
     * Acts only when pageType is 0; other page types leave the screen unchanged. displayedCars
     * points at carList itself, so the sort reorders carList in place. Any sublist taken
     * afterwards is a view backed by carList. For example, with 8 cars and listMode 0, the dialog
     * gets the 5 nearest, and carList still holds all 8 in distance order.
     */
    public void showCarListDialog(int listMode) {
        switch(this.pageType) {
            case 0:
                this.rentalDialog = new TimeHomeRentalDialogFragment();
                this.rentalDialog.setCallback(this);
                this.rentalDialog.replaceFragment(this.mainActivity, this.rentalDialog, AppResources.IdRes2.fl_content_map);
                this.displayedCars = this.carList;
                this.sortCarsByDistance(this.displayedCars);
                // only the nearest five cars are shown in this mode
                if(listMode == 0 && this.displayedCars.size() > 5) {
                    this.displayedCars = this.displayedCars.subList(0, 5);
                }

                // With an empty list the dialog fragment has already been put in place but gets no
                // cars, and only a toast is shown.
                if(this.displayedCars != null && this.displayedCars.size() > 0) {
                    this.toggleCenterMarker(true);
                    this.rentalDialog.setCars(this.displayedCars, null, 0);
                } else {
                    this.mainActivity.showToast("暂无车辆");
                }

                // Progress dialogs are closed whether or not any car was shown.
                this.mainActivity.dismissDialogs();
        }

    }

    /**
     * true hides the on-screen pin and hint and puts a fixed marker at currentLocation, or at the
     * last location fix (MyApplication.currentLocation) when that is null. Calling it again keeps
     * the existing marker. false removes the marker and shows the pin again.
     */
    public void toggleCenterMarker(boolean visiable) {
        if(visiable) {
            AppLog.debug("TAG", "vs  gone");
            this.mainActivity.addressLayout.setVisibility(View.GONE);
            this.mainActivity.selectedPositionView.setVisibility(View.GONE);
            if(this.centerMarker == null) {
                MarkerOptions mk = null;
                if(currentLocation == null) {
                    mk = (new MarkerOptions()).position(MyApplication.currentLocation).icon(BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.ic_selected_location));
                } else {
                    mk = (new MarkerOptions()).position(currentLocation).icon(BitmapDescriptorFactory.fromResource(AppResources.DrawableRes.ic_selected_location));
                }

                this.centerMarker = (Marker)this.baiduMap.addOverlay(mk);
            }

        } else {
            if(this.centerMarker != null) {
                this.centerMarker.remove();
                this.centerMarker = null;
            }

            AppLog.debug("TAG", "vs  visiable");
            this.mainActivity.selectedPositionView.setVisibility(View.VISIBLE);
            this.mainActivity.addressLayout.setVisibility(View.VISIBLE);
        }

    }

    public void onParkCategorySelected(ParkCategoryBean item) {
    }

    /**
     * Unlike clearCarMarkers, the map is cleared even when it was already empty.
     */
    public void clearParkingMarkers() {
        if(this.markerParkingBeans != null && !this.markerParkingBeans.isEmpty()) {
            Iterator iterator = this.markerParkingBeans.keySet().iterator();

            while (iterator.hasNext()) {
                Marker marker = (Marker) iterator.next();
                marker.remove();
            }
        }

        this.markerParkingBeans.clear();
    }

    /**
     * Uses the anchor point as a mode flag, with 1.0 and 0.7 as the two values this class sets.
     * Showing never leaves the panel hidden, and hiding always ends in HIDDEN. The exact float
     * comparisons match only when the anchor was set from these same literals.
     */
    public void setPanelShown(boolean show) {
        float oldAchorPoint = this.mainActivity.slidingLayout.getAnchorPoint();
        AppLog.info("MainTabManager", "setShowPannel. begin. isShow=" + show + ", posint=" + oldAchorPoint + ", state=" + this.mainActivity.slidingLayout.getPanelState());
        if(show) {
            if(this.mainActivity.slidingLayout.getAnchorPoint() == 1.0F) {
                this.mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else if(this.mainActivity.slidingLayout.getAnchorPoint() == 0.7F) {
                if(this.mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    this.mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else if(this.mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    this.mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    this.mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                }
            } else {
                this.mainActivity.slidingLayout.setAnchorPoint(1.0F);
                this.mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } else if(this.mainActivity.slidingLayout.getAnchorPoint() == 1.0F) {
            // The anchor moves to 0.7 and the panel is collapsed before being hidden, so a later
            // setPanelShown(true) reaches the 0.7 branch.
            this.mainActivity.slidingLayout.setAnchorPoint(0.7F);
            this.mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            this.mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        } else if(this.mainActivity.slidingLayout.getAnchorPoint() == 0.7F) {
            this.mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        } else {
            this.mainActivity.slidingLayout.setAnchorPoint(0.7F);
            this.mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            this.mainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }

        AppLog.info("MainTabManager", "setShowPannel. end. isShow=" + show + ", posint=" + oldAchorPoint + ", state=" + this.mainActivity.slidingLayout.getPanelState());
    }

    /**
     * Keeps scrollAllowed and the rental dialog's slide view in step with the panel state. Leaving
     * the handled states also tears down the route and the centre marker.
     */
    public void addPanelListener() {
        this.mainActivity.slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            public void onPanelSlide(View panel, float slideOffset) {
            }

            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                AppLog.info("MainTabManager", "onPanelStateChanged. previousState=," + previousState + ", newState=" + newState);
                if(newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    if(MapManager.this.scrollView != null) {
                        // 33 is View.FOCUS_UP, so the list scrolls back to its top whenever the
                        // panel settles below EXPANDED or starts dragging.
                        MapManager.this.scrollView.fullScroll(33);
                    }

                    MapManager.this.setRentalDialogVisible(true);
                    MapManager.this.scrollAllowed = true;
                } else if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if(MapManager.this.scrollView != null) {
                        MapManager.this.scrollView.fullScroll(33);
                    }

                    MapManager.this.setRentalDialogVisible(true);
                    MapManager.this.scrollAllowed = true;
                } else if(newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    if(MapManager.this.scrollView != null) {
                        MapManager.this.scrollView.fullScroll(33);
                    }

                    MapManager.this.setRentalDialogVisible(true);
                    MapManager.this.scrollAllowed = true;
                } else if(newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    // When fully expanded, the touch listener decides scrolling from drag
                    // direction, starting from false here.
                    MapManager.this.scrollAllowed = false;
                    MapManager.this.setRentalDialogVisible(false);
                } else {
                    // Reached for states such as HIDDEN. Removing the route and the fixed marker
                    // brings back the on-screen pin for browsing.
                    MapManager.this.setRentalDialogVisible(true);
                    MapManager.this.clearRouteOverlay();
                    MapManager.this.toggleCenterMarker(false);
                }

            }
        });
    }

    /**
     * Must run before any other method that uses baiduMap, since baiduMap is null until here.
     * Rotation and tilt gestures are turned off, and this instance receives marker and map clicks.
     */
    public void initMap(BaiduMap map) {
        this.baiduMap = map;
        this.uiSettings = map.getUiSettings();
        this.uiSettings.setRotateGesturesEnabled(false);
        this.uiSettings.setOverlookingGesturesEnabled(false);
        this.baiduMap.setOnMarkerClickListener(this);
        this.baiduMap.setOnMapClickListener(this);
    }

    public void hideInfoWindow() {
        this.baiduMap.hideInfoWindow();
    }

    public void setRentalDialogVisible(boolean visiable) {
        if(visiable) {
            if(this.rentalDialog != null) {
                this.rentalDialog.setSlideVisible(true);
            }
        } else if(this.rentalDialog != null) {
            this.rentalDialog.setSlideVisible(false);
        }

    }

    /**
     * The zoom level is read before any change and only affects the browse branch. Rental mode
     * hides the browse widgets and shows the panel. Browse mode restores the widgets and hides the
     * panel. The panoramic and car-eye extras come back only on page type 0, and only if they are
     * enabled.
     */
    public void switchMapMode(boolean isRental) {
        float level = this.baiduMap.getMapStatus().zoom;
        this.setMapOverlayVisible(isRental);
        if(isRental) {
            this.mainActivity.mapContentLayout.setVisibility(View.VISIBLE);
            this.mainActivity.addressLayout.setVisibility(View.GONE);
            this.mainActivity.itemLayout.setVisibility(View.GONE);
            this.mainActivity.hourLayout.setVisibility(View.GONE);
            this.mainActivity.bottomLocLayout.setVisibility(View.GONE);
            this.mainActivity.locationButton.setVisibility(View.GONE);
            this.mainActivity.refreshMapLayout.setVisibility(View.GONE);
            this.mainActivity.tabLine.setVisibility(View.GONE);
            this.setExtrasVisible(false);
            this.mainActivity.setTitleVisibility(View.GONE);
            this.setPanelShown(true);

        } else {
            if(level > 6.1F) {
                this.mainActivity.addressLayout.setVisibility(View.VISIBLE);
            }

            this.mainActivity.tabLine.setVisibility(View.VISIBLE);
            this.mainActivity.setTitleVisibility(View.VISIBLE);
            this.mainActivity.addressLayout.setVisibility(View.VISIBLE);
            this.mainActivity.carMarginTopView.setVisibility(View.GONE);
            this.mainActivity.nearbyCarLayout.setVisibility(View.GONE);
            this.mainActivity.closeMapButton.setVisibility(View.GONE);
            this.mainActivity.itemLayout.setVisibility(View.VISIBLE);
            this.mainActivity.hourLayout.setVisibility(View.VISIBLE);
            this.mainActivity.mapContentLayout.setVisibility(View.GONE);
            this.mainActivity.bottomLocLayout.setVisibility(View.VISIBLE);
            this.mainActivity.locationButton.setVisibility(View.VISIBLE);
            this.mainActivity.refreshMapLayout.setVisibility(View.VISIBLE);
            switch(this.pageType) {
                case 0:
                    this.setExtrasVisible(true);
                    break;
                default:
                    this.setExtrasVisible(false);
            }

            this.setPanelShown(false);
        }

    }

    /**
     * Both icons are visible only when extrasEnabled is true and visiable is true. Every other
     * combination hides them.
     */
    public void setExtrasVisible(boolean visiable) {
        if(this.extrasEnabled) {
            if(visiable) {
                this.mainActivity.panoramaIcon.setVisibility(View.VISIBLE);
                this.mainActivity.carEyeIcon.setVisibility(View.VISIBLE);
            } else {
                this.mainActivity.panoramaIcon.setVisibility(View.GONE);
                this.mainActivity.carEyeIcon.setVisibility(View.GONE);
            }
        } else {
            this.mainActivity.panoramaIcon.setVisibility(View.GONE);
            this.mainActivity.carEyeIcon.setVisibility(View.GONE);
        }

    }

    public void setExtrasEnabled(boolean enabled) {
        if(enabled) {
            this.extrasEnabled = true;
        } else {
            this.extrasEnabled = false;
        }

    }

    /**
     * Leaving rental mode shows the order banner only when there is an order (timeOrder).
     */
    private void setMapOverlayVisible(boolean visiable) {
        if(visiable) {
            this.mainActivity.hasOrderLayout.setVisibility(View.GONE);
        } else if(this.mainActivity.timeOrder != null) {
            this.mainActivity.hasOrderLayout.setVisibility(View.VISIBLE);
        } else {
            this.mainActivity.hasOrderLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the list's scroll view, shows the panel, and attaches a touch listener. The listener
     * is active only while the panel is EXPANDED.
     */
    @Override
    public void bindScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        this.setPanelShown(true);
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            public float lastY;

            public boolean onTouch(View v, MotionEvent event) {
                if(MapManager.this.mainActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    switch(event.getAction()) {
                        // 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE. DOWN
                        // records the start Y so MOVE can compare against it.
                        case 0:
                            this.lastY = event.getY();
                            break;
                        case 1:
                            this.lastY = 0.0F;
                            break;
                        case 2:
                            int scrollViewY = v.getScrollY();
                            int height = v.getHeight();
                            int scrollViewMeasuredHeight = MapManager.this.scrollView.getChildAt(0).getMeasuredHeight();
                            // at the top of the list, an upward drag scrolls the content, a downward one moves the panel
                            if(scrollViewY == 0) {
                                float currentY = event.getY();
                                // For example, with lastY 400 and a move to 380, the difference is
                                // -20, which is an upward drag, so scrollAllowed becomes true. A
                                // move to 420 gives +20, which sets it to false.
                                if(currentY - this.lastY < 0.0F) {
                                    MapManager.this.scrollAllowed = true;
                                } else {
                                    MapManager.this.scrollAllowed = false;
                                }
                            }
                    }
                }

                // Outside EXPANDED, the flag last set by the panel listener is returned unchanged.
                return MapManager.this.scrollAllowed;
            }
        });
    }

    /**
     * Sorts in place, ascending by metres from currentLocation, which must be non-null.
     */
    public void sortCarsByDistance(List<GetCanCarListBean.DataBean.ListBean> carList) {
        Collections.sort(carList, new Comparator<GetCanCarListBean.DataBean.ListBean>() {
            public int compare(GetCanCarListBean.DataBean.ListBean car1, GetCanCarListBean.DataBean.ListBean car2) {
                String lat1 = car1.getLatitude();
                String lng1 = car1.getLongitude();
                String lat2 = car2.getLatitude();
                String lng2 = car2.getLongitude();
                double dlat1 = 0.0D;
                double dlong1 = 0.0D;

                try {
                    dlat1 = Double.valueOf(lat1).doubleValue();
                    dlong1 = Double.valueOf(lng1).doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                double dlat2 = 0.0D;
                double dlong2 = 0.0D;

                try {
                    dlat2 = Double.valueOf(lat2).doubleValue();
                    dlong2 = Double.valueOf(lng2).doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                double d1 = MapManager.this.distanceBetween(dlat1, dlong1, MapManager.currentLocation.latitude, MapManager.currentLocation.longitude);
                double d2 = MapManager.this.distanceBetween(dlat2, dlong2, MapManager.currentLocation.latitude, MapManager.currentLocation.longitude);
                return Double.compare(d1, d2);
            }
        });
    }

    public void setSelectedCar(GetCanCarListBean.DataBean.ListBean item) {
        this.selectedCar = item;
    }

    public MainActivity getMainActivity() {
        return this.mainActivity;
    }

    /**
     * Always consumes the click. Any previous selection overlay is removed first. Car markers are
     * checked before parking markers, and a car hit returns early.
     */
    public boolean onMarkerClick(Marker marker) {

        if (null != selectedOverlay) {
            selectedOverlay.remove();
            selectedOverlay = null;
        }

        if (!markerCarBeans.isEmpty()) {
            GetMapCarListBean.DataBean.ListBean car = markerCarBeans.get(marker);
            if (null != car) {
                List<GetCanCarListBean.DataBean.ListBean> list = new ArrayList<>();
                // The labelled break leaves the whole if block at the first id match, so the list
                // holds at most one car.
                Loop:
                if (null != carList && carList.size() > 0) {
                    for (GetCanCarListBean.DataBean.ListBean bean : carList) {
                        if (TextUtils.equals(String.valueOf(car.getId()), bean.getId())) {
                            list.add(bean);
                            break Loop;
                        }
                    }
                }

                // If the car is not in the local carList, its details are fetched from the server
                // with a progress dialog. onDataLoaded then opens the dialog. On that path the
                // label stays empty, so no info window is shown.
                if (list.isEmpty()) {
                    requestCarInfo(String.valueOf(car.getId()), true);
                } else {
                    rentalDialog = new TimeHomeRentalDialogFragment();
                    rentalDialog.setCallback(this);
                    rentalDialog.replaceFragment(mainActivity, rentalDialog, AppResources.IdRes2.fl_content_map);
                    rentalDialog.setCars(list, null, 0);
                    toggleCenterMarker(true);
                    switchMapMode(true);
                }

                String s1 = "";
                View view = LayoutInflater.from(mainActivity).inflate(AppResources.LayoutRes.map_marker_text, null);
                TextView addressTips = (TextView)view.findViewById(AppResources.IdRes2.marker_text_value);
                if(list != null && list.size() > 0) {
                    s1 = list.get(0).getBranchPosition();
                }

                addressTips.setText(s1);
                double latitude = 0.0D;
                double longitude = 0.0D;
                try {
                    double parsedLatitude = Double.valueOf(car.getLatitude()).doubleValue();
                    longitude = Double.valueOf(car.getLongitude()).doubleValue();
                    latitude = parsedLatitude;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LatLng ll = new LatLng(latitude, longitude);
                // The label is placed 150 pixels above the car's position. Unparsable car
                // coordinates put it at latitude 0, longitude 0.
                InfoWindow window = new InfoWindow(view, ll, -150);
                // Only a non-empty branch position is shown.
                if(!"".equals(s1)) {
                    this.baiduMap.showInfoWindow(window);
                }
                return true;
            }
        }

        if(markerParkingBeans != null) {
            selectedParkingBean = markerParkingBeans.get(marker);
            if(selectedParkingBean != null) {
                // Parking selection is broadcast on the event bus before the camera moves. The
                // coordinates are parsed without a catch, so blank or non-numeric values throw
                // from here.
                EventBus.getDefault().post(this.selectedParkingBean);
                LatLng latLng = new LatLng(Double.valueOf(selectedParkingBean.getLatitude()).doubleValue(), Double.valueOf(selectedParkingBean.getLongitude()).doubleValue());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Centres on the parking spot at a fixed zoom of 16.56.
                builder.target(latLng).zoom(16.56F);
                this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        return true;

    }

    /**
     * Shows a searching placeholder until the asynchronous reverse geocode replaces it. If the
     * lookup fails, the placeholder stays.
     */
    public void searchSelectedLocation() {
        this.mainActivity.setAddressText("正在搜索所选位置...");
        this.baiduMap.hideInfoWindow();
        this.reverseGeocodeCenter();
    }

    /**
     * A new GeoCoder is made on each call. The callback writes both the address line and the
     * app-wide current city, and only on NO_ERROR.
     */
    public void reverseGeocodeCenter() {
        float longitude = (float)currentLocation.longitude;
        float latitude = (float)currentLocation.latitude;
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    String address = result.getAddress();
                    MapManager.this.mainActivity.setAddressText(address);
                    MyApplication.currentCity = result.getAddressDetail().city;
                }

            }
        });
        LatLng curLocation = new LatLng((double)latitude, (double)longitude);
        geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(curLocation));
    }

    /**
     * The signature is computed over the path and the cityId and id parameters before the token
     * itself is added, so the token does not sign itself. The panel is disabled on the static
     * instance, which is the most recently created manager. The request id 1000 matches the case
     * handled in onDataLoaded.
     */
    public void requestCarInfo(String id, boolean showDialog) {
        RequestMap params = new RequestMap();
        if(showDialog) {
            this.mainActivity.showProgressDialog(this.mainActivity, true, "正在获取车辆信息...");
        }

        params.put("cityId", UserSession.getCityId());
        params.put("id", id);
        String unsignedString = "/vehicle/canRentCarList2";
        String token = RequestSigner.sign(unsignedString, params);
        params.put("token", token);
        instance.setPanelEnabled(false);
        GetCanCarListModel model = new GetCanCarListModel(this, params, 1000);
    }

    @Override
    public void onDataLoaded(Object o, int id) {
        switch(id) {
            case 1000:
                GetCanCarListBean response = (GetCanCarListBean)o;
                if(TextUtils.equals(response.getCode(), "10000")) {
                    List<GetCanCarListBean.DataBean.ListBean> list = response.getData().getList();
                    if(list != null && !list.isEmpty()) {
                        this.rentalDialog = new TimeHomeRentalDialogFragment();
                        this.rentalDialog.setCallback(this);
                        this.rentalDialog.replaceFragment(this.mainActivity, this.rentalDialog, AppResources.IdRes2.fl_content_map);
                        this.rentalDialog.setCars(list, null, 0);
                        this.toggleCenterMarker(true);
                        this.switchMapMode(true);
                    } else {
                        this.mainActivity.showToast("没有查到该车辆信息");
                    }
                }

                this.mainActivity.dismissDialogs();
        }

    }

    public void onMapClick(LatLng latLng) {
    }

    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // The old route is removed before the result is checked, so a failed search leaves no
        // route on the map.
        this.clearRouteOverlay();
        if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.error == SearchResult.ERRORNO.NO_ERROR) {
            List lines = result.getRouteLines();
            if(lines != null && lines.size() > 0) {
                // Only the first route line is drawn. Its duration and distance are passed to
                // rentalDialog, which must already exist when a route result arrives.
                this.routeLine = (WalkingRouteLine)lines.get(0);
                this.routeOverlay = new RouteOverlay(this.baiduMap);
                this.routeOverlay.setData(this.routeLine);
                this.routeOverlay.addToMap();
                this.switchMapMode(true);
                this.rentalDialog.setDistance(this.routeLine.getDuration(), this.routeLine.getDistance());
            }
        }

    }

    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
    }

    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    /**
     * clearServiceAreas empties overlays first, so the rebuild always runs, and it draws each
     * cached park location again. Type 1 uses only the first point as the circle centre. Types 2
     * and 3 use every point with both coordinates. Other types draw nothing.
     */
    public void showServiceAreas() {
        this.clearServiceAreas();
        if(this.overlays.isEmpty()) {
            Iterator iterator = CityParkCache.getParkLocations().iterator();

            while (iterator.hasNext()) {
                GetCityCarInfoParBean.ParkLocationsEntity parkLocation = (GetCityCarInfoParBean.ParkLocationsEntity)iterator.next();
                List carRangeList = parkLocation.getList();
                int parktype = parkLocation.getParktype();
                double latitude;
                // type 1 is a circle around the first point, types 2 and 3 are polygons
                if(parktype == 1) {
                    // A blank radius falls back to "0", which gives a zero-radius circle. A radius
                    // of "150.7" becomes 150 metres after the int cast.
                    String radius = "0";
                    if(this.isNotEmpty(parkLocation.getRadius())) {
                        radius = parkLocation.getRadius();
                    }

                    double range = Double.valueOf(radius).doubleValue();
                    if(carRangeList != null && carRangeList.size() > 0) {
                        GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity carRange = (GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity)carRangeList.get(0);
                        double longitude = 0.0D;
                        latitude = 0.0D;

                        // Unparsable centre coordinates fall back to latitude 0, longitude 0, so
                        // the circle is still drawn.
                        try {
                            latitude = Double.valueOf(carRange.getLatitude()).doubleValue();
                            longitude = Double.valueOf(carRange.getLongitude()).doubleValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            longitude = 0.0D;
                            latitude = 0.0D;
                        }

                        LatLng circleCenter = new LatLng(latitude, longitude);
                        CircleOptions circleOptions = (new CircleOptions())
                                .fillColor(this.mainActivity.getResources().getColor(AppResources.Color2.map_park_air))
                                .center(circleCenter)
                                .stroke(new Stroke(2, this.mainActivity.getResources().getColor(AppResources.Color2.main_color)))
                                .radius((int)range);
                        this.overlays.add(this.baiduMap.addOverlay(circleOptions));
                    }
                } else if((parktype == 2 || parktype == 3) && carRangeList != null && carRangeList.size() > 0) {
                    List boundPoints = new ArrayList();

                    for (int i = 0; i < carRangeList.size(); ++i) {
                        GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity carRange = (GetCityCarInfoParBean.ParkLocationsEntity.CarRangelistEntity) carRangeList.get(i);
                        String la = carRange.getLatitude();
                        String ln = carRange.getLongitude();
                        // Points with a blank coordinate are skipped. Non-numeric text is parsed
                        // without a catch and throws out of this method.
                        if (this.isNotEmpty(la) && this.isNotEmpty(ln)) {
                            latitude = Double.parseDouble(la);
                            double longitude = Double.parseDouble(ln);
                            LatLng latLng = new LatLng(latitude, longitude);
                            boundPoints.add(latLng);
                        }
                    }

                    PolygonOptions polygonOptions = (new PolygonOptions()).points(boundPoints).stroke(new Stroke(2, this.mainActivity.getResources().getColor(AppResources.Color2.main_color))).fillColor(this.mainActivity.getResources().getColor(AppResources.Color2.map_park_air));
                    this.overlays.add(this.baiduMap.addOverlay(polygonOptions));
                }
            }
        }

    }

    /**
     * Removes each service-area overlay from the map, then empties the list so showServiceAreas
     * can rebuild it.
     */
    public void clearServiceAreas() {
        if(!this.overlays.isEmpty()) {
            Iterator iterator = this.overlays.iterator();

            while (iterator.hasNext()) {
                Overlay overlay = (Overlay) iterator.next();
                overlay.remove();
            }

            this.overlays.clear();
        }

    }
}
