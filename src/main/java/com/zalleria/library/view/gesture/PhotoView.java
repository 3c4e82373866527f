package com.zalleria.library.view.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom: pinch to scale between 1x and 3x, double tap to switch between
 * 1x and 2x at the tapped point, drag to move a zoomed picture. While zoomed the parent (e.g. a
 * ViewPager) does not take the touches.
 * <p>
 * The view itself is scaled (pivot at its top left) and translated. Gestures are read in the
 * untransformed frame of the view's position, where a view point x shows at x * scale +
 * translation.
 */
public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the pivot at the top left, a view point x shows at x * scale + translation, the
        // rule zoomTo and moveTo use.
        setPivotX(0);
        setPivotY(0);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScaleX() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x. At 1x a double tap zooms to 2x around the
                // tapped point.
                zoomTo(getScaleX() > MIN_SCALE ? MIN_SCALE : MID_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last position minus the current one, so subtracting it makes
                // the picture follow the finger.
                moveTo(getTranslationX() - distanceX, getTranslationY() - distanceY);
                return true;
            }
        });
    }

    /**
     * Scales the picture to scale (kept within 1x to 3x), keeping the picture point shown at
     * (focusX, focusY) where it is.
     */
    public void zoomTo(float scale, float focusX, float focusY) {
        float oldScale = getScaleX();
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // For example, focus 100, translation 0 and scale 1 to 2 give tx = 100 - 100 * 2 = -100.
        // Point 100 then shows at 100 * 2 - 100 = 100, where it was.
        float ratio = newScale / oldScale;
        float tx = focusX - (focusX - getTranslationX()) * ratio;
        float ty = focusY - (focusY - getTranslationY()) * ratio;
        setScaleX(newScale);
        setScaleY(newScale);
        moveTo(tx, ty);
    }

    /**
     * Moves the scaled picture, kept so that it still covers the whole view.
     */
    private void moveTo(float tx, float ty) {
        // For example, width 500 at scale 2 allows translations from -500 to 0. At 1x both limits
        // are 0, so the picture cannot move.
        float minX = getWidth() * (1 - getScaleX());
        float minY = getHeight() * (1 - getScaleY());
        setTranslationX(Math.max(minX, Math.min(0, tx)));
        setTranslationY(Math.max(minY, Math.min(0, ty)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is copied so the one passed in keeps its coordinates. The copy is recycled
        // after use.
        MotionEvent unscaled = MotionEvent.obtain(event);
        // This maps the touch from the view's scaled frame back to the untransformed one, so focus
        // points match the translation rule.
        unscaled.transform(getMatrix());
        scaleDetector.onTouchEvent(unscaled);
        gestureDetector.onTouchEvent(unscaled);
        unscaled.recycle();
        if (getParent() != null) {
            // At 1x with one finger the parent may take swipes. Zoomed, or with two fingers, it
            // may not.
            getParent().requestDisallowInterceptTouchEvent(getScaleX() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Every event is consumed so the detectors see whole gestures from down to up.
        return true;
    }
}
