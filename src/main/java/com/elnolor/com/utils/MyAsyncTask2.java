/*
 * Sends a field map as a form POST: it builds the same text that getUrl puts after the question
 * mark and sends it as the body through MyAsyncTask.request.
 */
package com.elnolor.com.utils;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * 表单 POST 请求：参数为以域号为键的 HashMap（内容较长时用，如 57 域的计划列表），
 * 后台提交，在主线程把应答交给 LoadResourceCall（失败时为 null）。
 */
public class MyAsyncTask2 extends AsyncTask<HashMap, Void, String> {

    private final LoadResourceCall call;

    /** 同 MyAsyncTask.LoadResourceCall */
    public interface LoadResourceCall extends MyAsyncTask.LoadResourceCall {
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
        // Constant.getUrl 给出 "地址?k=v&k=v"，问号后即表单内容
        String url = Constant.getUrl((HashMap<Integer, String>) params[0]);
        // Splitting at the first '?' keeps the question mark on the address and sends
        // "0=0700&3=..." as the body; values go in as they stand, without form encoding.
        int index = url.indexOf('?');
        return MyAsyncTask.request(url.substring(0, index + 1), url.substring(index + 1));
    }

    @Override
    protected void onPostExecute(String result) {
        call.isLoadedContent(result);
    }
}
