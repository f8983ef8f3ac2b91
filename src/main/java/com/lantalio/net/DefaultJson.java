package com.lantalio.net;

import java.io.Serializable;

/**
 * Base of every parsed reply: the server's "status" ("200" on success) and its message "msg".
 * Subclasses add their payload "rt".
 */
public class DefaultJson implements Serializable {
    public String status;
    public String msg;
}
