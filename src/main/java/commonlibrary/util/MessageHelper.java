/*
 * One shared helper that shows short toasts; showToast and showMessage behave the same.
 */
package commonlibrary.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
public class MessageHelper {

    private static final MessageHelper INSTANCE = new MessageHelper();

    public static MessageHelper getInstance() {
        return INSTANCE;
    }

    public void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, String message) {
        showMessage(context, message);
    }
}
