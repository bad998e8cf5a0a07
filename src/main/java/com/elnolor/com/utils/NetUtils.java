/*
 * Sends GET and form POST requests through one shared Volley queue and reports results through
 * RequestCallBack on the main thread. Each send method calls loading synchronously, then wraps the
 * callback in a Utf8StringRequest. That request escapes the address, allows 30 seconds and no
 * retry, and is queued under a tag. MyAsyncTask also uses escapeUrl for its own connections.
 */
package com.elnolor.com.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求（Volley）：GET 与表单 POST，结果在主线程回调。
 */
public class NetUtils {

    private static RequestQueue requestQueue;

    public interface RequestCallBack {
        /** 请求发出前调用 */
        void loading();

        /** 请求成功，返回服务器应答 */
        void successful(String response);

        /** 请求失败，返回错误信息 */
        void errored(String response);
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The queue is created lazily, once, from the application context, so it keeps no Activity
        // alive; the method is synchronized so two threads cannot each create a queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * GET 请求
     */
    public static void sendStringRequest(Context context, String url, String tag, final RequestCallBack callBack) {
        // loading runs on the caller's thread before the request is queued; successful or errored
        // follows later.
        callBack.loading();
        LogUtil.i(tag, url);
        Utf8StringRequest request = new Utf8StringRequest(Request.Method.GET, url, callBack, null);
        // The tag lets callers cancel pending requests with the queue's cancelAll(tag).
        request.setTag(tag);
        getRequestQueue(context).add(request);
    }

    /**
     * 表单 POST 请求，params 为各域（键为域号）
     */
    public static void sendStringRequest_Post(Context context, String url, Map<String, String> params, String tag,
                                              final RequestCallBack callBack) {
        callBack.loading();
        LogUtil.i(tag, url);
        // The params go in the form body; the address is escaped but not otherwise changed.
        Utf8StringRequest request = new Utf8StringRequest(Request.Method.POST, url, callBack, params);
        request.setTag(tag);
        getRequestQueue(context).add(request);
    }

    /**
     * 把地址里不能直接出现的字符（中文、空格、引号、括号等）按 UTF-8 转义，已转义的 %xx、&、= 不动，
     * 与 Android 的 HTTP 栈发送前的处理相同。
     */
    public static String escapeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        // Works byte by byte on the UTF-8 form, so each byte of a multi-byte character is escaped:
        // "a 中" becomes "a%20%E4%B8%AD".
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Printable ASCII passes through, except the listed characters. That includes '%', '&'
            // and '=', so existing %xx sequences and the query layout survive. Space, control
            // bytes and bytes 0x7F and above are escaped.
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append((char) c);
            } else {
                sb.append(String.format("%%%02X", c));
            }
        }
        return sb.toString();
    }

    /**
     * 应答未声明编码时按 UTF-8 解析
     */
    private static class Utf8StringRequest extends StringRequest {
        private final Map<String, String> params;

        Utf8StringRequest(int method, String url, final RequestCallBack callBack, Map<String, String> params) {
            super(method, escapeUrl(url), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    callBack.successful(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // errored receives the VolleyError's text, not a server body.
                    callBack.errored(error.toString());
                }
            });
            this.params = params;
            // A 30000 ms timeout with zero retries means a slow request fails through errored
            // instead of being sent a second time.
            setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        protected Map<String, String> getParams() {
            if (params == null) {
                // A null map means no form body, as for GET requests.
                return null;
            }
            // 空值不提交（与 64 域 MAC 的计算一致）
            HashMap<String, String> form = new HashMap<String, String>();
            // The copy is filtered, so the caller's map stays unchanged.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.put(entry.getKey(), entry.getValue());
                }
            }
            return form;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // Uses the charset named in the Content-Type header, or UTF-8 when none is given.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name falls back to the platform default.
                parsed = new String(response.data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
