/*
 * Performs one HTTP request off the main thread and hands the response body to a callback on the
 * main thread. execute(url) runs onPreExecute, which calls isLoadingContent; doInBackground then
 * calls request, and onPostExecute passes the body, or null, to isLoadedContent. The static
 * request and readBody are shared with MyAsyncTask2, which passes a form to make a POST.
 */
package com.elnolor.com.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
        LogUtil.i("MyAsyncTask", params[0]);
        // Only the first argument is used, and the null form makes this a GET.
        return request(params[0], null);
    }

    /**
     * 发出请求并取回应答内容：form 为 null 时 GET，否则以 form 为表单内容 POST（MyAsyncTask2）；
     * 非 200 或出错时为 null。
     */
    static String request(String url, String form) {
        HttpURLConnection conn = null;
        try {
            // The address is escaped before it is parsed, so Chinese text or spaces in field
            // values reach the server percent-encoded.
            conn = (HttpURLConnection) new URL(NetUtils.escapeUrl(url)).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (form == null) {
                conn.setRequestMethod("GET");
            } else {
                // The fixed length is counted in UTF-8 bytes, not chars: "7=中" is 3 chars but 5
                // bytes, and a wrong length makes the write fail.
                byte[] body = form.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The headers and the streaming mode must be set before getOutputStream opens the
                // connection.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any status other than 200, including other 2xx codes, yields null, the same as a
            // network error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readBody(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block disconnects on every path, including the early null returns.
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
            // Decoding once, after all bytes are read, keeps a multi-byte character intact when it
            // is split across two 4096-byte reads; the response's charset header is not consulted.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
