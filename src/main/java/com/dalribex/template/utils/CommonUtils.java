package com.dalribex.template.utils;

import com.dalribex.template.R;
import com.dalribex.template.bean.ControlOrderCarBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting and checks the screens share: money, dates and durations, phone, ID card, postcode
 * and password rules, request-code blocks.
 */
public class CommonUtils {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** Weights of the first 17 digits of an ID card number, and the check digit per remainder. */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECK_DIGITS = "10X98765432";

    /** Request codes are handed out in blocks of this size, starting above the fixed codes. */
    private static final int REQUEST_CODE_BLOCK = 100;
    private static int lastRequestCode = 0x20000000;

    /** An amount with two decimals, rounded half up: 12.5 gives "12.50". */
    public static String formatMoney(double money) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        // Going through String.valueOf gives BigDecimal the decimal as printed. 2.675 then rounds
        // to "2.68"; the raw double 2.67499... would give "2.67".
        return format.format(new BigDecimal(String.valueOf(money)));
    }

    /** An amount given as text, with two decimals; text that is not a number is kept as it is. */
    public static String formatMoney(String money) {
        try {
            // Spaces are trimmed: " 12.5 " gives "12.50".
            return formatMoney(Double.parseDouble(money.trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /** A time in milliseconds since 1970 (as the server sends it) as "yyyy-MM-dd HH:mm:ss". */
    public static String formatDate(String millis) {
        return formatDate(millis, DATE_TIME_PATTERN);
    }

    /**
     * A time in milliseconds since 1970 in the given pattern; text that is not a number (a date
     * already written out) is kept as it is.
     */
    public static String formatDate(String millis, String pattern) {
        long time;
        try {
            time = Long.parseLong(millis.trim());
        } catch (NumberFormatException e) {
            return millis;
        }
        // A new SimpleDateFormat is made on each call, as instances are not thread-safe. The
        // device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** A time in milliseconds since 1970 as the day only, "yyyy-MM-dd". */
    public static String formatShortDate(String millis) {
        return formatDate(millis, DATE_PATTERN);
    }

    /** A duration in whole minutes as days, hours and minutes: 1510 gives "1天1小时10分钟". */
    public static String formatDuration(int minutes) {
        int days = minutes / (24 * 60);
        int hours = minutes % (24 * 60) / 60;
        int rest = minutes % 60;
        StringBuilder text = new StringBuilder();
        if (days > 0) {
            text.append(days).append("天");
        }
        // Once there are days, hours are shown even when zero: 1440 gives "1天0小时0分钟". Under an
        // hour only minutes are shown: 45 gives "45分钟".
        if (days > 0 || hours > 0) {
            text.append(hours).append("小时");
        }
        text.append(rest).append("分钟");
        return text.toString();
    }

    /**
     * The first code of a new block of request codes; a screen adds 1, 2, ... to it for its
     * requests, so codes of different screens never meet.
     */
    public static synchronized int nextRequestCode() {
        // Synchronized so two callers never get the same block. The first call returns 0x20000000
        // + 100; offsets 1 to 99 stay inside the block.
        lastRequestCode += REQUEST_CODE_BLOCK;
        return lastRequestCode;
    }

    /** The tool bar's back arrow. */
    public static int getBackIcon() {
        return R.drawable.btn_back;
    }

    /** Whether the server refused a command because the request's token was wrong. */
    public static boolean isTokenError(ControlOrderCarBean bean) {
        return RequestSigner.CODE_TOKEN_ERROR.equals(bean.getCode());
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String number) {
        return number.matches("1\\d{10}");
    }

    /**
     * A resident ID card number: 17 digits and a check digit (0-9 or X), the check digit being
     * the one the weighted sum of the 17 digits gives.
     */
    public static boolean isValidIdCard(String number) {
        // The pattern check comes first, so the loop only reads digits. A lower-case x is accepted
        // and upper-cased in the comparison below.
        if (!number.matches("\\d{17}[0-9xX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // sum % 11 is 0 to 10, one index for each of the 11 check characters.
        return ID_CARD_CHECK_DIGITS.charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    /** A postcode: 6 digits. */
    public static boolean isPostalCode(String code) {
        return code.matches("\\d{6}");
    }

    /** A password of 6 to 8 characters. */
    public static boolean isValidPassword(String password) {
        // Only the length is checked, in UTF-16 chars; any characters are allowed.
        return password.length() >= 6 && password.length() <= 8;
    }
}
