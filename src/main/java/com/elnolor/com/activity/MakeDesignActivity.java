/*
 * Lets the user set up a repayment plan for a bound card. The activity shows the card details and
 * reads the repayment amount, an optional reserve amount and how many repayments to make per day.
 * It also collects at least two execution days from a calendar dialog. Its inputs are validated,
 * then sent as a numbered-field request that returns the working fund, the fees and a plan JSON.
 * Those results are stored in intent_previewPlan and isCalculate is set true. The preview button
 * opens the plan preview only while isCalculate holds. A new amount or a new day choice clears
 * isCalculate, so the plan must be calculated again first.
 */
package com.elnolor.com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.DataHolder;
import com.elnolor.com.utils.DateUtil;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制定计划的页面
 *
 */
@EActivity(R.layout.activity_make_design)
public class MakeDesignActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * These fields are injected by AndroidAnnotations from views whose ids match the field names,
     * and they are usable from initData onward.
     */
    @ViewById
    TextView tv_choiceArea, tv_moneyLimit, tv_bankName, tv_userName,
            tishiyu,
            tv_bankEndNum, tv_limit, tv_billDay, tv_payDay, tv_payFee,
            tv_pendingPayAmount, tv_workingFund, tv_select_date;
    @ViewById
    LinearLayout ll_calculateWorkingFund;

    @ViewById
    LinearLayout ll_zhouzhuan_money;
    @ViewById
    EditText et_zhouzhuan_money;
    @ViewById
    RelativeLayout caidan, zonge, zhouzhuanlay;
    @ViewById
    Spinner spinner;
    @ViewById
    ImageView iv_bankIcon;
    @ViewById
    Button bt_calculateWorkingFund;
    @ViewById
    View viewa;
    @ViewById
    EditText et_inputPayAmount; // 输入还款金额
    @ViewById
    TextView tv_title_des; // 标题
    @ViewById
    LinearLayout laydiqu;
    @ViewById
    TextView tv_payStartDay, tv_payEndDay, tv_payTimesFee, tv_payCycleLimitDesc, tv_feeLossAmount;

    /**
     * Holds the repayment fee plus the fee-loss amount, rounded to two places. It is set only by a
     * successful calculation and then passed to the preview.
     */
    private BigDecimal payFee;// 还款手续费

    @Extra
    BindCard bindCard;
    @Extra
    ChannelBean.Channel channel;
    @Extra
    String acqcode;
    // 为"1"时需要选择地区
    @Extra
    String isld, isshanghu;
    /**
     * A non-empty isls shows the reserve-amount row and makes a reserve amount above 300 required.
     */
    @Extra
    String isls;
    /**
     * iszixuan is not read here; it is only forwarded to the preview.
     */
    @Extra
    String iszixuan;
    private List<String> list;
    private ArrayAdapter<String> adapter;
    /**
     * Number of repayments per day, either 1 or 2, taken from the spinner. It is sent as request
     * field 7 and as the preview's dayTimes.
     */
    private int payAmountPerDay = 1;
    /**
     * Built anew by each successful calculation response, and filled with that response's figures
     * before isCalculate becomes true.
     */
    Intent intent_previewPlan;
    /**
     * plan_JSON comes from response field 57. startDate and endDate are the date labels captured
     * when the request is sent.
     */
    String plan_JSON, industry_JSON, startDate, endDate, cityId, parentID;
    boolean zhia;
    /**
     * Set by the area chooser result and read there with the keys "province" and "city".
     */
    HashMap<String, Area> selectedArea;

    /**
     * Gates the preview. It is true only after a successful calculation, and the amount watcher,
     * the date dialog and a failed validation all set it back to false.
     */
    boolean isCalculate = false;

    /**
     * Runs after view injection. It sets the start-day label to tomorrow, fills the spinner,
     * attaches the watchers, shows the card details and toggles the area and reserve rows from the
     * extras.
     */
    @AfterViews
    void initData() {
        tv_title_des.setText("制定计划");
        // The start date is one day ahead of now, and the add rolls the month over when needed.
        // The same Calendar also supplies the dialog's preselected day and its header.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        tv_payStartDay.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        list = new ArrayList<String>();
        list.add("每日还款1笔");
        list.add("每日还款2笔");
        zhia = getIntent().getBooleanExtra("zhia", false);
        adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_layout, list);
        adapter.setDropDownViewResource(R.layout.spiner_drop_down_stytle);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Spinner position 0 gives 1 repayment per day and position 1 gives 2.
                payAmountPerDay = position + 1;
                LogUtil.i("payAmountPerDay", "payAmountPerDay:" + payAmountPerDay);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        initListener();

        String name = StorageCustomerInfo02Util.getInfo(
                "bankAccountName", this);
        // Shows the last four characters of the account, so "12345678" becomes "尾号5678". An
        // account shorter than four characters would make substring throw.
        if (bindCard.getBANK_ACCOUNT() != null)
            tv_bankEndNum.setText("尾号"
                    + bindCard.getBANK_ACCOUNT().substring(
                    bindCard.getBANK_ACCOUNT().length() - 4,
                    bindCard.getBANK_ACCOUNT().length()));
        bt_calculateWorkingFund.setText("计算周转金");
        tishiyu.setVisibility(View.VISIBLE);
        caidan.setVisibility(View.VISIBLE);
        tv_userName.setText(name);
        tv_bankName.setText(bindCard.getShort_cn_name());
        tv_limit.setText(bindCard.getLIMIT_MONEY());
        tv_billDay.setText(bindCard.getBILL_DAY());
        tv_payDay.setText(bindCard.getREPAYMENT_DAY());
        Utils.initBankCode(bindCard.getBANK_NAME(), iv_bankIcon, this);
        if ("1".equals(isld)) {
            laydiqu.setVisibility(View.VISIBLE);
        } else {
            laydiqu.setVisibility(View.GONE);
        }
        // The reserve row depends only on isls being non-empty, not on its value.
        if (!TextUtils.isEmpty(isls)) {
            ll_zhouzhuan_money.setVisibility(View.VISIBLE);
        } else {
            ll_zhouzhuan_money.setVisibility(View.GONE);
        }
    }

    /**
     * sdf formats full dates for the request and the labels. dayFormat gives the two-digit day used
     * in the execution-date list.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");


    private Calendar calendar;

    /**
     * The fragment is created once and reused, so its cached dialog keeps the days picked earlier.
     */
    private SimpleCalendarDialogFragment dialogFragment;
    /**
     * Holds the confirmed days sorted ascending, always at least two of them. It stays null until
     * the dialog is first confirmed, and requestData needs it filled.
     */
    private List<Date> selectedDates;


    /**
     * The watchers attached here restrict the start-day text and the repayment amount as they
     * change.
     */
    private void initListener() {
        tv_payStartDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps only a two-character text to a day of the month at most 31. For example
                // "45" and "35" become "31" while "07" stays the same. Replacing the text fires
                // the watcher again, and "31" then passes unchanged, which ends the loop.
                if (s.length() == 2) {
                    int first = Integer.parseInt(s.toString().charAt(0) + "");
                    if (first > 3) {
                        s.clear();
                        s.append("31");
                    } else if (first != 0) {
                        if (Integer.parseInt(s.toString()) > 31) {
                            s.clear();
                            s.append("31");
                        }
                    }
                }
            }
        });
        et_inputPayAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new amount needs a new calculation before preview.
                isCalculate = false;
                // Colors the limit hint red below 500 and grey from 500 up, matching the minimum
                // that CheckInfoIfComplete enforces.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString()) < 500) {
                        tv_moneyLimit.setTextColor(Color.RED);
                    } else {
                        tv_moneyLimit.setTextColor(getResources()
                                .getColor(R.color.color_hui));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the amount at 200000, so "250000" becomes "200000". The replacement
                // re-enters this watcher, which then stops because 200000 is not greater than the
                // cap.
                if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) > 200000) {
                    s.clear();
                    s.append("200000");
                    return;

                }

            }
        });
    }

    /**
     * Checks the inputs in order and shows a toast for the first problem only. The amount must be
     * present and at least 500. When isls is set, a reserve amount above 300 is required. An end
     * day must be chosen, the span must be at most 25 days, and the start must be strictly before
     * the end.
     */
    private boolean CheckInfoIfComplete() {
        String inputPayAmount = et_inputPayAmount.getText().toString().trim();
        String zhouzhuan_money = et_zhouzhuan_money.getText().toString().trim();
        boolean isOk = true;
        if (TextUtils.isEmpty(inputPayAmount)) {
            isOk = false;
            ViewUtils.makeToast(context, "请输入还款金额", 1000);
        } else if (!TextUtils.isEmpty(inputPayAmount) && Integer.parseInt(inputPayAmount) < 500) {
            isOk = false;
            ViewUtils.makeToast(context, "还款金额不得小于500", 1000);
        } else {
            if (!TextUtils.isEmpty(isls)) {
                if (TextUtils.isEmpty(zhouzhuan_money)) {
                    ViewUtils.makeToast(context, "请输入预留金额", 1000);
                    return false;
                } else {
                    BigDecimal reserveAmount = new BigDecimal(zhouzhuan_money);
                    // The comparison is strict, so a reserve of 300 is rejected while 300.01
                    // passes.
                    if (reserveAmount.doubleValue() <= 300) {
                        ViewUtils.makeToast(context, "预留金额不能低于300", 1000);
                        return false;
                    }
                }
            }
            // The end-day label reads 添加日期 until the dialog confirms days. That confirm is the
            // only code here that sets the label, and it sets selectedDates at the same time.
            if (tv_payEndDay.getText().toString().trim().equals("添加日期")) {
                isOk = false;
                ViewUtils.makeToast(context, "请选择还款结束时间", 1000);
            } else {
                String startDay = tv_payStartDay.getText().toString();
                String endDay = tv_payEndDay.getText().toString();
                // The day count comes from DateUtil. Any value over 25 also turns the cycle-limit
                // note red.
                long betweenTWodDate = DateUtil.getDayBetweenTWodDate(startDay, endDay);
                if (betweenTWodDate > 25) {
                    isOk = false;
                    tv_payCycleLimitDesc.setTextColor(Color.RED);
                    ViewUtils.makeToast(this, "还款周期不能超过25天", 1000);
                } else {
                    try {
                        Date fromDate = DateUtil.parseDate(startDay);
                        Date toDate = DateUtil.parseDate(endDay);

                        // A negative result passes. Zero means both labels give the same date and
                        // is rejected, and a positive result means the end comes first and is
                        // rejected too.
                        int result = fromDate.compareTo(toDate);
                        if (result < 0) {
                            // 开始日期早于结束日期，校验通过
                        } else if (result == 0) {
                            ViewUtils.makeToast(context, "还款结束时间与还款开始时间不能为同一天", 1500);
                            isOk = false;
                        } else {
                            ViewUtils.makeToast(context, "还款结束时间不能早于还款开始时间", 1500);
                            isOk = false;
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return isOk;
    }

    /**
     * AndroidAnnotations routes clicks on these ids to this method.
     */
    @Click({R.id.tv_select_date, R.id.tv_choiceArea, R.id.bt_calculateWorkingFund, R.id.bt_previewPlan,
            R.id.ll_back})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_select_date:
                if (!CommonUtils.isFastDoubleClick2()) {
                    try {
                        if (dialogFragment != null) {
                            // The dialog is shown straight from onCreateDialog. The first call
                            // builds and caches it, and later calls return the same dialog with
                            // its earlier selection.
                            dialogFragment.onCreateDialog(null).show();
                        } else {
                            dialogFragment = new SimpleCalendarDialogFragment();
                            dialogFragment.onCreateDialog(null).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_choiceArea:
                // Request code 1 is the one onActivityResult matches to read the chosen area.
                Intent intent = new Intent(context, ActivityChoiceArea.class);
                intent.putExtra("acqCode", acqcode);
                intent.putExtra("bindid", bindCard.getID());
                intent.putExtra("onlyP_C", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_calculateWorkingFund:
                // A quick repeat tap is ignored. If the inputs are valid, the result panel is
                // swapped in and the request is sent. isCalculate becomes true only later, if the
                // response succeeds.
                if (CommonUtils.isFastDoubleLongClick()) {
                    return;
                }
                LogUtil.i("payAmountPerDay", "payAmountPerDay:" + payAmountPerDay);
                if (CheckInfoIfComplete()) {
                    zhouzhuanlay.setVisibility(View.VISIBLE);
                    viewa.setVisibility(View.GONE);
                    zonge.setVisibility(View.GONE);
                    requestData();
                } else {
                    isCalculate = false;
                }
                break;
            case R.id.bt_previewPlan:
                // The amount sent here matches the calculated one, because editing the amount
                // clears isCalculate. plan_JSON is passed through DataHolder under the key
                // "plan_JSON" instead of as an extra.
                if(isCalculate){
                    if ("1".equals(isld) && TextUtils.isEmpty(tv_choiceArea
                            .getText())) {
                        ViewUtils.makeToast(this, "请选择地区", 1500);
                        return;
                    }
                    ll_calculateWorkingFund.setVisibility(View.VISIBLE);
                    intent_previewPlan.putExtra("bindCard", bindCard);
                    intent_previewPlan.putExtra("selectedDates", (Serializable) selectedDates);
                    DataHolder.setData("plan_JSON", plan_JSON);
                    intent_previewPlan.putExtra("isls", isls);
                    intent_previewPlan.putExtra("isld", isld);
                    intent_previewPlan.putExtra("acqcode", acqcode);
                    intent_previewPlan.putExtra("iszixuan", iszixuan);
                    intent_previewPlan.putExtra("zhia", zhia);
                    intent_previewPlan.putExtra("selectedArea", selectedArea);
                    intent_previewPlan.putExtra("parentID", parentID);
                    intent_previewPlan.putExtra("cityId", cityId);
                    intent_previewPlan.putExtra("customizecity", tv_choiceArea.getText().toString());
                    intent_previewPlan.putExtra("inputPayAmount", et_inputPayAmount.getText().toString());
                    intent_previewPlan.putExtra("zhouzhuan_money", et_zhouzhuan_money.getText().toString().trim());
                    startActivity(intent_previewPlan);
                }else{
                    // Runs validation first so the user sees any input problem, and only asks for
                    // a calculation once the inputs are valid.
                    if (CheckInfoIfComplete()){
                        ViewUtils.makeToast(this, "请先计算周转金", 1500);
                    }
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Disables every calendar day whose Calendar compares earlier than the current moment, so past
     * days cannot be picked.
     */
    private static class PrimeDayDisableDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.getCalendar().compareTo(Calendar.getInstance()) == -1;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    /**
     * Not static, so it can write the activity's selectedDates and date labels directly. A fragment
     * manager refuses such a fragment, so click shows the dialog of onCreateDialog itself.
     */
    @SuppressLint("ValidFragment")
    public class SimpleCalendarDialogFragment extends DialogFragment implements OnDateSelectedListener {

        /**
         * Created once by onCreateDialog and returned by every later call.
         */
        private Dialog dialog;
        private TextView tv_year, tv_monthAndDay, tv_weekDay;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (dialog == null) {
                View view = MakeDesignActivity.this.getLayoutInflater().inflate(R.layout.dialog_basic, null);
                final MaterialCalendarView calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
                tv_year = (TextView) view.findViewById(R.id.tv_year);
                tv_monthAndDay = (TextView) view.findViewById(R.id.tv_monthAndDay);
                tv_weekDay = (TextView) view.findViewById(R.id.tv_weekDay);

                // Calendar.MONTH is zero-based, hence the +1. The header describes the preselected
                // day, tomorrow, rather than the day being tapped.
                tv_year.setText(calendar.get(Calendar.YEAR) + "年");
                tv_monthAndDay.setText(calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                tv_weekDay.setText("周" + numToChinese(calendar.get(Calendar.DAY_OF_WEEK)));
                try {
                    calendarView.setOnDateChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Multiple selection lets any set of days be picked. Tomorrow starts out selected.
                calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
                calendarView.setSelectedDate(calendar);
                calendarView.addDecorator(new PrimeDayDisableDecorator());
                dialog = new AlertDialog.Builder(MakeDesignActivity.this)
                        .setView(view)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The selection is read only when the positive button is pressed,
                                // since onDateSelected does nothing.
                                List<CalendarDay> selectedDays = calendarView.getSelectedDates();
                                if(selectedDays.size()>=2){
                                    selectedDates = new ArrayList<>();
                                    for (CalendarDay day : selectedDays) {
                                        selectedDates.add(day.getDate());
                                    }
                                    Collections.sort(selectedDates);
                                    StringBuilder sb = new StringBuilder();
                                    for (Date date : selectedDates) {
                                        sb.append(dayFormat.format(date) + ",");
                                    }
                                    // The substring drops the trailing comma added after the last
                                    // day.
                                    tv_select_date.setText("还款执行日期：" + sb.toString().substring(0, sb.toString().length() - 1));
                                    tv_payStartDay.setText(sdf.format(selectedDates.get(0)));
                                    // Clearing the compound drawables removes the placeholder
                                    // icons once real dates are shown.
                                    tv_payStartDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    tv_payEndDay.setText(sdf.format(selectedDates.get(selectedDates.size() - 1)));
                                    tv_payEndDay.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    // New days need a new calculation before preview.
                                    isCalculate = false;
                                }else {
                                    // With fewer than two days, the labels and selectedDates keep
                                    // their previous values.
                                    ViewUtils.makeToast(context, "至少选择2个日期", 1000);
                                }
                            }
                        })
                        .create();
            }

            return dialog;
        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values to Chinese weekday characters, with 1 as Sunday and 2 to 7
     * as Monday to Saturday. Any other value gives "", so for example 2 produces "周一".
     */
    private String numToChinese(int i) {
        String str = "";
        switch (i) {
            case 1:
                str = "日";
                break;
            case 2:
                str = "一";
                break;
            case 3:
                str = "二";
                break;
            case 4:
                str = "三";
                break;
            case 5:
                str = "四";
                break;
            case 6:
                str = "五";
                break;
            case 7:
                str = "六";
                break;

        }
        return str;
    }

    /**
     * Handles the chongzhi and queding ids. queding starts the preview intent built by the last
     * successful calculation.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.chongzhi:
                intent = new Intent(context, ZhanghuchongzhiActivity.class);
                startActivity(intent);
                break;
            case R.id.queding:
                startActivity(intent_previewPlan);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the working-fund request as a map of numbered fields. Field 7 is the per-day count, 8
     * the amount, 10 the days, 11 the account, 12 the card id, 14 the reserve amount, 42 the
     * customer number, 43 the acqcode and 59 the version.
     */
    void requestData() {
        // The labels are captured now, so the preview gets the dates this calculation used.
        startDate = tv_payStartDay.getText().toString().trim();
        endDate = tv_payEndDay.getText().toString().trim();
        /**
         * 此处请求周转金
         */
        HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
        requestMap.put(0, "0700");
        requestMap.put(3, "193000");
        requestMap.put(7, payAmountPerDay + "");
        requestMap.put(8, et_inputPayAmount.getText().toString());
        requestMap.put(9, "2");
        StringBuilder sb_days = new StringBuilder();
        for (Date date : selectedDates) {
            sb_days.append(sdf.format(date) + ",");
        }
        // The days are formatted yyyy-MM-dd and joined by commas with the trailing comma removed.
        // This needs at least one selected date, which the dialog's two-day minimum provides.
        requestMap.put(10, sb_days.substring(0, sb_days.length() - 1));
        requestMap.put(11, bindCard.getBANK_ACCOUNT());
        requestMap.put(12, bindCard.getID());
        requestMap.put(14, et_zhouzhuan_money.getText().toString().trim()); // 周转金
        requestMap.put(20, "2");
        requestMap.put(42, StorageCustomerInfoUtil.getInfo(
                "customerNum", context));
        requestMap.put(43, acqcode);
        requestMap.put(59, Constant.VERSION);
        // Field 64 is computed by getMacData from the map as it stands at this call, so every
        // other field has to be put in first.
        requestMap.put(64, Constant.getMacData(requestMap));

        String url = Constant.getUrl(requestMap);

        NetUtils.sendStringRequest(context, url, "MakeDesignActivity",
                new NetUtils.RequestCallBack() {

                    @Override
                    public void loading() {

                    }

                    @Override
                    public void successful(String response) {
                        // An empty body counts as a failed calculation, and isCalculate keeps its
                        // current value.
                        if (TextUtils.isEmpty(response)) {
                            ViewUtils.makeToast(MakeDesignActivity.this,
                                    "计算周转金失败,请重新提交", 1500);
                        } else {
                            try {
                                JSONObject obj = new JSONObject(response);
                                System.out.println("-------------->"
                                        + obj.toString());
                                // Field 39 holds the result code. "00" fills the results, and any
                                // other code shows its hint from MyApplication, or the raw code
                                // when there is no hint.
                                String result = obj.getString("39");
                                if (result.equals("00")) {
                                    ll_calculateWorkingFund.setVisibility(View.VISIBLE);
                                    plan_JSON = obj.getString("57");
                                    String feeLoss = obj.getString("41");
                                    // Response fields 9 (fee), 7 (per-repayment fee), 41 (fee
                                    // loss) and 40 (working fund) are each rounded half-up to two
                                    // places. For example "12.345" becomes 12.35 and "12.344"
                                    // becomes 12.34.
                                    BigDecimal fee = new BigDecimal(obj.getString("9")).setScale(2, BigDecimal.ROUND_HALF_UP);
                                    String timesFee = new BigDecimal(obj.getString("7")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                    BigDecimal feeLossAmount = new BigDecimal(feeLoss).setScale(2, BigDecimal.ROUND_HALF_UP);
                                    BigDecimal workingFund = new BigDecimal(obj.getString("40")).setScale(2, BigDecimal.ROUND_HALF_UP);

                                    tv_workingFund.setText(workingFund.toString());
                                    tv_payFee.setText(fee.toString());
                                    tv_payTimesFee.setText(timesFee);
                                    // A new preview intent is made on every success, so it never
                                    // keeps figures from an earlier calculation.
                                    intent_previewPlan = new Intent(context, PreViewPlanActivity2_.class);
                                    intent_previewPlan.putExtra("repayFee", tv_payFee.getText().toString());
                                    intent_previewPlan.putExtra("workingFund", workingFund.toString());
                                    intent_previewPlan.putExtra("fee", feeLossAmount.toString());
                                    intent_previewPlan.putExtra("timesFee", timesFee);
                                    intent_previewPlan.putExtra("dayTimes", payAmountPerDay + "");
                                    intent_previewPlan.putExtra("startTime", startDate);
                                    intent_previewPlan.putExtra("endTime", endDate);
                                    // The entered amount is normalised to two places, so "5000" is
                                    // sent as "5000.00".
                                    intent_previewPlan.putExtra("repayAmount", new BigDecimal(et_inputPayAmount.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());

                                    Log.d("asdfvbvcb", plan_JSON);
                                    // Adds the fee and the fee loss, so for example 12.35 plus
                                    // 3.10 gives 15.45. The total is stored in payFee and passed
                                    // as a BigDecimal extra.
                                    payFee = new BigDecimal(fee.toString())
                                            .add(new BigDecimal(feeLossAmount
                                                    .toString())).setScale(2,
                                                    BigDecimal.ROUND_HALF_UP);
                                    intent_previewPlan.putExtra("payFee", payFee);
                                    // Set last, so the preview is enabled only after the intent
                                    // holds every figure.
                                    isCalculate = true;
                                } else {
                                    String resultValue = MyApplication.getErrorHint(result);
                                    if (TextUtils.isEmpty(resultValue)) {
                                        ViewUtils
                                                .makeToast(MakeDesignActivity.this.context, result, 1000);
                                    } else {
                                        ViewUtils.makeToast(MakeDesignActivity.this.context,
                                                resultValue, 1000);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // Network errors show nothing and leave isCalculate unchanged.
                    @Override
                    public void errored(String response) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The area chooser returns a map under "data" that must contain both "province" and
        // "city". The label becomes their names joined by "-", and industry_JSON is read from
        // DataHolder at the same time.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            selectedArea = (HashMap<String, Area>) data
                    .getSerializableExtra("data");
            industry_JSON = (String) DataHolder
                    .getData("industry_JSON");
            tv_choiceArea
                    .setText(selectedArea.get("province")
                            .getDivisionName()
                            + "-"
                            + selectedArea.get("city")
                            .getDivisionName());
        }
    }

}
