/*
 * Parses SRT subtitle text into a list of SubtitleCue objects, each with begin and end times in
 * milliseconds and up to two text lines. Both parseSrt overloads run the same line-by-line state
 * machine; one reads from an open file descriptor, and the other first checks that a path exists.
 * Index lines, timing lines and blank lines steer the state, and text lines fill the cue opened by
 * the last timing line. TimeToMs turns the fixed-width timestamps cut from timing lines into
 * milliseconds.
 */
package tv.danmaku.ijk.media.example.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.example.bean.SubtitleCue;

public class SubtitleTool {

	/**
	 * The whole line must be digits with optional trailing whitespace. It is only tested outside a
	 * cue, so a line of digits inside a cue is kept as text.
	 */
	private static final String SRT_INDEX_LINE = "[0-9]+\\s*"; //字幕序号行的正则表达式
	/**
	 * The separators before the milliseconds are '.', which matches any character, so both comma
	 * and dot pass. The fixed layout is what lets callers cut the times at offsets 0 and 17.
	 */
	private static final String SRT_TIMING_LINE = "\\d\\d:\\d\\d:\\d\\d.\\d\\d\\d --> \\d\\d:\\d\\d:\\d\\d.\\d\\d\\d\\s*"; //在subtitle中找到00:33:12,475 --> 00:33:14,592格式的正则表达式

