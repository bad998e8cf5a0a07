/*
 * Shows a generated card repayment plan for review, then either submits it or asks the server for
 * a new plan. After the views are bound, initData reads the plan and industry JSON from DataHolder
 * and the intent extras, fills the summary labels, and turns the plan JSON into CardPlanList rows
 * through toCardPlanLists, which the RecyclerView adapter displays. The reset button calls
 * requestData, which fetches a fresh plan and reruns toCardPlanLists. The submit button goes
 * through a confirm dialog to Finish_submit, and its success path reaches the Handler, which opens
 * LookPlanActivity_ after a delay. Tapping a row stores its index in position, so onActivityResult
 * can write the merchant picked in ActivityChoiceArea back onto that row.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.google.gson.Gson;
import com.elnolor.com.adapter.PreviewDetailPlanAdapter;
import com.elnolor.com.interfaces.OnItemClickListener;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.DataHolder;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.FullyLinearLayoutManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计划一键提交
 */

@EActivity(R.layout.activity_pre_view_plan2)
public class PreViewPlanActivity2 extends BaseActivity implements OnItemClickListener{

    /**
     * A static formatter used only by requestData to turn each selected date into a day string; it
     * keeps the date part only, so the time of day is dropped.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * AndroidAnnotations injects these intent extras before initData runs; most of them are passed
     * unchanged into request fields.
     */
    @Extra String startTime;
    @Extra String endTime;
    @Extra String dayTimes;
    @Extra List<Date> selectedDates;
    @Extra String inputPayAmount;
    @Extra BindCard bindCard;
    @Extra String repayAmount;
    @Extra String timesFee;
    @Extra String parentID;
    @Extra String fee;
    @Extra String repayFee;
    @Extra String acqcode;
    @Extra String workingFund;
    @Extra String zhouzhuan_money;
    @Extra String iszixuan;
    @Extra String cityId;
    @Extra String diquzhi;
    @Extra String luodi;
    @Extra String leshua;
    /**
     * When isls is non-empty, initData disables the reset button and greys it out.
     */
    @Extra String isls;
    /**
     * customizecity is expected to hold two parts joined by "-". Finish_submit sends the parts
     * separately, and every plan row keeps the whole string.
     */
    @Extra String customizecity;
    /**
     * onActivityResult replaces this map and reads its "mer" entry; while it is null, tapping a
     * row does nothing.
     */
    @Extra HashMap<String, Area> selectedArea;
    @ViewById TextView tv_planNum, tv_payAmount, tv_fee, tv_reset;
    @ViewById RecyclerView recyclerView;

    private PreviewDetailPlanAdapter adapter;
    /**
     * The rows the adapter shows. toCardPlanLists clears and refills the list, and its toString is
     * what Finish_submit sends as field 57.
     */
    List<CardPlanList> cardPlanLists;
    private String industry_JSON;
    /**
     * Set only when industry_JSON is non-empty; toCardPlanLists reads it only under that same
     * condition.
     */
    private JSONArray industryInfo;
    private String plan_JSON;
    /**
     * Index of the last tapped row, read back in onActivityResult to know which row to update.
     */
    private int position;

    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Read from the "payFee" extra as a BigDecimal and copied onto every row built by
     * toCardPlanLists.
     */
    private BigDecimal payFee;
    /**
     * Plan start and end in epoch milliseconds, derived in initData and sent as fields 10 and 11
     * on submit.
     */
    Long sTime = 0l;
    Long eTime = 0l;
    @ViewById LinearLayout ll_reset;
    @ViewById Button bt_submit_plan;
    @ViewById ScrollView scrollView;

