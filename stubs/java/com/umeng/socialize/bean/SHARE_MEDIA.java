// Stand-in for the Umeng share SDK, which Maven Central does not serve: the share platforms the app offers, with
// the SDK's platform names and the package of the client app that each share goes through.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wxsession", "com.tencent.mm"),
    WEIXIN_CIRCLE("wxtimeline", "com.tencent.mm"),
    QQ("qq", "com.tencent.mobileqq"),
    QZONE("qzone", "com.tencent.mobileqq");

    private final String name;
    private final String clientPackage;

    SHARE_MEDIA(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    /** The package of the client app that must be installed to share here. */
    public String getClientPackage() {
        return clientPackage;
    }
}
