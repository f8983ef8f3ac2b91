/*
 * Formats and compares millisecond timestamps against the current clock. It offers an elapsed-time
 * timeout check, a short label that picks a clock time, yesterday, a weekday or a full date by how
 * many days ago the time was, and an exclusive range test on dates. Each formatter is created per
 * call, so the methods share no state.
 */
package com.lantalio.common.util.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	public static boolean isTimeOut(long time, int timeoutMinutes) {
		boolean isTimeOut = false;
		try {
			// Timeout means strictly more elapsed milliseconds than the limit; for example, 5
			// minutes becomes 300000 ms. The 60L forces long arithmetic.
			if ((System.currentTimeMillis() - time) > (timeoutMinutes * 60L * 1000L)) {
				isTimeOut = true;
			}
		} catch (Exception e) {
		}
		return isTimeOut;
	}

	public static String generateNewmsgTimePre(long time) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));

		String nowTime = null;
		// 判断是不是同一天的
		Calendar nowC = Calendar.getInstance();
		nowC.setTime(new Date(System.currentTimeMillis()));
		// The day gap is the DAY_OF_YEAR difference within the same year. A gap of 0 gives HH:mm,
		// 1 gives yesterday, and 2 to 6 gives the weekday. Other years, future times and gaps of 7
		// or more fall through to yyyy/MM/dd.
		if (nowC.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& (nowC.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR)) == 0) {
			nowTime = generateTime(time);
		} else if (nowC.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& (nowC.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR)) == 1) {
			nowTime = "昨天 ";
		} else if (nowC.get(Calendar.YEAR) == c.get(Calendar.YEAR) && (nowC.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR)) >= 2
				&& (nowC.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR)) < 7) {
			nowTime = generateDay(time);
		} else {
			Date date = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			nowTime = sdf.format(date);
		}
		return nowTime;
	}

	public static String generateTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(time));
	}

	public static String generateDay(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 EEEE");
		// Only this pattern's output is returned: the weekday name in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		return sdf.format(date);
	}

	/**
	 * 判断当前时间是否在(startTime, endTime)区间内，不含两端
	 * 
	 * @param nowTime
	 *            当前时间
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return 是否在区间内
	 */
	public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
		Calendar date = Calendar.getInstance();
		date.setTime(nowTime);

		Calendar begin = Calendar.getInstance();
		begin.setTime(startTime);

		Calendar end = Calendar.getInstance();
		end.setTime(endTime);

		// after and before are strict, so a time equal to either bound yields false.
		return date.after(begin) && date.before(end);
	}
}
