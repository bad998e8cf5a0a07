/*
 * Shows the customer's stored level as a label and image, two rate percentages, and three upgrade
 * tiers for targets 2, 3 and 4. All values are strings read once in onCreate from
 * StorageCustomerInfo02Util. Tapping a tier first requires Utils.judgeIfIsAuthorizing to pass. It
 * then either toasts that the level is already held, or starts PayActivity with the tier's stored
 * price converted to fen and the target level.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

/** 会员升级*/
public class MembershipPromotionActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_vip, ll_vip_super,ll_dailishang;
	private ScrollView scrollView;
	private TextView phonenum,tv_customer_level,tv_felv1,tv_felv2;
	private ImageView user_mange_huiyuan;
	/**
	 * Parsed once in onCreate and used for the label and every click decision. A stored value that
	 * is not a decimal integer makes Integer.parseInt throw, so onCreate fails.
	 */
	private int level;//当前等级
	//各个等级升级价格
	private String upMoney2,upMoney3,upMoney4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_promotion);
		((TextView) findViewById(R.id.tv_title_des)).setText("用户升级");
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tv_customer_level = (TextView) findViewById(R.id.tv_customer_level);
		user_mange_huiyuan = (ImageView) findViewById(R.id.user_mange_huiyuan);
		tv_felv1 = (TextView) findViewById(R.id.tv_felv1);
		tv_felv2 = (TextView) findViewById(R.id.tv_felv2);
		findViewById(R.id.ll_back).setOnClickListener(this);
		ll_vip = (LinearLayout) findViewById(R.id.ll_vip);
		ll_vip.setOnClickListener(this);
		ll_vip_super = (LinearLayout) findViewById(R.id.ll_vip_super);
		ll_vip_super.setOnClickListener(this);
		ll_dailishang = (LinearLayout) findViewById(R.id.ll_dailishang);
		ll_dailishang.setOnClickListener(this);
		
		//获取当前等级
		level = Integer.parseInt(StorageCustomerInfo02Util.getInfo("level", MembershipPromotionActivity.this));
		//获取升级价格
		upMoney2 = StorageCustomerInfo02Util.getInfo("upMoney2", MembershipPromotionActivity.this);
		// Prices stay as raw stored strings until a tier is tapped; then they are formatted and
		// converted to fen.
		upMoney3 = StorageCustomerInfo02Util.getInfo("upMoney3", MembershipPromotionActivity.this);
		upMoney4 = StorageCustomerInfo02Util.getInfo("upMoney4", MembershipPromotionActivity.this);
		// Levels 1 to 7 each have a label and image. Any other number falls to the else branch and
		// shows the level-1 label and image.
		if (level==1) {
			tv_customer_level.setText("普通用户");
			user_mange_huiyuan.setImageResource(R.drawable.big_user_mange_huiyuan);
		}else if (level==2) {
			tv_customer_level.setText("vip用户");
			user_mange_huiyuan.setImageResource(R.drawable.up_big_vip_customer);
		}else if (level==3) {
			tv_customer_level.setText("超级vip用户");
			user_mange_huiyuan.setImageResource(R.drawable.up_big_super_vip_customer);
		}else if (level==4) {
			tv_customer_level.setText("代理商");
			user_mange_huiyuan.setImageResource(R.drawable.up_big_dailishang);
		}else if (level==5) {
			tv_customer_level.setText("合伙人");
			user_mange_huiyuan.setImageResource(R.drawable.up_big_hehuoren);
		}else if (level==6) {
			tv_customer_level.setText("运营中心");
			user_mange_huiyuan.setImageResource(R.drawable.up_big_yunyingzhongxin);
		}else if (level==7) {
			tv_customer_level.setText("分公司");
			user_mange_huiyuan.setImageResource(R.drawable.up_big_fengongsi);
		}else {
			tv_customer_level.setText("普通用户");
			user_mange_huiyuan.setImageResource(R.drawable.big_user_mange_huiyuan);
		}
		try {
			// The key depends on the level; e.g. level 2 reads "aCard2", and a stored "0.6+2"
			// shows "0.6%". If this line throws, the catch also skips tv_felv2, so both texts stay
			// as the layout set them.
			tv_felv1.setText(StorageCustomerInfo02Util.getInfo("aCard"+level, context).split("\\+")[0]+"%");
			tv_felv2.setText(StorageCustomerInfo02Util.getInfo("zuidifeilv", context)+"%");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_vip:
			if(Utils.judgeIfIsAuthorizing(context)){
				// Target level 2; a user already at 2 or above only gets the toast for their own
				// level. For example, level 3 shows the super VIP message.
				if (level>=2) {
					showToastDialog(level);
				}else {
					// The stored price is normalised by CommonUtils.format and then converted to
					// fen. The fen string is sent to PayActivity as "money".
					String price2 = CommonUtils.format(upMoney2);
					String moneyFen = CommonUtils.formatMoneyToFen(price2);
					Intent weixin_intent1 = new Intent();
					weixin_intent1.setClass(context,
							PayActivity.class);
					weixin_intent1.putExtra("money", moneyFen);
					// Only toLevel and money differ between the three tiers; the other extras are
					// the same in each.
					weixin_intent1.putExtra("toLevel", "2");
					weixin_intent1.putExtra("paytype", "w");
					weixin_intent1.putExtra("isup", "yes");
					weixin_intent1.putExtra("isjihuo", "0");
					startActivity(weixin_intent1);
				}
			}
			break;
		case R.id.ll_vip_super:
			if(Utils.judgeIfIsAuthorizing(context)){
				// Target level 3 needs at least level 2, so level 1 is stopped with a toast and
				// returns before the tier check.
				if (level==1) {
					ViewUtils.makeToast(context, "请先升级到vip用户", 1000);
					return;
				}
				if (level>=3) {
					showToastDialog(level);
				}else {
					String price3 = CommonUtils.format(upMoney3);
					String moneyFen = CommonUtils.formatMoneyToFen(price3);
					Intent weixin_intent1 = new Intent();
					weixin_intent1.setClass(context,
							PayActivity.class);
					weixin_intent1.putExtra("money", moneyFen);
					weixin_intent1.putExtra("toLevel", "3");
					weixin_intent1.putExtra("paytype", "w");
					weixin_intent1.putExtra("isup", "yes");
					weixin_intent1.putExtra("isjihuo", "0");
					startActivity(weixin_intent1);
				}
			}
			break;
		case R.id.ll_dailishang:
			if(Utils.judgeIfIsAuthorizing(context)){
				if (level==1) {
					ViewUtils.makeToast(context, "请先升级到vip用户", 1000);
					return;
				}
				// Target level 4: levels 2 and 3 go straight to payment, which skips tier 3 for
				// level-2 users.
				if (level>=4) {
					showToastDialog(level);
				}else {
					String price4 = CommonUtils.format(upMoney4);
					String moneyFen = CommonUtils.formatMoneyToFen(price4);
					Intent weixin_intent1 = new Intent();
					weixin_intent1.setClass(context,
							PayActivity.class);
					weixin_intent1.putExtra("money", moneyFen);
					weixin_intent1.putExtra("toLevel", "4");
					weixin_intent1.putExtra("paytype", "w");
					weixin_intent1.putExtra("isup", "yes");
					weixin_intent1.putExtra("isjihuo", "0");
					startActivity(weixin_intent1);
				}
			}
			break;
		case R.id.ll_back:
			// The back row returns through ViewUtils instead of calling finish() here.
			ViewUtils.overridePendingTransitionBack(context);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameter shadows the level field. Levels 2 to 7 each have a message and any other value
	 * shows nothing; onClick only calls this with level 2 or higher.
	 */
	public void showToastDialog(int level){
		switch (level) {
		//当前为vip用户
		case 2:
			ViewUtils.makeToast(context,"您已经是vip用户", 1500);
			break;
		//当前为超级vip用户
		case 3:
			ViewUtils.makeToast(context,"您已经是超级VIP用户", 1500);
			break;
		//当前为代理商
		case 4:
			ViewUtils.makeToast(context,"您已经是代理商，如需继续升级请联系客服", 1500);
			break;
		//当前为合伙人
		case 5:
			ViewUtils.makeToast(context,"您已经是合伙人", 1500);
			break;
		//当前为运营中心
		case 6:
			ViewUtils.makeToast(context,"您已经是运营中心", 1500);
			break;
		//当前为分公司
		case 7:
			ViewUtils.makeToast(context,"您已经是分公司", 1500);
			break;
		default:
			break;
		}
		
	}

}
