/*
 * Builds its whole layout in code: a title with the version name, then one or two clickable text
 * rows. A click on a row dismisses the dialog, opens the market page for the first row, and then
 * reports that row's flag to the listener. The listener is told only if it was set before the
 * click. The dialog is shown through showDialog().
 */
package com.dalribex.template.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.bean.GetVersionBean;

/**
 * The update choice after the user agreed to update: "去应用市场更新" opens this app's page in
 * the app market and reports true (leave the app to update); "暂不更新", offered only when the
 * update is not forced, reports false (go on without it).
 */
public class InvoiceSelectorDialog extends Dialog {

    public interface SelectListener {
        void onSelectResult(boolean goRepair);
    }

    private final Activity activity;
    private SelectListener selectListener;

    public InvoiceSelectorDialog(Activity activity, GetVersionBean.DataEntity version) {
        super(activity);
        this.activity = activity;
        // Not cancelable with the back key, so the user leaves by picking a row.
        setCancelable(false);
        // 16 dp converted to pixels, used for the box and each row; a density of 2.0 gives 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(activity);
        titleView.setText("更新到 " + version.getVersionName());
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        root.addView(choice("去应用市场更新", true, padding));
        // Only the exact string "1" forces the update. Any other value, null included, adds the
        // skip row.
        if (!"1".equals(version.getIsForced())) {
            root.addView(choice("暂不更新", false, padding));
        }
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView choice(String text, final boolean goRepair, int padding) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is gone before the market page opens or the
                // listener runs.
                dismiss();
                if (goRepair) {
                    // The market page is chosen by this app's own package name.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                }
                if (selectListener != null) {
                    selectListener.onSelectResult(goRepair);
                }
            }
        });
        return view;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void showDialog() {
        show();
    }
}
