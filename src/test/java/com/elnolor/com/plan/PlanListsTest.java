package com.elnolor.com.plan;

import static com.elnolor.com.plan.PlanFixture.DAY;
import static com.elnolor.com.plan.PlanFixture.confirm;
import static com.elnolor.com.plan.PlanFixture.next;
import static com.elnolor.com.plan.PlanFixture.row;
import static com.elnolor.com.plan.PlanFixture.tap;
import static com.elnolor.com.plan.PlanFixture.text;
import static com.elnolor.com.plan.PlanFixture.waitRows;
import static com.elnolor.com.plan.PlanFixture.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.InvalidPlanActivity;
import com.elnolor.com.activity.LookPlanActivity_;
import com.elnolor.com.activity.MainActivity;
import com.elnolor.com.activity.MyPlanDetailsActivity;
import com.elnolor.com.activity.PlanDetailActivity_;
import com.elnolor.com.model.BindCard;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Plan lists, detail and items. */
@RunWith(RobolectricTestRunner.class)
public class PlanListsTest {

    private BackendServer server;
    private BindCard card;
    private final long now = System.currentTimeMillis();

    @Before
    public void start() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        PlanFixture.login();
        card = PlanFixture.addCard(server, "6225880000009012", "20000");
    }

    @After
    public void stop() {
        server.stop();
    }

    private String planId() throws Exception {
        return PlanFixture.plans(card).getJSONObject(0).getString("ID");
    }

    private static ListView plansOf(View v) {
        return ((PullToRefreshListView) v.findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
    }

    private LookPlanActivity_ lookPlan() {
        // the extras CardPacketFragment2 sends
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LookPlanActivity_.class).putExtra("bankAccount", card.getBANK_ACCOUNT())
                .putExtra("limit", card.getLIMIT_MONEY()).putExtra("bankCode", card.getBANK_NAME()).putExtra("bankId", card.getID());
        return Robolectric.buildActivity(LookPlanActivity_.class, i).setup().get();
    }

    @Test
    public void lookPlanListsTheCardsPlansOpensOneAndReloadsOn1003() throws Exception {
        PlanFixture.submitPlan(card, now + DAY, "2000", "3000");
        LookPlanActivity_ a = lookPlan();
        ListView lv = plansOf(a.getWindow().getDecorView());
        waitRows(lv, 1);
        assertEquals("正在执行", text(row(lv, 0), R.id.tv_dealStatus));
        assertEquals("本期应还：5000", text(row(lv, 0), R.id.tv_shouldPayNow));

        tap(lv, 0);
        Intent detail = next(a);
        assertEquals(PlanDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(planId(), detail.getStringExtra("planId"));
        assertEquals(card.getID(), detail.getStringExtra("bankId"));

        PlanFixture.send(3, "190214", 7, "0", 8, planId());
        shadowOf(a).receiveResult(detail, 1003, null);
        waitRows(lv, 1);
        AppTestSupport.idleMainUntil(() -> "已取消".equals(text(row(lv, 0), R.id.tv_dealStatus)), 10000);
    }

    @Test
    public void planDetailShowsTheFiguresAndItemsCancelsEnablesCopiesAndDeletes() throws Exception {
        PlanFixture.submitPlan(card, now + DAY, "2000", "3000");
        LookPlanActivity_ look = lookPlan();
        ListView plans = plansOf(look.getWindow().getDecorView());
        waitRows(plans, 1);
        tap(plans, 0);
        PlanDetailActivity_ d = Robolectric.buildActivity(PlanDetailActivity_.class, next(look)).setup().get();
        String id = planId();
        assertEquals(id, text(d, R.id.tv_planId));
        assertEquals("5000", text(d, R.id.tv_preRepayAmount));
        ListView items = (ListView) d.findViewById(R.id.myListView);
        waitRows(items, 2);
        assertEquals("消费金额：2001", text(row(items, 0), R.id.money_tv));
        assertEquals("未执行", text(row(items, 0), R.id.status_tv));

        d.findViewById(R.id.bt_cancelPlan).performClick();
        confirm();
        waitToast("取消成功");
        assertEquals("已取消", text(d, R.id.tv_orderStatus));
        assertEquals(1003, shadowOf(d).getResultCode());
        assertEquals("10C", PlanFixture.plans(card).getJSONObject(0).getString("STATUS"));

        d.findViewById(R.id.btn).performClick();
        waitToast("启用成功");
        assertEquals("正在执行", text(d, R.id.tv_orderStatus));

        d.findViewById(R.id.bt_copyOrderInfo).performClick();
        ClipboardManager cm = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("计划编号：" + id));

        d.findViewById(R.id.delete_btn).performClick();
        confirm();
        waitToast("删除成功");
        assertTrue(d.isFinishing());
        assertEquals(0, PlanFixture.plans(card).length());
    }

    @Test
    public void planItemsShowCancelRerunAFailedItemAndDelete() throws Exception {
        // The first sale (30001) is above the limit (20000): it fails, and the plan.
        PlanFixture.submitPlan(card, now - 2 * DAY, "30000", "1000");
        String id = planId();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyPlanDetailsActivity.class)
                .putExtra("status", "10D").putExtra("planId", id);
        MyPlanDetailsActivity m = Robolectric.buildActivity(MyPlanDetailsActivity.class, i).setup().get();
        ListView lv = (ListView) m.findViewById(R.id.list_lv);
        waitRows(lv, 2);
        assertEquals("失败", text(row(lv, 0), R.id.status_tv));
        assertEquals("未执行", text(row(lv, 1), R.id.status_tv));

        m.findViewById(R.id.btn).performClick();
        waitToast("取消成功");
        assertEquals("10C", PlanFixture.plans(card).getJSONObject(0).getString("STATUS"));
        assertEquals("启用计划", text(m, R.id.btn));

        tap(lv, 0);
        confirm();
        waitToast("成功");
        assertTrue(m.isFinishing());
        JSONObject item = new JSONArray(PlanFixture.send(3, "190213", 8, id).getString("57")).getJSONObject(0);
        assertEquals("10A", item.getString("status"));
        assertTrue(item.getJSONObject("planTime").getLong("time") > System.currentTimeMillis());

        MyPlanDetailsActivity again = Robolectric.buildActivity(MyPlanDetailsActivity.class, i).setup().get();
        again.findViewById(R.id.delete_btn).performClick();
        confirm();
        waitToast("删除成功");
        assertTrue(again.isFinishing());
        assertEquals(0, PlanFixture.plans(card).length());
    }

    @Test
    public void planTabsListRunningDoneAndFailedPlansAndInvalidPlansOpenTheirItems() throws Exception {
        PlanFixture.submitPlan(card, now + DAY, "1000");            // running
        PlanFixture.submitPlan(card, now - 2 * DAY, "2000");        // done by now
        PlanFixture.submitPlan(card, now - 2 * DAY, "30000");       // its sale is above the limit: failed
        PlanFixture.submitPlan(card, now + DAY, "4000");            // cancelled below
        JSONArray all = PlanFixture.plans(card);
        PlanFixture.send(3, "190214", 7, "0", 8, all.getJSONObject(3).getString("ID"));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fromLogin", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        main.findViewById(R.id.rb_plan).performClick();
        String[][] tabs = {{"rb_plan_running", "正在执行", "本期应还：1000"}, {"rb_plan_done", "成功", "本期应还：2000"},
                {"rb_plan_failed", "失败", "本期应还：30000"}};
        for (String[] tab : tabs) {
            main.findViewById(main.getResources().getIdentifier(tab[0], "id", main.getPackageName())).performClick();
            ListView lv = plansOf(((ViewGroup) main.findViewById(R.id.fl_plan_list)).getChildAt(0));
            waitRows(lv, 1);
            assertEquals(tab[1], text(row(lv, 0), R.id.tv_dealStatus));
            assertEquals(tab[2], text(row(lv, 0), R.id.tv_shouldPayNow));
        }

        Activity invalid = Robolectric.buildActivity(InvalidPlanActivity.class).setup().get();
        ListView lv = (ListView) invalid.findViewById(R.id.list_lv);
        waitRows(lv, 2);
        assertEquals("状态：暂停", text(row(lv, 1), R.id.status_tv));
        assertEquals("计划总金额：30000", text(row(lv, 0), R.id.plan_amt));
        tap(lv, 0);
        Intent items = next(invalid);
        assertEquals(MyPlanDetailsActivity.class.getName(), items.getComponent().getClassName());
        assertEquals("10D", items.getStringExtra("status"));
        assertEquals(all.getJSONObject(2).getString("ID"), items.getStringExtra("planId"));
    }
}
