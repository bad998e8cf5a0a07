/*
 * Shows a titled help image. The title bar text comes from the "title" extra, and Glide loads the
 * "url" extra into a ResizableImageView; the back button just finishes the activity.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrelor.com.R;
import com.bumptech.glide.Glide;
import com.elnolor.com.view.ResizableImageView;

/**
 * Help picture: the "title" extra in the title bar and the image at the "url" extra.
 */
public class HelpImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_image);
		((TextView) findViewById(R.id.tv_title_des)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ResizableImageView iv_help = (ResizableImageView) findViewById(R.id.iv_help);
		// Glide.with(context) ties the image load to this activity's lifecycle.
		Glide.with(context).load(getIntent().getStringExtra("url")).into(iv_help);
	}

}
