package com.dorrivik.baselibrary.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The countdown on a "send code" button: disabled for 60 seconds with the seconds left shown, then
 * its text and state come back.
 */
public class TimerUtil {

    private final TextView mView;

    public TimerUtil(TextView view) {
        mView = view;
    }

    public void timers() {
        final CharSequence text = mView.getText();
        mView.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mView.setText(text);
                mView.setEnabled(true);
            }
        }.start();
    }
}
