/*
 * Decides which song in a list may actually be played. One shared instance holds a
 * SongCheckCallback that says whether the user is VIP and whether a song is blocked, and fetches
 * missing URLs or artist and album data. Without a callback, no song is blocked and the user
 * counts as non-VIP. checkSong swaps a VIP-only song for a later playable one through
 * findNextFreeToPlay, and its listener form requests missing data before it reports. The find
 * methods scan the list circularly from the given song.
 */
package com.quavalio.audio.utils;

import android.text.TextUtils;

import com.quavalio.audio.bean.Song;
import com.quavalio.audio.callback.SongCheckCallback;

import java.util.ArrayList;
import java.util.List;

public class SongCheckUtil {

    private volatile static SongCheckUtil singleton = null;

    /**
     * Double-checked locking: the volatile field keeps another thread from seeing a half-built
     * instance between the unlocked check and the assignment.
     */
    public static SongCheckUtil getInstance() {
        if (singleton == null) {
            synchronized (SongCheckUtil.class) {
                if (singleton == null) {
                    singleton = new SongCheckUtil();
                }
            }
        }
        return singleton;
    }

    /**
     * Shared by every caller of getInstance, so setCallback replaces it for all of them.
     */
    private SongCheckCallback callback;
    private SongCheckUtil(){
    }

