package com.lantalio.net;

import com.google.gson.Gson;
import com.lantalio.net.retrofit.RetrofitCallback;

/**
 * A RetrofitCallback that parses the reply body as JSON into the given class.
 */
public abstract class JsonCallback<T> extends RetrofitCallback<T> {
    private static final Gson GSON = new Gson();

    public JsonCallback(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected T convert(String body) {
        return GSON.fromJson(body, clazz);
    }
}
