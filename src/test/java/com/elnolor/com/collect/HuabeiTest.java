package com.elnolor.com.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.activity.ActivityHuabeiList;
import com.elnolor.com.activity.HuabeiWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: the Huabei collection codes (ActivityHuabeiList), started with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class HuabeiTest extends CollectFixture {

    private static ActivityHuabeiList codes(Intent extras) throws Exception {
        login();
        return open(to(ActivityHuabeiList.class).putExtras(extras));
    }

    @Test
    public void aCollectionCodeOpensItsPage() throws Exception {
        ActivityHuabeiList a = codes(new Intent());
        ListView codes = rows((ListView) a.findViewById(R.id.shoukuanma_ll), 2);
        TextView terminal = (TextView) codes.getAdapter().getView(0, null, codes).findViewById(R.id.tv_terminalNo);
        assertEquals("终端号：T00000101", terminal.getText().toString());
        codes.performItemClick(null, 0, 0);
        Intent page = nextStarted(a);
        assertEquals(HuabeiWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("我的花呗收银码", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/posp-proxy/huabeipay.jsp?terminalNo=T00000101"));
    }

    @Test
    public void inTradeModeTheOrderIsTakenAndItsPayPageOpened() throws Exception {
        ActivityHuabeiList a = codes(new Intent().putExtra("from", "hb").putExtra("money", "12345"));
        rows((ListView) a.findViewById(R.id.shoukuanma_ll), 2).performItemClick(null, 1, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("奶茶");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent page = nextStarted(a);
        assertEquals(HuabeiWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/posp-proxy/huabeipay.jsp?terminalNo=T00000102&orderNo="));
    }
}
