/*
 * Event object that carries one song, set when it is constructed.
 */
package com.quavalio.audio.event;

import com.quavalio.audio.bean.Song;

public class AudioChangedEvent {

    public Song song;
    public AudioChangedEvent(Song song) {
        this.song = song;
    }
}
