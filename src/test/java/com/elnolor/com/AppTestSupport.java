package com.elnolor.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrelor.com.R;
import com.bumptech.glide.Glide;
import com.elnolor.com.activity.LoginActivity;
import com.elnolor.com.activity.MainActivity;
import com.elnolor.com.activity.MyApplication;
import com.elnolor.com.model.BindCard;
import com.elnolor.com.utils.CommonUtils;
import com.elnolor.com.utils.Constant;
import com.elnolor.com.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * The base of the app's tests: the backend stand-in runs during each test, and the steps every area takes:
 * log in through LoginActivity, send a request as the app does, open screens, wait on replies, toasts and
 * started screens, read and type texts, read lists. The stand-in's customer is PHONE / PASSWORD, CUSTOMER.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final String PHONE = "13800000000", PASSWORD = "123456", CUSTOMER = "8800000001";

    protected BackendServer server;

    @Before
    public void startStandIn() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        userPauses();
        // Glide keeps one instance for the run: a load a previous test left unfinished would hold a new load
        // of the same URL for ever. Each test gets a new one.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * Closes the test's windows before the stand-in stops: a reply, image or countdown that lands after the
     * test then changes views of no window, instead of laying out a window while the next test starts.
     */
    @After
    public void stopStandIn() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        server.stop();
    }

    /**
     * The user takes a moment before the next tap: CommonUtils' double-tap guards (500 ms, 1 s and 3 s of real
     * time, kept in static fields across screens and tests) let it through.
     */
    protected static void userPauses() throws Exception {
        for (String f : new String[]{"lastClickTime", "lastClickTime2", "lastLongClickTime"}) {
            Field field = CommonUtils.class.getDeclaredField(f);
            field.setAccessible(true);
            field.setLong(null, 0);
        }
    }

    /** Types the customer's phone and the password on LoginActivity and taps login. */
    protected static LoginActivity submitLogin(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        return login;
    }

    /** Logs in (which fills the stores the screens read); returns the Intent of the MainActivity it starts. */
    protected static Intent login() throws Exception {
        Intent main = nextStarted(submitLogin(PASSWORD), MainActivity.class);
        ShadowToast.reset();
        return main;
    }

    /** Sends a request as the app does (field number, value, ...; 0, 59 and the MAC 64 added); its reply must be "00". */
    protected static JSONObject send(Object... fieldValue) throws Exception {
        HashMap<Integer, String> fields = new HashMap<>();
        fields.put(0, "0700");
        fields.put(59, Constant.VERSION);
        for (int i = 0; i < fieldValue.length; i += 2) {
            fields.put((Integer) fieldValue[i], (String) fieldValue[i + 1]);
        }
        fields.put(64, Constant.getMacData(fields));
        try (InputStream in = new URL(NetUtils.escapeUrl(Constant.getUrl(fields))).openStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(reply.toString(), "00", reply.getString("39"));
            return reply;
        }
    }

    /**
     * Adds the customer's credit card as AddCreditActivity does (490024, then 490025 "A", expiry 1228, bill and pay
     * days 05 and 25), bound to the channels given as CardPacketFragment2 binds them; returns it as 190932 lists it.
     */
    protected BindCard addCard(String cardNo, String bank, String bankPhone, String limit, String... channels)
            throws Exception {
        String merchantId = "M" + CUSTOMER;
        String order = send(3, "490024", 41, cardNo, 45, MyApplication.bankNameList.get(bank), 46, bankPhone,
                50, merchantId).getString("31");
        send(3, "490025", 5, limit, 6, "05", 7, "25", 31, order, 37, "0", 40, bank, 41, server.smsCode(bankPhone),
                42, "110101199001011234", 43, merchantId, 45, cardNo, 46, bankPhone, 47, "1228", 48, "123", 49, "A",
                50, "张三");
        JSONArray cards = new JSONArray(send(3, "190932", 42, CUSTOMER).getString("57"));
        BindCard card = JSON.parseObject(cards.getString(cards.length() - 1), BindCard.class);
        for (String acqcode : channels) {
            send(3, "490025", 31, " ", 37, card.getID(), 41, " ", 43, merchantId, 45, cardNo, 49, acqcode);
        }
        return card;
    }

    /** Runs the main looper (where replies from background threads land) until cond holds, 10 s at most. */
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest toast says text, then clears the toasts (the next wait needs a new one). */
    protected static void waitForToast(String text) throws InterruptedException {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }

    /** Waits until the view shows text. */
    protected static void waitForText(Activity a, int id, String text) throws InterruptedException {
        try {
            waitFor(() -> text.equals(text(a, id)));
        } catch (AssertionError e) {
            assertEquals(text, text(a, id));
        }
    }

    /** Waits until a starts another screen, which must be cls; returns its Intent. */
    protected static Intent nextStarted(Activity a, Class<?> cls) throws InterruptedException {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Starts the screen the Intent names, with its extras. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) throws Exception {
        return open(to(screen));
    }

    /** Opens the screen that from starts next, which must be cls, with the Intent it sent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        return open(nextStarted(from, cls));
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The views' texts joined by "|". */
    protected static String texts(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? "|" : "").append(text(a, id));
        }
        return sb.toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The list inside a PullToRefreshListView. */
    protected static ListView pullList(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Waits until the list shows n rows (its headers and footers not counted); returns it. */
    protected static ListView rows(ListView lv, int n) throws InterruptedException {
        BooleanSupplier shown = () -> lv.getAdapter() != null
                && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
        try {
            waitFor(shown);
        } catch (AssertionError e) {
            assertEquals("rows", n, lv.getAdapter() == null ? -1
                    : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        }
        return lv;
    }

    /** Row i of the list (headers not counted). */
    protected static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** The item of row i (headers not counted). */
    protected static Object item(ListView lv, int i) {
        return lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
    }

    /** Taps row i (headers not counted). */
    protected static void tap(ListView lv, int i) {
        int p = i + lv.getHeaderViewsCount();
        lv.performItemClick(row(lv, i), p, p);
    }
}
