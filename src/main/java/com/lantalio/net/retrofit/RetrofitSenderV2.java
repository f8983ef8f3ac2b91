/*
 * Thin static overloads that turn a BaseNetPath, a gateway flag and optional parameters, headers,
 * encryption and URL-encoding choices into one RetrofitUtils.sendRequestV2 call with a fixed
 * method string. Each overload fills the arguments it does not take with false or null, so the GET
 * group and the POST group differ only by passing "GET" or "POST". No state is kept here. Host
 * choice, encryption, header assembly, threading and delivery to the callback all happen inside
 * sendRequestV2.
 */
package com.lantalio.net.retrofit;

import com.lantalio.net.domainpath.BaseNetPath;
import com.lantalio.net.util.UrlEncodeUtil;

import java.util.TreeMap;

/**
 * No overload here sends a JSON body, because sendRequestV2 always passes useRetrofitBody as
 * false. POST parameters therefore go out as form fields, and GET parameters go out as the query
 * string.
 */
public class RetrofitSenderV2 {

    /**
     * sendGet
     */
    public static <T> void sendGet(final BaseNetPath path,
                                   final boolean useGateway,
                                   final RetrofitCallback<T> callback) {
        // Even with params and headerMap both null, sendRequestCommon still adds a NetInfo header
        // and, when an application context exists, an access-token header.
        RetrofitUtils.sendRequestV2(path, useGateway, false, "GET", null, null, callback);
    }


    /**
     * sendGet
     */
    public static <T> void sendGet(final BaseNetPath path,
                                   final boolean useGateway,
                                   final TreeMap<String, String> params,
                                   final RetrofitCallback<T> callback) {
        // Entries with null values are removed from the caller's TreeMap in place before sending.
        // Key order matters only when encryption is on, and it is off here.
        RetrofitUtils.sendRequestV2(path, useGateway, false, "GET", params, null, callback);
    }


    /**
     * sendGet
     */
    public static <T> void sendGet(final BaseNetPath path,
                                   final boolean useGateway,
                                   final TreeMap<String, String> params,
                                   final TreeMap<String, String> headerMap,
                                   final RetrofitCallback<T> callback) {
        // A headerMap key starting with X-Ca- makes sendRequestCommon throw
        // IllegalArgumentException before any request is made or any callback runs.
        RetrofitUtils.sendRequestV2(path, useGateway, false, "GET", params, headerMap, callback);
    }


    /**
     * sendGet
     */
    public static <T> void sendGet(final BaseNetPath path, final boolean useGateway, final boolean useEncrypt,
                                   final TreeMap<String, String> params,
                                   final TreeMap<String, String> headerMap,
                                   final RetrofitCallback<T> callback) {
        // With useEncrypt true, osVersion and secretStr are written into params itself, or into a
        // new TreeMap when params is null. The caller's map therefore holds both entries after
        // this call.
        RetrofitUtils.sendRequestV2(path, useGateway, useEncrypt, "GET", params, headerMap, callback);
    }

    /*----------------------------------  sendPost START  ------------------------------------*/


    /**
     * sendPost
     */
    public static <T> void sendPost(final BaseNetPath path,
                                    final boolean useGateway,
                                    final RetrofitCallback<T> callback) {
        // POST with no params sends no form fields, but the device and token headers are still
        // attached.
        RetrofitUtils.sendRequestV2(path, useGateway, false, "POST", null, null, callback);
    }


    /**
     * sendPost
     */
    public static <T> void sendPost(final BaseNetPath path,
                                    final boolean useGateway,
                                    final TreeMap<String, String> params,
                                    final RetrofitCallback<T> callback) {
        // Same as the header-less encrypted overload below with useEncrypt fixed to false.
        RetrofitUtils.sendRequestV2(path, useGateway, false, "POST", params, null, callback);
    }

    /**
     * sendPost
     */
    public static <T> void sendPost(final BaseNetPath path, final boolean useGateway, final boolean useEncrypt,
                                    final TreeMap<String, String> params,
                                    final RetrofitCallback<T> callback) {
        // The encryption fields osVersion and secretStr become ordinary form fields beside the
        // caller's own entries.
        RetrofitUtils.sendRequestV2(path, useGateway, useEncrypt, "POST", params, null, callback);
    }

