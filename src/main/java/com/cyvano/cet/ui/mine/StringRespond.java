/*
 * Response whose rt is a plain string; the nested static RtBean describes a token record but is
 * not the declared type of rt.
 */
package com.cyvano.cet.ui.mine;

import com.lantalio.net.DefaultJson;

public class StringRespond extends DefaultJson {
    public String rt;
    public static class RtBean{
        public String token;
        public String platform;
        public String clientType;
        public String deviceId;
        public long updateTime;
        public boolean eql;
    }

}
