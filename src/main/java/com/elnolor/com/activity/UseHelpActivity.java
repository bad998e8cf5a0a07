/*
 * Shows a help screen and sends each tapped entry to a detail screen. onCreate makes the activity
 * itself the click listener for the back row, five guide buttons and six question rows, then calls
 * initData to fill the six content fields. onClick switches on the tapped view's id. Each guide
 * button opens WebViewActivity with title and url extras. Each question row opens
 * QuestionHelpActivity with a title and the matching content field as extras.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.ViewUtils;

public class UseHelpActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The six content fields stay null until initData runs, and onClick only reads them, so every
	 * question row depends on initData having assigned its field.
	 */
	String zhuceContent;
	
	String huankuanContent;
	
	String shoukuanContent;
	
	String caiwuContent;
	
	String caozuoContent;
	
	String otherContent;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_help);
		
		((TextView)findViewById(R.id.tv_title_des)).setText("使用帮助");
		
		// Every listener registered here is this activity, so each id below needs its own case in
		// onClick, or a tap on it reaches the default branch and does nothing.
		findViewById(R.id.ll_back).setOnClickListener(this);
		
		findViewById(R.id.btn_shimingrenzheng).setOnClickListener(this);
		findViewById(R.id.btn_bangka).setOnClickListener(this);
		findViewById(R.id.btn_kuaijiezhifu).setOnClickListener(this);
		findViewById(R.id.btn_tiqushouyi).setOnClickListener(this);
		findViewById(R.id.btn_zhidingjihua).setOnClickListener(this);
		
		
		findViewById(R.id.ll_question_zhuce).setOnClickListener(this);
		findViewById(R.id.ll_question_huankuan).setOnClickListener(this);
		findViewById(R.id.ll_question_shoukuan).setOnClickListener(this);
		findViewById(R.id.ll_question_caiwu).setOnClickListener(this);
		findViewById(R.id.ll_question_caozuo).setOnClickListener(this);
		findViewById(R.id.ll_question_other).setOnClickListener(this);
		
		// initData runs after the listeners are set, but taps are delivered only after onCreate
		// returns, so the content fields are filled before onClick can read them.
		initData();
		
		
	}

	@Override
	public void onClick(View v) {
		// Each case assigns a fresh Intent and starts it, and the back case leaves it unassigned,
		// so no intent carries extras from one tap to the next.
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_back:
			// The back row hands the inherited context to ViewUtils instead of starting an intent.
			ViewUtils.overridePendingTransitionBack(context);
			break;
		case R.id.btn_shimingrenzheng: //实名认证
			
			// The guide cases differ only in their title and url values, which are passed under
			// the keys title and url. Adding a guide needs an id registered in onCreate and a case
			// here that sets both keys.
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "如何实名认证");
			intent.putExtra("url", "https://help.example/s/guide1");
			startActivity(intent);
			break;
		case R.id.btn_bangka:          //绑卡
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "如何绑定信用卡");
			intent.putExtra("url", "https://help.example/s/guide2");
			startActivity(intent);
			break;
		case R.id.btn_kuaijiezhifu:  //快捷支付
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "如何快捷支付");
			intent.putExtra("url", "https://help.example/s/guide3");
			startActivity(intent);
			break;
		case R.id.btn_tiqushouyi:    //提取收益
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "如何提取激励金");
			intent.putExtra("url", "https://help.example/s/guide4");
			startActivity(intent);
			break;
		case R.id.btn_zhidingjihua:  //制定计划
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", "如何制定计划");
			intent.putExtra("url", "https://help.example/s/guide5");
			startActivity(intent);
			break;
		case R.id.ll_question_zhuce:      //注册问题
			// The question cases use the keys title and content, and content is the String that
			// initData assigned to the matching field.
			intent = new Intent(context, QuestionHelpActivity.class);
			intent.putExtra("title", "注册问题");
			intent.putExtra("content", zhuceContent);
			startActivity(intent);
			break;
		case R.id.ll_question_huankuan:
			intent = new Intent(context, QuestionHelpActivity.class);
			intent.putExtra("title", "还款问题");
			intent.putExtra("content", huankuanContent);
			startActivity(intent);
			break;
		case R.id.ll_question_shoukuan:
			intent = new Intent(context, QuestionHelpActivity.class);
			intent.putExtra("title", "收款问题");
			intent.putExtra("content", shoukuanContent);
			startActivity(intent);
			break;
		case R.id.ll_question_caiwu:
			intent = new Intent(context, QuestionHelpActivity.class);
			intent.putExtra("title", "财务问题");
			intent.putExtra("content", caiwuContent);
			startActivity(intent);
			break;
		case R.id.ll_question_caozuo:
			intent = new Intent(context, QuestionHelpActivity.class);
			intent.putExtra("title", "操作问题");
			intent.putExtra("content", caozuoContent);
			startActivity(intent);
			break;
		case R.id.ll_question_other:
			intent = new Intent(context, QuestionHelpActivity.class);
			intent.putExtra("title", "其他问题");
			intent.putExtra("content", otherContent);
			startActivity(intent);
			break;
		// An id with no case above is ignored, even if it was registered in onCreate.
		default:
			break;
		}
		
	}


	/**
	 * Only assigns the six strings. Each pairs with the row whose case sends it, for example
	 * huankuanContent with the repayment row.
	 */
	public void initData() {
		// Each text is built by joining literals with plus. The newline characters and the blank
		// entries decide where lines and empty gaps appear when the text is shown on the detail
		// screen.
		zhuceContent = "1.注册手机短信验证码无法接收？\n"
				  + "\n"
				  + "答：\n"
				  + "1.检查手机是否停机\n"
				  + "2.安卓手机是否已开启短信拦截功能\n"
				  + "3.手机重启再试\n"
				  + "4.以上方式都无法获取到验证码拨打全国客服热线：400-000-0000\n";
		
		huankuanContent ="1.计划能取消吗？\n"
				+"\n"
				+"答：\n"
				+"可以取消，扣除已经产生的还款的手续费和笔数费其余的钱一次性还回到您的信用卡中\n"
				+"\n"
				+"\n"
				+"2.计划中出现“消费失败”怎么办？\n"
				+"\n"
				+"答：\n"
				+"1.取消计划，需要继续还款再制定新计划即可\n"
				+"2.联系客服补单，补单成功计划可照常进行\n"
				+"\n"
				+"\n"
				+"\n"
				+"\n"
				+"3.什么是还款手续费？\n"
				+"\n"
				+"答：\n"
				+"每一次还款需要 1 元手续费\n";
		
		shoukuanContent = "1.多久能到账？\n"
				+"\n"
				+"\u00a0答：即刷即到，由于银行结算原因有时会有一定延迟\n"
				+"如长时间未到账请联系 400-000-0000 ，我们十分乐于为您服务\n"
				+"\n"
				+"2.手续费是多少？\n"
				+"\n"
				+"答：具体费率请在选择通道时仔细查看\n"
				+"\n"
				+"\n"
				+"3：消费有积分吗？\n"
				+"\n"
				+"答：所有通道均有积分，但是农行、招行等风控严格银行，另行规定信用卡线上消费可能无积分\n";
		
		
		// caiwuContent and otherContent end without a trailing newline, while the other four texts
		// end with one.
		caiwuContent = "1.分润提现手续费？\n"
				+"\n"
				+"答：\n"
				+"分润提现单笔最低10元、最高5000元";
		
		caozuoContent = "1.绑卡失败几个原因\n"
				+"\n"
				+"答：\n"
				+"1.手动输入信息确保不是储蓄、借贷一体的卡\n"
				+"2.确保身份证、姓名、银行卡号、预留手机号码、验证码、CVV2 码等信息均正确无误\n"
				+"3.确保银行预留手机号、身份信息无误,并且在有效期内\n"
				+"4.换不同时间段尝试2-3次\n"
				+"5.如尝试以上方法均不成功\n"
				+"请联系发卡银行,或服务热线 400-000-0000 我们十分乐于为您服务\n"
				+"\n"
				+"2.登录密码忘记了怎么办？\n"
				+"答：\n"
				+"请在登录页点击\u00a0忘记密码功能找回密码\n"
				+"\n"
				+"3：如何计算我应该扣多少手续费\n"
				+"\n"
				+"答：\n"
				+"手续费包含手续费和还款笔数费两部分，手续费就是你已消费的金额*你的费率\n"
				+"\n"
				+"还款笔数费，就是你第一次还款的费用（目前 1 元/笔)两者加起就是你应该扣的手续费\n"
				+"\n"
				+"4.计划执行到一半，可以取消计划吗？\n"
				+"\n"
				+"答：\n"
				+"可以的\n"
				+"进入卡包-选择你的取消计划的卡-查看计划-选择你要取消的计划-计划详情-取消计划（右上角）\n"
				+"\n"
				+"\n"
				+"如何提取激励金\n"
				+"答：\n"
				+"进入你的会员专区或代理专区-我的激励金-我要提现-输入提现金额-立即提现\n";
		
		
		otherContent = "1.如何加入示例钱包大家庭，成为「城市代理」一起赚钱？\n"
				+"\n"
				+"答：\n"
				+"请致电全国客服热线 400-000-0000";
	}
	
	
	
	
}
