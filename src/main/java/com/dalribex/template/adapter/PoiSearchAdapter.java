/*
 * Shows POI search results in a list, one name and address per row, with the search keyword
 * highlighted inside each name. getView inflates a row once, caches its two text views in a
 * PoiViewHolder stored as the view's tag, and reuses them afterwards. setPoiList swaps the list
 * and asks the list view to redraw, while the keyword stays the one given to the constructor.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dalribex.template.R;
import com.dalribex.template.widget.KeywordTextView;

import java.util.List;

/**
 * @类名: PoiSearchAdapter
 * @包名：com.dalribex.template.adapter
 * @功能描述 POI搜索结果列表适配器，名称中的关键字高亮显示
 */
public class PoiSearchAdapter extends BaseAdapter {


    @Override
    public Object getItem(int position) {
        // Delegates to getPoiInfo, so an out-of-range position throws as List.get does.
        return getPoiInfo(position);
    }

    /**
     * 自定义ViewHolder，缓存item中的控件
     */
    private class PoiViewHolder {

        KeywordTextView nameView;
        KeywordTextView addressView;
    }

    private Context context;
    private int layoutId;
    private List<PoiInfo> poiList;
    private String keyword;

    public PoiSearchAdapter(Context context, int layoutId, List<PoiInfo> poiList, String keyword) {

        this.context = context;
        this.layoutId = layoutId;
        this.poiList = poiList;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    public PoiInfo getPoiInfo(int i) {
        return poiList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a row slot, not a particular POI.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        PoiViewHolder holder;
        if (view == null) {
            // Inflated without a parent, so layout_ attributes on the row's root are not applied.
            view = LayoutInflater.from(context).inflate(layoutId, null);

            holder = new PoiViewHolder();
            holder.nameView = (KeywordTextView) view.findViewById(R.id.tv_park_name);
            holder.addressView = (KeywordTextView) view.findViewById(R.id.tv_park_adress);

            view.setTag(holder);
        } else {
            holder = (PoiViewHolder) view.getTag();
        }

        PoiInfo item = getPoiInfo(i);
        // A null entry leaves the row's previous text in place.
        if (item != null) {
            holder.nameView.setKeywordText(item.name, keyword, Color.parseColor("#00b578"));
            holder.addressView.setText(item.address);
        }
        return view;
    }

    /**
     * 外界通过此方法更新数据
     *
     * @param poiList
     */
    public void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
        notifyDataSetChanged();
    }


}
