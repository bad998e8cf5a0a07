package com.elnolor.com.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.LoginActivity;
import com.elnolor.com.activity.LookCreditActivity;
import com.elnolor.com.activity.MainActivity;
import com.elnolor.com.activity.MyApplication;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** The card screens' tests: the stand-in runs and the customer has logged in through LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class CardTestBase {

    static final String CARD = "6225880000001234", PHONE = "13912345678";
    BackendServer server;
    MainActivity main;
    ListView list;

    @Before
    public void startAndLogIn() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.et_phone, "13800000000");
        text(login, R.id.et_password, "123456");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        next(login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The card tab of MainActivity (BindCardListPager, identify 2) once its 190932 has answered. */
    ListAdapter cardTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_card).performClick();
        list = ((PullToRefreshListView) main.findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Adds CARD and taps it in the card tab: the Intent of LookCreditActivity. */
    Intent lookCreditIntent() throws Exception {
        addCard(CARD, "招商银行");
        cardTab();
        list.performItemClick(null, 1, 0);
        return started(main, LookCreditActivity.class);
    }

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        AppTestSupport.idleMainUntil(cond, 10000);
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The views' texts joined by "|". */
    static String screen(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? "|" : "").append(shown(a, id));
        }
        return sb.toString();
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 50},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
        for (int[] m : moves) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
        }
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The next screen a starts, which must be cls. */
    static Intent started(Activity a, Class<?> cls) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static String store(String key) {
        return StorageCustomerInfo02Util.getInfo(key, RuntimeEnvironment.getApplication());
    }

    /** Posts the fields (number, value, ...) as NetUtils does, with the MAC; returns the reply. */
    static JSONObject post(String... kv) throws Exception {
        Map<String, String> f = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            f.put(kv[i], kv[i + 1]);
        }
        f.put("0", "0700");
        f.put("59", Constant.VERSION);
        f.put("64", Constant.getMacDatabyString(f));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        URL url = new URL("http://pay.example:6442/posp-proxy/request.app");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Adds a card as AddCreditActivity does: 490024 gives the SMS order, 490025 binds with it. */
    static void addCard(String account, String bank) throws Exception {
        String order = post("3", "490024", "41", account, "45", MyApplication.bankNameList.get(bank),
                "46", PHONE, "50", store("merchantId")).getString("31");
        post("3", "490025", "5", "20000", "6", "05", "7", "25", "31", order, "37", "0", "40", bank, "42",
                store("idCardNumber"), "43", store("merchantId"), "45", account, "46", PHONE, "47", "1228", "48", "123",
                "49", "A", "50", store("bankAccountName"));
    }
}
