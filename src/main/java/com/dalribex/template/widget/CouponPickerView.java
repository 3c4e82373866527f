package com.dalribex.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dalribex.template.bean.CouponListBean;

import java.util.List;

/**
 * A wheel of an order's coupons, each shown by its couponMoney text; turning the wheel reports
 * the coupon now in the middle. currentPosition is the index of that coupon.
 */
public class CouponPickerView extends NumberPicker {

    public interface OnSelectListener {
        void onSelect(String text, CouponListBean.DataEntity.ListEntity couponBean);
    }

    public int currentPosition;
    private List<CouponListBean.DataEntity.ListEntity> coupons;
    private OnSelectListener selectListener;

    public CouponPickerView(Context context) {
        this(context, null);
    }

    public CouponPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentPosition = newVal;
                if (selectListener != null) {
                    CouponListBean.DataEntity.ListEntity coupon = coupons.get(newVal);
                    selectListener.onSelect(coupon.getCouponMoney(), coupon);
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /** Shows the coupons with the first one in the middle. */
    public void setData(List<CouponListBean.DataEntity.ListEntity> coupons) {
        this.coupons = coupons;
        String[] texts = new String[coupons.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = coupons.get(i).getCouponMoney();
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(0);
        setWrapSelectorWheel(false);
        currentPosition = 0;
    }
}
