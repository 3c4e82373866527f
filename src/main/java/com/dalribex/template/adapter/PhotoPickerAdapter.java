/*
 * Serves a fixed list of three text choices for the photo picker sheet. Each position gets a
 * TextView row, and rows handed back by the list are reused.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalribex.template.R;

/**
 * The choices of the photo picker sheet: 0 the album, 1 the camera, 2 cancel.
 */
public class PhotoPickerAdapter extends BaseAdapter {

    /**
     * Positions index this array directly, so reordering it changes which choice sits at each
     * position.
     */
    private static final String[] ITEMS = {"\u4ece\u76f8\u518c\u9009\u62e9", "\u62cd\u7167", "\u53d6\u6d88"};

    private final LayoutInflater inflater;

    public PhotoPickerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public Object getItem(int position) {
        return ITEMS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of item_photo_picker must be a TextView, or this cast and the one after
        // inflation fail.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) inflater.inflate(R.layout.item_photo_picker, parent, false);
        }
        view.setText(ITEMS[position]);
        return view;
    }
}
