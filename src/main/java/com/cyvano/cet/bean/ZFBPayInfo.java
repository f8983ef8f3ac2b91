/*
 * Pairs an order number with a signature string, both public fields.
 */
package com.cyvano.cet.bean;

public class ZFBPayInfo {
    public String zhsOrderNo;
    public String paySign;
}
