/*
 * Taking every touch in onInterceptTouchEvent makes the layout, not its children, run the click
 * handling in FrameLayout's onTouchEvent. Each ACTION_DOWN starts a ValueAnimator that grows
 * rippleRadius and fades the paint's alpha. Its update listener invalidates, and draw() paints the
 * circle over the children.
 */
package com.dalribex.template.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps a button-like child: every touch goes to this layout, which draws a ripple spreading
 * from the touch point and performs its own click, so the click listener is set on the layout.
 */
public class MaterialRippleLayout extends FrameLayout {

    private static final long RIPPLE_DURATION = 350;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX;
    private float rippleY;
    private float rippleRadius;
    private ValueAnimator rippleAnimator;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setColor(Color.BLACK);
        // Makes sure the overridden draw() is reached for this ViewGroup, so the ripple gets
        // painted.
        setWillNotDraw(false);
        setClickable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, nothing is intercepted and touches reach the children as in a plain
        // FrameLayout.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        if (rippleAnimator != null) {
            // A new press cancels the running ripple, so the circle restarts from the new point
            // instead of two animators fighting over the same fields.
            rippleAnimator.cancel();
        }
        rippleX = x;
        rippleY = y;
        // The final radius reaches the corner furthest from the touch. Pressing at (10, 10) in a
        // 100×40 layout gives hypot(90, 30), about 94.9.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        rippleAnimator = ValueAnimator.ofFloat(0f, maxRadius);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius = (Float) animation.getAnimatedValue();
                // The ripple fades while it spreads and is gone at the end.
                ripplePaint.setAlpha((int) (48 * (1f - animation.getAnimatedFraction())));
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // The ripple is painted after the children, so it lies on top of them.
        super.draw(canvas);
        // Nothing is drawn before the first frame or once the fade has brought alpha down to 0
        // from its start of 48.
        if (rippleRadius > 0 && ripplePaint.getAlpha() > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
            canvas.restore();
        }
    }
}
