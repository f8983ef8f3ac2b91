/*
 * Holds mutable static base addresses for four services, and initURL overwrites them for a chosen
 * environment. The starting values match the APPLINE set. Code that reads these fields at request
 * time, such as the line-change request reading LIVE, picks up whatever value was set last.
 */
package tv.danmaku.ijk.media.example.net;

public class IjkIP {

    /**
     * These fields are not final, so initURL can replace them at run time.
     */
    public static String HXAPP = "https://appstudent.example";
    public static String LIVE = "https://appcomm-live.example";
    public static String COLLECTOR = "http://collector.example";
    public static String TEACHER = "https://appteacher.example";
    public static boolean isPassAli = false;

    public enum IpState {

        PREPARE,
        APPLINE,
        APPSINGLE
    }

    public static void initURL(IpState ipState) {
        // A null ipState throws NullPointerException when the enum switch runs.
        switch (ipState) {
            case PREPARE:
                HXAPP = "http://203.0.113.1";
                LIVE = "http://203.0.113.2:80";
                COLLECTOR = "http://203.0.113.3";
                TEACHER = "http://203.0.113.1:8787";
                break;
            case APPLINE:
                HXAPP = "https://appstudent.example";
                LIVE = "https://appcomm-live.example";
                COLLECTOR = "http://collector.example";
                TEACHER = "https://appteacher.example";
                break;
            // APPSINGLE does not assign COLLECTOR. It keeps the value from the last initURL call,
            // or its starting value.
            case APPSINGLE:
                HXAPP = "http://203.0.113.4";
                LIVE = "http://203.0.113.5";
                TEACHER = "http://203.0.113.6";
                break;
        }
    }
}
