/*
 * The ripple is one ValueAnimator that runs progress from 0 to 1 every 1500 ms without end. Each
 * frame invalidates, and onDraw draws a ring that grows and fades from the button's radius (70% of
 * the smaller half-size) out to the full half-size. The animator is made once, so further
 * startRipple calls do nothing. Detaching from the window cancels the animator and clears the
 * field, so a later startRipple can begin again.
 */
package com.dalribex.template.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalribex.template.R;

/**
 * The round "rent now" button of the car panel: a filled circle with its label, and rings that
 * keep spreading from it to the view's edge once startRipple() is called.
 */
public class RippleAnimationView extends View {

    private static final String LABEL = "立即用车";

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator rippleAnimator;
    /** How far the ring has spread, 0 at the circle, 1 at the edge. */
    private float progress;

    public RippleAnimationView(Context context) {
        this(context, null);
    }

    public RippleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(R.color.main_color);
        circlePaint.setColor(color);
        ringPaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        // Clickable, so the view takes touches and can carry a click listener.
        setClickable(true);
    }

    public void startRipple() {
        if (rippleAnimator != null) {
            return;
        }
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(1500);
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // On a 200×160 view, outer is 80 and inner is 56. Halfway through, the ring has radius 68
        // and alpha 60.
        float outer = Math.min(cx, cy);
        float inner = outer * 0.7f;
        ringPaint.setAlpha((int) (120 * (1 - progress)));
        // The ring is a filled disc drawn first, so the solid circle covers its inner part and
        // only the band outside the button shows.
        canvas.drawCircle(cx, cy, inner + (outer - inner) * progress, ringPaint);
        canvas.drawCircle(cx, cy, inner, circlePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the label vertically by moving the baseline down by half the negative sum of
        // ascent and descent.
        canvas.drawText(LABEL, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
