/*
 * Shows the stored verification state, ID card number and name. onCreate binds four TextViews and
 * sets both status views from Utils.judgeIfIsAuthorizing. It then fills the card and name views
 * from StorageCustomerInfo02Util under the keys idCardNumber and merchantCnName.
 */
package com.elnolor.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

public class UserInfomationActivity extends BaseActivity {
	
	TextView tv_customer_status1;
	TextView tv_customer_status2;
	TextView tv_customer_card;
	TextView tv_customer_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_infomation);
		((TextView)findViewById(R.id.tv_title_des)).setText("实名认证");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtils.overridePendingTransitionBack(context);
			}
		});
		
		
	    tv_customer_status1 = (TextView)findViewById(R.id.tv_customer_status1);
	    tv_customer_status2 = (TextView)findViewById(R.id.tv_customer_status2);
	    
	    tv_customer_card = (TextView)findViewById(R.id.tv_customer_card);
	    tv_customer_name = (TextView)findViewById(R.id.tv_customer_name);
	    
	    
	    // Both status views always get the same text. The check runs only in onCreate, so a change
	    // in verification state shows only after the activity is created again.
	    if (Utils.judgeIfIsAuthorizing(context)) {
	    	tv_customer_status1.setText("已认证");
	    	tv_customer_status2.setText("已认证");
		}else{
			tv_customer_status1.setText("未认证");
	    	tv_customer_status2.setText("未认证");
		}
	    
	    
	    tv_customer_card.setText(StorageCustomerInfo02Util.getInfo("idCardNumber", context));
	    
	    tv_customer_name.setText(StorageCustomerInfo02Util.getInfo("merchantCnName", context));
	    
	}
	
	

}
