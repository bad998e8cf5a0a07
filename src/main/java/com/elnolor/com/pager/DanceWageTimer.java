/*
 * Animates a total by rewriting the TextView on each countdown tick with the elapsed share of
 * money, formatted to two decimals.
 */
package com.elnolor.com.pager;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Counts the amount shown in a TextView up from 0 to money over millisInFuture.
 */
public class DanceWageTimer extends CountDownTimer {
    private TextView showMoneyView;
    private float money;
    private long millisInFuture;
    private DecimalFormat format = new DecimalFormat("0.00");

    public DanceWageTimer(long millisInFuture, long countDownInterval, TextView showMoneyView, float money) {
        super(millisInFuture, countDownInterval);
        this.millisInFuture = millisInFuture;
        this.showMoneyView = showMoneyView;
        this.money = money;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed time over total time scales the amount. For example, money 100, total 2000 ms
        // and 500 ms left give 100 × 1500 / 2000 = 75, shown as "75.00".
        showMoneyView.setText(format.format(money * (millisInFuture - millisUntilFinished) / millisInFuture));
    }

    @Override
    public void onFinish() {
        // The last tick can come before the end, so the finish step writes the exact total.
        showMoneyView.setText(format.format(money));
    }
}
