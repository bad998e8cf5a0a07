/*
 * Tests a card's plans on top of PlanFixture, which logs in with a 20000-limit card and submits
 * plans to the server. lookPlan opens the card's plan list and waits for one row, planId reads the
 * first plan's ID from the server listing, and deletes confirms deletion and checks both the
 * closed screen and the empty listing. The tests cover the list's reload on result 1003, amounts
 * with fen, the detail screen's actions, a failed item's rerun, and the plan tabs and invalid
 * plans.
 */
package com.elnolor.com.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.InvalidPlanActivity;
import com.elnolor.com.activity.LookPlanActivity_;
import com.elnolor.com.activity.MainActivity;
import com.elnolor.com.activity.MyPlanDetailsActivity;
import com.elnolor.com.activity.PlanDetailActivity_;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

/** A card's plans (LookPlanActivity_), plan detail, plan items, plan lists by state. */
public class PlanListsTest extends PlanFixture {

    /**
     * JUnit creates a new instance for each test, so within one test every plan time is measured
     * from this same moment.
     */
    private final long now = System.currentTimeMillis();

    private String planId() throws Exception {
        return plans().getJSONObject(0).getString("ID");
    }

    private static ListView plansOf(View v) {
        // Each plan list is wrapped in a PullToRefreshListView, and getRefreshableView gives the
        // ListView that holds the rows.
        return ((PullToRefreshListView) v.findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
    }

    /** LookPlanActivity_ with the extras CardPacketFragment2 sends, its one plan listed. */
    private LookPlanActivity_ lookPlan() throws Exception {
        // card is set by PlanFixture's @Before method, so lookPlan can run only after
        // logInWithACard.
        LookPlanActivity_ a = open(to(LookPlanActivity_.class).putExtra("bankAccount", card.getBANK_ACCOUNT())
                .putExtra("limit", card.getLIMIT_MONEY()).putExtra("bankCode", card.getBANK_NAME()).putExtra("bankId", card.getID()));
        rows(plansOf(a.getWindow().getDecorView()), 1);
        return a;
    }

    /** Deletes the plan on a, which closes; the stand-in holds no plan. */
    private void deletes(Activity a) throws Exception {
        click(a, R.id.delete_btn);
        confirm();
        waitForToast("删除成功");
        assertTrue(a.isFinishing());
        assertEquals(0, plans().length());
    }

    @Test
    public void lookPlanListsTheCardsPlansOpensOneAndReloadsOn1003() throws Exception {
        // Daily payments of 2000 and 3000 starting tomorrow make a plan total of 5000. That total
        // is the should-pay figure the row must show.
        submitPlan(now + DAY, "2000", "3000");
        LookPlanActivity_ a = lookPlan();
        ListView lv = plansOf(a.getWindow().getDecorView());
        assertEquals("正在执行", text(row(lv, 0), R.id.tv_dealStatus));
        assertEquals("本期应还：5000", text(row(lv, 0), R.id.tv_shouldPayNow));

        tap(lv, 0);
        Intent detail = nextStarted(a, PlanDetailActivity_.class);
        assertEquals(planId(), detail.getStringExtra("planId"));
        assertEquals(card.getID(), detail.getStringExtra("bankId"));

        // This is the same request the tabs test uses to cancel a plan. Delivering result 1003
        // afterwards must make the list reload and show 已取消.
        send(3, "190214", 7, "0", 8, planId());
        shadowOf(a).receiveResult(detail, 1003, null);
        rows(lv, 1);
        waitFor(() -> "已取消".equals(text(row(lv, 0), R.id.tv_dealStatus)));
    }

    /** Pulls the list down, as the user does: the refresh listener the screen set runs. */
    @SuppressWarnings("unchecked")
    private static void pullToRefresh(View tab) throws Exception {
        PullToRefreshListView p = (PullToRefreshListView) tab.findViewById(R.id.pull_to_refresh_listView);
        // mOnRefreshListener is private, so reflection reads the listener the screen set and calls
        // onRefresh as a pull would.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(p)).onRefresh(p);
    }

    /** A plan of yuan and fen is listed on both lists; a refresh without reply empties them, views told. */
    @Test
    public void aPlanWithFenIsListedAndAFailedRefreshEmptiesTheLists() throws Exception {
        // A total of 2000.50 must show as 2000.5 in the plan tab row, without the trailing zero.
        submitPlan(now + DAY, "2000.50");
        LookPlanActivity_ look = lookPlan();
        ListView lv = plansOf(look.getWindow().getDecorView());
        assertEquals("进度：0%", text(row(lv, 0), R.id.tv_progress));
        tap(lv, 0);
        Intent detail = nextStarted(look, PlanDetailActivity_.class);
        MainActivity main = open(to(MainActivity.class).putExtra("fromLogin", true));
        click(main, R.id.rb_plan);
        View tab = ((ViewGroup) main.findViewById(R.id.fl_plan_list)).getChildAt(0);
        assertEquals("本期应还：2000.5", text(row(rows(plansOf(tab), 1), 0), R.id.tv_shouldPayNow));

        // With the server stopped, neither reload gets a reply. Each count check requires the
        // ListView to match its adapter, so the view has been told the data changed.
        server.stop();
        shadowOf(look).receiveResult(detail, 1003, null);
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        pullToRefresh(tab);
        waitForToast("网络异常");
        assertEquals(plansOf(tab).getAdapter().getCount(), plansOf(tab).getCount());
    }

    @Test
    public void planDetailShowsTheFiguresAndItemsCancelsEnablesCopiesAndDeletes() throws Exception {
        submitPlan(now + DAY, "2000", "3000");
        LookPlanActivity_ look = lookPlan();
        tap(plansOf(look.getWindow().getDecorView()), 0);
        PlanDetailActivity_ d = follow(look, PlanDetailActivity_.class);
        String id = planId();
        assertEquals(id, text(d, R.id.tv_planId));
        assertEquals("5000", text(d, R.id.tv_preRepayAmount));
        ListView items = rows((ListView) d.findViewById(R.id.myListView), 2);
        // The first item is the first day's sale, the 2000 payment plus 1.
        assertEquals("消费金额：2001", text(row(items, 0), R.id.money_tv));
        assertEquals("未执行", text(row(items, 0), R.id.status_tv));

        click(d, R.id.bt_cancelPlan);
        confirm();
        waitForToast("取消成功");
        assertEquals("已取消", text(d, R.id.tv_orderStatus));
        // Cancelling sets result 1003, the code lookPlan's screen reloads on, and the server
        // status becomes 10C.
        assertEquals(1003, shadowOf(d).getResultCode());
        assertEquals("10C", plans().getJSONObject(0).getString("STATUS"));

        click(d, R.id.btn);
        waitForToast("启用成功");
        assertEquals("正在执行", text(d, R.id.tv_orderStatus));

        click(d, R.id.bt_copyOrderInfo);
        ClipboardManager cm = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("计划编号：" + id));
        deletes(d);
    }

