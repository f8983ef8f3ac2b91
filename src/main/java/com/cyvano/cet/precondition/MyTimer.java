/*
 * Abstract countdown timer that calls onTick at a fixed interval and onFinish when time runs out,
 * plus static helpers that format and parse timestamps and durations. start records an end time on
 * the elapsed-realtime clock and posts a message to a Handler bound to the main looper. Each
 * handled message computes the time left, calls onTick and reschedules itself, so the callbacks
 * run on the main thread. cancel and the handler synchronize on the timer, and the cancelled flag
 * stops a message that is already being handled.
 */
package com.cyvano.cet.precondition;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class MyTimer {

    //毫秒数。
    private final long mMillisInFuture;
    // 计时时间间隔
    private final long mCountdownInterval;
    // 是否取消了
    private boolean mCancelled = false;

    /**
     * End time on the SystemClock.elapsedRealtime clock, so wall-clock changes don't shift the
     * countdown; each start resets it.
     */
    private long mStopTimeInFuture;

    private static final int MSG = 1;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public MyTimer(final long millisInFuture,
                   final long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */

    public final synchronized void cancel() {
        mCancelled = true;
        // Removing queued messages stops further rescheduling, while the flag stops a message that
        // has already been dequeued.
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */

    public final synchronized MyTimer start() {
        mCancelled = false;
        // Clears any pending tick from an earlier run before a new one is scheduled.
        mHandler.removeMessages(MSG);
        // A zero or negative duration calls onFinish synchronously on the calling thread, with no
        // onTick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first message is sent without delay, so onTick fires right away with almost the full
        // duration.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished 毫秒数时间
     */

    public abstract void onTick(long millisUntilFinished);

    // handles counting down
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(final Message msg) {

            // The timer's lock is held for the whole callback, so onTick and onFinish run under
            // it, and start or cancel from another thread waits until they return.
            synchronized (MyTimer.this) {
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // Reaching or passing the end time calls onFinish and schedules nothing further.
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    final long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;

                    long showTime;

                    // When less than one interval remains, the next message targets the end time,
                    // so the last step is shorter. Example: 300 ms left, a 1000 ms interval and an
                    // onTick that took 20 ms give a 280 ms delay.
                    if (millisLeft < mCountdownInterval) {
                        // no tick, just delay until done
                        showTime = millisLeft - lastTickDuration;
                        if (showTime < 0) {
                            showTime = 0;
                        }
                    } else {
                        showTime = mCountdownInterval - lastTickDuration;

                        // If onTick ran longer than an interval, whole intervals are added until
                        // the delay is non-negative, skipping missed ticks. Example: interval 1000
                        // and onTick 2300 give -1300, then -300, then 700.
                        while (showTime < 0) {
                            showTime += mCountdownInterval;
                        }
                    }

                    sendMessageDelayed(obtainMessage(MSG), showTime);
                }
            }
        }
    };


    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static SimpleDateFormat timeOfDayFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Parses a millisecond epoch string and formats it as time of day in the default time zone;
     * unparseable input prints the stack trace and returns null.
     */
    public static String strFormatTimeStr(String timer) {

        String time = null;
        try {
            time = timeOfDayFormat.format(new Date(Long.parseLong(timer)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    //将时间戳转化成指定日期格式
    public static String stampToDate(String time) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The string is read as epoch milliseconds, and non-numeric input throws
        // NumberFormatException.
        long lt = new Long(time);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 根据时间差得到相差时分
     *
     * @return
     */
    public static String getGapTime(long between) {

        // Splits a millisecond difference into whole hours and leftover minutes, drops the seconds
        // and pads the minutes to two digits. Example: 5,430,000 ms gives 1:30, and 3,900,000 ms
        // gives 1:05.
        long hour = between / (1000 * 60 * 60);
        long minute = (between - hour*(1000 * 60 * 60))/ (1000*60);

        if(minute<10){
            return hour + ":0" + minute ;//返回时分等
        }else{
            return hour + ":" + minute ;//返回时分等
        }

    }

    //毫秒转化时分秒
    public static String getFormatTime(long ms) {

        // Hours do not wrap at 24 and can run past two digits. Example: 3,723,000 ms gives
        // 01:02:03.
        long hour = ms / (1000 * 60 * 60);
        long minute = ms % (1000 * 60 * 60) / (1000 * 60);
        long second = ms % (1000 * 60) / 1000;

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 时间戳转换成时间
     *
     * @param timestampString 秒级时间戳
     * @param formats
     * @return
     */
    public static String timestampToDate(String timestampString, String formats) {
        // Input is in seconds and is multiplied by 1000 for Date, so "1" becomes 1000 ms; formats
        // is any SimpleDateFormat pattern, and non-numeric input throws.
        Long timestamp = Long.parseLong(timestampString) * 1000;
        return new SimpleDateFormat(formats).format(new Date(timestamp));
    }

    /**
     * 时间转换成时间戳
     *
     * @param time
     * @return
     */
    public static long dateToTimestamp(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // The text is parsed in the default time zone. The two-argument parse returns null instead
        // of throwing on text that doesn't match, so getTime then throws NullPointerException.
        Date strtodate = sdf.parse(time, pos);
        return strtodate.getTime();
    }

}
