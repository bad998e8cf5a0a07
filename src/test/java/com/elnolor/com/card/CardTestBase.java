package com.elnolor.com.card;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.LookCreditActivity;
import com.elnolor.com.activity.MainActivity;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.StorageCustomerInfo02Util;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The card screens' tests: the customer has logged in through LoginActivity. */
public abstract class CardTestBase extends AppTestSupport {

    static final String CARD = "6225880000001234", BANK_PHONE = "13912345678";
    MainActivity main;
    ListView list;

    @Before
    public void logIn() throws Exception {
        login();
    }

    /** Adds a card of the bank, phone BANK_PHONE, limit 20000. */
    BindCard addCard(String account, String bank) throws Exception {
        return addCard(account, bank, BANK_PHONE, "20000");
    }

    /** The card tab of MainActivity (BindCardListPager, identify 2) once its 190932 has answered. */
    ListAdapter cardTab() throws Exception {
        main = open(MainActivity.class);
        click(main, R.id.rb_card);
        list = pullList(main, R.id.pull_to_refresh_listView);
        waitFor(() -> list.getAdapter() != null);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Adds CARD and taps it in the card tab: the Intent of LookCreditActivity. */
    Intent lookCreditIntent() throws Exception {
        addCard(CARD, "招商银行");
        cardTab();
        tap(list, 0);
        return nextStarted(main, LookCreditActivity.class);
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 50},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
        for (int[] m : moves) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
        }
    }

    static String store(String key) {
        return StorageCustomerInfo02Util.getInfo(key, RuntimeEnvironment.getApplication());
    }
}
