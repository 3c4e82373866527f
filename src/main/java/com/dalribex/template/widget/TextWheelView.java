/*
 * Subclasses pass in the texts and the start index through setTexts, and receive the pick through
 * onPicked. The state is middle, the index drawn at the centre, and dragOffset, the pixel shift of
 * the whole column. Touch moves change both, onDraw lays out each row from them, and a release
 * drops the offset and reports middle. The wheel asks for five rows of height, within what the
 * parent allows.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel under the pickers: a column of texts with the picked one in the middle, larger and
 * darker. Dragging moves the column one row per row height; on release the text in the middle
 * is picked.
 */
abstract class TextWheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private float textSize;
    private List<String> texts = new ArrayList<>();
    /** Index of the text in the middle. */
    private int middle;
    /** How far the column is dragged off its rest position, in pixels. */
    private float dragOffset;
    private float lastY;

    TextWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        textSize = 16 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Called with the index now in the middle when a drag ends. */
    abstract void onPicked(int index);

    void setTexts(List<String> texts, int middle) {
        this.texts = texts;
        this.middle = middle;
        dragOffset = 0;
        invalidate();
    }

    void setMiddle(int middle) {
        // Unlike setTexts, this leaves dragOffset as it is.
        this.middle = middle;
        invalidate();
    }

    void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a density of 2, rows are 80 px high and the wheel asks for 400 px.
        int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float x = getWidth() / 2f;
        for (int i = 0; i < texts.size(); i++) {
            // Rows sit one rowHeight apart around the centre: with middle 3, text 5 is drawn two
            // rows below it, then shifted by the drag.
            float y = centreY + (i - middle) * rowHeight + dragOffset;
            // Rows more than a full row beyond the top or bottom edge are not drawn.
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            // Text shrinks with distance from the centre, down to 80% of textSize at three rows
            // away and beyond. One row off gives closeness 2/3, which is about 93%.
            float closeness = Math.max(0f, 1f - Math.abs(y - centreY) / (rowHeight * 3));
            paint.setTextSize(textSize * (0.8f + 0.2f * closeness));
            // Only the middle index gets the dark colour, even while a drag has shifted it
            // off-centre.
            paint.setColor(i == middle ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xaa, 0xaa, 0xaa));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(texts.get(i), x, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Past half a row, middle steps and the offset loses a row, so the offset stays
                // within half a row. With 40 px rows, dragging down 60 px moves middle up one and
                // leaves 20 px. At the first or last text the loops stop and the offset keeps
                // growing.
                while (dragOffset > rowHeight / 2 && middle > 0) {
                    middle--;
                    dragOffset -= rowHeight;
                }
                while (dragOffset < -rowHeight / 2 && middle < texts.size() - 1) {
                    middle++;
                    dragOffset += rowHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset is dropped without animation, so the column snaps to the chosen row.
                dragOffset = 0;
                invalidate();
                // Fires on every release, a tap included, so a listener may get the same index
                // again. An empty list reports nothing.
                if (!texts.isEmpty()) {
                    onPicked(middle);
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the moves and the release of every gesture arrive here.
        return true;
    }
}
