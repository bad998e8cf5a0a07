/*
 * Shows the payment channels available for a bound card and starts a card-not-present order on the
 * chosen one. On load, and on each pull-down refresh, requestTongdao fetches the channel list into
 * channelList and the adapter. A row's button then either places the order directly, asks for an
 * area first (ActivityChoiceArea, returning through onActivityResult), or hands off to
 * MakeDesignActivity_, depending on enterType and the channel's flags. The area path goes through
 * requestluodi, which checks that the card is opened on that channel before a CodePop confirmation
 * leads to placeAnOrder.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alrelor.com.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.Area;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.model.ChannelBean.Channel;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.NetUtils.RequestCallBack;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.elnolor.com.view.CodePop;
import com.elnolor.com.view.InstructionPopWindows;

import java.util.ArrayList;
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
 * Annotation-driven activity; the bindCard, enterType and money extras are injected from the
 * starting intent, and views are bound by id before initData runs.
 */
@EActivity(R.layout.activity_wuka2)
public class ActivityWuka2 extends BaseActivity implements OnItemClickListener {


    @Extra
    BindCard bindCard;
    @ViewById
    PullToRefreshListView lv_tongdao;
    @ViewById
    TextView tv_right;
    /**
     * Current channels from the last successful fetch; it is replaced wholesale by the parsed
     * response and can become null if the response carries no channel data.
     */
    private List<Channel> channelList;
    private MyAdapter myAdapter;
    private InstructionPopWindows popWindows;
    /**
     * Channel whose select button was pressed last, set from the adapter's click handler.
     */
    private Channel channel;
    /**
     * Area choices returned by ActivityChoiceArea, keyed by name; only the "mer" entry is read.
     */
    private HashMap<String, Area> selectedArea;
    private String acqMerchantNo;
    @Extra
    String enterType;
    @Extra
    String money;


