/*
 * Covers choosing a channel for an amount on ActivityWuka_ and then placing the order with that
 * channel on ChannelDescActivity_, as far as the SMS code. quickChannels logs in after the
 * caller's addCard, because the screen reads the store the login fills, then waits for the five
 * channels. confirmAt presses confirm with the default time zone shifted so the local clock reads
 * a chosen hour, which lets tests fall inside or outside the no-card hours. Screens started along
 * the way are opened by hand and their results fed back with receiveResult, since Robolectric does
 * not run a started activity by itself.
 */
package com.elnolor.com.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.ActivityWuka_;
import com.elnolor.com.activity.AddressInfoActivity;
import com.elnolor.com.activity.BindCardActivity;
import com.elnolor.com.activity.ChannelDescActivity_;
import com.elnolor.com.activity.IndustryActivity;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

/** Channel choice (ActivityWuka_) and the order with a channel (ChannelDescActivity_). */
public class ChannelOrderTest extends CollectFixture {

    /** ActivityWuka_ as BindCardListPager starts it, its channels listed (row 0 = 8046, 4 = 8068). */
    private static ActivityWuka_ quickChannels(BindCard card, String money) throws Exception {
        // Comes after the caller's addCard, so the card is in the store the login fills.
        login();
        ActivityWuka_ a = open(to(ActivityWuka_.class).putExtra("money", money).putExtra("bindCard", card));
        rows((ListView) a.findViewById(R.id.lv_channel), 5);
        return a;
    }

    /** Presses the confirm key at the given local hour (the no-card hours are 0:00-22:00). */
    private static void confirmAt(Activity a, int hour) {
        TimeZone zone = TimeZone.getDefault();
        // Offset = wanted hour minus current UTC hour, wrapped into -12..+11 by floorMod; for hour
        // 23 at 03 UTC: floorMod(23-3+12, 24)-12 = floorMod(32, 24)-12 = 8-12 = -4, and 03 UTC at
        // -4 is 23 local.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(Math.floorMod(hour - utcHour + 12, 24) - 12)));
        try {
            click(a, R.id.bt_confirm);
        } finally {
            // Restored in finally, so a failing click cannot leave the shifted zone for later
            // tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aBoundCardOpensTheOrderWithTheChosenChannel() throws Exception {
        // The card is bound to 8068, the channel of row 4, and the amount carries a thousands
        // separator.
        ActivityWuka_ a = quickChannels(addCard("8068"), "1,000.00");
        tap((ListView) a.findViewById(R.id.lv_channel), 4);
        assertEquals("到账金额：992.00", text(a, R.id.tv_receive));
        confirmAt(a, 12);
        Intent desc = nextStarted(a, ChannelDescActivity_.class);
        assertEquals("8068", ((ChannelBean.Channel) desc.getSerializableExtra("channel")).getAcqcode());
        // The comma is gone from the amount handed on.
        assertEquals("1000.00", desc.getStringExtra("money"));
    }

    @Test
    public void channelChoiceKeepsHoursAndLimitsAndSendsAnUnboundCardToBinding() throws Exception {
        // A card bound to no channel, and an amount just under the 500 lower bound.
        ActivityWuka_ a = quickChannels(addCard(), "499.99");
        ListView list = (ListView) a.findViewById(R.id.lv_channel);
        confirmAt(a, 12);
        // The checks come in order: a channel must be chosen, then the hour must fall in the
        // no-card hours, then the amount in the limits; each step below clears the one before.
        waitForToast("请选择通道");
        tap(list, 0);
        confirmAt(a, 23);
        waitForToast("无卡支付时间为：0:00- 22:00，请在该时间段内操作");
        confirmAt(a, 12);
        waitForToast("交易金额应大于500小于20000");

        // The card is not bound to 8068, so confirming starts BindCardActivity with that channel
        // code as type.
        tap(list, 4);
        confirmAt(a, 12);
        Intent bind = nextStarted(a, BindCardActivity.class);
        assertEquals("8068", bind.getStringExtra("type"));
    }

    @Test
    public void aChannelOfAnotherCodeKeepsToTheLimitsItLists() throws Exception {
        BindCard card = addCard();
        login();
        // One channel, 8080, with its own limit of 100-30000; the reply carries it in acqData
        // inside a JSON string under 57.
        JSONObject channel = new JSONObject().put("acqcode", "8080").put("channelName", "快捷通道D").put("rate", "0.60")
                .put("remark", "手续费2元/笔").put("limit", "100-30000").put("t0date", "00:00-22:00").put("tag", "1");
        standInOff(new JSONObject().put("39", "00")
                .put("57", new JSONObject().put("acqData", new JSONArray().put(channel)).toString()).toString());
        // 40,000.00 is over that channel's 30000, so the toast quotes that channel's own limit
        // rather than 500-20000.
        ActivityWuka_ a = open(to(ActivityWuka_.class).putExtra("money", "40,000.00").putExtra("bindCard", card));
        tap(rows((ListView) a.findViewById(R.id.lv_channel), 1), 0);
        confirmAt(a, 12);
        waitForToast("交易金额应大于100小于30000");
    }

    @Test
    public void anOrderWithTheChannelTakesAreaMerchantAndSmsCode() throws Exception {
        BindCard card = addCard("8068");
        login();
        // Only acqcode and rate are set on the channel handed in.
        ChannelBean.Channel channel = new Gson().fromJson("{\"acqcode\":\"8068\",\"rate\":\"0.60\"}", ChannelBean.Channel.class);
        ChannelDescActivity_ a = open(to(ChannelDescActivity_.class)
                .putExtra("url", "").putExtra("money", "1000.00").putExtra("channel", channel).putExtra("bindCard", card));
        click(a, R.id.bt_confirm);
        // Confirm refuses the order until a merchant has been chosen.
        waitForToast("请选择商户");

        click(a, R.id.tv_provinces);
        Intent address = nextStarted(a, AddressInfoActivity.class);
        Activity areas = open(address);
        ListView list = pullList(areas, R.id.pull_to_refresh_listview);
        // The list shows one province first; tapping it refills the list with its cities.
        tap(rows(list, 1), 0); // 广东省, the province with merchants of 8068
        tap(rows(list, 2), 1); // 深圳市
        // The address screen's own result is fed back to the order screen, as the system would.
        shadowOf(a).receiveResult(address, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        assertEquals("深圳市", text(a, R.id.tv_citys));

        click(a, R.id.tv_merchant);
        Intent industry = nextStarted(a, IndustryActivity.class);
        Activity merchants = open(industry);
        tap(rows(pullList(merchants, R.id.pull_to_refresh_listview), 1), 0);
        shadowOf(a).receiveResult(industry, Activity.RESULT_OK, shadowOf(merchants).getResultIntent());
        assertEquals("深圳南山便利店", text(a, R.id.tv_merchant));

        click(a, R.id.bt_confirm);
        // The SMS code dialog is the latest dialog; its views are found through its window's decor
        // view.
        View sms = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(sms, R.id.bt_get_check_code);
        waitForToast("验证码已发送，请注意查收");
        ((EditText) sms.findViewById(R.id.check_code)).setText(server.smsCode(BANK_PHONE));
        // The code typed in is the one the backend sent to BANK_PHONE.
        click(sms, R.id.btn_comfirm);
        waitForToast("下单成功请稍等，交易是否成功已你信用卡的扣款为准");
        // A placed order finishes the screen.
        assertTrue(a.isFinishing());
    }
}
