/*
 * Opens four screens directly, without logging in, and checks their fixed titles and what their
 * clicks do. Download buttons start the image pager with a type number, bill payment entries only
 * toast that they are not open, the agreement text starts with its heading, and the QR page shows
 * its label. backCloses is shared by three of the screens to check that the back row finishes the
 * screen.
 */
package com.elnolor.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.DownCenterActivity;
import com.elnolor.com.activity.ErweimafenActivity;
import com.elnolor.com.activity.ImageViewPagerActivity;
import com.elnolor.com.activity.KacepingActivity;
import com.elnolor.com.activity.LifePaymentActivity;

import org.junit.Test;

/** Screens with fixed content: download menu, bill payment menu, agreement, QR code page. */
public class FixedScreensTest extends AppTestSupport {

    private static void backCloses(Activity activity) {
        click(activity, R.id.ll_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fixedScreensShowTheirContentAndHandleTheirClicks() throws Exception {
        DownCenterActivity down = open(DownCenterActivity.class);
        assertEquals("文件下载", text(down, R.id.tv_title_des));
        int[] buttons = {R.id.btn_logo_down, R.id.btn_sanzheye_down, R.id.btn_yilabao_down};
        // The type extra follows the array order, so btn_logo_down must give 1 and
        // btn_yilabao_down 3. Reordering the array changes the expected values.
        for (int i = 0; i < buttons.length; i++) {
            click(down, buttons[i]);
            assertEquals(i + 1, nextStarted(down, ImageViewPagerActivity.class).getIntExtra("type", 0));
        }
        backCloses(down);

        LifePaymentActivity life = open(LifePaymentActivity.class);
        assertEquals("生活缴费", text(life, R.id.tv_title_des));
        for (int id : new int[]{R.id.payment_shuifei, R.id.payment_dianfei, R.id.payment_ranqifei,
                R.id.payment_kuandaifei, R.id.payment_guhuafei, R.id.payment_youkachongzhi}) {
            click(life, id);
            waitForToast("暂未开放");
        }
        backCloses(life);

        KacepingActivity agreement = open(KacepingActivity.class);
        assertEquals("用户授权协议", text(agreement, R.id.tv_title_des));
        assertTrue(text(agreement, R.id.tv_agreement).startsWith("个人征信及综合数据信息查询授权书"));
        backCloses(agreement);

        ErweimafenActivity qr = open(ErweimafenActivity.class);
        // The QR label is found by position: the first child of the content frame, then that
        // view's first child read as a TextView. A layout change there breaks this lookup.
        ViewGroup shown = (ViewGroup) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("二维码", ((TextView) shown.getChildAt(0)).getText().toString());
    }
}
