/*
 * Checks the login flow against the backend server. A correct password reaches MainActivity with
 * the customer stores filled and the home fragment shown. A wrong password leaves the user on the
 * login screen with an error toast.
 */
package com.elnolor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnolor.com.activity.LoginActivity;
import com.elnolor.com.activity.MainActivity;
import com.elnolor.com.fragment.MainPageFragment;
import com.elnolor.com.utils.StorageCustomerInfo02Util;
import com.elnolor.com.utils.StorageCustomerInfoUtil;

import org.junit.Test;

/** The start: the login against the stand-in. */
public class StartTest extends AppTestSupport {

    @Test
    public void loginOpensTheHomePageWithTheStoresFilled() throws Exception {
        Intent next = login();
        // LoginActivity marks the MainActivity it starts with the fromLogin extra.
        assertTrue(next.getBooleanExtra("fromLogin", false));
        MainActivity main = open(next);
        // Both stores were written by the login before MainActivity opens. The activity only
        // serves as their context.
        assertEquals(CUSTOMER, StorageCustomerInfoUtil.getInfo("customerNum", main));
        assertEquals(PHONE, StorageCustomerInfo02Util.getInfo("phone", main));
        MainPageFragment home = null;
        // Searches the added fragments for the home page. If none is found, home stays null and
        // the visibility check below fails.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof MainPageFragment) {
                home = (MainPageFragment) f;
            }
        }
        assertTrue(home.isVisible());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheError() throws Exception {
        LoginActivity activity = submitLogin("wrong");
        waitForToast("密码错误");
        // No screen was started and the activity is not finishing, so the user stays on login.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
