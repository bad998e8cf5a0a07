/*
 * Counts down and, when given a button, shows the remaining whole seconds on each tick and
 * "isOver" at the end; it runs once CountDownTimer's start() is called.
 */
package com.elnolor.com.pager;

import android.os.CountDownTimer;
import android.widget.Button;

public class MyCountTimer extends CountDownTimer {
    private Button showCountButton;
    public MyCountTimer(long millisInFuture, long countDownInterval,Button showCountButton) {
        super(millisInFuture, countDownInterval);
        this.showCountButton = showCountButton;
    }

    /**
     * This sets no button, so onTick and onFinish show nothing.
     */
    public MyCountTimer(long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        if (showCountButton != null) {
            showCountButton.setText("isOver");
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
            if (showCountButton != null) {
                // Integer division drops the fraction, so 4,900 ms remaining shows "请等待4秒".
                showCountButton.setText("请等待" + millisUntilFinished / 1000 + "秒");
            }
    }
}
