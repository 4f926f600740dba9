package com.ixmelia.utils;

import android.content.Context;

import java.text.DateFormat;
import java.util.TimeZone;

public class TimeUtils {

    private TimeUtils() {}

    /**
     * Offset of the default time zone from UTC now, in minutes, positive east of UTC.
     */
    public static int getUtcOffsetInMinutes() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /**
     * Offset of the default time zone from UTC now, in seconds, positive east of UTC.
     */
    public static long getUtcOffsetInSeconds() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * The device's short date format, for display.
     */
    public static DateFormat getSystemDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }
}
