/*
 * Subscribes to a stream of raw Retrofit responses, hands each one together with itself to
 * RetrofitUtils.handleCallBack, and turns stream errors into text for onFailure. Subclasses supply
 * convert, onSuccess and onFailure, while the main-thread flag, the parsed flag and backObj are
 * settings a caller can change on the callback.
 */
package com.lantalio.net.retrofit;

import com.lantalio.net.log.Logger;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Retrofit 框架回调
 *
 */
public abstract class RetrofitCallback <T> extends ResourceSubscriber<Response<ResponseBody>> {
    protected Class<T> clazz;
    protected boolean runOnMainThread = true;
    private boolean isParsed = true;
    protected Object backObj;

    protected RetrofitCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected RetrofitCallback(Class<T> clazz, boolean runOnMainThread) {
        this.clazz = clazz;
        this.runOnMainThread = runOnMainThread;
    }

    protected abstract T convert(String body);

    public abstract void onSuccess(String message, T bean);

    public abstract void onFailure(String error);

    public boolean isParsed() {
        return isParsed;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public RetrofitCallback<T> setParsed(boolean parsed) {
        isParsed = parsed;
        return this;
    }

    public void setBackObj(Object backObj) {
        this.backObj = backObj;
    }

    public Object getBackObj() {
        return this.backObj;
    }

    public boolean isRunOnMainThread() {
        return runOnMainThread;
    }

    public void setRunOnMainThread(boolean runOnMainThread) {
        this.runOnMainThread = runOnMainThread;
    }

    @Override
    public void onNext (Response<ResponseBody> response) {
        RetrofitUtils.handleCallBack(response, this);
    }

    @Override
    public void onError(Throwable e) {
        // A timeout and a refused connection get fixed messages; any other error passes its own
        // message, which can be null.
        Logger.debug("onError:" + e.getMessage(), e);
        if (e instanceof SocketTimeoutException) {
            onFailure("网络超时！");
        } else if (e instanceof ConnectException) {
            onFailure("请求失败，请检查网络连接是否正常");
        } else {
            onFailure(e.getMessage());
        }
    }

    /**
     * Left empty because each response is already handled in onNext.
     */
    @Override
    public void onComplete() {
    }

}
