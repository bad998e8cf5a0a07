package com.elnolor.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.alrelor.com.R;
import com.elnolor.com.activity.DownCenterActivity;
import com.elnolor.com.activity.ErweimafenActivity;
import com.elnolor.com.activity.ImageViewPagerActivity;
import com.elnolor.com.activity.KacepingActivity;
import com.elnolor.com.activity.LifePaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens with fixed content: download menu, bill payment menu, agreement, QR code page. */
@RunWith(RobolectricTestRunner.class)
public class FixedScreensTest {

    private static void backCloses(Activity activity) {
        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menusHandleTheirClicks() {
        DownCenterActivity down = Robolectric.buildActivity(DownCenterActivity.class).setup().get();
        assertEquals("文件下载", HomeSupport.text(down, R.id.tv_title_des));
        int[] buttons = {R.id.btn_logo_down, R.id.btn_sanzheye_down, R.id.btn_yilabao_down};
        for (int i = 0; i < buttons.length; i++) {
            down.findViewById(buttons[i]).performClick();
            android.content.Intent next = shadowOf(down).getNextStartedActivity();
            assertEquals(ImageViewPagerActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i + 1, next.getIntExtra("type", 0));
        }
        backCloses(down);

        LifePaymentActivity life = Robolectric.buildActivity(LifePaymentActivity.class).setup().get();
        assertEquals("生活缴费", HomeSupport.text(life, R.id.tv_title_des));
        for (int id : new int[]{R.id.payment_shuifei, R.id.payment_dianfei, R.id.payment_ranqifei,
                R.id.payment_kuandaifei, R.id.payment_guhuafei, R.id.payment_youkachongzhi}) {
            ShadowToast.reset();
            life.findViewById(id).performClick();
            assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        }
        backCloses(life);
    }

    @Test
    public void agreementAndQrCodePagesShowTheirContent() {
        KacepingActivity agreement = Robolectric.buildActivity(KacepingActivity.class).setup().get();
        assertEquals("用户授权协议", HomeSupport.text(agreement, R.id.tv_title_des));
        assertTrue(HomeSupport.text(agreement, R.id.tv_agreement).startsWith("个人征信及综合数据信息查询授权书"));
        backCloses(agreement);

        ErweimafenActivity qr = Robolectric.buildActivity(ErweimafenActivity.class).setup().get();
        ViewGroup content = (ViewGroup) qr.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }
}
