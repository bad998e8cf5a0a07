/*
 * Tests the card tab list, LookCreditActivity, and binding a card to each payment channel that
 * screen offers. look() builds LookCreditActivity and keeps its controller in shown, so a test can
 * later pause and stop it, then waits for the screen's background requests to report back. Channel
 * pages are started for a result; leavePage and the gaohuitong test hand the finished page's
 * result back to LookCreditActivity, which then marks that channel with the chosen text.
 */
package com.elnolor.com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.PopupWindow;

import com.alrelor.com.R;
import com.elnolor.com.activity.BindCardActivity;
import com.elnolor.com.activity.BindLeShuaActivity_;
import com.elnolor.com.activity.LookCreditActivity;
import com.elnolor.com.activity.LuodiActivity;
import com.elnolor.com.activity.MakeDesignActivity_;
import com.elnolor.com.model.BindCard;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/** The card tab (BindCardListPager, identify 2), LookCreditActivity and its channel binding. */
public class CardListTest extends CardTestBase {

    @Test
    public void cardTabListsTheCardsRefreshesOnPullAndOpensATappedCard() throws Exception {
        addCard(CARD, "招商银行");
        cardTab();
        View first = row(rows(list, 1), 0);
        // Each row shows the last four digits, the bank and the holder.
        assertEquals("尾号1234|招商银行|张三", text(first, R.id.tv_bankEndNum) + "|" + text(first, R.id.tv_bankName)
                + "|" + text(first, R.id.tv_userName));

        addCard("6222020000005678", "工商银行");
        // A card added after the first load only appears after a pull, and tapping index 1 opens
        // it with its full number.
        pull(main.findViewById(R.id.pull_to_refresh_listView));
        tap(rows(list, 2), 1);
        assertEquals("6222020000005678", nextStarted(main, LookCreditActivity.class).getStringExtra("bankAccount"));
    }

    @Test
    public void lookCreditShowsTheCardMakesAPlanWithItAndUnbindsIt() throws Exception {
        Intent intent = lookCreditIntent();
        LookCreditActivity look = look(intent);
        assertEquals("招商银行|张三|尾号1234|20000|05|25", texts(look, R.id.tv_bankName, R.id.tv_userName,
                R.id.tv_bankEndNum, R.id.tv_limit, R.id.tv_billDay, R.id.tv_payDay));
        // a cancelled plan of an amount with fen does not stop a new one
        String entry = "{\"groupNum\":\"1\",\"planTime\":\"4102444800000\",\"fromBindId\":\"" + intent.getStringExtra("bindId")
                + "\",\"type\":";
        // The first message makes a plan for this card with a payment of 900.50 and a sale of 909.
        // The next reads back the customer's plans for CARD and acts on the first by its ID,
        // leaving the cancelled plan the comment above describes.
        send(3, "190210", 8, "900.50", 9, "90", 14, "1", 42, CUSTOMER, 57, "[" + entry
                + "\"payment\",\"toMoney\":\"900.50\"}," + entry + "\"sale\",\"fromMoney\":\"909\"}]");
        send(3, "190214", 7, "0", 8, new JSONArray(send(3, "190212", 42, CUSTOMER, 43, CARD).getString("57"))
                .getJSONObject(0).getString("ID"));
        click(look, R.id.ll_makeDesign);
        // With only a cancelled plan, the plan button opens MakeDesignActivity_ and passes the
        // card as a BindCard extra.
        Intent make = nextStarted(look, MakeDesignActivity_.class);
        assertEquals(CARD, ((BindCard) make.getSerializableExtra("bindCard")).getBANK_ACCOUNT());
        assertEquals("尾号1234", text(open(make), R.id.tv_bankEndNum));

        click(look, R.id.ll_cardBind);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("解绑成功");
        assertTrue(look.isFinishing());
        shown.pause().stop(); // its onStop has the card tab shown again, reloaded
        // Waits for the reloaded tab to list no cards.
        rows(list, 0);
    }

