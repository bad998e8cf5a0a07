package com.elnolor.com.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.LoginActivity;
import com.elnolor.com.activity.MainActivity;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/** The home area's tests: log in as the user does, then read the screens. */
final class HomeSupport {

    private HomeSupport() {
    }

    /** Logs in with the stand-in's customer (the stores are then filled); returns the Intent the login starts. */
    static Intent login() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        AppTestSupport.idleMainUntil(login::isFinishing, 10000);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in and opens the main screen the login starts. */
    static MainActivity loginToMain() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, login()).setup().get();
    }

    /**
     * Glide keeps one instance for the whole run; a load a previous test left unfinished stays in
     * its engine and a new load of the same URL waits on it for ever. Each test starts a new one.
     */
    static void resetGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the main screen's tab page on show. */
    static View shownPage(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }
}
