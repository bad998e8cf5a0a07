package com.elnolor.com.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.LoginActivity;
import com.elnolor.com.activity.MyIncomeActivity;
import com.elnolor.com.activity.WodeLirun_itemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * The income, team and account screens' tests: the stand-in runs, and the customer has logged in
 * through LoginActivity (which fills the stores these screens read). The stand-in's customer has
 * incomes of 300.00 yuan (42.50 today, 8.20 yesterday) and a team of 5 (3 direct, 2 indirect).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

    BackendServer server;
    Application app;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_password, "123456");
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
        shadowOf(login).getNextStartedActivity();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        AppTestSupport.idleMainUntil(cond, 10000);
    }

    /** Waits until the view shows the text; on time-out fails showing what it shows. */
    static void waitForText(Activity a, int id, String expected) throws InterruptedException {
        try {
            waitFor(() -> expected.equals(text(a, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(a, id));
        }
    }

    static void waitForToast(String expected) throws InterruptedException {
        try {
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app, cls));
    }

    /** Opens the screen that from started last, with the Intent it sent. */
    <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for the list's rows and returns it. */
    static ListView list(Activity a, int id) throws InterruptedException {
        ListView lv = (ListView) a.findViewById(id);
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    MyIncomeActivity openIncome() throws InterruptedException {
        MyIncomeActivity income = open(MyIncomeActivity.class);
        waitFor(() -> !income.loadingDialog.isShowing());
        return income;
    }

    /** The income screen's withdraw button, then the amount on the withdrawal screen. */
    WodeLirun_itemActivity withdrawFrom(MyIncomeActivity income, String amount) throws InterruptedException {
        click(income, R.id.bt_tixian);
        WodeLirun_itemActivity w = follow(income, WodeLirun_itemActivity.class);
        type(w, R.id.tixian_money, amount);
        click(w, R.id.tixian_submit);
        waitFor(() -> !w.loadingDialog.isShowing());
        return w;
    }
}
