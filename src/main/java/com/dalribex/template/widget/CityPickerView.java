package com.dalribex.template.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalribex.template.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of city names; it starts on the middle city, and reports the city picked by a drag.
 */
public class CityPickerView extends TextWheelView {

    public interface OnSelectListener {
        void onSelect(String text, CityBean.DataEntity.ListEntity cityBean);
    }

    /** Index of the city now in the middle of the wheel. */
    public int currentPosition;
    private List<CityBean.DataEntity.ListEntity> cities;
    private OnSelectListener selectListener;

    public CityPickerView(Context context) {
        this(context, null);
    }

    public CityPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setData(List<CityBean.DataEntity.ListEntity> cities) {
        this.cities = cities;
        List<String> names = new ArrayList<>();
        for (CityBean.DataEntity.ListEntity city : cities) {
            names.add(city.getShowname());
        }
        // The wheel starts on the middle city: 5 cities give index 2, 4 cities give index 2, and
        // an empty list gives 0.
        currentPosition = cities.size() / 2;
        setTexts(names, currentPosition);
    }

    @Override
    void onPicked(int index) {
        // Kept in step with the wheel even when no listener is set.
        currentPosition = index;
        if (selectListener != null) {
            // index matches cities because the names were added one per city in list order.
            CityBean.DataEntity.ListEntity city = cities.get(index);
            selectListener.onSelect(city.getShowname(), city);
        }
    }
}
