/*
 * Drives the plan screens under Robolectric against a local test server. MakeDesignActivity_ takes
 * an amount, days and an area, asks the server to calculate, and starts a preview that the tests
 * then open and submit. The helpers run in that order: makeDesign opens the form, pickDays and
 * choose fill it, calculate asks for the figures, and makePlan returns the Intent the preview is
 * started with. submitOpensLookPlan and submitFails end a preview either way, checking the plans
 * the server holds or that submit works again.
 */
package com.elnolor.com.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.ActivityChoiceArea;
import com.elnolor.com.activity.LookPlanActivity_;
import com.elnolor.com.activity.MakeDesignActivity_;
import com.elnolor.com.activity.PreViewPlanActivity2_;
import com.elnolor.com.activity.PreViewPlanActivity_;
import com.elnolor.com.activity.YuLanPlanActivity;
import com.elnolor.com.adapter.PreviewDetailPlanAdapter;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.utils.DataHolder;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Making (MakeDesignActivity_), previewing and submitting plans. */
public class PlanMakeTest extends PlanFixture {

    /** MakeDesignActivity_ as CardPacketFragment2 starts it for a channel. */
    private MakeDesignActivity_ makeDesign(String isld, String isls) throws Exception {
        // Only isld and isls vary between tests; the card and the acqcode WK01 are the same for
        // every form.
        return open(to(MakeDesignActivity_.class).putExtra("bindCard", card)
                .putExtra("isld", isld).putExtra("acqcode", "WK01").putExtra("isls", isls));
    }

