package com.dalribex.template.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A wheel of texts (numbers); it starts on the middle one, and reports the one picked by a drag.
 */
public class NumPickView extends TextWheelView {

    public interface OnSelectListener {
        /** data and text are both the picked entry. */
        void onSelect(String data, String text);
    }

    /** Index of the entry now in the middle of the wheel. */
    public int currentIndex;
    private List<String> data;
    private OnSelectListener selectListener;

    public NumPickView(Context context) {
        this(context, null);
    }

    public NumPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setData(List<String> data) {
        this.data = data;
        // The wheel starts on the middle entry: 7 entries give index 3.
        currentIndex = data.size() / 2;
        setTexts(data, currentIndex);
    }

    /** Turns the wheel to the entry equal to the text; a text not in the data changes nothing. */
    public void setSelected(String text) {
        // Call only after setData, since data is null before that. Matching uses equals, and among
        // duplicates the first is chosen.
        int index = data.indexOf(text);
        if (index >= 0) {
            currentIndex = index;
            // Neither onPicked nor the listener is called, and a drag in progress keeps its
            // offset.
            setMiddle(index);
        }
    }

    @Override
    void onPicked(int index) {
        currentIndex = index;
        if (selectListener != null) {
            selectListener.onSelect(data.get(index), data.get(index));
        }
    }
}
