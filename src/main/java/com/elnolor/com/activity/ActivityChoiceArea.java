/*
 * Runs a step-by-step picker in one list view. Without the "onlyMer" extra it first loads
 * top-level areas (id "0"), then the children of the tapped area, then the merchants for the
 * chosen pair, and returns the three picks as the activity result. The counter flag records which
 * step the next tap belongs to. requestData and requestIndustry each refill areaList from response
 * field "38" and either attach or refresh the single adapter. Each tap detaches the item listener,
 * so further taps are ignored until a reply arrives; failure paths reattach it and move flag back
 * one step. With "onlyMer" the caller supplies province and city, and only merchants are listed.
 */
package com.elnolor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.model.Area;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.DataHolder;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChoiceArea extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	ListView lv_list;
	private List<Area> areaList = new ArrayList<Area>();
	private MyAdapter myAdapter;
	private String selectPriId, selectCityId, selectMerNo;
	/**
	 * Count of steps taken in three-step mode. onItemClick raises it before acting, so 1 means a
	 * province tap, 2 a city tap and 3 a merchant tap; failure handlers lower it again so the same
	 * step is retried.
	 */
	private int flag = 0;
	private TextView tv_title_des;
	private String acqCode, number;
	/**
	 * Picks collected in three-step mode under the keys "province", "city" and "mer", returned as
	 * the "data" extra.
	 */
	private HashMap<String, Area> selectedArea = new HashMap<String, Area>();
	private boolean onlyMer;
	/**
	 * When true, requestIndustry ends the activity as soon as any merchants exist, storing their
	 * raw JSON in DataHolder under "industry_JSON" instead of listing them.
	 */
	private boolean onlyP_C = false;
	/**
	 * In onlyMer mode this holds the caller's selection; the chosen merchant is added to it as
	 * "mer" before it is returned.
	 */
	private HashMap<String, Area> map = new HashMap<String, Area>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_name_list);
		setImmerseLayout(findViewById(R.id.setting_common_back));

		acqCode = getIntent().getStringExtra("acqCode");
		number = getIntent().getStringExtra("number");
		onlyMer = getIntent().getBooleanExtra("onlyMer", false);
		onlyP_C = getIntent().getBooleanExtra("onlyP_C", false);

		findViewById(R.id.ll_back).setOnClickListener(this);

		tv_title_des = (TextView) findViewById(R.id.tv_title_des);
		lv_list = (ListView) findViewById(R.id.lv_banklist);
		myAdapter = new MyAdapter();
		// The passed map must hold both "province" and "city" entries, since getId is called on
		// them directly.
		if (onlyMer) {
			tv_title_des.setText("选择商户");
			map = (HashMap<String, Area>) getIntent().getSerializableExtra(
					"area");
			requestIndustry(map.get("province").getId(), map.get("city")
					.getId());
		} else {
			tv_title_des.setText("选择城市");
			// Id "0" requests the top level; requestData also treats this id as the cue to attach
			// the adapter for the first time.
			requestData("0");
		}
	}

	/**
	 * Shows each Area's division name in a stock one-line row. It reads areaList directly, so any
	 * change to that list must be followed by setAdapter or notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return areaList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_1, null);
			}

			TextView textView = (TextView) convertView
					.findViewById(android.R.id.text1);
			textView.setText(areaList.get(position).getDivisionName());
			return convertView;
		}

	}

	/**
	 * Builds a request map keyed by field number, signs it, and fetches it on a background task. A
	 * reply with "00" in field "39" replaces areaList with the id and divisionName of each element
	 * of field "38". An empty array leaves the old list on screen.
	 */
	void requestData(final String id) {
		HashMap<Integer, String> requestData = new HashMap<Integer, String>();
		requestData.put(0, "0700");
		requestData.put(3, "490014");
		requestData.put(33, acqCode);
		requestData.put(41, id);
		requestData.put(59, Constant.VERSION);
		// The MAC is computed over the map as it stands at this point, so any field put after this
		// line is not covered by it.
		requestData.put(64, Constant.getMacData(requestData));
		String url = Constant.getUrl(requestData);
		MyAsyncTask myAsyncTask = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadingContent() {

			}

			@RequiresApi(api = Build.VERSION_CODES.M)
			@Override
			public void isLoadedContent(String content) {
				// No reply: reattach tapping and undo this tap's step, so the user can pick again
				// at the same level.
				if (content == null) {
					ViewUtils.makeToast(context, "数据异常", 1000);
					lv_list.setOnItemClickListener(ActivityChoiceArea.this);
					flag--;
				} else {
					try {
						JSONObject obj = new JSONObject(content);
						String result = (String) obj.get("39");
						String resultValue = MyApplication.responseCodeMap
								.get(result);
						if ("00".equals(result)) {
							lv_list.setOnItemClickListener(ActivityChoiceArea.this);
							String areaInfo = obj.getString("38");
							JSONArray areaArray = new JSONArray(areaInfo);
							if (areaArray.length() > 0) {
								areaList.clear();
								for (int i = 0; i < areaArray.length(); i++) {
									Area area = new Area();
									JSONObject areaObj = areaArray
											.getJSONObject(i);
									area.setId(areaObj.getString("id"));
									area.setDivisionName(areaObj
											.getString("divisionName"));
									areaList.add(area);
								}
								// The first load attaches the adapter; later loads change the list
								// in place and retitle the screen.
								if (id.equals("0")) {
									lv_list.setAdapter(myAdapter);
								} else {
									tv_title_des.setText("选择地区");
									myAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// The error text comes from MyApplication.responseCodeMap keyed by the
							// result code; an unknown code is shown raw.
							if (!TextUtils.isEmpty(resultValue)) {
								ViewUtils.makeToast(context, resultValue, 1500);
							} else {
								ViewUtils.makeToast(context,
										"操作失败,错误码：" + result, 1500);
							}
							lv_list.setOnItemClickListener(ActivityChoiceArea.this);
							flag--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						lv_list.setOnItemClickListener(ActivityChoiceArea.this);
						flag--;
					}
				}
			}

		});

		myAsyncTask.execute(url);

	}

	/**
	 * Loads merchants for a province and city id, which go in fields 31 and 32, with the "bindid"
	 * extra in field 30. A loading dialog is shown from isLoadingContent and dismissed on any
	 * reply.
	 */
	void requestIndustry(String provinceId, String cityId) {
		HashMap<Integer, String> requestMap = new HashMap<Integer, String>();
		requestMap.put(0, "0700");
		requestMap.put(3, "490023");
		requestMap.put(30, getIntent().getStringExtra("bindid"));
		requestMap.put(31, provinceId);
		requestMap.put(32, cityId);
		requestMap.put(33, acqCode);
		requestMap.put(59, Constant.VERSION);
		requestMap.put(64, Constant.getMacData(requestMap));
		final Dialog dialog = ViewUtils.createLoadingDialog(context, "加载中...",
				true);
		final String url = Constant.getUrl(requestMap);
		Log.d("-------------->", "url = " + url);
		MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {

			@Override
			public void isLoadedContent(String content) {
				dialog.dismiss();
				if (TextUtils.isEmpty(content)) {
					ViewUtils.makeToast(context, "提交失败,请重新提交", 1500);
					lv_list.setOnItemClickListener(ActivityChoiceArea.this);
					flag--;
				} else {
					try {
						JSONObject obj = new JSONObject(content);
						System.out.println("-------------->" + obj.toString());
						String f39 = obj.optString("39");
						if ("00".equals(f39)) {
							lv_list.setOnItemClickListener(ActivityChoiceArea.this);
							String areaInfo = obj.optString("38");
							if (!TextUtils.isEmpty(areaInfo)) {
								JSONArray areaArray = new JSONArray(areaInfo);
								if (areaArray.length() > 0) {
									// For example, a caller that only needs the province and city
									// gets selectedArea back at once, with the merchant JSON left
									// in DataHolder.
									if (onlyP_C) {
										Intent intent = new Intent();
										intent.putExtra("data", selectedArea);
										DataHolder.setData("industry_JSON",
												areaInfo);
										setResult(RESULT_OK, intent);
										finish();
									} else {
										areaList.clear();
										for (int i = 0; i < areaArray.length(); i++) {
											Area area = new Area();
											JSONObject areaObj = areaArray
													.getJSONObject(i);
											area.setId(areaObj
													.optString("acqMerchantNo"));
											area.setDivisionName(areaObj
													.optString("acqMerchantName"));
											areaList.add(area);
										}
										// In onlyMer mode this is the first list, so the adapter
										// is attached here; otherwise the merchants replace the
										// city list already shown.
										if (onlyMer) {
											lv_list.setAdapter(myAdapter);
										} else {
											tv_title_des.setText("选择商户");
											myAdapter.notifyDataSetChanged();
										}
									}

								} else {
									// No merchants: flag steps back to 1, so the next tap is again
									// handled as a city choice, and the title reverts.
									tv_title_des.setText("选择地区");
									flag--;
									ViewUtils.makeToast(context, "此地区没有商户",
											1500);
								}
							}

						} else {
							ViewUtils.makeToast(context, "失败，稍后重试", 1500);
							lv_list.setOnItemClickListener(ActivityChoiceArea.this);
							flag--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void isLoadingContent() {
				dialog.show();
			}
		});

		task.execute(url);

	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Blocks further taps until a handler reattaches the listener or the activity finishes.
		lv_list.setOnItemClickListener(null);
		Area area = areaList.get(position);
		if (onlyMer) {
			selectMerNo = area.getId();
			map.put("mer", area);
			Intent intent = new Intent();
			intent.putExtra("data", map);
			intent.putExtra("acqcode", acqCode);
			intent.putExtra("number", number);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Trace: the first tap takes flag from 0 to 1 and loads that province's children, the
			// second tap reaches 2 and loads merchants, and the third tap reaches 3 and returns
			// the result.
			flag++;
			if (flag == 1) {
				// 省
				selectPriId = area.getId();
				selectedArea.put("province", area);
				requestData(area.getId());
			} else if (flag == 2) {
				// 市
				selectCityId = area.getId();
				selectedArea.put("city", area);
				requestIndustry(selectPriId, selectCityId);
			} else if (flag == 3) {
				// 商户
				selectMerNo = area.getId();
				Intent intent = new Intent();
				selectedArea.put("mer", area);
				intent.putExtra("data", selectedArea);
				intent.putExtra("acqcode", acqCode);
				intent.putExtra("number", number);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Taps that CommonUtils.isFastDoubleClick reports as too quick are ignored.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.ll_back:
				ViewUtils.overridePendingTransitionBack(this);
				break;

			default:
				break;
			}
		}
	}

}
