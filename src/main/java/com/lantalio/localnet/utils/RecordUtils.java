/*
 * Reports an error to a remote collector: sendInfo tags it with the module name, adds the message
 * and detail, and posts all three through RetrofitSender.
 */
package com.lantalio.localnet.utils;

import com.lantalio.net.DefaultJson;
import com.lantalio.net.JsonCallback;
import com.lantalio.net.retrofit.RetrofitSender;

import java.util.TreeMap;

public class RecordUtils {
    public static void sendInfo(String errorMsg, String detail) {
        // TreeMap keeps the keys in sorted order (detail, errorMsg, module) and accepts null
        // values, so null arguments are sent as given.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("module", "localcache");
        treeMap.put("errorMsg", errorMsg);
        treeMap.put("detail", detail);
        // Both callback methods are empty, so a failed or rejected report is dropped and the
        // caller gets no signal.
        RetrofitSender.sendPost("https://collector.app.example", "/collect", false, treeMap, new JsonCallback<DefaultJson>(DefaultJson.class) {
            @Override
            public void onFailure(String str) {
            }

            @Override
            public void onSuccess(String str, DefaultJson defaultJson) {
            }
        });
    }
}
