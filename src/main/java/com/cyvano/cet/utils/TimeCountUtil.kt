/*
 * A count-up timer driven by messages on the main looper. start() posts a message at once. Each
 * handled message adds mCountdownInterval to delay, calls onTick with the total and schedules the
 * next message. cancel() sets a flag and removes pending messages. The handler checks that flag
 * under the same lock as start and cancel, so a message already being handled does nothing once
 * cancel has run. The companion object holds static helpers that turn epoch milliseconds and
 * durations into text.
 */
package com.cyvano.cet.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Time Count
 *
 * @param mCountdownInterval time added to the count on every tick (ms)
 */
abstract class TimeCountUtil(private val mCountdownInterval: Long) {

    /**
     * Count Exec time(ms)
     *
     * @param millisUntilFinished accumulated count time (ms)
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Time Count status flag
     */
    private var mCancelled: Boolean = false

    /**
     * accumulated count time(ms)
     */
    var delay : Long = 0

    /**
     * Cancel Count Timer
     */
    @Synchronized
    fun cancel() {
        mCancelled = true
        mHandler.removeMessages(MSG)
    }

    /**
     * Start Count Timer
     *
     * @return Count object
     */
    @Synchronized
    fun start(): TimeCountUtil {
        // delay is not reset here, so a restart after cancel continues from the accumulated total.
        mCancelled = false
        // Removing queued messages first keeps a repeated start from running two tick chains at
        // once.
        mHandler.removeMessages(MSG)
        mHandler.sendMessage(mHandler.obtainMessage(MSG))
        return this
    }

    /**
     * Timer Handler
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            synchronized(this@TimeCountUtil) {
                if (mCancelled) {
                    return
                }
                delay+= mCountdownInterval
                onTick(delay)
                // Ticks are always 1000 ms apart, whatever mCountdownInterval is. With an interval
                // of 1000, onTick sees 1000 at once, then 2000, then 3000.
                sendMessageDelayed(obtainMessage(MSG), 1000L)
            }
        }
    }

    companion object{
        /**
         * Shared by every call, using the default locale and time zone.
         */
        private val timeOfDayFormat = SimpleDateFormat("HH:mm:ss")

        /**
         * Message what used by the timer handler
         */
        private const val MSG = 1

        /**
         * Returns null when dateStr is not a number; the exception is caught and its stack trace
         * printed.
         */
        fun strFormatTimeStr(dateStr:String):String?{
            var formatted:String?= null
            try {
                formatted = timeOfDayFormat.format(Date(dateStr.toLong()))
            }catch (ex:Exception){
                ex.printStackTrace()
            }
            return formatted
        }
        /**
         * parseLong is not guarded here, so non-numeric input throws NumberFormatException to the
         * caller.
         */
        fun stampToDate(s: String): String {
            val res: String
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val lt = java.lang.Long.parseLong(s)
            val date = Date(lt)
            res = simpleDateFormat.format(date)
            return res
        }

        /**
         * Drops seconds and does not pad hours. For example, 5,400,000 ms gives 1 and 30, so
         * "1:30", and 3,900,000 ms gives 1 and 5, so "1:05".
         */
        fun getGapTime(time:Long):String{
            val hours = time / (1000 * 60 * 60)// 时
            val minutes = (time - hours * (1000 * 60 * 60)) / (1000 * 60)// 分
            return if (minutes < 10) "$hours:0$minutes" else "$hours:$minutes"
        }
        @SuppressLint("DefaultLocale")
        fun getFormatTime(time:Long):String{
            // For example, 3,725,000 ms gives 1, 2 and 5, so "01:02:05". Hours do not wrap at 24.
            val hour = time / (1000 * 60 * 60)
            val minute = time % (1000 * 60 * 60) / (1000 * 60)
            val second = time % (1000 * 60) / 1000

            return String.format("%02d:%02d:%02d", hour, minute, second)
        }
    }
}
