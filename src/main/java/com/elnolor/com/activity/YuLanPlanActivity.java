/*
 * Shows a preview of a card plan passed in by the starting intent and submits it to the server on
 * request. onCreate reads the card list, the plan JSON (extra f57), the start and end times and
 * the two amounts into fields. createPlan then turns the JSON into CardPlanList objects held in
 * cardPlanLists. MyAdapter draws one row per entry from that same list, so createPlan must run
 * before the adapter is set. The submit button calls requestData, which packs the amounts, times
 * and the list's string form into a numbered-field map, builds a URL and sends it with
 * MyAsyncTask; a result code of 00 closes the screen.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.CardPlanList;
import com.elnolor.com.model.SupportCardList;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuLanPlanActivity extends BaseActivity{


    ArrayList<SupportCardList> cardList;
	String planAmt,cbAmt;
	Button bt_submit;
    List<CardPlanList> cardPlanLists=new ArrayList<>();
    Long startTime=0L;
	Long endTime=0L;
	int num=0;	
	ListView list_lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_lan_plan);
		list_lv = (ListView) findViewById(R.id.list_lv);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		((TextView)findViewById(R.id.tv_title_des)).setText("计划预览");
		bt_submit= (Button) findViewById(R.id.bt_submit);

        // The cast assumes the extra was put as an ArrayList of SupportCardList; if the extra is
        // absent the field is null.
        cardList= (ArrayList<SupportCardList>) getIntent().getSerializableExtra("cardList");

		String f57s=getIntent().getStringExtra("f57");
		Log.i("TAG","f57s"+f57s);
		// Both times default to 0 when the extras are missing; they are later sent as decimal
		// digit strings in fields 10 and 11.
		long starttime=getIntent().getLongExtra("startDate",0);
		long endtime=getIntent().getLongExtra("endDate",0);
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		startTime=starttime;
        endTime=endtime;

		planAmt=getIntent().getStringExtra("allmoney");
		cbAmt=getIntent().getStringExtra("needmoney");
		// Fills cardPlanLists before the adapter below is created, so the first layout pass
		// already sees every parsed entry.
		createPlan(f57s);
		MyAdapter myAdapter=new MyAdapter();
		list_lv.setAdapter(myAdapter);
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                try {
                    requestData();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
			}
		});
	}


    /**
     * 生成提交计划对象
     */
    private void createPlan(String planlist) {
         try {
             // planlist must be the text of a JSON array; a null or malformed string throws
             // JSONException, which is caught below, and the list then stays empty.
             JSONArray planArray = new JSONArray(planlist);
			 Log.i("TAG","planinfo"+planArray.length());
             for (int i = 0; i < planArray.length(); i++) {
				 CardPlanList cardPlan=new CardPlanList();
				 // Each element is parsed again from its string form, so every element must itself
				 // be a JSON object.
				 JSONObject planInfo = new JSONObject(planArray.get(i).toString());
				 Log.i("TAG",i+"------>"+planInfo.toString());
				 String time=planInfo.getString("planTime");
				 // planTime is read through BigDecimal so that a value with a fraction is
				 // accepted; longValue drops the fraction, so "1500.9" becomes 1500 milliseconds.
				 BigDecimal realTime = new BigDecimal(time);
				 Log.i("TAG","realTime"+realTime);
				 SimpleDateFormat f= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 Date excTime=new Date(realTime.longValue());
				 cardPlan.setPlanTime(excTime.getTime());
				 cardPlan.setFromBindId(planInfo.getString("fromBindId"));
                   cardPlan.setToBindId(planInfo.getString("toBindId"));
                   cardPlan.setFromCard(planInfo.getString("fromCard"));
                   cardPlan.setToCard(planInfo.getString("toCard"));
                   String fromMoney = planInfo.getString("fromMoney");
                   String toMoney = planInfo.getString("toMoney");
                     // Amounts are built as BigDecimal from their exact string text, so "10.50"
                     // keeps both decimals when it is shown in the list.
                     cardPlan.setFromMoney(new BigDecimal(fromMoney));
					 cardPlan.setToMoney(new BigDecimal(toMoney));
					 cardPlan.setStatus(planInfo.getString("status"));
					cardPlan.setPayFee(new BigDecimal(planInfo.getString("payFee")));
                     // The list starts empty and i counts up from 0, so inserting at i keeps the
                     // JSON order.
                     cardPlanLists.add(i,cardPlan);
             }
         } catch (JSONException e) {
             // Only JSON errors are caught here; entries added before the failing element remain
             // in the list and are still shown.
             e.printStackTrace();
         }
		Log.i("TAG",cardPlanLists.toString());
    }

	void requestData() throws UnsupportedEncodingException {
		HashMap<Integer,String> requestMap=new HashMap<Integer,String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",this);
		requestMap.put(0,"0700");
		requestMap.put(3,"190210");
		requestMap.put(42,merchantNo);
		requestMap.put(59, Constant.VERSION);
		requestMap.put(8,planAmt.toString());
		requestMap.put(9,cbAmt.toString());
		requestMap.put(10,startTime.toString());
		requestMap.put(11,endTime.toString());
		// Field 57 first holds the plain string form of the plan list, so the MAC in field 64 is
		// computed over it; it is then replaced with the URL-encoded form that goes into the URL.
		requestMap.put(57,cardPlanLists.toString());
		requestMap.put(64,Constant.getMacData(requestMap));
		requestMap.put(57,URLEncoder.encode(cardPlanLists.toString()));
		// The dialog is created here, shown from isLoadingContent and dismissed in isLoadedContent
		// when the response is not empty.
		final Dialog dialog=ViewUtils.createLoadingDialog(context, "正在提交。。。。", true);
		String url=Constant.getUrl(requestMap);
		MyAsyncTask myAsyncTask=new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadingContent() {
				dialog.show();
			}
			@Override
			public void isLoadedContent(String content) {
				LogUtil.syso("content=="+content);
				if(StringUtil.isEmpty(content)){
					ViewUtils.makeToast(context, getString(R.string.server_error),
							1500);
				}else{
					try {
						dialog.dismiss();
						JSONObject jsonObject=new JSONObject(content);
						// Field 39 carries the result code; 00 closes the screen, and any other
						// code is shown to the user as is.
						String resultCode=(String) jsonObject.get("39");
						if(resultCode.equals("00")){
							ViewUtils.makeToast(context, "提交成功", 1500);
                           finish();
						}else{
							ViewUtils.makeToast(context,resultCode,1500);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
		myAsyncTask.execute(url);
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cardPlanLists.size();
		}
		@Override
		public Object getItem(int position) {
			return cardPlanLists.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and only their text is reset below.
			if(convertView==null){
			convertView= LayoutInflater.from(YuLanPlanActivity.this).inflate(R.layout.yulan_plan_item,null);
			}
			TextView date_tv= (TextView) convertView.findViewById(R.id.date_tv);
			TextView money_tv= (TextView) convertView.findViewById(R.id.money_tv);
			TextView card_tv= (TextView) convertView.findViewById(R.id.card_tv);
			TextView money_tv2= (TextView) convertView.findViewById(R.id.money2_tv);
			TextView card_tv2= (TextView) convertView.findViewById(R.id.card2_tv);
			 TextView payFee_tv= (TextView) convertView.findViewById(R.id.payFee_tv);
			CardPlanList cardPlanList = cardPlanLists.get(position);
			money_tv.setText("消费金额："+cardPlanList.getFromMoney().toString());
			card_tv.setText("消费卡："+cardPlanList.getFromCard());
			money_tv2.setText("入账金额："+cardPlanList.getToMoney().toString());
			card_tv2.setText("入账卡号："+cardPlanList.getToCard());
			payFee_tv.setText("手续费："+cardPlanList.getPayFee());
			// Rows show the plan time to the day only, so the hours and minutes are dropped.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			date_tv.setText(dateFormat.format(new Date(cardPlanList.getPlanTime())));
			return convertView;
		}
	}

}
