/*
 * Binds one coupon row for the user's coupon list. Each item gets either a cash-coupon layout or a
 * discount-coupon layout, chosen by its type, and expired items have both layouts hidden.
 * convertAt first collects every view, then applies the usable or unusable colors, then fills the
 * layout for the type. Rows whose isUse is "0" are grayed out and dropped from the checked set.
 * checkedPositions is the selection state shared between binding and the public add, remove and
 * clear methods, and binding shows the check image only for positions in that list.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.utils.CommonUtils;
import com.zalleria.library.adapter.CommonAdapter;
import com.zalleria.library.holder.CommonViewHolder;
import com.zalleria.library.util.AppLog;
import com.zalleria.library.view.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名 CouponListAdapter
 * @包名 com.dalribex.template.adapter
 * @功能描述 我的优惠券列表适配器
 */
public class CouponListAdapter extends CommonAdapter<CouponListBean.DataEntity.ListEntity> {

    private Context context;
    /**
     * 存放已选中项集合
     */
    private List<Integer> checkedPositions;

    public CouponListAdapter(Context context, List<CouponListBean.DataEntity.ListEntity> data, int res) {
        super(context, data, res);
        this.context = context;
        // Starts empty; positions are stored as boxed Integer values and may repeat, since
        // addChecked does not test for an existing entry.
        checkedPositions = new ArrayList<>();
    }

