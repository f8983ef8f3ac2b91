package tv.danmaku.ijk.media.example.producer;

/** Sends custom event -998 when the view drops the current video's information. */
public class VideoInfoEventProducer extends BaseEventProducer {

    public void notifyVideoInfoClear() {
        sendEvent(-998, null);
    }
}
