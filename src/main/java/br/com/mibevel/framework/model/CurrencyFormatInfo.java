/*
 * Holds currency display settings read from JSON by Gson: decimal digit count, decimal and group
 * separators, group size, and whether the symbol comes first. The class only stores these values
 * and prints them in toString. It formats no amounts itself, so any code that formats must combine
 * the fields on its own and handle the case where one is missing.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrencyFormatInfo {

    /**
     * An Integer, so it is null if the key is absent. Callers must check it before unboxing it
     * into an int.
     */
    @SerializedName("CurrencyDecimalDigits")
    @Expose
    private Integer CurrencyDecimalDigits;
    /**
     * The separators are stored as Strings, not chars, so they may be empty or longer than one
     * character if the JSON sends that.
     */
    @SerializedName("CurrencyDecimalSeparator")
    @Expose
    private String CurrencyDecimalSeparator;
    @SerializedName("CurrencyGroupSeparator")
    @Expose
    private String CurrencyGroupSeparator;
    /**
     * An Integer like the digit count; it is null when absent.
     */
    @SerializedName("CurrencyGroupSize")
    @Expose
    private Integer CurrencyGroupSize;
    /**
     * A boxed Boolean with three states (true, false, or null when missing), so an unchecked if on
     * it can throw on unboxing.
     */
    @SerializedName("StartsWithCurrencySymbol")
    @Expose
    private Boolean StartsWithCurrencySymbol;

    /**
     * 
     * @return
     *     The CurrencyDecimalDigits
     */
    public Integer getCurrencyDecimalDigits() {
        return CurrencyDecimalDigits;
    }

    /**
     * 
     * @param CurrencyDecimalDigits
     *     The CurrencyDecimalDigits
     */
    public void setCurrencyDecimalDigits(Integer CurrencyDecimalDigits) {
        this.CurrencyDecimalDigits = CurrencyDecimalDigits;
    }

    /**
     * 
     * @return
     *     The CurrencyDecimalSeparator
     */
    public String getCurrencyDecimalSeparator() {
        return CurrencyDecimalSeparator;
    }

    /**
     * 
     * @param CurrencyDecimalSeparator
     *     The CurrencyDecimalSeparator
     */
    public void setCurrencyDecimalSeparator(String CurrencyDecimalSeparator) {
        this.CurrencyDecimalSeparator = CurrencyDecimalSeparator;
    }

    /**
     * 
     * @return
     *     The CurrencyGroupSeparator
     */
    public String getCurrencyGroupSeparator() {
        return CurrencyGroupSeparator;
    }

    /**
     * 
     * @param CurrencyGroupSeparator
     *     The CurrencyGroupSeparator
     */
    public void setCurrencyGroupSeparator(String CurrencyGroupSeparator) {
        this.CurrencyGroupSeparator = CurrencyGroupSeparator;
    }

    /**
     * 
     * @return
     *     The CurrencyGroupSize
     */
    public Integer getCurrencyGroupSize() {
        return CurrencyGroupSize;
    }

    /**
     * 
     * @param CurrencyGroupSize
     *     The CurrencyGroupSize
     */
    public void setCurrencyGroupSize(Integer CurrencyGroupSize) {
        this.CurrencyGroupSize = CurrencyGroupSize;
    }

    /**
     * 
     * @return
     *     The StartsWithCurrencySymbol
     */
    public Boolean getStartsWithCurrencySymbol() {
        return StartsWithCurrencySymbol;
    }

    /**
     * 
     * @param StartsWithCurrencySymbol
     *     The StartsWithCurrencySymbol
     */
    public void setStartsWithCurrencySymbol(Boolean StartsWithCurrencySymbol) {
        this.StartsWithCurrencySymbol = StartsWithCurrencySymbol;
    }

    /**
     * Quotes the two separators so empty or whitespace separators stay visible in logs. Numeric
     * and boolean fields are printed bare, including "null".
     */
    @Override
    public String toString() {
        return "CurrencyFormatInfo{" +
                "CurrencyDecimalDigits=" + CurrencyDecimalDigits +
                ", CurrencyDecimalSeparator='" + CurrencyDecimalSeparator + '\'' +
                ", CurrencyGroupSeparator='" + CurrencyGroupSeparator + '\'' +
                ", CurrencyGroupSize=" + CurrencyGroupSize +
                ", StartsWithCurrencySymbol=" + StartsWithCurrencySymbol +
                '}';
    }
}
