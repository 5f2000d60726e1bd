/*
 * Parses server timestamps in the form "yyyy-MM-dd HH:mm:ss" and formats dates as times, dates or
 * Russian relative labels such as "Сегодня" (today) and "Вчера" (yesterday). gmttoLocalDate is the
 * parser used by every String-taking formatter. calculateDateOutput sorts a date into buckets by
 * comparing it with local midnights built by getPreviusZeroDay, and each returnLocal* method maps
 * those buckets to a label or a pattern. Every call creates its own SimpleDateFormat in the
 * default locale, so no formatter is shared between calls.
 */
package ru.galnozo.yaplakalcom.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static final String dayPattern = "dd.MM.yyyy";

    public static final String commentPattern = "dd.MM HH:mm";

    public static final String commentPatternFull = "dd.MM.yy HH:mm";

    public static final String timePattern = "HH:mm";

    /**
     * No time zone is set on any parser, so server strings are read in the device's default time
     * zone.
     */
    public static final String serverPattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * Gives the abbreviated weekday name in the default locale.
     */
    public static final String oneDayPattern = "EE";

    public static final String monthPattern = "d MMMM";

    public static final String dayArchivePattern = "yyyy-MM-dd";

    public static final String dayTimePattern = "dd.MM.yyyy, HH:mm";

    public static String getDay(Date date) {
        // A null date gives the error string instead of throwing.
        if (date == null) return "Ошибка";
        SimpleDateFormat dateFormatDay =
                new SimpleDateFormat(dayPattern, Locale.getDefault());
        return dateFormatDay.format(date.getTime());
    }

    public static String getDayWithArchivePattern(Date date) {
        SimpleDateFormat dateFormatDay = new SimpleDateFormat(dayArchivePattern, Locale.getDefault());
        return dateFormatDay.format(date.getTime());
    }

    /**
     * The argument is added, so negative values go back in time: -1 gives this same clock time
     * yesterday.
     */
    public static Date getPreviusDay(int minusDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, minusDate);
        return calendar.getTime();
    }

    /**
     * Shifts by the given number of days, then sets hour, minute and second to zero. Milliseconds
     * keep their current value, so the result can fall up to 999 ms after that midnight.
     */
    public static Date getPreviusZeroDay(int minusDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, minusDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    public static String getPreviusDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat dateFormatDay = new SimpleDateFormat(dayPattern, Locale.getDefault());
        return dateFormatDay.format(calendar.getTime());
    }

    public static String getPreviusDayWithArchivePattern() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat dateFormatDay = new SimpleDateFormat(dayArchivePattern, Locale.getDefault());
        return dateFormatDay.format(calendar.getTime());
    }

    public static Date stringToDate(String date, String dateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        try {
            // On failure the stack trace is printed and null is returned, so callers must check
            // for null.
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String generateTimeStamp() {
        // The fixed English locale makes the output independent of the device locale, in the form
        // yyyyMMdd_HHmmss.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        return format.format(new Date());
    }

    public static String returnLocatTime(String sourceTime) {
        Date date;
        // Empty input is not an error here: gmttoLocalDate returns the epoch, which formats as
        // local midnight UTC, for example "03:00" in a UTC+3 zone.
        if ((date = gmttoLocalDate(sourceTime)) != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
            return simpleDateFormat.format(date.getTime());
        }
        return "Ошибка";
    }

    public static String returnLocatTime(Date date) {
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
            return simpleDateFormat.format(date.getTime());
        }
        return "Ошибка";
    }

    public static String returnLocalTimeComment(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.getTime();
            // Always prints a two-digit year with day, month and time, whatever the date's age.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(commentPatternFull, Locale.getDefault());
            return simpleDateFormat.format(date.getTime());
        }
        return "Ошибка";
    }

    public static String returnLocalDay(Date date) {
        if (date != null) {
            // Only buckets 0 and 1 get word labels; buckets 2 to 4 all fall to the full day
            // pattern.
            switch (calculateDateOutput(date)) {
                case 0: {
                    return "Сегодня";
                }
                case 1: {
                    return "Вчера";
                }
                default: {
                    SimpleDateFormat dateFormatDay = new SimpleDateFormat(dayPattern, Locale.getDefault());
                    return dateFormatDay.format(date.getTime());
                }
            }
        } else {
            return "Ошибка";
        }
    }

    public static String returnLocalDayForMessages(String sourceTime) {
        Date date;
        if ((date = gmttoLocalDate(sourceTime)) != null) {
            SimpleDateFormat simpleDateFormat;
            // The buckets map to the time for today, "Вчера" for yesterday, the weekday name for
            // up to seven days back, day plus month name within a year, and the full date for
            // anything older.
            switch (calculateDateOutput(date)) {
                case 0: {
                    simpleDateFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
                    return simpleDateFormat.format(date.getTime());
                }
                case 1: {
                    return "Вчера";
                }
                case 2: {
                    simpleDateFormat = new SimpleDateFormat(oneDayPattern, Locale.getDefault());
                    return simpleDateFormat.format(date.getTime());
                }
                case 3: {
                    simpleDateFormat = new SimpleDateFormat(monthPattern, Locale.getDefault());
                    return simpleDateFormat.format(date.getTime());
                }
                default: {
                    simpleDateFormat = new SimpleDateFormat(dayPattern, Locale.getDefault());
                    return simpleDateFormat.format(date.getTime());
                }
            }
        } else
            return "Ошибка";
    }

    public static String returnLocalDayTime(String sourceTime) {
        Date date;
        if ((date = gmttoLocalDate(sourceTime)) != null) {
            SimpleDateFormat simpleDateFormat;
            switch (calculateDateOutput(date)) {
                case 0: {
                    simpleDateFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
                    return "Сегодня, " + simpleDateFormat.format(date.getTime());
                }
                case 1: {
                    simpleDateFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
                    return "Вчера, " + simpleDateFormat.format(date.getTime());
                }
                default: {
                    simpleDateFormat = new SimpleDateFormat(dayTimePattern, Locale.getDefault());
                    return simpleDateFormat.format(date.getTime());
                }
            }
        }
        // Unparseable input comes back unchanged rather than as the error string; empty input
        // parses to the epoch and takes the default branch.
        return sourceTime;
    }

    /**
     * Checks boundaries from newest to oldest and returns the first one the date is strictly
     * after; each boundary is a local midnight. For example, noon three days ago is not after
     * midnight two days ago but is after midnight seven days ago, so it gets 2, the same bucket as
     * two days ago. Future dates get 0.
     */
    private static int calculateDateOutput(Date date) {
        if (date.after(getPreviusZeroDay(0)))
            return 0;
        else if (date.after(getPreviusZeroDay(-1)))
            return 1;
        else if (date.after(getPreviusZeroDay(-2)))
            return 2;
        else if (date.after(getPreviusZeroDay(-7)))
            return 2;
        else if (date.after(getPreviusZeroDay(-365)))
            return 3;
        // Dates more than 365 days old land here, and so does the epoch produced for empty input.
        return 4;
    }

    public static String returnLocalDay(String sourceTime) {
        Date date = gmttoLocalDate(sourceTime);
        if (date != null) {
            switch (calculateDateOutput(date)) {
                case 0: {
                    return "Сегодня";
                }
                case 1: {
                    return "Вчера";
                }
                default: {
                    SimpleDateFormat dateFormatDay = new SimpleDateFormat(dayPattern, Locale.getDefault());
                    return dateFormatDay.format(date.getTime());
                }
            }
        } else {
            return "Ошибка";
        }
    }

    /**
     * Despite the name, the string is parsed in the default time zone and nothing is converted.
     */
    public static Date gmttoLocalDate(String source) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(serverPattern, Locale.getDefault());
        // Null or empty input gives the epoch (time 0) rather than null, so callers show a very
        // old date instead of their error string.
        if (TextUtils.isEmpty(source)) {
            Date date = new Date();
            date.setTime(0);
            return date;
        } else
            try {
                // The default lenient parsing rolls out-of-range fields over, so a month of 13
                // moves into the next year, and text after a valid prefix is ignored.
                return simpleDateFormat.parse(source);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
    }
}
