/*
 * Wraps android.util.Log under one default tag. The v, d, i, w and e methods write only while
 * IS_DEBUG is true, which starts false, and their int and one-argument forms all funnel into the
 * tag-and-string forms. The m methods ignore IS_DEBUG and always write a verbose line prefixed
 * with the caller's method name.
 */
package com.quavalio.audio.utils;

public class LogUtil {
    /**
     * Checked on every gated call, so changing it takes effect from the next log line.
     */
    public static boolean IS_DEBUG;
    public static final int LEVEL = 1;
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;

    public static final String defaultTag = "audioLog";


    public static void v(String tag, String msg) {
        if (IS_DEBUG) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (IS_DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (IS_DEBUG) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (IS_DEBUG) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (IS_DEBUG) {
            android.util.Log.e(tag, msg);
        }
    }

    /**
     * These one-argument forms use defaultTag and still go through the IS_DEBUG check of the
     * two-argument forms.
     */
    public static void v(String msg) {
        v(defaultTag, msg);
    }

    public static void d(String msg) {
        d(defaultTag, msg);
    }

    public static void i(String msg) {
        i(defaultTag, msg);
    }

    public static void w(String msg) {
        w(defaultTag, msg);
    }

    public static void e(String msg) {
        e(defaultTag, msg);
    }

    /**
     * Frame 0 of a fresh exception's stack trace is m itself, so frame 1 is the method that called
     * m, and its name prefixes the message. Unlike v through e, this writes even when IS_DEBUG is
     * false.
     */
    public static void m(String msg) {
        String methodName = "";

        // 获取调用者的方法名称
        StackTraceElement[] element = new Exception().getStackTrace();
        if (element != null) {
            methodName = element[1].getMethodName();
        }
        android.util.Log.v(defaultTag, methodName + ":" + "    " + msg);
    }

    public static void m(int msg) {
        String methodName = "";

        // 获取堆栈信息方法名称
        StackTraceElement[] element = new Exception().getStackTrace();
        if (element != null) {
            methodName = element[1].getMethodName();
        }
        android.util.Log.v(defaultTag, methodName + ":" + "    " + msg);
    }

    public static void m() {
        // 获取堆栈信息方法名称
        String methodName =
                "";

        StackTraceElement[] element = new Exception().getStackTrace();
        if (element != null) {
            methodName = element[1].getMethodName();

        }
        android.util.Log.v(defaultTag, methodName);
    }


    /**
     * The int becomes a string by concatenation, e.g. 42 becomes "42", and is then logged under
     * defaultTag with the IS_DEBUG check.
     */
    public static void v(int msg) {
        v("" + msg);
    }

    public static void d(int msg) {
        d("" + msg);
    }

    public static void i(int msg) {
        i("" + msg);
    }

    public static void w(int msg) {
        w("" + msg);
    }

    public static void e(int msg) {
        e("" + msg);
    }

    /**
     * For input 7 this logs "value = 7" at debug level, subject to IS_DEBUG.
     */
    public static void spec(int msg) {
        d(defaultTag, "value = " + msg);
    }


}
