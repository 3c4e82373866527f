/*
 * A full-screen dialog that pages through a list of image URLs. Glide loads each page when the
 * pager creates it, and the view is removed when the pager discards it. The title shows the kind
 * of photo and the position as n/total. It is set for the first page in onCreate and updated on
 * each page change. Tapping any image dismisses the dialog.
 */
package com.dalribex.template.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalribex.template.R;

import java.util.List;

/**
 * Full-screen pictures to swipe through: the photos of a parking lot (type "1") or of a car
 * (type "2"), with the place of the one shown; a tap closes it.
 */
public class ImagePreviewDialog extends Dialog {

    private final List<String> imageUrls;
    private final String type;
    private TextView titleView;

    public ImagePreviewDialog(Context context, int theme, List<String> imageUrls, String type) {
        super(context, theme);
        this.imageUrls = imageUrls;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_preview);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Found before the adapter and listener are set, since showTitle writes to it.
        titleView = (TextView) findViewById(R.id.tv_image_preview_title);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_preview);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, which is what instantiateItem
                // returns and destroyItem removes.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // An image loads only when the pager creates its page, that is, the shown page and
                // its neighbours, not all images at once.
                Glide.with(getContext()).load(imageUrls.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // onPageSelected is not called for the page shown first, so the title for position 0 is
        // set here.
        showTitle(0);
    }

    private void showTitle(int position) {
        // Any type other than "2", null included, is titled as parking lot photos. Position 0 of 5
        // images reads "网点实景 1/5".
        String what = "2".equals(type) ? "车辆照片" : "网点实景";
        titleView.setText(what + " " + (position + 1) + "/" + imageUrls.size());
    }
}
