package com.elnolor.com.utils;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 表单 POST 请求：参数为以域号为键的 HashMap（内容较长时用，如 57 域的计划列表），
 * 后台提交，在主线程把应答交给 LoadResourceCall（失败时为 null）。
 */
public class MyAsyncTask2 extends AsyncTask<HashMap, Void, String> {

    private final LoadResourceCall call;

    public interface LoadResourceCall {
        /** 请求开始前（主线程） */
        void isLoadingContent();

        /** 请求结束（主线程），content 为应答内容，失败时为 null */
        void isLoadedContent(String content);
    }

    public MyAsyncTask2(LoadResourceCall call) {
        this.call = call;
    }

    @Override
    protected void onPreExecute() {
        call.isLoadingContent();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected String doInBackground(HashMap... params) {
        HttpURLConnection conn = null;
        try {
            // Constant.getUrl 给出 "地址?k=v&k=v"，问号后即表单内容
            String url = Constant.getUrl((HashMap<Integer, String>) params[0]);
            int index = url.indexOf('?');
            byte[] body = url.substring(index + 1).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url.substring(0, index + 1)).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return MyAsyncTask.readBody(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        call.isLoadedContent(result);
    }
}