    /**
     * @param holder
     * @param item
     * @param position
     * @方法说明 给布局填充数据
     */
    @Override
    public void convertAt(CommonViewHolder holder, CouponListBean.DataEntity.ListEntity item, int position) {

        LinearLayout ll_couponse = (LinearLayout) holder.getView(R.id.ll_couponse);

        View expand1 = holder.getView(R.id.expandable1);
        View expand2 = holder.getView(R.id.expandable2);

        // Both included blocks use the same expand_text_view and expandable_text ids, so each
        // lookup starts from its own block view to reach the right instance.
        ExpandableTextView expand_view1 = (ExpandableTextView) expand1.findViewById(R.id.expand_text_view);
        ExpandableTextView expand_view2 = (ExpandableTextView) expand2.findViewById(R.id.expand_text_view);

        TextView expandable_text1 = (TextView) expand_view1.findViewById(R.id.expandable_text);
        TextView expandable_text2 = (TextView) expand_view2.findViewById(R.id.expandable_text);

        final TextView tv_coupon_item_money = (TextView) holder.getView(R.id.tv_coupon_item_money);

        final TextView tv_coupon_item_enddate = (TextView) holder.getView(R.id.tv_coupon_item_enddate);
        final TextView tv_coupon_item_name = (TextView) holder.getView(R.id.tv_coupon_item_type);
        ImageView iv_coupon_item_pic = (ImageView) holder.getView(R.id.iv_coupon_item_pic);
        final TextView tv_mon_fuhao = (TextView) holder.getView(R.id.tv_mon_fuhao);

        final TextView tv_discount = (TextView) holder.getView(R.id.tv_discount);

        final TextView tv_coupon_item_dismoney = (TextView) holder.getView(R.id.tv_coupon_item_dismoney);

        LinearLayout ll_discount = (LinearLayout) holder.getView(R.id.ll_discount);
        final TextView tv_coupon_item_disenddate = (TextView) holder.getView(R.id.tv_coupon_item_disenddate);
        final TextView tv_coupon_item_distype = (TextView) holder.getView(R.id.tv_coupon_item_distype);
        final ImageView iv_discount_item_pic = (ImageView) holder.getView(R.id.iv_discount_item_pic);

        String endDate = item.getEndDate();
        // Long.valueOf throws NumberFormatException for a null or non-numeric endDate, so the end
        // date must arrive as a digit string or the bind stops before any view is touched.
        final long endTime = Long.valueOf(endDate).longValue();// 有效期至时间戳
        final String discount = item.getDiscount();//折扣的折扣率
        final int type = item.getType(); //券类型
        String isExpires = item.getIsExpires();
        String isUse = item.getIsUse();

        String date = CommonUtils.formatShortDate(endDate);
        String remark = item.getRemark();
        String couponName = item.getCouponName();
        String ruleName = item.getRuleName();

        // 判断是否已过期
        if (TextUtils.isEmpty(isExpires) || !isExpires.equals("0")) {
            // Only an isExpires of exactly "0" counts as still valid; null, empty or any other
            // value hides both layouts and returns, so no colors or text are applied to this row.
            ll_couponse.setVisibility(View.GONE);
            ll_discount.setVisibility(View.GONE);
            return;
        }

        // 判断是否可以使用
        if (TextUtils.equals("0", isUse)) {
            // An unusable coupon can't stay selected: its position leaves the checked set here,
            // before the check image is evaluated further down, so the image stays hidden.
            removeChecked(position);
            tv_coupon_item_name.setTextColor(context.getResources().getColor(R.color.text_coupon_notuse));
            tv_coupon_item_money.setTextColor(context.getResources().getColor(R.color.text_coupon_notuse));
            tv_coupon_item_dismoney.setTextColor(context.getResources().getColor(R.color.text_coupon_notuse));
            tv_coupon_item_disenddate.setTextColor(context.getResources().getColor(R.color.text_coupon_notuse));
            tv_coupon_item_distype.setTextColor(context.getResources().getColor(R.color.text_coupon_notuse));
            tv_coupon_item_enddate.setTextColor(context.getResources().getColor(R.color.text_coupon_notuse));
            expandable_text1.setTextColor(context.getResources().getColor(R.color.text_coupon_notuse));
            expandable_text2.setTextColor(context.getResources().getColor(R.color.text_coupon_notuse));
            tv_mon_fuhao.setTextColor(context.getResources().getColor(R.color.text_coupon_notuse));
            tv_discount.setTextColor(context.getResources().getColor(R.color.text_coupon_notuse));
        } else {
            // Any isUse other than "0", including null, takes the normal colors; every view is
            // recolored on both paths so a reused row never keeps another item's colors.
            tv_coupon_item_name.setTextColor(context.getResources().getColor(R.color.shopping_conpan));
            tv_coupon_item_money.setTextColor(context.getResources().getColor(R.color.main_color));
            tv_coupon_item_dismoney.setTextColor(context.getResources().getColor(R.color.main_color));
            tv_coupon_item_disenddate.setTextColor(context.getResources().getColor(R.color.shopping_conpan));
            tv_coupon_item_distype.setTextColor(context.getResources().getColor(R.color.shopping_conpan));
            tv_coupon_item_enddate.setTextColor(context.getResources().getColor(R.color.shopping_conpan));
            expandable_text1.setTextColor(context.getResources().getColor(R.color.text_gray_color));
            expandable_text2.setTextColor(context.getResources().getColor(R.color.text_gray_color));
            tv_mon_fuhao.setTextColor(context.getResources().getColor(R.color.main_color));
            tv_discount.setTextColor(context.getResources().getColor(R.color.main_color));
        }

        //类型：0-优惠券，1-打折券
        if (type == 0) { // 优惠券部分

            // Type 0 is the cash coupon; for types other than 0 and 1 neither branch runs and both
            // layouts keep whatever visibility they had.
            ll_couponse.setVisibility(View.VISIBLE);
            ll_discount.setVisibility(View.GONE);
            tv_coupon_item_enddate.setText("有效期至" + date);

            // An empty couponName leaves the name view's text unchanged; otherwise an unusable
            // coupon gets the 不可用 suffix.
            if (!TextUtils.isEmpty(couponName)) {
                //0 表示不可用
                if (TextUtils.equals("0", isUse)) {
                    tv_coupon_item_name.setText(couponName + "（不可用）");
                } else {
                    tv_coupon_item_name.setText(couponName);
                }
            }
            // 使用规则
            if (!TextUtils.isEmpty(remark)) {
                // With ruleName "A" and remark "B" the text is "A\nB"; a ruleName on its own is
                // never shown, since an empty remark clears the text.
                if (!TextUtils.isEmpty(ruleName)) {
                    String expStr = ruleName + "\n" + remark;
                    expand_view1.setText(expStr);
                } else {
                    expand_view1.setText(remark);
                }
            } else {
                expand_view1.setText("");
            }

            String couponMoney = item.getCouponMoney();

            if (!TextUtils.isEmpty(couponMoney)) {
                // Trims zero decimals: "20.00" → "20" (cut at the first dot), "12.50" → "12.5"
                // (one trailing zero dropped), "12.55" shown as is.
                if (couponMoney.contains(".00")) {
                    tv_coupon_item_money.setText("" + couponMoney.substring(0, couponMoney.indexOf(".")));
                } else if (couponMoney.contains(".") && couponMoney.endsWith("0")) {
                    tv_coupon_item_money.setText("" + couponMoney.substring(0, couponMoney.length() - 1));
                } else {
                    tv_coupon_item_money.setText("" + couponMoney);
                }
            } else {
                tv_coupon_item_money.setText("");
            }

            // Reset to INVISIBLE first so a reused row shows the check image only when this
            // position is in checkedPositions; INVISIBLE keeps the image's space in the layout.
            iv_coupon_item_pic.setVisibility(View.INVISIBLE);
            if (checkedPositions.contains(position)) {
                iv_coupon_item_pic.setVisibility(View.VISIBLE);
            }


        }// 打折券部分，type＝1
        else if (1 == type) { // 打折券部分

            // Type 1 is the discount coupon and mirrors the type 0 branch, using the second
            // expandable block and the discount views.
            ll_couponse.setVisibility(View.GONE);
            ll_discount.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(couponName)) {
                //0 表示不可用
                if (TextUtils.equals("0", isUse)) {
                    tv_coupon_item_distype.setText(couponName + "(不可用)");
                } else {
                    tv_coupon_item_distype.setText(couponName);
                }
            }

            tv_coupon_item_disenddate.setText("有效期至" + date);

            if (!TextUtils.isEmpty(remark)) {
                if (!TextUtils.isEmpty(ruleName)) {
                    String expStr = ruleName + "\n" + remark;
                    expand_view2.setText(expStr);
                } else {
                    expand_view2.setText(remark);
                }
            } else {
                expand_view2.setText("");
            }
            if (!TextUtils.isEmpty(discount)) {

                AppLog.debug("TAG", "discount================" + discount);
                // 以0结尾时只显示首位；一位数时前面加“0.”；两位数时在两位之间加小数点；三位数时显示10
                if (discount.endsWith("0")) {
                    String substring = discount.charAt(0) + "";
                    tv_coupon_item_dismoney.setText(substring + "");
                } else if (discount.length() == 1) {
                    tv_coupon_item_dismoney.setText("0." + discount);
                } else if (discount.length() == 2) {
                    String substring = discount.charAt(0) + "." + discount.charAt(1);
                    tv_coupon_item_dismoney.setText(substring + "");
                } else if (discount.length() == 3) {
                    tv_coupon_item_dismoney.setText("10");
                }


            } else {
                tv_coupon_item_dismoney.setText("");
            }

            // Same reset-then-show rule as the cash coupon's check image.
            iv_discount_item_pic.setVisibility(View.INVISIBLE);
            if (checkedPositions.contains(position)) {
                iv_discount_item_pic.setVisibility(View.VISIBLE);
            }


        }

    }


    /**
     * Left empty: this adapter does all its binding in convertAt, which also receives the position
     * needed for the checked set.
     */
    @Override
    public void convert(CommonViewHolder holder, CouponListBean.DataEntity.ListEntity item) {

    }

    /**
     * 增加已选中项
     *
     * @param position
     */
    public void addChecked(int position) {
        // Appends without checking for duplicates, so adding a position twice stores it twice.
        checkedPositions.add(position);
    }

    /**
     * 删除已选中项
     *
     * @param position
     */
    public void removeChecked(Integer position) {
        // The parameter is an Integer so remove(Object) is chosen and the value is removed, not
        // the element at that index. For example, with [5, 2], removeChecked(2) leaves [5], while
        // remove(int 2) would be out of range. Only the first matching entry goes, so a position
        // added twice stays checked.
        if (checkedPositions.contains(position)) {
            checkedPositions.remove(position);
        }
    }

    /**
     * 清除所有已选中项
     */
    public void clearChecked() {
        // Drops every selection; rows already on screen change only when they are bound again.
        checkedPositions.clear();
    }


}
