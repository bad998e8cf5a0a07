package com.elnolor.com.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.LoginActivity;
import com.alibaba.fastjson.JSON;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import standin.BackendServer;

/** Shared by the collect tests: the stand-in, the login, and waiting on what the screens show. */
public abstract class CollectFixture {

    protected BackendServer server;

    protected static final String CARD = "6225880000000001", BANK_PHONE = "13900000000";

    @Before
    public void startServer() {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in as the customer through LoginActivity, which fills the stores; returns the Intent of the home screen. */
    protected static Intent login() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        AppTestSupport.idleMainUntil(login::isFinishing, 10000);
        ShadowToast.reset();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Sends one request to the stand-in as the app does (GET, field 64 the MAC); its reply must be "00". */
    protected static JSONObject send(Object... fieldValue) throws Exception {
        HashMap<Integer, String> fields = new HashMap<Integer, String>();
        fields.put(0, "0700");
        for (int i = 0; i < fieldValue.length; i += 2) {
            fields.put((Integer) fieldValue[i], (String) fieldValue[i + 1]);
        }
        fields.put(64, Constant.getMacData(fields));
        HttpURLConnection conn = (HttpURLConnection) new URL(Constant.getUrl(fields)).openConnection();
        try (InputStream in = conn.getInputStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("00", reply.getString("39"));
            return reply;
        }
    }

    /** Adds the credit card CARD as the card pages do (490024, 490025 "A"), bound to the channels given. */
    protected BindCard addCard(String... channels) throws Exception {
        String merchantId = "M8800000001";
        String order = send(3, "490024", 41, CARD, 45, "0102", 46, BANK_PHONE, 50, merchantId).getString("31");
        send(3, "490025", 5, "50000", 6, "5", 7, "25", 31, order, 37, "0", 40, "工商银行", 41, server.smsCode(BANK_PHONE),
                42, "110101199001011234", 43, merchantId, 45, CARD, 46, BANK_PHONE, 47, "1228", 48, "123", 49, "A", 50, "张三");
        String card = new JSONArray(send(3, "190932", 42, "8800000001").getString("57")).getString(0);
        BindCard bindCard = JSON.parseObject(card, BindCard.class);
        for (String acqcode : channels) {
            send(3, "490025", 31, " ", 37, bindCard.getID(), 41, " ", 43, merchantId, 45, CARD, 49, acqcode);
        }
        return bindCard;
    }

    protected static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the activity starts another screen, and returns its Intent. */
    protected static Intent nextStarted(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        AppTestSupport.idleMainUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /** Waits until a toast shows, and returns its text. */
    protected static String toast() throws Exception {
        AppTestSupport.idleMainUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** Waits until the list holds at least n rows (headers included). */
    protected static ListView rows(ListView list, int n) throws Exception {
        AppTestSupport.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n, 10000);
        return list;
    }

    protected static void shows(Activity a, int id, String text) throws Exception {
        AppTestSupport.idleMainUntil(() -> text.equals(text(a, id)), 10000);
    }

    protected static ListView pullList(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    protected static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
