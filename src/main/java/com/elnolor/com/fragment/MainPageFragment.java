/*
 * Drives the app's home screen: it wires a grid of tiles to other activities, shows a rotating
 * image banner and the first server notice, and offers call, rate and sign-in dialogs.
 * onCreateView builds the notice list and then initData, which sends the notice request, binds the
 * views, sends the banner-image request and attaches the banner to imageUrls. Both requests answer
 * through callbacks: requestDatas fills list and posts to noticeHandler, which writes the first
 * notice into tv_notification, while requestPic appends to imageUrls and refreshes the banner.
 * Each request is a HashMap keyed by integers and turned into a URL by Constant.getUrl.
 */
package com.elnolor.com.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alrelor.com.R;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elnolor.com.activity.ActivitySignIn;
import com.elnolor.com.activity.ActivityTradeCollect_;
import com.elnolor.com.activity.CardPackActivity;
import com.elnolor.com.activity.UserInfomationActivity;
import com.elnolor.com.activity.Gonggao;
import com.elnolor.com.activity.MembershipPromotionActivity;
import com.elnolor.com.activity.MyApplication;
import com.elnolor.com.activity.MyIncomeActivity;
import com.elnolor.com.activity.NotificationListActivity_;
import com.elnolor.com.activity.SwipeActivity;
import com.elnolor.com.activity.UseHelpActivity;
import com.elnolor.com.activity.WebViewActivity;
import com.elnolor.com.model.ChannelBean;
import com.elnolor.com.newactivity.YkActivity;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.NetUtils;
import com.elnolor.com.utils.StorageAppInfoUtil;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.Utils;
import com.elnolor.com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tile tap goes through onClick, because initData registers this fragment as the listener on
 * each clickable view.
 */
