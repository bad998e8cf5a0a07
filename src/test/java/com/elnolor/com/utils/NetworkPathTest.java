package com.elnolor.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.elnolor.com.AppTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendServer;

/**
 * The request path every screen uses: a request built with Constant (fields by number, MAC in 64),
 * sent by MyAsyncTask / MyAsyncTask2 / NetUtils to the app's own host names (stubs/hosts points them
 * at the stand-in), reaches the backend stand-in, and its reply comes back to the callback on the
 * main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkPathTest {

    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "123456";

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static HashMap<Integer, String> loginRequest(String password) {
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        requestData.put(0, "0700");
        requestData.put(3, "190927");
        requestData.put(8, CommonUtils.Md5(password));
        requestData.put(41, PHONE);
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));
        return requestData;
    }

    @Test
    public void urlAndMacFollowTheContract() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(64, "ignored");
        map.put(10, "b c");
        map.put(3, "190927");
        map.put(0, "0700");
        map.put(42, null);
        // MAC: values of 0, 3, 10 in numeric order (10 after 3), 64 and null values left out
        assertEquals(CommonUtils.Md5("0700190927b c"), Constant.getMacData(map));
        map.remove(64);
        assertEquals("http://pay.example:6442/posp-proxy/request.app?0=0700&3=190927&10=b+c", Constant.getUrl(map));

        HashMap<String, String> byString = new HashMap<String, String>();
        byString.put("0", "0700");
        byString.put("3", "190927");
        byString.put("10", "b c");
        assertEquals(Constant.getMacData(map), Constant.getMacDatabyString(byString));
        assertEquals(Constant.getUrl(map), Constant.getUrl2(byString));
    }

    @Test
    public void myAsyncTaskLoginReachesTheStandIn() throws Exception {
        final List<String> calls = new ArrayList<String>();
        final AtomicReference<String> result = new AtomicReference<String>();
        final AtomicReference<Looper> callbackLooper = new AtomicReference<Looper>();
        MyAsyncTask task = new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
                calls.add("loading");
            }

            @Override
            public void isLoadedContent(String content) {
                calls.add("loaded");
                callbackLooper.set(Looper.myLooper());
                result.set(content);
            }
        });
        task.execute(Constant.getUrl(loginRequest(PASSWORD)));
        AppTestSupport.idleMainUntil(() -> calls.contains("loaded"), 15000);

        assertEquals("[loading, loaded]", calls.toString());
        assertSame(Looper.getMainLooper(), callbackLooper.get());
        JSONObject reply = new JSONObject(result.get());
        assertEquals("190927", reply.getString("3"));
        assertEquals("00", reply.getString("39"));
        JSONObject info = new JSONObject(reply.getString("58"));
        assertTrue(info.getString("customerNum").length() > 0);
    }

    @Test
    public void myAsyncTaskWrongPasswordIsRefusedByTheStandIn() throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                result.set(content);
            }
        }).execute(Constant.getUrl(loginRequest("wrong")));
        AppTestSupport.idleMainUntil(() -> result.get() != null, 15000);
        assertEquals("55", new JSONObject(result.get()).getString("39"));
    }

    @Test
    public void myAsyncTaskGivesNullWhenNothingAnswers() throws Exception {
        server.stop();
        final List<String> calls = new ArrayList<String>();
        final AtomicReference<String> result = new AtomicReference<String>("unset");
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                calls.add("loaded");
                result.set(content);
            }
        }).execute(Constant.getUrl(loginRequest(PASSWORD)));
        AppTestSupport.idleMainUntil(() -> calls.contains("loaded"), 15000);
        assertNull(result.get());
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @Test
    public void myAsyncTask2PostsTheMap() throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>();
        final AtomicReference<Looper> callbackLooper = new AtomicReference<Looper>();
        new MyAsyncTask2(new MyAsyncTask2.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
            }

            @Override
            public void isLoadedContent(String content) {
                callbackLooper.set(Looper.myLooper());
                result.set(content);
            }
        }).execute(new HashMap[]{loginRequest(PASSWORD)});
        AppTestSupport.idleMainUntil(() -> result.get() != null, 15000);
        assertSame(Looper.getMainLooper(), callbackLooper.get());
        assertEquals("00", new JSONObject(result.get()).getString("39"));
    }

    @Test
    public void netUtilsGetAndPostReachTheStandIn() throws Exception {
        final List<String> calls = new ArrayList<String>();
        final AtomicReference<String> getReply = new AtomicReference<String>();
        final AtomicReference<Looper> callbackLooper = new AtomicReference<Looper>();
        NetUtils.sendStringRequest(app, Constant.getUrl(loginRequest(PASSWORD)), "NetworkPathTest",
                new NetUtils.RequestCallBack() {
                    @Override
                    public void loading() {
                        calls.add("loading");
                    }

                    @Override
                    public void successful(String response) {
                        calls.add("successful");
                        callbackLooper.set(Looper.myLooper());
                        getReply.set(response);
                    }

                    @Override
                    public void errored(String response) {
                        calls.add("errored " + response);
                    }
                });
        assertEquals("[loading]", calls.toString());
        AppTestSupport.idleMainUntil(() -> calls.size() > 1, 15000);
        assertEquals("[loading, successful]", calls.toString());
        assertSame(Looper.getMainLooper(), callbackLooper.get());
        assertEquals("00", new JSONObject(getReply.get()).getString("39"));

        // POST form, keys as field-number strings; an unknown processing code with values that need
        // URL encoding: the stand-in accepts the MAC (no "A0") and answers "96" for the unknown code.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("0", "0700");
        map.put("3", "999999");
        map.put("40", "张 三&a=b+c");
        map.put("42", "8800000001");
        map.put("59", Constant.VERSION);
        map.put("64", Constant.getMacDatabyString(map));
        final AtomicReference<String> postReply = new AtomicReference<String>();
        final AtomicReference<Looper> postLooper = new AtomicReference<Looper>();
        NetUtils.sendStringRequest_Post(app, "http://pay-proxy.example:6442/posp-proxy/request.app?", map,
                "NetworkPathTest", new NetUtils.RequestCallBack() {
                    @Override
                    public void loading() {
                    }

                    @Override
                    public void successful(String response) {
                        postLooper.set(Looper.myLooper());
                        postReply.set(response);
                    }

                    @Override
                    public void errored(String response) {
                        postReply.set("errored " + response);
                    }
                });
        AppTestSupport.idleMainUntil(() -> postReply.get() != null, 15000);
        assertSame(Looper.getMainLooper(), postLooper.get());
        JSONObject reply = new JSONObject(postReply.get());
        assertEquals("999999", reply.getString("3"));
        assertEquals("96", reply.getString("39"));
        assertNotNull(reply);
    }
}
