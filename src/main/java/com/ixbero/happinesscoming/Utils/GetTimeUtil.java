package com.ixbero.happinesscoming.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class GetTimeUtil {

    /** Formats epoch milliseconds as the local time of day, "HH:mm". */
    public static String long2HHmm(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
