package com.dalribex.template.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a list's touches to the list: while a finger is on it, the scrolling parents do not take
 * the gesture over.
 */
public class ListTouchHelper {

    public void attach(View list) {
        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                boolean fingerDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
                // True on down and move, false on up and cancel, so the parents are released when
                // the finger lifts. The request passes on up the parent chain.
                v.getParent().requestDisallowInterceptTouchEvent(fingerDown);
                // Returning false lets the list still handle the event itself.
                return false;
            }
        });
    }
}
