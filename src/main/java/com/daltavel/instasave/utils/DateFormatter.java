/*
 * Formats the current time with the caller's SimpleDateFormat pattern in the default locale and
 * time zone; an invalid pattern throws IllegalArgumentException.
 */
package com.daltavel.instasave.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatDate(String patten) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(patten);
        return formatter.format(currentTime);
    }
}
