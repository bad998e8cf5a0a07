/*
 * Checks daily sign-in and the image pager. signIn opens ActivitySignIn and waits until the day
 * count leaves 0天. marked walks a view tree depth-first and collects the text of every selected
 * leaf in tree order. The tests cover the award dialog, counts and calendar marks with a refused
 * second sign-in, paging and saving the shown logo with the server up and then stopped, and the
 * sign-in screen's teardown removing its dialog and any ImageView window.
 */
package com.elnolor.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.ActivitySignIn;
import com.elnolor.com.activity.DownCenterActivity;
import com.elnolor.com.activity.ImageViewPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Daily sign-in (ActivitySignIn, 690001) and the image pages (ImageViewPagerActivity). */
public class SignInAndImagesTest extends AppTestSupport {

    private static ActivitySignIn signIn() throws Exception {
        ActivitySignIn activity = open(ActivitySignIn.class);
        // Waiting for the text to change from 0天 keeps the checks that follow from reading the
        // screen before it is filled.
        waitFor(() -> !"0天".equals(text(activity, R.id.tv_days)));
        return activity;
    }

    /** Days of the month marked on the calendar. */
    private static List<String> marked(View v, List<String> days) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                marked(((ViewGroup) v).getChildAt(i), days);
            }
        } else if (v.isSelected()) {
            // Selected leaves are cast to TextView, so a selected leaf of another type would throw
            // ClassCastException here.
            days.add(((TextView) v).getText().toString());
        }
        return days;
    }

    @Test
    public void signInMarksTheSignedDaysAndASecondSignInTheSameDayIsRefused() throws Exception {
        login();
        ActivitySignIn first = signIn();
        Dialog award = ShadowDialog.getLatestDialog();
        assertEquals("分润余额 \n +2.00", ((TextView) award.findViewById(R.id.tv_sign_money)).getText().toString());
        assertEquals("已连续签到7天", text(first, R.id.tv_sign_days));
        assertEquals("8天", text(first, R.id.tv_days));
        assertEquals("再签到3天即可获得20元现金奖励", text(first, R.id.tv_award_money));
        assertEquals(R.drawable.img_sign_true, shadowOf(((ImageView) first.findViewById(R.id.img_days_07)).getDrawable()).getCreatedFromResId());

        click(first, R.id.tv_check_days);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_sign).getVisibility());
        // Expected marks are today, the six days before it and the day 13 days back, dropping any
        // that fall in another month. On the 3rd, for example, only 1, 2 and 3 remain. The list is
        // in ascending order because marked collects in tree order.
        LocalDate today = LocalDate.now();
        List<String> expected = new ArrayList<>();
        for (LocalDate d : new LocalDate[]{today.minusDays(13), today.minusDays(6), today.minusDays(5), today.minusDays(4),
                today.minusDays(3), today.minusDays(2), today.minusDays(1), today}) {
            if (d.getMonth() == today.getMonth()) {
                expected.add(String.valueOf(d.getDayOfMonth()));
            }
        }
        assertEquals(expected, marked(first.findViewById(R.id.calendarView), new ArrayList<>()));
        award.findViewById(R.id.rl_sign_money).performClick();
        assertFalse(award.isShowing());

        ActivitySignIn second = signIn();
        // The latest dialog is still the first award, so the second sign-in opened no new dialog.
        assertSame(award, ShadowDialog.getLatestDialog());
        assertEquals("已连续签到7天", text(second, R.id.tv_sign_days));
        assertEquals("8天", text(second, R.id.tv_days));
    }

    @Test
    public void imagePagesTurnAndSaveTheShownImage() throws Exception {
        DownCenterActivity menu = open(DownCenterActivity.class);
        click(menu, R.id.btn_logo_down);
        ImageViewPagerActivity pages = follow(menu, ImageViewPagerActivity.class);
        ViewPager pager = (ViewPager) pages.findViewById(R.id.view_pager);
        assertEquals("LOGO下载(1/2)", text(pages, R.id.tv_title_des));
        ImageView shown = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
        waitFor(() -> shown.getDrawable() != null);

        pager.setCurrentItem(1);
        assertEquals("LOGO下载(2/2)", text(pages, R.id.tv_title_des));
        click(pages, R.id.tv_right);
        waitForToast("保存成功");
        // Exactly one file must be in the package-named Image folder of external storage. It must
        // have a numeric IMG_ name and decode as a bitmap.
        File[] saved = new File(Environment.getExternalStorageDirectory(), pages.getPackageName() + "/Image").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d+\\.jpg"));
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));

        // With the server stopped, the second save must report failure and must not leave a dialog
        // showing.
        server.stop();
        click(pages, R.id.tv_right);
        waitForToast("保存失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingSignInTakesDownTheRewardDialogAndItsOverlay() throws Exception {
        login();
        ActivityController<ActivitySignIn> shown = Robolectric.buildActivity(ActivitySignIn.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog award = ShadowDialog.getLatestDialog();
        // Pause, stop and destroy run in lifecycle order. The looper is then idled so any teardown
        // posted to the main thread has run before the checks.
        shown.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(award.isShowing());
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Each remaining window root is checked, so no ImageView may stay attached as a window
        // once the screen is gone.
        for (String name : windows.getViewRootNames()) {
            assertFalse(windows.getRootView(name) instanceof ImageView);
        }
    }
}
