/*
 * Holds one queued statistics request and keeps its form fields in two forms, a sorted map and its
 * JSON text, converting lazily between them through a shared Gson. Setting the map rewrites the
 * text at once, setting the text drops the map so the next getContentMap parses afresh, and each
 * getter fills its own form from the other when it is missing. Equality and hashing go through the
 * JSON text, so two beans compare by id, host, path and content text only.
 */
package com.example.common_statistics.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Objects;
import java.util.TreeMap;

/**
 * One statistics request: where it goes (host + path), the text a reply must contain to count as
 * sent, and its form fields. The fields are stored as JSON (contentString); contentMap and
 * contentString convert into each other on demand.
 */
public class StatisticsBean {

    private static final Gson gson = new Gson();

    private long id;
    private String host;
    private String path;
    private String successRule;
    private String extra;
    private int priority;
    private long createTime;
    /**
     * A TreeMap iterates its keys in sorted order, so Gson writes equal maps as identical JSON,
     * which equals and hashCode depend on.
     */
    private TreeMap<String, String> contentMap;
    private String contentString;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public TreeMap<String, String> getContentMap() {
        if (contentMap == null && contentString != null) {
            try {
                contentMap = gson.fromJson(contentString, new TypeToken<TreeMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                // Unparsable text leaves the map null, so the parse is tried again on every later
                // call while the text stays unchanged.
                contentMap = null;
            }
        }
        return contentMap;
    }

    public void setContentMap(TreeMap<String, String> contentMap) {
        this.contentMap = contentMap;
        this.contentString = contentMap == null ? null : gson.toJson(contentMap);
    }

    public String getContentString() {
        if (contentString == null && contentMap != null) {
            contentString = gson.toJson(contentMap);
        }
        return contentString;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
        // Clearing the map keeps the two forms from disagreeing; the map is rebuilt from this text
        // on the next getContentMap.
        this.contentMap = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatisticsBean)) return false;
        StatisticsBean that = (StatisticsBean) o;
        // successRule, extra, priority and createTime play no part; text set directly is compared
        // as given, so the same fields in another key order or spacing count as different.
        return id == that.id && Objects.equals(host, that.host) && Objects.equals(path, that.path)
                && Objects.equals(getContentString(), that.getContentString());
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, host, path, getContentString());
    }

    @Override
    public String toString() {
        return "StatisticsBean{id=" + id + ", host=" + host + ", path=" + path + ", successRule=" + successRule
                + ", extra=" + extra + ", priority=" + priority + ", createTime=" + createTime
                + ", content=" + getContentString() + "}";
    }
}
