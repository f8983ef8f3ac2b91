/*
 * Stores one request path and leaves each subclass to name its primary and alternate hosts.
 */
package com.lantalio.net.domainpath;

public abstract class BaseNetPath {
    private String mUrl;

    BaseNetPath(String url) {
        mUrl = url;
    }

    public String getPath() {
        return mUrl;
    }

    public abstract String getAliHost();
    
    public abstract String getHost();
}
