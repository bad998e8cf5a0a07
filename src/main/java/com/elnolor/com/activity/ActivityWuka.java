/*
 * Lets the user pick a quick-payment channel for a given amount and then hands off to the next
 * screen. After the views are bound, initData asks the server for the channel list and shows it
 * through MyAdapter. Tapping a row runs setOtherState, which toggles the row's tag between "1" and
 * "2" (drawn as an unchecked or checked circle), and recomputes the amount received. On confirm
 * the code checks the time window, the selection and the channel's amount limits. It then opens
 * ChannelDescActivity_, or for acquirer code "8068" it calls requestluodi, which asks the server
 * whether the card is already linked.
 */
package com.elnolor.com.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.google.gson.Gson;
import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.DateUtil;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_wuka)
public class ActivityWuka extends BaseActivity {
    /**
     * Amount handed in by the caller. It may contain thousands separators, so every parse into
     * BigDecimal strips commas first, while the label shows it unchanged.
     */
    @Extra
    String money;
    /**
     * Card handed in by the caller; it is forwarded to the next screens, and requestluodi sends
     * its account number to the server.
     */
    @Extra
    BindCard bindCard;

    @ViewById
    Button bt_confirm;
    @ViewById
    LinearLayout ll_back;
    @ViewById
    LinearLayout ll_selectEntryWay;
    @ViewById
    ListView lv_channel;
    @ViewById
    TextView tv_areas;
    @ViewById
    TextView tv_citys;
    @ViewById
    TextView tv_merchant;
    @ViewById
    TextView tv_payAmount;
    @ViewById
    TextView tv_provinces;
    @ViewById
    TextView tv_receive;

    /**
     * Replaced as a whole by the server's list on each successful response; rows are mutated in
     * place through their tags.
     */
    private List<ChannelBean.Channel> channelList;
    private MyAdapter myAdapter;
    /**
     * Index of the last tapped row. It defaults to 0, so a confirm without any tap reads the first
     * channel, and that channel's tag decides whether a choice counts as made.
     */
    int selectPos = 0;
    String rescode, url = "";
    /**
     * min and max are reassigned on every confirm, either from the acquirer code or from the
     * channel's limit text.
     */
    BigDecimal min;
    BigDecimal max;

