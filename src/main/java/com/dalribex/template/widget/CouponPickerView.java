package com.dalribex.template.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalribex.template.bean.CouponListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of an order's coupons, each shown by its couponMoney text; it starts on the first
 * coupon, and reports the coupon picked by a drag. currentPosition is the index of the coupon in
 * the middle.
 */
public class CouponPickerView extends TextWheelView {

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
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /**
     * The list is kept as given; changing it later changes what onPicked reports without redrawing
     * the wheel.
     */
    public void setData(List<CouponListBean.DataEntity.ListEntity> coupons) {
        this.coupons = coupons;
        List<String> texts = new ArrayList<>();
        for (CouponListBean.DataEntity.ListEntity coupon : coupons) {
            texts.add(coupon.getCouponMoney());
        }
        currentPosition = 0;
        setTexts(texts, 0);
    }

    @Override
    void onPicked(int index) {
        // Updated before the listener runs, so the listener already sees the new position.
        currentPosition = index;
        if (selectListener != null) {
            // index matches coupons because the texts were added one per coupon in list order.
            CouponListBean.DataEntity.ListEntity coupon = coupons.get(index);
            selectListener.onSelect(coupon.getCouponMoney(), coupon);
        }
    }
}