    @AfterViews
    void initData(){
        this.industry_JSON = (String) DataHolder.getData("industry_JSON");
        this.plan_JSON = (String) DataHolder.getData("plan_JSON");
        // payFee is read by hand rather than through @Extra, so a missing extra leaves it null.
        this.payFee = (BigDecimal) getIntent().getSerializableExtra("payFee");

        LogUtil.i("PreViewPlanActivity2", "industry_JSON:" + industry_JSON);
        LogUtil.i("PreViewPlanActivity2", "startTime:" + startTime);
        LogUtil.i("PreViewPlanActivity2", "endTime:" + endTime);
        LogUtil.i("PreViewPlanActivity2", "selectedArea:" + new Gson().toJson(selectedArea));

        setImmerseLayout(findViewById(R.id.setting_common_back));
        ((TextView) findViewById(R.id.tv_title_des)).setText("预览计划");

        if (!TextUtils.isEmpty(isls)){
            ll_reset.setEnabled(false);
            ll_reset.setBackgroundResource(R.drawable.button_left_corner_gray);
        } else {
            ll_reset.setBackgroundResource(R.drawable.button_left_corner_blue);
        }

        // Both dates default to now, so sTime and eTime still get a value if parsing below throws.
        Date startDate = new Date();
        Date endDate = new Date();
        try {
            startDate = sdf1.parse(startTime);
            endDate = sdf1.parse(endTime);
            // The plan count is times per day multiplied by the number of selected days, e.g.
            // dayTimes "3" with 5 dates shows 共15笔. All three labels share one try block, so an
            // exception here also skips the amount and fee labels.
            tv_planNum.setText("共" + Integer.parseInt(dayTimes) * selectedDates.size() + "笔");
            tv_payAmount.setText(CommonUtils.format00(inputPayAmount) + "元");
            tv_fee.setText(CommonUtils.format00(repayFee) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }

        sTime = startDate.getTime();
        eTime = endDate.getTime();

        cardPlanLists = new ArrayList<>();
        adapter = new PreviewDetailPlanAdapter(cardPlanLists, context);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list sits inside a ScrollView; turning off nested scrolling and using
        // FullyLinearLayoutManager lets the outer ScrollView scroll the whole page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The first rows come from the plan passed through DataHolder, not from a network call.
        toCardPlanLists(plan_JSON, industry_JSON);
    }

    @Click({R.id.ll_back, R.id.bt_submit_plan, R.id.ll_reset})
    void onClick(View view){
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_submit_plan:
                showPlanTipDialog();
                break;
            case R.id.ll_reset:
                requestData();
                break;
        }
    }

