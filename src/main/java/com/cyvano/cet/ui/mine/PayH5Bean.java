/*
 * Serializable record of a paid order: timestamps as longs, numeric codes as ints, and the order
 * id and price as strings.
 */
package com.cyvano.cet.ui.mine;

import java.io.Serializable;

public class PayH5Bean implements Serializable {
    public long createTime;
    public long vipStartTime;
    public long vipStopTime;
    public int openMonth;
    public int original;
    public int status;
    public int id;
    public int type;
    public int source;
    public int userId;
    public String orderId;
    public String price;
}
