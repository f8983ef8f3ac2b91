/*
 * Pairs an order number string with a second string field, both public.
 */
package com.cyvano.cet.bean;

public class WxPayInfo {
    public String zhsOrderNo;
    public String wxSignOpenDto;
}