    /**
     * Builds a string-keyed request from the plan, signs it, and posts it. The outcome decides
     * whether the submit button is enabled again.
     */
    private void Finish_submit(){
        HashMap<String, String> requestMap = new HashMap<>();
        String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", this);
        requestMap.put("0", "0700");
        requestMap.put("3", "190210");
        requestMap.put("7", "1");
        requestMap.put("8", repayAmount);
        requestMap.put("9", workingFund);
        requestMap.put("10", sTime.toString());
        requestMap.put("11", eTime.toString());
        requestMap.put("12", fee);
        requestMap.put("13", timesFee);
        requestMap.put("14", dayTimes);
        requestMap.put("20", "2");
        if (!TextUtils.isEmpty(customizecity)){
            // This expects a "-" in customizecity: part 0 goes to field 21 and part 1 to field 22.
            requestMap.put("21", customizecity.split("-")[0]);
            requestMap.put("22", customizecity.split("-")[1]);
        }
        // 设备唯一编号
        requestMap.put("23", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        requestMap.put("42", merchantNo);
        requestMap.put("43", acqcode);
        // The wire format of the plan rows is whatever CardPlanList.toString produces.
        requestMap.put("57", cardPlanLists.toString());
        requestMap.put("59", Constant.VERSION);
        // The MAC is computed after every other field is in the map, so all of them feed into it.
        requestMap.put("64", Constant.getMacDatabyString(requestMap));
        String url = "https://service.example:6442/proxy/request.app?";
        NetUtils.sendStringRequest_Post(this, url, requestMap, "PreViewPlanActivity", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String json) {
                Log.i("TAG","=="+json);
                // Each failure path enables the submit button again, after showPlanTipDialog
                // disabled it, so the user can retry. Only the success path leaves it disabled
                // until the Handler runs.
                if (StringUtil.isEmpty(json)){
                    bt_submit_plan.setEnabled(true);
                    ViewUtils.makeToast(PreViewPlanActivity2.this,getString(R.string.server_error),1500);
                }else {
                    try {
                        JSONObject result = new JSONObject(json);
                        // Field 39 holds the result code and "00" means success. A non-String
                        // value fails the cast and lands in the generic catch below.
                        String resultCode = (String) result.get("39");
                        if (resultCode.equals("00")){
                            ViewUtils.makeToast(PreViewPlanActivity2.this, "提交成功", 1500);
                            // The delay matches the toast duration, so the success message is
                            // visible before the Handler leaves this screen.
                            handler.sendEmptyMessageDelayed(0, 1500);
                        }else if (resultCode.contains("银联绑卡未成功")){
                            bt_submit_plan.setEnabled(true);
                            startActivity(new Intent(context, AddCreditActivity_.class).putExtra("type", "A"));
                        } else {
                            bt_submit_plan.setEnabled(true);
                            ViewUtils.makeToast(PreViewPlanActivity2.this, resultCode, 1500);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        bt_submit_plan.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bt_submit_plan.setEnabled(true);
                    }
                }


            }

            @Override
            public void errored(String response) {
                bt_submit_plan.setEnabled(true);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Confirming disables the submit button
     * before the request starts, so a second tap cannot send the plan twice.
     */
    private void showPlanTipDialog() {
        final Dialog mydialog = new Dialog(this, R.style.MyProgressDialog);
        mydialog.setContentView(R.layout.dialog_plan_tip);
        mydialog.setCanceledOnTouchOutside(false);
        mydialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
                bt_submit_plan.setEnabled(false);
                Finish_submit();
            }
        });
        mydialog.show();
    }

    /**
     * Handles message 0 from a successful submit. It passes the bound card's details to
     * LookPlanActivity_ and finishes, so going back does not return to a plan that was already
     * submitted.
     */
    Handler  handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bt_submit_plan.setEnabled(true);
                    Intent lookPlan = new Intent();
                    lookPlan.setClass(PreViewPlanActivity2.this, LookPlanActivity_.class);
                    lookPlan.putExtra("bankAccount", bindCard.getBANK_ACCOUNT());
                    lookPlan.putExtra("limit", bindCard.getLIMIT_MONEY());
                    lookPlan.putExtra("billDay", bindCard.getBILL_DAY());
                    lookPlan.putExtra("payDay", bindCard.getREPAYMENT_DAY());
                    lookPlan.putExtra("bankCode", bindCard.getBANK_NAME());
                    lookPlan.putExtra("bankId", bindCard.getID());
                    startActivity(lookPlan);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 重置计划
     */
    void requestData(){
        // Builds an integer-keyed request for a new plan from the same inputs, sends it with
        // MyAsyncTask, and replaces plan_JSON and the fee label with the reply.
        HashMap<Integer, String> requestMap = new HashMap<>();
        requestMap.put(0, "0700");
        // The transaction code is 490007 only when both luodi and leshua are "2"; any other
        // combination, including null, uses 193000.
        if ("2".equals(luodi) && "2".equals(leshua)){
            requestMap.put(3, "490007");
        }else{
            requestMap.put(3, "193000");
        }
        requestMap.put(7, "" + dayTimes);
        requestMap.put(8, inputPayAmount);
        requestMap.put(9, "2");
        // Joins the selected days with commas and drops the last comma through substring. This
        // needs at least one date, because an empty list makes substring(0, -1) throw.
        StringBuilder sb_days = new StringBuilder();
        for(Date date: selectedDates){
            sb_days.append(sdf.format(date)).append(",");
        }
        requestMap.put(10, sb_days.substring(0, sb_days.length()-1));
        requestMap.put(11, bindCard.getBANK_ACCOUNT());
        requestMap.put(12, bindCard.getID());
        requestMap.put(14, zhouzhuan_money);
        requestMap.put(18, "0");
        requestMap.put(20, luodi);
        requestMap.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
        requestMap.put(43, acqcode);
        requestMap.put(59, Constant.VERSION);
        // The MAC is computed last, over every field already placed in the map.
        requestMap.put(64, Constant.getMacData(requestMap));
        final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在查询。。。。", true);
        String url = Constant.getUrl(requestMap);
        Log.d("-------------->", "url = " + url);
        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadedContent(String content) {
                dialog.dismiss();
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, "计算周转金失败,请重新提交", 1500);
                } else {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(content);
                        System.out.println("-------------->" + obj.toString());
                        String result = obj.getString("39");
                        // On success the plan_JSON field is replaced. The fee from field 9 is
                        // rounded half up to two places, e.g. "12.345" becomes 12.35. The rows are
                        // then rebuilt, which also draws new random industries and drops merchants
                        // picked by tapping rows.
                        if (result.equals("00")) {
                            plan_JSON = obj.getString("57");
                            BigDecimal fee = new BigDecimal(obj.getString("9")).setScale(2,BigDecimal.ROUND_HALF_UP);
                            tv_fee.setText(CommonUtils.format00(fee.toString()) + "元");

                            toCardPlanLists(plan_JSON, industry_JSON);
                        } else {
                            // Codes with no known hint are shown as 系统异常 followed by the raw code.
                            String resultValue = MyApplication.getErrorHint(result);
                            if (TextUtils.isEmpty(resultValue)) {
                                ViewUtils.makeToast(context, "系统异常" + result, 1500);
                            } else {
                                ViewUtils.makeToast(context, resultValue, 1500);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void isLoadingContent() {
                dialog.show();
            }
        });
        task.execute(url);
    }

    /**
     * The parameters shadow the fields of the same name. Each plan entry becomes one row, and
     * "time" is parsed with seconds precision into epoch milliseconds. A JSON or date error stops
     * the loop; rows added before it stay in the list, and the adapter is not notified.
     */
    public void toCardPlanLists(String  plan_JSON, String industry_JSON) {
        cardPlanLists.clear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            JSONArray planArray = new JSONArray(plan_JSON);
            if (!TextUtils.isEmpty(industry_JSON)){//若指定了所属行业，保存之
                industryInfo = new JSONArray(industry_JSON);
            }
            for (int i = 0; i < planArray.length(); i++) {
                CardPlanList cardPlan = new CardPlanList();
                JSONObject planInfo = new JSONObject(planArray.get(i).toString());
                Date planDate = sdf.parse(planInfo.getString("time"));
                String groupNum = planInfo.getString("groupNum");
                cardPlan.setPlanTime(planDate.getTime());
                cardPlan.setFromCard(planInfo.getString("cardNo"));
                // Source and target card, bind id and amount all take the same values from one
                // entry, since each plan step uses a single card.
                cardPlan.setToCard(planInfo.getString("cardNo"));
                cardPlan.setFromBindId(planInfo.getString("bindID"));
                cardPlan.setToBindId(planInfo.getString("bindID"));
                String money = planInfo.getString("money");
                cardPlan.setToMoney(new BigDecimal(money));
                cardPlan.setFromMoney(new BigDecimal(money));
                cardPlan.setType(planInfo.getString("type"));
                cardPlan.setStatus(planInfo.getString("status"));
                cardPlan.setPayFee(payFee);
                cardPlan.setGroupNum(groupNum);
                cardPlan.setCustomizecity(customizecity); //默认省市

                // Each row gets its own uniformly random industry. The index always falls in
                // range: with 3 entries, Math.random()*3 truncates to 0, 1 or 2. acqMerchantNo
                // fills both cityindustry and MccClassId.
                if (!TextUtils.isEmpty(industry_JSON) && industryInfo.length() != 0){//若指定了所属行业，生成一个随机数选择一个行业
                    int index = (int) (Math.random() * industryInfo.length());
                        cardPlan.setCityindustry(industryInfo.getJSONObject(index).getString("acqMerchantNo"));
                        cardPlan.setAcqmerchantName(industryInfo.getJSONObject(index).getString("acqMerchantName"));
                        cardPlan.setMccClassId(industryInfo.getJSONObject(index).getString("acqMerchantNo"));
                }
                // Because the list was just cleared and i rises by one each step, add(i, …)
                // appends.
                cardPlanLists.add(i, cardPlan);
            }
            adapter.setCardPlanLists(cardPlanLists);
            adapter.notifyDataSetChanged();
            LogUtil.i("cardPlanLists", cardPlanLists.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtil.i("PreViewPlanActivity2", "position:" + position);
        // position is saved before the null check, so it is updated even when no chooser opens.
        this.position = position;
        if (selectedArea == null) return; // 未选地区：没有可选的商户
        Intent intent = new Intent(context, ActivityChoiceArea.class);
        intent.putExtra("acqCode", acqcode);
        intent.putExtra("bindid", bindCard.getID());
        intent.putExtra("onlyMer", true);
        // Passing the current map lets the chooser show the earlier selection; onlyMer asks it for
        // a merchant only.
        intent.putExtra("area", selectedArea); //用于显示之前的选择
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. The returned map replaces selectedArea,
        // so the next tap shows this choice, and its "mer" entry fills the tapped row the same way
        // an industry pick does.
        if (requestCode == 1 && resultCode == RESULT_OK){
            selectedArea = (HashMap<String, Area>) data.getSerializableExtra("data");
            cardPlanLists.get(position).setAcqmerchantName(selectedArea.get("mer").getDivisionName());
            cardPlanLists.get(position).setCityindustry(selectedArea.get("mer").getId());
            cardPlanLists.get(position).setMccClassId(selectedArea.get("mer").getId());
            adapter.setCardPlanLists(cardPlanLists);
            // Redraws only the changed row instead of the whole list.
            adapter.notifyItemChanged(position);
        }
    }
}
