/*
 * Holds the key, secret, stage and debug flag that AliGatewayUtils reads when signing; the key and
 * secret are fixed at construction, while stage and debug can be changed later.
 */
package com.lantalio.net.aligateway;

public class AliGatewayConfig {

    public static boolean isOpenAliCourseqa = false;
    private String aliKey;
    private String aliSecret;

    /**
     * 阿里云网关环境
     */
    public enum Stage {
        TEST, PRE, RELEASE
    }

    private boolean isDebug = false;
    /**
     * Defaults to RELEASE; the enum name is sent as the X-Ca-Stage header.
     */
    private Stage stage = Stage.RELEASE;

    public AliGatewayConfig(String aliKey, String aliSecret) {
        this.aliKey = aliKey;
        this.aliSecret = aliSecret;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public String getAliKey() {
        return aliKey;
    }

    public String getAliSecret() {
        return aliSecret;
    }

}
