/*
 * Lists a customer's bound credit cards in a pull-to-refresh list and routes a tap according to
 * the mode the pager was built with. initView inflates the layout and calls initData, which
 * registers the refresh and item-click listeners and then issues the first requestData call; every
 * later pull calls requestData again. requestData sends a request keyed by field number, keeps
 * only cards whose increase-limit status is "10B", stores a card count, and feeds the rows through
 * one reused MyAdapter. A tap either opens another screen with the card as an extra or, in any
 * mode other than 1 and 2, asks to unbind the card and sends a second request.
 */
package com.elnolor.com.pager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnolor.com.activity.ActivityWuka_;
import com.elnolor.com.activity.AddCreditActivity_;
import com.elnolor.com.activity.ImproveActivity_;
import com.elnolor.com.activity.LookCreditActivity;
import com.elnolor.com.activity.MyApplication;
import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：展示绑定信用卡的页面
 */
public class BindCardListPager extends BasePager {
    private static final String TAG = "BindCardListPager";
    PullToRefreshListView pull_to_refresh_listview;
    ArrayList<BindCard> bindCards;
    private MyAdapter mAdapter;
    /**
     * Mode chosen by the caller: 1 and 2 open other screens on a tap, any other value offers to
     * unbind the tapped card.
     */
    private final int identify;
    /**
     * Together with identify, picks which screen a tap opens.
     */
    private final boolean in;
    /**
     * Amount forwarded to the next screen; in mode 1 a null or empty value makes a tap do nothing.
     */
    String money;
    String luodi;
    String enterType;
    /**
     * Created by the unbind task's isLoadingContent and dismissed in isLoadedContent, so it is
     * non-null only once an unbind request has started.
     */
    public Dialog loadingDialog;
    private FrameLayout fl_nodata;

    /**
     * Leaves luodi and enterType null, so mode 2 with in false passes null for both extras.
     */
    public BindCardListPager(Context context, int identify, String money, boolean in) {
        super(context);
        this.identify = identify;
        this.money = money;
        this.in = in;
    }

    public BindCardListPager(Context context, int identify, String money, boolean in, String luodi, String enterType) {
        super(context);
        this.identify = identify;
        this.money = money;
        this.in = in;
        this.luodi = luodi;
        this.enterType = enterType;
    }

