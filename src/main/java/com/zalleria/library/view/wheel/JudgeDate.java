package com.zalleria.library.view.wheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date checks and duration texts for the pickers and timers.
 */
public class JudgeDate {

    /**
     * Whether the text is a date written exactly in the pattern (no lenient roll-over, so
     * "2017-02-30" is not a date).
     */
    public static boolean isDate(String text, String pattern) {
        // Strict mode rejects dates that do not exist, such as a thirtieth of February, instead of
        // rolling them over into the next month.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            // Formatting the parsed date back and comparing it with the input rejects text the
            // parse still accepts, such as trailing characters or "2017-2-3" against "yyyy-MM-dd".
            return format.format(format.parse(text)).equals(text);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * A number of minutes as "N分钟", or "H小时M分钟" from an hour up.
     */
    public static String getDuration(int minutes) {
        if (minutes < 60) {
            return minutes + "分钟";
        }
        // For example, 125 gives "2小时5分钟". A negative count is under 60, so it takes the first
        // form.
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /**
     * A time span in milliseconds as hours and minutes, "HH:mm" (whole minutes, rounded down).
     */
    public static String getDurationLongHourMinuteColon(long millis) {
        // Integer division rounds down, so 119999 ms is 1 minute and gives "00:01". Hours above 99
        // print in full.
        long minutes = millis / 60000;
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }
}