    public void setCallback(SongCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * A song that the callback blocks yields null at once, with no search for a substitute. A
     * VIP-only song for a non-VIP user is replaced by the next playable one. If the result has no
     * path, the search runs again starting from that result, and the path of the second result is
     * not checked.
     */
    public Song checkSong(Song song, List<Song> songs) {
        if (callback != null && callback.disablePlay(song)) {
            return null;
        }

        if (!vipCanPlayOrFree(song)) {
            song = findNextFreeToPlay(song, songs);
        }
        if(song != null && TextUtils.isEmpty(song.getPath())){
             song = findNextFreeToPlay(song,songs);
        }
        return song;
    }

    /**
     * Returns false after calling listener synchronously when path, artist and album are all
     * present or no callback is set; a null song also takes this path. Returns true when missing
     * data was requested. The
     * listener then fires from a callback once the path and the artist and album are filled, or as
     * soon as the URL comes back empty.
     */
    public boolean checkSong(Song s, List<Song> songs,OnCheckListener listener){
        if (!vipCanPlayOrFree(s)) {
            s = findNextFreeToPlay(s, songs);
        }
        // The copy is needed because s may be reassigned above, and the lambdas below can capture
        // only an effectively final variable.
        Song song = s;
        if(callback==null||(!pathEmpty(song)&&!artistOrAlbumEmpty(song))){
            if(listener!=null){
                listener.onCheckResult(song);
            }
            return false;
        }
        if(pathEmpty(song)&&callback!=null){

            // An empty URL fires the listener at once, so the caller is not left waiting.
            // Otherwise the listener fires here only if artist and album are already present, and
            // the artist/album callback covers the other case.
            callback.requestUrl(song, url -> {
                song.setPath(url);
                if(TextUtils.isEmpty(url)){
                    if(listener!=null){
                        listener.onCheckResult(song);
                    }
                }else{
                    if(!artistOrAlbumEmpty(song)){
                        if(listener!=null){
                            listener.onCheckResult(song);
                        }
                    }
                }
            });
        }
        if(artistOrAlbumEmpty(song)&&callback!=null){

             // When the lookup returns nothing, each blank field is set to a single space. That
             // makes artistOrAlbumEmpty false, so the URL callback can still report. The listener
             // fires here only once a path is present.
             callback.requestArtistAlbum(song, (artist, album) -> {
                 if(TextUtils.isEmpty(song.getArtist())){
                     if(!TextUtils.isEmpty(artist)){
                         song.setArtist(artist);
                     }else{
                         song.setArtist(" ");
                     }
                 }
                 if(TextUtils.isEmpty(song.getAlbum())){
                     if(!TextUtils.isEmpty(album)){
                         song.setAlbum(album);
                     }else{
                         song.setAlbum(" ");
                     }
                 }
                 if(!pathEmpty(song)){
                     if(listener!=null){
                         listener.onCheckResult(song);
                     }
                 }

             });
        }
        return true;
    }
    /**
     * A null song counts as not empty, so checkSong reports it rather than requesting data for it.
     */
    private boolean pathEmpty(Song song){
        if(song==null){
            return false;
        }
        return TextUtils.isEmpty(song.getPath());
    }

    private boolean artistOrAlbumEmpty(Song song){
        if(song==null){
            return false;
        }
        return TextUtils.isEmpty(song.getArtist())||TextUtils.isEmpty(song.getAlbum());
    }


    /**
     * A null song counts as playable. A getIsVip() value of 0 marks a free song, and any other
     * value requires the user to be VIP.
     */
    public boolean vipCanPlayOrFree(Song song) {
        //免费直接播放
        if (song == null) {
            return true;
        }
        if (song.getIsVip() == 0) {

            return true;
        }
        return isVip();
    }

    /**
     * Same scan as findNextFreeToPlay but moving backwards. When the start is index 0, i becomes
     * -1 and wraps to the last song.
     */
    public Song findPreviousFreeToPlay(Song song, List<Song> songs) {
        if (songs == null || songs.isEmpty() || song == null) {
            return null;
        }
        List<Song> tmpMp3Specials = new ArrayList<>();
        tmpMp3Specials.addAll(songs);
        int index = tmpMp3Specials.indexOf(song);
        if (index < 0) {
            index = 0;
        }

        boolean isVip = isVip();
        for (int i = index - 1; i != index; i--) {

            if (i >= 0) {
                if ((callback == null || !callback.disablePlay(tmpMp3Specials.get(i))) && (tmpMp3Specials.get(i).getIsVip() == 0 || isVip)) {
                    index = i;
                    break;
                }
            } else {
                if (i < 0) {
                    i = tmpMp3Specials.size() - 1;
                }
                // wrapped around back to the starting song
                if (i == index) {
                    break;
                }
                if ((callback == null || !callback.disablePlay(tmpMp3Specials.get(i))) && (tmpMp3Specials.get(i).getIsVip() == 0 || isVip)) {
                    index = i;
                    break;
                }
            }

        }
        if (index >= 0 && index < tmpMp3Specials.size()) {
            return tmpMp3Specials.get(index);
        }
        return null;

    }

    /**
     * Scans a copy of the list forward from the song after the given one, wrapping past the end to
     * index 0. It returns the first song that the callback does not block and that is free or
     * playable because the user is VIP. A song missing from the list starts the scan at index 0.
     * If the scan returns to its start without a match, the starting song itself is returned.
     * Example with a non-VIP user and [A(VIP), B(VIP), C(free)] starting at A: B fails and C is
     * returned. If C is also VIP, i runs 1, 2, then 3 wraps to 0, which equals the start, so A is
     * returned.
     */
    public Song findNextFreeToPlay(Song song, List<Song> songs) {
        if (songs == null || songs.isEmpty() || song == null) {
            return null;
        }
        List<Song> tmpMp3Specials = new ArrayList<>();
        tmpMp3Specials.addAll(songs);
        int index = tmpMp3Specials.indexOf(song);
        if (index < 0) {
            index = 0;
        }

        // Read once so the callback is not asked again for every candidate.
        boolean isVip = isVip();
        for (int i = index + 1; i != index; i++) {

            if (i < tmpMp3Specials.size()) {

                if ((callback == null || !callback.disablePlay(tmpMp3Specials.get(i))) && (tmpMp3Specials.get(i).getIsVip() == 0 || isVip)) {
                    index = i;
                    break;
                }
            } else {

                // After i is reset to 0, the candidate is tested here in the same pass, because
                // the loop's increment would otherwise skip straight to 1.
                if (i >= tmpMp3Specials.size()) {
                    i = 0;
                }
                // wrapped around back to the starting song
                if (i == index) {
                    break;
                }
                if ((callback == null || !callback.disablePlay(tmpMp3Specials.get(i))) && (tmpMp3Specials.get(i).getIsVip() == 0 || isVip)) {
                    index = i;
                    break;
                }
            }

        }
        if (index >= 0 && index < tmpMp3Specials.size()) {
            return tmpMp3Specials.get(index);
        }
        return null;
    }

    /**
     * Without a callback the user is treated as non-VIP, so every VIP-only song is skipped.
     */
    private boolean isVip() {
        boolean isVip =false;
        if(callback!=null){
            isVip  = callback.isVip();
        }
        return isVip;

    }
    public interface OnCheckListener{
        void onCheckResult(Song song);
    }

}
