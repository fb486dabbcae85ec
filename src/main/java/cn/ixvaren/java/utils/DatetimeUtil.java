package cn.ixvaren.java.utils;

public class DatetimeUtil {

    /**
     * Largest value taken as seconds (10 digits, year 2286); anything above is milliseconds.
     */
    private static final long MAX_PHP_TIME = 9999999999L;

    /**
     * PHP time is in seconds. A millisecond time is divided by 1000, e.g. 1700000000123 gives
     * 1700000000; a value already in seconds, e.g. 1700000000, stays.
     */
    public static long processTimeToPhpTime(long time) {
        if (time > MAX_PHP_TIME) {
            return time / 1000;
        }
        return time;
    }
}
