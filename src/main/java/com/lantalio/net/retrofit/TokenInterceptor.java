/*
 * An OkHttp interceptor that reads each response body as text. When the body is a JSON object
 * whose status is "403", it sends the user to a login screen chosen by the app's package name and
 * records the event. A persisted _is_jump flag in ACache, set after a redirect, stops further
 * redirects while it stays true. Reading the body consumes it, so the response is rebuilt with a
 * new body holding the same text.
 */
package com.lantalio.net.retrofit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.common_statistics.business.model.AbleStatCache;
import com.example.common_statistics.utils.TokenUtils;
import com.lantalio.common.util.utils.ACache;
import com.lantalio.common.util.utils.ExceptionDispose;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp的拦截器用来判断token是否过期
 */

public class TokenInterceptor implements Interceptor {
    private static final String STUDENT_PACKAGE_NAME = "com.ralnoto.quavalio";
    private static final String TEACHER_PACKAGE_NAME = "com.ralnoto.wisdomtreeforteacher"; // 老师版
    /**
     * Captured once at construction. While it is null, the stored flag is not read and no redirect
     * or record happens.
     */
    private Context mContext = AbleStatCache.getApplicationContext();
    private boolean isjump = false;
    /**
     * Copied from RetrofitUtils when the interceptor is constructed, so later setExceptionDispose
     * calls do not reach this instance.
     */
    private ExceptionDispose exceptionDispose = RetrofitUtils.getExceptionDispose();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        // string() reads the whole body into memory and consumes the stream, which is why the
        // response is rebuilt at the end.
        String resultBody = body.string();
        if (null != mContext) {
            isjump = ACache.getBoolean("_is_jump", false);
        }

        //先判断是不是空的，不是空的再解析
        if (!TextUtils.isEmpty(resultBody) && !isjump) {
            try {
                JSONObject json = new JSONObject(resultBody);
                // getString throws JSONException when status is absent, and that is caught below.
                // A numeric status of 403 is coerced to the string "403".
                String statusCode = json.getString("status");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("403", statusCode)) {
                    if (null != mContext) {
                        // Only the two known package names get a redirect. Any other package still
                        // records the 403 through TokenUtils but opens no login screen.
                        if (TextUtils.equals(TEACHER_PACKAGE_NAME, mContext.getPackageName())) {
                            // 老师端
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "CLEAR_LOGIN_INFO_WITH_TOKEN");
                            EventBus.getDefault().post(bundle);
                            Intent intent = new Intent();
                            intent.setAction("com.ralnoto.wisdomtreeforteacher.login.LoginActivity");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            isjump = true;
                            // Persisting the flag keeps later 403 responses, from any interceptor
                            // instance, from opening the login screen again.
                            ACache.putBoolean("_is_jump", true);
                        } else if (TextUtils.equals(STUDENT_PACKAGE_NAME, mContext.getPackageName())) {
                            // 学生端
                            Intent intent = new Intent();
                            intent.setAction("com.ralnoto.quavalio.newlogin.singlelogin.SingleDvLoginActivity");
                            intent.putExtra("type", 3);
                            // started from the application context, so a new task is required
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            isjump = true;
                            ACache.putBoolean("_is_jump", true);
                        }
                        TokenUtils.saveAction("token_interceptor", "", request.url().toString(), request.headers().get("access-token"));
                    }

                }
            } catch (JSONException e) {
                //不是json格式的数据需要处理
            }
        }

        // The new body reuses the original content type and the text already read, so downstream
        // code such as Retrofit can still read it.
        MediaType mediaType = response.body().contentType();
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, resultBody))
                .build();
    }

}
