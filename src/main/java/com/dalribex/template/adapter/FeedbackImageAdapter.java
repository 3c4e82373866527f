/*
 * Keeps every grid cell in one list that setData rebuilds from the caller's photos. When there is
 * room, setData appends an empty bean as the add-photo cell. getView shows each bean either as its
 * image or as the add cell, depending on whether it has a path. The constructor starts the grid
 * with the add cell alone.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalribex.template.R;
import com.dalribex.template.bean.CarBitmapBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of the feedback and fault screens: the uploaded photos, followed by an add-photo
 * cell (a bean without a path) while fewer than MAX_PHOTOS are there.
 */
public class FeedbackImageAdapter extends BaseAdapter {

    /** As many photos as CarBean has slots. */
    private static final int MAX_PHOTOS = 3;

    private final LayoutInflater inflater;
    /**
     * Holds the photos plus at most one trailing add cell; setData copies the caller's entries in
     * and does not keep the caller's list object.
     */
    private final List<CarBitmapBean> items = new ArrayList<>();

    public FeedbackImageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        setData(new ArrayList<CarBitmapBean>());
    }

    public void setData(List<CarBitmapBean> photos) {
        items.clear();
        items.addAll(photos);
        // Example: two photos give a count of three, with the add cell at position 2; three photos
        // give three cells and no add cell.
        if (items.size() < MAX_PHOTOS) {
            items.add(new CarBitmapBean());
        }
        notifyDataSetChanged();
    }

    public CarBitmapBean getBitmapBean(int position) {
        // Returns null instead of throwing for positions at or past the end of the list.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_feedback_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_feedback_img);
        View addView = convertView.findViewById(R.id.tv_add_photo);
        CarBitmapBean bean = items.get(position);
        // Both branches set the image and the add label, because a recycled row may still show
        // another cell's state.
        if (bean.getImgUrl() == null) {
            imageView.setImageBitmap(null);
            addView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageBitmap(bean.getImgBit());
            addView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
