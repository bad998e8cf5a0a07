/*
 * Shows a utility-payment menu whose entries all answer with the same "not yet available" toast.
 * The activity is its own click listener: onCreate registers every entry and the back control, and
 * onClick dispatches on the clicked view id.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.ViewUtils;

public class LifePaymentActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_payment);
		((TextView) findViewById(R.id.tv_title_des)).setText("生活缴费");
		findViewById(R.id.ll_back).setOnClickListener(this);
		// Each payment entry shares this one listener, so adding an entry means registering it
		// here and adding a case below.
		findViewById(R.id.payment_shuifei).setOnClickListener(this);
		findViewById(R.id.payment_dianfei).setOnClickListener(this);
		findViewById(R.id.payment_ranqifei).setOnClickListener(this);
		findViewById(R.id.payment_kuandaifei).setOnClickListener(this);
		findViewById(R.id.payment_guhuafei).setOnClickListener(this);
		findViewById(R.id.payment_youkachongzhi).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// A view id with no case falls through silently and does nothing.
		switch(v.getId()){
			case R.id.payment_shuifei:

				// Every payment case shows this same toast with duration argument 1500, using the
				// context field inherited from BaseActivity.
				ViewUtils.makeToast(context, "暂未开放", 1500);
				break;
			case R.id.payment_dianfei:
				ViewUtils.makeToast(context, "暂未开放", 1500);
				break;
			case R.id.payment_ranqifei:
				ViewUtils.makeToast(context, "暂未开放", 1500);
				break;
			case R.id.payment_guhuafei:
				ViewUtils.makeToast(context, "暂未开放", 1500);
				break;
			case R.id.payment_kuandaifei:
				ViewUtils.makeToast(context, "暂未开放", 1500);
				break;
			case R.id.payment_youkachongzhi:
				ViewUtils.makeToast(context, "暂未开放", 1500);
				break;
			case R.id.ll_back:
				// Back leaves through ViewUtils rather than finish(), so any exit transition is
				// handled there.
				ViewUtils.overridePendingTransitionBack(context);
				break;
		}
	}
}
