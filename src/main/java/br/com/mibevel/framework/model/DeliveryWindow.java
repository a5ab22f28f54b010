/*
 * Holds one delivery window that Gson reads from JSON, keeping start, end and price as raw
 * strings, and turns it into a one-line label. toHumanReadableString needs StartDateUtc and
 * EndDateUtc set first; date parse errors are logged through Bugfender and give an empty label.
 */
package br.com.mibevel.framework.model;

import com.bugfender.sdk.Bugfender;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;

public class DeliveryWindow {

    private final static String LOG_TAG = "DeliveryWindow";
    /**
     * Output pattern with quoted Portuguese literals, ending in a space so the end time can be
     * appended; weekday and month names follow the default locale.
     */
    public static final String DATE_TO_STRING = "EEE',' dd 'de' MMMM '- entre' HH:mm 'e' ";
    /**
     * Input pattern with no zone part; parsing and formatting both use the default time zone, so
     * the clock time comes out as written.
     */
    public static final String STRING_TO_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    @SerializedName("StartDateUtc")
    @Expose
    private String StartDateUtc;
    @SerializedName("EndDateUtc")
    @Expose
    private String EndDateUtc;
    @SerializedName("Price")
    @Expose
    private String Price;

    /**
     * @return The startDateUtc
     */
    public String getStartDateUtc() {
        return StartDateUtc;
    }

    /**
     * @param StartDateUtc The StartDateUtc
     */
    public void setStartDateUtc(String StartDateUtc) {
        this.StartDateUtc = StartDateUtc;
    }

    /**
     * @return The endDateUtc
     */
    public String getEndDateUtc() {
        return EndDateUtc;
    }

    /**
     * @param EndDateUtc The EndDateUtc
     */
    public void setEndDateUtc(String EndDateUtc) {
        this.EndDateUtc = EndDateUtc;
    }

    /**
     * @return The price
     */
    public String getPrice() {
        return Price;
    }

    /**
     * @param Price The Price
     */
    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String toHumanReadableString() {
        String endTime;
        // Takes the five characters after 'T', e.g. 18:30 from T18:30:00; this sits before the
        // try, so a null EndDateUtc or one lacking 'T' throws to the caller.
        endTime = EndDateUtc.split("T")[1].substring(0, 5);

        String returnValue = "";

        try {
            SimpleDateFormat toString = new SimpleDateFormat(DATE_TO_STRING);
            SimpleDateFormat fromString = new SimpleDateFormat(STRING_TO_DATE);
            returnValue = toString.format(fromString.parse(StartDateUtc)) + endTime;
        } catch (Exception e) {
            Bugfender.e(LOG_TAG, "Problemas formatando datas, retornando data vazia: " + e.getMessage());
            e.printStackTrace();
        }

        Bugfender.d(LOG_TAG, "Delivery Date, parsed: " + returnValue);

        return returnValue;
    }
}
