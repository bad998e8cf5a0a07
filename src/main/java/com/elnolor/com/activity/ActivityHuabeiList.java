/*
 * Lists the merchant's Huabei collection codes fetched from the server and acts on a tap in one of
 * two ways. If the activity was started with a "from" extra, it asks for a product name and posts
 * a trade request whose reply field "35" becomes the page URL. Otherwise it builds the URL from
 * the tapped row's terminalNo. Both paths open HuabeiWebViewActivity with a title and url. The
 * rows come from response field "31", are kept in list for lookups by tap position, and are
 * displayed through HuabeiAdapter.
 */
package com.elnolor.com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHuabeiList extends BaseActivity {
	ListView lv;
	HuabeiAdapter adapter;
	/**
	 * Rows from the last successful load; it stays null until then, and taps index into it by list
	 * position.
	 */
	JSONArray list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhuabei_list);
		lv = (ListView) findViewById(R.id.shoukuanma_ll);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				if(getIntent().getStringExtra("from")!=null){
					final EditText editText = new EditText(ActivityHuabeiList.this);
					new AlertDialog.Builder(ActivityHuabeiList.this).setTitle("请输入商品名称：").setView(editText)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// An empty name only shows a toast; the dialog still closes
									// and no request is sent.
									if (TextUtils.isEmpty(editText.getText())) {
										ViewUtils.makeToast(ActivityHuabeiList.this, "商品名不能为空", 1500);
									} else {
										try {
											requestTrade(list.getJSONObject(position).getString("snNo"),editText.getText().toString());
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}).show();
				}else{
					Intent i = new Intent(ActivityHuabeiList.this,HuabeiWebViewActivity.class);
					i.putExtra("title", "我的花呗收银码");
					try {
						i.putExtra("url", "http://pay-proxy.example:6442/posp-proxy/huabeipay.jsp?terminalNo="+list.getJSONObject(position).getString("terminalNo"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(i);
				}
			}
		});
		((TextView) findViewById(R.id.tv_title_des)).setText("我的花呗收款码");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		requestData();
	}
	/**
	 * Sends a Volley POST whose form fields are built in getParams with string keys and a MAC from
	 * getMacDatabyString. On "00" it opens the URL from reply field "35"; any other code is shown
	 * as the raw code.
	 */
	void requestTrade(String shopId,String shopName) {
		String url = "https://pay-proxy.example:6442/posp-proxy/request.app?";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// This is the dialog created in requestData's isLoadingContent;
						// requestTrade shows no dialog of its own.
						loadingDialog.dismiss();
						LogUtil.i("ActivityHuabeiList", response);
						try {
							JSONObject obj = new JSONObject(response);
							String result = (String) obj.get("39");
							if ("00".equals(result)) {
								Intent i = new Intent(ActivityHuabeiList.this, HuabeiWebViewActivity.class);
								i.putExtra("title", "我的花呗收银码");
								i.putExtra("url", obj.get("35").toString());
								startActivity(i);
							} else {
								ViewUtils.makeToast(ActivityHuabeiList.this, result, 1500);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ViewUtils.makeToast(ActivityHuabeiList.this, "数据解析异常", 1000);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ViewUtils.makeToast(ActivityHuabeiList.this, "系统异常", 1000);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
				HashMap<String, String> requestData = new HashMap<String, String>();
				requestData.put("0", "0700");
				requestData.put("3", "390035");
				// The "money" extra is divided by 100 exactly, so "1250" becomes "12.5", with no
				// floating-point rounding.
				requestData.put("5", new BigDecimal(getIntent().getStringExtra("money")).divide(new BigDecimal("100")).toString());
				requestData.put("31", shopId);
				requestData.put("35", merchantNo);
				requestData.put("38", shopName);
				// Put last, so the MAC covers every field added above it.
				requestData.put("64", Constant.getMacDatabyString(requestData));
				return requestData;
			}
		};
		newRequestQueue.add(stringRequest);
	}
	void requestData() {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		String merchantNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
		requestData.put(0, "0700");
		requestData.put(3, "390033");
		requestData.put(35, merchantNo);
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		LogUtil.i("login", url);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
			@Override
			public void isLoadedContent(String content) {
				LogUtil.syso("content==" + content);
				loadingDialog.dismiss();
				// An empty reply shows the server error text and leaves the list as it was.
				if (StringUtil.isEmpty(content)) {
					ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
				} else {
					try {
						JSONObject obj = new JSONObject(content);
						String result = (String) obj.get("39");
						// Only code "00" fills the list; any other code returns silently with
						// nothing shown.
						if ("00".equals(result)) {
							String f31 = (String) obj.get("31");
							JSONArray jsonArray = new JSONArray(f31);
							list = jsonArray;
							adapter = new HuabeiAdapter(context, jsonArray);
							lv.setAdapter(adapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void isLoadingContent() {
				// Stored in the shared field so that this task's callback and requestTrade's
				// listener can both dismiss it.
				loadingDialog = ViewUtils.createLoadingDialog(context, "获取收银码...", false);
				loadingDialog.show();
			}
		});
		myAsyncTask.execute(url);
	}
}
