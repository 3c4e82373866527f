package com.zalleria.library.view.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown at most 3 lines tall until tapped; a tap shows all of it, the next tap folds it
 * again. The text goes into the first TextView child declared in the layout (one is made when
 * there is none).
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    private TextView textView;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Integer.MAX_VALUE lifts the line limit. Folding sets it back to 3.
                getTextView().setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    /**
     * The text view is found once and then kept. Later children are not looked at again.
     */
    private TextView getTextView() {
        if (textView == null) {
            // The loop stops at the first TextView child.
            for (int i = 0; i < getChildCount() && textView == null; i++) {
                if (getChildAt(i) instanceof TextView) {
                    textView = (TextView) getChildAt(i);
                }
            }
            if (textView == null) {
                textView = new TextView(getContext());
                // Index 0 puts a made text view above any other children.
                addView(textView, 0);
            }
            // This applies the current state, so a view found after a toggle shows matching lines.
            textView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            // A tap on the text toggles it like a tap on this view.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
        }
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This binds the inflated child once its children exist, so the 3-line limit holds before
        // the first setText.
        getTextView();
    }

    public void setText(CharSequence text) {
        getTextView().setText(text);
    }
}
