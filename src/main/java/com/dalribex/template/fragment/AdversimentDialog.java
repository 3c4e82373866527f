/*
 * Shows a list of adverts in a dialog fragment. The adverts travel in the fragment's arguments:
 * newInstance stores a copy, and onCreateView reads it back and builds every view in code, with no
 * layout file. The pager asks its adapter for one image per advert. The caller makes the dialog
 * with newInstance and then passes it to showDialog.
 */
package com.dalribex.template.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalribex.template.R;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.ui.activity.WebActivity;
import com.dalribex.template.widget.viewpager.CarPagerAdapterBase;
import com.dalribex.template.widget.viewpager.PagerHintView;
import com.dalribex.template.widget.viewpager.RollPagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's advert pop-up: the adverts' images, one page each, with page dots when there
 * are several and a close button. A tap on an image opens that advert's page.
 */
public class AdversimentDialog extends DialogFragment {

    private static final String KEY_ADVERTS = "adverts";

    public static AdversimentDialog newInstance(Activity activity, List<AdveriseBean.DataBean.ListBean> adverts) {
        AdversimentDialog dialog = new AdversimentDialog();
        Bundle args = new Bundle();
        // The copy is an ArrayList because putSerializable needs a Serializable value. Later
        // changes to the caller's list do not reach the dialog.
        args.putSerializable(KEY_ADVERTS, new ArrayList<AdveriseBean.DataBean.ListBean>(adverts));
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * getDialog() is null before the dialog is created and after it is gone, so it is checked
     * before isShowing.
     */
    public boolean isShown() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * The activity must be a FragmentActivity, or the cast throws ClassCastException. The fragment
     * is added under the tag "advertisement".
     */
    public void showDialog(Activity activity, AdversimentDialog dialog) {
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "advertisement");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar, leaving only the pager and the close
        // button.
        setStyle(STYLE_NO_TITLE, R.style.activityAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast is unchecked because of generic erasure. It holds because newInstance put an
        // ArrayList of adverts here. A dialog made without newInstance has no arguments, and this
        // line throws.
        @SuppressWarnings("unchecked")
        final List<AdveriseBean.DataBean.ListBean> adverts =
                (List<AdveriseBean.DataBean.ListBean>) getArguments().getSerializable(KEY_ADVERTS);
        // density turns dp into pixels. At a density of 2.0, the 32 dp margins become 64 px and
        // the 400 dp pager becomes 800 px tall.
        float density = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        RollPagerView pagerView = new RollPagerView(getActivity());
        // The page dots appear only with two or more adverts.
        if (adverts.size() > 1) {
            pagerView.setHintView(new PagerHintView(getActivity(), Color.WHITE, Color.GRAY));
        }
        pagerView.setAdapter(new CarPagerAdapterBase() {
            @Override
            public View createView(ViewGroup pager, int indexInAdapter) {
                // indexInAdapter is the index into adverts, whose size getCount reports.
                final AdveriseBean.DataBean.ListBean advert = adverts.get(indexInAdapter);
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide is tied to this fragment, so the image load follows the fragment's
                // lifecycle.
                Glide.with(AdversimentDialog.this).load(advert.getAndroidImgUrl()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on an advert with no link does nothing, and the dialog stays open.
                        // An advert with a link opens WebActivity first and then closes the
                        // dialog.
                        if (!TextUtils.isEmpty(advert.getLinkUrl())) {
                            WebActivity.start(getActivity(), advert.getLinkUrl());
                            dismiss();
                        }
                    }
                });
                return imageView;
            }

            @Override
            public int getCount() {
                return adverts.size();
            }
        });
        int margin = (int) (32 * density);
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (400 * density));
        pagerParams.leftMargin = margin;
        pagerParams.rightMargin = margin;
        root.addView(pagerView, pagerParams);

        TextView closeView = new TextView(getActivity());
        // The close button is a 30 sp white "×" below the pager.
        closeView.setText("×");
        closeView.setTextSize(30);
        closeView.setTextColor(Color.WHITE);
        closeView.setGravity(Gravity.CENTER);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
