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
import com.elnolor.com.activity.HelpImageActivity;
import com.elnolor.com.activity.HuabeiWebViewActivity;
import com.elnolor.com.activity.LuodiActivity;
import com.elnolor.com.activity.QuestionHelpActivity;
import com.elnolor.com.activity.UseHelpActivity;
import com.elnolor.com.activity.WebViewActivity;
import com.elnolor.com.activity.nocardwebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** Help (UseHelpActivity and the pages it opens), the web page screens and the help picture. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndWebPagesTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        HomeSupport.resetGlide();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent page(String title, String url) {
        return new Intent().putExtra("title", title).putExtra("url", url);
    }

    /** Starts the web page screen and checks the title it shows and the URL its WebView loaded. */
    private static Activity showsPage(Class<? extends Activity> screen, Intent intent, String title, String url) {
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
        assertEquals(title, HomeSupport.text(activity, R.id.tv_title_des));
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        return activity;
    }

    @Test
    public void helpQuestionsShowTheirTextAndGuidesOpenTheirPages() {
        UseHelpActivity help = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
        assertEquals("使用帮助", HomeSupport.text(help, R.id.tv_title_des));
        Object[][] questions = {{R.id.ll_question_zhuce, "注册问题", "1.注册手机短信验证码无法接收？"},
                {R.id.ll_question_huankuan, "还款问题", "1.计划能取消吗？"}, {R.id.ll_question_shoukuan, "收款问题", "1.多久能到账？"},
                {R.id.ll_question_caiwu, "财务问题", "1.分润提现手续费？"}, {R.id.ll_question_caozuo, "操作问题", "1.绑卡失败几个原因"},
                {R.id.ll_question_other, "其他问题", "1.如何加入示例钱包大家庭"}};
        for (Object[] q : questions) {
            help.findViewById((Integer) q[0]).performClick();
            Intent next = shadowOf(help).getNextStartedActivity();
            QuestionHelpActivity answer = Robolectric.buildActivity(QuestionHelpActivity.class, next).setup().get();
            assertEquals(q[1], HomeSupport.text(answer, R.id.tv_title_des));
            assertTrue(HomeSupport.text(answer, R.id.tv_content).startsWith((String) q[2]));
        }
        Object[][] guides = {{R.id.btn_shimingrenzheng, "如何实名认证", "guide1"}, {R.id.btn_bangka, "如何绑定信用卡", "guide2"},
                {R.id.btn_kuaijiezhifu, "如何快捷支付", "guide3"}, {R.id.btn_tiqushouyi, "如何提取激励金", "guide4"},
                {R.id.btn_zhidingjihua, "如何制定计划", "guide5"}};
        for (Object[] g : guides) {
            help.findViewById((Integer) g[0]).performClick();
            Intent next = shadowOf(help).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            showsPage(WebViewActivity.class, next, (String) g[1], "https://help.example/s/" + g[2]);
        }
    }

    @Test
    public void webPagesShowTheirTitleAndLoadTheirUrl() {
        String banka = "http://merchant-proxy.example:6442/posp-proxy/zengzhi.html?merchantidNo=8800000001&version=AKWY";
        Activity web = showsPage(WebViewActivity.class, page("信用卡办理", banka), "信用卡办理", banka);
        web.findViewById(R.id.ll_back).performClick();
        assertTrue(web.isFinishing());

        String huabei = "http://pay-proxy.example:6442/posp-proxy/huabeipay.jsp?terminalNo=T001";
        showsPage(HuabeiWebViewActivity.class, page("我的花呗收银码", huabei), "我的花呗收银码", huabei);
        String order = "http://pay.example:6442/posp-proxy/pay.html?order=1";
        showsPage(nocardwebActivity.class, new Intent().putExtra("url", order), "无卡支付", order);
        Activity luodi = showsPage(LuodiActivity.class, new Intent().putExtra("url", order), "通道绑卡", order);
        assertEquals(1887, shadowOf(luodi).getResultCode());
        showsPage(LuodiActivity.class, page("乐刷通道", order), "乐刷通道", order);
    }

    @Test
    public void helpImageShowsItsTitleAndThePicture() throws Exception {
        String url = "http://images.example:" + BackendServer.DEFAULT_PORT + "/images/help_sample.png";
        HelpImageActivity image = Robolectric.buildActivity(HelpImageActivity.class, page("实例图", url)).setup().get();
        assertEquals("实例图", HomeSupport.text(image, R.id.tv_title_des));
        ImageView picture = (ImageView) image.findViewById(R.id.iv_help);
        AppTestSupport.idleMainUntil(() -> picture.getDrawable() != null, 10000);
    }
}
