/*
 * Describes one shipping option read by Gson: an Id and Name, a price kept both as the String
 * Value and the double DValue, a DeliveryWindow, a list of AvailableDeviveryWindow and a
 * ShippingEstimate. toFormattedString turns the name and DValue into a display label. The other
 * methods only get and set fields.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Sla {

    @SerializedName("Id")
    @Expose
    private String Id;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Value")
    @Expose
    private String Value;
    /**
     * A primitive double, so when the key is absent it stays 0.0 and the label shows a zero price.
     * Within this class it is read only by toFormattedString and is not kept in step with the
     * String Value.
     */
    @SerializedName("DValue")
    @Expose
    private double DValue;
    @SerializedName("DeliveryWindow")
    @Expose
    private DeliveryWindow DeliveryWindow;
    @SerializedName("AvailableDeviveryWindows")
    @Expose
    private List<AvailableDeviveryWindow> AvailableDeviveryWindows = new ArrayList<AvailableDeviveryWindow>();
    /**
     * Boxed, so it is null rather than 0 when the key is missing.
     */
    @SerializedName("ShippingEstimate")
    @Expose
    private Integer ShippingEstimate;

    /**
     * 
     * @return
     *     The AvailableDeviveryWindows
     */
    public List<AvailableDeviveryWindow> getAvailableDeviveryWindows() {
        return AvailableDeviveryWindows;
    }

    /**
     * 
     * @param AvailableDeviveryWindows
     *     The AvailableDeviveryWindows
     */
    public void setAvailableDeviveryWindows(List<AvailableDeviveryWindow> AvailableDeviveryWindows) {
        this.AvailableDeviveryWindows = AvailableDeviveryWindows;
    }

    /**
     * 
     * @return
     *     The Id
     */
    public String getId() {
        return Id;
    }

    /**
     * 
     * @param Id
     *     The Id
     */
    public void setId(String Id) {
        this.Id = Id;
    }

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
     *     The Value
     */
    public String getValue() {
        return Value;
    }

    /**
     * 
     * @param Value
     *     The Value
     */
    public void setValue(String Value) {
        this.Value = Value;
    }

    /**
     * 
     * @return
     *     The DeliveryWindow
     */
    public DeliveryWindow getDeliveryWindow() {
        return DeliveryWindow;
    }

    /**
     * 
     * @param DeliveryWindow
     *     The DeliveryWindow
     */
    public void setDeliveryWindow(DeliveryWindow DeliveryWindow) {
        this.DeliveryWindow = DeliveryWindow;
    }


    public String toFormattedString() {
        // Formats with a pt-BR Locale, so the decimal separator is a comma and %.2f rounds to two
        // places. Example: Name "X" with DValue 12.5 gives "X - R$ 12,50". A null Name prints as
        // null.
        return String.format(new Locale("pt", "BR"), "%s - R$ %.2f", Name, DValue);
    }

    public Integer getShippingEstimate() {
        return ShippingEstimate;
    }

    public void setShippingEstimate(Integer shippingEstimate) {
        ShippingEstimate = shippingEstimate;
    }
}
