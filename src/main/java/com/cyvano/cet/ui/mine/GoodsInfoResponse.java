/*
 * Response model for a goods detail query: rt holds one GoodInfo record, whose fields are all
 * strings except the integer id. Both classes are Serializable, so a parsed result can be
 * serialized whole.
 */
package com.cyvano.cet.ui.mine;

import com.lantalio.net.DefaultJson;

import java.io.Serializable;

public class GoodsInfoResponse extends DefaultJson implements Serializable {

    public GoodInfo rt ;

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing response.
     */
    public class GoodInfo implements Serializable {
        public int id ;                         // 商品id
        public String describe  ;               // 商品描述
        public String coverImg  ;               // 商品图片url
        public String type   ;                  // 商品类型
        public String bItemId ;
        public String amount ;
        public String onShelf  ;                // 商品的当前上下架状态
        public String discountPrice  ;          // 折扣价格
        public String serviceUrl ;              // 在线客服地址
        public String orderBody   ;
        public String orderSubject ;
        public String vipPrice ;                // vip用户价格
        public String vipMemberDayPrice ;
    }
}
