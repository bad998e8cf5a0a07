package com.elnolor.com.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.elnolor.com.AppTestSupport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.BackendServer;

/**
 * The request path every screen uses, when nothing answers: MyAsyncTask hands its callback null
 * on the main thread, which the screens take for a server error.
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
    public void myAsyncTaskGivesNullWhenNothingAnswers() throws Exception {
        server.stop();
        assertNull(myAsyncTask().get(1));
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
    }
}
