/*
 * Draws a rounded track with a centred hint, then a square thumb whose side equals the view's
 * height, placed at thumbOffset. onTouchEvent updates thumbOffset and invalidates, and onDraw
 * paints from it. The drag state lives in dragging and downX between events: it is set on
 * ACTION_DOWN and cleared on UP or CANCEL. A CANCEL resets the thumb without unlocking.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalribex.template.R;

/**
 * Slide to unlock: a track with a square thumb at its left end. A drag that starts on the thumb
 * moves it along the track; let go at the far end, the listener is told and the thumb goes back
 * to the start; let go anywhere short of the end, the thumb just goes back.
 */
public class CombSlideUnlockView extends View {

    public interface OnUnlockListener {
        void onPhotoStepClicked(boolean showDialog);
    }

    private static final String HINT = "向右滑动开锁";

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnUnlockListener unlockListener;
    /** Left edge of the thumb, from 0 to getWidth() - thumb width. */
    private float thumbOffset;
    private float downX;
    private boolean dragging;

    public CombSlideUnlockView(Context context) {
        this(context, null);
    }

    public CombSlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.rgb(0xe5, 0xe5, 0xe5));
        thumbPaint.setColor(getResources().getColor(R.color.main_color));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().density);
    }

    public void setOnUnlock(OnUnlockListener listener) {
        unlockListener = listener;
    }

    /**
     * The furthest the thumb's left edge may go, because the thumb is as wide as the view is tall;
     * on a 300×60 view it stops at 240.
     */
    private float maxOffset() {
        return getWidth() - getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag counts only if the press lands within the thumb's horizontal span.
                // Returning false on a miss means this view gets no further events of that
                // gesture.
                dragging = event.getX() >= thumbOffset && event.getX() <= thumbOffset + getHeight();
                // downX keeps the grip point inside the thumb so the thumb doesn't jump. A press
                // at x=70 with thumbOffset 50 gives 20, and a move to x=150 then puts the thumb at
                // 130.
                downX = event.getX() - thumbOffset;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Clamped to 0..maxOffset() so the thumb stays on the track; the cap also
                    // makes the end position exactly reachable for the unlock check.
                    thumbOffset = Math.max(0, Math.min(maxOffset(), event.getX() - downX));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real release unlocks, and only with the thumb at the end. Because the
                // move clamp caps thumbOffset at maxOffset(), reaching the end means equality.
                boolean unlocked = dragging && event.getActionMasked() == MotionEvent.ACTION_UP
                        && thumbOffset >= maxOffset();
                dragging = false;
                // The thumb snaps back without animation, whether or not the drag unlocked.
                thumbOffset = 0;
                invalidate();
                if (unlocked && unlockListener != null) {
                    // Called after the reset, so the listener runs with the thumb already drawn at
                    // the start.
                    unlockListener.onPhotoStepClicked(true);
                }
                return true;
            default:
                return dragging;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the text vertically. Ascent is negative, so subtracting half of ascent plus
        // descent moves the baseline below the middle by half the glyph height.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        // textPaint is shared by the hint and the thumb's arrow, so its colour is set before each
        // of them is drawn.
        textPaint.setColor(Color.GRAY);
        canvas.drawText(HINT, getWidth() / 2f, baseline, textPaint);
        // rect is reused for the thumb, a square of side getHeight() at thumbOffset, drawn over
        // the track and the hint.
        rect.set(thumbOffset, 0, thumbOffset + getHeight(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(">>", rect.centerX(), baseline, textPaint);
    }
}
