package com.zalleria.library.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds one list row and caches the views looked up in it by id.
 */
public class CommonViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    public CommonViewHolder(View convertView) {
        this.convertView = convertView;
        // The row is tagged with this holder so an adapter can get it back through getTag when the
        // row is reused.
        convertView.setTag(this);
    }

    /**
     * The view with this id inside the row; found once, then served from the cache.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A null result is stored too, but get() then returns null, so a missing id is
            // searched again on each call.
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }
}
