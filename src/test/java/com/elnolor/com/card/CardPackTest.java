/*
 * Tests the card pack, the repayment card list YkActivity, and AddCreditActivity_, which both adds
 * a new card and binds an existing one to a channel. cardPack() adds CARD and opens
 * CardPackActivity with the WK01 channel from a 490027 reply. actions() expands the single card to
 * reach its action row. form() opens the add form from the pack's add button, closes the dialog
 * the form shows and fills every field with valid data, so each test varies one thing: the bank
 * choice, one bad field, a stopped server or a duplicate card. Tests that stop the server start it
 * again on the default port.
 */
package com.elnolor.com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.ActivityWuka2_;
import com.elnolor.com.activity.AddCreditActivity_;
import com.elnolor.com.activity.BankNameListActivity;
import com.elnolor.com.activity.CardPackActivity;
import com.elnolor.com.activity.LookDataActivity_;
import com.elnolor.com.activity.LookPlanActivity_;
import com.elnolor.com.activity.MakeDesignActivity_;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.newactivity.YkActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.BackendServer;

/** The card pack (CardPacketFragment2; its "wk" mode in collect/KeypadTest), YkActivity, AddCreditActivity_ adding a card and binding one. */
public class CardPackTest extends CardTestBase {

    /** CARD added, the card pack as MainPageFragment.requestChannel opens it, with channel WK01 of 490027 ("YK"). */
    private CardPackActivity cardPack() throws Exception {
        addCard(CARD, "招商银行");
        Intent intent = to(CardPackActivity.class);
        // Field 57 of the reply is parsed with Gson as a ChannelBean; if several entries are WK01
        // the last one wins, and if none is, the intent carries no channel.
        for (ChannelBean.Channel c : new Gson().fromJson(send(3, "490027", 42, CUSTOMER, 43, "YK")
                .getString("57"), ChannelBean.class).getAcqData()) {
            if (c.getAcqcode().equals("WK01")) {
                intent.putExtra("channel", c);
            }
        }
        return open(intent);
    }

