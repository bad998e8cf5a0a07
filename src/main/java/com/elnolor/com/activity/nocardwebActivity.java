package com.elnolor.com.activity;

import android.os.Bundle;

/**
 * No-card payment page: loads the "url" extra under a fixed title (its callers send no title).
 */
public class nocardwebActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title_des.setText("无卡支付");
	}

}
