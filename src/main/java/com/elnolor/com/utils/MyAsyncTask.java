package com.elnolor.com.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求：后台取回应答内容，在主线程交给 LoadResourceCall（失败时为 null）。
 */
public class MyAsyncTask extends AsyncTask<String, Void, String> {

    private final LoadResourceCall call;

    public interface LoadResourceCall {
        /** 请求开始前（主线程） */
        void isLoadingContent();

        /** 请求结束（主线程），content 为应答内容，失败时为 null */
        void isLoadedContent(String content);
    }

    public MyAsyncTask(LoadResourceCall call) {
        this.call = call;
    }

    @Override
    protected void onPreExecute() {
        call.isLoadingContent();
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            LogUtil.i("MyAsyncTask", params[0]);
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readBody(conn.getInputStream());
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

    static String readBody(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
