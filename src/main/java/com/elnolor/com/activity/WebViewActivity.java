package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alrelor.com.R;

/**
 * Web page screen: shows the "title" extra in the title bar and loads the "url" extra; links stay
 * inside this page. Back closes it.
 */
public class WebViewActivity extends BaseActivity {
	TextView tv_title_des;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		tv_title_des = (TextView) findViewById(R.id.tv_title_des);
		tv_title_des.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

}