    /**
     * Controller of the screen from the latest look() call, so a test can drive its lifecycle.
     */
    private ActivityController<LookCreditActivity> shown;

    private LookCreditActivity look(Intent intent) throws Exception {
        shown = Robolectric.buildActivity(LookCreditActivity.class, intent).setup();
        LookCreditActivity look = shown.get();
        // 390021 and 490009 run on AsyncTask's serial executor: once a later task ran, their replies are posted.
        AtomicBoolean answered = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true));
        // Because the executor is serial, the marker runs only after both earlier tasks have
        // finished.
        waitFor(answered::get);
        return look;
    }

    /** The user leaves the page look started for a result; look gets the result. */
    private static void leavePage(Activity look, Intent page) throws Exception {
        LuodiActivity opened = open(page);
        click(opened, R.id.ll_back);
        shadowOf(look).receiveResult(page, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Make a plan, then 汇潮 in the channel choice. */
    private static Intent huichao(Activity look, Class<?> opens) throws Exception {
        click(look, R.id.ll_makeDesign);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The channel choice is a popup. The activity started after picking tv_huichao depends on
        // whether the card is already bound there, so callers pass the class they expect.
        click(pop.getContentView(), R.id.tv_huichao);
        return nextStarted(look, opens);
    }

    @Test
    public void luodiAndLeshuaPagesBindTheCardAndTheScreenShowsThemChosen() throws Exception {
        LookCreditActivity look = look(lookCreditIntent());
        click(look, R.id.ll_luodi);
        leavePage(look, nextStarted(look, LuodiActivity.class));
        // The text changes only after the result is handled, not at once, so the test waits for
        // it.
        waitFor(() -> "已选择".equals(text(look, R.id.ldtextview)));

        click(look, R.id.ll_leshua);
        Intent leshua = nextStarted(look, LuodiActivity.class);
        // The leshua entry reuses LuodiActivity, told apart by its title extra.
        assertEquals("乐刷通道", leshua.getStringExtra("title"));
        leavePage(look, leshua);
        waitFor(() -> "已选择".equals(text(look, R.id.tv_leshua_band)));
    }

    @Test
    public void gaohuitongBindsWithItsSmsCodeAndTheScreenShowsItChosen() throws Exception {
        LookCreditActivity look = look(lookCreditIntent());
        click(look, R.id.ll_gaohuitong);
        Intent bind = nextStarted(look, BindLeShuaActivity_.class);
        BindLeShuaActivity_ b = open(bind);
        // The card's expiry "1228" is shown as "12/28".
        assertEquals("12/28", text(b, R.id.et_expiryDate));
        click(b, R.id.bt_getConfirmCode);
        waitFor(() -> text(b, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
        type(b, R.id.et_confirmCode, server.smsCode(BANK_PHONE));
        click(b, R.id.bt_submit);
        waitFor(b::isFinishing);
        // Hands the bind page's own result back to look, as the framework would on return.
        shadowOf(look).receiveResult(bind, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        waitFor(() -> "已选择".equals(text(look, R.id.tv_gaohuitong_bank)));
    }

    @Test
    public void huichaoBindsThroughBindCardActivityThenThePlanIsMadeOnIt() throws Exception {
        // Without enterType "2" the plan button opens MakeDesignActivity_ directly, as in the
        // unbind test; with it, the channel popup comes first.
        Intent intent = lookCreditIntent().putExtra("enterType", "2");
        LookCreditActivity look = look(intent);
        Intent bind = huichao(look, BindCardActivity.class);
        // The bind page is told the channel through type "8068".
        assertEquals("8068", bind.getStringExtra("type"));
        BindCardActivity b = open(bind);
        click(b, R.id.bt_submit);
        waitForToast("绑定成功");

        // A fresh LookCreditActivity, opened after the bind, goes through the same popup straight
        // to MakeDesignActivity_.
        huichao(look(intent), MakeDesignActivity_.class);
    }
}
