package com.zalleria.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalleria.library.holder.CommonViewHolder;
import com.zalleria.library.holder.ViewHolder;

import java.util.List;

/**
 * BaseAdapter over a list: each row is inflated from one layout and bound by the subclass.
 * <p>
 * Subclasses override one of three hooks. getView calls convertAt(holder, item, position); by
 * default that calls convert(CommonViewHolder, item), which by default calls
 * convert(ViewHolder, item). None is abstract, because subclasses override different ones.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is reused only if its tag is a ViewHolder; any other row is inflated
        // anew.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // parent is passed for its layout params but the row is not attached to it, since the
            // list adds the row itself.
            convertView = mInflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertAt(holder, getItem(position), position);
        return convertView;
    }

    public void convertAt(CommonViewHolder holder, T item, int position) {
        convert(holder, item);
    }

    public void convert(CommonViewHolder holder, T item) {
        // getView always passes a ViewHolder, so this cast holds for its calls.
        convert((ViewHolder) holder, item);
    }

    public void convert(ViewHolder holder, T item) {
    }
}
