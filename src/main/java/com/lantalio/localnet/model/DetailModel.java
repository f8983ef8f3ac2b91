/*
 * Serializable holder for one untyped value, kept in the public field rt.
 */
package com.lantalio.localnet.model;

import java.io.Serializable;

public class DetailModel implements Serializable {
    public Object rt;
}
