/*
 * A payment-collection screen: a numeric keypad builds an amount, radio buttons pick a payment
 * route, and a confirm button checks the input and opens the matching payment screen. Keypad taps
 * append to or trim the calculator_num buffer, and each change is formatted through CommonUtils
 * and shown in money_text. onResume recreates that buffer and resets the display, so the keypad
 * depends on onResume having run after onCreateView. The stored "zhifutype" string is split into
 * four two-character flags; on confirm, the flag for the chosen route can close that route with a
 * "not open" toast before any screen is launched.
 */
package com.elnolor.com.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.activity.CardPackActivity;
import com.elnolor.com.activity.PayActivity;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

public class SwipeFragment extends Fragment implements View.OnClickListener{

    Activity context;

    /**
     * calculator_num holds the raw typed amount: digits, plus at most one '.' added by the point
     * key. It stays null until initMoneyShow runs in onResume.
     */
    private  StringBuffer content=null;
    private  StringBuffer calculator_num=null;

    private String tradeType="";

    TextView money_text;
    ImageView zhifu_image;
    RadioButton zfb_rb,wx_rb,wk_rb;
    RadioButton hb_rb;
    /**
     * Defaults to "wk", so confirm takes the card-pack route when no radio button has been
     * checked.
     */
    private String paytype="wk";
    private String topFeeRate;
    private String feeRate;
    /**
     * Written only by the swipe-card branch of the confirm handler. That handler reads its amount
     * from a local of the same name, which hides this field.
     */
    private String moneyVal;
    /**
     * Holds the route flags as one string. Characters 0-1 go to wtype, 2-3 to ztype, 4-5 to stype
     * and 6-7 to ktype.
     */
    private String zhifutype;
    private String wtype ;
    private String ztype ;
    private String stype ;
    private String ktype ;
    private String TAG = SwipeFragment.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept here and used everywhere else for resources, stored customer
        // info, toasts and starting activities.
        context = getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_swipe, null);
        // A non-empty value must be at least 8 characters long, or the substring calls below throw
        // StringIndexOutOfBoundsException.
        zhifutype = StorageCustomerInfo02Util.getInfo("zhifutype", context);
        if(!TextUtils.isEmpty(zhifutype)){
            // Each two-character slice is later compared with "w2", "z2", "s2" or "k2" for its own
            // route. For example, "w1z2s1k1" closes only the Alipay route.
            wtype = zhifutype.substring(0, 2);
            ztype = zhifutype.substring(2, 4);
            stype = zhifutype.substring(4, 6);
            ktype = zhifutype.substring(6, 8);

        }


        // Runs before the view is returned, so all widgets and listeners exist before onResume
        // calls initMoneyShow.
        initData(view);

        return  view;
    }

    void initData(View view){

        ((TextView) view.findViewById(R.id.tv_title_des)).setText("收款");
        money_text=(TextView)view.findViewById(R.id.money);

        zhifu_image=(ImageView)view.findViewById(R.id.zhifu_image);
        zfb_rb=(RadioButton)view.findViewById(R.id.zfb_rb);
        wx_rb=(RadioButton)view.findViewById(R.id.wx_rb);
        wk_rb=(RadioButton)view.findViewById(R.id.wk_rb);

        hb_rb=(RadioButton)view.findViewById(R.id.hb_rb);

        // The back control finishes the host activity directly through this anonymous listener,
        // not through the fragment's onClick.
        view.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context. finish();
            }
        });

        // Each payment listener acts only when its button becomes checked. When another button is
        // unchecked, its false event therefore leaves paytype and the icon alone.
        wx_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked==true){
                    paytype="weixin";
                    zhifu_image.setImageDrawable(context.getResources().getDrawable(R.drawable.zhifu_weiixn));
                }
            }
        });
        zfb_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked==true){
                    paytype="zhifubao";
                    zhifu_image.setImageDrawable(context.getResources().getDrawable(R.drawable.zhifu_zhifubao));
                }
            }
        });

        wk_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked==true){
                    paytype="wk";
                    zhifu_image.setImageDrawable(context.getResources().getDrawable(R.drawable.zhifu_wuka));
                }
            }
        });


        hb_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked==true){

                    paytype="hb";
                    zhifu_image.setImageDrawable(context.getResources().getDrawable(R.drawable.image_huabei));
                }
            }
        });

        // Every keypad key and the confirm button share this fragment's onClick, which tells them
        // apart by view id.
        view.findViewById(R.id.calculator_one_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_two_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_three_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_four_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_five_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_six_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_seven_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_eight_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_nine_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_point_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_twozero_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_csign_menu).setOnClickListener(this);
        view.findViewById(R.id.calculator_zero_menu).setOnClickListener(this);
        view.findViewById(R.id.confirmswipe).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){

            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(context);
                break;
            case R.id.calculator_one_menu:
                // limitNumberLength gets the length before the append. It returns true once that
                // length reaches the cap, and then the digit is dropped.
                if(!limitNumberLength(calculator_num.length())){

                    calculator_num.append("1");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }

                break;
            case R.id.calculator_two_menu:
                if(!limitNumberLength(calculator_num.length())){

                    calculator_num.append("2");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }
                break;
            case R.id.calculator_three_menu:
                if(!limitNumberLength(calculator_num.length())){

                    calculator_num.append("3");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }
                break;
            case R.id.calculator_four_menu:
                if(!limitNumberLength(calculator_num.length())){

                    calculator_num.append("4");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }
                break;
            case R.id.calculator_five_menu:
                if(!limitNumberLength(calculator_num.length())){

                    calculator_num.append("5");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }
                break;
            case R.id.calculator_six_menu:
                if(!limitNumberLength(calculator_num.length())){
                    calculator_num.append("6");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }

                break;
            case R.id.calculator_seven_menu:
                if(!limitNumberLength(calculator_num.length())){
                    calculator_num.append("7");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }

                break;
            case R.id.calculator_eight_menu:
                if(!limitNumberLength(calculator_num.length())){
                    calculator_num.append("8");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }

                break;
            case R.id.calculator_nine_menu:
                if(!limitNumberLength(calculator_num.length())){
                    calculator_num.append("9");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }

                break;
            case R.id.calculator_twozero_menu:
                // Skipped while the display still reads "0.00", so the amount cannot start with
                // "00". The length is passed plus one because two characters are added. For
                // example, a five-digit integer part has length 5, and 5+1=6 reaches the cap of 6.
                if(!money_text.getText().toString().equals("0.00")){
                    if(!limitNumberLength(calculator_num.length()+1)){
                        calculator_num.append("00");
                        String format = CommonUtils.format(calculator_num.toString());
                        money_text.setText(format);
                    }

                }

                break;
            case R.id.calculator_zero_menu:
                if(!limitNumberLength(calculator_num.length())){
                    calculator_num.append("0");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }

                break;
            case R.id.calculator_point_menu:
                // A point is accepted only after at least one character and only once. Entering
                // "." first, or a second ".", changes nothing.
                if(calculator_num.length()>0&& !calculator_num.toString().contains(".")){
                    calculator_num.append(".");
                    String format = CommonUtils.format(calculator_num.toString());
                    money_text.setText(format);
                }


                break;
            case R.id.calculator_csign_menu:
                if(calculator_num.length()>=1){
                    // When the last character is a point, both the point and the digit before it
                    // are removed. For example, "12." becomes "1" and "5." becomes empty.
                    if(calculator_num.charAt(calculator_num.length()-1)=='.'){
                        calculator_num.deleteCharAt(calculator_num.length()-1);
                        calculator_num.deleteCharAt(calculator_num.length()-1);
                    }
                    else{
                        calculator_num.deleteCharAt(calculator_num.length()-1);
                    }
                    // The display uses format00 after a delete, while appends above use format.
                    String format = CommonUtils.format00(calculator_num.toString());
                    money_text.setText(format);
                }


                break;
            case R.id.confirmswipe:

                // Checks run in a fixed order, and each failure shows a toast and returns:
                // authorization, fast double-click, a non-zero amount, a non-empty paytype, then
                // the stored isAuth flag.
                boolean isAuth = Utils.judgeIfIsAuthorizing(context);
                if(!isAuth) {

                    ViewUtils.makeToast(context, "请先进入商户信息进行实名认证", 1000);
                    return;
                }

                if(CommonUtils.isFastDoubleClick())return;
                // The amount is read from the formatted display, not from calculator_num, so the
                // "0.00" test matches the default text that initMoneyShow sets.
                String moneyVal = money_text.getText().toString();
                if(StringUtil.isEmpty(moneyVal)||"0.00".equals(moneyVal)){
                    ViewUtils.makeToast(context, getString(R.string.money_is_null), 1500);
                    return;
                }
                if(TextUtils.isEmpty(paytype)){

                    ViewUtils.makeToast(context,"请选择支付方式",1000);
                    return;
                }

                String isAuth02 = StorageCustomerInfo02Util.getInfo("isAuth", context);
                // A stored value of "0" stops every route here. Any other value continues to the
                // route branches.
                if (isAuth02.equals("0")) {
                    ViewUtils.makeToast(context, "暂无信用卡，请先去信用卡认证添加信用卡", 1000);
                    return;

                }

                if (paytype.equals("shuaka")) {
                    if ("s2".equals(stype)) {
                        ViewUtils.makeToast(context, "暂未开放", 500);
                        return;
                    }
                    // The display text is formatted, turned into a fen string and parsed as an
                    // int. Amounts below 10000 are refused with the money_is_100 message, so
                    // "99.99" gives 9999 and is rejected.
                    String yuan = CommonUtils.format(moneyVal);
                    String fen = CommonUtils.formatMoneyToFen(yuan);
                    int price = Integer.parseInt(fen);
                    if(price<10000){
                        ViewUtils.makeToast(context,getString(R.string.money_is_100),1500);
                        return;
                    }
                    this.moneyVal=moneyVal;

                }
                else if(paytype.equals("hb")){
                    // Shows a toast only. There is no return, so control still reaches the
                    // transition call after the branches.
                    ViewUtils.makeToast(context,"暂未开放",500);
                }
                else if(paytype.equals("weixin")){

                    // wtype, ztype and ktype stay null when zhifutype is empty; only "w2", "z2"
                    // and "k2" close their route.
                    if("w2".equals(wtype)){
                        ViewUtils.makeToast(context,"暂未开放",500);
                        return;
                    }
                    // The WeChat and Alipay branches send PayActivity the fen string as "money",
                    // "no" as "isUp", and a one-letter "payType" ("w" here, "z" in the Alipay
                    // branch).
                    String yuan = CommonUtils.format(moneyVal);
                    String fen = CommonUtils.formatMoneyToFen(yuan);

                    Intent weixin_intent = new Intent();
                    weixin_intent.setClass(context, PayActivity.class);
                    weixin_intent.putExtra("money",fen );
                    weixin_intent.putExtra("isUp","no" );
                    weixin_intent.putExtra("payType","w" );
                    startActivity(weixin_intent);


                }
                else if (paytype.equals("zhifubao")){

                    if("z2".equals(ztype)){
                        ViewUtils.makeToast(context,"暂未开放",500);
                        return;


                    }
                    String yuan = CommonUtils.format(moneyVal);
                    String fen = CommonUtils.formatMoneyToFen(yuan);

                    Intent zhifubao_intent = new Intent();
                    zhifubao_intent.setClass(context, PayActivity.class);
                    zhifubao_intent.putExtra("money",fen );
                    zhifubao_intent.putExtra("isUp","no" );
                    zhifubao_intent.putExtra("payType","z" );
                    startActivity(zhifubao_intent);
                }
                else if(paytype.equals("wk")){


                    if("k2".equals(ktype)){
                        ViewUtils.makeToast(context,"暂未开放",500);
                        return;
                    }
                    // Unlike the other routes, the card-pack screen gets the display text itself
                    // as "money" and no fen conversion is made, plus "wk" as "enterType".
                    Intent intent=new Intent();
                    intent.putExtra("money", moneyVal);
                    intent.putExtra("enterType", "wk");
                    intent.setClass(context, CardPackActivity.class);
                    startActivity(intent);


                }
                else{

                    ViewUtils.makeToast(context,"请选择支付方式",1000);
                    return;
                }
                // Reached by every branch that did not return, after its activity was started
                // where it has one.
                ViewUtils.overridePendingTransitionCome(context);

                break;
        }


    }

    /**
     * The cap is 6 characters with no point and 9 once a point is present. The method returns
     * false while the given length is below the cap. For example, "123456" (length 6) blocks
     * another digit, while "12.5" (length 4) allows one.
     */
    private boolean limitNumberLength(int length) {
        int limitLength=6;
        if(new String(calculator_num).contains(".")){
            limitLength=9;
        }
        if(length<limitLength){
            return  false;
        }
        else{
            return  true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including a return from PayActivity or CardPackActivity, so the
        // amount typed before is always cleared.
        initMoneyShow();
    }

    public void initMoneyShow() {
        // A fresh empty buffer replaces the old one, and the display goes back to the defaultnum
        // string resource.
        calculator_num = new StringBuffer();
        money_text.setText(R.string.defaultnum);
    }

    /**
     * Returns true only when the stored bank account and all three stored image URLs are
     * non-empty. A single empty or missing value gives false.
     */
    private boolean checkCustomerInfoComplete() {
        String bankAccount = StorageCustomerInfo02Util.getInfo("bankAccount",context);
        String infoImageUrl_10M = StorageCustomerInfo02Util.getInfo("infoImageUrl_10M",context);
        String infoImageUrl_10E = StorageCustomerInfo02Util.getInfo("infoImageUrl_10E",context);

        String infoImageUrl_10K = StorageCustomerInfo02Util.getInfo("infoImageUrl_10K",context);
        return !TextUtils.isEmpty(bankAccount)&&!TextUtils.isEmpty(infoImageUrl_10M)
                &&!TextUtils.isEmpty(infoImageUrl_10E)&&!TextUtils.isEmpty(infoImageUrl_10K);

    }

    //Android 4.4以上版才能使用  动态设置沉浸式布局
    protected void setImmerseLayout(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar is made translucent so the layout can draw under it.
            context.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //获取状态栏高度
            int statusBarHeight = ViewUtils.getStatusBarHeight(context);
            Log.i("statusBarHeight", "statusBarHeight" + statusBarHeight);
            // The top padding equals the status bar height so content starts below the translucent
            // bar. This call also sets the left, right and bottom padding to 0.
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

}
