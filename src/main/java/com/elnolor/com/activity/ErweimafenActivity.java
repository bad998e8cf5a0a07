/*
 * Displays the static activity_erweimafen layout, with no click handling or data loading.
 */
package com.elnolor.com.activity;

import android.os.Bundle;

import com.alrelor.com.R;

public class ErweimafenActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erweimafen);

    }

}
