/*
 * Loads the customer's bound credit cards from the server, keeps only those whose increase-limit
 * status is "10B", and shows them as groups in an animated expandable list. Child-row clicks
 * arrive through onItemClick and open the plan view, the card data view, an unbind confirmation,
 * or a plan check that picks between the plan-setup screen and the plan view. The bindCards list
 * is shared with the adapter and refilled in place on each refresh. requestCardList runs on
 * creation, after any return from the add-card screen, and after a successful unbind, so the list
 * follows every change made here.
 */
package com.elnolor.com.newactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.alibaba.fastjson.JSONArray;
import com.elnolor.com.activity.ActivityWuka2_;
import com.elnolor.com.activity.AddCreditActivity_;
import com.elnolor.com.activity.BaseActivity;
import com.elnolor.com.activity.LookDataActivity_;
import com.elnolor.com.activity.LookPlanActivity_;
import com.elnolor.com.activity.MyApplication;
import com.elnolor.com.adapter.CommonExpandableListAdapter;
import com.elnolor.com.interfaces.OnItemClickListener;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as its own button click listener, group click listener for the list and item
 * click listener for the adapter, so all user input is routed through the methods below.
 */
public class YkActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener, OnItemClickListener {

    /**
     * Holds only the filtered cards; group and item positions from the list index straight into
     * it, so its order must match what the adapter shows.
     */
    private List<BindCard> bindCards ;
    private AnimatedExpandableListView expanded_list;
    private CommonExpandableListAdapter expandableListAdapter;
    /**
     * Last card picked by a group or child click; each click overwrites it before it is used.
     */
    private BindCard bindCard;
     List<ChannelBean.Channel> channelWK;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_card_packet1);
        initData();
    }

    private void  initData(){
        // Created before requestCardList so the response callback always has a list to clear and
        // refill.
        bindCards = new ArrayList<>();
        setImmerseLayout(findViewById(R.id.setting_common_back));
        this.expanded_list = (AnimatedExpandableListView) findViewById(R.id.expanded_list);
        ((TextView) findViewById(R.id.tv_title_des)).setText("卡包");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ibtn_add_bank_card).setOnClickListener(this);
        // First load; the list stays empty until this response arrives and builds the adapter.
        requestCardList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(context);
                break;
            case R.id.ibtn_add_bank_card:
                // When Utils.judgeIfIsAuthorizing returns false the button does nothing.
                if (Utils.judgeIfIsAuthorizing(context)) {
                    Intent intent = new Intent(context, AddCreditActivity_.class).putExtra("type", "A");
                    // Request code 1 is the value onActivityResult checks to trigger a reload.
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any resultCode, so even backing out of the add-card screen refreshes the
        // list.
        if (requestCode == 1) {
            requestCardList();
        }
    }

    // set the layout of set_immerse
    @Override
    protected void setImmerseLayout(View view) {
        // Below KitKat nothing changes; from KitKat on the status bar becomes translucent and the
        // header is pushed down by its height.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //如果设置4.4或4.4以上透明状态栏就需要另外为布局设置一个头布局，就是字面意思啊
            int statusBarHeight = ViewUtils.getStatusBarHeight(context.getBaseContext());
            // Left, right and bottom padding are set to 0, so any padding the view had there is
            // replaced.
            view.setPadding(0,statusBarHeight,0,0);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //解决快速点击问题
        bindCard = bindCards.get(groupPosition);
        // Returning false hands the click to ExpandableListView's default handling, so a rapid
        // second tap toggles the group without animation.
        if(CommonUtils.isFastDoubleClick()){
            return false;
        }
        // Returning true below marks the click as handled, which keeps the list from toggling the
        // group a second time after the animated toggle.
        if (!expanded_list.isGroupExpanded(groupPosition)) {
            expanded_list.expandGroupWithAnimation(groupPosition);
        } else if (expanded_list.isGroupExpanded(groupPosition)) {
            expanded_list.collapseGroupWithAnimation(groupPosition);
        }
        return true;
    }

    // view are operation
    @Override
    public void onItemClick(View view ,int position) {
        // The position is used as an index into bindCards, so it must be the card's group
        // position.
        bindCard= bindCards.get(position);
        switch (view.getId()){
            case R.id.ll_makeDesign:
                // The plan request decides whether a new plan can be made or the existing plan is
                // shown instead.
                requestPlanData(bindCard);//验证此卡是否设置还款计划
                break;
            case R.id.ll_lookPlan:
                // Same extras and keys as the plan-view launch in requestPlanData, so both paths
                // open the plan screen with identical input.
                Intent lookPlan =new Intent();
                lookPlan.setClass(context, LookPlanActivity_.class);
                lookPlan.putExtra("bankAccount", bindCard.getBANK_ACCOUNT());//卡号带**
                lookPlan.putExtra("limit", bindCard.getLIMIT_MONEY());//限额
                lookPlan.putExtra("billDay", bindCard.getBILL_DAY());//账单日
                lookPlan.putExtra("payDay", bindCard.getREPAYMENT_DAY());//还款日
                lookPlan.putExtra("bankCode", bindCard.getBANK_NAME());//银行代码（用 于获取本地图片）
                lookPlan.putExtra("bankId", bindCard.getID());//卡id
                lookPlan.putExtra("bankName", bindCard.getShort_cn_name());//银行名称
                startActivity(lookPlan);
                break;
            case R.id.ll_lookData:
                // Carries more card details than the plan view and passes the card id under
                // "bindId" rather than "bankId".
                Intent lookDataIntent = new Intent();
                lookDataIntent.setClass(context, LookDataActivity_.class);
                lookDataIntent.putExtra("bankAccount", bindCard.getBANK_ACCOUNT());//卡号带**
                lookDataIntent.putExtra("limit", bindCard.getLIMIT_MONEY());//限额
                lookDataIntent.putExtra("billDay", bindCard.getBILL_DAY());//账单日
                lookDataIntent.putExtra("payDay", bindCard.getREPAYMENT_DAY());//还款日
                lookDataIntent.putExtra("bankCode", bindCard.getBANK_NAME());//银行代码（用 于获取本地图片）
                lookDataIntent.putExtra("expiryDay", bindCard.getExpdate());//失效日期
                lookDataIntent.putExtra("cvn", bindCard.getCvn());//CVN
                lookDataIntent.putExtra("bindId", bindCard.getID());//卡id
                lookDataIntent.putExtra("phone", bindCard.getBANK_PHONE());//手机号
                lookDataIntent.putExtra("idCard", bindCard.getID_CARD_NUMBER());//身份证号
                lookDataIntent.putExtra("bankName", bindCard.getShort_cn_name());//银行名称
                startActivity(lookDataIntent);
                break;
            case R.id.ll_cardBind:
                //解除绑定
                showUnBindCardDialog(bindCard.getBANK_ACCOUNT());
                break;
            default:
                break;
        }
    }

    //  銀行卡列表請求
    public void requestCardList(){
        // Fields are keyed by integer number; Constant.getUrl builds the GET address from the
        // whole map.
        HashMap<Integer, String> requestData = new HashMap<>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestData.put(0, "0700");
        requestData.put(3, "190932");
        requestData.put(42, customerNum);
        requestData.put(59,Constant.VERSION);
        // The MAC is computed over the fields already in the map, so it must be put last or later
        // fields would not be covered.
        requestData.put(64,Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        LogUtil.d("requestData","url = "+url);
        NetUtils.sendStringRequest(context, url, "CardPacketFragment",
                new NetUtils.RequestCallBack() {
                    @Override
                    public void loading() {}
                    @Override
                    public void successful(String response) {
                        // An empty body, a body without "39", or unparsable JSON all end in the
                        // same server-error toast.
                        if(!TextUtils.isEmpty(response)){
                            try {
                                JSONObject obj = new JSONObject(response);
                                if(!obj.has("39")){
                                    ViewUtils.makeToast(context,context.getString(R.string.server_error),1000);
                                }else{
                                    // Field "39" holds the result code; "00" means success and any
                                    // other code is looked up through MyApplication.getErrorHint.
                                    String code = (String) obj.get("39");
                                    if("00".equals(code)){
                                        // getString throws JSONException when "57" is absent,
                                        // which lands in the catch below as a server error.
                                        String customerInfosString = obj.getString("57");
                                        LogUtil.syso("customerInfosString.length=="+customerInfosString.length());
                                        System.out.print("返回的是+++++++++++++++"+customerInfosString.length());
                                        // Cleared before parsing so a refresh replaces the cards
                                        // instead of appending; because the adapter holds this
                                        // same list, clearing also empties what it shows.
                                        bindCards.clear();
                                        if(!TextUtils.isEmpty(customerInfosString)){
                                            // fastjson maps each element of the "57" array onto a
                                            // BindCard.
                                            List<BindCard> cardList = JSONArray.parseArray(customerInfosString, BindCard.class);
                                            LogUtil.v("requestData","bindCard = "+cardList);
                                            int num = 0;
                                            for(int j = 0;j < cardList.size();j++){
                                                BindCard card = cardList.get(j);
                                                LogUtil.v("requestData","bindCard1 = "+card);
                                                String increase_limit_status = card.getINCREASE_LIMIT_STATUS();
                                                Log.d("requestData","increase_limit_status = "+increase_limit_status);
                                                // Cards with any other status, or a null status, are
                                                // left out of the list.
                                                if("10B".equals(increase_limit_status)){//"已提额"
                                                    bindCards.add(card);
                                                }
                                                // Counts every card in the reply, not just kept
                                                // ones: 3 returned cards with one at "10B" store "3"
                                                // while the list shows 1.
                                                num += 1;
                                            }
                                            // The count is saved as a string under "creaditNum".
                                            StorageCustomerInfo02Util.putInfo(context,"creaditNum",num+"");
                                            LogUtil.v("requestData","bindCards += "+bindCards);
                                            // A new adapter is built on every successful refresh
                                            // and given this activity as its item click listener.
                                            expandableListAdapter = new CommonExpandableListAdapter(context, bindCards);
                                            expandableListAdapter.setOnItemClickListener(YkActivity.this);
                                            expanded_list.setSelector(android.R.color.transparent);
                                            expanded_list.setOnGroupClickListener(YkActivity.this);
                                            expanded_list.setAdapter(expandableListAdapter);
                                            expanded_list.setOnGroupClickListener(YkActivity.this);
                                        }else if(expandableListAdapter != null){
                                            expandableListAdapter.notifyDataSetChanged();
                                        }

                                    }else{
                                        // Falls back to a toast with the raw code when no hint
                                        // text exists for it.
                                        String resultValue = MyApplication.getErrorHint(code);
                                        if(!TextUtils.isEmpty(resultValue)){
                                            ViewUtils.makeToast(context,resultValue,1000);
                                        }else{
                                            ViewUtils.makeToast(context,"未知错误，错误码："+code,1500);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                ViewUtils.makeToast(context,context.getString(R.string.server_error),1000);
                                e.printStackTrace();
                            }
                        }else{
                            ViewUtils.makeToast(context,context.getString(R.string.server_error),1000);
                        }
                    }
                    // Network errors are ignored and the current list stays on screen with no
                    // message.
                    @Override
                    public void errored(String response) {
                    }
                });

    }
    // dialogue of unbind card
    private void showUnBindCardDialog(final String bankAccount){
        // Confirming calls requestUnBindCard with the same account; the negative button only
        // dismisses.
        new AlertDialog.Builder(context,R.style.AlertDialog)
                .setTitle("解绑信用卡")
                .setMessage("是否解绑信用卡")
                .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击事件处理（一般指功能性处理方法）
                        requestUnBindCard(bankAccount);
                    }})
                .setNegativeButton("取消", null)
                .show();

    }
    void requestUnBindCard(String bankAccount){
        // Uses string keys, a POST body and Constant.getMacDatabyString instead of the integer-key
        // GET form used by the other requests; no field 59 is sent.
        HashMap<String, String> requestData = new HashMap<>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestData.put("0", "0700");
        requestData.put("3","190520");
        requestData.put("8", bankAccount);
        requestData.put("42", customerNum);
        // Put last so the MAC covers fields 0, 3, 8 and 42.
        requestData.put("64",Constant.getMacDatabyString(requestData));
        String url = "https://pay.example:6442/posp-proxy/request.app?";

        // Posts to a fixed endpoint rather than one from Constant.getUrl.
        NetUtils.sendStringRequest_Post(context,url, requestData,"CardPacketFragment", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {
            }

            @Override
            public void successful(String response) {
                    if(StringUtil.isEmpty(response)) {
                        ViewUtils.makeToast(context, context.getString(R.string.server_error), 1500);
                    } else {
                        try {
                            JSONObject object = new JSONObject(response);
                            String result = (String) object.get("39");
                            // A failure shows the hint text for the code, or the raw code when no
                            // hint exists.
                            if (!"00".equals(result)) {
                                String resultValue = MyApplication.getErrorHint(result);
                                if (TextUtils.isEmpty(resultValue)) {
                                    ViewUtils.makeToast(context, result, 1500);
                                } else {
                                    ViewUtils.makeToast(context, resultValue, 1500);
                                }
                            } else {
                                ViewUtils.makeToast(context, "解绑成功", 1500);
                                // Reloads so the unbound card disappears from the list.
                                requestCardList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }

            @Override
            public void errored(String response) {
            }
        });
    }
    // requestData ----》PlanData
    void requestPlanData(final BindCard bindCard) {
        // Field 43 carries the card account whose plans are checked.
        HashMap<Integer, String> requestMap = new HashMap<>();
        String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestMap.put(0, "0700");
        requestMap.put(3, "190212");
        requestMap.put(42, merchantNo);
        requestMap.put(43, bindCard.getBANK_ACCOUNT());
        requestMap.put(59,Constant.VERSION);
        requestMap.put(64,Constant.getMacData(requestMap));
        String url = Constant.getUrl(requestMap);

        NetUtils.sendStringRequest(context, url ,"CardPacketFragment",new NetUtils.RequestCallBack() {
            @Override
            public void loading() {
                // The dialog is dismissed in both successful and errored, so it never stays up
                // after a reply.
                loadingDialog.show();
            }

            @Override
            public void successful(String response) {
                loadingDialog.dismiss();
                if (TextUtils.isEmpty(response)){
                    ViewUtils.makeToast(context, "网络异常", 1500);
                }else {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A missing "39" throws JSONException, caught below with only a stack
                        // trace after the dialog has closed.
                        if (object.getString("39").equals("00")){
                            String f57 = object.optString("57");
                            // An empty "57" means no plans came back, so the card goes to the
                            // plan-setup screen along with the "type" extra this activity was
                            // started with.
                            if (TextUtils.isEmpty(f57)){
                                Intent intent = new Intent(YkActivity.this,
                                        ActivityWuka2_.class);
                                intent.putExtra("bindCard", bindCard);
                                intent.putExtra("type",getIntent().getStringExtra("type"));
                                startActivity(intent);
                            }else {
                                // Scans the plan entries for one with the same account and STATUS
                                // "10A" or "10B"; the first match ends the loop.
                                org.json.JSONArray array = new org.json.JSONArray(f57);
                                boolean panduan = false;
                                for (int i = 0; i < array.length(); i++) {
                                    if (array.getJSONObject(i).getString("BANK_ACCOUNT").
                                            equals(bindCard.getBANK_ACCOUNT())){
                                         String status = array.getJSONObject(i).getString("STATUS");
                                         if (status.equals("10A") || status.equals("10B")){
                                             panduan = true;
                                             break;
                                         }
                                    }
                                }
                                // Example: for card A, entries [{A, "10C"}, {A, "10A"}] set
                                // panduan and open the plan view, while only {A, "10C"} leads to
                                // plan setup.
                                if (!panduan){
                                    Intent intent = new Intent(YkActivity.this,
                                            ActivityWuka2_.class);
                                    intent.putExtra("bindCard", bindCard);
                                    intent.putExtra("type",getIntent().getStringExtra("type"));
                                    startActivity(intent);
                                    // Returning here keeps the plan view from also opening.
                                    return;
                                }
                                // Same extras as the ll_lookPlan branch in onItemClick.
                                Intent lookPlan =new Intent();
                                lookPlan.setClass(context, LookPlanActivity_.class);
                                lookPlan.putExtra("bankAccount", bindCard.getBANK_ACCOUNT());//卡号带**
                                lookPlan.putExtra("limit", bindCard.getLIMIT_MONEY());//限额
                                lookPlan.putExtra("billDay", bindCard.getBILL_DAY());//账单日
                                lookPlan.putExtra("payDay", bindCard.getREPAYMENT_DAY());//还款日
                                lookPlan.putExtra("bankCode", bindCard.getBANK_NAME());//银行代码（用 于获取本地图片）
                                lookPlan.putExtra("bankId", bindCard.getID());//卡id
                                lookPlan.putExtra("bankName", bindCard.getShort_cn_name());//银行名称
                                startActivity(lookPlan);
                            }
                        }else {
                            // Non-"00" codes get a generic retry toast without an error-hint
                            // lookup.
                            ViewUtils.makeToast(context, "失败，稍后重试", 1500);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void errored(String response) {
                // Dismisses the loading dialog; no message is shown for a failed request.
                loadingDialog.dismiss();
            }
        });

    }
}
