package com.elnolor.com.plan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.elnolor.com.AppTestSupport;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.CardPlanList;

import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The plan tests: the customer has logged in and has a card with a limit of 20000; its plans. */
abstract class PlanFixture extends AppTestSupport {

    static final long DAY = 24 * 3600_000L;
    BindCard card;

    @Before
    public void logInWithACard() throws Exception {
        login();
        card = addCard("6225880000001234", "工商银行", PHONE, "20000");
    }

    /** Submits (190210) one group a day from first on: a payment, an hour later a sale of it + 1. */
    void submitPlan(long first, String... payments) throws Exception {
        List<CardPlanList> entries = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < payments.length; i++) {
            BigDecimal pay = new BigDecimal(payments[i]), sale = pay.add(BigDecimal.ONE);
            total = total.add(pay);
            entries.add(entry(first + i * DAY, pay, pay, "payment", i));
            entries.add(entry(first + i * DAY + 3600_000L, sale, sale, "sale", i));
        }
        send(3, "190210", 8, total.toPlainString(), 9, payments[0], 14, "1", 42, CUSTOMER, 57, entries.toString());
    }

    /** A plan entry of the card: a sale or payment, or (type null) a whole group. */
    CardPlanList entry(long time, BigDecimal from, BigDecimal to, String type, int group) {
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

    /** The card's plans as 190212 lists them. */
    JSONArray plans() throws Exception {
        return new JSONArray(send(3, "190212", 42, CUSTOMER, 43, card.getBANK_ACCOUNT()).optString("57", "[]"));
    }

    /** Confirms the dialog on show. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
