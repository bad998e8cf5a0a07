/*
 * Tests the card detail, settlement card, card improvement and card doctor screens against the
 * backend. Cards are added with addCard or read from stored customer info through store. Each flow
 * is driven like a user would: tap, pick photos through activity results, request an SMS code,
 * type the code the server recorded for BANK_PHONE, then submit. Before typing a code, the SMS
 * flows wait for the countdown text on the code button, which shows the request was accepted.
 */
package com.elnolor.com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.CardDoctorActivity_;
import com.elnolor.com.activity.DebitCardActivity;
import com.elnolor.com.activity.ImproveActivity_;
import com.elnolor.com.activity.LookCreditActivity;
import com.elnolor.com.activity.LookDataActivity_;
import com.elnolor.com.activity.MyIncomeActivity;
import com.elnolor.com.activity.WebViewActivity;
import com.elnolor.com.pager.BindCardListPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.time.Duration;

/** Card data, settlement card, improving a card (ImproveActivity_), card doctor (CardDoctorActivity_). */
public class CardDataTest extends CardTestBase {

    @Test
    public void lookDataShowsTheWholeCard() throws Exception {
        LookCreditActivity look = open(lookCreditIntent());
        click(look, R.id.ll_lookData);
        LookDataActivity_ d = open(nextStarted(look, LookDataActivity_.class));
        // LookDataActivity_ shows the full card number, expiry, CVN and bank phone, plus the
        // stored ID number.
        assertEquals("招商银行|" + CARD + "|1228|123|" + BANK_PHONE + "|" + store("idCardNumber"),
                texts(d, R.id.tv_bankName, R.id.tv_bankAccount, R.id.tv_expiryDay, R.id.tv_cvn, R.id.tv_phone, R.id.tv_idCard));
    }

    @Test
    public void debitCardShowsTheSettlementCardAndOpensTheIncome() throws Exception {
        DebitCardActivity d = open(DebitCardActivity.class);
        // The settlement card shows only its last four digits, after the bank name taken from
        // stored info.
        assertEquals(store("bankDetail") + "|尾号0001|张三", texts(d, R.id.tv_bank_name, R.id.tv_bank_end_num,
                R.id.tv_bank_account_name));
        click(d, R.id.bt_tixian);
        nextStarted(d, MyIncomeActivity.class);
    }

    @Test
    public void improveSubmitsTheCardWithItsPhotosAndSmsCode() throws Exception {
        addCard(CARD, "招商银行");
        Activity host = open(Activity.class);
        // BindCardListPager is built directly on a plain Activity host with amount "5000"; that
        // amount then appears in the improve form.
        ListView cards = ((PullToRefreshListView) new BindCardListPager(host, 1, "5000", true).initView()
                .findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
        tap(rows(cards, 1), 0);
        ImproveActivity_ a = open(nextStarted(host, ImproveActivity_.class));
        assertEquals("5000|" + CARD, texts(a, R.id.et_money, R.id.et_bank_number));

        // The photo bytes are fetched once from the image server and reused for all five picks.
        byte[] png = new URL("http://images.example:6442/images/photo.png").openStream().readAllBytes();
        int[] buttons = {R.id.bt_idcard_a, R.id.bt_idcard_b, R.id.bt_iccard_a, R.id.bt_iccard_b, R.id.bt_handle_idcard};
        for (int i = 0; i < buttons.length; i++) {
            userPauses();
            click(a, buttons[i]);
            // Each button launches a picker. The test registers a content Uri whose stream is the
            // PNG and returns it as the picker's result, so the activity reads real image bytes.
            Intent pick = shadowOf(a).getNextStartedActivity();
            Uri photo = Uri.parse("content://photos/" + i);
            shadowOf(a.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
            // The button text changing shows the photo was accepted for that slot.
            assertEquals("重新选择", text(a, buttons[i]));
        }
        click(a, R.id.bt_get_check_code);
        waitFor(() -> text(a, R.id.bt_get_check_code).endsWith("秒后可重新发送"));
        type(a, R.id.check_code, server.smsCode(BANK_PHONE));
        click(a, R.id.ll_submit);
        waitForToast("资料已提交");
        // The screen closes itself once the submission succeeds.
        assertTrue(a.isFinishing());
    }

    /**
     * Fills phone, ID, card and name, requests the code and returns once the countdown runs;
     * callers then type a right or wrong code.
     */
    private CardDoctorActivity_ doctorWithCode() throws Exception {
        CardDoctorActivity_ d = open(CardDoctorActivity_.class);
        type(d, R.id.et_phone_number, BANK_PHONE);
        type(d, R.id.et_card_number, store("idCardNumber"));
        type(d, R.id.et_bank_number, CARD);
        type(d, R.id.et_name, "张三");
        click(d, R.id.bt_getConfirmCode);
        waitFor(() -> text(d, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
        return d;
    }

    @Test
    public void checkedCodeGivesTheResultPageOnceTheResultIsReady() throws Exception {
        CardDoctorActivity_ d = doctorWithCode();
        type(d, R.id.et_confirmCode, server.smsCode(BANK_PHONE));
        ((CheckBox) d.findViewById(R.id.cb_save_psw)).setChecked(true);
        // Records uptime before submitting, to prove below that the result page waits.
        long asked = SystemClock.uptimeMillis();
        click(d, R.id.bt_submit);
        // Each poll moves the main looper one simulated second ahead so delayed posts come due;
        // peek leaves the queued start for nextStarted below.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(d).peekNextStartedActivity() != null;
        });
        // At least 5000 ms of simulated time passed before the result page opened, so a page
        // opened sooner fails the test.
        assertTrue(SystemClock.uptimeMillis() - asked >= 5000);
        assertEquals("测评结果", nextStarted(d, WebViewActivity.class).getStringExtra("title"));
    }

    @Test
    public void submitNeedsTheAgreementAndTheRightCode() throws Exception {
        CardDoctorActivity_ d = doctorWithCode();
        // Picks a code that always differs from the server's: "111111" if the real one is
        // "000000", and "000000" otherwise.
        type(d, R.id.et_confirmCode, "000000".equals(server.smsCode(BANK_PHONE)) ? "111111" : "000000");
        click(d, R.id.bt_submit);
        // With the box unticked the agreement toast comes first; the wrong code is only rejected
        // after the box is ticked.
        waitForToast("请勾选协议");
        ((CheckBox) d.findViewById(R.id.cb_save_psw)).setChecked(true);
        click(d, R.id.bt_submit);
        waitForToast("您输入的验证码不正确");
        assertNull(shadowOf(d).getNextStartedActivity());
    }
}
