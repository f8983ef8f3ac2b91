// Stand-in for the Umeng share SDK, which Maven Central does not serve: a web link to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}
