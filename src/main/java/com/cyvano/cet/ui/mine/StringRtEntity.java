/*
 * Network response type whose rt payload is a single string.
 */
package com.cyvano.cet.ui.mine;

import com.lantalio.net.DefaultJson;

public class StringRtEntity extends DefaultJson {
    public String rt;
}
