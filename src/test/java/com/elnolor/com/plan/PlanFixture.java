package com.elnolor.com.plan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.LoginActivity;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.BackendServer;

/** Login, a card, plans: through the requests the app sends. */
final class PlanFixture {

    static final long DAY = 24 * 3600_000L;

    private PlanFixture() {
    }

    /** Logs in through LoginActivity, which fills the stores. */
    static void login() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) a.findViewById(R.id.et_password)).setText("123456");
        a.findViewById(R.id.bt_login).performClick();
        AppTestSupport.idleMainUntil(a::isFinishing, 10000);
    }

    private static String store(String key) {
        return StorageCustomerInfo02Util.getInfo(key, RuntimeEnvironment.getApplication());
    }

    static String customer() {
        return StorageCustomerInfoUtil.getInfo("customerNum", RuntimeEnvironment.getApplication());
    }

    /** Sends fields (number, value, ...) with Constant's MAC and URL; returns the reply. */
    static JSONObject send(Object... fields) throws Exception {
        HashMap<Integer, String> m = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            m.put((Integer) fields[i], (String) fields[i + 1]);
        }
        m.put(0, "0700");
        m.put(59, Constant.VERSION);
        m.put(64, Constant.getMacData(m));
        try (InputStream in = new URL(Constant.getUrl(m)).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Adds a card (490024, 490025); returns it as 190932 lists it. */
    static BindCard addCard(BackendServer server, String cardNo, String limit) throws Exception {
        String phone = store("phone"), merchantId = store("merchantId");
        String order = send(3, "490024", 41, cardNo, 45, "0102", 46, phone, 50, merchantId).getString("31");
        send(3, "490025", 5, limit, 6, "5", 7, "25", 31, order, 37, "0", 40, "工商银行", 41, server.smsCode(phone),
                42, store("idCardNumber"), 43, merchantId, 45, cardNo, 46, phone, 47, "1228", 48, "123", 49, "A",
                50, store("bankAccountName"));
        for (BindCard c : JSONArray.parseArray(send(3, "190932", 42, customer()).getString("57"), BindCard.class)) {
            if (c.getBANK_ACCOUNT().equals(cardNo)) {
                return c;
            }
        }
        throw new AssertionError("card not added");
    }

    /** Submits (190210) one group a day from first on: a payment, an hour later a sale of it + 1. */
    static void submitPlan(BindCard card, long first, String... payments) throws Exception {
        List<CardPlanList> entries = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < payments.length; i++) {
            BigDecimal pay = new BigDecimal(payments[i]), sale = pay.add(BigDecimal.ONE);
            total = total.add(pay);
            entries.add(entry(card, first + i * DAY, pay, pay, "payment", i));
            entries.add(entry(card, first + i * DAY + 3600_000L, sale, sale, "sale", i));
        }
        JSONObject r = send(3, "190210", 8, total.toPlainString(), 9, payments[0], 14, "1", 42, customer(),
                57, entries.toString());
        if (!"00".equals(r.getString("39"))) {
            throw new AssertionError("190210 refused: " + r);
        }
    }

    /** A plan entry: a sale or payment, or (type null) a whole group. */
    static CardPlanList entry(BindCard card, long time, BigDecimal from, BigDecimal to, String type, int group) {
        CardPlanList e = new CardPlanList();
        e.setPlanTime(time);
        e.setFromCard(card.getBANK_ACCOUNT());
        e.setToCard(card.getBANK_ACCOUNT());
        e.setFromBindId(card.getID());
        e.setToBindId(card.getID());
        e.setFromMoney(from);
        e.setToMoney(to);
        e.setType(type);
        e.setStatus("10A");
        e.setPayFee(from.subtract(to));
        e.setGroupNum(String.valueOf(group + 1));
        return e;
    }

    static org.json.JSONArray plans(BindCard card) throws Exception {
        JSONObject r = send(3, "190212", 42, customer(), 43, card.getBANK_ACCOUNT());
        return new org.json.JSONArray(r.optString("57", "[]"));
    }

    static void waitToast(String text) throws InterruptedException {
        AppTestSupport.idleMainUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    static void waitRows(ListView lv, int n) throws InterruptedException {
        AppTestSupport.idleMainUntil(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n, 10000);
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static void tap(ListView lv, int i) {
        int p = i + lv.getHeaderViewsCount();
        lv.performItemClick(row(lv, i), p, p);
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
