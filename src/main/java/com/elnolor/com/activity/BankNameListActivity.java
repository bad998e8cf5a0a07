/*
 * Lists the keys of MyApplication.bankNameList as plain text rows. A tap returns the chosen name
 * to the caller in the "selectBankname" extra with RESULT_OK and closes the screen;
 * ImproveActivity reads that extra in its onActivityResult.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行名称列表：列出 MyApplication.bankNameList 中的银行名称，选中后以 "selectBankname" 返回。
 */
public class BankNameListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_name_list);
		setImmerseLayout(findViewById(R.id.setting_common_back));
		((TextView) findViewById(R.id.tv_title_des)).setText("选择银行");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set on this path, and ImproveActivity only acts on RESULT_OK with
				// data.
				ViewUtils.overridePendingTransitionBack(context);
			}
		});
		// The key set is copied into a list so that a row position maps to a name by index. Row
		// order follows the map's iteration order.
		final List<String> bankNames = new ArrayList<String>(MyApplication.bankNameList.keySet());
		ListView lv_banklist = (ListView) findViewById(R.id.lv_banklist);
		lv_banklist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bankNames));
		lv_banklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes the same bankNames list given to the adapter, so it picks
				// the name of the tapped row.
				intent.putExtra("selectBankname", bankNames.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
