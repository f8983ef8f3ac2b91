package tv.danmaku.ijk.media.example.bean;

/** One subtitle cue: shown from beginTime to endTime (ms), one line per language. */
public class SubtitleCue {
    public long beginTime;
    public long endTime;
    public String[] contentArr;
}
