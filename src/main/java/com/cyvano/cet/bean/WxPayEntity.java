/*
 * Holds seven public string fields, one of them a signature, with no validation or behavior.
 */
package com.cyvano.cet.bean;

public class WxPayEntity {

   public String appid;
   public String partnerid;
   public String prepayid;
   public String packagevalue;
   public String noncestr;
   public String timestamp;
   public String sign;
}
