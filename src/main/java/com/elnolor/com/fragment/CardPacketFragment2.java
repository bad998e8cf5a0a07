/*
 * Shows the user's bound cards in an expandable list loaded from a server, and routes taps on a
 * card to plan, data, unbind, card-binding or order flows. requestCardList fills bindCards and
 * rebuilds the adapter. onGroupClick and onItemClick store the tapped card in the bindCard field,
 * which onActivityResult and requestTongdao read later. The plan path runs requestPlanData, then
 * requestluodi, which opens another screen, calls placeAnOrder or calls bindLeShua. Each request
 * builds a numbered-field map, signs it into field 64 through Constant, and, except in
 * requestluodi, treats the reply as successful only when field 39 is "00".
 */
package com.elnolor.com.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.elnolor.com.activity.ActivityChoiceArea;
import com.elnolor.com.activity.ActivityWuka2_;
import com.elnolor.com.activity.AddCreditActivity_;
import com.elnolor.com.activity.LookDataActivity_;
import com.elnolor.com.activity.LookPlanActivity_;
import com.elnolor.com.activity.MakeDesignActivity_;
import com.elnolor.com.activity.MyApplication;
import com.elnolor.com.activity.WebViewActivity;
import com.elnolor.com.activity.nocardwebActivity;
import com.elnolor.com.adapter.CommonExpandableListAdapter;
import com.elnolor.com.interfaces.OnItemClickListener;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.model.EventMsg;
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
import com.elnolor.com.view.CodePop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own view click, group click and adapter item listener, so every tap on the header
 * and list lands in onClick, onGroupClick or onItemClick below.
 */