public class MainPageFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MainPageFragment";
    Activity context;
    private TextView phonenum;
    /**
     * Each request below builds the field keyed 64 from the map as filled so far, so it is put
     * last: entries added after that call would not be in the map it received.
     */
    int x = -1;
    String source;
    private int currentItem = 0;
    /**
     * Set only in initData, when the stored freezeStatus is exactly "10D"; shiming then shows a
     * waiting toast instead of opening the info screen.
     */
    boolean recheck;
    private String tradeType = "";
    public Dialog loadingDialog;
    /**
     * Notices parsed from the server; requestDatas clears and refills it, and noticeHandler reads
     * only its first entry.
     */
    List<Gonggao> list;
    private LinearLayout tongzhi;
    View v_dot0;
    View v_dot1;
    View v_dot2;
    View v_dot3;
    View v_dot4;
    View v_dot5;
    private String zhifutype;
    private String ztype;
    private String wtype;
    private TextView tv_notification;
    private String totalMoney;
    private String paytype;
    String bankAccount;
    private String feeRate;
    private String topFeeRate;
    ConvenientBanner banner;
    /**
     * Shared with the banner through setPages, so entries appended here appear as pages after
     * notifyDataSetChanged.
     */
    ArrayList<String> imageUrls;
    ArrayList<String> hrefs;
    /**
     * Holds the six dot views in order, so a banner position maps straight to its dot;
     * MyPageChangeListener indexes into it.
     */
    ArrayList<View> dots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the host activity once; every Intent, dialog and stored-info lookup in this class
        // uses this reference.
        context = getActivity();
        // The loading dialog is created here but not shown by any method in this class.
        loadingDialog = ViewUtils.createLoadingDialog(context, getString(R.string.loading_wait), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_pager_fragment, null);
        // The list must exist before initData runs, since requestDatas calls list.clear() at once
        // and its callback adds to it.
        list = new ArrayList<>();
        initData(view);
        return view;
    }


    Handler noticeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Shows nothing when the response held no notices, so the text view keeps whatever the
            // layout gave it.
            if (msg.what == 1 && !list.isEmpty()) {
                tv_notification.setText(list.get(0).getNeirong());
            }
        }

    };


    void initData(View view) {
        // This request is sent before tv_notification is looked up; its answer arrives through a
        // callback and reaches the view only via noticeHandler.
        requestDatas(true, 1);
        view.findViewById(R.id.main_kefu).setOnClickListener(this);
        tongzhi = (LinearLayout) view.findViewById(R.id.tongzhi);
        v_dot0 = view.findViewById(R.id.v_dot0);
        v_dot1 = view.findViewById(R.id.v_dot1);
        v_dot2 = view.findViewById(R.id.v_dot2);
        v_dot3 = view.findViewById(R.id.v_dot3);
        v_dot4 = view.findViewById(R.id.v_dot4);
        v_dot5 = view.findViewById(R.id.v_dot5);
        tv_notification = (TextView) view.findViewById(R.id.tv_mainTitleDesc);
        view.findViewById(R.id.ll_wanmeihuankuan).setOnClickListener(this);
        view.findViewById(R.id.ll_daiekuaijie).setOnClickListener(this);
        view.findViewById(R.id.ll_banka).setOnClickListener(this);
        view.findViewById(R.id.ll_kayisheng).setOnClickListener(this);
        view.findViewById(R.id.ll_woyaoshengji).setOnClickListener(this);
        view.findViewById(R.id.ll_dailizhuanqu).setOnClickListener(this);
        view.findViewById(R.id.ll_jiaoyihuizong).setOnClickListener(this);
        view.findViewById(R.id.ll_shiyongbangzhu).setOnClickListener(this);
        view.findViewById(R.id.ll_jinrishouyi).setOnClickListener(this);
        view.findViewById(R.id.ll_jinrixinzeng).setOnClickListener(this);
        view.findViewById(R.id.iv_image).setOnClickListener(this);
        view.findViewById(R.id.main_tongzhi).setOnClickListener(this);

        // Stored customer data read with StorageCustomerInfo02Util; here it yields the
        // two-character wtype and ztype codes.
        zhifutype = StorageCustomerInfo02Util.getInfo("zhifutype", context);
        // A non-empty zhifutype holds at least four characters: the first two go to wtype and the
        // next two to ztype. When it is empty both stay null.
        if (!TextUtils.isEmpty(zhifutype)) {
            wtype = zhifutype.substring(0, 2);
            ztype = zhifutype.substring(2, 4);
        }
        imageUrls = new ArrayList<String>();
        hrefs = new ArrayList<String>();

        // imageUrls must already exist, because the request's callback appends to it.
        requestPic();
        dots = new ArrayList<View>();
        dots.add(v_dot0);
        dots.add(v_dot1);
        dots.add(v_dot2);
        dots.add(v_dot3);
        dots.add(v_dot4);
        dots.add(v_dot5);
        if ("10D".equals(StorageCustomerInfo02Util.getInfo("freezeStatus", context)) ) {
            recheck = true;
        }

        banner = (ConvenientBanner) view.findViewById(R.id.viewPager);
        // Starts auto-rotation with a 4000 ms interval even while imageUrls is still empty; pages
        // appear once requestPic adds URLs.
        banner.startTurning(4000);
        // The banner keeps this same imageUrls instance. requestPic appends URLs to it later and
        // then calls notifyDataSetChanged, so replacing the list with a new object would detach it
        // from the banner.
        banner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, imageUrls);
        // Keeps the dot row in step with the banner page shown.
        banner.setOnPageChangeListener(new MyPageChangeListener());

        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        boolean fromLogin = context.getIntent().getBooleanExtra("fromLogin", false);
        // The rate dialog is shown every time initData runs, that is on each onCreateView.
        showFeilvDialog1();

    }

    /**
     * Builds a modal dialog that touches outside cannot dismiss; both of its buttons only close
     * it.
     */
    private void showFeilvDialog1() {
        final Dialog mydialog = new Dialog(context, R.style.MyProgressDialog);
        mydialog.setContentView(R.layout.dialog_fielv1 );
        mydialog.setCanceledOnTouchOutside(false);
        mydialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
        mydialog.findViewById(R.id.btn_confirm1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
        mydialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; the 1001 result from the income screen gets no extra
        // handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Two tiles share this branch and open the same screen with type "0"; the other tile
            // below passes "1". Both are gated by Utils.judgeIfIsAuthorizing.
            case R.id.ll_wanmeihuankuan:
            case R.id.ll_dailizhuanqu:
            if (Utils.judgeIfIsAuthorizing(context)) {
                Intent intent1 = new Intent(context, YkActivity.class);
                intent1.putExtra("type", "0");
                startActivity(intent1);
            }
            break;
            case R.id.ll_daiekuaijie:
                if (Utils.judgeIfIsAuthorizing(context)) {
                    Intent intent1 = new Intent(context, YkActivity.class);
                intent1.putExtra("type", "1");
                startActivity(intent1);
            }
            break;
            case R.id.ll_banka:
                // The customer number read from storage is appended as the merchantidNo query
                // parameter of the page opened in the web view.
                String merchantidNo = StorageCustomerInfoUtil.getInfo("customerNum", context);
                String url = "http://merchant-proxy.example:6442/posp-proxy/zengzhi.html?merchantidNo="+merchantidNo+"&version=AKWY";
                LogUtil.i("url",url);
                    Intent intentBanka = new Intent(context, WebViewActivity.class);
                intentBanka.putExtra("title", "信用卡办理");
                intentBanka.putExtra("url", url);
                    startActivity(intentBanka);
                    break;
                case R.id.ll_kayisheng:
                // This tile has no target screen and only shows a short toast.
                ViewUtils.makeToast(context, "暂未开放", 1500);
                break;
            case R.id.ll_woyaoshengji:
                startActivity(new Intent(context, MembershipPromotionActivity.class));
                break;
            case R.id.ll_jiaoyihuizong:
                startActivity(new Intent(context, ActivityTradeCollect_.class));
                break;
            case R.id.ll_shiyongbangzhu:
                startActivity(new Intent(context, UseHelpActivity.class));
                break;
            case R.id.ll_jinrishouyi:
                if (Utils.judgeIfIsAuthorizing(context)) {
                    // Started with request code 1001 and gated like the tiles above.
                    startActivityForResult(new Intent(context, MyIncomeActivity.class), 1001);
                }
                break;
            case R.id.ll_jinrixinzeng:
                startActivity(new Intent(context, SwipeActivity.class));
                break;
            case R.id.iv_image:
                Intent intentCaichanxian = new Intent(context, WebViewActivity.class);
                intentCaichanxian.putExtra("title", "银行卡盗刷险");
                intentCaichanxian.putExtra("url", Constant.CAIZHANXIAN);
                startActivity(intentCaichanxian);
                break;
            case R.id.main_kefu:
                showCallServerDialog();
                break;
            // After starting the notification list, control falls through into default, which only
            // breaks.
            case R.id.main_tongzhi:
                startActivity(new Intent(context,NotificationListActivity_.class));
            default:
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    private void showCallServerDialog() {
        final Dialog mydialog = new Dialog(context, R.style.MyProgressDialog);
        mydialog.setContentView(R.layout.callserver_dialog);
        mydialog.setCanceledOnTouchOutside(false);
        // Kept in the field so the confirm listener reads the number from the dialog's own layout
        // at click time.
        phonenum = (TextView) mydialog.findViewById(R.id.phoneNum);
        Button confirmBt = (Button) mydialog.findViewById(R.id.bt_cancelPlan);
        Button cancelBt = (Button) mydialog.findViewById(R.id.bt_suspendCancel);
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.isFastDoubleClick reports a quick repeat, the tap is ignored
                // and the dialog stays open.
                if (!CommonUtils.isFastDoubleClick()) {
                    mydialog.dismiss();
                    // Dashes are removed before dialing, so "12-34" becomes the URI "tel:1234".
                    String serviceNumber = phonenum.getText().toString().replace("-", "");
                    // ACTION_CALL dials straight away instead of opening the dialer, which Android
                    // allows only with the CALL_PHONE permission.
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + serviceNumber));
                    startActivity(phoneIntent);
                }
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });

        mydialog.show();

    }

    /**
     * Either blocks with a toast while a resubmission is under review, or opens the user-info
     * screen and saves whether the profile is complete.
     */
    public void shiming() {
        if (recheck) {
            ViewUtils.makeToast(context, "您的信息已经重新提交，我们正在加紧审核，请稍侯", 1500);
        } else {
            Intent intent_customerinfo = new Intent(context, UserInfomationActivity.class);
            // checkCustomerInfoComplete runs twice here, once for the extra and once for storage;
            // the stored value is the string "true" or "false".
            intent_customerinfo.putExtra("isInfoComplete", checkCustomerInfoComplete());
            StorageCustomerInfo02Util.putInfo(context,"isInfoComplete", "" + checkCustomerInfoComplete());
            startActivity(intent_customerinfo);
            ViewUtils.overridePendingTransitionCome(context);
        }
    }
    /**
     * Returns true only when the bank account and all three stored image URLs (10M, 10E, 10K) are
     * non-empty; it also refreshes the bankAccount field as a side effect.
     */
    private boolean checkCustomerInfoComplete() {
        bankAccount = StorageCustomerInfo02Util.getInfo("bankAccount", context);
        String infoImageUrl_10M = StorageCustomerInfo02Util.getInfo("infoImageUrl_10M", context);
        String infoImageUrl_10E = StorageCustomerInfo02Util.getInfo("infoImageUrl_10E", context);
        String infoImageUrl_10K = StorageCustomerInfo02Util.getInfo("infoImageUrl_10K", context);

        if (TextUtils.isEmpty(bankAccount) ||
                TextUtils.isEmpty(infoImageUrl_10M) ||
                TextUtils.isEmpty(infoImageUrl_10E)
                || TextUtils.isEmpty(infoImageUrl_10K)) {

            return false;

        } else {
            return true;
        }
    }

    /**
     * Asks the server for banner images and appends each entry's singleNo value to imageUrls in
     * response order.
     */
    void requestPic() {
        HashMap<Integer, String> requestMap = new HashMap<>();
        requestMap.put(0, "0700");
        requestMap.put(3, "190108");
        requestMap.put(59, Constant.VERSION);
        requestMap.put(64, Constant.getMacData(requestMap));
        String url = Constant.getUrl(requestMap);

        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {

            }

            @Override
            public void isLoadedContent(String content) {
                LogUtil.e("请求返回", content);
                // An empty response only shows the server-error toast and leaves the banner
                // unchanged.
                if (StringUtil.isEmpty(content)) {
                    ViewUtils.makeToast(context, getString(R.string.server_error), 1500);
                } else {
                    try {
                        JSONObject obj = new JSONObject(content);
                        // URLs are read only when field "39" equals "00"; the banner is still
                        // refreshed after any successfully parsed response.
                        if (((String) obj.get("39")).equals("00")) {
                            // Field "57" holds a JSON array encoded as a string, so it is parsed a
                            // second time here.
                            JSONArray f57 = new JSONArray(obj.getString("57"));
                            for (int i = 0; i < f57.length(); i++) {
                                JSONObject jsonObject = f57.getJSONObject(i);
                                // Each call appends, so a second request would add its URLs after
                                // those already shown instead of replacing them.
                                imageUrls.add(jsonObject.getString("singleNo"));
                                Log.d("dsdrfree",jsonObject.getString("singleNo"));

                            }
                        }
                        banner.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        task.execute(url);
    }
    /**
     * The refresh and page parameters are accepted but not put into the request; the map carries
     * fixed codes, the stored customer number and the version.
     */
    private void requestDatas(final boolean refresh, int page) {
        // Clearing before the request means the old notices are gone even if the request fails or
        // returns no "60" field.
        list.clear();
        HashMap<Integer, String> requestData = new HashMap<>();
        requestData.put(0, "0700");
        requestData.put(3, "190103");

        requestData.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));

        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));

        String url = Constant.getUrl(requestData);
        LogUtil.i("login", url);
        NetUtils.sendStringRequest(context, url, TAG, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Log.d("xcadfdfgdfc",response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("39")) {
                            String code = (String) obj.get("39");
                            if ("00".equals(code)) {
                                // optString yields an empty string when "60" is absent, which
                                // makes the JSONArray constructor throw, and that is caught below.
                                JSONArray jsonArray = new JSONArray(obj.optString("60"));

                                String phoneNum = StorageAppInfoUtil.getInfo("phoneNum", context);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject object = (JSONObject) jsonArray.get(j);
                                    Gonggao gonggao = new Gonggao();
                                    // Keeps characters at indexes 5 through 9 of updateDateStr, so
                                    // the value must be at least ten characters long.
                                    gonggao.setTime(object.getString("updateDateStr").substring(5, 10));
                                    gonggao.setTitle(object.getString("title"));
                                    gonggao.setNeirong(object.getString("content"));

                                    list.add(gonggao);
                                }

                                // The Handler runs handleMessage on its own looper, so the text
                                // view is updated from there and not directly in this callback.
                                noticeHandler.sendEmptyMessage(1);


                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void errored(String response) {

            }
        });

    }

    /**
     * Shows the rate dialog with a single close button; ykRate is split on a literal plus sign, so
     * "0.6+3" gives the parts "0.6" and "3".
     */
    private void showFeilvDialog() {
        String ykRate = StorageCustomerInfo02Util.getInfo("ykRate", context);
        // The backslashes are needed because split takes a regular expression in which a bare "+"
        // is a quantifier.
        String[] rateParts = ykRate.split("\\+");
        final Dialog mydialog = new Dialog(context, R.style.MyProgressDialog);
        mydialog.setContentView(R.layout.dialog_fielv);
        TextView view = (TextView) mydialog.findViewById(R.id.tv_feilv);
        mydialog.setCanceledOnTouchOutside(false);
        mydialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
        mydialog.show();
    }

    /**
     * Moves the focused dot to the selected banner page; oldPosition remembers which dot to reset.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 because the first page is shown before any selection event arrives.
         */
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            // Only positions below dots.size(), which is six, change the dots: going from page 2
            // to 3 resets dot 2 and focuses dot 3, while page 7 leaves both dots and currentItem
            // unchanged.
            if (position < dots.size()) {
                currentItem = position;
                dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
                dots.get(position).setBackgroundResource(R.drawable.dot_focused);
                oldPosition = position;
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Offers sign-in: the close icon only dismisses, and the image dismisses and then opens
     * ActivitySignIn.
     */
    private void showSignDialog() {
        final Dialog mydialog = new Dialog(context, R.style.MyProgressDialog);
        mydialog.setContentView(R.layout.dialog_sign);
        mydialog.setCanceledOnTouchOutside(false);
        mydialog.findViewById(R.id.icon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
            }
        });
        mydialog.findViewById(R.id.image_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydialog.dismiss();
                startActivity(new Intent(context, ActivitySignIn.class));
            }
        });
        mydialog.show();
    }

    /**
     * On KitKat and later, makes the status bar translucent and pads the given view by the status
     * bar height so its content begins below the bar.
     */
    protected void setImmerseLayout(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = ViewUtils.getStatusBarHeight(context);
            Log.i("statusBarHeight", "statusBarHeight" + statusBarHeight);
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Fetches the merchant's channels and opens CardPackActivity for the first whose acqcode
     * equals the argument; when none matches, nothing happens.
     */
    private void requestChannel(final String acqcode) {
        HashMap<Integer, String> requestData = new HashMap<>();
        String customerNum = StorageCustomerInfoUtil.getInfo("customerNum", context);
        requestData.put(0, "0700");
        requestData.put(3, "490027");
        requestData.put(42, customerNum);
        requestData.put(43, "YK");
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));

        String url = Constant.getUrl(requestData);
        NetUtils.sendStringRequest(context, url, "ActivityMerchantSelect", new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }

            @Override
            public void successful(String response) {
                if (TextUtils.isEmpty(response)) {
                    ViewUtils.makeToast(context, "网络异常", 1500);
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String result = (String) obj.get("39");
                        // Looked up before the result is checked, so the hint is ready for the
                        // error branch below.
                        String resultValue = MyApplication.getErrorHint(result);
                        if ("00".equals(result)) {
                            // Field "57" is a JSON object encoded as a string; it is parsed and
                            // then serialised again so Gson can map it onto ChannelBean.
                            String f57 = (String) obj.get("57");
                            JSONObject jsonObject = new JSONObject(f57);

                            ChannelBean merchantChannel = new Gson().fromJson(jsonObject.toString(), ChannelBean.class);

                            List<ChannelBean.Channel> channels = merchantChannel.getAcqData();
                            for (int i = 0; i < channels.size(); i++) {
                                if (acqcode.equals(channels.get(i).getAcqcode())) {
                                    Intent intent = new Intent(context, CardPackActivity.class);
                                    intent.putExtra("channel", channels.get(i));
                                    startActivity(intent);
                                    // Returns after the first match, so a repeated acqcode opens
                                    // only its first channel.
                                    return;
                                }
                            }
                        } else {
                            // Falls back to the raw result code when MyApplication has no hint for
                            // it.
                            if (!TextUtils.isEmpty(resultValue)) {
                                ViewUtils.makeToast(context, resultValue, 1500);
                            } else {
                                ViewUtils.makeToast(context, result, 1500);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void errored(String response) {

            }
        });
    }


    /**
     * Banner page holder: the banner calls createView to make the ImageView and UpdateUI to fill
     * it, so UpdateUI relies on createView having run for the same holder.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches each image to the page's full size, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // The data string is the URL taken from imageUrls; Glide is tied to the host activity
            // rather than to the context passed in.
            Glide.with(MainPageFragment.this.getActivity()).load( data).into(imageView);
        }
    }

    // ViewPager滚动速度控制
    public class FixedSpeedScroller extends Scroller {

        /**
         * Scroll time in milliseconds used by both startScroll overloads, whatever duration the
         * caller asks for.
         */
        private int mDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {

            // Replaces the requested duration, so a pager asking for 250 ms still scrolls for
            // mDuration, 1500 ms by default.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The overload without a duration would otherwise use Scroller's default, so it is
            // forced to mDuration as well.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public int getmDuration() {
            return mDuration;
        }

        /**
         * Takes effect for scrolls that start after the call; a scroll already running keeps its
         * duration.
         */
        public void setmDuration(int time) {
            mDuration = time;
        }
    }
}
