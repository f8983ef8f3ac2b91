package com.lantalio.net.retrofit;

import com.lantalio.net.log.Logger;

/**
 * Settings of the clients RetrofitManager builds: timeouts in seconds and the debug log switch.
 */
public class RetrofitConfig {
    private long connectTimeout = 15;
    private long writeTimeout = 15;

    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }
}
