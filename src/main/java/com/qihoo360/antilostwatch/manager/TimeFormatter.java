package com.qihoo360.antilostwatch.manager;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formats alarm and silent-period values. Times are minutes since midnight. Week masks are
 * seven-character strings of '0'/'1', Sunday first ("0111110" is Monday to Friday); as an int,
 * Sunday is bit 0x1, Monday 0x2 up to Saturday 0x40, as in WeekSelectorView.
 */
public class TimeFormatter {

    /**
     * 480 gives "08:00"; values are taken modulo one day.
     */
    public static String formatDuration(int minutes) {
        // The double modulo also folds negative values. For example, -60 gives 1380 ("23:00") and
        // 1500 gives 60 ("01:00").
        int m = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
    }

    public static String formatMinutes(int minutes) {
        return formatDuration(minutes);
    }

    /**
     * "0111110" gives 0x3E. A null string gives 0; characters past the seventh are ignored.
     */
    public static int parseWeekMask(String week) {
        int mask = 0;
        if (week != null) {
            for (int i = 0; i < week.length() && i < 7; i++) {
                // Any character other than '1' counts as an unchosen day.
                if (week.charAt(i) == '1') {
                    // Character i sets bit i. "0111110" sets bits 1 to 5, giving 0x3E.
                    mask |= 1 << i;
                }
            }
        }
        return mask;
    }

    /**
     * The inverse of parseWeekMask: 0x3E gives "0111110".
     */
    public static String toWeekMask(int mask) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // Always seven characters. Bits above 0x40 are ignored.
            sb.append((mask & (1 << i)) != 0 ? '1' : '0');
        }
        return sb.toString();
    }

    /**
     * The chosen days as short weekday names of the current locale, Monday first and Sunday last,
     * separated by spaces ("Mon Tue Wed Thu Fri"); no day chosen gives "".
     */
    public static String formatWeekMask(String week) {
        int mask = parseWeekMask(week);
        // The array is indexed by the Calendar day constants 1 to 7, and its index 0 holds no
        // name.
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        // Calendar.MONDAY (2) .. Calendar.SATURDAY (7), then Calendar.SUNDAY (1); day d has bit d-1.
        int[] order = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        for (int day : order) {
            // Sunday (1) maps to bit 0x1 and Monday (2) to 0x2, matching parseWeekMask.
            if ((mask & (1 << (day - 1))) != 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(names[day]);
            }
        }
        return sb.toString();
    }

    public static String formatWeekDays(String week) {
        return formatWeekMask(week);
    }
}
