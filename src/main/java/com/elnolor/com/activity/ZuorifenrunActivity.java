/*
 * Lists account entries fetched from the server and opens a detail screen for the tapped entry.
 * requestData sends a query keyed by either the agent number or the customer number. On result 00
 * it replaces the list field with the JSON array in field 57 and binds it through a new
 * LirunAdapter. The click listener reads from that same list field, so it follows whatever array
 * was last loaded.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZuorifenrunActivity extends BaseActivity{

	ListView lv;
	LirunAdapter adapter;
	/**
	 * Starts empty so the field is never null; until a response is bound, the list view has no
	 * rows to click.
	 */
	JSONArray list=new JSONArray();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liu_shui);
		((TextView)findViewById(R.id.tv_title_des)).setText("收支明细");
		lv = (ListView) findViewById(R.id.list_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Row keys are camelCase here and each is read with getString, so a missing
					// key throws and the click only prints the stack trace.
					String orderId=   list.getJSONObject(position).getString("paymentOrderId");
					           String moneytype= list.getJSONObject(position).getString("moneyType");
					String money= list.getJSONObject(position).getString("trxAmt");
                     String time=           list.getJSONObject(position).getString("createTime");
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
		requestData();
	}
	void requestData(){
			HashMap<Integer,String> requestData=new HashMap<>();
			String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum",context);
		       // The isAgent extra chooses which number goes into field 42; it defaults to false,
		       // so the customer number is used when the extra is absent.
		       boolean isAgent = getIntent().getBooleanExtra("isAgent", false);
		requestData.put(0,"0700");
		requestData.put(3,"190153");
		requestData.put(59, Constant.VERSION);
		 // 代理商用代理商编号查询，商户用商户编号
		   if(isAgent){
				String customerNum=StorageCustomerInfoUtil.getInfo("agentNo",context);
				requestData.put(42,customerNum);
				}else{
					requestData.put(42, merchantNo);
				}
		
		// Put after all other fields so that they are part of the MAC input.
		requestData.put(64,Constant.getMacData(requestData));
		String url=Constant.getUrl(requestData);
		LogUtil.i("login",url);
		MyAsyncTask myAsyncTask=new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadingContent() {
				loadingDialog=ViewUtils.createLoadingDialog(context,"获取商户信息...",false);
				loadingDialog.show();
			}
			@Override
			public void isLoadedContent(String content) {
				LogUtil.syso("content=="+content);
				loadingDialog.dismiss();
				if(StringUtil.isEmpty(content)){
					ViewUtils.makeToast(context, getString(R.string.server_error),
							1500);
				}else{
					try {
						JSONObject obj=new JSONObject(content);
						String result=(String) obj.get("39");
						if("00".equals(result)){
							String f57=(String) obj.get("57");
							// An empty field 57, or a result other than 00, leaves the previous
							// list and adapter in place.
							if(!TextUtils.isEmpty(f57)){
								list=new JSONArray(f57);
								adapter=new LirunAdapter(context, list);
								lv.setAdapter(adapter);
							}
						}
					} catch (JSONException e) {
						ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
						e.printStackTrace();
					}
				}
			}
		});
		myAsyncTask.execute(url);
		
	}

}
