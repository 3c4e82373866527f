/*
 * Requests the return positions for the vehicle in the user session and lists them; tapping a row
 * posts that row's bean on the default EventBus. The order id and car coordinates come in as
 * arguments, and the coordinates are sent only when both are present. The layout id doubles as the
 * request flag, which onDataLoaded matches before it reads the reply.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.adapter.ReturnCarAdapter;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.GetNavReturnPosModel;
import com.dalribex.template.utils.RequestSigner;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.fragment.BaseFragment;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestMap;

import java.util.List;

public class ReturnCarListFragment extends BaseFragment implements DataCallback {
	private ListView carListView;
	private ReturnCarAdapter adapter;
	private String orderId;
	private String carLat;
	private String carLon;
	private LatLng carLocation;
	private LatLng currentLocation;
	public static ReturnCarListFragment newInstance(String orderId, String carLat, String carLon) {

		ReturnCarListFragment recordInfoFragment = new ReturnCarListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("orderId",orderId);
		bundle.putString("carLat",carLat);
		bundle.putString("carLon",carLon);
		recordInfoFragment.setArguments(bundle);
		return recordInfoFragment;

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("bbb", "onResume:ReturnCarList -------------");
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("bbb", "onCreate:ReturnCarList -------------");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.LayoutRes.fragment_returncar_list, container, false);
		Bundle bundle = getArguments();
		orderId = bundle.getString("orderId");
		carLat = bundle.getString("carLat");
		carLon = bundle.getString("carLon");
		// Both strings must be non-empty for carLocation to be set. If either is missing it stays
		// null, and the request goes out without coordinates. Non-numeric text makes parseDouble
		// throw.
		if (!TextUtils.isEmpty(carLat) && !TextUtils.isEmpty(carLon)){
			carLocation = new LatLng(Double.parseDouble(carLat), Double.parseDouble(carLon));
		}
		bindViews(view);
		currentLocation = MyApplication.currentLocation;
		requestReturnPositions(true);
		return view;
	}

	private void requestReturnPositions(boolean isStart) {
		RequestMap requestMap = new RequestMap();
		// The progress dialog is shown only for the starting request; onCreateView always passes
		// true.
		if (isStart){
			requestMap.setShowNetDialog(getActivity());
		}
		requestMap.put("vehicleId", UserSession.getVehicleId());
		AppLog.debug("NAV","VEHICLE_ID==========1"+ UserSession.getVehicleId());
		if (carLocation != null){
			requestMap.put("mlng", ""+carLocation.longitude);
			AppLog.debug("NAV","mLat=========="+carLocation.longitude);
			requestMap.put("mlat", ""+carLocation.latitude);
			AppLog.debug("NAV","mLat=========="+carLocation.latitude);
		}
		// The token is put last so that sign receives vehicleId and any coordinates already in the
		// map.
		requestMap.put("token", RequestSigner.sign("/carRental/navReturnPositionNew", requestMap));
		new GetNavReturnPosModel(this, requestMap, AppResources.LayoutRes.fragment_returncar_list);

	}

	public void bindViews(View view) {
		carListView = (ListView) view.findViewById(AppResources.IdRes2.listview_returncar_list);
	}


	@Override
	public void onDataLoaded(Object t, int flag) {
		if (flag == AppResources.LayoutRes.fragment_returncar_list){
			ReturnCarBean carBean = (ReturnCarBean) t;
			// The dialog is dismissed before the code check, so it closes even when the reply
			// reports a failure.
			dismissProgressDialog();
			final List<ReturnCarBean.DataBean> list;
			if ("10000".equals(carBean.getCode())) {
				list = carBean.getData();
				// A new adapter and click listener are set on each successful reply. The listener
				// reads from the same list the adapter shows, so a row's position maps straight to
				// its bean.
				adapter = new ReturnCarAdapter(getActivity(), list, AppResources.LayoutRes.item_return_car_list);
				carListView.setAdapter(adapter);
				carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ReturnCarBean.DataBean bean = list.get(position);
						EventBus.getDefault().post(bean);

					}
				});
			}

		}

	}
}