    /**
     * sendPost
     */
    public static <T> void sendPost(final BaseNetPath path,
                                    final boolean useGateway,
                                    final TreeMap<String, String> params,
                                    final TreeMap<String, String> headerMap,
                                    final RetrofitCallback<T> callback) {
        // Caller headers are merged over any gateway headers. Without gateway headers, the
        // caller's map object itself is sent, so it also receives the NetInfo and access-token
        // entries.
        RetrofitUtils.sendRequestV2(path, useGateway, false, "POST", params, headerMap, callback);
    }


    /**
     * sendPost
     */
    public static <T> void sendPost(final BaseNetPath path, final boolean useGateway, final boolean useEncrypt,
                                    final TreeMap<String, String> params,
                                    final TreeMap<String, String> headerMap,
                                    final RetrofitCallback<T> callback) {
        // Every argument passes through unchanged. The shorter POST overloads above differ only by
        // fixing useEncrypt to false or headerMap to null.
        RetrofitUtils.sendRequestV2(path, useGateway, useEncrypt, "POST", params, headerMap, callback);
    }
    /*----------------------------------  sendPost END  ------------------------------------*/
    /*----------------------------------  sendPost 带URL编码 START  ------------------------------------*/


    /**
     * sendPost
     */
    public static <T> void sendPost(final BaseNetPath path,
                                    final boolean useGateway,
                                    final TreeMap<String, String> params,
                                    final boolean urlEncode,
                                    final RetrofitCallback<T> callback) {
        // urlEncode swaps params for the map returned by UrlEncodeUtil.getURLEncoderMap. The other
        // branch sends the caller's map as it is.
        if (urlEncode) {
            RetrofitUtils.sendRequestV2(path, useGateway, false, "POST", UrlEncodeUtil.getURLEncoderMap(params), null, callback);
        } else {
            RetrofitUtils.sendRequestV2(path, useGateway, false, "POST", params, null, callback);
        }

    }

    /**
     * sendPost
     */
    public static <T> void sendPost(final BaseNetPath path, final boolean useGateway, final boolean useEncrypt,
                                    final TreeMap<String, String> params,
                                    final boolean urlEncode,
                                    final RetrofitCallback<T> callback) {
        // When both urlEncode and useEncrypt are true, encryption runs inside sendRequestCommon on
        // the already encoded map, so the secret string is built from the encoded values.
        if (urlEncode) {
            RetrofitUtils.sendRequestV2(path, useGateway, useEncrypt, "POST", UrlEncodeUtil.getURLEncoderMap(params), null, callback);
        } else {
            RetrofitUtils.sendRequestV2(path, useGateway, useEncrypt, "POST", params, null, callback);
        }
    }

    /**
     * sendPost
     */
    public static <T> void sendPost(final BaseNetPath path,
                                    final boolean useGateway,
                                    final TreeMap<String, String> params,
                                    final TreeMap<String, String> headerMap,
                                    final boolean urlEncode,
                                    final RetrofitCallback<T> callback) {
        // Same choice as above, with caller headers added unchanged in both branches.
        if (urlEncode) {
            RetrofitUtils.sendRequestV2(path, useGateway, false, "POST", UrlEncodeUtil.getURLEncoderMap(params), headerMap, callback);
        } else {
            RetrofitUtils.sendRequestV2(path, useGateway, false, "POST", params, headerMap, callback);
        }
    }

    /**
     * sendPost
     */
    public static <T> void sendPost(final BaseNetPath path, final boolean useGateway, final boolean useEncrypt,
                                    final TreeMap<String, String> params,
                                    final TreeMap<String, String> headerMap,
                                    final boolean urlEncode,
                                    final RetrofitCallback<T> callback) {
        // Fullest form: the encoding choice is applied first, then sendRequestV2 handles
        // encryption and headers on whichever map was chosen.
        if (urlEncode) {
            RetrofitUtils.sendRequestV2(path, useGateway, useEncrypt, "POST", UrlEncodeUtil.getURLEncoderMap(params), headerMap, callback);
        } else {
            RetrofitUtils.sendRequestV2(path, useGateway, useEncrypt, "POST", params, headerMap, callback);
        }
    }
}
