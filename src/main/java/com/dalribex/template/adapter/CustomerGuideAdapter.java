/*
 * Binds customer guide entries to list rows, putting only each entry's title on the row; the
 * entry's page address is not used here.
 */
package com.dalribex.template.adapter;

import android.content.Context;

import com.dalribex.template.R;
import com.dalribex.template.bean.CustomerGuideBean;
import com.zalleria.library.adapter.CommonAdapter;
import com.zalleria.library.holder.CommonViewHolder;

import java.util.List;

/**
 * Rows of the customer guide: one title each.
 */
public class CustomerGuideAdapter extends CommonAdapter<CustomerGuideBean.DataBean> {

    public CustomerGuideAdapter(Context context, List<CustomerGuideBean.DataBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, CustomerGuideBean.DataBean item) {
        // The row layout given to the constructor must hold a tv_content view for this call to
        // fill.
        holder.setText(R.id.tv_content, item.getTitle());
    }
}
