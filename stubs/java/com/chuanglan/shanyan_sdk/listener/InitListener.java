// Stand-in for the ShanYan (chuanglan) one-key login SDK, which Maven Central does not serve: the callback
// interface the app implements; OneKeyLoginManager calls it with a result code and a JSON result string.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