    /**
     * Runs once the injected views exist: it binds the adapter to an empty list so the view is
     * ready before the first response arrives.
     */
    @AfterViews
    void initData() {
        ((TextView) findViewById(R.id.tv_title_des)).setText("选择通道");
        tv_right.setText("限额说明");
        tv_right.setVisibility(View.VISIBLE);
        channelList = new ArrayList<Channel>();

        myAdapter = new MyAdapter(context, channelList, R.layout.item_lv_channel_wk);
        lv_tongdao.setAdapter(myAdapter);
        lv_tongdao.setOnItemClickListener(this);
        // Only pulling down from the top is enabled, and it repeats the same channel request as
        // the initial load.
        lv_tongdao.setMode(Mode.PULL_FROM_START);
        lv_tongdao.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestTongdao();
            }
        });
        requestTongdao();
    }

    /**
     * A new popup is built on each call from the current channelList, so it reflects the latest
     * fetched channels.
     */
    void popWin() {
        popWindows = new InstructionPopWindows(context, channelList);
        popWindows.showAsDropDown(tv_right, 10, 0);
        // The window is dimmed while the popup is open, and the dismiss listener restores full
        // opacity whichever way the popup closes.
        backgroundAlpha(0.5f);
        popWindows.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the whole window's alpha; 0.5 dims everything behind the popup and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Request fields are keyed by number; field 64 is put last because getMacData receives the map
     * holding the fields added before it, and a field put afterwards would not be in the map at
     * that point.
     */
    private void requestTongdao() {

        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", this);
        requestData.put(0, "0700");
        requestData.put(3, "490027");
        requestData.put(42, customerNum);
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));

        String url = Constant.getUrl(requestData);
        NetUtils.sendStringRequest(context, url, "ActivityYangka",
                new RequestCallBack() {

                    @Override
                    public void successful(String json) {
                        // Stops the refresh indicator first so it ends whether the response is
                        // empty, fails or parses.
                        lv_tongdao.onRefreshComplete();
                        if (TextUtils.isEmpty(json)) {
                            ViewUtils.makeToast(context, "通道为空", 1500);

                        } else {
                            try {
                                JSONObject obj = new JSONObject(json);
                                String result = (String) obj.get("39");
                                // "00" in field 39 means success; field 57 then holds a JSON
                                // string of the channel bean, parsed with Gson.
                                if ("00".equals(result)) {
                                    String channelInfo = (String) obj.get("57");
                                    ChannelBean channelBean = new Gson().fromJson(channelInfo, ChannelBean.class);
                                    channelList = channelBean.getAcqData();
                                    // When the bean has no channel list, the adapter keeps its old
                                    // rows although channelList is now null.
                                    if (channelList != null) {
                                        myAdapter.setListData(channelList);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                } else {

                                    // Other result codes are mapped to a message; if none is
                                    // known, the raw code is shown instead.
                                    String resultValue = MyApplication.getErrorHint(result);
                                    if (!TextUtils.isEmpty(resultValue)) {
                                        ViewUtils.makeToast(context, resultValue, 1500);
                                    } else {
                                        ViewUtils.makeToast(context, "操作失败,错误码：" + result, 1500);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void loading() {

                    }

                    @Override
                    public void errored(String error) {
                        lv_tongdao.onRefreshComplete();
                        ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                    }

                });
    }

    @Click({R.id.ll_back, R.id.tv_right})
    void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.tv_right:
                // The limit popup is shown only when channels have been loaded; a null or empty
                // list shows a toast instead.
                if (channelList == null || channelList.isEmpty()) {
                    ViewUtils.makeToast(context, "通道为空", 1000);
                    return;
                } else {
                    popWin();
                }
                break;

            case R.id.ll_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        LogUtil.d("position", position + "");
        // Row positions are offset by one here, so position 1 maps to channelList index 0.
        Channel channel = channelList.get(position - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in the adapter's select button,
        // made for channels needing an area.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selectedArea = (HashMap<String, Area>) data.getSerializableExtra("data");
            String acqcode = data.getStringExtra("acqcode");
            String number = data.getStringExtra("number");
            // Only the first channel whose acqcode matches the returned one is handled, then the
            // method returns; the merchant number is stored on that channel so requestluodi and
            // placeAnOrder can read it later.
            for (Channel channel : channelList) {
                if (channel.getAcqcode().equals(acqcode)) {
                    LogUtil.d("getRate", "getRate:" + channel.getRate());
                    LogUtil.d("acqcode", "acqcode:" + channel.getAcqcode());
                    // number "1" takes the area id as merchant number, otherwise its division name
                    if(number.equals("1")){
                        if (selectedArea.get("mer") != null) {
                            channel.setAcqMerchantNo(selectedArea.get("mer").getId());
                        }
                        requestluodi(channel);
                    }else {
                        if(selectedArea.get("mer")!=null){
                            channel.setAcqMerchantNo(selectedArea.get("mer").getDivisionName());
                        }
                        requestluodi(channel);
                    }
                    return;
                }
            }

        }


    }

    /**
     * Posts the order as a string-keyed field map, with field 64 computed from the map after all
     * other fields are in. Field 40 is the merchant number, which is empty for channels that skip
     * the area step.
     */
    private void placeAnOrder(final BindCard bindCard, String acqMerchantNo, final Channel channel) {
        String url = "https://pay.example:6442/posp-proxy/request.app?";
        HashMap<String, String> map = new HashMap<String, String>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        // The amount extra may contain thousands separators. For example "1,234.56" becomes
        // "1234.56", then 1234.56 × 100 is rounded to 123456 and sent as "123456"; rounding keeps
        // float error such as 123455.99999 from truncating a cent.
        String price = money.replace(",", "");
        Double yuan = Double.parseDouble(price);
        // amount in cents
        String allmoney = Integer.toString((int) Math.round(yuan * 100));
        map.put("0", "0700");
        map.put("3", "190959");
        map.put("5", allmoney);
        map.put("40", acqMerchantNo);
        map.put("41", bindCard.getBANK_ACCOUNT());
        map.put("42", customerNum);
        map.put("43", channel.getAcqcode());
        map.put("44", channel.getRate());
        map.put("45", bindCard.getCvn());
        // A slash-separated expiry such as MM/YY is sent as MMYY.
        String expire = bindCard.getExpdate().replace("/", "");
        map.put("46", expire);
        map.put("59", Constant.VERSION);
        map.put("64", Constant.getMacDatabyString(map));
        // A non-cancelable loading dialog blocks the screen until either callback dismisses it.
        final Dialog dialog = ViewUtils.createLoadingDialog(context, "正在提交", false);
        dialog.show();

        NetUtils.sendStringRequest_Post(context, url, map,
                "ChannelDescActivity", new RequestCallBack() {

                    @Override
                    public void successful(String data) {
                        dialog.dismiss();

                        try {
                            JSONObject obj = new JSONObject(data);
                            // A response without field 39 is reported as a temporary failure
                            // rather than parsed further.
                            if (obj.has("39")) {
                                String result = (String) obj.get("39");
                                if ("00".equals(result)) {

                                    // Field 30 either is "00", meaning the order needs no further
                                    // step, or holds a URL that nocardwebActivity opens. In both
                                    // cases this screen returns RESULT_OK and closes.
                                    String url = (String) obj.get("30");
                                    if (url.equals("00")) {
                                        ViewUtils.makeToast(context,"下单成功请稍等，交易是否成功以您信用卡的扣款为准",1500);
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        Intent intent_consume = new Intent();
                                        intent_consume.putExtra("url", url);
                                        intent_consume.setClass(context, nocardwebActivity.class);
                                        context.startActivity(intent_consume);
                                        ViewUtils.makeToast(context, "下单成功请稍等", 1500);
                                        ViewUtils.overridePendingTransitionCome(context);
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                } else {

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
                    public void loading() {

                    }

                    @Override
                    public void errored(String data) {
                        dialog.dismiss();

                    }

                });

    }

    /**
     * Asks the server which channels the card is opened on before ordering. Field 36 of the reply
     * is a JSON array string, and the entry whose "type" equals the channel's acqcode decides the
     * outcome. If no entry matches, nothing is shown.
     */
    void requestluodi(final Channel channel) {
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        HashMap<Integer, String> parms = new HashMap<Integer, String>();
        parms.put(0, "0700");
        parms.put(3, "490026");
        parms.put(42, customerNum);
        parms.put(45, bindCard.getBANK_ACCOUNT());
        parms.put(59, Constant.VERSION);
        parms.put(64, Constant.getMacData(parms));

        String url = Constant.getUrl(parms);
        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, "数据异常", 1000);
                } else {
                    try {
                        JSONObject object = new JSONObject(content);
                        String acqData = object.getString("36");
                        JSONArray jsonArray = new JSONArray(acqData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (TextUtils.equals(jsonObject.getString("type"), channel.getAcqcode())) {
                                // Status "开通" means the card is opened on this channel: a
                                // verification popup is shown and its OK leads to placeAnOrder
                                // with the merchant number set in onActivityResult.
                                if (TextUtils.equals(jsonObject.getString("status"), "开通")) {
                                    String phone = StorageCustomerInfo02Util.getInfo("phone", context);
                                    CodePop pop = new CodePop(context, phone, bindCard.getID(), R.layout.activity_channel_desc);
                                    pop.setCallBackListener(new CodePop.OnClickCallBackListener() {
                                        @Override
                                        public void Ok() {
                                            // The fast-double-click check keeps a repeated tap on
                                            // OK from submitting the same order twice.
                                            if (!CommonUtils.isFastDoubleClick()) {
                                                placeAnOrder(bindCard, channel.getAcqMerchantNo(), channel);
                                            }
                                        }
                                    });
                                    break;
                                } else {
                                    // Otherwise the user is sent to AddCreditActivity_ with the
                                    // card's stored details and the entry's type and category, so
                                    // the card can be bound to this channel.
                                    ViewUtils.makeToast(context, "此卡没有绑定，请先绑定", 1500);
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
                                    intent.putExtra("category", jsonObject.optString("category"));
                                    startActivity(intent);
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.execute(url);

    }

    /**
     * Renders one channel per row and wires each row's select button to the flow chosen by
     * enterType.
     */
    class MyAdapter extends CommonAdapter<Channel> {

        public MyAdapter(Context context, List<Channel> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void convert(CommonViewHolder holder, final Channel channel) {

            holder.setText(R.id.tv_channelName, channel.getChannelName())
                    .setText(R.id.tv_dealRate, channel.getRate() + "%")
                    .setText(R.id.tv_limitPerTimes, "单笔限额：" + channel.getLimit())
                    .setText(R.id.tv_dealTimes, "交易时间：" + channel.getT0date())
                    .setText(R.id.tv_remark, channel.getRemark());

            ImageView view = (ImageView) holder.getView(R.id.iv_icon);
            TextView tv_limit_bank = (TextView) holder.getView(R.id.tv_limit_bank);
            String code = channel.getAcqcode();
            // Some acquirer codes show a fixed note about unsupported banks or card types; the
            // comparisons are exact string matches on the acqcode.
            if ("8062".equals(code)) {
                tv_limit_bank.setText("暂不支持 建行");
                tv_limit_bank.setVisibility(View.VISIBLE);
            } else if ("8046".equals(code)) {
                tv_limit_bank.setText("暂不支持 招商、交通");
                tv_limit_bank.setVisibility(View.VISIBLE);
            } else if ("8056".equals(code)) {
                tv_limit_bank.setText("暂不支持 招商、交通");
                tv_limit_bank.setVisibility(View.VISIBLE);
            } else if ("8068".equals(channel.getAcqcode())) {
                tv_limit_bank.setText("暂不支持双币卡");
                tv_limit_bank.setVisibility(View.VISIBLE);
            } else if ("8072".equals(channel.getAcqcode())) {
                tv_limit_bank.setText("暂不支持 交通");
                tv_limit_bank.setVisibility(View.VISIBLE);
            } else {
                // Hiding the note for the remaining codes matters when row views are reused, so a
                // row does not keep an earlier channel's note.
                tv_limit_bank.setVisibility(View.GONE);
            }

            holder.getView(R.id.btn_selected).setOnClickListener(
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Records the pressed row's channel on the activity before branching.
                            ActivityWuka2.this.channel = channel;

                            // With enterType "wk", a channel whose isld is "1" first goes through
                            // area selection and returns through onActivityResult with request
                            // code 1. Any other channel orders at once with an empty merchant
                            // number.
                            if ("wk".equals(enterType)) {
                                if ("1".equals(channel.getIsld())) {
                                    Intent intent = new Intent(context, ActivityChoiceArea.class);
                                    intent.putExtra("channel", channel);
                                    intent.putExtra("acqCode", channel.getAcqcode());
                                    intent.putExtra("bindid", bindCard.getID());
                                    intent.putExtra("number", channel.getNumber());
                                    startActivityForResult(intent, 1);
                                } else {
                                    placeAnOrder(bindCard, "", channel);
                                }

                            } else {
                                // Any other enterType passes the card and the channel's flags to
                                // MakeDesignActivity_ and leaves this screen open.
                                Intent makeDesignIntent = new Intent();
                                makeDesignIntent.setClass(context, MakeDesignActivity_.class);
                                makeDesignIntent.putExtra("bindCard", bindCard);
                                makeDesignIntent.putExtra("isld", channel.getIsluodi());
                                makeDesignIntent.putExtra("acqcode", channel.getAcqcode());
                                makeDesignIntent.putExtra("iszixuan", channel.getIszixuan());
                                makeDesignIntent.putExtra("isls", channel.getIsls());
                                makeDesignIntent.putExtra("isshanghu", channel.getIsshanghu());
                                startActivity(makeDesignIntent);
                            }

                        }
                    });

        }

    }


}
