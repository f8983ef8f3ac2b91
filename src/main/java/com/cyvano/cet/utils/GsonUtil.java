/*
 * Converts between JSON text and Java maps, lists, sets and beans with Gson, plus one top-level
 * field lookup through org.json. Most conversions come as two overloads: one builds a fresh
 * default Gson per call, the other takes a caller's Gson and falls back to a default one when it
 * is null. Failures are caught inside each method, so callers get null instead of an exception and
 * must null-check every result; some variants also print the stack trace.
 */
package com.cyvano.cet.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson相关工具类
 *
 */
public class GsonUtil {

    /**将map数据转化成json**/
    public static String parseMapToJson(Map<?, ?> map) {
        try {
            Gson gson = new Gson();
            return gson.toJson(map);
        } catch (Exception e) {

        }
        // Reached only when serialization throws; the exception is dropped without logging.
        return null;
    }

    /**
     * list数据转化成json
     */
    public static String parseListToJson(Object list) {
        try {
            Gson gson = new Gson();
            return gson.toJson(list);
        } catch (Exception e) {

        }
        return null;

    }

    /**
     * json转化成bean
     */
    public static <T> T parseJsonToBean(String response, Class<T> cls) {
        T t = null;
        Gson gson = new Gson();
        try {
            // Gson returns null for null input, and parse or type errors are printed and also give
            // null, so a null result does not tell these cases apart.
            t = gson.fromJson(response, cls);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return t;
    }

    /**
     * bean转化成json
     */
    public static String paseBeanToJson(Object bean) {
        Gson gson = new Gson();
        String result = null;
        // Checked before Gson because Gson would serialize a null bean as the text null rather
        // than returning null.
        if(bean == null){
            return null;
        }
        try {
            result = gson.toJson(bean);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将json转换成hashmap
     */
    public static HashMap<String, Object> parseJsonToMap(String response) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type so Gson builds a HashMap;
        // with Object values a default Gson reads JSON numbers as Double, e.g. {"n":1} gives n =
        // 1.0.
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        HashMap<String, Object> map = null;
        try {
            map = gson.fromJson(response, type);
        } catch (Exception e) {

        }
        return map;
    }

    /**
     * 将json转换成hashmap
     */
    public static <K, V> HashMap<K, V> parseJsonToMap2(String response, Class<K> keyType, Class<V> valueType) {
        Gson gson = new Gson();
        // K and V are erased at runtime, so the map's type is built from the classes given.
        Type type = TypeToken.getParameterized(HashMap.class, keyType, valueType).getType();
        HashMap<K, V> map = null;
        try {
            map = gson.fromJson(response, type);
        } catch (Exception e) {

        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static List<?> parseJsonToList(String response, Type type) {
        List<?> cls = null;

        try {
            Gson gson = new Gson();
            // The cast sits inside the try, so a type that does not deserialize to a List ends in
            // the catch and yields null.
            cls = (List) gson.fromJson(response, type);
        } catch (Exception e) {

        }

        return cls;
    }

    public static Set<?> parseJsonToSet(String response, Type type) {
        Set<?> set = null;
        try {
            Gson gson = new Gson();
            set = (Set<?>) gson.fromJson(response, type);
        } catch (Exception e) {
        }
        return set;
    }


    /**
     * Empty or null text gives null, a key not found anywhere in the raw text gives an empty
     * string, and a parse error or a missing top-level key gives null. The check is a plain
     * substring test: for {"a":"b"} and key b it passes, getString then throws and the result is
     * null, while key c returns an empty string.
     */
    public static String getFieldValue(String jsonString, String key) {

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        if (!jsonString.contains(key)) {
            return "";
        }
        JSONObject json;
        String value = null;
        try {
            json = new JSONObject(jsonString);
            value = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 将map转化成json
     */
    public static String parseMapToJson(Gson gson,Map<?, ?> bean) {
        // These overloads let callers pass a configured Gson; a null one is replaced by a default
        // instance for this call only.
        if (gson == null) {
            gson = new Gson();
        }
        String result = null;
        try {
            result = gson.toJson(bean);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 将list转换成json
     */
    public static String parseListToJson(Gson gson,Object response) {
        if (gson == null) {
            gson = new Gson();
        }
        String result = null;
        try {
            result = gson.toJson(response);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * json转化成bean
     */
    public static <T> T parseJsonToBean(Gson gson,String response, Class<T> cls) {
        if (gson == null) {
            gson = new Gson();
        }
        T t = null;
        try {
            t = gson.fromJson(response, cls);
        } catch (Exception e) {
        }
        return t;
    }

    /**
     * bean转化成json
     */
    public static String paseBeanToJson(Gson gson, Object bean) {
        if (gson == null) {
            gson = new Gson();
        }
        String result = null;
        if (bean == null) {
            return null;
        }
        try {
            result = gson.toJson(bean);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将json转换成hashmap
     */
    public static HashMap<String, Object> parseJsonToMap(Gson gson, String response) {
        if (gson == null) {
            gson = new Gson();
        }
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        HashMap<String, Object> map = null;
        try {
            map = gson.fromJson(response, type);
        } catch (Exception e) {

        }
        return map;
    }

    /**
     * 将json转换成list
     */
    public static List<?> parseJsonToList(Gson gson, String response, Type type) {
        List<?> cls = null;
        try {
            if (gson == null) {
                gson = new Gson();
            }
            cls = (List) gson.fromJson(response, type);
        } catch (Exception e) {
        }
        return cls;
    }

    public static Set<?> parseJsonToSet(Gson gson, String response, Type type) {
        Set<?> set = null;
        try {
            if (gson == null) {
                gson = new Gson();
            }
            set = (Set<?>) gson.fromJson(response, type);
        } catch (Exception e) {
        }
        return set;
    }
}
