/*
 * Shows the card pack screen by inflating its layout, with no further behavior.
 */
package com.elnolor.com.activity;

import android.os.Bundle;

import com.alrelor.com.R;

//卡包
public class CardPackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pack);
	}

}
