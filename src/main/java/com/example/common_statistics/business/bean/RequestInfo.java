/*
 * Upload target for one pushId: host, path and the success rule string that is passed to
 * StatisticsManager with every entry.
 */
package com.example.common_statistics.business.bean;

public class RequestInfo {

    private String host;
    private String path;
    private String successRule;//成功条件

    public RequestInfo(String host, String path, String successRule) {
        this.host = host;
        this.path = path;
        this.successRule = successRule;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSuccessRule() {
        return successRule;
    }

    public void setSuccessRule(String successRule) {
        this.successRule = successRule;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only host and path; successRule is ignored, so two infos that differ only
        // in rule count as equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestInfo that = (RequestInfo) o;

        if (host != null ? !host.equals(that.host) : that.host != null) return false;
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        // Mixes the host and path hashes with 31 to stay consistent with equals; a null field
        // counts as 0.
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }
}
