/*
 * Response model for an Alipay order request: rt carries the payment signature and the order
 * number, both as strings.
 */
package com.cyvano.cet.ui.mine;

import com.lantalio.net.DefaultJson;

import java.io.Serializable;

/**
 * 支付宝支付结果
 */
public class NewPayAlipayResult extends DefaultJson implements Serializable {
    public PayInfo rt;

    public class PayInfo implements Serializable{
        public String paySign;
        public String zhsOrderNo;
    }

}
