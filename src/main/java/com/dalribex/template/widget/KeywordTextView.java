/*
 * Builds a SpannableString from the text and puts a separate ForegroundColorSpan on each match of
 * the keyword, found left to right. The result is then set as the view's text.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows a text with every occurrence of a keyword in another colour.
 */
public class KeywordTextView extends TextView {

    public KeywordTextView(Context context) {
        super(context);
    }

    public KeywordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeywordText(String text, String keyword, int color) {
        if (text == null) {
            setText("");
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            // Matching is case-sensitive and matches don't overlap, because the search resumes
            // after each match. For example, "aaa" with keyword "aa" colours only the first two
            // characters.
            int start = text.indexOf(keyword);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(keyword, start + keyword.length());
            }
        }
        setText(spannable);
    }
}
