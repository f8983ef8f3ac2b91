/*
 * Shared string constants naming the keys of the parameter map that
 * VideoActionUtil.recordVideoActionInfo reads, plus the nested Actions values meant for the Action
 * key.
 */
package tv.danmaku.ijk.media.example.statistics;

public interface VideoActionKey {
    String Action = "Action";
    String Time = "Time";
    String BeginTime = "BeginTime";
    String EndTime = "EndTime";

    /**
     * Values placed under the Action key; each becomes the first field of a type 2 row.
     */
    interface Actions {
        String error = "error";
        String changeLine = "changeLine";
        String changeRate = "changeRate";
        String play = "play";
        String pause = "pause";
        String kadun = "kadun";
        String drag = "drag";
        String full = "full";
        String exitFull = "exitFull";
        String share = "share";
        String exit = "exit";
    }

    String ErrorType = "ErrorType";

    String ErrorMessage = "ErrorMessage";

    String ShareTarget = "ShareTarget";

    String Val = "Val";
}