    /** Picks days (counted from tomorrow) in the calendar dialog and confirms. */
    private static void pickDays(Activity a, int... fromTomorrow) throws Exception {
        userPauses();
        click(a, R.id.tv_select_date);
        // The calendar is taken from the latest AlertDialog, so no other dialog may open between
        // the click and this lookup.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        MaterialCalendarView cv = (MaterialCalendarView) d.findViewById(R.id.calendarView);
        // Clearing first makes each call replace the earlier pick rather than add to it, which the
        // tests that pick days again rely on.
        cv.clearSelection();
        for (int k : fromTomorrow) {
            Calendar c = Calendar.getInstance();
            // k = 0 gives tomorrow and k = 1 the day after; pickDays(a, 0, 26) picks days 1 and 27
            // from today.
            c.add(Calendar.DATE, 1 + k);
            cv.setDateSelected(CalendarDay.from(c), true);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the confirm button so the form holds the new dates before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void calculate(Activity a) throws Exception {
        userPauses();
        click(a, R.id.bt_calculateWorkingFund);
    }

    /** Runs ActivityChoiceArea, taps the named rows, hands its result back. */
    private static void choose(Activity caller, Intent request, String... names) throws Exception {
        // The requested Intent is opened as an activity of its own; Robolectric does not run it
        // for the caller.
        ActivityChoiceArea c = open(request);
        ListView lv = (ListView) c.findViewById(R.id.lv_banklist);
        for (String name : names) {
            // Waits per name, so a row that only appears after the previous tap is still found and
            // no tap lands before the list takes clicks.
            waitFor(() -> lv.getOnItemClickListener() != null && indexOf(lv, name) >= 0);
            tap(lv, indexOf(lv, name));
        }
        waitFor(c::isFinishing);
        // Hands the chooser's result Intent to the caller as RESULT_OK, as its onActivityResult
        // would receive it.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(c).getResultIntent());
    }

    private static int indexOf(ListView lv, String name) {
        // Starts one past the last row and counts down; with no adapter or no match the loop ends
        // at -1, and with duplicate names the last match wins.
        int i = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
        while (--i >= 0 && !name.equals(((Area) lv.getAdapter().getItem(i)).getDivisionName())) {
        }
        return i;
    }

    /** 5000 yuan over two days, an area, calculated; returns what preview starts. */
    private Intent makePlan() throws Exception {
        MakeDesignActivity_ a = makeDesign("1", "");
        type(a, R.id.et_inputPayAmount, "5000");
        pickDays(a, 0, 1);
        click(a, R.id.tv_choiceArea);
        choose(a, nextStarted(a, ActivityChoiceArea.class), "上海市", "上海市");
        assertEquals("上海市-上海市", text(a, R.id.tv_choiceArea));
        calculate(a);
        // The calculation reply comes asynchronously; an empty working fund means it has not
        // arrived yet.
        waitFor(() -> text(a, R.id.tv_workingFund).length() > 0);
        // 2500 a day; each sale (2500 + 1) / (1 - 0.75%) = 2519.90; fee 5000 x 0.75%, 1 yuan a payment.
        assertEquals("2500.00|37.50|2.00", texts(a, R.id.tv_workingFund, R.id.tv_payFee, R.id.tv_payTimesFee));
        click(a, R.id.bt_previewPlan);
        return nextStarted(a, PreViewPlanActivity2_.class);
    }

    /** Submits from a preview's tip dialog: LookPlanActivity_ opens, the stand-in holds the plan. */
    private void submitOpensLookPlan(Activity p, String amount) throws Exception {
        click(p, R.id.bt_submit_plan);
        // The confirm button lives in the tip dialog's decor view, not in the activity's layout.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        waitForToast("提交成功");
        // Moves the main looper's clock on 1.5 s so a delayed start of the next screen has run
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(card.getID(), nextStarted(p, LookPlanActivity_.class).getStringExtra("bankId"));
        JSONArray plans = plans();
        assertEquals(1, plans.length());
        assertEquals(amount, plans.getJSONObject(0).getString("PLAN_AMT"));
    }

    @Test
    public void makePlanCalculatesAndOpensThePreview() throws Exception {
        Intent preview = makePlan();
        // The extra fee 0.30 added to the 37.50 fee gives the payFee of 37.80.
        assertEquals("5000.00", preview.getStringExtra("repayAmount"));
        assertEquals("0.30", preview.getStringExtra("fee"));
        assertEquals(new BigDecimal("37.80"), preview.getSerializableExtra("payFee"));
        assertEquals("上海市-上海市", preview.getStringExtra("customizecity"));
        JSONArray plan = new JSONArray((String) DataHolder.getData("plan_JSON"));
        // Two payment days give four rows in the plan JSON; row 1 holds the 2519.90 sale worked
        // out in makePlan.
        assertEquals(4, plan.length());
        assertEquals("2519.90", plan.getJSONObject(1).getString("money"));
    }

    @Test
    public void previewListsResetsPicksAMerchantAndSubmits() throws Exception {
        // Built with setup().visible() so the RecyclerView lays out and
        // findViewHolderForAdapterPosition returns bound rows.
        PreViewPlanActivity2_ p = Robolectric.buildActivity(PreViewPlanActivity2_.class, makePlan()).setup().visible().get();
        RecyclerView rv = (RecyclerView) p.findViewById(R.id.recyclerView);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("共2笔", text(p, R.id.tv_planNum));
        assertEquals("37.50元", text(p, R.id.tv_fee));

        click(p, R.id.ll_reset);
        // The row count is checked only once reset's dialog has closed, and it stays four.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, rv.getAdapter().getItemCount());

        // Lets pending layout and binding finish so row 1 has a view holder to click.
        shadowOf(Looper.getMainLooper()).idle();
        click(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_mer_sale);
        Intent pick = nextStarted(p, ActivityChoiceArea.class);
        assertTrue(pick.getBooleanExtra("onlyMer", false));
        choose(p, pick, "上海徐汇服装店");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海徐汇服装店", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_mer_sale));

        submitOpensLookPlan(p, "5000");
    }

    @Test
    public void makeDesignChecksAmountReserveAndDatesAndShowsARefusal() throws Exception {
        MakeDesignActivity_ a = makeDesign("0", "1");
        // Each step is amount, reserve and expected toast; each fixes the previous step's error,
        // so the order follows the order of the checks.
        String[][] steps = {{"", "", "请输入还款金额"}, {"400", "", "还款金额不得小于500"}, {"5000", "", "请输入预留金额"},
                {"5000", "300", "预留金额不能低于300"}, {"5000", "2000", "请选择还款结束时间"}};
        for (String[] s : steps) {
            type(a, R.id.et_inputPayAmount, s[0]);
            type(a, R.id.et_zhouzhuan_money, s[1]);
            click(a, R.id.bt_previewPlan);
            waitForToast(s[2]);
        }
        // Days 1 and 27 from today span more than the 25 days allowed.
        pickDays(a, 0, 26);
        click(a, R.id.bt_previewPlan);
        waitForToast("还款周期不能超过25天");
        pickDays(a, 0, 1);
        click(a, R.id.bt_previewPlan);
        waitForToast("请先计算周转金");
        // 2500 a day is more than the 2000 kept as working fund: the stand-in refuses with "61".
        calculate(a);
        waitForToast("交易金额超限");
        // After the refusal the working fund stays empty, so no figures are shown for a refused
        // calculation.
        assertEquals(0, text(a, R.id.tv_workingFund).length());
    }

    @Test
    public void feesAreRoundedHalfUpBeforeTheyAreSent() throws Exception {
        MakeDesignActivity_ a = makeDesign("0", "");
        type(a, R.id.et_inputPayAmount, "1238");
        pickDays(a, 0, 1);
        calculate(a);
        waitFor(() -> text(a, R.id.tv_workingFund).length() > 0);
        // The stand-in answers 9 = 1238 x 0.75% = 9.285 and 41 = 0.095.
        assertEquals("9.29", text(a, R.id.tv_payFee));
        click(a, R.id.bt_previewPlan);
        Intent preview = nextStarted(a, PreViewPlanActivity2_.class);
        assertEquals("1238.00", preview.getStringExtra("repayAmount"));
        // 0.095 becomes 0.10, and payFee is 9.29 + 0.10 = 9.39.
        assertEquals("0.10", preview.getStringExtra("fee"));
        assertEquals(new BigDecimal("9.39"), preview.getSerializableExtra("payFee"));
    }

    /** Submits from a preview's tip dialog; the submission fails and submit takes a new tap. */
    private static void submitFails(Activity p) throws Exception {
        click(p, R.id.bt_submit_plan);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        // Submit being enabled again is the only sign of failure waited for; no toast is checked.
        waitFor(() -> p.findViewById(R.id.bt_submit_plan).isEnabled());
    }

    /** PreViewPlanActivity_ of a plan of 3000 computed over two days from tomorrow. */
    private Intent preView() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String start = day.format(new Date(System.currentTimeMillis() + DAY)), end = day.format(new Date(System.currentTimeMillis() + 2 * DAY));
        // Asks the server to compute the plan; the value under "57" in its reply is what the
        // preview gets as f57.
        String f57 = send(3, "193000", 7, "1", 8, "3000", 9, "2", 10, start + "," + end, 11, card.getBANK_ACCOUNT(),
                12, card.getID(), 14, "", 20, "2", 42, CUSTOMER, 43, "WK01").getString("57");
        // fee 22.50 is 3000 x 0.75%, and timesFee 2.00 covers two payments at 1 yuan.
        return to(PreViewPlanActivity_.class).putExtra("repayAmount", "3000.00")
                .putExtra("bankAccount", card.getBANK_ACCOUNT()).putExtra("bankCode", card.getBANK_NAME())
                .putExtra("bindId", card.getID()).putExtra("startTime", start).putExtra("endTime", end).putExtra("fee", "22.50")
                .putExtra("feeLossAmount", "0.20").putExtra("timesFee", "2.00").putExtra("dayTimes", "1").putExtra("f57", f57);
    }

    @Test
    public void preViewPlanActivitySubmitsTheComputedPlan() throws Exception {
        PreViewPlanActivity_ p = open(preView());
        assertEquals("还款金额：3000.00", text(p, R.id.tv_limit2));

        submitOpensLookPlan(p, "3000");
    }

    @Test
    public void preViewPlanActivityOffersSubmitOnlyOnceTheAreasMerchantsAreIn() throws Exception {
        Intent area = preView().putExtra("luodi", "2").putExtra("leshua", "3").putExtra("customizecity", "上海市-上海市")
                .putExtra("parentID", "310000").putExtra("cityId", "310100");
        PreViewPlanActivity_ p = open(area);
        // Waits for the loading dialog to close so the area's merchants are in before submit is
        // tapped.
        waitFor(() -> !p.loadingDialog.isShowing());
        submitOpensLookPlan(p, "3000");

        // With the server stopped, the same Intent's merchant load fails with an error toast.
        server.stop();
        PreViewPlanActivity_ q = open(area);
        waitForToast("系统异常");
        click(q, R.id.bt_submit_plan);
        waitForToast("该地区没有商户，请选择其他地区的商户");
    }

    /** Refused (the stand-in knows no 390049) or unanswered, a submission leaves submit to tap again. */
    @Test
    public void aFailedSubmissionLeavesSubmitToTapAgain() throws Exception {
        submitFails(open(preView().putExtra("zhia", true)));
        // makePlan and preView both need the server, so both run before it is stopped.
        Intent preview2 = makePlan();
        PreViewPlanActivity_ p = open(preView());
        server.stop();
        // Both previews already hold their plans, so only the submission meets the stopped server.
        submitFails(p);
        submitFails(open(preview2));
    }

    @Test
    public void aChangedAmountOrChangedDaysNeedANewCalculation() throws Exception {
        MakeDesignActivity_ a = makeDesign("0", "");
        type(a, R.id.et_inputPayAmount, "5000");
        pickDays(a, 0, 1);
        calculate(a);
        waitForText(a, R.id.tv_workingFund, "2500.00");
        // Changing the amount drops the earlier calculation.
        type(a, R.id.et_inputPayAmount, "6000");
        click(a, R.id.bt_previewPlan);
        waitForToast("请先计算周转金");
        calculate(a);
        // 6000 over two days is 3000 a day; the exact value is waited for because the old 2500.00
        // would pass a non-empty check.
        waitForText(a, R.id.tv_workingFund, "3000.00");
        // A third day also drops the calculation, with the amount unchanged.
        pickDays(a, 0, 1, 2);
        click(a, R.id.bt_previewPlan);
        waitForToast("请先计算周转金");
        // Neither blocked preview started a screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void previewRowsShowAnEntryOfNoType() throws Exception {
        List<CardPlanList> entries = Collections.singletonList(entry(System.currentTimeMillis(), BigDecimal.TEN, BigDecimal.TEN, null, 0));
        PreviewDetailPlanAdapter adapter = new PreviewDetailPlanAdapter(entries, RuntimeEnvironment.getApplication());
        // The adapter is driven directly with a bare FrameLayout parent, so no activity is needed.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("10.00", text(row.itemView, R.id.tv_money_payment));
    }

    @Test
    public void yuLanPlanActivityListsAndSubmitsItsEntries() throws Exception {
        // Entries start tomorrow and sit one DAY apart, so endDate is the day of the second entry.
        long first = System.currentTimeMillis() + DAY;
        List<CardPlanList> entries = new ArrayList<>();
        for (int n = 0; n < 2; n++) {
            entries.add(entry(first + n * DAY, new BigDecimal("504.79"), new BigDecimal("500.00"), null, n));
        }
        // f57 carries the entries' toString() text, which the activity lists.
        Intent i = to(YuLanPlanActivity.class).putExtra("f57", entries.toString())
                .putExtra("startDate", first).putExtra("endDate", first + DAY).putExtra("allmoney", "1000")
                .putExtra("needmoney", "500");
        YuLanPlanActivity y = open(i);
        ListView lv = rows((ListView) y.findViewById(R.id.list_lv), 2);
        assertEquals("消费金额：504.79", text(row(lv, 0), R.id.money_tv));
        click(y, R.id.bt_submit);
        waitForToast("提交成功");
        assertTrue(y.isFinishing());
        JSONArray plans = plans();
        assertEquals(1, plans.length());
        assertEquals("1000", plans.getJSONObject(0).getString("PLAN_AMT"));
        assertEquals("7.58", plans.getJSONObject(0).getString("SALE_FREE"));
    }
}
