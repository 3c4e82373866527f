/*
 * Shows a city picker dialog built from the CityBean.DataEntity passed under the "city_data"
 * argument, and reports the chosen city. onCreateView prepares cityList, moves the user's current
 * city to the middle and gives the list to CityPickerView. The picker's select listener records
 * the latest pick. commitSelection sends that pick, or the picker's current row if nothing was
 * picked, to the CityCallback when one is set and to EventBus otherwise, then dismisses the
 * dialog.
 */
package com.dalribex.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.bean.CityBean;
import com.dalribex.template.callback.CityCallback;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.widget.CityPickerView;
import com.zalleria.library.dialog.BaseFragmentDialog;

import commonlibrary.callback.DataCallback;
import commonlibrary.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityDialogFragment extends BaseFragmentDialog implements DataCallback {
    View halfView;
    TextView commitView;
    View lineView;
    CityPickerView pickerView;
    private CityBean.DataEntity cityData;
    private List<CityBean.DataEntity.ListEntity> cityList;
    private boolean hasSelection;
    private CityBean.DataEntity.ListEntity selectedCity;
    private CityBean.DataEntity.ListEntity initialCity;
    private int initialIndex = -1;

    private CityCallback callback;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.dialog_fragment_city, null);
        bindViews(view);
        Bundle args =getArguments();
        // Requires arguments holding a CityBean.DataEntity under "city_data".
        cityData = (CityBean.DataEntity) args.getSerializable("city_data");
        cityList=cityData.getList();
        if (cityList == null) {
            cityList = new ArrayList<>();
        }
        // An empty list gets a single placeholder entry with id "-1", so the picker has a row and
        // commitSelection's lookup by currentPosition finds an entry.
        if (cityList.size() == 0) {
            CityBean.DataEntity.ListEntity listEntity = new CityBean.DataEntity.ListEntity();
            listEntity.setShowname("无");
            listEntity.setId("-1");
            cityList.add(listEntity);
        }
        String cityId = UserSession.getCityId();
        if (isNotEmpty(cityId)){
            for (int i = 0; i <cityList.size() ; i++) {
                CityBean.DataEntity.ListEntity dataEntity = cityList.get(i);
                String id = dataEntity.getId();
                if (isNotEmpty(id)){
                    if (id.equals(cityId)){
                        initialCity = dataEntity;
                        initialIndex = i;
                        break;
                    }
                }
            }
          // Example: with 5 cities center is 2; if the current city sits at index 4 it trades
          // places with index 2, and the city that was at 2 moves to 4. The list order itself
          // changes before the picker receives it.
          int center = cityList.size()/2;
            // move the current city to the middle of the picker
            if (initialIndex!=-1){
                Collections.swap(cityList,initialIndex,center);
            }
        }
        pickerView.setOnSelectListener(new CityPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text, CityBean.DataEntity.ListEntity cityBean) {
                // Once set, hasSelection stays true for this dialog, so commitSelection prefers
                // selectedCity over the picker's current row.
                hasSelection = true;
                selectedCity = cityBean;
            }
        });
        pickerView.setData(cityList);

        return view;
    }

    public void commitSelection(View view){
        if (callback != null){
            if (hasSelection){
                if (selectedCity!=null){
                    callback.onCitySelected(selectedCity);
                }
            }else {
                // Without a select event, the row under the picker's cursor is read straight from
                // cityList, whose order matches what setData received.
                int currentPosition = pickerView.currentPosition;
                CityBean.DataEntity.ListEntity selectEntity = cityList.get(currentPosition);
                if (selectEntity!=null){
                    callback.onCitySelected(selectEntity);
                }
            }

        }else {
            if (hasSelection){
                if (selectedCity!=null){
                    EventBus.getDefault().post(selectedCity);
                }
            }else {
                int currentPosition = pickerView.currentPosition;
                CityBean.DataEntity.ListEntity selectEntity = cityList.get(currentPosition);
                if (selectEntity!=null){
                    EventBus.getDefault().post(selectEntity);
                }
            }

        }
        dismiss();
    }
    public void closeDialog(){
        dismiss();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDataLoaded(Object data, int layoutId) {
    }

    public void bindViews(View v){
        halfView = v.findViewById(AppResources.id.view_half);
        commitView = (TextView)v.findViewById(AppResources.id.tv_park_comit);
        lineView = v.findViewById(AppResources.id.lineview);
        pickerView = (CityPickerView)v.findViewById(AppResources.id.pick_view);
        // Tapping the half view closes the dialog without reporting a city; only the commit button
        // reports one.
        halfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            commitSelection(v);
            }
        });
    }

}
