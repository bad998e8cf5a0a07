/*
 * Lists the user's orders for one period on a tab of the trade summary. On view creation it builds
 * the request map, signs it, fetches the list in the background and refills tradeList, which both
 * the adapter and the row-click handler read. listKind is the only value a subclass changes, and
 * it picks both the period sent in field 7 and the identify passed to the detail screen, so it has
 * to be set in the constructor, before onCreateView. Error codes are shown as toasts, while a
 * reply that is not valid JSON is only logged.
 */
package com.elnolor.com.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrelor.com.R;
import com.elnolor.com.activity.ActivityTradeDetailTYF_;
import com.elnolor.com.activity.MyApplication;
import com.elnolor.com.common.CommonAdapter;
import com.elnolor.com.common.CommonViewHolder;
import com.elnolor.com.model.QueryModel;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易汇总 - 当日交易 (first tab of ActivityTradeCollect, declared in activity_trade_collect).
 * <p>
 * List request (GET through Constant.getUrl, as the other list screens): 0="0700",
 * 3="190960" (query of the no-card quick-pay orders placed with 190959), 7="1" (today's orders;
 * FragmentTrade02 sends "2" for the earlier ones), 42=customerNum, 59=VERSION, 64=MAC.
 * Reply: 39="00", then 57 is the text of a JSON array of orders whose keys are QueryModel's fields:
 * orderNo, tradeMoney (yuan, numeric text), tradeTime, tradeStatus, payStatus (10A..10D),
 * tradeTypeName, cardNo, feeRate, merchantCnName. A row tap opens the order's details.
 */
public class FragmentTrade01 extends Fragment {
    /**
     * Set in onCreate, which runs before onCreateView, so the adapter, the toasts and the detail
     * intent all get the host activity.
     */
    private Activity context;
    private ListView lv_trade;
    /**
     * The single list that the adapter receives at construction and that the click handler
     * indexes; replies clear and refill it in place.
     */
    private List<QueryModel> tradeList = new ArrayList<QueryModel>();
    private TradeAdapter adapter;
    /** 7 域及详情的 identify：1 当日交易，FragmentTrade02 为 2 历史交易 */
    int listKind = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_list, container, false);
        lv_trade = (ListView) view.findViewById(R.id.lv_trade);
        // The empty view shows while the adapter holds no rows, which also covers the time before
        // the first reply arrives.
        lv_trade.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new TradeAdapter(context, tradeList, R.layout.item_trade);
        lv_trade.setAdapter(adapter);
        lv_trade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ActivityTradeDetailTYF_.class);
                // position indexes tradeList directly, and QueryModel is Serializable, so the
                // whole order can go as an extra.
                intent.putExtra("queryModel", tradeList.get(position));
                // listKind is an int, so the extra is put as an int.
                intent.putExtra("identify", listKind);
                startActivity(intent);
            }
        });
        // A new request goes out each time the view is created, so re-creating the view reloads
        // the list.
        requestData();
        return view;
    }

    void requestData() {
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        requestData.put(0, "0700");
        requestData.put(3, "190960");
        requestData.put(7, String.valueOf(listKind));
        requestData.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
        requestData.put(59, Constant.VERSION);
        // The MAC is computed over the map as it stands here, so field 64 must be added last; a
        // field put after this line would be sent without being covered by the MAC.
        requestData.put(64, Constant.getMacData(requestData));
        // The URL is built from the full map, MAC included.
        String url = Constant.getUrl(requestData);
        MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                // A null or empty body shows the server error toast and leaves the current list
                // untouched.
                if (TextUtils.isEmpty(content)) {
                    ViewUtils.makeToast(context, context.getString(R.string.server_error), 1500);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(content);
                    // getString throws when field 39 is missing, and that ends in the catch below,
                    // which only logs.
                    String result = obj.getString("39");
                    if ("00".equals(result)) {
                        // optString gives "" when field 57 is absent, and Gson returns null for
                        // empty input, which the null check below handles.
                        List<QueryModel> list = new Gson().fromJson(obj.optString("57"),
                                new TypeToken<List<QueryModel>>() {
                                }.getType());
                        // Clearing first makes a successful reply replace the whole list; an empty
                        // array leaves it empty and the empty view shows.
                        tradeList.clear();
                        if (list != null) {
                            tradeList.addAll(list);
                        }
                        adapter.setListData(tradeList);
                        // The list was changed in place, so the adapter must be told to redraw its
                        // rows.
                        adapter.notifyDataSetChanged();
                    } else {
                        // When getErrorHint has no text for the code, the toast falls back to a
                        // generic message with the raw code appended.
                        String errorHint = MyApplication.getErrorHint(result);
                        if (!TextUtils.isEmpty(errorHint)) {
                            ViewUtils.makeToast(context, errorHint, 1500);
                        } else {
                            ViewUtils.makeToast(context, "操作失败,错误码：" + result, 1500);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        myAsyncTask.execute(url);
    }

    /**
     * Binds one QueryModel to the four text views of item_trade.
     */
    class TradeAdapter extends CommonAdapter<QueryModel> {

        public TradeAdapter(Activity context, List<QueryModel> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void convert(CommonViewHolder holder, QueryModel queryModel) {
            // The amount is shown as the server sent it after a "￥" prefix, with no formatting, so
            // "12.5" shows as "￥12.5".
            holder.setText(R.id.tv_tradeTypeName, queryModel.getTradeTypeName())
                    .setText(R.id.tv_tradeMoney, "￥" + queryModel.getTradeMoney())
                    .setText(R.id.tv_tradeTime, queryModel.getTradeTime())
                    .setText(R.id.tv_tradeStatus, queryModel.getTradeStatus());
        }
    }
}
