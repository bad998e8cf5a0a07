/*
 * Shows the activity_swipe layout and adds no logic of its own.
 */
package com.elnolor.com.activity;

import android.os.Bundle;

import com.alrelor.com.R;

//收款
public class SwipeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipe);
	}

}
