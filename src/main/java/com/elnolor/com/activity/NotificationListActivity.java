/*
 * Loads the notice list with a single request once the views are injected and shows each notice's
 * title, time and content in a ListView. The reply callback parses the array carried as text in
 * field 60, refills the shared list and notifies the adapter, which reads that same list for every
 * row. A reply with a code other than "00" becomes a toast with the mapped hint, or the raw code.
 * An empty reply or a network error becomes a server-error toast.
 */
package com.elnolor.com.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Notice list: every notice of request 190103 (reply field 60) with its title, date and content.
 */
@EActivity(R.layout.activity_notification_list)
public class NotificationListActivity extends BaseActivity {
	/**
	 * Used both as the log tag and as the request tag passed to NetUtils.sendStringRequest.
	 */
	private static final String TAG = "NotificationListActivity";

	@ViewById
	ListView lv_notification;
	/**
	 * Shared by the reply callback, which replaces its contents, and the adapter, which reads it
	 * for count and rows.
	 */
	List<Gonggao> list = new ArrayList<Gonggao>();
	NotificationAdapter adapter;

	@AfterViews
	void initData() {
		((TextView) findViewById(R.id.tv_title_des)).setText("通知公告");
		// The adapter is attached before the request is sent, so the list shows empty until a
		// successful reply arrives.
		adapter = new NotificationAdapter();
		lv_notification.setAdapter(adapter);
		requestDatas();
	}

	@Click(R.id.ll_back)
	void back() {
		finish();
	}

	void requestDatas() {
		// Keys are field numbers. The request carries fields 0, 3, 42 (the stored customer
		// number), 59 and 64.
		HashMap<Integer, String> requestData = new HashMap<>();
		requestData.put(0, "0700");
		requestData.put(3, "190103");
		requestData.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
		requestData.put(59, Constant.VERSION);
		// Computed from the entries already in the map, so it must be added after them. A field
		// added after this line is not covered by it.
		requestData.put(64, Constant.getMacData(requestData));

		String url = Constant.getUrl(requestData);
		LogUtil.i(TAG, url);
		NetUtils.sendStringRequest(context, url, TAG, new NetUtils.RequestCallBack() {
			@Override
			public void loading() {

			}

			@Override
			public void successful(String response) {
				// An empty body counts as a server error, and the list stays as it was.
				if (TextUtils.isEmpty(response)) {
					ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
					return;
				}
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.optString("39");
					// "00" in field 39 means success, and only then is field 60 read.
					if ("00".equals(code)) {
						// optString returns "" when field 60 is missing, and new JSONArray("")
						// throws, which lands in the catch below and leaves the list untouched.
						JSONArray jsonArray = new JSONArray(obj.optString("60"));
						// Cleared first so that a repeated load replaces the notices instead of
						// appending duplicates.
						list.clear();
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject object = jsonArray.getJSONObject(j);
							Gonggao gonggao = new Gonggao();
							// getString throws on a missing key. That ends parsing at the catch
							// without calling notifyDataSetChanged.
							gonggao.setTime(object.getString("updateDateStr"));
							gonggao.setTitle(object.getString("title"));
							gonggao.setNeirong(object.getString("content"));
							list.add(gonggao);
						}
						adapter.notifyDataSetChanged();
					} else {
						String resultValue = MyApplication.getErrorHint(code);
						// Falls back to the raw code when the table has no hint. For example, a
						// code "A1" is shown as "A1".
						ViewUtils.makeToast(context, TextUtils.isEmpty(resultValue) ? code : resultValue, 1500);
					}
				} catch (JSONException e) {
					// Parse failures are only printed, and the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void errored(String response) {
				// Transport failures get the same toast as an empty reply.
				ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
			}
		});
	}

	/**
	 * Reads the outer list directly, so any change to the list must be followed by
	 * notifyDataSetChanged.
	 */
	class NotificationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no recycled row is offered. Every field is set below on each
				// call, so a reused row shows no stale text.
				convertView = View.inflate(context, R.layout.item_notification, null);
			}
			Gonggao gonggao = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(gonggao.getTitle());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(gonggao.getTime());
			((TextView) convertView.findViewById(R.id.tv_content)).setText(gonggao.getNeirong());
			return convertView;
		}
	}
}
