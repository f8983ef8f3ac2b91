package tv.danmaku.ijk.media.example.widget;

/**
 * Event codes IjkPlayerVideoView handles beyond the covers' own. The rate button of the controller
 * sends -476, which is TAG_CHANGE_RATE; the others lie outside the ranges of IjkVideoViewKey and
 * are sent by the view's owner.
 */
public class VideoViewDefine {

    public static class VideoViewState {
        public static final int TAG_CHANGE_RATE = -476;
        /** int_arg1: index of the subtitle. */
        public static final int TAG_SUBTITLE_SELECT = -3001;
        /** object_arg1: LineUrlConvert, string_arg1: video id, string_arg2: course id. */
        public static final int TAG_LINE_CHANGE_CONVERT = -3002;
        /** As TAG_LINE_CHANGE_CONVERT, plus charsq_arg1: title, long_arg1: video size (0 for recorded). */
        public static final int TAG_NEW_VIDEOLIST = -3003;
        /** int_arg1: decoder type. */
        public static final int TAG_CHANGE_PLAYER = -3004;
        public static final int TAG_TO_PC_MODE = -3005;
        public static final int TAG_TO_PC_MODE_CANCEL = -3006;
        public static final int TAG_SUBMIT_NEXT_VIDEO = -3007;
    }

    public static class ReceiverEvent {
        /** Custom event sent to the covers when the decoder could not be switched. */
        public static final int ReceiverEventCode_SwitchPlayerFailed = -3101;
    }
}
