/*
 * Process-wide holder of the play queue, kept in memory and as JSON under "play_queue" in
 * CacheUtil, plus an in-memory current song. getPlayQueue prefers the memory copy and otherwise
 * parses the stored JSON. updateQueue calls clearQueue, which also resets the current song, so
 * setCurrentSong must come after updateQueue.
 */
package com.quavalio.audio.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quavalio.audio.bean.Song;
import com.quavalio.audio.utils.CacheUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayQueueLoader {

    /**
     * volatile makes the double-checked creation publish a fully built instance to other threads.
     */
    private static volatile PlayQueueLoader instance;
    private CacheUtil cacheUtil;
    private List<Song> cacheList;
    private Song currentSong;

    private PlayQueueLoader(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        cacheUtil = CacheUtil.get(context.getApplicationContext(), false);
        cacheList = new ArrayList<>();
    }

    public static PlayQueueLoader getInstance(Context context) {
        if(instance == null) {
            synchronized (PlayQueueLoader.class) {
                if(instance == null) {
                    instance = new PlayQueueLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns a copy, so callers may change the list without touching the queue, but the Song
     * objects are shared. With memory empty, the stored JSON is parsed on every call and not kept;
     * missing, empty or malformed data gives an empty list.
     */
    public List<Song> getPlayQueue() {
        if(cacheList.size() > 0) {
            List<Song> songList = new ArrayList<>();
            songList.addAll(cacheList);
            return songList;
        }
        String result = cacheUtil.getAsString("play_queue");
        if(TextUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        try {
            return JSON.parseArray(result, Song.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public synchronized void updateQueue(List<Song> newList) {
        if(newList == null) {
            return;
        }
        clearQueue();
        // The JSON array's string form is stored, so an empty list is saved as "[]".
        String song = "" + JSON.toJSON(newList);
        cacheUtil.put("play_queue", song);
        cacheList.addAll(newList);
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(Song currentSong) {
        this.currentSong = currentSong;
    }

    public void clearQueue() {
        cacheUtil.remove("play_queue");
        cacheList.clear();
        // The cleared queue's current song goes with it, so the next play starts from the new queue.
        currentSong = null;
    }

}
