package com.zalleria.library.manager;

import android.app.Activity;
import android.content.Context;

import com.dalribex.template.listener.CouponSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, to finish them all at once; and the coupon the coupon screen
 * chose, handed on to the open activities that take it (the payment screen).
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();
    /**
     * This one static list serves the whole process. Activities stay in it until removeActivity or
     * finishAllActivities.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Duplicates are ignored, so one removeActivity call takes an activity out even if it was
        // added twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Whether the activity is the only one open (the others finished). */
    public boolean isOnly(Activity activity) {
        // This is false when the list is empty.
        return activities.size() == 1 && activities.contains(activity);
    }

    public void finishAllActivities() {
        // The loop runs over a copy so the list can change while activities finish. Ones already
        // finishing are not finished twice.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied even though the activities may not be destroyed yet.
        activities.clear();
    }

    public void exitApp(Context context) {
        finishAllActivities();
    }

    /** The price to pay with the chosen coupon (or "不使用优惠券"), told to the payment screen. */
    public void setSelectedCoupon(Object selectedCoupon) {
        // String.valueOf turns a null coupon into the text "null".
        for (CouponSelectListener listener : couponListeners()) {
            listener.onCouponSelected(String.valueOf(selectedCoupon));
        }
    }

    public void setCouponId(String couponId) {
        for (CouponSelectListener listener : couponListeners()) {
            listener.onCouponIdChanged(couponId);
        }
    }

    public void setCouponDisplay(String couponDisplay) {
        for (CouponSelectListener listener : couponListeners()) {
            listener.onCouponNameChanged(couponDisplay);
        }
    }

    /** The open activities that take the coupon chosen for a payment. */
    private static List<CouponSelectListener> couponListeners() {
        // The list is built fresh on each call from the activities still held. When none implement
        // CouponSelectListener, the setters do nothing.
        List<CouponSelectListener> listeners = new ArrayList<CouponSelectListener>();
        for (Activity activity : activities) {
            if (activity instanceof CouponSelectListener) {
                listeners.add((CouponSelectListener) activity);
            }
        }
        return listeners;
    }
}
