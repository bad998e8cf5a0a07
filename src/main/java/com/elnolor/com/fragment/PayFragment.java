/*
 * Shows the password pad in a dialog without a title bar. When the host activity implements
 * PayPwdView.InputCallBack, it becomes the pad's completion callback; otherwise no callback is set
 * and input completion goes nowhere.
 */
package com.elnolor.com.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alrelor.com.R;
import com.elnolor.com.view.PayPwdView;

/**
 * 交易密码输入框：输满 6 位后把密码交给宿主 Activity 的 onInputFinish（宿主实现 PayPwdView.InputCallBack）。
 */
public class PayFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature only takes effect if it is requested before the dialog's content is
		// set, which is why it is the first step here.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_pay, container, false);
		PayPwdView payPwdView = (PayPwdView) view.findViewById(R.id.pay_pwd_view);
		if (getActivity() instanceof PayPwdView.InputCallBack) {
			payPwdView.setInputCallBack((PayPwdView.InputCallBack) getActivity());
		}
		return view;
	}
}
