/*
 * Binds each coupon history entry into a list row. convert runs once per item with that row's
 * ViewHolder and fills four text views from the item's getters. Type 1 entries show their discount
 * digits as a 折 figure, and every other type shows the money with a ¥ sign. Rows whose isExpires
 * is "1" read 已过期, and all others read 已使用.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.utils.CommonUtils;
import com.zalleria.library.adapter.CommonAdapter;
import com.zalleria.library.holder.ViewHolder;

import java.util.List;

/**
 * Rows of the coupon history: name, value, end date and whether the coupon expired or was used.
 */
public class CouponAdapter extends CommonAdapter<CouponListBean.DataEntity.ListEntity> {

    /**
     * res is the row layout, and it must declare the four tv_coupon_item ids that convert reads.
     */
    public CouponAdapter(Context context, List<CouponListBean.DataEntity.ListEntity> data, int res) {
        super(context, data, res);
    }

    @Override
    public void convert(ViewHolder holder, CouponListBean.DataEntity.ListEntity item) {
        ((TextView) holder.getView(R.id.tv_coupon_item_type)).setText(item.getCouponName());
        // type 0 is money off, 1 a discount where "85" means 8.5 折.
        String value;
        if (item.getType() == 1) {
            String discount = item.getDiscount();
            // Traces: "80" ends in 0 and gives "8折", and "9" has length 1 and gives "9折".
            value = discount.length() == 2 && !discount.endsWith("0")
                    ? discount.charAt(0) + "." + discount.charAt(1) + "折" : discount.charAt(0) + "折";
        } else {
            value = "¥" + item.getCouponMoney();
        }
        ((TextView) holder.getView(R.id.tv_coupon_item_money)).setText(value);
        ((TextView) holder.getView(R.id.tv_coupon_item_enddate))
                .setText("有效期至" + CommonUtils.formatShortDate(item.getEndDate()));
        ((TextView) holder.getView(R.id.tv_coupon_item_status))
                .setText("1".equals(item.getIsExpires()) ? "已过期" : "已使用");
    }
}
