/*
 * Models a delivery time window from JSON and turns it into display text. StartDate and EndDate
 * arrive as strings. Both formatting methods read the end time straight from the text of EndDate
 * but parse StartDate into a Date and reformat it. Both log any parse or format failure to
 * Bugfender and return an empty string in that case.
 */
package br.com.mibevel.framework.model;

import com.bugfender.sdk.Bugfender;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AvailableDeviveryWindow {

    /**
     * Tag passed to Bugfender so log lines from this class can be filtered.
     */
    private static final String LOG_TAG = "AvailableDeviveryWindow";
    /**
     * Parse pattern for StartDate. The trailing 'Z' is a quoted literal, not a zone marker, so the
     * time is read in the device's default time zone and not converted from UTC.
     */
    public static final String STRING_TO_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Output pattern: abbreviated weekday, day, "de", month name, then a line break, "entre", the
     * start time and "e ". The end time is appended afterwards to complete the range.
     */
    public static final String DATE_TO_STRING = "EEE',' dd 'de' MMMM '\nentre' HH:mm 'e' ";
    @SerializedName("StartDate")
    @Expose
    private String StartDate;
    @SerializedName("EndDate")
    @Expose
    private String EndDate;
    @SerializedName("Price")
    @Expose
    private String Price;
    /**
     * A numeric price kept alongside the string Price. It is an Integer, so it is null when the
     * key is absent.
     */
    @SerializedName("DPrice")
    @Expose
    private Integer DPrice;

    /**
     * 
     * @return
     *     The StartDate
     */
    public String getStartDate() {
        return StartDate;
    }

    /**
     * 
     * @param StartDate
     *     The StartDate
     */
    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    /**
     * 
     * @return
     *     The EndDate
     */
    public String getEndDate() {
        return EndDate;
    }

    /**
     * 
     * @param EndDate
     *     The EndDate
     */
    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    /**
     * 
     * @return
     *     The Price
     */
    public String getPrice() {
        return Price;
    }

    /**
     * 
     * @param Price
     *     The Price
     */
    public void setPrice(String Price) {
        this.Price = Price;
    }

    /**
     * 
     * @return
     *     The DPrice
     */
    public Integer getDPrice() {
        return DPrice;
    }

    /**
     * 
     * @param DPrice
     *     The DPrice
     */
    public void setDPrice(Integer DPrice) {
        this.DPrice = DPrice;
    }

    // Formatted start date followed by the end time (HH:mm); empty if the dates can't be parsed
    public String toHumanReadableString(){
        String humanReadableString = "";

        // Takes the text after the first 'T'. This runs before the try block, so EndDate must be
        // non-null, contain 'T' and have at least five characters after it; otherwise the
        // exception reaches the caller instead of producing an empty string.
        String endDate = this.EndDate.split("T")[1];
        // Keeps the first five characters, HH:mm. For example, a time part of 14:30:00Z gives
        // 14:30, with no time-zone handling.
        String endTime = endDate.substring(0,5);

        try {
            // Uses the default locale, so the weekday and month names follow the device language,
            // while the literal words in the pattern do not.
            SimpleDateFormat dateToString = new SimpleDateFormat(DATE_TO_STRING);
            SimpleDateFormat stringToDate = new SimpleDateFormat(STRING_TO_DATE);

            Date rawStartDate = stringToDate.parse(this.StartDate);
            // The formatted text ends with "e ", so appending endTime next gives a range such as
            // "entre 09:00 e 14:30".
            humanReadableString += dateToString.format(rawStartDate);

            humanReadableString += endTime;

        } catch (Exception e) {
            Bugfender.e(LOG_TAG, "Problemas formatando datas, retornando data vazia: " + e.getMessage());
            // Clears any partly built text so callers see either a complete string or an empty
            // one.
            humanReadableString = "";
            e.printStackTrace();
        }

        return humanReadableString;
    }

    // Same as toHumanReadableString, but with '|' separated parts for the adapter to split
    public String toAdapterParseableValue(){
        String gridString = "";
        // Same layout with '|' separators. The parts after the first two '|' characters are the
        // day, the abbreviated month, and "entre HH:mm e " plus the end time. For a 09:00 to 14:30
        // window, the last part is "entre 09:00 e 14:30".
        String adapterDateFormat = "dd'|'MMM'|entre' HH:mm 'e' ";

        // Has the same precondition on EndDate as the human-readable method, also outside the try
        // block.
        String endDate = this.EndDate.split("T")[1];
        String endTime = endDate.substring(0,5);

        try {
            SimpleDateFormat dateToString = new SimpleDateFormat(adapterDateFormat);
            SimpleDateFormat stringToDate = new SimpleDateFormat(STRING_TO_DATE);

            Date rawStartDate = stringToDate.parse(this.StartDate);
            gridString += dateToString.format(rawStartDate);

            gridString += endTime;

        } catch (Exception e) {
            // On failure it logs, empties the result and returns "", just like
            // toHumanReadableString.
            Bugfender.e(LOG_TAG, "Problemas formatando datas, retornando data vazia: " + e.getMessage());
            gridString = "";
            e.printStackTrace();
        }

        return gridString;

    }

}
