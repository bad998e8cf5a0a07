/*
 * Logs in with a card after two trades are sent to the server. It then opens the trade summary
 * from its home tile and checks the today list and the switch to the second tab. Last it opens one
 * trade's detail screen and checks that its copy button puts the amount line in the application
 * clipboard, ending with the trade number the screen shows.
 */
package com.elnolor.com.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alrelor.com.R;
import com.elnolor.com.activity.ActivityTradeCollect_;
import com.elnolor.com.activity.ActivityTradeDetailTYF_;
import com.elnolor.com.model.QueryModel;
import com.elnolor.com.utils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The trade summary (ActivityTradeCollect_, from the home tile 交易汇总) and a trade's details. */
public class TradeSummaryTest extends CollectFixture {

    @Test
    public void theOrdersTakenAreListedAndARowShowsItsDetails() throws Exception {
        addCard();
        send(3, "390035", 5, "88", 31, "HB880000000101", 35, CUSTOMER, 38, "奶茶");
        send(3, "190959", 5, "12345", 40, "", 41, CARD, 42, CUSTOMER, 43, "8072", 44, "0.60", 45, "123", 46, "1228", 59, Constant.VERSION);
        Activity main = open(login());
        click(main, R.id.ll_jiaoyihuizong);
        Activity trades = follow(main, ActivityTradeCollect_.class);
        FragmentManager fm = trades.getFragmentManager();
        // fragment_01 holds the first tab's list, and rows is given 2 because the test expects one
        // row for each trade sent above.
        ListView today = rows((ListView) fm.findFragmentById(R.id.fragment_01).getView().findViewById(R.id.lv_trade), 2);
        assertEquals("123.45", ((QueryModel) item(today, 0)).getTradeMoney());
        assertEquals("花呗收款", ((QueryModel) item(today, 1)).getTradeTypeName());
        ((RadioButton) trades.findViewById(R.id.rb_2)).setChecked(true);
        // Checking rb_2 swaps which fragment is hidden. The wait keeps the zero-count check below
        // from reading the second list before the swap has happened.
        waitFor(() -> fm.findFragmentById(R.id.fragment_01).isHidden() && !fm.findFragmentById(R.id.fragment_02).isHidden());
        assertEquals(0, ((ListView) fm.findFragmentById(R.id.fragment_02).getView().findViewById(R.id.lv_trade)).getCount());

        // Row 0 is the 123.45 trade, so the detail values checked next belong to that row.
        tap(today, 0);
        Activity d = follow(trades, ActivityTradeDetailTYF_.class);
        assertEquals("123.45", text(d, R.id.consumetrademoney));
        assertEquals("未执行", text(d, R.id.balanccestatus));
        assertEquals("6225********0001", text(d, R.id.tv_cardno));
        click(d, R.id.bt_copyOrderInfo);
        waitForToast("复制成功");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("交易金额：123.45\n"));
        // The clip must end with the trade number, so the number line must be the last one copied.
        assertTrue(copied.endsWith("交易单号：" + text(d, R.id.tradenumber_pro)));
    }
}
