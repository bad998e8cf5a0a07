/*
 * Activity that runs only the base class creation step and sets no layout of its own.
 */
package com.elnolor.com.activity;

import android.os.Bundle;

public class nocardlist extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
