/*
 * Checks that a CombSlideUnlockView, laid out 600 pixels wide, calls its unlock listener only for
 * the longer of two drags. The drag helper sends a down, a move and an up at one height, and the
 * test counts listener calls across the two drags.
 */
package com.dalribex.template.widget;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Only a drag that brings the thumb to the far end of the track unlocks. */
@RunWith(RobolectricTestRunner.class)
public class CombSlideUnlockViewTest {

    /**
     * JUnit 4 makes a fresh instance for each test method, so this count starts at 0 in every
     * test.
     */
    private int unlocks;

    /**
     * Every drag presses at (30, 30), moves to toX at the same height and lifts there, with event
     * times 0, 10 and 20 ms.
     */
    private void drag(View view, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 30, 0));
    }

    @Test
    public void unlocksOnlyWhenDraggedToTheEnd() {
        CombSlideUnlockView view = new CombSlideUnlockView(RuntimeEnvironment.getApplication());
        // Laying the view out gives it its 600-pixel width; an unlaid view has zero width.
        view.layout(0, 0, 600, 60);
        view.setOnUnlock(new CombSlideUnlockView.OnUnlockListener() {
            @Override
            public void onPhotoStepClicked(boolean showDialog) {
                unlocks++;
            }
        });

        drag(view, 500);
        assertEquals(0, unlocks);
        // The count is cumulative, so 1 here means the second drag, to 620, fired the listener and
        // the first, to 500, did not.
        drag(view, 620);
        assertEquals(1, unlocks);
    }
}