    @AfterViews
    void initData() {
        // Set to an empty list before the request, so a confirm tapped before the server replies
        // reports that there are no channels.
        channelList = new ArrayList<ChannelBean.Channel>();
        tv_payAmount.setText("￥" + money);
        TextView tv_title_des = (TextView) findViewById(R.id.tv_title_des);
        tv_title_des.setText("选择快捷通道");
        lv_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Runs before the fee maths so the selection redraws even when the calculation
                    // below throws.
                    setOtherState(position);
                    selectPos = position;
                    ChannelBean.Channel channel = channelList.get(position);
                    rescode = channel.getAcqcode();

                    // Example: rate "0.6" becomes 0.60 and money "1,000" becomes 1000.00; 0.60/100
                    // = 0.0060 exactly, times 1000.00 gives 6.000000. Division by 100 always
                    // terminates, so the unscaled divide cannot throw.
                    BigDecimal rate = new BigDecimal(channel.getRate()).setScale(2, RoundingMode.HALF_UP);

                    BigDecimal money_value = new BigDecimal(money.replace(",", "")).setScale(2, RoundingMode.HALF_UP);

                    BigDecimal charge_rate =
                            rate.divide(new BigDecimal(100)).multiply(money_value);

                    // Takes the single character at index 3 of the raw remark and subtracts it as
                    // a fixed fee. A remark shorter than four characters, or a non-digit there,
                    // throws. The catch below then clears the received amount.
                    String twoFree = channel.getRemark().substring(3, 4);

                    LogUtil.i("twoFree", twoFree);

                    // With a remark digit of 2, the example gives 1000.00 − 6.000000 − 2 =
                    // 992.000000, which is shown rounded half-up as 992.00.
                    tv_receive.setText("到账金额：" + money_value.subtract(charge_rate)
                            .subtract(new BigDecimal(twoFree)).setScale(2, RoundingMode.HALF_UP).toString());
                } catch (Exception e) {
                    // Any parse failure, such as a bad rate, amount or remark, leaves the label
                    // with no figure.
                    tv_receive.setText("到账金额：");
                    e.printStackTrace();
                }

            }
        });


        //向服务器申请获取通道
        HashMap<Integer, String> parms = new HashMap<Integer, String>();
        // Request fields are keyed by integer; the customer number is read from local storage and
        // may be whatever was last saved.
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", this);
        parms.put(0, "0700");
        parms.put(3, "390013");
        parms.put(42, customerNum);
        parms.put(59, Constant.VERSION);
        // getMacData is given the map after the other four entries are in, so those entries must
        // be put first and key 64 last.
        parms.put(64, Constant.getMacData(parms));
        // Local to this request; it is separate from the url field set on confirm.
        String url = Constant.getUrl(parms);
        MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {

            }

            @Override
            public void isLoadedContent(String result) {
                // An empty reply only shows a toast; the list and adapter stay as they were.
                if (TextUtils.isEmpty(result)) {
                    ViewUtils.makeToast(context, "通道为空", 1500);
                } else {
                    Log.d("dfdsfff", result);
                    try {
                        JSONObject returnJson = new JSONObject(result);
                        String retcode = (String) returnJson.get("39");
                        // Key "39" carries the result code, and only "00" is handled as success;
                        // key "57" then holds the channel list as a JSON string that Gson parses.
                        if ("00".equals(retcode)) {
                            String channelValue = (String) returnJson.get("57");
                            Gson gson = new Gson();
                            ChannelBean channelBean = gson.fromJson(channelValue, ChannelBean.class);
                            channelList = channelBean.getAcqData();
                            // The first success creates and attaches the adapter; later successes
                            // swap its data and redraw.
                            if (myAdapter == null) {
                                myAdapter = new MyAdapter(ActivityWuka.this, channelList, R.layout.item_lv_channel);
                                lv_channel.setAdapter(myAdapter);
                            } else {
                                myAdapter.setListData(channelList);
                                myAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any other code shows the hint from MyApplication if there is one,
                            // otherwise a generic failure text with the raw code.
                            String errorHint = MyApplication.getErrorHint(retcode);
                            if (!TextUtils.isEmpty(errorHint)) {
                                ViewUtils.makeToast(ActivityWuka.this, errorHint, 1500);
                            } else {
                                ViewUtils.makeToast(ActivityWuka.this, "操作失败,错误码：" + retcode, 1500);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is reported the same way as an empty channel list.
                        ViewUtils.makeToast(ActivityWuka.this, "通道为空", 1500);
                    }

                }
            }
        });
        myAsyncTask.execute(url);
    }


    /**
     * Only the back row and the confirm button act; the other listed views fall through to default
     * and do nothing.
     */
    @Click({R.id.bt_confirm, R.id.ll_back, R.id.tv_areas, R.id.tv_provinces, R.id.tv_citys, R.id.tv_receive, R.id.tv_merchant})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_confirm:
                // The checks run in order: time window, then an empty list, then whether the
                // selected row is checked, then the amount limits.
                if (!DateUtil.isBelongWithDrawTime()) {
                    ViewUtils.makeToast(context, "无卡支付时间为：0:00- 22:00，请在该时间段内操作", 1500);
                } else if (channelList.size() == 0) {
                    ViewUtils.makeToast(context, "暂无通道", 1500);
                } else {
                    ChannelBean.Channel channel = channelList.get(selectPos);

                    // Tag "1" means unchecked; setOtherState leaves at most one row at "2".
                    if (channel.getTag().equals("1")) {
                        ViewUtils.makeToast(this, "请选择通道", 1500);
                    } else {

                        // The amount limits and the picture url depend only on the acquirer code;
                        // a channel of any other code has no picture and the limits it lists ("min-max").
                        if (channel.getAcqcode().equals("8046")) {
                            url = "http://assets.example:80/icon/icon_channel_2.png";
                            min = new BigDecimal(500);
                            max = new BigDecimal(20000);
                        } else if (channel.getAcqcode().equals("8056")) {
                            url = "http://assets.example:80/icon/icon_channel_1.png";
                            min = new BigDecimal(100);
                            max = new BigDecimal(20000);
                        } else if (channel.getAcqcode().equals("8058")) {
                            url = "http://assets.example:80/icon/icon_channel_3.png";
                            min = new BigDecimal(100);
                            max = new BigDecimal(50000);
                        } else if (channel.getAcqcode().equals("8062")) {
                            url = "http://assets.example/icons/icon_channel_4.png";
                            min = new BigDecimal(100);
                            max = new BigDecimal(50000);

                        } else if (channel.getAcqcode().equals("8068")) {//罗迪通道
                            url = "";
                            min = new BigDecimal(100);
                            max = new BigDecimal(50000);

                        } else {
                            url = "";
                            // Limit text is split on "-": "100-50000" gives min 100 and max 50000.
                            // Text without "-" throws ArrayIndexOutOfBoundsException.
                            min = new BigDecimal(channel.getLimit().split("-")[0]);
                            max = new BigDecimal(channel.getLimit().split("-")[1]);
                        }
                        BigDecimal big = new BigDecimal(money.replace(",", ""));
                        // Both bounds are inclusive: with min 100 and max 50000, 100 and 50000
                        // pass, while 99.99 and 50000.01 are rejected.
                        if (min.compareTo(big) > 0 || big.compareTo(max) > 0) {
                            ViewUtils.makeToast(context, "交易金额应大于" + min.toString() + "小于" + max.toString(), 1500);

                        } else {

                            // Code "8068" first asks the server about the card instead of opening
                            // the description screen directly.
                            if (channel.getAcqcode().equals("8068")) {
                                requestluodi(channel);

                            } else {
                                Intent intent = new Intent(ActivityWuka.this, ChannelDescActivity_.class);
                                intent.putExtra("url", url);
                                intent.putExtra("money", money.replace(",", ""));
                                intent.putExtra("channel", channel);
                                intent.putExtra("bindCard", bindCard);
                                startActivity(intent);
                            }
                        }


                    }


                }


                break;
            default:
                break;
        }
    }

    /**
     * The tapped row flips between "2" and "1", and every other row is set to "1", so a second tap
     * on the checked row clears the selection. It redraws through myAdapter, which exists once
     * rows are shown.
     */
    private void setOtherState(int i) {
        for (int j = 0; j < channelList.size(); j++) {
            ChannelBean.Channel channel = channelList.get(j);
            if (i == j) {
                if (channel.getTag().equals("1")) {
                    channel.setTag("2");
                } else {
                    channel.setTag("1");
                }
            } else {
                channel.setTag("1");
            }

        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one channel per row. The remark's ASCII colons are replaced with full-width colons for
     * display, and the circle icon follows the tag, checked only for "2".
     */
    class MyAdapter extends CommonAdapter<ChannelBean.Channel> {

        public MyAdapter(Context context, List<ChannelBean.Channel> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void convert(CommonViewHolder viewHolder, ChannelBean.Channel channel) {
            viewHolder
                    .setText(R.id.tv_channelName, channel.getChannelName())
                    .setText(R.id.tv_dealRate, "费率：" + channel.getRate() + "%")
                    .setText(R.id.tv_remark, channel.getRemark().replace(":", "："))
                    .setText(R.id.tv_limitPerTimes, "单笔限额：" + channel.getLimit())
                    .setText(R.id.tv_dealTimes, "交易时间：" + channel.getT0date());
            ImageView iv_circle = viewHolder.getView(R.id.iv_circle);

            if (channel.getTag().equals("2")) {//选中状态
                iv_circle.setBackgroundResource(R.drawable.circle_check);
            } else {
                iv_circle.setBackgroundResource(R.drawable.circle_uncheck);
            }


        }


    }


    //罗迪的通道在这里判断是否添加银行卡
    void requestluodi(final ChannelBean.Channel channel) {
        // Sends the customer number and the card's account under keys 42 and 45, with the MAC put
        // last at key 64 as in initData.
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        HashMap<Integer, String> parms = new HashMap<Integer, String>();
        parms.put(0, "0700");
        parms.put(3, "390021");
        parms.put(42, customerNum);
        parms.put(45, bindCard.getBANK_ACCOUNT());
        parms.put(64, Constant.getMacData(parms));
        NetUtils.sendStringRequest(context, Constant.getUrl(parms), "ActivityWuka", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                // An empty reply stops here with a toast, and no screen opens.
                if (TextUtils.isEmpty(response)) {
                    ViewUtils.makeToast(context, "数据异常", 1000);
                    return;
                }
                try {
                    JSONObject returnJson = new JSONObject(response);
                    String code = returnJson.getString("39");

                    // Only "00" leads anywhere; other codes, JSON errors and network errors all
                    // end silently, leaving the user on this screen.
                    if ("00".equals(code)) {
                        String typeCode = returnJson.getString("31");
                        // Key "31" is compared with the channel's acquirer code; a match sends the
                        // card's stored details to BindCardActivity with category "1" and the
                        // returned code as type.
                        if (channel.getAcqcode().equals(typeCode)) {//已经绑定
                            Intent intent = new Intent(context, BindCardActivity.class);
                            intent.putExtra("bankName", bindCard.getShort_cn_name());
                            intent.putExtra("bindId", bindCard.getID());
                            intent.putExtra("limit", bindCard.getLIMIT_MONEY());
                            intent.putExtra("billDay", bindCard.getBILL_DAY());
                            intent.putExtra("payDay", bindCard.getREPAYMENT_DAY());
                            intent.putExtra("bankAccount", bindCard.getBANK_ACCOUNT());
                            intent.putExtra("expiryDay", bindCard.getExpdate());
                            intent.putExtra("cvn", bindCard.getCvn());
                            intent.putExtra("phone", bindCard.getBANK_PHONE());
                            intent.putExtra("type", typeCode);
                            intent.putExtra("category", "1");
                            startActivity(intent);
                        } else {//未绑定
                            Intent intent = new Intent(context, ChannelDescActivity_.class);
                            // Matches the non-"8068" path of onClick, except that the picture url
                            // is always empty.
                            intent.putExtra("url", "");
                            intent.putExtra("money", money.replace(",", ""));
                            intent.putExtra("channel", channel);
                            intent.putExtra("bindCard", bindCard);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String message) {

            }
        });
    }


}
