/*
 * Shows the agent's team as per-level member counts on two swipeable pages, plus a team total and
 * two money totals, and opens a per-level list when a level tile with a nonzero count is tapped.
 * onCreate builds both pages from separate layouts, wires their tiles and the dot indicators, then
 * calls loginAgency, whose asynchronous response fills every count and total. requestTeamData
 * fetches member lists into zhijieStr and jianjieStr, membersOfLevel filters those lists by level,
 * and requestData uses that filter to open the list for one level. Each request builds an
 * integer-keyed map with the signature field added last, turns it into a URL and runs it through
 * MyAsyncTask, whose callbacks show and dismiss loadingDialog.
 */
package com.elnolor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.LogUtil;
import com.elnolor.com.utils.MyAsyncTask;
import com.elnolor.com.utils.StorageAppInfoUtil;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;
import com.elnolor.com.utils.StringUtil;
import com.elnolor.com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the back bar, the income row, the team-size text and
 * the seven level tiles, so every tap is dispatched by onClick on the view id.
 */
public class MyTeamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Count labels for the seven levels; their order matches the type codes "1" to "7" sent by
     * onClick and the keys "1" to "7" read from the response.
     */
    TextView tv_putong, tv_vip, tv_super_vip, tv_dailishang, tv_hehuoren, tv_yunying_zhongxin, tv_fengongsi;
    TextView tv_team_shuoliang;
    TextView tv_zongjiaoyi, tv_zongjilijin;

    /**
     * linearLayouts holds the two pages, inflated once in onCreate; both the adapter and the page
     * listener read it, so it must be filled before setAdapter runs.
     */
    ViewPager view_pager;
    ArrayList<LinearLayout> linearLayouts;
    private static final String TAG = "MyTeamActivity";

    /**
     * Serves the pre-built pages instead of inflating new ones, so each page's tile listeners and
     * count labels stay the same objects that loginAgency later writes to.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Called as soon as the adapter is set, so linearLayouts must not be null by then.
            return linearLayouts.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because instantiateItem returns the page view itself as the
            // page key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page; it stays in linearLayouts and is added back by
            // instantiateItem when the user swipes to it again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(linearLayouts.get(position));
            // The returned object is the same view just added, which is what isViewFromObject
            // compares against.
            return linearLayouts.get(position);
        }

    };

    View v_dot0, v_dot1;
    /**
     * Dot indicators indexed like the pages: dot 0 for the first page, dot 1 for the second.
     */
    ArrayList<View> dots;

    /**
     * Moves the highlighted dot to the selected page and clears the one highlighted before.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 because the pager opens on the first page, whose dot is assumed focused.
         */
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {
            // Maps the page index onto the page list; with two pages, position 1 gives 1 % 2 = 1,
            // so dot 1 gets the focused drawable and dot 0 is reset.
            int currentPage = position % linearLayouts.size();
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal_blue);
            dots.get(currentPage).setBackgroundResource(R.drawable.dot_focused_blue);
            oldPosition = currentPage;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        ((TextView) findViewById(R.id.tv_title_des)).setText("代理专区");

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_totall_jili).setOnClickListener(this);

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        v_dot0 = findViewById(R.id.v_dot0);
        v_dot1 = findViewById(R.id.v_dot1);
        dots = new ArrayList<>();
        dots.add(v_dot0);
        dots.add(v_dot1);

        linearLayouts = new ArrayList<>();

        // Inflated without a parent; the pager attaches it only when instantiateItem adds it.
        LinearLayout myTeam1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_my_team1, null);
        myTeam1.findViewById(R.id.ll_putong).setOnClickListener(this);
        myTeam1.findViewById(R.id.ll_vip).setOnClickListener(this);
        myTeam1.findViewById(R.id.ll_super_vip).setOnClickListener(this);
        myTeam1.findViewById(R.id.ll_dailishang).setOnClickListener(this);

        LinearLayout myTeam2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_my_team2, null);
        myTeam2.findViewById(R.id.ll_hehuoren).setOnClickListener(this);
        myTeam2.findViewById(R.id.ll_yunying_zhongxin).setOnClickListener(this);
        myTeam2.findViewById(R.id.ll_fengongsi).setOnClickListener(this);

        linearLayouts.add(myTeam1);
        linearLayouts.add(myTeam2);

        // Adapter is attached after both pages are in linearLayouts, since getCount and
        // instantiateItem read that list.
        view_pager.setAdapter(mPagerAdapter);
        view_pager.addOnPageChangeListener(new MyPageChangeListener());
        // Labels are looked up in their own page views rather than through findViewById, because
        // the pages are not in the activity's hierarchy until the pager adds them.
        tv_putong = (TextView) myTeam1.findViewById(R.id.tv_putong);
        tv_vip = (TextView) myTeam1.findViewById(R.id.tv_vip);
        tv_super_vip = (TextView) myTeam1.findViewById(R.id.tv_super_vip);
        tv_dailishang = (TextView) myTeam1.findViewById(R.id.tv_dailishang);
        tv_hehuoren = (TextView) myTeam2.findViewById(R.id.tv_hehuoren);
        tv_yunying_zhongxin = (TextView) myTeam2.findViewById(R.id.tv_yunying_zhongxin);
        tv_fengongsi = (TextView) myTeam2.findViewById(R.id.tv_fengongsi);


        tv_team_shuoliang = (TextView) findViewById(R.id.tv_team_shuoliang);
        tv_team_shuoliang.setOnClickListener(this);
        tv_zongjiaoyi = (TextView) findViewById(R.id.tv_zongjiaoyi);
        tv_zongjilijin = (TextView) findViewById(R.id.tv_zongjilijin);

        // Created before any request can run, because requestTeamData appends to it in its
        // callback.
        jsonArrays = new ArrayList<>();
        // Starts the count request; the labels keep their layout text until its response arrives.
        loginAgency();
    }

    @Override
    public void onClick(View v) {
        // Each level tile opens the member list with a type code "1" to "7" matching its label,
        // but only when the label's text is not exactly "0".
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.overridePendingTransitionBack(context);
                break;
            case R.id.ll_totall_jili:
                intent = new Intent(context, MyIncomeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_putong:
                // Any text other than "0", including the layout's initial text before the response
                // arrives, lets the tap open the list.
                if(!"0".equals(tv_putong.getText().toString())) {
                    intent = new Intent();
                    intent.putExtra("type", "1");
                    intent.setClass(this, WodeKehuItemActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_vip:
                if(!"0".equals(tv_vip.getText().toString())) {
                    intent = new Intent();
                    intent.putExtra("type", "2");
                    intent.setClass(this, WodeKehuItemActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_super_vip:
                if(!"0".equals(tv_super_vip.getText().toString())) {
                    intent = new Intent();
                    intent.putExtra("type", "3");
                    intent.setClass(this, WodeKehuItemActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_dailishang:
                if(!"0".equals(tv_dailishang.getText().toString())) {
                    intent = new Intent();
                    intent.putExtra("type", "4");
                    intent.setClass(this, WodeKehuItemActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_hehuoren:
                if(!"0".equals(tv_hehuoren.getText().toString())) {
                    intent = new Intent();
                    intent.putExtra("type", "5");
                    intent.setClass(this, WodeKehuItemActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_yunying_zhongxin:
                if(!"0".equals(tv_yunying_zhongxin.getText().toString())) {
                    intent = new Intent();
                    intent.putExtra("type", "6");
                    intent.setClass(this, WodeKehuItemActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_fengongsi:

                if(!"0".equals(tv_fengongsi.getText().toString())) {
                    intent = new Intent();
                    intent.putExtra("type", "7");
                    intent.setClass(this, WodeKehuItemActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests the team summary with the stored login phone number and password, then fills the
     * seven level counts, the team total and the income totals from the response.
     */
    private void loginAgency() {
        String loginPhoneNum = StorageAppInfoUtil.getInfo("phoneNum",context);
        String loginPwdVal =   StorageAppInfoUtil.getInfo("passwd",context);

        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        requestData.put(0, "0700");
        requestData.put(3, "190927");
        requestData.put(41, loginPhoneNum);
        // The stored password is sent only after passing through CommonUtils.Md5.
        requestData.put(8, CommonUtils.Md5(loginPwdVal));
        requestData.put(59, Constant.VERSION);
        // The signature field is computed from the map after every other field is in place, so new
        // fields must be put before this line.
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        LogUtil.i("login", url);
        MyAsyncTask myAsyncTask = new MyAsyncTask(
                new MyAsyncTask.LoadResourceCall() {

                    @Override
                    public void isLoadingContent() {
                        // Shows the existing loadingDialog rather than creating one as the other
                        // two requests do; any exception from show is ignored so the request still
                        // runs.
                        try {
                            loadingDialog.show();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void isLoadedContent(String content) {

                        LogUtil.syso("content==" + content);
                        // Dismissed before the content check so the dialog closes on both the
                        // error toast path and the success path.
                        loadingDialog.dismiss();
                        if (StringUtil.isEmpty(content)) {
                            ViewUtils
                                    .makeToast(
                                            context,
                                            getString(R.string.server_error),
                                            1500);
                        } else {
                            try {
                                JSONObject obj = new JSONObject(content);

                                // Only the code "00" updates the screen; any other code leaves
                                // every label unchanged and shows nothing.
                                String code = (String) obj.get("39");
                                if ("00".equals(code)) {
                                    // Field "4" holds the per-level counts as a nested JSON string
                                    // keyed "1" to "7", so it is parsed again as its own object.
                                    JSONObject f4Obj = new JSONObject(obj.getString("4"));
                                    // optInt returns 0 for a missing or non-numeric key, so an
                                    // absent level shows as "0" and blocks its tile in onClick.
                                    int putongNum =  f4Obj.optInt("1");
                                    int vipNum = f4Obj.optInt("2");
                                    int super_vipNum = f4Obj.optInt("3");
                                    int dailishangNum = f4Obj.optInt("4");
                                    int hehuorenNum = f4Obj.optInt("5");
                                    int yunying_zhongxinNum = f4Obj.optInt("6");
                                    int fengongsiNum = f4Obj.optInt("7");


                                    tv_putong.setText(String.valueOf(putongNum));
                                    tv_vip.setText(String.valueOf(vipNum));
                                    tv_super_vip.setText(String.valueOf(super_vipNum));
                                    tv_dailishang.setText(String.valueOf(dailishangNum));
                                    tv_hehuoren.setText(String.valueOf(hehuorenNum));
                                    tv_yunying_zhongxin.setText(String.valueOf(yunying_zhongxinNum));
                                    tv_fengongsi.setText(String.valueOf(fengongsiNum));

                                    // The int sum is computed before "人" is appended; counts 3, 1,
                                    // 0, 2, 0, 0, 0 give "我的团队6人".
                                    String totalNum = "我的团队" + String.valueOf(putongNum + vipNum +
                                            super_vipNum + dailishangNum  + hehuorenNum + yunying_zhongxinNum + fengongsiNum + "人");
                                    tv_team_shuoliang.setText(totalNum);

                                    // Fields "5" and "6" are read as integers (0 when missing) and
                                    // shown through CommonUtils.format00 with a "元" suffix.
                                    String f5 = String.valueOf(obj.optInt("5"));
                                    tv_zongjiaoyi.setText(CommonUtils.format00(f5) + "元");
                                    String f6 = String.valueOf(obj.optInt("6"));
                                    tv_zongjilijin.setText(CommonUtils.format00(f6) + "元");
                                }
                            } catch (JSONException e) {
                                // A malformed body or a missing field "39" or "4" ends here after
                                // the loading dialog is already closed, leaving the labels as they
                                // were.
                                e.printStackTrace();
                            }
                        }
                    }
                });
        myAsyncTask.execute(url);
        LogUtil.d(TAG,"url==" + url);
    }


    /**
     * One member array per level, appended in level order "1" to "7" by requestTeamData, so
     * indices 0 to 6 line up with the seven labels.
     */
    List<JSONArray> jsonArrays;

    /**
     * Fetches the member lists for the customer phone stored by StorageCustomerInfo02Util and
     * derives the seven counts and the team total from them with membersOfLevel.
     */
    void requestTeamData() {

        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        final String phone = StorageCustomerInfo02Util.getInfo("phone",
                context);
        requestData.put(0, "0700");
        requestData.put(1, phone);
        requestData.put(3, "190114");
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        LogUtil.i("login", url);
        MyAsyncTask myAsyncTask = new MyAsyncTask(
                new MyAsyncTask.LoadResourceCall() {

                    @Override
                    public void isLoadedContent(String content) {

                        LogUtil.syso("content==" + content);
                        loadingDialog.dismiss();
                        if (StringUtil.isEmpty(content)) {
                            ViewUtils
                                    .makeToast(
                                            context,
                                            getString(R.string.server_error),
                                            1500);
                        } else {
                            try {
                                JSONObject obj = new JSONObject(content);

                                String result = (String) obj.get("39");

                                if ("00".equals(result)) {

                                    // Field "4" gates the first list and field "8" gates the
                                    // second.
                                    Object yijiNum = obj.get("4");

                                    // Only a string equal to "0" skips the lists; a number 0 does
                                    // not equal the string "0", so the lists are still read.
                                    if (yijiNum != null && !yijiNum.equals("0")) {
                                        // Lists are kept as raw JSON strings in fields; when a
                                        // gate skips them, the values from an earlier response
                                        // stay in place and are filtered again below.
                                        zhijieStr = obj.get("5").toString();
                                        Log.i("TAG", "zhijieStr ---->" + zhijieStr);

                                        Object erjiNum = obj.get("8");

                                        if (erjiNum != null && !erjiNum.equals("0")) {
                                            jianjieStr = obj.get("6").toString();
                                            Log.i("TAG", "jianjieStr ---->" + jianjieStr);
                                        }
                                    }

                                    // Appends seven arrays per successful response, in level
                                    // order, then reads the counts back from indices 0 to 6.
                                    jsonArrays.add(membersOfLevel("1"));
                                    jsonArrays.add(membersOfLevel("2"));
                                    jsonArrays.add(membersOfLevel("3"));
                                    jsonArrays.add(membersOfLevel("4"));
                                    jsonArrays.add(membersOfLevel("5"));
                                    jsonArrays.add(membersOfLevel("6"));
                                    jsonArrays.add(membersOfLevel("7"));

                                    tv_putong.setText(String.valueOf(jsonArrays.get(0).length()));
                                    tv_vip.setText(String.valueOf(jsonArrays.get(1).length()));
                                    tv_super_vip.setText(String.valueOf(jsonArrays.get(2).length()));
                                    tv_dailishang.setText(String.valueOf(jsonArrays.get(3).length()));
                                    tv_hehuoren.setText(String.valueOf(jsonArrays.get(4).length()));
                                    tv_yunying_zhongxin.setText(String.valueOf(jsonArrays.get(5).length()));
                                    tv_fengongsi.setText(String.valueOf(jsonArrays.get(6).length()));

                                    // Level "0" makes membersOfLevel collect every entry from both
                                    // lists, so the total counts all members regardless of LEVEL.
                                    String totalNum = "我的团队" + membersOfLevel("0").length() + "人";
                                    tv_team_shuoliang.setText(totalNum);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void isLoadingContent() {

                        // A new dialog is created on every request and stored in loadingDialog, so
                        // the dismiss in the result callback closes this one.
                        loadingDialog = ViewUtils.createLoadingDialog(context,
                                "获取客户...", false);
                        loadingDialog.show();
                    }
                });

        myAsyncTask.execute(url);
    }

    /**
     * Fetches the members of one level for the stored customer number and opens
     * WodeKehuItemActivity with them, or shows a toast when there are none.
     */
    void requestData(final String level) {
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        StorageCustomerInfo02Util.getInfo("phone",
                context);
        requestData.put(0, "0700");
        requestData.put(3, "190950");
        requestData.put(41,level);
        // The customer number comes from StorageCustomerInfoUtil, a different store from the phone
        // numbers used by the other two requests.
        requestData.put(42, StorageCustomerInfoUtil.getInfo("customerNum", context));
        requestData.put(59, Constant.VERSION);
        requestData.put(64,  Constant.getMacData(requestData));
        String url = Constant.getUrl(requestData);
        LogUtil.i("login", url);
        MyAsyncTask myAsyncTask = new MyAsyncTask(
                new MyAsyncTask.LoadResourceCall() {

                    @Override
                    public void isLoadedContent(String content) {


                        LogUtil.syso("content==" + content);
                        loadingDialog.dismiss();
                        if (StringUtil.isEmpty(content)) {
                            ViewUtils
                                    .makeToast(
                                            context,
                                            getString(R.string.server_error),
                                            1500);
                        } else {
                            try {
                                JSONObject obj = new JSONObject(content);

                                String result = (String) obj.get("39");

                                if ("00".equals(result)) {
                                    // Filtering uses the level string the server returns in field
                                    // "5", while the extra "type" below carries the level the
                                    // caller passed in.
                                    String levelStr = (String) obj.get("5");
                                    // Filters the lists already held in zhijieStr and jianjieStr;
                                    // this response does not refresh them, so an empty result can
                                    // also mean no lists were loaded.
                                    JSONArray jsonArray = membersOfLevel(levelStr);
                                    if(jsonArray.length() >0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("type", level);
                                        // The matching members travel to the next screen as one
                                        // JSON array string under "list".
                                        intent.putExtra("list", jsonArray.toString());
                                        intent.setClass(context,
                                                WodeKehuItemActivity.class);
                                        startActivity(intent);
                                    }else {
                                        ViewUtils.makeToast(context, "当前等级没有人员",1500);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void isLoadingContent() {

                        loadingDialog = ViewUtils.createLoadingDialog(context,
                                "获取客户...", false);
                        loadingDialog.show();
                    }
                });

        myAsyncTask.execute(url);
    }

    /**
     * Direct and indirect member lists as raw JSON array strings; null or empty means that list is
     * skipped by membersOfLevel.
     */
    String zhijieStr,jianjieStr;

    // Collects members of the given level from the direct and indirect lists; "0" collects everyone.
    private JSONArray membersOfLevel(String levelResult) {

        // Builds a fresh array on each call, so repeated calls never share or grow earlier
        // results.
        JSONArray array = new JSONArray();
        try {

            // Direct members are added before indirect ones, so the result keeps that order; with
            // direct [LEVEL "2", LEVEL "3"] and indirect [LEVEL "2"], level "2" gives two entries
            // and "0" gives all three.
            if (!TextUtils.isEmpty(zhijieStr)) {
                JSONArray jsonArray = new JSONArray(zhijieStr);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // An entry whose own LEVEL is "0" is added once when asking for "0", because
                    // the else-if branch only runs when the first test fails.
                    if (levelResult.equals((jsonObject.getString("LEVEL")))) {
                        array.put(jsonObject);
                    }else if(levelResult.equals(("0"))){
                        array.put(jsonObject);
                    }
                }
            }

            // Indirect entries are scanned the same way and appended after the direct ones.
            if (!TextUtils.isEmpty(jianjieStr)) {
                JSONArray jsonArray = new JSONArray(jianjieStr);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (levelResult.equals((jsonObject.getString("LEVEL")))) {
                        array.put(jsonObject);
                    }else if(levelResult.equals(("0"))){
                        array.put(jsonObject);
                    }
                }
            }

        } catch (JSONException e) {
            // A parse failure or an entry missing LEVEL stops the scan; entries added before the
            // failure are still returned.
            e.printStackTrace();
        }
        return array;
    }

}