    @Override
    public View initView() {

        // initData is called only after both view lookups, because it registers listeners on the
        // list and starts the first load.
        View view = LayoutInflater.from(context).inflate(R.layout.bind_card_list_pager, null);
        pull_to_refresh_listview = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listView);
        fl_nodata = (FrameLayout) view.findViewById(R.id.fl_nodata);
        initData();
        return view;
    }

    @Override
    public void initData() {
        // requestData clears and refills this same instance, and it is the reference handed to
        // MyAdapter, so the adapter and the click handler see the same rows.
        bindCards = new ArrayList<BindCard>();
        pull_to_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the header label with the current time, e.g. "上次刷新时间:14:05:09", before
                // reloading.
                pull_to_refresh_listview.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + CommonUtils.getTime("HH:mm:ss"));
                requestData();
            }
        });
        pull_to_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is taken as a header row, so position 1 maps to index 0 of bindCards.
                BindCard bindCard = bindCards.get(position - 1);
                if (identify == 1) {
                    // Mode 1 with a null or empty amount ignores the tap.
                    if (!TextUtils.isEmpty(money)) {
                        Intent intent = new Intent();
                        if (in) {
                            intent.setClass(context, ImproveActivity_.class);
                        } else {
                            intent.setClass(context, AddCreditActivity_.class);
                        }
                        intent.putExtra("money", money);
                        intent.putExtra("bindCard", bindCard);
                        context.startActivity(intent);
                    }
                } else if (identify == 2) {
                    // With in false, the card's fields are sent one by one and also as the whole
                    // BindCard; the repayment day becomes a String through concatenation.
                    if (!in) {
                        String bankAccount = bindCard.getBANK_ACCOUNT();
                        Intent intent_lookCredit = new Intent();
                        intent_lookCredit.setClass(context, LookCreditActivity.class);
                        intent_lookCredit.putExtra("bankAccount", bankAccount);
                        intent_lookCredit.putExtra("limit", bindCard.getLIMIT_MONEY());
                        intent_lookCredit.putExtra("billDay", bindCard.getBILL_DAY());
                        intent_lookCredit.putExtra("payDay", "" + bindCard.getREPAYMENT_DAY());
                        intent_lookCredit.putExtra("bankCode", bindCard.getBANK_NAME());
                        intent_lookCredit.putExtra("expiryDay", bindCard.getExpdate());
                        intent_lookCredit.putExtra("cvn", bindCard.getCvn());
                        intent_lookCredit.putExtra("luodi", luodi);
                        intent_lookCredit.putExtra("enterType", enterType);
                        intent_lookCredit.putExtra("phone", bindCard.getBANK_PHONE());
                        intent_lookCredit.putExtra("idCard", bindCard.getID_CARD_NUMBER());
                        intent_lookCredit.putExtra("bindId", bindCard.getID());
                        intent_lookCredit.putExtra("bindCard", bindCard);
                        context.startActivity(intent_lookCredit);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("money", money);
                        intent.putExtra("bindCard", bindCard);
                        // With in true, mode 2 hands the amount and card to ActivityWuka_, the
                        // same two extras that mode 1 sends.
                        intent.setClass(context, ActivityWuka_.class);
                        context.startActivity(intent);
                    }
                } else {
                    // Unbinding asks for confirmation first; the cancel button just closes the
                    // dialog and sends no request.
                    new AlertDialog.Builder(context).setTitle("解绑信用卡").setMessage("是否解绑信用卡").setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            HashMap<Integer, String> requestData = new HashMap<Integer, String>();
                            String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
                            // Request map keyed by field number; field 8 carries the tapped card's
                            // full account and field 42 the stored customer number.
                            requestData.put(0, "0700");
                            requestData.put(3, "190520");
                            requestData.put(8, bindCard.getBANK_ACCOUNT());
                            requestData.put(42, customerNum);
                            // The check value for field 64 is built from the map as filled so far,
                            // so it must be put after every other field.
                            requestData.put(64, Constant.getMacData(requestData));
                            String url = Constant.getUrl(requestData);
                            MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
                                @Override
                                public void isLoadedContent(String content) {
                                    LogUtil.syso("content==" + content);
                                    // Relies on isLoadingContent having already run and set
                                    // loadingDialog.
                                    loadingDialog.dismiss();
                                    if (StringUtil.isEmpty(content)) {
                                        ViewUtils.makeToast(context, context.getString(R.string.server_error), 1500);
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject(content);
                                            String result = (String) jsonObject.get("39");
                                            // Only a "00" result shows the success toast and
                                            // closes the host screen, which requires context to be
                                            // an Activity; other codes and parse errors show no
                                            // message.
                                            if ("00".equals(result)) {
                                                ViewUtils.makeToast(context, "解绑成功", 1500);
                                                ((Activity) context).finish();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void isLoadingContent() {
                                    loadingDialog = ViewUtils.createLoadingDialog(context, "解绑中...", false);
                                    loadingDialog.show();
                                }
                            });
                            myAsyncTask.execute(url);
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });
        // The first load runs right away, once both listeners are registered.
        requestData();
    }

    public void requestData() {
        // Same field-numbered form as the unbind request, but field 59 carries Constant.VERSION in
        // place of an account, and field 64 is again computed last over the rest.
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestData.put(0, "0700");
        requestData.put(3, "190932");
        requestData.put(42, customerNum);
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        LogUtil.d("requestData", "url = " + url);
        NetUtils.sendStringRequest(context, url, "BindCardListPager", new NetUtils.RequestCallBack() {

            @Override
            public void loading() {
            }

            @Override
            public void successful(String response) {
                // Stops the pull indicator before parsing so it ends on every outcome, including
                // an empty body or a JSON error.
                pull_to_refresh_listview.onRefreshComplete();
                if(!TextUtils.isEmpty(response)){
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("39")) {//当返回的参数中有39这个域时才判断:这样写能去掉NullPointException
                        String code = (String) obj.get("39");
                        if ("00".equals(code)) {
                            // Field 57 holds the card array as a JSON string; a missing field
                            // throws JSONException and ends in the server-error toast below, while
                            // an empty one leaves the list, the adapter and the stored count as
                            // they were.
                            String customerInfosString = obj.getString("57");
                            if (!TextUtils.isEmpty(customerInfosString)) {
                                List<BindCard> cardList = JSONArray.parseArray(customerInfosString, BindCard.class);
                                // Cleared just before refilling, so the rows reflect only this
                                // response.
                                bindCards.clear();
                                String increase_limit_status;
                                int num = 0;
                                for (int j = 0; j < cardList.size(); j++) {
                                    BindCard card = cardList.get(j);
                                    LogUtil.v("requestData", "identify = " + identify + "===");
                                    increase_limit_status = card.getINCREASE_LIMIT_STATUS();
                                    android.util.Log.d("requestData", "increase_limit_status = " + increase_limit_status);
                                    switch (identify) {
                                        case 1:
                                            // Example: three cards returned, two with status
                                            // "10B": with identify 1 the list shows two rows while
                                            // num becomes 3.
                                            if ("10B".equals(increase_limit_status)) {
                                                bindCards.add(card);
                                            }
                                            num += 1;
                                            break;
                                        case 2:
                                            if ("10B".equals(increase_limit_status)) {
                                                bindCards.add(card);
                                            }
                                            // Counts every returned card, not just the listed
                                            // ones.
                                            num += 1;
                                            break;
                                        case 3:
                                            if ("10B".equals(increase_limit_status)) {
                                                bindCards.add(card);
                                            }
                                            num += 1;
                                            break;
                                        default:
                                            break;
                                    }

                                }

                                // An identify outside 1-3 counts nothing and stores "0".
                                StorageCustomerInfo02Util.putInfo(context, "creaditNum", num + "");
                                LogUtil.v("requestData", "bindCards size = " + bindCards.size());
                                // The first successful load creates and attaches the adapter;
                                // later refreshes reuse it and only notify it of the change.
                                if (mAdapter == null) {
                                    mAdapter = new MyAdapter(context, bindCards, R.layout.bind_item);
                                    pull_to_refresh_listview.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setListData(bindCards);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Non-"00" codes are turned into a message through
                            // MyApplication.getErrorHint; with no mapping, the raw code is shown
                            // after "未知错误，错误码：".
                            String resultValue = MyApplication.getErrorHint(code);
                            if (!TextUtils.isEmpty(resultValue)) {
                                ViewUtils.makeToast(context, resultValue, 1000);
                            } else {
                                ViewUtils.makeToast(context, "未知错误，错误码：" + code, 1500);
                            }
                        }
                    } else {//返回中没有39这个域
                        ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                    }
                } catch (JSONException e) {
                    ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                    e.printStackTrace();
                }
                }else {
                    ViewUtils.makeToast(context, context.getString(R.string.server_error), 1000);
                }
            }

            @Override
            public void errored(String error) {
                // A network error only ends the refresh animation; no message is shown and the
                // list keeps its rows.
                pull_to_refresh_listview.onRefreshComplete();
            }
        });
    }

    /**
     * Fills bind_item rows from BindCard objects; CommonAdapter supplies the view holder, and
     * convert fills one row from one card.
     */
    class MyAdapter extends CommonAdapter<BindCard> {

        public MyAdapter(Context context, List<BindCard> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }


        @Override
        public void convert(CommonViewHolder holder, BindCard bean) {
            ImageView head_iv = (ImageView) holder.getView(R.id.iv_bankIcon);
            String bankName = bean.getBANK_NAME();
            // BANK_NAME is used as a code here: it picks the icon, is the key into
            // MyApplication.bankCodeList for the displayed name, and is sent as the bankCode
            // extra.
            Utils.initBankCode(bankName, head_iv, context);
            String bankNum = bean.getBANK_ACCOUNT();
            // A card with no account number leaves every text view in the row as it was.
            if (bankNum != null) {
                // Keeps the last four digits, so "6222001234567890" is shown as "尾号7890".
                bankNum = bankNum.substring(bankNum.length() - 4, bankNum.length());
                ((TextView) holder.getView(R.id.tv_bankEndNum)).setText("尾号" + bankNum);
                ((TextView) holder.getView(R.id.tv_userName)).setText(bean.getBANK_ACCOUNT_NAME());
                ((TextView) holder.getView(R.id.tv_limit)).setText(bean.getLIMIT_MONEY());
                ((TextView) holder.getView(R.id.tv_billDay)).setText(bean.getBILL_DAY());
                ((TextView) holder.getView(R.id.tv_payDay)).setText("" + bean.getREPAYMENT_DAY());
                ((TextView) holder.getView(R.id.tv_bankName)).setText("" + MyApplication.bankCodeList.get(bean.getBANK_NAME()));
            }
        }
    }

}
