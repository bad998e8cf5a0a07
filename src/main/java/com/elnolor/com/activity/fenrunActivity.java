/*
 * Shows a filtered list of account entries for the stored agent number and opens a detail screen
 * for the tapped one. requestData sends a fixed query, reads the appPayment array inside the first
 * object of the field 57 array, and keeps only the matching entries. When at least one entry
 * matches, the matches become the list field and are bound with a new DailiAdapter. The click
 * listener reads the same list by position.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fenrunActivity extends BaseActivity{

	ListView lv;
	DailiAdapter adapter;
	JSONArray list=new JSONArray();
	int intent_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenruntxian);
		((TextView)findViewById(R.id.tv_title_des)).setText("收支明细");
		lv = (ListView) findViewById(R.id.list_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Entries use upper-case keys, matching the objects copied from appPayment
					// below; a missing key throws and the click is ignored.
					String orderId=   list.getJSONObject(position).getString("PAYMENT_ORDER_ID");
					String moneytype= list.getJSONObject(position).getString("MONEY_TYPE");
					String money= list.getJSONObject(position).getString("TRX_AMT");
					String time=           list.getJSONObject(position).getString("CREATE_TIME");
					Intent intent=new Intent(context,LiushuixiangqingActivity.class);
					intent.putExtra("money",money);
					intent.putExtra("moneytype",moneytype);
					intent.putExtra("orderId",orderId);
					intent.putExtra("time",time);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// Defaults to 0 when the starting intent has no moneyType extra.
		intent_type=getIntent().getIntExtra("moneyType",0);
		requestData();
	}
	void requestData(){
		HashMap<Integer,String> requestData=new HashMap<Integer,String>();
		String agentNo=StorageCustomerInfoUtil.getInfo("agentNo",context);
		requestData.put(0,"0700");
		requestData.put(3,"190999");
		// Fields 9 and 60 are fixed values sent on every request; they are put before field 64 so
		// the MAC covers them.
		requestData.put(9,"00035078000");
		requestData.put(42, agentNo);
		requestData.put(59, Constant.VERSION);
		requestData.put(60,"02200001010");
		requestData.put(64,Constant.getMacData(requestData));
		String url=Constant.getUrl(requestData);
		MyAsyncTask myAsyncTask=new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadingContent() {
			}
			@Override
			public void isLoadedContent(String content) {
				if(StringUtil.isEmpty(content)){
					ViewUtils.makeToast(context, getString(R.string.server_error),
							1500);
				}else{
					Log.d("asdfcrew",content);
					JSONArray  typeArray=new JSONArray();
					try {
						JSONObject obj=new JSONObject(content);
						String result=(String) obj.get("39");
						if("00".equals(result)){
							String f57=(String) obj.get("57");
							// keep only entries whose MONEY_TYPE is 10A or 10C
							for (int i=0;i<new JSONArray(f57).getJSONObject(0).getJSONArray("appPayment").length();i++){
								String money_type=   new JSONArray(f57).getJSONObject(0).getJSONArray("appPayment").getJSONObject(i).getString("MONEY_TYPE");
								if(money_type.equals("10A")||money_type.equals("10C")){
                                   typeArray.put(new JSONArray(f57).getJSONObject(0).getJSONArray("appPayment").getJSONObject(i));
								}
							}
							// With no matching entries, the earlier list and adapter stay as they
							// were.
							if(typeArray.length() !=0){
								// The filtered array is copied through its text, so list holds its
								// own newly parsed array.
								list =  new JSONArray(typeArray.toString());
								Log.i("TAG",list.toString());
								adapter=new DailiAdapter(context, list);
								lv.setAdapter(adapter);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		myAsyncTask.execute(url);
		
	}

}
