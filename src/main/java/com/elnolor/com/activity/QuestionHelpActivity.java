package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrelor.com.R;

/**
 * One FAQ answer: the "title" extra in the title bar and the "content" extra as the text.
 */
public class QuestionHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_help);
		((TextView) findViewById(R.id.tv_title_des)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