    private static ExpandableListView cards(Activity a, int count) throws Exception {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expanded_list);
        // Waits for the adapter and an exact group count, because the list fills from a reply; a
        // count of 0 also works for waiting until the list empties after an unbind.
        waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == count);
        return list;
    }

    /** Taps the card: its action row. */
    private static View actions(Activity a) throws Exception {
        ExpandableListView list = cards(a, 1);
        // Tapping group 0 toggles its expansion; the child view is then built from the adapter
        // with the list as parent, and null is returned if the tap did not expand it.
        list.performItemClick(null, 0, 0);
        return list.isGroupExpanded(0) ? list.getExpandableListAdapter().getChildView(0, 0, true, null, list) : null;
    }

    private static String cardOf(Intent i) {
        return ((BindCard) i.getSerializableExtra("bindCard")).getBANK_ACCOUNT();
    }

    @Test
    public void cardPackActionsOpenPlanDataAndChannelBindingAndUnbindReloads() throws Exception {
        CardPackActivity pack = cardPack();
        View row = actions(pack);
        click(row, R.id.ll_lookPlan);
        assertEquals(CARD, nextStarted(pack, LookPlanActivity_.class).getStringExtra("bankAccount"));
        click(row, R.id.ll_lookData);
        // Keeps the card's bindId to use as fromBindId in the plan made below.
        String id = nextStarted(pack, LookDataActivity_.class).getStringExtra("bindId");
        click(row, R.id.ll_makeDesign);
        Intent bind = nextStarted(pack, AddCreditActivity_.class);
        // The binding form gets the channel code as type and "0" as category.
        assertEquals("WK01 0", bind.getStringExtra("type") + " " + bind.getStringExtra("category"));
        String entry = "{\"groupNum\":\"1\",\"planTime\":\"4102444800000\",\"fromBindId\":\"" + id + "\",\"type\":";
        // Once a plan exists for the card, the same button opens LookPlanActivity_ instead of the
        // binding form.
        send(3, "190210", 8, "900", 9, "90", 14, "1", 42, CUSTOMER, 57, "[" + entry
                + "\"payment\",\"toMoney\":\"900\"}," + entry + "\"sale\",\"fromMoney\":\"909\"}]");
        click(row, R.id.ll_makeDesign);
        nextStarted(pack, LookPlanActivity_.class);

        click(row, R.id.ll_cardBind);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("解绑成功");
        // Waiting for 0 groups shows the pack reloaded after the unbind.
        cards(pack, 0);
    }

    @Test
    public void channelModeBindsTheCardWithTheSmsCodeAndThenThePlanIsMade() throws Exception {
        CardPackActivity pack = cardPack();
        View row = actions(pack);
        click(row, R.id.ll_makeDesign);
        AddCreditActivity_ a = open(nextStarted(pack, AddCreditActivity_.class));
        // The title shows channel-binding mode, and the card number is already filled in.
        assertEquals("通道绑卡|" + CARD, texts(a, R.id.tv_title_des, R.id.et_bank_number));
        click(a, R.id.bt_getConfirmCode);
        waitFor(() -> text(a, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
        type(a, R.id.et_confirmCode, server.smsCode(BANK_PHONE));
        submit(a);
        waitFor(a::isFinishing);

        click(row, R.id.ll_makeDesign);
        Intent make = nextStarted(pack, MakeDesignActivity_.class);
        // After the bind, the plan button opens MakeDesignActivity_ with the channel's acqcode and
        // the card.
        assertEquals("WK01", make.getStringExtra("acqcode"));
        assertEquals(CARD, cardOf(make));
    }

    @Test
    public void repaymentCardListMakesThePlanThroughTheChannelChoice() throws Exception {
        addCard(CARD, "招商银行");
        YkActivity yk = open(to(YkActivity.class).putExtra("type", "1"));
        click(actions(yk), R.id.ll_makeDesign);
        // On YkActivity the plan action opens ActivityWuka2_ with type "1" and the card, not the
        // binding form.
        Intent wuka = nextStarted(yk, ActivityWuka2_.class);
        assertEquals("1", wuka.getStringExtra("type"));
        assertEquals(CARD, cardOf(wuka));
        click(yk, R.id.ibtn_add_bank_card);
        Intent add = nextStarted(yk, AddCreditActivity_.class);
        assertEquals("A", add.getStringExtra("type"));
        addCard("6222020000005678", "工商银行");
        // The second card is added on the server first; returning result code 1556 with no data
        // then leads YkActivity to reload and list 2 cards.
        shadowOf(yk).receiveResult(add, 1556, null);
        cards(yk, 2);
    }

    @Test
    public void repaymentCardListLogsNoCardDataAndAFailedPlanCheckEndsTheLoading() throws Exception {
        addCard(CARD, "招商银行");
        // Captures System.out while the list loads so any print of the card number is caught; the
        // finally block restores it even if the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        YkActivity yk;
        try {
            yk = open(to(YkActivity.class).putExtra("type", "1"));
            cards(yk, 1);
        } finally {
            System.setOut(out);
        }
        // Neither standard output nor the Logcat lines captured by ShadowLog may contain the full
        // card number.
        assertFalse(printed.toString().contains(CARD));
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains(CARD));
        }

        View row = actions(yk);
        // With the server stopped the plan check fails; the test only requires the loading dialog
        // to close, then restarts the server for later tests.
        server.stop();
        click(row, R.id.ll_makeDesign);
        waitFor(() -> !yk.loadingDialog.isShowing());
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    private ActivityController<AddCreditActivity_> form(CardPackActivity pack) throws Exception {
        click(pack, R.id.ibtn_add_bank_card);
        Intent add = nextStarted(pack, AddCreditActivity_.class);
        // Built through a controller so a test can later pause and stop the form, which brings the
        // pack back and makes it reload.
        ActivityController<AddCreditActivity_> c = Robolectric.buildActivity(AddCreditActivity_.class, add).setup();
        // The form opens with a dialog, which must be confirmed before fields can be typed.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_btn);
        AddCreditActivity_ a = c.get();
        int[] ids = {R.id.et_bank_number, R.id.tv_bank_name, R.id.et_expiryDate, R.id.et_statement, R.id.et_phone_number,
                R.id.et_limit, R.id.et_billDay, R.id.et_payDay};
        // Values pair with ids by index; the bank name is typed straight into tv_bank_name.
        String[] values = {CARD, "招商银行", "1228", "123", BANK_PHONE, "20000", "05", "25"};
        for (int i = 0; i < ids.length; i++) {
            type(a, ids[i], values[i]);
        }
        return c;
    }

    /** The submit ignores taps within 3 s of the last, the code button within 1 s: the user takes a moment. */
    private static void submit(Activity a) throws Exception {
        userPauses();
        click(a, R.id.bt_submit);
    }

    private static void getCode(AddCreditActivity_ a) throws Exception {
        userPauses();
        click(a, R.id.bt_getConfirmCode);
    }

    @Test
    public void aCardAddedWithTheSmsCodeIsListedByTheCardPack() throws Exception {
        CardPackActivity pack = open(CardPackActivity.class);
        ActivityController<AddCreditActivity_> c = form(pack);
        AddCreditActivity_ a = c.get();

        click(a, R.id.ll_bank_name);
        Intent pick = nextStarted(a, BankNameListActivity.class);
        BankNameListActivity banks = open(pick);
        ListView lv = (ListView) banks.findViewById(R.id.lv_banklist);
        // Selects the bank by its position in the list's adapter, then hands the list's result
        // back to the form.
        lv.performItemClick(null, ((ArrayAdapter<String>) lv.getAdapter()).getPosition("工商银行"), 0);
        shadowOf(a).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("工商银行", text(a, R.id.tv_bank_name));

        getCode(a);
        waitFor(() -> text(a, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
        type(a, R.id.et_confirmCode, server.smsCode(BANK_PHONE));
        submit(a);
        waitForToast("尊敬的客户，您的信用卡已绑定成功");
        assertTrue(a.isFinishing());
        // A successful bind leaves isAuth at "1"; the refused bind below leaves it at "0".
        assertEquals("1", store("isAuth"));

        // Pausing and stopping the form brings the pack back, which reloads and now lists one
        // card.
        c.pause().stop();
        cards(pack, 1);
    }

    @Test
    public void theFormChecksStopTheSmsRequest() throws Exception {
        AddCreditActivity_ a = form(open(CardPackActivity.class)).get();
        // Each case holds a view id name, a bad value and the toast that must appear.
        String[][] cases = {
                {"et_name", "Zhang San", "请输入中文姓名"}, {"et_name", "张", "姓名长度最少为2位"},
                {"et_name", "张三张三张三张三张", "姓名长度不能超过8位"}, {"et_card_number", "", "身份证号不能为空"},
                {"et_bank_number", "62258", "请输入正确的银行卡号"}, {"et_phone_number", "23912345678", "请输入正确的手机号"},
        };
        for (String[] k : cases) {
            // Ids are looked up by name at runtime because the cases store names.
            int id = a.getResources().getIdentifier(k[0], "id", a.getPackageName());
            // Saves the valid value and restores it afterwards, so each case has exactly one bad
            // field.
            String before = text(a, id);
            type(a, id, k[1]);
            getCode(a);
            waitForToast(k[2]);
            type(a, id, before);
        }
    }

    @Test
    public void theCodeCanBeAskedAgainAfterTheRequestFailed() throws Exception {
        AddCreditActivity_ a = form(open(CardPackActivity.class)).get();
        server.stop();
        getCode(a);
        // The button becoming clickable again shows the failed request freed it; the countdown
        // only starts once the server is back.
        waitFor(() -> a.findViewById(R.id.bt_getConfirmCode).isClickable());
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        getCode(a);
        waitFor(() -> text(a, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
    }

    @Test
    public void aRefusedBindShowsTheHintAndKeepsTheForm() throws Exception {
        // CARD is already bound on the server, so binding it again from the form is refused with
        // the duplicate toast, and the form stays open.
        addCard(CARD, "招商银行");
        AddCreditActivity_ a = form(open(CardPackActivity.class)).get();
        getCode(a);
        waitFor(() -> text(a, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
        submit(a);
        waitForToast("重复交易");
        assertFalse(a.isFinishing());
        assertEquals("0", store("isAuth"));
    }
}
