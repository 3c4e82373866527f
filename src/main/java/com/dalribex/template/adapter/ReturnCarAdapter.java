/*
 * Fills each row of the return-car outlet list with name, address, distance, free parking count
 * and a button for photos of the site. Values are read from the list given to the constructor at
 * the row's position, not from the item argument. Per row, up to three picture paths are turned
 * into full URLs. The button appears only when at least one exists and opens a preview dialog on
 * that row's own list.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.utils.ImagePreviewDialog;
import com.zalleria.library.adapter.CommonAdapter;
import com.zalleria.library.holder.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import commonlibrary.listener.ApiConfig;

/**
 * @类名 ReturnCarAdapter
 * @包名 com.dalribex.template.adapter
 * @功能描述 还车页面网点列表
 */
public class ReturnCarAdapter extends CommonAdapter<ReturnCarBean.DataBean> {

    private Context context;

    /**
     * The same list reference handed to the superclass; convertAt indexes into it by position.
     */
    List<ReturnCarBean.DataBean> dataList;

    private List<String> imageUrls;

    public ReturnCarAdapter(Context context, List<ReturnCarBean.DataBean> data, int res) {
        super(context, data, res);
        this.context = context;
        this.dataList = data;
        // Replaced with a new list on every bind, so it only holds the row bound last; click
        // handlers use their own captured reference instead.
        imageUrls = new ArrayList<>();
    }

    @Override
    public void convertAt(CommonViewHolder holder, final ReturnCarBean.DataBean item, final int position) {

        // 网点名称
        TextView tv_stop_pot = (TextView) holder.getView(R.id.tv_stop_pot);
        // 网点详细地址
        TextView tv_stop_detail = (TextView) holder.getView(R.id.tv_stop_detail);
        // 距离
        TextView tv_juli = (TextView) holder.getView(R.id.tv_juli);
        // 剩余车位
        TextView parking_num = (TextView) holder.getView(R.id.parking_num);
        // 实景图按钮
        TextView tv_pic_parkinglot = (TextView) holder.getView(R.id.tv_pic_parkinglot);

        // Indexing by position requires this list to match the adapter's rows in order and length.
        String name = dataList.get(position).getName();
        String address = dataList.get(position).getAddress();
        String distance = dataList.get(position).getDistance();
        final String pic1 = dataList.get(position).getPic1();
        final String pic2 = dataList.get(position).getPic2();
        final String pic3 = dataList.get(position).getPic3();
        boolean inside = dataList.get(position).isInside();
        String remainSiteNum = dataList.get(position).getRemainSiteNum();

        // An empty name, address, distance or free-space count leaves that view's text as it was
        // on a reused row.
        if (!TextUtils.isEmpty(name)) {
            tv_stop_pot.setText(name);
        }

        if (!TextUtils.isEmpty(address)) {
            tv_stop_detail.setText(address);
        }

        // When isInside() is true the row shows "0m" whatever distance holds; otherwise the
        // distance string gets a metre suffix, e.g. "350" → "350m".
        if (inside) {
            tv_juli.setText("0m");
        } else {
            if (!TextUtils.isEmpty(distance)) {
                tv_juli.setText(distance + "m");
            }
        }

        // Fresh list per bind: pic1 "a.jpg", an empty pic2 and pic3 "c.jpg" give two URLs, in that
        // order.
        imageUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(pic1)) {
            imageUrls.add(ApiConfig.imageBaseUrl + pic1);
        }

        if (!TextUtils.isEmpty(pic2)) {
            imageUrls.add(ApiConfig.imageBaseUrl + pic2);
        }

        if (!TextUtils.isEmpty(pic3)) {
            imageUrls.add(ApiConfig.imageBaseUrl + pic3);
        }

        // The button is hidden when none of the three pictures is present. Otherwise it opens only
        // the non-empty ones, each prefixed with ApiConfig.imageBaseUrl.
        if (imageUrls == null || imageUrls.size() <= 0) {
            tv_pic_parkinglot.setVisibility(View.GONE);
        }else{
            tv_pic_parkinglot.setVisibility(View.VISIBLE);

            tv_pic_parkinglot.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_shijing_bg_yes));
            tv_pic_parkinglot.setText("查看实景");
            // 保留当前网点的图片列表，避免点击时读到其他网点的图片
            final List<String> itemImageUrls = imageUrls;
            tv_pic_parkinglot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewDialog dialog = new ImagePreviewDialog(
                            context, R.style.activityAnimation,
                            itemImageUrls, "1");
                    dialog.show();
                }
            });
        }


        if (!TextUtils.isEmpty(remainSiteNum)) {
            // For example "12" shows "12个".
            parking_num.setText(remainSiteNum + "个");
        }
    }

    /**
     * Left empty; binding happens in convertAt, which has the position it needs.
     */
    @Override
    public void convert(CommonViewHolder holder, ReturnCarBean.DataBean item) {

    }


}
