package com.elnolor.com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 5: the card pack (CardPacketFragment2), YkActivity, AddCreditActivity_ adding a card and binding one. */
public class CardPackTest extends CardTestBase {

    /** The card pack as MainPageFragment.requestChannel opens it, with channel WK01 of 490027 ("YK"). */
    private CardPackActivity cardPack() throws Exception {
        Intent intent = intent(CardPackActivity.class);
        for (ChannelBean.Channel c : new Gson().fromJson(post("3", "490027", "42", customer(), "43", "YK")
                .getString("57"), ChannelBean.class).getAcqData()) {
            if (c.getAcqcode().equals("WK01")) {
                intent.putExtra("channel", c);
            }
        }
        return open(CardPackActivity.class, intent);
    }

    private static String customer() {
        return StorageCustomerInfoUtil.getInfo("customerNum", RuntimeEnvironment.getApplication());
    }

    private static ExpandableListView cards(Activity a, int count) throws Exception {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expanded_list);
        waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == count);
        return list;
    }

    /** Taps the card: its action row. */
    private static View actions(Activity a) throws Exception {
        ExpandableListView list = cards(a, 1);
        list.performItemClick(null, 0, 0);
        return list.isGroupExpanded(0) ? list.getExpandableListAdapter().getChildView(0, 0, true, null, list) : null;
    }

    private static String cardOf(Intent i) {
        return ((BindCard) i.getSerializableExtra("bindCard")).getBANK_ACCOUNT();
    }

    @Test
    public void cardPackActionsOpenPlanDataAndChannelBindingAndUnbindReloads() throws Exception {
        addCard(CARD, "招商银行");
        CardPackActivity pack = cardPack();
        View row = actions(pack);
        row.findViewById(R.id.ll_lookPlan).performClick();
        assertEquals(CARD, started(pack, LookPlanActivity_.class).getStringExtra("bankAccount"));
        row.findViewById(R.id.ll_lookData).performClick();
        String id = started(pack, LookDataActivity_.class).getStringExtra("bindId");
        row.findViewById(R.id.ll_makeDesign).performClick();
        Intent bind = started(pack, AddCreditActivity_.class);
        assertEquals("WK01 0", bind.getStringExtra("type") + " " + bind.getStringExtra("category"));
        String entry = "{\"groupNum\":\"1\",\"planTime\":\"4102444800000\",\"fromBindId\":\"" + id + "\",\"type\":";
        post("3", "190210", "8", "900", "9", "90", "14", "1", "42", customer(), "57", "[" + entry
                + "\"payment\",\"toMoney\":\"900\"}," + entry + "\"sale\",\"fromMoney\":\"909\"}]");
        row.findViewById(R.id.ll_makeDesign).performClick();
        started(pack, LookPlanActivity_.class);

        row.findViewById(R.id.ll_cardBind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("解绑成功");
        cards(pack, 0);
    }

    @Test
    public void channelModeBindsTheCardWithTheSmsCodeAndThenThePlanIsMade() throws Exception {
        addCard(CARD, "招商银行");
        CardPackActivity pack = cardPack();
        View row = actions(pack);
        row.findViewById(R.id.ll_makeDesign).performClick();
        AddCreditActivity_ a = open(AddCreditActivity_.class, started(pack, AddCreditActivity_.class));
        assertEquals("通道绑卡|" + CARD, screen(a, R.id.tv_title_des, R.id.et_bank_number));
        a.findViewById(R.id.bt_getConfirmCode).performClick();
        waitFor(() -> shown(a, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
        text(a, R.id.et_confirmCode, server.smsCode(PHONE));
        submit(a);
        waitFor(a::isFinishing);

        row.findViewById(R.id.ll_makeDesign).performClick();
        Intent make = started(pack, MakeDesignActivity_.class);
        assertEquals("WK01", make.getStringExtra("acqcode"));
        assertEquals(CARD, cardOf(make));
    }

    @Test
    public void choosingACardForANoCardPaymentOpensTheChannelsWithIt() throws Exception {
        addCard(CARD, "招商银行");
        Intent intent = intent(CardPackActivity.class).putExtra("money", "1,000.00").putExtra("enterType", "wk");
        CardPackActivity pack = open(CardPackActivity.class, intent);
        assertEquals("请选择银行卡", shown(pack, R.id.tv_title_des));
        cards(pack, 1).performItemClick(null, 0, 0);
        Intent wuka = started(pack, ActivityWuka2_.class);
        assertEquals("1,000.00", wuka.getStringExtra("money"));
        assertEquals(CARD, cardOf(wuka));
    }

    @Test
    public void repaymentCardListMakesThePlanThroughTheChannelChoice() throws Exception {
        addCard(CARD, "招商银行");
        YkActivity yk = open(YkActivity.class, intent(YkActivity.class).putExtra("type", "1"));
        actions(yk).findViewById(R.id.ll_makeDesign).performClick();
        Intent wuka = started(yk, ActivityWuka2_.class);
        assertEquals("1", wuka.getStringExtra("type"));
        assertEquals(CARD, cardOf(wuka));
        yk.findViewById(R.id.ibtn_add_bank_card).performClick();
        assertEquals("A", started(yk, AddCreditActivity_.class).getStringExtra("type"));
    }

    private ActivityController<AddCreditActivity_> form(CardPackActivity pack) throws Exception {
        pack.findViewById(R.id.ibtn_add_bank_card).performClick();
        Intent add = started(pack, AddCreditActivity_.class);
        ActivityController<AddCreditActivity_> c = Robolectric.buildActivity(AddCreditActivity_.class, add).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        AddCreditActivity_ a = c.get();
        int[] ids = {R.id.et_bank_number, R.id.tv_bank_name, R.id.et_expiryDate, R.id.et_statement, R.id.et_phone_number,
                R.id.et_limit, R.id.et_billDay, R.id.et_payDay};
        String[] values = {CARD, "招商银行", "1228", "123", PHONE, "20000", "05", "25"};
        for (int i = 0; i < ids.length; i++) {
            text(a, ids[i], values[i]);
        }
        return c;
    }

    /** The submit ignores taps within 3 s of the last: the user takes a moment. */
    private static void submit(Activity a) throws Exception {
        Thread.sleep(3000);
        a.findViewById(R.id.bt_submit).performClick();
    }

    private static void getCode(AddCreditActivity_ a) throws Exception {
        Thread.sleep(1100);
        a.findViewById(R.id.bt_getConfirmCode).performClick();
    }

    @Test
    public void aCardAddedWithTheSmsCodeIsListedByTheCardPack() throws Exception {
        CardPackActivity pack = open(CardPackActivity.class, null);
        ActivityController<AddCreditActivity_> c = form(pack);
        AddCreditActivity_ a = c.get();

        a.findViewById(R.id.ll_bank_name).performClick();
        Intent pick = next(a);
        BankNameListActivity banks = open(BankNameListActivity.class, pick);
        ListView lv = (ListView) banks.findViewById(R.id.lv_banklist);
        lv.performItemClick(null, ((ArrayAdapter<String>) lv.getAdapter()).getPosition("工商银行"), 0);
        shadowOf(a).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("工商银行", shown(a, R.id.tv_bank_name));

        getCode(a);
        waitFor(() -> shown(a, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
        text(a, R.id.et_confirmCode, server.smsCode(PHONE));
        submit(a);
        waitFor(a::isFinishing);
        assertEquals("尊敬的客户，您的信用卡已绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", store("isAuth"));

        c.pause().stop();
        cards(pack, 1);
    }

    @Test
    public void theFormChecksStopTheSmsRequest() throws Exception {
        AddCreditActivity_ a = form(open(CardPackActivity.class, null)).get();
        String[][] cases = {
                {"et_name", "Zhang San", "请输入中文姓名"}, {"et_name", "张", "姓名长度最少为2位"},
                {"et_name", "张三张三张三张三张", "姓名长度不能超过8位"}, {"et_card_number", "", "身份证号不能为空"},
                {"et_bank_number", "62258", "请输入正确的银行卡号"}, {"et_phone_number", "23912345678", "请输入正确的手机号"},
        };
        for (String[] k : cases) {
            int id = a.getResources().getIdentifier(k[0], "id", a.getPackageName());
            String before = shown(a, id);
            text(a, id, k[1]);
            getCode(a);
            assertEquals(k[0], k[2], ShadowToast.getTextOfLatestToast());
            text(a, id, before);
        }
    }

    @Test
    public void aRefusedBindShowsTheHintAndKeepsTheForm() throws Exception {
        addCard(CARD, "招商银行");
        AddCreditActivity_ a = form(open(CardPackActivity.class, null)).get();
        getCode(a);
        waitFor(() -> shown(a, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
        submit(a);
        waitForToast("重复交易");
        assertFalse(a.isFinishing());
        assertEquals("0", store("isAuth"));
    }
}
