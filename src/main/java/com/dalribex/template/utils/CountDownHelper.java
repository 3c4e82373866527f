package com.dalribex.template.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts 60 seconds down on a "send code" text: while counting, the view is disabled and shows
 * the seconds left; at the end it shows its original text again and is enabled.
 */
public class CountDownHelper {

    private static final long TOTAL_MILLIS = 60 * 1000L;

    private final TextView textView;
    private final CharSequence originalText;
    private final CountDownTimer timer;

    public CountDownHelper(TextView view) {
        this.textView = view;
        // Read once, here, so text set on the view after construction is not what onFinish
        // restores.
        this.originalText = view.getText();
        this.timer = new CountDownTimer(TOTAL_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick shows 60 and the last 1.
                textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                textView.setText(originalText);
                textView.setEnabled(true);
            }
        };
    }

    public CountDownHelper start() {
        // Disabled before counting so a second tap cannot start another count. Only onFinish
        // enables the view again.
        textView.setEnabled(false);
        // Starting again while counting restarts from 60.
        timer.start();
        return this;
    }

    /**
     * Stops the count; the view keeps its current text and state.
     */
    public void cancel() {
        timer.cancel();
    }
}
