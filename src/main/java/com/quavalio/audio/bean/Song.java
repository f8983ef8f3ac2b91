/*
 * Holds one queue item's metadata as plain fields behind getters and setters. Identity rests on id
 * alone, so lists, sets and map keys treat two copies with the same id as one song whatever their
 * other fields hold.
 */
package com.quavalio.audio.bean;

import java.io.Serializable;

/**
 * One playable item of the queue. The queue is kept as JSON (fastjson), so every field has a
 * getter and a setter. Two songs are equal when their ids are.
 */
public class Song implements Serializable {
    private long id;
    private String title;
    private String artist;
    private String album;
    private String path;
    private String image;
    private int duration;
    private long track;
    private int isVip;
    private int playType;
    public String columnId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTrack() {
        return track;
    }

    public void setTrack(long track) {
        this.track = track;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared, so a song and an edited copy with the same id are equal. A null or
        // non-Song argument gives false, and subclasses with the same id also match.
        return o instanceof Song && ((Song) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals. For example, id 0x100000001 gives 1 ^ 1 = 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        // Shows only id, title, path and duration, so two different songs can print alike.
        return "Song{id=" + id + ", title=" + title + ", path=" + path + ", duration=" + duration + "}";
    }
}
