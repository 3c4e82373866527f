package com.zalleria.library.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, to finish them all at once; and the coupon the coupon screen
 * chose for the payment screen.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();
    private static final List<Activity> activities = new ArrayList<Activity>();

    private Object selectedCoupon;
    private String couponId;
    private String couponDisplay;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void exitApp(Context context) {
        finishAllActivities();
    }

    public void setSelectedCoupon(Object selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponDisplay(String couponDisplay) {
        this.couponDisplay = couponDisplay;
    }
}
