package com.dalribex.template.callback;

import com.dalribex.template.bean.CityBean;

/**
 * Receives the city picked in the city picker.
 */
public interface CityCallback {

    void onCitySelected(CityBean.DataEntity.ListEntity city);
}
