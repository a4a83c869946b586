/*
 * Logs one line per call once the rest of the chain has answered, in the form method, URL, arrow
 * and status code, such as GET <url> -> 200.
 */
package com.pelnelix.ventures.api.interceptor;

import com.pelnelix.ventures.log.TMLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs each request's method and URL and the response's code.
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The line is written only after proceed returns, so a call that throws is never logged.
        TMLog.i("LogInterceptor", chain.request().method() + " " + chain.request().url() + " -> " + response.code());
        return response;
    }
}
