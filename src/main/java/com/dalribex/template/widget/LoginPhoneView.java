/*
 * A phone-number entry view for the login flow that formats input as groups of 3, 4 and 4
 * characters while typing. It reports close and next to loginListener, inherited from
 * LoginBaseView, and validates with CommonUtils.isMobileNumber on the text with whitespace
 * removed. On each edit the TextWatcher rewrites the text, then updateInputState toggles the clear
 * button, the colors and the error text. Any edit therefore hides an error from showError or from
 * a failed next press.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.utils.CommonUtils;

import commonlibrary.callback.DataCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginPhoneView extends LoginBaseView implements View.OnClickListener, DataCallback {

    private ImageView closeButton;
    private ImageView clearButton;
    private View underline;
    private TextView errorText;
    private EditText phoneInput;
    private Button nextButton;

    private int normalLineColor;
    private int mainColor;

    public LoginPhoneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        // With attachToRoot true, inflate returns this view itself, so the layout params below are
        // set on LoginPhoneView, not on a child.
        View contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_login_phone, this, true);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        normalLineColor = getResources().getColor(AppResources.Color2.edittext_line_gray);
        mainColor = getResources().getColor(AppResources.Color2.main_color);

        initViews(contentView);
    }

    /**
     * The clear button and the error start invisible, which updateInputState relies on as the
     * empty state.
     */
    public void initViews(View contentView){
        closeButton = (ImageView) contentView.findViewById(AppResources.IdRes2.iv_close);
        clearButton = (ImageView) contentView.findViewById(AppResources.IdRes2.iv_clear);
        underline = contentView.findViewById(AppResources.IdRes2.v_line);
        errorText = (TextView) contentView.findViewById(AppResources.IdRes2.tv_error);
        phoneInput = (EditText) contentView.findViewById(AppResources.IdRes2.et_phone);
        nextButton = (Button) contentView.findViewById(AppResources.IdRes2.btn_next);

        clearButton.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.INVISIBLE);
        phoneInput.addTextChangedListener(new PhoneTextWatcher());

        closeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if(id == AppResources.IdRes2.iv_close){
            // Close and next pass fixed event codes to loginListener unchanged.
            loginListener.onLoginEvent(30, 0, 0, null);
        } else if(id == AppResources.IdRes2.iv_clear){
            phoneInput.setText("");
            updateInputState();
        } else if(id == AppResources.IdRes2.btn_next){
            // Validation runs only on next, not while typing; the error then stays until the next
            // edit.
            if(!isPhoneValid()){
                errorText.setText(AppResources.StringRes.login_phone_error);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.INVISIBLE);
                loginListener.onLoginEvent(10, 11, 0, null);
            }
        }

    }

    private boolean isPhoneValid(){
        return CommonUtils.isMobileNumber(getPhone());
    }

    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Deleting everything returns here, but afterTextChanged still runs and resets the
            // state.
            if(s == null || s.length() == 0){
                return;
            }

            // Rebuilds the text with a space at indexes 3 and 8: spaces elsewhere are dropped, and
            // a space is put before a non-space at length 4 or 9. E.g. 12345678901 becomes 123
            // 4567 8901: 1234 turns into 123 4, and later 123 45678 turns into 123 4567 8.
            StringBuilder stringBuilder = new StringBuilder();

            for(int i = 0; i < s.length(); i++){
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    stringBuilder.append(s.charAt(i));
                    if((stringBuilder.length() == 4 || stringBuilder.length() == 9)
                            && stringBuilder.charAt(stringBuilder.length() - 1) !=  ' '){
                        stringBuilder.insert(stringBuilder.length() - 1, ' ');
                    }
                }
            }

            // Returning when the text is already formatted ends the recursion. The setText below
            // fires this watcher again with the new text, which then matches.
            if (TextUtils.isEmpty(stringBuilder.toString().trim()) || stringBuilder.toString().equals(s.toString())) {
                return;
            } else {
                phoneInput.setText(stringBuilder.toString());
                // The cursor jumps to the end, so an edit in the middle of the text moves it
                // there.
                phoneInput.setSelection(stringBuilder.length());
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateInputState();

        }

    }


    /**
     * The clear button's visibility doubles as the empty or non-empty flag, so the colors change
     * only when the input switches between empty and non-empty.
     */
    private void updateInputState(){
        if(!TextUtils.isEmpty(phoneInput.getText())){
            if (clearButton.getVisibility() != View.VISIBLE) {
                underline.setBackgroundColor(mainColor);
                nextButton.setBackgroundColor(mainColor);
                clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearButton.getVisibility() != View.INVISIBLE) {
                underline.setBackgroundColor(normalLineColor);
                nextButton.setBackgroundColor(normalLineColor);
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        if(errorText.getVisibility() != INVISIBLE){
            errorText.setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onDataLoaded(Object data, int actionType) {

    }

    public void showError(String error){
        errorText.setText(error);
        errorText.setVisibility(VISIBLE);
    }

    public String getPhone(){
        // Returns the text without the grouping spaces, e.g. 123 4567 8901 gives 12345678901.
        // isPhoneValid checks this value.
        return stripWhitespace(phoneInput.getText().toString());
    }

    private String stripWhitespace(String str){
        String temp = "";
        if (str != null) {
            // \s* also matches empty strings, which replaceAll replaces with nothing, so the net
            // effect is removing every whitespace run. Null input gives an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            temp = m.replaceAll("");
        }
        return temp;
    }
}
