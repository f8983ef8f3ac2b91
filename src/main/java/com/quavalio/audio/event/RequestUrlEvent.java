/*
 * Event for a URL request. state starts at STATE_START (0) and may be changed to STATE_FALURE (1);
 * song stays null until it is assigned.
 */
package com.quavalio.audio.event;

import com.quavalio.audio.bean.Song;

public class RequestUrlEvent {

    public Song song;
    public int state;
    public static final int STATE_START = 0;
    public static final int STATE_FALURE = 1;

    public RequestUrlEvent() {
        state = STATE_START;
    }
}
