/*
 * Runs no-card pay on ActivityWuka2_, opened as the card pack opens it, with two channel rows:
 * 8072, which places the order straight away, and WK01, which first needs a merchant from
 * ActivityChoiceArea. chooseLuodiMerchant does not run the area screen; it checks the Intent it
 * would get and feeds back a hand-built result that carries only the merchant and echoes the
 * number extra. After the merchant, a bound card gets an SMS code popup and an unbound one is sent
 * to AddCreditActivity_. popup() reads the latest PopupWindow from the application's shadow.
 */
package com.elnolor.com.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alrelor.com.R;
import com.elnolor.com.activity.ActivityChoiceArea;
import com.elnolor.com.activity.ActivityWuka2_;
import com.elnolor.com.activity.AddCreditActivity_;
import com.elnolor.com.activity.nocardwebActivity;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.BindCard;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** No-card pay with the card chosen in the card pack (ActivityWuka2_). */
public class NoCardPayTest extends CollectFixture {

    /** ActivityWuka2_ as the card pack starts it, its channels (8072, WK01) listed. */
    private static ActivityWuka2_ channels(BindCard card, String money) throws Exception {
        // Called after the caller's addCard, so the login stores the card.
        login();
        ActivityWuka2_ a = open(to(ActivityWuka2_.class)
                .putExtra("money", money).putExtra("enterType", "wk").putExtra("bindCard", card));
        rows(pullList(a, R.id.lv_tongdao), 2);
        return a;
    }

    /** Presses the button of a channel's row: 0 = 8072, 1 = WK01. */
    private static void choose(ActivityWuka2_ a, int i) {
        // The row's own button is pressed, not the row.
        click(row(pullList(a, R.id.lv_tongdao), i), R.id.btn_selected);
    }

    /** Chooses WK01, then gives back what ActivityChoiceArea returns for the merchant 上海徐汇服装店. */
    private static void chooseLuodiMerchant(ActivityWuka2_ a) throws Exception {
        choose(a, 1);
        Intent area = nextStarted(a, ActivityChoiceArea.class);
        assertEquals("WK01", area.getStringExtra("acqCode"));
        Area mer = new Area();
        mer.setId("W310100001");
        HashMap<String, Area> data = new HashMap<>();
        data.put("mer", mer);
        // The number extra is copied from the started Intent, as the area screen sends it back.
        shadowOf(a).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("data", data)
                .putExtra("acqcode", "WK01").putExtra("number", area.getStringExtra("number")));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aBoundChannelTakesTheOrderAfterTheSmsCode() throws Exception {
        ActivityWuka2_ a = channels(addCard("WK01"), "9900.00");
        click(a, R.id.tv_right);
        PopupWindow limits = popup();
        // Child 1 of the limits popup is the WK01 entry.
        View wk01 = ((ViewGroup) limits.getContentView().findViewById(R.id.pop_instruction_list)).getChildAt(1);
        assertEquals("单笔限额：100-50000", text(wk01, R.id.pop_instruction_limit));
        // Dismissed so the code popup that follows can be told apart from it.
        limits.dismiss();

        chooseLuodiMerchant(a);
        // The latest popup changing shows the SMS code popup has opened.
        waitFor(() -> popup() != limits);
        View code = popup().getContentView();
        click(code, R.id.pop_code_get);
        waitForToast("验证码已发送，请注意查收");
        ((EditText) code.findViewById(R.id.pop_code_input)).setText("x");
        click(code, R.id.pop_code_ok);
        // A wrong code is refused and the popup stays for another try.
        waitForToast("校验错误");
        ((EditText) code.findViewById(R.id.pop_code_input)).setText(server.smsCode(PHONE));
        // The code the backend sent to PHONE.
        click(code, R.id.pop_code_ok);
        waitForToast("下单成功请稍等，交易是否成功以您信用卡的扣款为准");
        assertTrue(a.isFinishing());
    }

    @Test
    public void anUnboundChannelLeadsToBinding() throws Exception {
        BindCard card = addCard();
        ActivityWuka2_ a = channels(card, "9900.00");
        chooseLuodiMerchant(a);
        waitForToast("此卡没有绑定，请先绑定");
        Intent bind = nextStarted(a, AddCreditActivity_.class);
        assertEquals("WK01", bind.getStringExtra("type"));
        assertEquals(card.getID(), bind.getStringExtra("bindId"));
    }

    @Test
    public void aPayPageReplyOpensIt() throws Exception {
        ActivityWuka2_ a = channels(addCard(), "120.00");
        // Channel 8072 answers with a pay page, which opens in nocardwebActivity with the order
        // number in its URL.
        choose(a, 0);
        Intent web = nextStarted(a, nocardwebActivity.class);
        assertTrue(web.getStringExtra("url").contains("/posp-proxy/nocardpay.html?orderNo="));
        waitForToast("下单成功请稍等");
    }

    @Test
    public void anOrderOverTheChannelLimitIsRefusedWithItsCode() throws Exception {
        ActivityWuka2_ a = channels(addCard(), "20000.01");
        choose(a, 0);
        // The backend refuses the amount, and its code 61 appears in the toast while the screen
        // stays open.
        waitForToast("刷卡失败：61");
        assertFalse(a.isFinishing());
    }

    @Test
    public void aRefreshThatGetsNoAnswerStopsRefreshingAndSaysSo() throws Exception {
        ActivityWuka2_ a = channels(addCard(), "9900.00");
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.lv_tongdao);
        // Null means no reply at all: every connection is refused.
        standInOff(null);
        pullToRefresh(list);
        waitForToast("服务器异常，请稍后再试");
        // The refresh indicator has to stop even when the request fails.
        assertFalse(list.isRefreshing());
    }
}
