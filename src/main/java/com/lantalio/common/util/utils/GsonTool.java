/*
 * Static wrappers around one shared Gson instance for turning JSON into beans and beans or lists
 * into JSON; malformed JSON makes fromJson throw, and null JSON gives null.
 */
package com.lantalio.common.util.utils;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson 转换工具
 */
public class GsonTool {

    private static final Gson gson = new Gson();

    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String changeBeanToJson(Object bean) {
        return gson.toJson(bean);
    }

    public static String changeListToJson(List<?> list) {
        return gson.toJson(list);
    }
}
