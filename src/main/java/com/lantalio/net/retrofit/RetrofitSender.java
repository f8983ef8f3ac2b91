package com.lantalio.net.retrofit;

import com.lantalio.net.util.UrlEncodeUtil;

import java.util.TreeMap;

/**
 * Retrofit发送请求
 *
 */
public class RetrofitSender {
    /**
     * get
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendGet(String serviceUrl, String path, boolean needAuth, RetrofitCallback<T> callback) {
        // Every overload funnels into RetrofitUtils. An omitted params or extraMap is sent as
        // null, and an omitted excepRefreshToken as false.
        RetrofitUtils.sendRequest(serviceUrl, path, needAuth, false, "GET", null, null, callback);
    }

    /**
     * get
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param params     params
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendGet(String serviceUrl, String path, boolean needAuth, TreeMap<String, String> params, RetrofitCallback<T> callback) {
        // params is a TreeMap, so its entries iterate in key order.
        RetrofitUtils.sendRequest(serviceUrl, path, needAuth, false, "GET", params, null, callback);
    }

    /**
     * Same as the params-only GET, with extraMap passed through unchanged.
     */
    public static <T> void sendGet(String serviceUrl, String path, boolean needAuth, TreeMap<String, String> params, TreeMap<String, String> extraMap, RetrofitCallback<T> callback) {
        RetrofitUtils.sendRequest(serviceUrl, path, needAuth, false, "GET", params, extraMap, callback);
    }

