package com.example.common_statistics.business.bean;

/**
 * Fields every module record carries (serialised with Gson as an element of "data").
 */
public class BaseModuleBean {

    private String module;
    private String role;
    private String createTime;
    private String userId;

    public void setModule(String module) {
        this.module = module;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
