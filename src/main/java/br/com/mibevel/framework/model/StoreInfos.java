/*
 * Holds a store's settings as read by Gson: name, country and culture codes, time zone, currency
 * code and symbol, an Integer CurrencyLocale and a nested CurrencyFormatInfo. The getters and
 * setters only pass values through, with no validation or parsing. toString renders all of them as
 * one line of text.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Store information.
 */
public class StoreInfos {

    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("CountryCode")
    @Expose
    private String CountryCode;
    @SerializedName("CultureInfo")
    @Expose
    private String CultureInfo;
    /**
     * TimeZone and CultureInfo are kept as raw Strings. Nothing here parses them into
     * java.util.TimeZone or Locale objects, so their format is not checked when they are set.
     */
    @SerializedName("TimeZone")
    @Expose
    private String TimeZone;
    @SerializedName("CurrencyCode")
    @Expose
    private String CurrencyCode;
    @SerializedName("CurrencySymbol")
    @Expose
    private String CurrencySymbol;
    /**
     * Integer, not int, so it is null when the key is missing. Unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("CurrencyLocale")
    @Expose
    private Integer CurrencyLocale;
    /**
     * A nested object that Gson builds from the CurrencyFormatInfo key. It is null when the key is
     * absent, and the setter stores the reference it is given.
     */
    @SerializedName("CurrencyFormatInfo")
    @Expose
    private CurrencyFormatInfo CurrencyFormatInfo;

    /**
     * 
     * @return
     *     The Name
     */
    public String getName() {
        return Name;
    }

    /**
     * 
     * @param Name
     *     The Name
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * 
     * @return
     *     The CountryCode
     */
    public String getCountryCode() {
        return CountryCode;
    }

    /**
     * 
     * @param CountryCode
     *     The CountryCode
     */
    public void setCountryCode(String CountryCode) {
        this.CountryCode = CountryCode;
    }

    /**
     * 
     * @return
     *     The CultureInfo
     */
    public String getCultureInfo() {
        return CultureInfo;
    }

    /**
     * 
     * @param CultureInfo
     *     The CultureInfo
     */
    public void setCultureInfo(String CultureInfo) {
        this.CultureInfo = CultureInfo;
    }

    /**
     * 
     * @return
     *     The TimeZone
     */
    public String getTimeZone() {
        return TimeZone;
    }

    /**
     * 
     * @param TimeZone
     *     The TimeZone
     */
    public void setTimeZone(String TimeZone) {
        this.TimeZone = TimeZone;
    }

    /**
     * 
     * @return
     *     The CurrencyCode
     */
    public String getCurrencyCode() {
        return CurrencyCode;
    }

    /**
     * 
     * @param CurrencyCode
     *     The CurrencyCode
     */
    public void setCurrencyCode(String CurrencyCode) {
        this.CurrencyCode = CurrencyCode;
    }

    /**
     * 
     * @return
     *     The CurrencySymbol
     */
    public String getCurrencySymbol() {
        return CurrencySymbol;
    }

    /**
     * 
     * @param CurrencySymbol
     *     The CurrencySymbol
     */
    public void setCurrencySymbol(String CurrencySymbol) {
        this.CurrencySymbol = CurrencySymbol;
    }

    /**
     * 
     * @return
     *     The CurrencyLocale
     */
    public Integer getCurrencyLocale() {
        return CurrencyLocale;
    }

    /**
     * 
     * @param CurrencyLocale
     *     The CurrencyLocale
     */
    public void setCurrencyLocale(Integer CurrencyLocale) {
        this.CurrencyLocale = CurrencyLocale;
    }

    /**
     * 
     * @return
     *     The CurrencyFormatInfo
     */
    public CurrencyFormatInfo getCurrencyFormatInfo() {
        return CurrencyFormatInfo;
    }

    /**
     * 
     * @param CurrencyFormatInfo
     *     The CurrencyFormatInfo
     */
    public void setCurrencyFormatInfo(CurrencyFormatInfo CurrencyFormatInfo) {
        this.CurrencyFormatInfo = CurrencyFormatInfo;
    }


    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the two non-String values are not. A
        // missing name therefore prints as Name='null', while a missing CurrencyLocale prints as
        // CurrencyLocale=null. CurrencyFormatInfo is printed through its own toString.
        return "StoreInfos{" +
                "Name='" + Name + '\'' +
                ", CountryCode='" + CountryCode + '\'' +
                ", CultureInfo='" + CultureInfo + '\'' +
                ", TimeZone='" + TimeZone + '\'' +
                ", CurrencyCode='" + CurrencyCode + '\'' +
                ", CurrencySymbol='" + CurrencySymbol + '\'' +
                ", CurrencyLocale=" + CurrencyLocale +
                ", CurrencyFormatInfo=" + CurrencyFormatInfo +
                '}';
    }
}
