package com.lantalio.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends every request to the server named by the system property "cet.server" (for example
 * "http://127.0.0.1:8080"): scheme, host and port are replaced, path and query kept, and the
 * original host goes along in the header "X-Original-Host". Without the property requests are
 * left as they are.
 */
public class LocalServerInterceptor implements Interceptor {
    public static final String PROPERTY = "cet.server";
    public static final String ORIGINAL_HOST = "X-Original-Host";

    /** The server every request goes to, or null when the property is unset or not a URL. */
    public static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }

    /**
     * The URL [url] becomes when sent to that server, for clients this interceptor cannot join (the OSS SDK's own);
     * unchanged without the property.
     */
    public static String rewrite(String url) {
        HttpUrl server = server();
        HttpUrl parsed = HttpUrl.parse(url);
        if (server == null || parsed == null) {
            return url;
        }
        String moved = moved(parsed, server).toString();
        return url.endsWith("/") || !moved.endsWith("/") ? moved : moved.substring(0, moved.length() - 1);
    }

    /** [url] with the scheme, host and port of [server]; path and query kept. */
    private static HttpUrl moved(HttpUrl url, HttpUrl server) {
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl server = server();
        if (server == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .url(moved(request.url(), server))
                .header(ORIGINAL_HOST, request.url().host())
                .build());
    }
}
