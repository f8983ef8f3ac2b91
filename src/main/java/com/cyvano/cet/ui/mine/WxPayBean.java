/*
 * Response model whose rt holds WeChat pay parameters field by field, all as strings, in a
 * non-static inner class.
 */
package com.cyvano.cet.ui.mine;

import com.lantalio.net.DefaultJson;

import java.io.Serializable;

public class WxPayBean extends DefaultJson implements Serializable {
    public Rt rt;

    public class Rt implements Serializable{
        public String appid;
        public String noncestr;
        public String packagevalue;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;
    }
}
