/*
 * Builds and fires HTTP requests. A public entry point resolves the host, then sendRequestCommon
 * validates input, optionally adds encryption fields to the parameters, splits the URL into a base
 * and a last segment, and assembles headers from gateway headers, caller headers, device info and
 * a stored token. It then picks a RetrofitService method by request type and by which maps are
 * present, and subscribes on the io scheduler. handleCallBack turns a raw Response into a callback
 * outcome, accepting only HTTP 200 without a gateway error and then reading, optionally converting
 * and delivering the body. Static fields cache the connectivity service, SIM operator and device
 * id across calls, and hold an ExceptionDispose.
 */
package com.lantalio.net.retrofit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.common.encodelib.ESafeUtil;
import com.common.encodelib.EUtil;
import com.common.encodelib.Emodule;
import com.common.encodelib.helper.RSAHelper;
import com.common.encodelib.key.AllKey;
import com.example.common_statistics.business.model.AbleStatCache;
import com.example.common_statistics.utils.TokenUtils;
import com.lantalio.common.util.utils.ACache;
import com.lantalio.common.util.utils.ExceptionDispose;
import com.lantalio.common.util.utils.GlobalContext;
import com.lantalio.net.aligateway.AliGatewayUtils;
import com.lantalio.net.domainpath.BaseNetPath;
import com.lantalio.net.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class RetrofitUtils {

    private static final String ERROR_REQUEST_TYPE = "request type only GET or POST";

    /**
     * Filled from the first context passed to getOperatorName and kept for the rest of the
     * process.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * Holds the SIM operator string once it is non-empty. An empty result is queried again on the
     * next call.
     */
    private static String operatorString = "";
    /**
     * Holds the device id once a non-empty one is read. While it stays empty, getDeviceMsg asks
     * again on every call, so a permission granted later takes effect.
     */
    private static String deviceId = "";

    /**
     * Removes entries whose value is null, in place. Removal goes through Iterator.remove so the
     * loop does not throw ConcurrentModificationException. Example: {a=1, b=null} becomes {a=1}.
     */
    private static void handleFieldMap(final Map<String, String> fieldMap) {
        if (fieldMap != null) {
            String v;
            Iterator<String> iterator = fieldMap.keySet().iterator();
            while (iterator.hasNext()) {
                v = fieldMap.get(iterator.next());
                if (v == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Throws before anything is sent, so neither callback method runs for a null host or URL.
     */
    private static void check(final String host, final String path) {
        if (host == null || path == null) {
            throw new IllegalArgumentException("host == null || path == null");
        }
    }

    /**
     * The prefix match is case-sensitive, so a key such as x-ca-foo passes this check.
     */
    private static void checkHeaderMap(final Map<String, String> headerMap) {
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                if (key.startsWith("X-Ca-")) {//我放的都是阿里云网关的Header，不允许这些key
                    throw new IllegalArgumentException("header key must not same with ali");
                }
            }
        }
    }

    /**
     * Type strings are compared exactly, so "get" or "Post" throw IllegalArgumentException here,
     * as in the other selectors.
     */
    private static Flowable<Response<ResponseBody>> getCall(final RetrofitService retrofitService,
                                                            final String path,
                                                            final String type) {
        Flowable<Response<ResponseBody>> call;
        if (type.equals("POST")) {
            call = retrofitService.sendPost(path);
        } else if (type.equals("GET")) {
            call = retrofitService.sendGet(path);
        } else {
            throw new IllegalArgumentException(ERROR_REQUEST_TYPE);
        }
        return call;
    }

    private static Flowable<Response<ResponseBody>> getCallParamMap(final RetrofitService retrofitService,
                                                                    final String path,
                                                                    final Map<String, String> paramMap,
                                                                    final boolean useRetrofitBody,
                                                                    final String type) {
        Flowable<Response<ResponseBody>> call;
        if (type.equals("POST")) {
            call = useRetrofitBody ? retrofitService.sendPostBody(path, paramMap)
                    : retrofitService.sendPostFieldMap(path, paramMap);
        } else if (type.equals("GET")) {
            call = retrofitService.sendGetQueryMap(path, paramMap);
        } else {
            throw new IllegalArgumentException(ERROR_REQUEST_TYPE);
        }
        return call;
    }


    private static Flowable<Response<ResponseBody>> getCallHeaderMap(final RetrofitService retrofitService,
                                                                     final String path,
                                                                     final Map<String, String> headerMap,
                                                                     final String type) {
        Flowable<Response<ResponseBody>> call;
        if (type.equals("POST")) {
            call = retrofitService.sendPostHeaderMap(path, headerMap);
        } else if (type.equals("GET")) {
            call = retrofitService.sendGetHeaderMap(path, headerMap);
        } else {
            throw new IllegalArgumentException(ERROR_REQUEST_TYPE);
        }
        return call;
    }

    /**
     * Same POST and GET choice as getCallParamMap, with the header map added to each call.
     */
    private static Flowable<Response<ResponseBody>> getCallParamMapHeaderMap(final RetrofitService retrofitService,
                                                                             final String path,
                                                                             final Map<String, String> paramMap,
                                                                             final boolean useRetrofitBody,
                                                                             final Map<String, String> headerMap,
                                                                             final String type) {
        Flowable<Response<ResponseBody>> call;
        if (type.equals("POST")) {
            call = useRetrofitBody ? retrofitService.sendPostBodyHeaderMap(path, paramMap, headerMap)
                    : retrofitService.sendPostFieldMapHeaderMap(path, paramMap, headerMap);
        } else if (type.equals("GET")) {
            call = retrofitService.sendGetQueryMapHeaderMap(path, paramMap, headerMap);
        } else {
            throw new IllegalArgumentException(ERROR_REQUEST_TYPE);
        }
        return call;
    }


    /**
     * Chooses one of four endpoint shapes by which maps are non-null. An empty but non-null map
     * still takes a map-carrying branch. Null values are stripped from paramMap only on the
     * branches that send it.
     */
    private static Flowable<Response<ResponseBody>> getCall(final RetrofitService retrofitService,
                                                            final String path,
                                                            final Map<String, String> paramMap,
                                                            final boolean useRetrofitBody,
                                                            final Map<String, String> headerMap,
                                                            final String type) {
        Flowable<Response<ResponseBody>> call;
        if (paramMap == null && headerMap == null) {
            call = getCall(retrofitService, path, type);
        } else if (paramMap != null && headerMap == null) {
            handleFieldMap(paramMap);
            call = getCallParamMap(retrofitService, path, paramMap, useRetrofitBody, type);
        } else if (paramMap == null) {
            call = getCallHeaderMap(retrofitService, path, headerMap, type);
        } else {
            handleFieldMap(paramMap);
            call = getCallParamMapHeaderMap(retrofitService, path, paramMap, useRetrofitBody, headerMap, type);
        }
        return call;
    }

    /**
     * A null body counts as success with no text and no object. body.string() reads the whole body
     * and closes it. A read failure or a null string becomes a failure. If the callback does not
     * parse, success carries the raw text and a null object.
     */
    private static <T> void handleRequestBody(Response<ResponseBody> response, RetrofitCallback<T> retrofitCallback) {
        ResponseBody body = response.body();
        if (body == null) {
            setSuccessCallBack(retrofitCallback, null, null);
            return;
        }
        String requestResult;
        try {
            requestResult = body.string();
        } catch (IOException e) {
            Logger.debug("body.string IOException");
            setFailCallBack(retrofitCallback, "body.string IOException");
            return;
        }
        if (requestResult == null) {
            Logger.debug("body.string() == null");
            setFailCallBack(retrofitCallback, "body.string() == null");
        } else if (retrofitCallback.isParsed()) {

            T t = null;
            // An exception from convert only prints a stack trace. The callback then sees the
            // format failure through the null t branch below.
            try {
                t = retrofitCallback.convert(requestResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("request-result:" + requestResult);
            if (t == null) {
                setFailCallBack(retrofitCallback, "数据格式异常");
            } else {
                setSuccessCallBack(retrofitCallback, requestResult, t);
            }
        } else {
            setSuccessCallBack(retrofitCallback, requestResult, null);
        }
    }


    /**
     * A Throwable thrown by onSuccess is printed and kept from reaching the code that delivered
     * the response. A null callback makes this a no-op.
     */
    private static <T> void setSuccessCallBack(RetrofitCallback<T> retrofitCallback,
                                               String requestResult,
                                               T t) {
        try {
            if (retrofitCallback != null) {
                retrofitCallback.onSuccess(requestResult, t);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // 回调中的异常未处理过，不可忽视
        }
    }

    private static <T> void setFailCallBack(RetrofitCallback<T> retrofitCallback, String errorInfo) {
        try {
            if (retrofitCallback != null) {
                retrofitCallback.onFailure(errorInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // 回调中的异常未处理过，不可忽视
        }
    }

    /**
     * Set by the host app. TokenInterceptor copies this value once, when it is constructed, so it
     * must be set before an interceptor is created for that interceptor to see it.
     */
    private static ExceptionDispose exceptionDispose;

    public static void setExceptionDispose(ExceptionDispose dispose) {
        exceptionDispose = dispose;
    }

    public static ExceptionDispose getExceptionDispose() {
        return exceptionDispose;
    }


    /**
     * Only status 200 is success. Any other code, including 201 or 204, fails with a message such
     * as "request error code:404". A 200 can still carry x-ca-error-message: if the header is
     * absent or equals OK in any case, the body is processed. Any other value fails with the
     * header text, after the unread body is closed to release the connection.
     */
    public static <T> void handleCallBack(Response<ResponseBody> response, final RetrofitCallback<T> xcallback) {
        int code = response.code();
        if (code == 200) {
            // request code 200 for all Suc
            // 这里还是需要判断有没有阿里云网关返回的错误
            final String err = response.headers().get("x-ca-error-message");
            if (err == null) {
                handleRequestBody(response, xcallback);
            } else {
                Logger.debug("x-ca-error-message:" + err);
                if ("OK".equalsIgnoreCase(err)) {
                    handleRequestBody(response, xcallback);
                } else {
                    ResponseBody errBody = response.body();
                    if (errBody != null) {
                        errBody.close();
                    }
                    setFailCallBack(xcallback, err);
                }

            }
        } else {
            String error = "request error code:" + code;
            Logger.debug(error);
            setFailCallBack(xcallback, error);
        }
    }


    /**
     * The host goes through RetrofitManager.getAliHost only when useAlibaba is true, and falls
     * back to the given host when that returns null or empty. Parameters are then sent as a query
     * or form body.
     */
    public static <T> void sendRequest(final String host,
                                       final String path,
                                       final boolean useAlibaba,
                                       final boolean useEncrypt,
                                       final String requestType,
                                       final Map<String, String> params,
                                       final Map<String, String> headerMap,
                                       final RetrofitCallback<T> rcallback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();

        String curHost = host;
        if (useAlibaba) {
            final String _h = retrofitManager.getAliHost(host);
            if (!TextUtils.isEmpty(_h)) {
                curHost = _h;
            }
        }
        sendRequestCommon(curHost, path, useAlibaba, useEncrypt, null, requestType, params, false, headerMap, rcallback);
    }


    public static <T> void sendBodyRequest(final String host,
                                           final String path,
                                           final boolean useAlibaba,
                                           final boolean useEncrypt,
                                           final String requestType, final Map<String, String> params,
                                           final Map<String, String> headerMap,
                                           final RetrofitCallback<T> xcallback) {
        RetrofitManager retrofitManager = RetrofitManager.getInstance();

        String curHost = host;
        if (useAlibaba) {
            final String _h = retrofitManager.getAliHost(host);
            if (!TextUtils.isEmpty(_h)) {
                curHost = _h;
            }
        }
        sendRequestCommon(curHost, path, useAlibaba, useEncrypt, null, requestType, params, true, headerMap, xcallback);
    }

    /**
     * 网络请求
     */
    public static <T> void sendRequestV2(final BaseNetPath netPath,
                                         final boolean useAlibaba,
                                         final boolean useEncrypt,
                                         final String requestType,
                                         final Map<String, String> params,
                                         final Map<String, String> headerMap,
                                         final RetrofitCallback<T> xcallback) {
        final String path = netPath.getPath();

        // The host comes from the path object itself: its gateway host when useAlibaba is true and
        // that host is non-empty, otherwise its plain host.
        String curHost;
        if (useAlibaba) {
            final String aliHost = netPath.getAliHost();
            if (TextUtils.isEmpty(aliHost)) {
                curHost = netPath.getHost();
            } else {
                curHost = aliHost;
            }
        } else {
            curHost = netPath.getHost();
        }
        // No Emodule is passed, so encryption, when on, uses the EUtil-based encryptParameter.
        sendRequestCommon(curHost, path, useAlibaba, useEncrypt, null,
                requestType, params, false, headerMap, xcallback);
    }

    public static <T> void sendRequestCommon(final String host,
                                             final String url,
                                             final boolean useAlibaba,
                                             final boolean useEncrypt,
                                             final Emodule emodule,
                                             final String requestType,
                                             Map<String, String> params,
                                             final boolean useRetrofitBody,
                                             final Map<String, String> headerMap,
                                             final RetrofitCallback<T> xcallback) {

        // Both checks run before encryption, so invalid input fails without changing params.
        check(host, url);
        checkHeaderMap(headerMap);

        // Encryption writes into params, which may be the caller's own map. A null map is replaced
        // locally, so the request then carries just osVersion and secretStr.
        if (useEncrypt) {
            if (params == null) {
                params = new TreeMap<>();
            }
            if (emodule == null) {
                encryptParameter(params);
            } else {
                encryptParameter(params, emodule);
            }
        }

        // Example: url "api/v1/user/info" gives index 12, base "api/v1/user/" and path "info". A
        // url with no slash gives index 0, an empty base and the whole url as path. The base joins
        // the host to select the service, and the path fills {method}.
        int index = url.lastIndexOf("/") + 1;
        String base = url.substring(0, index);
        String path = url.substring(index, url.length());

        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        Map<String, String> fixHeader = null;
        // Gateway headers are computed from the full url and from params after the encryption
        // fields were added. The JSON content type is passed only for body requests.
        if (useAlibaba) {
            String contentType = useRetrofitBody ? "application/json; charset=utf-8" : null;
            fixHeader = AliGatewayUtils.getAliGatewayHeader(url, params, retrofitManager.getAliConfig(), contentType);
        }
        // putAll lets caller headers overwrite gateway headers with the same name. With no gateway
        // headers, the caller's own map object is used and so receives the entries added below.
        if (headerMap != null && !headerMap.isEmpty()) {
            if (fixHeader == null) {
                fixHeader = headerMap;
            } else {
                fixHeader.putAll(headerMap);
            }
        }

        // From here fixHeader is non-null, so every request sends a header map.
        if (fixHeader == null) {
            fixHeader = new HashMap<>();
        }

        // NetInfo is added even when the context is null; getDeviceMsg then returns an empty
        // string.
        Context mContext = AbleStatCache.getApplicationContext();
        fixHeader.put("NetInfo", getDeviceMsg(mContext));
        // A failure while reading or decrypting the token only prints a stack trace, and the
        // request still goes out without access-token. A null context instead records a
        // token_add_failure action with host plus base.
        try {
            if (mContext != null) {
                String is_token;
                is_token = ACache.get(mContext, false).getAsString("_token");
                String token = RSAHelper.decryptUserInfo(is_token);
                fixHeader.put("access-token", token);
            } else {
                TokenUtils.saveAction("token_add_failure", "", host + base, "");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The service is obtained per host and base, so the base URL used ends at the last slash
        // of url.
        RetrofitService retrofitService = retrofitManager.getRetrofitService(host, base);
        Flowable<Response<ResponseBody>> flowable = getCall(retrofitService, path, params, useRetrofitBody, fixHeader, requestType);
        Logger.debug(host, url, useAlibaba, requestType, params, fixHeader);
        // Cancelling the subscription releases the call on an io thread rather than on the thread
        // that disposes it.
        flowable = flowable.unsubscribeOn(Schedulers.io());

        // Without a callback the request still runs. Its response and any error are discarded by
        // the empty subscriber.
        if (xcallback == null) {
            flowable.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new ResourceSubscriber<Response<ResponseBody>>() {
                        @Override
                        public void onNext(Response<ResponseBody> response) {

                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // The callback is itself the subscriber. isRunOnMainThread decides whether its methods
            // run on the Android main thread or an io thread, while the network work always runs
            // on io.
            boolean runOnMainThread = xcallback.isRunOnMainThread();
            Scheduler scheduler = runOnMainThread ? AndroidSchedulers.mainThread() : Schedulers.io();
            flowable.subscribeOn(Schedulers.io())
                    .observeOn(scheduler)
                    .subscribe(xcallback);
        }
    }

    /**
     * Joins device id, model and network label with commas. Example: ",<model>,WIFI" when the
     * device id is unavailable and Wi-Fi is active.
     */
    public static String getDeviceMsg(Context context) {
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceId(context);
        }
        return deviceId + "," + Build.MODEL + "," + getOperatorName(context);
    }

    //获取本机运营商方法
    public static String getOperatorName(Context mContext) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // No active network gives NONET and Wi-Fi gives WIFI before the SIM is consulted, so the
        // SIM code matters only for other connection types.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return "NONET";
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // When no TelephonyManager is available, QT is returned and nothing is cached.
        if (TextUtils.isEmpty(operatorString)) {
            TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager == null) {
                return "QT";
            }
            operatorString = telManager.getSimOperator();
        }
        // Prefix match on the operator code: 46000 or 46002 give ZGYD, 46001 gives ZGLT, 46003
        // gives ZGDX, and anything else, including an empty string, gives QT.
        if (operatorString.startsWith("46000") || operatorString.startsWith("46002")) {
            //中国移动
            return "ZGYD";
        } else if (operatorString.startsWith("46001")) {
            //中国联通
            return "ZGLT";
        } else if (operatorString.startsWith("46003")) {
            //中国电信
            return "ZGDX";
        } else {
            return "QT";
        }
    }

    /**
     * Returns an empty string when READ_PHONE_STATE is not granted, when there is no
     * TelephonyManager, or when the platform refuses the id.
     */
    private static String getDeviceId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        if (tm == null) {
            return "";
        }
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            // API 29+ refuses the device id to ordinary apps even with READ_PHONE_STATE
            return "";
        }
    }

    /**
     * 拼接请求参数
     *
     * @param params params
     */
    private static void encryptParameter(Map<String, String> params) {
        try {

            // osVersion is added before the secret is built, so its value "2" is part of the
            // concatenated input.
            params.put("osVersion", "2");

            // The input is every value concatenated in map order. For a TreeMap {b=x, a=y} plus
            // osVersion this is "yx2", because the keys sort as a, b, osVersion. StringBuilder
            // appends a null value as the text null.
            String data = EUtil.eString(GlobalContext.getAppContext(), getSecretValue(params), 1, false,
                    AllKey.KEY_IV_VERSION_ONE);

            // secretStr is written after encryption, so it is not part of its own input. If an
            // exception occurs, osVersion stays added but secretStr is missing.
            params.put("secretStr", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择哪个加密方式，及服务器代码
    private static void encryptParameter(Map<String, String> params, Emodule serviceEmodule) {
        try {

            params.put("osVersion", "2");

            // Unlike the other overload, values that are null are skipped, and the given Emodule
            // is passed through to ESafeUtil.
            String data = ESafeUtil.INSTANCE.eString(GlobalContext.getAppContext(), serviceEmodule, getSecretValueWithoutNullFiled(params));

            params.put("secretStr", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成加密原始字符串
     */
    private static String getSecretValue(final Map<String, String> params) {
        if (params == null) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            builder.append(entry.getValue());
        }
        return builder.toString();
    }


    /**
     * 生成加密原始字符串不包括值为空的field
     */
    private static String getSecretValueWithoutNullFiled(final Map<String, String> params) {
        if (params == null) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (entry.getValue() != null) {
                builder.append(entry.getValue());
            }
        }
        return builder.toString();
    }
}