    /**
     * get
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param excepRefreshToken
     * @param params     params
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendGet(String serviceUrl, String path, boolean needAuth, boolean excepRefreshToken, TreeMap<String, String> params, TreeMap<String, String> extraMap, RetrofitCallback<T> callback) {
        // This is the only GET overload that lets the caller set excepRefreshToken.
        RetrofitUtils.sendRequest(serviceUrl, path, needAuth, excepRefreshToken, "GET", params, extraMap, callback);
    }


    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPost(String serviceUrl, String path, boolean needAuth, RetrofitCallback<T> callback) {
        // POST with no params or extraMap, so sendRequest receives null for both.
        RetrofitUtils.sendRequest(serviceUrl, path, needAuth, false, "POST", null, null, callback);
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param params     params
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPost(String serviceUrl, String path, boolean needAuth, TreeMap<String, String> params, RetrofitCallback<T> callback) {
        RetrofitUtils.sendRequest(serviceUrl, path, needAuth, false, "POST", params, null, callback);
    }

    /**
     * The sendPostBody overloads mirror sendPost argument for argument, but call sendBodyRequest
     * instead of sendRequest.
     */
    public static <T> void sendPostBody(String serviceUrl, String path, boolean needAuth, TreeMap<String, String> params, RetrofitCallback<T> callback) {
        RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, false, "POST", params, null, callback);
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param excepRefreshToken
     * @param params     params
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPost(String serviceUrl, String path, boolean needAuth, boolean excepRefreshToken, TreeMap<String, String> params, RetrofitCallback<T> callback) {
        // excepRefreshToken is forwarded as given. The overloads without the flag pin it to false.
        RetrofitUtils.sendRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", params, null, callback);
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param params     params
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPostBody(String serviceUrl, String path, boolean needAuth, boolean excepRefreshToken, TreeMap<String, String> params, RetrofitCallback<T> callback) {
        // Lets a body POST set excepRefreshToken, while extraMap stays null.
        RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", params, null, callback);
    }
    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param params     params
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPost(String serviceUrl, String path, boolean needAuth, TreeMap<String, String> params, TreeMap<String, String> extraMap, RetrofitCallback<T> callback) {
        RetrofitUtils.sendRequest(serviceUrl, path, needAuth, false, "POST", params, extraMap, callback);
    }

    /**
     * Body POST with extraMap. excepRefreshToken is false and params are sent unencoded.
     */
    public static <T> void sendPostBody(String serviceUrl, String path, boolean needAuth, TreeMap<String, String> params, TreeMap<String, String> extraMap, RetrofitCallback<T> callback) {
        RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, false, "POST", params, extraMap, callback);
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param excepRefreshToken
     * @param params     params
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPost(String serviceUrl, String path, boolean needAuth, boolean excepRefreshToken, TreeMap<String, String> params, TreeMap<String, String> extraMap, RetrofitCallback<T> callback) {
        RetrofitUtils.sendRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", params, extraMap, callback);
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param excepRefreshToken
     * @param params     params
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPostBody(String serviceUrl, String path, boolean needAuth, boolean excepRefreshToken, TreeMap<String, String> params, TreeMap<String, String> extraMap, RetrofitCallback<T> callback) {
        // Body POST with every option except urlEncode, so params go unencoded.
        RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", params, extraMap, callback);
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param params     params
     * @param urlEncode  是否需要UrlEncode
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPost(String serviceUrl, String path, boolean needAuth, TreeMap<String, String> params, boolean urlEncode, RetrofitCallback<T> callback) {
        // Only params is encoded. When urlEncode is true, the map returned by
        // UrlEncodeUtil.getURLEncoderMap is what gets sent.
        if (urlEncode) {
            RetrofitUtils.sendRequest(serviceUrl, path, needAuth, false, "POST", UrlEncodeUtil.getURLEncoderMap(params), null, callback);
        } else {
            RetrofitUtils.sendRequest(serviceUrl, path, needAuth, false, "POST", params, null, callback);
        }
    }

    /**
     * Body variant of the urlEncode overload. params are encoded before sendBodyRequest sees them.
     */
    public static <T> void sendPostBody(String serviceUrl, String path, boolean needAuth, TreeMap<String, String> params, boolean urlEncode, RetrofitCallback<T> callback) {
        if (urlEncode) {
            RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, false, "POST", UrlEncodeUtil.getURLEncoderMap(params), null, callback);
        } else {
            RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, false, "POST", params, null, callback);
        }
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param excepRefreshToken
     * @param params     params
     * @param urlEncode  是否需要UrlEncode
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPost(String serviceUrl, String path, boolean needAuth, boolean excepRefreshToken, TreeMap<String, String> params, boolean urlEncode, RetrofitCallback<T> callback) {
        // With urlEncode false, params is passed exactly as received.
        if (urlEncode) {
            // Encoding happens before sendRequest, so everything from RetrofitUtils onward sees
            // encoded values in params.
            RetrofitUtils.sendRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", UrlEncodeUtil.getURLEncoderMap(params), null, callback);
        } else {
            RetrofitUtils.sendRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", params, null, callback);
        }
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param excepRefreshToken
     * @param params     params
     * @param urlEncode  是否需要UrlEncode
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPostBody(String serviceUrl, String path, boolean needAuth, boolean excepRefreshToken, TreeMap<String, String> params, boolean urlEncode, RetrofitCallback<T> callback) {
        // Same encoding rule as the matching sendPost: params encoded, flag forwarded, extraMap
        // null.
        if (urlEncode) {
            RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", UrlEncodeUtil.getURLEncoderMap(params), null, callback);
        } else {
            RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", params, null, callback);
        }
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param params     params
     * @param urlEncode  是否需要UrlEncode
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPost(String serviceUrl, String path, boolean needAuth, TreeMap<String, String> params, TreeMap<String, String> extraMap, boolean urlEncode, RetrofitCallback<T> callback) {
        // extraMap reaches RetrofitUtils separately from params, and no overload here ever
        // URL-encodes it.
        if (urlEncode) {
            RetrofitUtils.sendRequest(serviceUrl, path, needAuth, false, "POST", UrlEncodeUtil.getURLEncoderMap(params), extraMap, callback);
        } else {
            RetrofitUtils.sendRequest(serviceUrl, path, needAuth, false, "POST", params, extraMap, callback);
        }
    }

    /**
     * Body counterpart of the previous overload. extraMap again bypasses encoding.
     */
    public static <T> void sendPostBody(String serviceUrl, String path, boolean needAuth, TreeMap<String, String> params, TreeMap<String, String> extraMap, boolean urlEncode, RetrofitCallback<T> callback) {
        if (urlEncode) {
            RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, false, "POST", UrlEncodeUtil.getURLEncoderMap(params), extraMap, callback);
        } else {
            RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, false, "POST", params, extraMap, callback);
        }
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param excepRefreshToken
     * @param params     params
     * @param urlEncode  是否需要UrlEncode
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPost(String serviceUrl, String path, boolean needAuth, boolean excepRefreshToken, TreeMap<String, String> params, TreeMap<String, String> extraMap, boolean urlEncode, RetrofitCallback<T> callback) {
        // This is the most general POST. The other sendPost overloads are this call with false,
        // null or no encoding filled in.
        if (urlEncode) {
            RetrofitUtils.sendRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", UrlEncodeUtil.getURLEncoderMap(params), extraMap, callback);
        } else {
            RetrofitUtils.sendRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", params, extraMap, callback);
        }
    }

    /**
     * post
     *
     * @param serviceUrl serviceUrl
     * @param path       path
     * @param needAuth   needAuth
     * @param excepRefreshToken
     * @param params     params
     * @param urlEncode  是否需要UrlEncode
     * @param callback   callback
     * @param <T>        T
     */
    public static <T> void sendPostBody(String serviceUrl, String path, boolean needAuth, boolean excepRefreshToken, TreeMap<String, String> params, TreeMap<String, String> extraMap, boolean urlEncode, RetrofitCallback<T> callback) {
        // This is the most general body POST. The other sendPostBody overloads reduce to it with
        // false, null or no encoding filled in.
        if (urlEncode) {
            RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", UrlEncodeUtil.getURLEncoderMap(params), extraMap, callback);
        } else {
            RetrofitUtils.sendBodyRequest(serviceUrl, path, needAuth, excepRefreshToken, "POST", params, extraMap, callback);
        }
    }
}
