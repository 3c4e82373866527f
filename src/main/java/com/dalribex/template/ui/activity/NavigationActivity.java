/*
 * Draws a walking route to a car in two asynchronous steps. onCreate requests the return positions
 * for the vehicle ID in the intent. onDataLoaded marks the first entry and centres the map on it,
 * then starts a walking search from the last known location. The reply arrives in
 * onGetWalkingRouteResult, which draws the first route line and writes its length and time. The
 * search and the map view are torn down together in onDestroy.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.model.GetNavReturnPosModel;
import com.dalribex.template.overlay.RouteOverlay;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.callback.DataCallback;
import commonlibrary.volley.RequestMap;

/**
 * The way on foot from the customer's position to the order's car: the car's position comes with
 * its return points (as the return map reads it), the walking route is drawn on the map with its
 * length and time.
 */
public class NavigationActivity extends BaseActivity implements DataCallback, OnGetRoutePlanResultListener {

    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView routeText;
    /**
     * Created in onCreate and destroyed in onDestroy; its results arrive through this activity as
     * the listener.
     */
    private RoutePlanSearch routeSearch;
    /**
     * The route currently drawn, kept so a later result can remove it before drawing its own.
     */
    private RouteOverlay routeOverlay;

    /**
     * Puts the vehicle ID in the intent, where onCreate reads it for the request.
     */
    public static void launch(Context context, String vehicleId) {
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtra("vehicleId", vehicleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        setContentLayoutId(View.GONE);
        ((TextView) findViewById(R.id.tv_title_top)).setText("步行导航");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.map_navigation);
        baiduMap = mapView.getMap();
        routeText = (TextView) findViewById(R.id.tv_navigation_route);
        routeSearch = RoutePlanSearch.newInstance();
        // The listener is set before any search can start, since a search starts only after the
        // position reply.
        routeSearch.setOnGetRoutePlanResultListener(this);
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("vehicleId", getIntent().getStringExtra("vehicleId"));
        params.put("token", RequestSigner.sign("/carRental/navReturnPositionNew", params));
        // The layout ID serves as the request code; onDataLoaded does not look at it.
        new GetNavReturnPosModel(this, params, R.layout.activity_navigation);
    }

    @Override
    public void onDataLoaded(Object data, int requestType) {
        ReturnCarBean bean = (ReturnCarBean) data;
        // A code other than "10000", a missing list or an empty list ends here with the server's
        // message, and the map is left untouched.
        if (!"10000".equals(bean.getCode()) || bean.getData() == null || bean.getData().isEmpty()) {
            showToast(bean.getMessage());
            return;
        }
        // Only the first entry is used as the car's position; its coordinates are parsed from
        // text.
        ReturnCarBean.DataBean first = bean.getData().get(0);
        LatLng car = new LatLng(Double.parseDouble(first.getBdlat()), Double.parseDouble(first.getBdlng()));
        baiduMap.addOverlay(new MarkerOptions().position(car)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car_location)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(car).zoom(16f).build()));
        // The customer's position is the application-wide last location; if there is none, the car
        // stays marked but no route is searched.
        LatLng me = MyApplication.currentLocation;
        if (me == null) {
            routeText.setText("无法获取您的位置");
            return;
        }
        routeSearch.walkingSearch(new WalkingRoutePlanOption()
                .from(PlanNode.withLocation(me)).to(PlanNode.withLocation(car)));
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // A null result, a search error or no route lines shows the not-found text and leaves any
        // earlier route on the map.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines().isEmpty()) {
            routeText.setText("未找到步行路线");
            return;
        }
        WalkingRouteLine line = result.getRouteLines().get(0);
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        routeOverlay = new RouteOverlay(baiduMap);
        routeOverlay.setData(line);
        routeOverlay.addToMap();
        routeOverlay.zoomToSpan();
        // The duration is divided by 60 and rounded up, so 61 gives 2, 60 gives 1 and 0 gives 0.
        routeText.setText("步行" + line.getDistance() + "米，约" + (line.getDuration() + 59) / 60 + "分钟");
    }

    /**
     * Only walking searches are started, so the other route callbacks have nothing to do.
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

    @Override
    protected void onDestroy() {
        // The search and the map view created in onCreate are both released here, before the base
        // class tears down.
        routeSearch.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
