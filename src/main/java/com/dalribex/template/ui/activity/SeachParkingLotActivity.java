/*
 * Loads the car's return positions once, then filters them locally as the keyword changes.
 * onCreate sends the request and wires the keyword watcher and the list clicks. onDataLoaded
 * stores the reply in returnPoints, and showMatches rebuilds matches and a new adapter from it on
 * each text change. A clicked row is looked up in matches, which is set together with the adapter,
 * and posted on the EventBus before the screen closes.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.adapter.ReturnCarAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.model.GetNavReturnPosModel;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Search for a return point by name or address among the order car's return points; the chosen
 * one is posted on the EventBus for the return screen to show, and the search closes.
 */
public class SeachParkingLotActivity extends BaseActivity implements DataCallback {

    private EditText keywordEdit;
    private ListView resultList;
    /**
     * All return positions from the last successful reply; the list is empty until one arrives, so
     * typing before then lists nothing.
     */
    private List<ReturnCarBean.DataBean> returnPoints = new ArrayList<>();
    /**
     * The rows shown now, in returnPoints order; it is replaced together with the adapter, so a
     * row position indexes it directly.
     */
    private List<ReturnCarBean.DataBean> matches = new ArrayList<>();

    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, SeachParkingLotActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach_parking_lot);
        setContentLayoutId(View.GONE);
        ((TextView) findViewById(R.id.tv_title_top)).setText("搜索还车网点");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        keywordEdit = (EditText) findViewById(R.id.et_search_parking);
        resultList = (ListView) findViewById(R.id.lv_search_parking);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatches();
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(matches.get(position));
                finish();
            }
        });
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("vehicleId", UserSession.getVehicleId());
        // The position and search type are sent only when a location is known; without one, the
        // request carries just the vehicle ID and the token.
        if (MyApplication.currentLocation != null) {
            params.put("mlng", "" + MyApplication.currentLocation.longitude);
            params.put("mlat", "" + MyApplication.currentLocation.latitude);
            params.put("searchType", "1");
        }
        params.put("token", RequestSigner.sign("/carRental/navReturnPositionNew", params));
        // The layout ID serves as the request code; onDataLoaded does not read it.
        new GetNavReturnPosModel(this, params, R.layout.activity_seach_parking_lot);
    }

    @Override
    public void onDataLoaded(Object data, int requestType) {
        ReturnCarBean bean = (ReturnCarBean) data;
        if (!"10000".equals(bean.getCode())) {
            showToast(bean.getMessage());
            return;
        }
        // A success with no list keeps the earlier points, and the filter still runs so the list
        // reflects the current keyword.
        if (bean.getData() != null) {
            returnPoints = bean.getData();
        }
        showMatches();
    }

    /** The return points whose name or address holds the typed text, nearest first. */
    private void showMatches() {
        String keyword = keywordEdit.getText().toString().trim();
        // An empty keyword matches every point with a non-null name or address, since any string
        // contains the empty one; matching is case-sensitive and a null field never matches.
        matches = new ArrayList<>();
        for (ReturnCarBean.DataBean point : returnPoints) {
            // The name is checked first, so a point is added once even when both fields match.
            if (contains(point.getName(), keyword) || contains(point.getAddress(), keyword)) {
                matches.add(point);
            }
        }
        resultList.setAdapter(new ReturnCarAdapter(this, matches, R.layout.item_return_car_list));
    }

    private boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }
}
