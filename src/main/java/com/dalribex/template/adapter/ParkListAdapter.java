package com.dalribex.template.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dalribex.template.R;
import com.dalribex.template.bean.OpenParkBean;
import com.zalleria.library.adapter.CommonAdapter;
import com.zalleria.library.holder.CommonViewHolder;

import java.util.List;

/**
 * Rows of nearby parks: name, address, distance from the searched point and the number of cars
 * to rent there.
 */
public class ParkListAdapter extends CommonAdapter<OpenParkBean.DataBean> {

    public ParkListAdapter(Context context, List<OpenParkBean.DataBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, OpenParkBean.DataBean item) {
        holder.setText(R.id.tv_park_name, item.getName());
        holder.setText(R.id.tv_park_adress, item.getPosition());
        holder.setText(R.id.tv_juli, formatDistance(item.getDistance()));
        // park_car_num must take one format argument, which is the car count.
        holder.setText(R.id.parking_num, mContext.getString(R.string.park_car_num, item.getVehicleNum()));
    }

    /** Metres under a kilometre as "569m", from a kilometre up as "1.2km". */
    private String formatDistance(String metres) {
        // A null or empty distance shows as blank rather than as "0m".
        if (TextUtils.isEmpty(metres)) {
            return "";
        }
        // A distance that is not a number throws NumberFormatException out of convert.
        double distance = Double.parseDouble(metres);
        if (distance < 1000) {
            // This rounds half up, so 569.5 gives "570m" and 999.6 gives "1000m" rather than
            // switching to km.
            return Math.round(distance) + "m";
        }
        // For example, 1234 gives "1.2km". The decimal separator follows the default locale.
        return String.format("%.1fkm", distance / 1000);
    }
}
