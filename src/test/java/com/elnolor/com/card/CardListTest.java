package com.elnolor.com.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.activity.BindCardActivity;
import com.elnolor.com.activity.BindLeShuaActivity_;
import com.elnolor.com.activity.LookCreditActivity;
import com.elnolor.com.activity.LuodiActivity;
import com.elnolor.com.activity.MakeDesignActivity_;
import com.elnolor.com.model.BindCard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs 1, 5 and 6: the card tab (BindCardListPager, identify 2), LookCreditActivity and its channel binding. */
public class CardListTest extends CardTestBase {

    private static String row(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cardTabListsTheCardsRefreshesOnPullAndOpensATappedCard() throws Exception {
        addCard(CARD, "招商银行");
        ListAdapter cards = cardTab();
        assertEquals(1, cards.getCount());
        View first = cards.getView(0, null, list);
        assertEquals("尾号1234招商银行张三", row(first, R.id.tv_bankEndNum) + row(first, R.id.tv_bankName)
                + row(first, R.id.tv_userName));

        addCard("6222020000005678", "工商银行");
        pull(main.findViewById(R.id.pull_to_refresh_listView));
        waitFor(() -> cards.getCount() == 2);
        list.performItemClick(null, 2, 0);
        assertEquals("6222020000005678", started(main, LookCreditActivity.class).getStringExtra("bankAccount"));
    }

    @Test
    public void lookCreditShowsTheCardAndMakesAPlanWithIt() throws Exception {
        LookCreditActivity look = look(lookCreditIntent());
        assertEquals("招商银行|张三|尾号1234|20000|05|25", screen(look, R.id.tv_bankName, R.id.tv_userName,
                R.id.tv_bankEndNum, R.id.tv_limit, R.id.tv_billDay, R.id.tv_payDay));

        look.findViewById(R.id.ll_makeDesign).performClick();
        Intent make = started(look, MakeDesignActivity_.class);
        assertEquals(CARD, ((BindCard) make.getSerializableExtra("bindCard")).getBANK_ACCOUNT());
        assertEquals("尾号1234", shown(open(MakeDesignActivity_.class, make), R.id.tv_bankEndNum));
    }

    @Test
    public void lookCreditUnbindsTheCardAndTheListNoLongerHasIt() throws Exception {
        LookCreditActivity look = look(lookCreditIntent());
        look.findViewById(R.id.ll_cardBind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(look::isFinishing);
        waitForToast("解绑成功");
        pull(main.findViewById(R.id.pull_to_refresh_listView));
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().isEmpty());
    }

    private static LookCreditActivity look(Intent intent) throws Exception {
        LookCreditActivity look = open(LookCreditActivity.class, intent);
        // 390021 and 490009 run on AsyncTask's serial executor: once a later task ran, their replies are posted.
        AtomicBoolean answered = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true));
        waitFor(answered::get);
        return look;
    }

    /** The user leaves the page look started for a result; look gets the result. */
    private static void leavePage(Activity look, Intent page) {
        LuodiActivity opened = open(LuodiActivity.class, page);
        opened.findViewById(R.id.ll_back).performClick();
        shadowOf(look).receiveResult(page, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Make a plan, then 汇潮 in the channel choice. */
    private static Intent huichao(Activity look, Class<?> opens) throws Exception {
        look.findViewById(R.id.ll_makeDesign).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_huichao).performClick();
        return started(look, opens);
    }

    @Test
    public void luodiAndLeshuaPagesBindTheCardAndTheScreenShowsThemChosen() throws Exception {
        LookCreditActivity look = look(lookCreditIntent());
        look.findViewById(R.id.ll_luodi).performClick();
        leavePage(look, started(look, LuodiActivity.class));
        waitFor(() -> "已选择".equals(shown(look, R.id.ldtextview)));

        look.findViewById(R.id.ll_leshua).performClick();
        Intent leshua = started(look, LuodiActivity.class);
        assertEquals("乐刷通道", leshua.getStringExtra("title"));
        leavePage(look, leshua);
        waitFor(() -> "已选择".equals(shown(look, R.id.tv_leshua_band)));
    }

    @Test
    public void gaohuitongBindsWithItsSmsCodeAndTheScreenShowsItChosen() throws Exception {
        LookCreditActivity look = look(lookCreditIntent());
        look.findViewById(R.id.ll_gaohuitong).performClick();
        Intent bind = started(look, BindLeShuaActivity_.class);
        BindLeShuaActivity_ b = open(BindLeShuaActivity_.class, bind);
        assertEquals("12/28", shown(b, R.id.et_expiryDate));
        b.findViewById(R.id.bt_getConfirmCode).performClick();
        waitFor(() -> shown(b, R.id.bt_getConfirmCode).endsWith("秒后可重新发送"));
        text(b, R.id.et_confirmCode, server.smsCode(PHONE));
        b.findViewById(R.id.bt_submit).performClick();
        waitFor(b::isFinishing);
        shadowOf(look).receiveResult(bind, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        waitFor(() -> "已选择".equals(shown(look, R.id.tv_gaohuitong_bank)));
    }

    @Test
    public void huichaoBindsThroughBindCardActivityThenThePlanIsMadeOnIt() throws Exception {
        Intent intent = lookCreditIntent().putExtra("enterType", "2");
        LookCreditActivity look = look(intent);
        Intent bind = huichao(look, BindCardActivity.class);
        assertEquals("8068", bind.getStringExtra("type"));
        BindCardActivity b = open(BindCardActivity.class, bind);
        b.findViewById(R.id.bt_submit).performClick();
        waitForToast("绑定成功");

        huichao(look(intent), MakeDesignActivity_.class);
    }
}
