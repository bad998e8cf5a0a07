package com.elnolor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alrelor.com.R;
import com.elnolor.com.activity.LoginActivity;
import com.elnolor.com.activity.MainActivity;
import com.elnolor.com.fragment.MainPageFragment;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LoginActivity login(String phone, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    @Test
    public void loginOpensTheHomePageWithTheStoresFilled() throws Exception {
        LoginActivity activity = login("13800000000", "123456");
        AppTestSupport.idleMainUntil(() -> activity.isFinishing(), 10000);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromLogin", false));
        assertEquals("8800000001", StorageCustomerInfoUtil.getInfo("customerNum", activity));
        assertEquals("13800000000", StorageCustomerInfo02Util.getInfo("phone", activity));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        MainPageFragment home = null;
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof MainPageFragment) {
                home = (MainPageFragment) f;
            }
        }
        assertNotNull(home);
        assertTrue(home.isVisible());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheError() throws Exception {
        LoginActivity activity = login("13800000000", "wrong");
        AppTestSupport.idleMainUntil(() -> ShadowToast.getLatestToast() != null, 10000);

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }
}
