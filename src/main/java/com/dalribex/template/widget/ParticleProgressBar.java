/*
 * Holds one progress value from 0 to 1 and at most one current animator. run() animates progress
 * linearly from its present value and makes the new animator current; onDraw turns progress into
 * an arc running clockwise from the top. End callbacks fire only for the animator that is still
 * current, so stop(), start() and finish() can interrupt a run without its listener firing. While
 * an animator is current, sparks get new random positions on every frame, so they flicker around
 * the arc's head.
 */
package com.dalribex.template.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * The ring of a car command in progress: an arc that fills while the command runs, with sparks
 * thrown off its head. start() fills it half way in STEP_MS (then onStep) and the rest in
 * REST_MS (then onFinish: the command took too long); finish() fills what is left in the given
 * time (then onFinish).
 */
public class ParticleProgressBar extends View {

    public interface ProgressListener {
        void onStep();

        void onFinish();
    }

    private static final long STEP_MS = 10000;
    private static final long REST_MS = 20000;
    private static final float STEP = 0.5f;
    private static final int SPARKS = 12;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sparkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Random random = new Random();
    private final float density;
    private ValueAnimator animator;
    private float progress;

    public ParticleProgressBar(Context context) {
        this(context, null);
    }

    public ParticleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.argb(0x40, 0xff, 0xff, 0xff));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x00, 0xb5, 0x78));
        sparkPaint.setColor(Color.rgb(0x00, 0xb5, 0x78));
    }

    /** Starts filling from empty; root is the popup the ring sits in. */
    public void start(ViewGroup root, final ProgressListener listener) {
        // Drops any running fill and its callbacks before restarting from empty.
        stop();
        progress = 0;
        // The second run starts from wherever the first ended, 0.5, so it fills the other half in
        // REST_MS.
        run(STEP, STEP_MS, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onStep();
                run(1f, REST_MS, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onFinish();
                    }
                });
            }
        });
    }

    /** Fills the rest of the ring in duration milliseconds. */
    public void finish(long duration, final ProgressListener listener) {
        // progress is not reset, so the fill continues from where it stopped; from 0.5 with a
        // duration of 1000 it covers the remaining half in one second.
        stop();
        run(1f, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFinish();
            }
        });
    }

    /** Stops filling where it is; no listener is called any more. */
    public void stop() {
        if (animator != null) {
            // animator is cleared and the listeners are removed before cancel(). The end event
            // that cancel() sends therefore reaches no listener and fails the identity check.
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.cancel();
        }
    }

    /** Stops and empties the ring. */
    public void release() {
        stop();
        progress = 0;
        invalidate();
    }

    private void run(float to, long duration, final AnimatorListenerAdapter end) {
        // Starts from the current progress, so a run that follows a stop continues from the same
        // point instead of jumping.
        final ValueAnimator next = ValueAnimator.ofFloat(progress, to);
        next.setDuration(duration);
        next.setInterpolator(new LinearInterpolator());
        next.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        next.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The identity check keeps an animator that was replaced by a newer run from
                // reporting its end.
                if (animator == next) {
                    // Cleared before the callback, because the callback in start() calls run()
                    // again and installs the next animator.
                    animator = null;
                    end.onAnimationEnd(animation);
                }
            }
        });
        animator = next;
        next.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 12 dp inset leaves room around the ring for the stroke and for sparks thrown up to
        // that distance from the head.
        float inset = 12 * density;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // A progress of 0.25 gives a 90° sweep, from -90° (the top) to 0° (the right).
        float sweep = 360 * progress;
        canvas.drawArc(bounds, -90, sweep, false, arcPaint);
        // Sparks are drawn only while filling; after stop() or the end, the arc stays but has no
        // sparks.
        if (animator == null || progress <= 0) {
            return;
        }
        // The head's angle in canvas coordinates. Because y grows downward there, increasing
        // angles go clockwise, matching the arc.
        double head = Math.toRadians(sweep - 90);
        float radius = bounds.width() / 2;
        float headX = bounds.centerX() + (float) (radius * Math.cos(head));
        float headY = bounds.centerY() + (float) (radius * Math.sin(head));
        for (int i = 0; i < SPARKS; i++) {
            // Each spark lands at a random distance, up to the inset, from the head in a random
            // direction. Farther sparks are fainter: half the inset gives alpha 127.
            float distance = random.nextFloat() * inset;
            double angle = random.nextFloat() * 2 * Math.PI;
            sparkPaint.setAlpha((int) (255 * (1 - distance / inset)));
            canvas.drawCircle(headX + (float) (distance * Math.cos(angle)),
                    headY + (float) (distance * Math.sin(angle)), density * 1.5f, sparkPaint);
        }
    }
}
