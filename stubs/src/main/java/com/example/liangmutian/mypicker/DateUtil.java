// Stand-in for mypicker's DateUtil: "yyyy-MM-dd" dates as {year, month 1-12, day} and today's date.
package com.example.liangmutian.mypicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Nothing is cached: each call reads the clock again, in the device's default time zone.
 */
public class DateUtil {

    public static List<Integer> getDateForString(String date) {
        List<Integer> list = new ArrayList<>();
        for (String part : date.split("-")) {
            list.add(Integer.parseInt(part.trim()));
        }
        return list;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
