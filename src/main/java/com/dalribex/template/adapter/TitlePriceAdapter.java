/*
 * Shows price options as equal-width cells in a RecyclerView, each with a ¥-prefixed price and a
 * time label. Clicks keep at most one option selected. Selection lives in a position-keyed map
 * supplied by the caller and edited in place, so the caller reads the current choice from its own
 * map. A click toggles the tapped cell, reports the change to the optional listener, then rebinds
 * all rows so only the selected cell keeps the highlight color.
 */
package com.dalribex.template.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.TitlePriceBean;
import com.dalribex.template.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;

/**
 * @类名: TitlePriceAdapter
 * @包名：com.dalribex.template.adapter
 * @功能描述 标题价格item
 */
public class TitlePriceAdapter extends RecyclerView.Adapter<TitlePriceAdapter.TitlePriceViewHolder> {

    private Activity activity;
    private final String currencySymbol = "¥";

    /**
     * 已经选中的TitlePrice
     */
    private HashMap<Integer, TitlePriceBean> selectedPrices;
    private final int selectedColor;
    private final int unselectedColor;

    private List<TitlePriceBean> prices;

    private final int itemWidth;

    public TitlePriceAdapter(Activity activity, List<TitlePriceBean> prices, HashMap<Integer, TitlePriceBean> selectedPrices) {
        this.activity = activity;
        // The map is kept by reference, not copied: clicks change it for whoever passed it in, and
        // entries it already holds render as selected.
        this.selectedPrices = selectedPrices;
        this.prices = prices;
        selectedColor = activity.getResources().getColor(R.color.main_color);
        unselectedColor = activity.getResources().getColor(R.color.text_gray);

        // 获取屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // 使用比例系数0.744获取宽度
        int carInfoWidth = (int) (screenWidth * 0.744);
        // Five cells fill 0.744 of the screen width, e.g. 1080 px → (int) 803.52 = 803 → 803 / 5 =
        // 160 px per cell, the integer division dropping the remainder.
        itemWidth = carInfoWidth / 5;
    }

    @Override
    public TitlePriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 给item动态设置一个宽度
        View view = LayoutInflater.from(activity).inflate(R.layout.item_title_price, parent, false);
        // The computed width replaces whatever width the layout declared; height matches the
        // parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        TitlePriceViewHolder holder = new TitlePriceViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TitlePriceViewHolder holder, final int position) {

        TitlePriceBean bean = prices.get(position);

        // A new click listener is attached on each bind and captures this bind's position, which
        // is the key into the selection map.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果之前选过了，那么移除掉选择项，否则就加入选择项
                TitlePriceBean titlePriceBean = selectedPrices.get(position);
                if (null != titlePriceBean) {
                    holder.priceView.setTextColor(unselectedColor);
                    holder.timeView.setTextColor(unselectedColor);
                    // Removes by key: the int position is autoboxed for HashMap.remove(Object).
                    selectedPrices.remove(position);
                    if (null != listener) {
                        listener.onTitlePriceSelected(holder, titlePriceBean, false);
                    }
                } else {
                    if (!selectedPrices.isEmpty()) {
                        // 1. 只能单选，所以这里将已经选择的内容先清空掉
                        selectedPrices.clear();
                    }
                    // 2. 更改这个选择了的item的样式
                    holder.priceView.setTextColor(selectedColor);
                    holder.timeView.setTextColor(selectedColor);
                    selectedPrices.put(position, prices.get(position));
                    if (null != listener) {
                        listener.onTitlePriceSelected(holder, prices.get(position), true);
                    }
                }
                // Rebinds every row so the previously selected cell, whose colors were not touched
                // here, is repainted as unselected.
                notifyDataSetChanged();
            }
        });

        // 价格
        String money = bean.getMoney();
        //时间显示的内容
        String time = bean.getTime();

        // An empty money or time leaves the previous text on a reused cell; money "30" shows
        // "¥30".
        if (!TextUtils.isEmpty(money)) {
            holder.priceView.setText(currencySymbol + money);
        }
        if (!TextUtils.isEmpty(time)) {
            holder.timeView.setText(time);
        }

        // 选中的使用选中颜色，否则使用未选中颜色
        if (selectedPrices.get(position) != null) {
            holder.priceView.setTextColor(selectedColor);
            holder.timeView.setTextColor(selectedColor);
        } else {
            holder.priceView.setTextColor(unselectedColor);
            holder.timeView.setTextColor(unselectedColor);
        }

    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    class TitlePriceViewHolder extends RecyclerView.ViewHolder {

        TextView priceView;
        TextView timeView;
        // item容器
        LinearLayout container;
        View divider;

        public TitlePriceViewHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.tv_title_price_money);
            timeView = (TextView) itemView.findViewById(R.id.tv_title_price_time);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item);
            divider = itemView.findViewById(R.id.view_line);
        }
    }


    /**
     * Checked for null before every callback, so clicks work without a listener.
     */
    private OnTitlePriceSelectedListener listener;

    /**
     * 当titlePrice选中或者取消选中时回调
     */
    public interface OnTitlePriceSelectedListener {
        /**
         * @param holder
         * @param isSelected 此item是否被选中, true的话是选中了，false是被取消了
         */
        void onTitlePriceSelected(RecyclerView.ViewHolder holder, TitlePriceBean titlePrice, boolean isSelected);
    }
}
