/*
 * Shows a download menu where each of three buttons opens ImageViewPagerActivity with a different
 * int "type" extra (1, 2 or 3). The back control leaves through ViewUtils.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.ViewUtils;

public class DownCenterActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_center);
		((TextView) findViewById(R.id.tv_title_des)).setText("文件下载");
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.btn_logo_down).setOnClickListener(this);
		findViewById(R.id.btn_sanzheye_down).setOnClickListener(this);
		findViewById(R.id.btn_yilabao_down).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			ViewUtils.overridePendingTransitionBack(context);
			break;
		case R.id.btn_logo_down:
			// The three buttons share one target Activity and differ only in the "type" value they
			// pass, so a new button needs its own distinct number here.
			Intent intent1 = new Intent(context, ImageViewPagerActivity.class);
			intent1.putExtra("type", 1);
			startActivity(intent1);
			break;
		case R.id.btn_sanzheye_down:
			Intent intent2 = new Intent(context, ImageViewPagerActivity.class);
			intent2.putExtra("type", 2);
			startActivity(intent2);
			break;
		case R.id.btn_yilabao_down:
			Intent intent3 = new Intent(context, ImageViewPagerActivity.class);
			intent3.putExtra("type", 3);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

}
