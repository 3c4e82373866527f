/*
 * Wraps a clearable text field so that one listener hears, after every edit, whether the box is
 * now empty or what it now holds. The TextWatcher is added in each constructor, before any
 * listener can be set, and it reads the listener field at each change.
 */
package com.zalleria.library.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.zalleria.library.view.ClearableEditText;

/**
 * A search box: a ClearableEditText that reports each change of its text to an
 * OnContentListener, as clearContent() when it becomes empty and showContent(text) otherwise.
 */
public class SearcheViewEditText extends ClearableEditText {

    public interface OnContentListener {
        void clearContent();

        void showContent(String content);
    }

    /**
     * Only one listener is kept at a time, and a new one replaces the old; while it is null, as it
     * is at the start, changes go unreported.
     */
    private OnContentListener contentListener;

    public SearcheViewEditText(Context context) {
        super(context);
        init();
    }

    public SearcheViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (contentListener == null) {
                    return;
                }
                // TextUtils.isEmpty is true for a zero-length text, so deleting the last character
                // calls clearContent rather than showContent with an empty string.
                if (TextUtils.isEmpty(s)) {
                    contentListener.clearContent();
                } else {
                    contentListener.showContent(s.toString());
                }
            }
        });
    }

    public void setOnContentLisnter(OnContentListener listener) {
        contentListener = listener;
    }
}
