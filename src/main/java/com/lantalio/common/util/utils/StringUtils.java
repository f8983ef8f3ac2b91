/*
 * String checks plus conversion of an int to Chinese numerals: ToCH splits the number into
 * four-digit groups from the low end, sectionToCH writes each group, and ToCH joins them with 万 or
 * 亿 and the zeros between groups.
 */
package com.lantalio.common.util.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿"};

    /**
     * True for null or a zero-length sequence.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null or a string of whitespace only.
     */
    public static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    /**
     * 数字转中文数字, e.g. 3 gives "三", 12 gives "十二", 105 gives "一百零五".
     */
    public static String ToCH(int number) {
        if (number == 0) return DIGITS[0];
        if (number < 0) return "负" + ToCH(-number);
        StringBuilder result = new StringBuilder();
        int section = 0;
        boolean needZero = false;
        // An int has at most three four-digit groups, so SECTIONS always covers them.
        while (number > 0) {
            int part = number % 10000;
            if (part != 0) {
                String text = sectionToCH(part) + SECTIONS[section];
                if (needZero) text = text + DIGITS[0];
                result.insert(0, text);
            }
            // needZero tells the next higher group to append 零: 100010 gives group 10 first and
            // sets needZero since 10 < 1000, then the next group 10 becomes 一十万零, giving 一十万零一十
            // and, after the trim below, 十万零一十.
            needZero = part == 0 ? needZero || result.length() > 0 : part < 1000 && number >= 10000;
            number /= 10000;
            section++;
        }
        String text = result.toString();
        // 10..19 are read as 十, 十一 ... not 一十, 一十一
        if (text.startsWith("一十")) text = text.substring(1);
        return text;
    }

    private static String sectionToCH(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int unit = 0; part > 0; unit++) {
            int digit = part % 10;
            if (digit == 0) {
                if (sb.length() > 0 && !zero) {
                    sb.insert(0, DIGITS[0]);
                    zero = true;
                }
            } else {
                // A run of zeros is written once, and never at the low end: 1005 gives 五, then 零五,
                // then 一千零五, while 1000 gives just 一千.
                sb.insert(0, DIGITS[digit] + UNITS[unit]);
                zero = false;
            }
            part /= 10;
        }
        return sb.toString();
    }
}
