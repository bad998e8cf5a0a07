/*
 * Drives the help screen and the web page screens through showsPage, which opens a screen, checks
 * its title and reads the URL its WebView last loaded from the Robolectric shadow. The first test
 * clicks each help question and checks the answer screen's title and opening text. It then clicks
 * each guide button and checks the page the started WebViewActivity loads. The second test starts
 * each web screen with its own extras, checks the titles and the result code LuodiActivity sets,
 * and waits for the card doctor's sample picture to reach its ImageView.
 */
package com.elnolor.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alrelor.com.R;
import com.elnolor.com.AppTestSupport;
import com.elnolor.com.activity.CardDoctorActivity_;
import com.elnolor.com.activity.HelpImageActivity;
import com.elnolor.com.activity.HuabeiWebViewActivity;
import com.elnolor.com.activity.LuodiActivity;
import com.elnolor.com.activity.QuestionHelpActivity;
import com.elnolor.com.activity.UseHelpActivity;
import com.elnolor.com.activity.WebViewActivity;
import com.elnolor.com.activity.nocardwebActivity;

import org.junit.Test;

/** Help (UseHelpActivity and the pages it opens), the web page screens, the card doctor's help picture. */
public class HelpAndWebPagesTest extends AppTestSupport {

    /** Starts the page screen and checks the title it shows and the URL its WebView loaded. */
    private static Activity showsPage(Intent intent, String title, String url) throws Exception {
        Activity activity = open(intent);
        assertEquals(title, text(activity, R.id.tv_title_des));
        // getLastLoadedUrl holds only the most recent load, so a second load inside the screen
        // would replace the URL compared here.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        return activity;
    }

    @Test
    public void helpQuestionsShowTheirTextAndGuidesOpenTheirPages() throws Exception {
        UseHelpActivity help = open(UseHelpActivity.class);
        assertEquals("使用帮助", text(help, R.id.tv_title_des));
        Object[][] questions = {{R.id.ll_question_zhuce, "注册问题", "1.注册手机短信验证码无法接收？"},
                {R.id.ll_question_huankuan, "还款问题", "1.计划能取消吗？"}, {R.id.ll_question_shoukuan, "收款问题", "1.多久能到账？"},
                {R.id.ll_question_caiwu, "财务问题", "1.分润提现手续费？"}, {R.id.ll_question_caozuo, "操作问题", "1.绑卡失败几个原因"},
                {R.id.ll_question_other, "其他问题", "1.如何加入示例钱包大家庭"}};
        // Each row holds the question button id, the answer screen's expected title and the start
        // of its text. Only the start is compared, so longer answers still pass.
        for (Object[] q : questions) {
            click(help, (Integer) q[0]);
            QuestionHelpActivity answer = follow(help, QuestionHelpActivity.class);
            assertEquals(q[1], text(answer, R.id.tv_title_des));
            assertTrue(text(answer, R.id.tv_content).startsWith((String) q[2]));
        }
        Object[][] guides = {{R.id.btn_shimingrenzheng, "如何实名认证", "guide1"}, {R.id.btn_bangka, "如何绑定信用卡", "guide2"},
                {R.id.btn_kuaijiezhifu, "如何快捷支付", "guide3"}, {R.id.btn_tiqushouyi, "如何提取激励金", "guide4"},
                {R.id.btn_zhidingjihua, "如何制定计划", "guide5"}};
        for (Object[] g : guides) {
            click(help, (Integer) g[0]);
            // The row's last column is appended to the help base path, so btn_kuaijiezhifu must
            // load the page ending in guide3. nextStarted supplies the intent the button started,
            // and showsPage opens it.
            showsPage(nextStarted(help, WebViewActivity.class), (String) g[1], "https://help.example/s/" + g[2]);
        }
    }

    @Test
    public void webPagesShowTheirTitleAndLoadTheirUrlAndTheHelpImageItsPicture() throws Exception {
        String banka = "http://merchant-proxy.example:6442/posp-proxy/zengzhi.html?merchantidNo=8800000001&version=AKWY";
        Activity web = showsPage(to(WebViewActivity.class).putExtra("title", "信用卡办理").putExtra("url", banka),
                "信用卡办理", banka);
        click(web, R.id.ll_back);
        assertTrue(web.isFinishing());
        String huabei = "http://pay-proxy.example:6442/posp-proxy/huabeipay.jsp?terminalNo=T001";
        showsPage(to(HuabeiWebViewActivity.class).putExtra("title", "我的花呗收银码").putExtra("url", huabei),
                "我的花呗收银码", huabei);
        String order = "http://pay.example:6442/posp-proxy/pay.html?order=1";
        // nocardwebActivity gets no title extra yet must show 无卡支付, so that title comes from the
        // screen itself.
        showsPage(to(nocardwebActivity.class).putExtra("url", order), "无卡支付", order);
        // Without a title extra, LuodiActivity must show 通道绑卡 and set result code 1887. The next
        // call shows that a title extra replaces the default title.
        Activity luodi = showsPage(to(LuodiActivity.class).putExtra("url", order), "通道绑卡", order);
        assertEquals(1887, shadowOf(luodi).getResultCode());
        showsPage(to(LuodiActivity.class).putExtra("title", "乐刷通道").putExtra("url", order), "乐刷通道", order);

        CardDoctorActivity_ doctor = open(CardDoctorActivity_.class);
        click(doctor, R.id.tv_simple_image);
        HelpImageActivity image = follow(doctor, HelpImageActivity.class);
        assertEquals("实例图", text(image, R.id.tv_title_des));
        // waitFor polls until the ImageView has a drawable, so the check still holds if the
        // picture is set after the screen opens.
        waitFor(() -> ((ImageView) image.findViewById(R.id.iv_help)).getDrawable() != null);
    }
}
