package com.elnolor.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.elnolor.com.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.BackendServer;

/**
 * The request path every screen uses (issue 2): a request built with Constant (fields by number, MAC in 64),
 * sent by MyAsyncTask or NetUtils to the app's own host names (the hosts file points them at the stand-in),
 * reaches the backend stand-in, and its reply comes back to the callback on the main thread.
 */
public class NetworkPathTest extends AppTestSupport {

    private static String loginUrl() {
        HashMap<Integer, String> requestData = new HashMap<Integer, String>();
        requestData.put(0, "0700");
        requestData.put(3, "190927");
        requestData.put(8, CommonUtils.Md5(PASSWORD));
        requestData.put(41, PHONE);
        requestData.put(59, Constant.VERSION);
        requestData.put(64, Constant.getMacData(requestData));
        return Constant.getUrl(requestData);
    }

    /** Runs MyAsyncTask on the login request; returns its calls: "loading", then the reply on the main looper. */
    private static List<String> myAsyncTask() throws Exception {
        List<String> calls = new ArrayList<String>();
        new MyAsyncTask(new MyAsyncTask.LoadResourceCall() {
            @Override
            public void isLoadingContent() {
                calls.add("loading");
            }

            @Override
            public void isLoadedContent(String content) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                calls.add(content);
            }
        }).execute(loginUrl());
        waitFor(() -> calls.size() == 2);
        return calls;
    }

    @Test
    public void myAsyncTaskBringsTheStandInsReplyToTheMainThread() throws Exception {
        List<String> calls = myAsyncTask();
        assertEquals("loading", calls.get(0));
        JSONObject reply = new JSONObject(calls.get(1));
        assertEquals("00", reply.getString("39"));
        assertEquals(CUSTOMER, new JSONObject(reply.getString("58")).getString("customerNum"));
    }

    @Test
    public void myAsyncTaskGivesNullWhenNothingAnswers() throws Exception {
        server.stop();
        assertNull(myAsyncTask().get(1));
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @Test
    public void netUtilsBringsTheStandInsReplyToTheMainThread() throws Exception {
        List<String> calls = new ArrayList<String>();
        NetUtils.sendStringRequest(RuntimeEnvironment.getApplication(), loginUrl(), "NetworkPathTest",
                new NetUtils.RequestCallBack() {
                    @Override
                    public void loading() {
                        calls.add("loading");
                    }

                    @Override
                    public void successful(String response) {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        calls.add(response);
                    }

                    @Override
                    public void errored(String response) {
                        calls.add("errored " + response);
                    }
                });
        waitFor(() -> calls.size() == 2);
        assertEquals("loading", calls.get(0));
        assertEquals("00", new JSONObject(calls.get(1)).getString("39"));
    }
}
