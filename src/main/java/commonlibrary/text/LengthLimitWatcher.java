package commonlibrary.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Keeps an input to at most maxLength characters: what is typed or pasted beyond it is cut off.
 * When given, counterView shows "length/maxLength" and tip is shown as a toast when text is cut.
 */
public class LengthLimitWatcher implements TextWatcher {

    private final Context context;
    private final EditText editText;
    private final TextView counterView;
    private final int maxLength;
    private final String tip;

    public LengthLimitWatcher(Context context, EditText editText, TextView counterView, int maxLength, String tip) {
        this.context = context;
        this.editText = editText;
        this.counterView = counterView;
        this.maxLength = maxLength;
        this.tip = tip;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The first maxLength characters are kept, so text pasted in the middle loses the end of
        // the text, not the paste.
        if (s.length() > maxLength) {
            // Cutting the text calls this method again with the shortened text.
            s.delete(maxLength, s.length());
            // The cursor moves to the end, because setSelection beyond the new length would throw.
            editText.setSelection(s.length());
            if (tip != null) {
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
        }
        if (counterView != null) {
            // For example, "12/20". The nested call from the delete sets this too, so the count
            // shown never exceeds maxLength.
            counterView.setText(s.length() + "/" + maxLength);
        }
    }
}
