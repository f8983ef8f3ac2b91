/*
 * Plain data holder for one goods item with public, writable fields; prices and amount are kept as
 * strings, so callers must parse them.
 */
package com.cyvano.cet.bean;

public class GoodsInfoEntity {
    public int id;
    public String orderSubject;
    public String serviceUrl;
    public String discountPrice;
    public String coverImg;
    public String orderBody;
    public String describe;
    public String amount;
    public String type;
    public String onShelf;
    public String bItemId;
    public String vipPrice;
    public String vipMemberDayPrice;
}
