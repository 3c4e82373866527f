/*
 * Builds an EditText that takes all spare width and a text toggle beside it, and keeps one flag,
 * visible. setPwdVisible applies that flag to both the field's input type and the toggle's label.
 * A click on the toggle flips the flag. The constructor calls setPwdVisible once with false so the
 * field starts masked, and getPwd reads the current text.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A password field with a toggle on its right that shows or hides the typed characters. The
 * layout makes both views itself; android:hint on the layout tag becomes the field's hint.
 */
public class PwdVisibleLayout extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final EditText pwdEdit;
    private final TextView toggleView;
    private boolean visible;

    public PwdVisibleLayout(Context context) {
        this(context, null);
    }

    public PwdVisibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        pwdEdit = new EditText(context);
        pwdEdit.setBackgroundDrawable(null);
        pwdEdit.setSingleLine(true);
        pwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (attrs != null) {
            // The hint may be a resource reference or a literal. getAttributeResourceValue returns
            // 0 for a literal, which is then read as a plain string (null when the attribute is
            // absent).
            int hintRes = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            if (hintRes != 0) {
                pwdEdit.setHint(hintRes);
            } else {
                pwdEdit.setHint(attrs.getAttributeValue(ANDROID_NS, "hint"));
            }
        }
        // Width 0 with weight 1 lets the field fill whatever width the toggle leaves.
        addView(pwdEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        toggleView.setTextColor(Color.GRAY);
        // 8 dp of padding enlarges the toggle's touch area; at a density of 3 that is 24 px.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()));
        toggleView.setPadding(padding, padding, padding, padding);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPwdVisible(!visible);
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPwdVisible(false);
    }

    private void setPwdVisible(boolean show) {
        visible = show;
        // Switching the text variation is what masks or shows the characters; the class stays
        // TYPE_CLASS_TEXT in both states.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | (show
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the cursor back at the end of the text after the input type changes.
        pwdEdit.setSelection(pwdEdit.getText().length());
        toggleView.setText(show ? "隐藏" : "显示");
    }

    public String getPwd() {
        return pwdEdit.getText().toString();
    }
}
