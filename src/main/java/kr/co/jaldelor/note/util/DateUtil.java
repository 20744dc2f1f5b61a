/*
 * Supplies wall-clock milliseconds and a 12-hour display string in the default locale and time
 * zone; a new formatter per call avoids sharing SimpleDateFormat across threads.
 */
package kr.co.jaldelor.note.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil extends DateUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static String formatDate(long time) {
        final SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
        return format.format(new Date(time));
    }
}
