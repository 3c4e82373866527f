package com.zalleria.library.holder;

import android.view.View;

/**
 * The row holder CommonAdapter hands to convert(ViewHolder, T); the same row cache as
 * CommonViewHolder.
 */
public class ViewHolder extends CommonViewHolder {

    /**
     * This tags the row with this holder, as CommonViewHolder does.
     */
    public ViewHolder(View convertView) {
        super(convertView);
    }
}
