package tv.danmaku.ijk.media.example.receiver;

/** Keyed receivers sharing one GroupValue. */
public interface IReceiverGroup {

    <T extends IReceiver> T getReceiver(String key);

    boolean checkInteruptCoverShowFilter(OnCoverVisiableInteruptFilter filter);

    boolean checkInteruptCoverHideFilter(OnCoverVisiableInteruptFilter filter);

    void forEach(OnLoopListener loopListener);

    void setOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);

    GroupValue getGroupValue();

    void setGroupValue(GroupValue groupValue);

    interface OnGroupValueUpdateListener {
        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }

    /** Asked for each cover of the group; true stops the show (hide) request. */
    interface OnCoverVisiableInteruptFilter {
        boolean isInteruptCoverShow(String coverKey, boolean coverVisible);

        boolean isInteruptCoverHide(String coverKey, boolean coverVisible);
    }

    interface OnLoopListener {
        void onEach(IReceiver receiver);
    }

    interface OnReceiverGroupChangeListener {
        void onReceiverAdd(String key, IReceiver receiver);

        void onReceiverRemove(String key, IReceiver receiver);
    }

    /** True for the receivers an event is sent to. */
    interface OnReceiverFilter {
        boolean filter(IReceiver receiver);
    }
}
