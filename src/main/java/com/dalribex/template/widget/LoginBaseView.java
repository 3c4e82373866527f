package com.dalribex.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the sign-in steps: a step tells its screen what the user did through the login
 * listener.
 */
public class LoginBaseView extends LinearLayout {

    /** Close the sign-in screen. */
    public static final int EVENT_CLOSE = 30;
    /** Go on to the next step (the next step's id is the second argument). */
    public static final int EVENT_NEXT = 10;
    /** The step that asks for the SMS code. */
    public static final int STEP_CODE = 11;

    /**
     * Null until setOnLoginListener is called, so a subclass firing events earlier finds it null.
     */
    protected OnLoginListener loginListener;

    public LoginBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This overrides any android:orientation in the XML, so steps always lay out vertically.
        setOrientation(VERTICAL);
    }

    public void setOnLoginListener(OnLoginListener listener) {
        this.loginListener = listener;
    }

    public interface OnLoginListener {
        /**
         * @param event    EVENT_CLOSE or EVENT_NEXT
         * @param nextStep the step to show next (STEP_CODE), or 0
         * @param arg      an extra number, 0 when unused
         * @param data     an extra value, null when unused
         */
        void onLoginEvent(int event, int nextStep, int arg, Object data);
    }
}