	/**
	 * Reads from an already open descriptor. On any exception it logs and returns the cues
	 * completed so far; the cue still being filled is dropped.
	 */
	public static ArrayList<SubtitleCue> parseSrt(FileDescriptor fd) {
		ArrayList<SubtitleCue> subtilelist = new ArrayList<>();
		SubtitleCue tmpSubti = null;

		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(fd)));
			String line = "";
			String from = "", to = "";
			// inCue is true from a timing line up to the next blank line. from and to track
			// whether the current cue's first text line has been taken.
			boolean inCue = false;
			while ((line = in.readLine()) != null) {
				if (line.equals("")) {
					// blank lines are skipped
					inCue = false;
				} else if (!inCue && Pattern.matches(SRT_INDEX_LINE, line)) {
					from = line;
				} else if (Pattern.matches(SRT_TIMING_LINE, line)) {

					// For "00:33:12,475 --> 00:33:14,592", characters 0–11 are the start and 17–28
					// are the end.
					String startTime = line.substring(0, 12);
					String endTime = line.substring(17, 29);

					int startTimeMs = TimeToMs(startTime);
					int endTimeMs = TimeToMs(endTime);

					// A cue is appended only when the next timing line arrives, so the last cue
					// needs the add after the loop.
					if (tmpSubti != null) {
						subtilelist.add(tmpSubti);
					}
					tmpSubti = new SubtitleCue();
					tmpSubti.contentArr = new String[2];
					// Setting to to null makes the next text line differ from from, which routes
					// it into slot 0.
					to = null;
					inCue = true;

					// The start is moved 500 ms earlier and the end is unchanged. For example,
					// 00:00:01,000 gives beginTime 500, and a start under 500 ms gives a negative
					// value.
					tmpSubti.beginTime = startTimeMs-500;
					tmpSubti.endTime = endTimeMs;

				} else {

					// For the first text line after a timing line, to is null, so the line goes to
					// slot 0 and to becomes from. After that, from equals to, so each later line
					// overwrites slot 1, and only the last of them is kept.
					if (!from.equals(to)) {
						to = from;

						byte[] bt = line.getBytes();
						String str = new String(bt);

						if (tmpSubti != null) {
							// Each pass cuts the first {…} span and every identical copy of it, so
							// "{\an8}Hi" becomes "Hi". A '}' that comes before the first '{' stops
							// the loop.
							while (str.contains("{") && str.contains("}") && str.indexOf("{") < str.indexOf("}")) {
								String s = str.substring(str.indexOf("{"), str.indexOf("}") + 1);
								str = str.replace(s, "");
							}
							// A line that is only ■ leaves the slot unset.
							if (!str.equalsIgnoreCase("■")) {
								tmpSubti.contentArr[0] = str;
							}

						}


					} else {

						byte[] bt = line.getBytes();
						String str = new String(bt);
						if (tmpSubti != null) {
							while (str.contains("{") && str.contains("}") && str.indexOf("{") < str.indexOf("}")) {
								String w = str.substring(str.indexOf("{"), str.indexOf("}") + 1);
								str = str.replace(w, "");
							}
							if (!str.equalsIgnoreCase("■")) {
								tmpSubti.contentArr[1] = str;
							}
						}


					}
					from = to;
				}
			}
			if (tmpSubti != null) {
				subtilelist.add(tmpSubti);
			}

		} catch (Exception e) {
			e.printStackTrace();
			PLog.w("SubtitleTool", "解析异常");
		} finally {
			if (in != null) {
				try {
					in.close();
					PLog.w("SubtitleTool", "关闭解析流");
				} catch (Exception e) {
					e.printStackTrace();
					PLog.w("SubtitleTool", "关闭解析流异常");
				}
			}
		}

		return subtilelist;
	}

	/**
	 * Parses exactly like the descriptor overload, but returns null rather than an empty list when
	 * the path does not exist.
	 */
	public static ArrayList<SubtitleCue> parseSrt(String filename) {
		File file = new File(filename);
		if (!file.exists()) {

			return null;

		}

		ArrayList<SubtitleCue> subtilelist = new ArrayList<>();
		SubtitleCue tmpSubti = null;

		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename))));
			String line = "";
			String from = "", to = "";
			boolean inCue = false;
			while ((line = in.readLine()) != null) {
				if (line.equals("")) {
					// blank lines are skipped
					inCue = false;
				} else if (!inCue && Pattern.matches(SRT_INDEX_LINE, line)) {
					from = line;
				} else if (Pattern.matches(SRT_TIMING_LINE, line)) {

					String startTime = line.substring(0, 12);
					String endTime = line.substring(17, 29);

					int startTimeMs = TimeToMs(startTime);
					int endTimeMs = TimeToMs(endTime);

					if (tmpSubti != null) {
						subtilelist.add(tmpSubti);
					}
					tmpSubti = new SubtitleCue();
					tmpSubti.contentArr = new String[2];
					to = null;
					inCue = true;

					tmpSubti.beginTime = startTimeMs-500;
					tmpSubti.endTime = endTimeMs;

				} else {

					if (!from.equals(to)) {
						to = from;

						byte[] bt = line.getBytes();
						String str = new String(bt);

						if (tmpSubti != null) {
							while (str.contains("{") && str.contains("}") && str.indexOf("{") < str.indexOf("}")) {
								String s = str.substring(str.indexOf("{"), str.indexOf("}") + 1);
								str = str.replace(s, "");
							}
							if (!str.equalsIgnoreCase("■")) {
								tmpSubti.contentArr[0] = str;
							}

						}


					} else {

						byte[] bt = line.getBytes();
						String str = new String(bt);
						if (tmpSubti != null) {
							while (str.contains("{") && str.contains("}") && str.indexOf("{") < str.indexOf("}")) {
								String w = str.substring(str.indexOf("{"), str.indexOf("}") + 1);
								str = str.replace(w, "");
							}
							if (!str.equalsIgnoreCase("■")) {
								tmpSubti.contentArr[1] = str;
							}
						}


					}
					from = to;
				}
			}
			if (tmpSubti != null) {
				subtilelist.add(tmpSubti);
			}

		} catch (Exception e) {
			e.printStackTrace();
			PLog.w("SubtitleTool", "解析异常");
		} finally {
			if (in != null) {
				try {
					in.close();
					PLog.w("SubtitleTool", "关闭解析流");
				} catch (Exception e) {
					e.printStackTrace();
					PLog.w("SubtitleTool", "关闭解析流异常");
				}
			}
		}

		return subtilelist;
	}

	/**
	 * 将00:33:12,475 转化为时间毫秒
	 */
	private static int TimeToMs(String str) {
		int result = 0;
		int h = Integer.parseInt(str.substring(0, 2));
		h = 3600 * h;

		int m = Integer.parseInt(str.substring(3, 5));
		m = 60 * m;

		int s = Integer.parseInt(str.substring(6, 8));
		int ms = Integer.parseInt(str.substring(9, 12));

		result = (h + m + s) * 1000 + ms;
		return result;
	}
}
