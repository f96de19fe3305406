/*
 * Form bodies and Basic credentials are built on the caller's thread. Each request then goes to a
 * fresh worker thread, which fills a ResponseData and posts it, tagged success or failure, to the
 * handler made in the constructor. Construct an instance on the thread that should receive the
 * callbacks. One instance can send many requests, and their answers arrive in the order the
 * requests finish, not the order they were sent.
 */
package com.velnotro.wayisdkapi.object;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.velnotro.wayisdkapi.classdef.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request. It runs on a thread of its own; the answer comes back on the caller's Looper
 * (the main one when the caller has none): a 2xx status goes to success with the body in msg, any
 * other status or an I/O error goes to failure with the status (999 for an error) and the body or
 * the error's message.
 */
@SuppressLint("HandlerLeak")
public class ApiRequest {

    /**
     * Used as Message.what to pick the listener method; any value other than TAG_Success goes to
     * failure.
     */
    private static final int TAG_Success = 0x00, TAG_Failure = 0x01;

    private final Handler handler;

    public ApiRequest(final CallbackListener.OnCallbackListener listener) {
        // Looper.myLooper() is null on a plain thread, so requests made from one report on the
        // main thread.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper) {
            public void handleMessage(Message msg) {
                // With a null listener the request still runs, but its answer is dropped here.
                if (listener == null) {
                    return;
                }
                if (msg.what == TAG_Success) {
                    listener.success((ResponseData) msg.obj);
                } else {
                    listener.failure((ResponseData) msg.obj);
                }
            }
        };
    }

    public void sendGet(String url) {
        send(url, null, null);
    }

    public void sendPost(String url, Map<String, String> data) {
        // encode needs a non-null map; an empty one gives an empty body, which still makes the
        // request a POST.
        send(url, encode(data), null);
    }

    public void sendPostWithAuth(String url, Map<String, String> data, String user, String password) {
        // NO_WRAP keeps the Base64 text on one line so the header has no line break; user "a" and
        // password "b" encode "a:b" as "YTpi".
        String credentials = Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
        send(url, encode(data), "Basic " + credentials);
    }

    private static String encode(Map<String, String> data) {
        StringBuilder body = new StringBuilder();
        try {
            // Pairs are joined with "&" in the map's iteration order; {"a":"x y","b":null} gives
            // "a=x+y&b=" when a comes first.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    private void send(final String url, final String body, final String authorization) {
        // A new thread for each request, with no pool and no cancel; the answer leaves this thread
        // only through the handler.
        new Thread() {
            public void run() {
                ResponseData response = new ResponseData();
                // Starts as failure, so any status outside 2xx, or any exception, reports through
                // failure.
                int tag = TAG_Failure;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 15 s to connect and 15 s per read; a timeout is an IOException and ends as
                    // code 999.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (authorization != null) {
                        conn.setRequestProperty("Authorization", authorization);
                    }
                    if (body != null) {
                        // Writing a body turns the request into a POST; without a body it stays a
                        // GET.
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        // The stream is closed before getResponseCode, which completes the
                        // exchange and reads the status.
                        try (OutputStream os = conn.getOutputStream()) {
                            os.write(body.getBytes("UTF-8"));
                        }
                    }
                    response.code = conn.getResponseCode();
                    // A status below 400 has its body in the input stream; 4xx and 5xx have it in
                    // the error stream, which can be null and which read turns into "".
                    response.msg = read(response.code < 400 ? conn.getInputStream() : conn.getErrorStream());
                    // Integer division picks the 2xx range: 204 / 100 == 2 is success, 304 / 100
                    // == 3 is failure.
                    if (response.code / 100 == 2) {
                        tag = TAG_Success;
                    }
                } catch (IOException e) {
                    // 999 lies outside the HTTP status range and marks an error with no status;
                    // msg is null when the exception has no message.
                    response.code = 999;
                    response.msg = e.getMessage();
                }
                // The tag travels as what and the ResponseData as obj, which handleMessage casts
                // back.
                handler.sendMessage(handler.obtainMessage(tag, response));
            }
        }.start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }
}
