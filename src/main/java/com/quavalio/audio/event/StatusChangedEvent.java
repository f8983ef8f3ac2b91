/*
 * Event carrying a state code and a song. The constructor does not set currentPosition, so it
 * stays 0 unless it is assigned.
 */
package com.quavalio.audio.event;

import com.quavalio.audio.bean.Song;

public class StatusChangedEvent {

    public Song song;
    public int state;
    public long currentPosition;

    public StatusChangedEvent(int state, Song song) {
        this.state = state;
        this.song = song;
    }
}
