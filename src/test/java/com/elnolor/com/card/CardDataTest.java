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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.time.Duration;

/** Jobs 7 and 8: card data, settlement card, improving a card (ImproveActivity_), card doctor (CardDoctorActivity_). */
public class CardDataTest extends CardTestBase {

    @Test
    public void lookDataShowsTheWholeCard() throws Exception {
        LookCreditActivity look = open(LookCreditActivity.class, lookCreditIntent());
        look.findViewById(R.id.ll_lookData).performClick();
        LookDataActivity_ d = open(LookDataActivity_.class, started(look, LookDataActivity_.class));
        assertEquals("招商银行|" + CARD + "|1228|123|" + PHONE + "|" + store("idCardNumber"),
                screen(d, R.id.tv_bankName, R.id.tv_bankAccount, R.id.tv_expiryDay, R.id.tv_cvn, R.id.tv_phone, R.id.tv_idCard));
    }

    @Test
    public void debitCardShowsTheSettlementCardAndOpensTheIncome() throws Exception {
        DebitCardActivity d = open(DebitCardActivity.class, null);
        assertEquals(store("bankDetail") + "|尾号0001|张三", screen(d, R.id.tv_bank_name, R.id.tv_bank_end_num,
                R.id.tv_bank_account_name));
        d.findViewById(R.id.bt_tixian).performClick();
        started(d, MyIncomeActivity.class);
    }

    @Test
    public void improveSubmitsTheCardWithItsPhotosAndSmsCode() throws Exception {
        addCard(CARD, "招商银行");
        Activity host = open(Activity.class, null);
        ListView cards = ((PullToRefreshListView) new BindCardListPager(host, 1, "5000", true).initView()
                .findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
        waitFor(() -> cards.getAdapter() != null);
        cards.performItemClick(null, 1, 0);
        ImproveActivity_ a = open(ImproveActivity_.class, started(host, ImproveActivity_.class));
        assertEquals("5000|" + CARD, screen(a, R.id.et_money, R.id.et_bank_number));

        byte[] png = new URL("http://images.example:6442/images/photo.png").openStream().readAllBytes();
        int[] buttons = {R.id.bt_idcard_a, R.id.bt_idcard_b, R.id.bt_iccard_a, R.id.bt_iccard_b, R.id.bt_handle_idcard};
        for (int i = 0; i < buttons.length; i++) {
            Thread.sleep(510);
            a.findViewById(buttons[i]).performClick();
            Intent pick = next(a);
            Uri photo = Uri.parse("content://photos/" + i);
            shadowOf(a.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
            assertEquals("重新选择", shown(a, buttons[i]));
        }
        a.findViewById(R.id.bt_get_check_code).performClick();
        waitFor(() -> shown(a, R.id.bt_get_check_code).endsWith("秒后可重新发送"));
        text(a, R.id.check_code, server.smsCode(PHONE));
        a.findViewById(R.id.ll_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("资料已提交", ShadowToast.getTextOfLatestToast());
    }

    private CardDoctorActivity_ doctorWithCode() throws Exception {
        CardDoctorActivity_ d = open(CardDoctorActivity_.class, null);
        text(d, R.id.et_phone_number, PHONE);
        text(d, R.id.et_card_number, store("idCardNumber"));
        text(d, R.id.et_bank_number, CARD);
        text(d, R.id.et_name, "张三");
        d.findViewById(R.id.bt_getConfirmCode).performClick();
        waitFor(() -> shown(d, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
        return d;
    }

    @Test
    public void checkedCodeGivesTheResultPageOnceTheResultIsReady() throws Exception {
        CardDoctorActivity_ d = doctorWithCode();
        text(d, R.id.et_confirmCode, server.smsCode(PHONE));
        ((CheckBox) d.findViewById(R.id.cb_save_psw)).setChecked(true);
        long asked = SystemClock.uptimeMillis();
        d.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(d).peekNextStartedActivity() != null;
        });
        assertTrue(SystemClock.uptimeMillis() - asked >= 5000);
        assertEquals("测评结果", started(d, WebViewActivity.class).getStringExtra("title"));
    }

    @Test
    public void submitNeedsTheAgreementAndTheRightCode() throws Exception {
        CardDoctorActivity_ d = doctorWithCode();
        text(d, R.id.et_confirmCode, "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        d.findViewById(R.id.bt_submit).performClick();
        waitForToast("请勾选协议");
        ((CheckBox) d.findViewById(R.id.cb_save_psw)).setChecked(true);
        d.findViewById(R.id.bt_submit).performClick();
        waitForToast("您输入的验证码不正确");
        assertNull(shadowOf(d).getNextStartedActivity());
    }
}
