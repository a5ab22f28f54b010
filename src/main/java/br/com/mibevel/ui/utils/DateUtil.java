/*
 * Expands a two-digit year string to four digits with SimpleDateFormat, which places a two-digit
 * year within 80 years before and 20 years after the current date. Input that cannot be parsed
 * gives an empty string after the stack trace is printed.
 */
package br.com.mibevel.ui.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String formatYYtoYYYY(String myDate) {
        String newDateString = "";

        DateFormat df = new SimpleDateFormat("yy");
        Date date = null;
        try {
            date = df.parse(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return newDateString;
        }
        df = new SimpleDateFormat("yyyy");
        newDateString = df.format(date);


        return newDateString;
    }
}
