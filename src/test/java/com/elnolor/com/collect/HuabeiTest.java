/*
 * Checks the Huabei code list in its two modes: opened with no extras, a tapped code opens its
 * cashier page for that terminal; opened with from=hb and an amount, a tap first asks for a note
 * in an AlertDialog and then opens the pay page for a new order. codes() logs in, opens the screen
 * with the given extras and waits for both codes.
 */
package com.elnolor.com.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.ActivityHuabeiList;
import com.elnolor.com.activity.HuabeiWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Huabei collection codes (ActivityHuabeiList), started with the extras its code reads. */
public class HuabeiTest extends CollectFixture {

    /** The codes screen, its two codes listed. */
    private static ListView codes(Intent extras) throws Exception {
        login();
        ActivityHuabeiList a = open(to(ActivityHuabeiList.class).putExtras(extras));
        return rows((ListView) a.findViewById(R.id.shoukuanma_ll), 2);
    }

    @Test
    public void aCollectionCodeOpensItsPage() throws Exception {
        ListView codes = codes(new Intent());
        assertEquals("终端号：T00000101", text(row(codes, 0), R.id.tv_terminalNo));
        tap(codes, 0);
        // The list's context is the activity, so it serves to read the started Intent.
        Intent page = nextStarted((ActivityHuabeiList) codes.getContext(), HuabeiWebViewActivity.class);
        assertEquals("我的花呗收银码", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/posp-proxy/huabeipay.jsp?terminalNo=T00000101"));
    }

    @Test
    public void inTradeModeTheOrderIsTakenAndItsPayPageOpened() throws Exception {
        ListView codes = codes(new Intent().putExtra("from", "hb").putExtra("money", "12345"));
        tap(codes, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("奶茶");
        // The positive button sends the order with the note; the page URL then carries the new
        // order number after the second code's terminal.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent page = nextStarted((ActivityHuabeiList) codes.getContext(), HuabeiWebViewActivity.class);
        assertTrue(page.getStringExtra("url").contains("/posp-proxy/huabeipay.jsp?terminalNo=T00000102&orderNo="));
    }
}
