/*
 * Exercises the amount keypad reached from the home tile, pressing keys one by one through keys(),
 * which pauses before each press. It checks how the amount is built and capped, which screen
 * confirm opens for each pay type (PayActivity for WeChat and Alipay, the card pack otherwise),
 * and that an empty amount or a missing credit card opens nothing. Each test that needs a card
 * adds it before keypad() logs in, since the keypad reads the card state the login stores.
 */
package com.elnolor.com.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import com.alrelor.com.R;
import com.elnolor.com.activity.ActivityWuka2_;
import com.elnolor.com.activity.CardPackActivity;
import com.elnolor.com.activity.PayActivity;
import com.elnolor.com.activity.SwipeActivity;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.StorageCustomerInfo02Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The keypad (SwipeActivity), reached from the home tile 今日新增. */
public class KeypadTest extends CollectFixture {

    private static Activity keypad() throws Exception {
        // login() returns the Intent of the home screen; follow opens the keypad the tile starts.
        Activity main = open(login());
        click(main, R.id.ll_jinrixinzeng);
        return follow(main, SwipeActivity.class);
    }

    private static void keys(Activity a, int... ids) throws Exception {
        for (int id : ids) {
            userPauses(); // the confirm key ignores a tap within 500 ms of the last one
            click(a, id);
        }
    }

    @Test
    public void weChatAndAlipayOpenThePaymentWithTheAmountInFen() throws Exception {
        addCard();
        Activity a = keypad();
        // Keys 1, 2, point, 5 build 12.50.
        keys(a, R.id.calculator_one_menu, R.id.calculator_two_menu, R.id.calculator_point_menu, R.id.calculator_five_menu);
        assertEquals("12.50", text(a, R.id.money));
        ((RadioButton) a.findViewById(R.id.wx_rb)).setChecked(true);
        keys(a, R.id.confirmswipe);
        Intent pay = nextStarted(a, PayActivity.class);
        // 12.50 is handed on in fen as 1250, with w for WeChat.
        assertEquals("1250", pay.getStringExtra("money"));
        assertEquals("w", pay.getStringExtra("payType"));

        ((RadioButton) a.findViewById(R.id.zfb_rb)).setChecked(true);
        keys(a, R.id.confirmswipe);
        // Switching to Alipay changes only the pay type, to z.
        assertEquals("z", nextStarted(a, PayActivity.class).getStringExtra("payType"));
    }

    @Test
    public void anEmptyStoredPayTypeLeavesEveryRouteOpen() throws Exception {
        addCard();
        Intent main = login();
        // Written after the login has filled the store and before the home screen reads it.
        StorageCustomerInfo02Util.putInfo(RuntimeEnvironment.getApplication(), "zhifutype", "");
        Activity home = open(main);
        click(home, R.id.ll_jinrixinzeng);
        Activity a = follow(home, SwipeActivity.class);
        keys(a, R.id.calculator_five_menu, R.id.confirmswipe);
        // With no radio button chosen, confirm goes to the card pack for no-card pay.
        assertEquals("wk", nextStarted(a, CardPackActivity.class).getStringExtra("enterType"));
        ((RadioButton) a.findViewById(R.id.wx_rb)).setChecked(true);
        keys(a, R.id.confirmswipe);
        assertEquals("w", nextStarted(a, PayActivity.class).getStringExtra("payType"));
        ((RadioButton) a.findViewById(R.id.zfb_rb)).setChecked(true);
        keys(a, R.id.confirmswipe);
        assertEquals("z", nextStarted(a, PayActivity.class).getStringExtra("payType"));
    }

    @Test
    public void noCardOpensTheCardPackToChooseACard() throws Exception {
        addCard();
        Activity a = keypad();
        // Keys 9, 9 and the double zero build 9900.00.
        keys(a, R.id.calculator_nine_menu, R.id.calculator_nine_menu, R.id.calculator_twozero_menu, R.id.confirmswipe);
        Intent pack = nextStarted(a, CardPackActivity.class);
        assertEquals("9900.00", pack.getStringExtra("money"));
        assertEquals("wk", pack.getStringExtra("enterType"));

        Activity cards = open(pack);
        assertEquals("请选择银行卡", text(cards, R.id.tv_title_des));
        // A pause before the tap, as keys() makes before each press.
        userPauses();
        tap(rows((ExpandableListView) cards.findViewById(R.id.expanded_list), 1), 0);
        Intent wuka2 = nextStarted(cards, ActivityWuka2_.class);
        assertEquals("9900.00", wuka2.getStringExtra("money"));
        assertEquals(CARD, ((BindCard) wuka2.getSerializableExtra("bindCard")).getBANK_ACCOUNT());
    }

    @Test
    public void anEmptyOrZeroAmountIsRefusedAndTheLengthCapped() throws Exception {
        addCard();
        Activity a = keypad();
        // Confirm with nothing typed is refused.
        keys(a, R.id.confirmswipe);
        waitForToast("请输入金额");
        // The double zero and a single zero still leave 0.00, which is refused as well.
        keys(a, R.id.calculator_twozero_menu, R.id.calculator_zero_menu);
        assertEquals("0.00", text(a, R.id.money));
        keys(a, R.id.confirmswipe);
        waitForToast("请输入金额");

        // After csign, seven digits are pressed but only six reach the amount: 123456.00.
        keys(a, R.id.calculator_csign_menu, R.id.calculator_one_menu, R.id.calculator_two_menu, R.id.calculator_three_menu,
                R.id.calculator_four_menu, R.id.calculator_five_menu, R.id.calculator_six_menu, R.id.calculator_seven_menu);
        assertEquals("123456.00", text(a, R.id.money));
        // Point, 7, 8, 9, point keeps two decimals and ignores the second point: 123456.78.
        keys(a, R.id.calculator_point_menu, R.id.calculator_seven_menu, R.id.calculator_eight_menu,
                R.id.calculator_nine_menu, R.id.calculator_point_menu);
        assertEquals("123456.78", text(a, R.id.money));
        keys(a, R.id.calculator_csign_menu, R.id.calculator_csign_menu, R.id.calculator_csign_menu);
        assertEquals("12345.00", text(a, R.id.money));
    }

    @Test
    public void withoutACreditCardNothingOpens() throws Exception {
        // No card was added before the login, so the store holds no credit card.
        Activity a = keypad();
        keys(a, R.id.calculator_five_menu, R.id.confirmswipe);
        waitForToast("暂无信用卡，请先去信用卡认证添加信用卡");
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
