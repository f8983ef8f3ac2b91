/*
 * Configures networking when the process starts, then initialises the PlayManager singleton, so
 * playback is set up before any activity runs.
 */
package com.quavalio.audio;

import android.app.Application;

import com.lantalio.net.IpUtil;
import com.lantalio.net.aligateway.AliGatewayConfig;
import com.lantalio.net.retrofit.RetrofitConfig;
import com.lantalio.net.retrofit.RetrofitManager;

public class TestApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Network setup comes before PlayManager.init.
        initNet();
        PlayManager.getInstance().init(this);
    }

    private void initNet() {
        IpUtil.initURL(1);
        AliGatewayConfig gatewayConfig = new AliGatewayConfig("YOUR_APP_KEY", "YOUR_APP_SECRET");
        gatewayConfig.setDebug(true);
        gatewayConfig.setStage(AliGatewayConfig.Stage.PRE);

        // Both configs are in debug mode. The Retrofit config uses timeouts of 8, and both configs
        // are passed to RetrofitManager together.
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.setDebug(true);
        retrofitConfig.setConnectTimeout(8);
        retrofitConfig.setWriteTimeout(8);

        RetrofitManager.getInstance().init(retrofitConfig, gatewayConfig);
        RetrofitManager.getInstance().addAliHost(IpUtil.SERVER_APP_TEACHER + "/", IpUtil.SERVER_API_CLOUD);
    }
}
