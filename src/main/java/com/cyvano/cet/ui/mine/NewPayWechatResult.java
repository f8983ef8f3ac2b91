/*
 * Response model for a WeChat pay order: rt holds the signed pay data as one string plus the order
 * number. PayWechatInfo is a separate, field-by-field form of the pay parameters and is not the
 * type of rt.
 */
package com.cyvano.cet.ui.mine;

import com.lantalio.net.DefaultJson;

import java.io.Serializable;

/**
 * 微信支付结果
 */
public class NewPayWechatResult extends DefaultJson implements Serializable {
    public PayWechat rt;

    public class PayWechat implements Serializable{
        public String wxSignOpenDto;
        public String zhsOrderNo;
    }

    public class PayWechatInfo implements Serializable{
        public String appid;
        public String noncestr;
        public String packagevalue;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;
    }
}
