/*
 * Shows a trade summary screen holding two fragments from its layout, one visible at a time,
 * switched by two radio buttons. AndroidAnnotations binds the annotated views by field name and
 * calls initData once binding is done. initData shows the first fragment, hides the second and
 * attaches the listeners.
 */
package com.elnolor.com.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.fragment.FragmentTrade01;
import com.elnolor.com.fragment.FragmentTrade02;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_trade_collect)
public class ActivityTradeCollect extends BaseActivity {

	@ViewById
	LinearLayout ll_back;
	@ViewById
	ImageView iv_add;
	@ViewById
	RadioButton rb_1, rb_2;
	/**
	 * The fragment manager and both fragments are looked up once in initData and reused by every
	 * switch.
	 */
	FragmentManager fm;
	FragmentTrade01 fragmentTrade01;
	FragmentTrade02 fragmentTrade02;


	@AfterViews
	void initData() {
		((TextView) findViewById(R.id.tv_title_des)).setText("交易汇总");
		fm = getFragmentManager();
		fragmentTrade01 = (FragmentTrade01) fm
				.findFragmentById(R.id.fragment_01);
		fragmentTrade02 = (FragmentTrade02) fm
				.findFragmentById(R.id.fragment_02);
		FragmentTransaction ft = fm.beginTransaction();
		ft.show(fragmentTrade01);
		ft.hide(fragmentTrade02);
		ft.commit();
		iv_add.setVisibility(View.GONE);

		rb_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a check, not an uncheck, triggers a switch, so a button being cleared
				// commits no transaction.
				if (isChecked) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.show(fragmentTrade01);
					ft.hide(fragmentTrade02);
					ft.commit();
				}
			}
		});

		rb_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					FragmentTransaction ft = fm.beginTransaction();
					ft.show(fragmentTrade02);
					ft.hide(fragmentTrade01);
					ft.commit();
				}
			}
		});
	}


	/**
	 * The back row closes the screen; any other id falls through and does nothing.
	 */
	@Click({ R.id.ll_back })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

}