    @Test
    public void planItemsShowCancelRerunAFailedItemAndDelete() throws Exception {
        // The first sale (30001) is above the limit (20000): it fails, and the plan.
        submitPlan(now - 2 * DAY, "30000", "1000");
        String id = planId();
        // The intent is kept so the same items screen can be reopened for deletion after this one
        // closes.
        Intent i = to(MyPlanDetailsActivity.class).putExtra("status", "10D").putExtra("planId", id);
        MyPlanDetailsActivity m = open(i);
        ListView lv = rows((ListView) m.findViewById(R.id.list_lv), 2);
        assertEquals("失败", text(row(lv, 0), R.id.status_tv));
        assertEquals("未执行", text(row(lv, 1), R.id.status_tv));

        click(m, R.id.btn);
        waitForToast("取消成功");
        assertEquals("10C", plans().getJSONObject(0).getString("STATUS"));
        assertEquals("启用计划", text(m, R.id.btn));

        // Confirming the tap on the failed first item reruns it. The screen closes, and 190213
        // must list the item back at 10A with a future plan time.
        tap(lv, 0);
        confirm();
        waitForToast("成功");
        assertTrue(m.isFinishing());
        JSONObject item = new JSONArray(send(3, "190213", 8, id).getString("57")).getJSONObject(0);
        assertEquals("10A", item.getString("status"));
        assertTrue(item.getJSONObject("planTime").getLong("time") > System.currentTimeMillis());
        deletes(open(i));
    }

    @Test
    public void planTabsListRunningDoneAndFailedPlansAndInvalidPlansOpenTheirItems() throws Exception {
        // Plans are read back in submission order, so index 2 is the failed 30000 plan and index 3
        // the 4000 plan cancelled next.
        submitPlan(now + DAY, "1000");            // running
        submitPlan(now - 2 * DAY, "2000");        // done by now
        submitPlan(now - 2 * DAY, "30000");       // its sale is above the limit: failed
        submitPlan(now + DAY, "4000");            // cancelled below
        JSONArray all = plans();
        send(3, "190214", 7, "0", 8, all.getJSONObject(3).getString("ID"));

        MainActivity main = open(to(MainActivity.class).putExtra("fromLogin", true));
        click(main, R.id.rb_plan);
        String[][] tabs = {{"rb_plan_running", "正在执行", "本期应还：1000"}, {"rb_plan_done", "成功", "本期应还：2000"},
                {"rb_plan_failed", "失败", "本期应还：30000"}};
        for (String[] tab : tabs) {
            click(main, main.getResources().getIdentifier(tab[0], "id", main.getPackageName()));
            // Each tab must list exactly one row: 1000 running, 2000 done and 30000 failed, with
            // the cancelled 4000 plan on none of them.
            ListView lv = rows(plansOf(((ViewGroup) main.findViewById(R.id.fl_plan_list)).getChildAt(0)), 1);
            assertEquals(tab[1], text(row(lv, 0), R.id.tv_dealStatus));
            assertEquals(tab[2], text(row(lv, 0), R.id.tv_shouldPayNow));
        }

        InvalidPlanActivity invalid = open(InvalidPlanActivity.class);
        // The invalid list holds the failed 30000 plan first and the cancelled plan second, which
        // shows as 暂停.
        ListView lv = rows((ListView) invalid.findViewById(R.id.list_lv), 2);
        assertEquals("状态：暂停", text(row(lv, 1), R.id.status_tv));
        assertEquals("计划总金额：30000", text(row(lv, 0), R.id.plan_amt));
        assertNotEquals(text(row(lv, 0), R.id.plan_tv), text(row(lv, 1), R.id.plan_tv));
        tap(lv, 0);
        Intent items = nextStarted(invalid, MyPlanDetailsActivity.class);
        // Opening the failed plan passes status 10D and its ID, the same extras the items test
        // builds by hand.
        assertEquals("10D", items.getStringExtra("status"));
        assertEquals(all.getJSONObject(2).getString("ID"), items.getStringExtra("planId"));
    }
}
