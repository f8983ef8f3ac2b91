/*
 * Network response type whose rt payload is a single boolean flag.
 */
package com.cyvano.cet.ui.mine;

import com.lantalio.net.DefaultJson;

import java.io.Serializable;

public class BooleanRtEntity extends DefaultJson implements Serializable {
    public boolean rt ;
}