public class CardPacketFragment2 extends Fragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener,
        OnItemClickListener {

    /**
     * One group per entry of bindCards; its adapter is replaced on every successful list load.
     */
    private AnimatedExpandableListView expanded_list;
    /**
     * Host activity, set in onCreate; its intent supplies channel, money and enterType, and it is
     * the context for every request, toast and started screen.
     */
    private Activity context;
    /**
     * Card last tapped in the list, set by onGroupClick and onItemClick; onActivityResult and
     * requestTongdao read it, so they depend on a tap having happened first.
     */
    private BindCard bindCard;
    /**
     * Map returned by the area picker; only its "mer" entry is read.
     */
    private HashMap<String, Area> selectedArea;
    /**
     * Rebuilt on every successful card-list reply, over the current bindCards list.
     */
    private CommonExpandableListAdapter expandableListAdapter;
    /**
     * Cards kept from the last list reply; their indexes match the group positions in
     * expanded_list, which onGroupClick and onItemClick rely on.
     */
    private List<BindCard> bindCards;
    private SimpleDateFormat dateFormat;
    /**
     * When "wk", tapping a card opens ActivityWuka2_ instead of expanding it, and the title text
     * differs.
     */
    private String enterType;
    /**
     * Channels from the last requestTongdao reply; onActivityResult searches it by acqcode and
     * returns early while it is null.
     */
    List<ChannelBean.Channel> channelWK;
    /**
     * Starts as the channel from the launching intent; onActivityResult reassigns it while
     * scanning channelWK, and requestPlanData passes it on to requestluodi.
     */
    private ChannelBean.Channel channel;
    /**
     * Amount text from the launching intent, possibly containing commas; placeAnOrder strips them
     * and converts the value to cents.
     */
    private String money;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs from onCreateView, which comes after onCreate, and reads this activity's
        // intent, so context must be set here first.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_packet1, container, false);
        // Reads intent extras, wires the header buttons and starts the first card-list load.
        initData(view);
        return view;
    }

    private void initData(View view) {
        // The extra may be absent, leaving channel null until onActivityResult assigns one from
        // channelWK.
        channel = (ChannelBean.Channel) context.getIntent().getSerializableExtra("channel");
        money = context.getIntent().getStringExtra("money");
        enterType = context.getIntent().getStringExtra("enterType");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        bindCards = new ArrayList<>();
        // Pads the header by the status bar height so it sits below the translucent status bar set
        // in setImmerseLayout.
        setImmerseLayout(view.findViewById(R.id.setting_common_back));
        expanded_list = (AnimatedExpandableListView) view.findViewById(R.id.expanded_list);
        // Only enterType "wk" gets the first title; any other value, including null, gets the
        // second.
        if ("wk".equals(enterType)) {
            ((TextView) view.findViewById(R.id.tv_title_des)).setText("请选择银行卡");
        } else {
            ((TextView) view.findViewById(R.id.tv_title_des)).setText("卡包");
        }
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        view.findViewById(R.id.ibtn_add_bank_card).setOnClickListener(this);
        // The request is asynchronous, so the list stays empty until its reply arrives.
        requestCardList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so refresh events posted
        // while it is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg eventMsg) {
        // Events carrying any other info text are ignored.
        if (eventMsg.info.equals("refresh_CardPacketFragment")) {
            requestCardList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(context);
                break;
            case R.id.ibtn_add_bank_card:
                // Adding a card only proceeds when Utils.judgeIfIsAuthorizing returns true; the
                // result comes back to onActivityResult under request code 1, the same code used
                // when starting ActivityChoiceArea.
                if (Utils.judgeIfIsAuthorizing(context)) {
                    Intent intent = new Intent(context, AddCreditActivity_.class).putExtra("type", "A");
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
    }

    protected void setImmerseLayout(View view) {
        // Below KitKat the status bar is left as it is and the view keeps its padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //获取状态栏高度
            int statusBarHeight = ViewUtils.getStatusBarHeight(context.getBaseContext());
            // Top padding becomes the status bar height, for example 48 px, pushing the header
            // content below the translucent bar; the other three sides are set to 0.
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddCreditActivity_ and ActivityChoiceArea are both started with request code 1, so an OK
        // result from either of them arrives here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            selectedArea = (HashMap<String, Area>) data.getSerializableExtra("data");
            String acqcode = data.getStringExtra("acqcode");
            String number = data.getStringExtra("number");
            LogUtil.d("getRate", "getRate:" + acqcode);
            LogUtil.d("acqcode", "acqcode:" + acqcode);
            // Without a channel list from requestTongdao nothing can be matched and the result is
            // dropped.
            if (channelWK == null) {
                return;
            }
            // Looks for the channel whose acqcode equals the returned one; the channel field is
            // reassigned on each pass, so after a full miss it holds the last entry of channelWK.
            for (int i = 0; i < channelWK.size(); i++) {
                channel = channelWK.get(i);
                if (channel.getAcqcode().equals(acqcode)) {
                    LogUtil.d("getRate", "getRate:" + channel.getRate());
                    LogUtil.d("acqcode", "acqcode:" + channel.getAcqcode());
                    // number "1" takes the picked area's id as the merchant number, and any other
                    // value takes its division name; for example number "2" with a "mer" entry
                    // stores the division name. Without a "mer" entry the channel keeps its
                    // previous merchant number.
                    if (number.equals("1")) {
                        if (selectedArea.get("mer")!=null){
                            channel.setAcqMerchantNo(selectedArea.get("mer").getId());
                        }
                    } else {
                        if (selectedArea.get("mer")!=null) {
                            channel.setAcqMerchantNo(selectedArea.get("mer").getDivisionName());
                        }
                    }
                    String phone = StorageCustomerInfo02Util.getInfo("phone", context);
                    // The popup is built from the stored phone and the tapped card's ID, so
                    // bindCard must already hold a card.
                    CodePop pop = new CodePop(context, phone, bindCard.getID(), R.layout.activity_channel_desc);
                    pop.setCallBackListener(new CodePop.OnClickCallBackListener() {
                        @Override
                        public void Ok() {
                            // isFastDoubleClick suppresses a second order when Ok is tapped twice
                            // in quick succession.
                            if (!CommonUtils.isFastDoubleClick()) {
                                // Reads the channel field when Ok is pressed, which is the matched
                                // channel unless it is reassigned in the meantime.
                                placeAnOrder(bindCard, channel.getAcqMerchantNo(), channel);
                            }
                        }
                    });
                    // Stops at the first match so the channel field keeps the matched entry.
                    break;
                }
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Group positions line up with bindCards indexes because the adapter is built over that
        // same list.
        bindCard = bindCards.get(groupPosition);
        LogUtil.i("groupPosition", "groupPosition:-------" + groupPosition + "----------id:---------" + id);
        // Returning false on a fast repeat tap hands the click back to the list's default expand
        // or collapse handling.
        if (CommonUtils.isFastDoubleClick()) {
            return false;
        }
        // With enterType "wk" a tap picks the card and opens ActivityWuka2_ with the amount;
        // otherwise the group is toggled with animation.
        if ("wk".equals(enterType)) {
            Intent intent = new Intent(context, ActivityWuka2_.class);
            intent.putExtra("money", money);
            intent.putExtra("enterType", "wk");
            intent.putExtra("bindCard", bindCard);
            startActivity(intent);
        } else {
            if (!expanded_list.isGroupExpanded(groupPosition)) {
                LogUtil.i("groupPosition", "expandGroupWithAnimation:" + groupPosition);
                expanded_list.expandGroupWithAnimation(groupPosition);
            } else if (expanded_list.isGroupExpanded(groupPosition)) {
                expanded_list.collapseGroupWithAnimation(groupPosition);
                LogUtil.i("groupPosition", "collapseGroupWithAnimation:" + groupPosition);
            }
        }
        // Returning true marks the click as handled, so the list does not also expand or collapse
        // the group itself.
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is used as the index into bindCards, matching the adapter's group order.
        bindCard = bindCards.get(position);
        switch (view.getId()) {
            case R.id.ll_makeDesign://制定计划
                // Plan creation first asks the server whether the card already has a plan; see
                // requestPlanData.
                requestPlanData(bindCard);
                break;
            case R.id.ll_lookPlan://查看计划
                // Sends the card fields that the plan screen is opened with; requestPlanData sends
                // the same set when a plan already exists.
                Intent lookPlan = new Intent();
                lookPlan.setClass(context, LookPlanActivity_.class);
                lookPlan.putExtra("bankAccount", bindCard.getBANK_ACCOUNT());
                lookPlan.putExtra("limit", bindCard.getLIMIT_MONEY());
                lookPlan.putExtra("billDay", bindCard.getBILL_DAY());
                lookPlan.putExtra("payDay", bindCard.getREPAYMENT_DAY());
                lookPlan.putExtra("bankCode", bindCard.getBANK_NAME());
                lookPlan.putExtra("bankId", bindCard.getID());
                lookPlan.putExtra("bankName", bindCard.getShort_cn_name());
                startActivity(lookPlan);
                break;
            case R.id.ll_lookData://查看资料
                // Besides the plan fields, this passes the expiry, CVN, bank phone and ID card
                // number to the data screen.
                Intent lookDataIntent = new Intent();
                lookDataIntent.setClass(context, LookDataActivity_.class);
                lookDataIntent.putExtra("bankAccount", bindCard.getBANK_ACCOUNT());
                lookDataIntent.putExtra("limit", bindCard.getLIMIT_MONEY());
                lookDataIntent.putExtra("billDay", bindCard.getBILL_DAY());
                lookDataIntent.putExtra("payDay", bindCard.getREPAYMENT_DAY());
                lookDataIntent.putExtra("bankCode", bindCard.getBANK_NAME());
                lookDataIntent.putExtra("expiryDay", bindCard.getExpdate());
                lookDataIntent.putExtra("cvn", bindCard.getCvn());
                lookDataIntent.putExtra("bindId", bindCard.getID());
                lookDataIntent.putExtra("phone", bindCard.getBANK_PHONE());
                lookDataIntent.putExtra("idCard", bindCard.getID_CARD_NUMBER());
                lookDataIntent.putExtra("bankName", bindCard.getShort_cn_name());
                startActivity(lookDataIntent);
                break;
            case R.id.ll_cardBind://解绑
                // Unbinding asks for confirmation first, and the card is identified by its
                // account, not its ID.
                showUnBindCardDialog(bindCard.getBANK_ACCOUNT());
                break;
        }
    }

    /**
     * 请求
     */
    public void requestCardList() {
        // Keys are field numbers; Constant.getMacData computes field 64 over the fields already in
        // the map, so every other field must be put before that call.
        HashMap<Integer, String> requestData = new HashMap<>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestData.put(0, "0700");
        requestData.put(3, "190932");
        requestData.put(42, customerNum);
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));
        // Constant.getUrl turns the signed field map into the request URL.
        String url = Constant.getUrl(requestData);
        LogUtil.d("requestData", "url = " + url);
        NetUtils.sendStringRequest(context, url, "CardPacketFragment", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                // An empty reply, a reply without field 39, and malformed JSON all show the same
                // server-error toast.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("39")) {
                            String code = (String) obj.get("39");
                            // On success with an empty field 57, the old list and adapter stay as
                            // they were.
                            if ("00".equals(code)) {
                                String customerInfosString = obj.getString("57");
                                if (!TextUtils.isEmpty(customerInfosString)) {
                                    // Field 57 holds a JSON array of cards, which fastjson parses
                                    // into BindCard objects.
                                    List<BindCard> cardList = JSONArray.parseArray(customerInfosString, BindCard.class);
                                    // Cleared before refilling so repeated refreshes do not
                                    // duplicate cards.
                                    bindCards.clear();
                                    LogUtil.v("requestData", "bindCard = " + String.valueOf(cardList));
                                    // num counts every card in the reply, not only the kept ones;
                                    // for example 3 cards with one at status "10B" store "3" but
                                    // show one group.
                                    int num = 0;
                                    for (int j = 0; j < cardList.size(); j++) {
                                        BindCard card = cardList.get(j);
                                        LogUtil.v("requestData", "bindCard1 = " + String.valueOf(card));
                                        String increase_limit_status = card.getINCREASE_LIMIT_STATUS();
                                        Log.d("requestData", "increase_limit_status = " + increase_limit_status);
                                        // Only cards whose INCREASE_LIMIT_STATUS is "10B" are
                                        // shown.
                                        if ("10B".equals(increase_limit_status)) {
                                            bindCards.add(card);
                                        }
                                        num += 1;
                                    }
                                    // The total count is saved under the key creaditNum in
                                    // StorageCustomerInfo02Util.
                                    StorageCustomerInfo02Util.putInfo(context, "creaditNum", num + "");
                                    LogUtil.v("requestData", "bindCards += " + String.valueOf(bindCards));
                                    // A new adapter is created on each load, directly over
                                    // bindCards, so list positions map to indexes in that list.
                                    expandableListAdapter = new CommonExpandableListAdapter(context, bindCards);
                                    expandableListAdapter.setOnItemClickListener(CardPacketFragment2.this);
                                    expanded_list.setSelector(android.R.color.transparent);
                                    expanded_list.setOnGroupClickListener(CardPacketFragment2.this);
                                    expanded_list.setAdapter(expandableListAdapter);
                                    expanded_list.setOnGroupClickListener(CardPacketFragment2.this);
                                }
                            } else {
                                // A failure code is turned into hint text by
                                // MyApplication.getErrorHint; with no hint, the raw code is shown
                                // with a longer toast.
                                String resultValue = MyApplication.getErrorHint(code);
                                if (!TextUtils.isEmpty(resultValue)) {
                                    ViewUtils.makeToast(context, resultValue, 1000);
                                } else {
                                    ViewUtils.makeToast(context, "未知错误，错误码：" + code, 1500);
                                }
                            }
                        } else {
                            ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                        }
                    } catch (JSONException e) {
                        ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                        e.printStackTrace();
                    }
                } else {
                    ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                }
            }

            // Network errors leave the screen unchanged and show no message.
            @Override
            public void errored(String response) {

            }
        });
    }

    /**
     * The positive button sends the unbind request; the negative button only dismisses the dialog.
     */
    private void showUnBindCardDialog(final String bankAccount) {
        new AlertDialog.Builder(context, R.style.AlertDialog)
                .setTitle("解绑信用卡")
                .setMessage("是否解绑信用卡")
                .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestUnBindCard(bankAccount);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 解绑信用卡
     *
     * @param bankAccount
     */
    void requestUnBindCard(String bankAccount) {
        // Unlike requestCardList, this uses string keys and Constant.getMacDatabyString, and posts
        // the fields instead of building them into a URL; field 64 is again computed after all
        // other fields.
        HashMap<String, String> requestData = new HashMap<>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestData.put("0", "0700");
        requestData.put("3", "190520");
        requestData.put("8", bankAccount);
        requestData.put("42", customerNum);
        requestData.put("64", Constant.getMacDatabyString(requestData));
        NetUtils.sendStringRequest_Post(context, "https://pay.example:6442/posp-proxy/request.app?", requestData, "CardPacketFragment", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                if (StringUtil.isEmpty(response)) {
                    ViewUtils.makeToast(context, context.getString(R.string.server_error), 1500);
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        String result = (String) object.get("39");
                        // After a successful unbind the card list is reloaded so the removed card
                        // disappears.
                        if ("00".equals(result)) {
                            ViewUtils.makeToast(context, "解绑成功", 1500);
                            requestCardList();
                        } else {
                            // A failure shows the mapped hint, or the raw result code when there
                            // is none.
                            String resultValue = MyApplication.getErrorHint(result);
                            if (TextUtils.isEmpty(resultValue)) {
                                ViewUtils.makeToast(context, result, 1500);
                            } else {
                                ViewUtils.makeToast(context, resultValue, 1500);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse problem, including a missing field 39, is only printed and
                        // shows no toast.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void errored(String response) {

            }
        });
    }


    /**
     * Decides between showing the card's existing plan and starting plan creation, based on the
     * plan list the server returns.
     */
    void requestPlanData(BindCard bindCard) {

        HashMap<Integer, String> requestMap = new HashMap<>();
        String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestMap.put(0, "0700");
        requestMap.put(3, "190212");
        requestMap.put(42, merchantNo);
        // The card account is sent in field 43 for this request.
        requestMap.put(43, bindCard.getBANK_ACCOUNT());
        requestMap.put(59, Constant.VERSION);
        requestMap.put(64, Constant.getMacData(requestMap));
        String url = Constant.getUrl(requestMap);
        NetUtils.sendStringRequest(context, url, "CardPacketFragment", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                if (TextUtils.isEmpty(response)) {
                    ViewUtils.makeToast(context, "网络异常", 1500);
                    return;
                } else {
                    // Set to true once the reply lists this card's account with STATUS "10A" or
                    // "10B".
                    boolean panduan = false;
                    try {
                        JSONObject object = new JSONObject(response);
                        // getString throws when field 39 is missing; that lands in the catch and
                        // is only printed.
                        if (object.getString("39").equals("00")) {
                            String f57 = object.optString("57");
                            if (!TextUtils.isEmpty(f57)) {
                                org.json.JSONArray array = new org.json.JSONArray(f57);
                                for (int i = 0; i < array.length(); i++) {
                                    // Compares each entry's BANK_ACCOUNT with the card's; entries
                                    // for other cards are skipped.
                                    if (array.getJSONObject(i).getString("BANK_ACCOUNT").equals(bindCard.getBANK_ACCOUNT())) {
                                        String status = array.getJSONObject(i).getString("STATUS");
                                        if (status.equals("10A") || status.equals("10B")) {
                                            panduan = true;
                                            break;
                                        }
                                    }
                                }
                                // Without a matching entry, requestluodi runs with type "yk",
                                // which opens MakeDesignActivity_ when the channel is open.
                                if (!panduan) {
                                    // Passes the channel field, taken from the launching intent or
                                    // set by onActivityResult; requestluodi reads its acqcode.
                                    requestluodi(bindCard, channel, "yk");
                                    return;
                                } else {
                                    // A matching entry means a plan exists, so the plan screen
                                    // opens with the same extras as the lookPlan menu item.
                                    Intent lookPlan = new Intent();
                                    lookPlan.setClass(context, LookPlanActivity_.class);
                                    lookPlan.putExtra("bankAccount", bindCard.getBANK_ACCOUNT());
                                    lookPlan.putExtra("limit", bindCard.getLIMIT_MONEY());
                                    lookPlan.putExtra("billDay", bindCard.getBILL_DAY());
                                    lookPlan.putExtra("payDay", bindCard.getREPAYMENT_DAY());
                                    lookPlan.putExtra("bankCode", bindCard.getBANK_NAME());
                                    lookPlan.putExtra("bankId", bindCard.getID());
                                    lookPlan.putExtra("bankName", bindCard.getShort_cn_name());
                                    startActivity(lookPlan);
                                    return;
                                }
                            } else {
                                // An empty field 57 is handled the same way as having no matching
                                // plan.
                                requestluodi(bindCard, channel, "yk");
                            }
                        } else {
                            ViewUtils.makeToast(context, "失败，稍后重试", 1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void errored(String response) {

            }
        });
    }

    /**
     * 支持落地的通道落地申请
     */
    void requestluodi(final BindCard bindCard, final ChannelBean.Channel channel, final String type) {
        // Looks up the card's channel statuses in field 36 of the reply and acts on each entry
        // whose type equals the channel's acqcode, without checking field 39.
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        HashMap<Integer, String> parms = new HashMap<>();
        parms.put(0, "0700");
        parms.put(3, "490026");
        parms.put(42, customerNum);
        // The card account is sent in field 45 for this request.
        parms.put(45, bindCard.getBANK_ACCOUNT());
        parms.put(59, Constant.VERSION);
        parms.put(64, Constant.getMacData(parms));
        NetUtils.sendStringRequest(context, Constant.getUrl(parms), "ActivityYangka", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                if (TextUtils.isEmpty(response)) {
                    ViewUtils.makeToast(context, "数据异常", 1000);
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Field 36 holds a JSON array of objects with type, status and category; a
                        // missing field throws into the catch and nothing is shown.
                        String f36 = object.getString("36");
                        org.json.JSONArray jsonArray = new org.json.JSONArray(f36);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Only entries whose type matches channel.getAcqcode() are acted on;
                            // if none match, nothing happens.
                            if (TextUtils.equals(jsonObject.getString("type"), channel.getAcqcode())) {
                                LogUtil.i("Acqcode ", "--------->" + (channel.getAcqcode() + "---" + jsonObject.optString("status")));
                                // A status equal to the fixed text checked here starts the flow
                                // chosen by the type argument; any other status goes to the
                                // category check.
                                if (TextUtils.equals(jsonObject.getString("status"), "开通")) {
                                    // type "wk" comes from requestTongdao; any other value, such
                                    // as the "yk" that requestPlanData passes, opens
                                    // MakeDesignActivity_.
                                    if ("wk".equals(type)) {
                                        // Isld "1" sends the user to ActivityChoiceArea with
                                        // request code 1, and onActivityResult turns its result
                                        // into an order; otherwise the order is placed at once
                                        // with an empty merchant number.
                                        if ("1".equals(channel.getIsld())) {
                                            Intent intent = new Intent(context, ActivityChoiceArea.class);
                                            intent.putExtra("channel", channel);
                                            intent.putExtra("acqCode", channel.getAcqcode());
                                            intent.putExtra("bindid", bindCard.getID());
                                            intent.putExtra("number", channel.getNumber());
                                            startActivityForResult(intent, 1);
                                            return;
                                        } else {
                                            placeAnOrder(bindCard, "", channel);
                                            return;
                                        }
                                    } else {
                                        Intent makeDesignIntent = new Intent();
                                        makeDesignIntent.setClass(context, MakeDesignActivity_.class);
                                        makeDesignIntent.putExtra("bindCard", bindCard);
                                        makeDesignIntent.putExtra("isld", channel.getIsluodi());
                                        makeDesignIntent.putExtra("acqcode", channel.getAcqcode());
                                        makeDesignIntent.putExtra("iszixuan", channel.getIszixuan());
                                        makeDesignIntent.putExtra("isls", channel.getIsls());
                                        makeDesignIntent.putExtra("isshanghu", channel.getIsshanghu());
                                        startActivity(makeDesignIntent);
                                        return;
                                    }
                                } else {
                                    // Category "0" opens AddCreditActivity_ with the card details
                                    // and the entry's type; any other category, including a
                                    // missing one that optString returns as empty, goes to
                                    // bindLeShua.
                                    String category = jsonObject.optString("category");
                                    if ("0".equals(category)) {
                                        Intent intent = new Intent(context, AddCreditActivity_.class);
                                        intent.putExtra("bankCode", bindCard.getBANK_NAME());
                                        intent.putExtra("bankName", bindCard.getShort_cn_name());
                                        intent.putExtra("bindId", bindCard.getID());
                                        intent.putExtra("limit", bindCard.getLIMIT_MONEY());
                                        intent.putExtra("billDay", bindCard.getBILL_DAY());
                                        intent.putExtra("payDay", bindCard.getREPAYMENT_DAY());
                                        intent.putExtra("bankAccount", bindCard.getBANK_ACCOUNT());
                                        intent.putExtra("expiryDay", bindCard.getExpdate());
                                        intent.putExtra("cvn", bindCard.getCvn());
                                        intent.putExtra("phone", bindCard.getBANK_PHONE());
                                        intent.putExtra("type", jsonObject.optString("type"));
                                        intent.putExtra("category", category);
                                        startActivity(intent);
                                        return;
                                    } else {
                                        // bindLeShua receives the channel's acqcode as its type.
                                        bindLeShua(bindCard, channel.getAcqcode());
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void errored(String response) {

            }
        });
    }


    /**
     * 查询无卡通道
     */
    private void requestTongdao() {
        // Fetches the channel list, keeps it in channelWK, and continues with requestluodi in "wk"
        // mode for the channel whose acqcode equals the stored wkCode.
        HashMap<Integer, String> requestData = new HashMap<>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestData.put(0, "0700");
        requestData.put(3, "490027");
        requestData.put(42, customerNum);
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        NetUtils.sendStringRequest(context, url, "ActivityYangka", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                if (TextUtils.isEmpty(response)) {
                    ViewUtils.makeToast(context, "通道为空", 1500);
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String result = (String) obj.get("39");
                        if ("00".equals(result)) {
                            // Field 57 is a JSON string that Gson parses into ChannelBean.
                            String channelInfo = (String) obj.get("57");
                            Gson gson = new Gson();
                            ChannelBean channelBean = gson.fromJson(channelInfo, ChannelBean.class);
                            channelWK = channelBean.getAcqData();
                            // A reply without channels leaves channelWK null, so onActivityResult
                            // ignores later results.
                            if (channelWK == null) {
                                return;
                            }
                            for (ChannelBean.Channel channel : channelWK) {
                                // With an empty stored wkCode no channel can match, and nothing
                                // further happens.
                                String acqcode = StorageCustomerInfo02Util.getInfo("wkCode", context);
                                if (!TextUtils.isEmpty(acqcode) && acqcode.equals(channel.getAcqcode())) {
                                    // Uses the bindCard field, so a card must have been tapped
                                    // first; only the first matching channel is used.
                                    requestluodi(bindCard, channel, "wk");
                                    return;
                                }
                            }
                        } else {
                            String resultValue = MyApplication.getErrorHint(result);
                            if (!TextUtils.isEmpty(resultValue)) {
                                ViewUtils.makeToast(context, resultValue, 1500);
                            } else {
                                ViewUtils.makeToast(context, "" + result, 1500);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void errored(String response) {

            }
        });
    }

    /**
     * Places an order for the launching amount on the card through the given channel, and opens a
     * web page when the reply returns one.
     */
    private void placeAnOrder(final BindCard bindCard, String acqMerchantNo, final ChannelBean.Channel channel) {
        String url = "https://pay.example:6442/posp-proxy/request.app?";
        HashMap<String, String> map = new HashMap<>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);

        // Commas are stripped and the amount is rounded to whole cents, so "1,234.56" becomes
        // 1234.56 and then "123456". Text that does not parse throws NumberFormatException before
        // any request is sent. Amounts above 21474836.47 wrap when the long result is cast to int.
        String price = money.replace(",", "");
        Double yuan = Double.parseDouble(price);
        final String allmoney = Integer.toString((int) Math.round(yuan * 100));

        map.put("0", "0700");
        map.put("3", "190959");
        map.put("5", allmoney);
        // Empty when the channel needs no area choice; otherwise the merchant number set in
        // onActivityResult from ActivityChoiceArea.
        map.put("40", acqMerchantNo);
        map.put("41", bindCard.getBANK_ACCOUNT());
        map.put("42", customerNum);
        map.put("43", channel.getAcqcode());
        map.put("44", channel.getRate());
        map.put("45", bindCard.getCvn());
        // Slashes are removed from the stored expiry before it is sent.
        String expire = bindCard.getExpdate().replace("/", "");
        map.put("46", expire);
        map.put("59", Constant.VERSION);
        // The signature covers every field above, so it is added last.
        map.put("64", Constant.getMacDatabyString(map));
        // Non-cancelable loading dialog, shown until either callback dismisses it.
        final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在提交", false);
        dialog.show();
        NetUtils.sendStringRequest_Post(context, url, map, "ChannelDescActivity", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                // Dismissed before parsing, so the dialog also closes when parsing fails.
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("39")) {
                        String result = (String) obj.get("39");
                        if ("00".equals(result)) {
                            // Field 30 equal to "00" only shows a toast; any other value is opened
                            // as a URL in nocardwebActivity.
                            String url = (String) obj.get("30");
                            if (url.equals("00")) {
                                ViewUtils.makeToast(context, "下单成功请稍等，交易是否成功以您信用卡的扣款为准", 1500);
                            } else {
                                Intent intent_consume = new Intent();
                                intent_consume.putExtra("url", url);
                                intent_consume.setClass(context, nocardwebActivity.class);
                                context.startActivity(intent_consume);
                                ViewUtils.makeToast(context, "下单成功请稍等", 1500);

                            }
                        } else {
                            // A failure shows the raw result code, without the getErrorHint lookup
                            // used elsewhere.
                            ViewUtils.makeToast(context, "刷卡失败：" + result, 1000);
                        }
                    } else {
                        ViewUtils.makeToast(context, "刷卡失败：暂时无法交易，稍候再试", 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aa", e.toString());
                    ViewUtils.makeToast(context, "数据解析异常", 1000);
                }
            }

            @Override
            public void errored(String response) {
                // On a network error only the dialog is closed, and no message is shown.
                dialog.dismiss();
            }
        });
    }

    /**
     * 添加信用卡支持落地
     */
    private void bindLeShua(final BindCard bindCard, String type) {
        // Posts the card's details, the stored ID card number and merchant id, and the channel
        // type. On success it either finishes the host activity or opens the returned URL in
        // WebViewActivity.
        HashMap<String, String> map = new HashMap<>();
        map.put("0", "0700");
        map.put("3", "490025");
        map.put("5", bindCard.getLIMIT_MONEY());
        map.put("6", bindCard.getBILL_DAY());
        map.put("7", bindCard.getREPAYMENT_DAY());
        // Fields 31 and 41 are sent as a single space rather than left out.
        map.put("31", " ");
        map.put("37", bindCard.getID());
        map.put("40", bindCard.getShort_cn_name());
        map.put("41", " ");
        // The ID card number and merchant id come from StorageCustomerInfo02Util, not from the
        // card.
        map.put("42", StorageCustomerInfo02Util.getInfo("idCardNumber", context));
        map.put("43", StorageCustomerInfo02Util.getInfo("merchantId", context));
        map.put("45", bindCard.getBANK_ACCOUNT());
        map.put("46", bindCard.getBANK_PHONE());
        map.put("47", bindCard.getExpdate().replace("/", ""));
        map.put("48", bindCard.getCvn());
        // type is the channel acqcode passed in by requestluodi.
        map.put("49", type);
        map.put("50", bindCard.getBANK_ACCOUNT_NAME());
        map.put("59", Constant.VERSION);
        map.put("64", Constant.getMacDatabyString(map));
        NetUtils.sendStringRequest_Post(context, "https://pay.example:6442/posp-proxy/request.app?", map, "BandBank2Activity", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String result = (String) obj.get("39");
                    if ("00".equals(result)) {
                        // Field 38 equal to "00" finishes the host activity; any other value is
                        // loaded in WebViewActivity under a fixed title.
                        String url = (String) obj.get("38");
                        if (url.equals("00")) {
                            ViewUtils.makeToast(context, "绑定成功", 1000);
                            getActivity().finish();
                        } else {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("title", "通道绑卡");
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    } else {
                        // Only the branch without a hint also leaves the screen through
                        // overridePendingTransitionBack.
                        String resultValue = MyApplication.getErrorHint(result);
                        if (!TextUtils.isEmpty(resultValue)) {
                            ViewUtils.makeToast(context, resultValue, 1000);
                        } else {
                            ViewUtils.makeToast(context, "" + result, 1000);
                            ViewUtils.overridePendingTransitionBack(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures show the server-error toast.
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1000);
                }
            }

            @Override
            public void errored(String response) {

            }
        });
    }

}
