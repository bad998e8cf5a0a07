package com.elnolor.com.activity;

import android.os.Bundle;

/**
 * Channel binding page opened by LookCreditActivity for results 1887 and 1031. It answers 1887
 * when it closes, so the caller refreshes the channel state.
 */
public class LuodiActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("title") == null) {
			tv_title_des.setText("通道绑卡");
		}
		setResult(1887);
	}

}
