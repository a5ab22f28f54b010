/*
 * Holds one purchase from a client's order history, mapped from JSON by Gson. It keeps the value
 * both as text and as a float, plus a nested Detail object. All methods are plain getters and
 * setters with no conversion between the two value fields.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientPurchase {

    /**
     * Kept as raw text; no date parsing happens in this class.
     */
    @SerializedName("CreationDate")
    @Expose
    private String CreationDate;
    @SerializedName("OrderId")
    @Expose
    private String OrderId;
    /**
     * The value as a string; it is independent of DValue, and setting one does not update the
     * other.
     */
    @SerializedName("Value")
    @Expose
    private String Value;
    @SerializedName("StatusDescription")
    @Expose
    private String StatusDescription;
    /**
     * A nested object read from "Detail"; it is null when the key is absent.
     */
    @SerializedName("Detail")
    @Expose
    private Detail Detail;
    /**
     * A primitive float, so it is 0 rather than null when the JSON has no "DValue", and a missing
     * value cannot be told apart from a zero one.
     */
    @SerializedName("DValue")
    @Expose
    private float DValue;

    /**
     * 
     * @return
     *     The CreationDate
     */
    public String getCreationDate() {
        return CreationDate;
    }

    /**
     * 
     * @param CreationDate
     *     The CreationDate
     */
    public void setCreationDate(String CreationDate) {
        this.CreationDate = CreationDate;
    }

    /**
     * 
     * @return
     *     The OrderId
     */
    public String getOrderId() {
        return OrderId;
    }

    /**
     * 
     * @param OrderId
     *     The OrderId
     */
    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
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
     *     The StatusDescription
     */
    public String getStatusDescription() {
        return StatusDescription;
    }

    /**
     * 
     * @param StatusDescription
     *     The StatusDescription
     */
    public void setStatusDescription(String StatusDescription) {
        this.StatusDescription = StatusDescription;
    }

    /**
     * 
     * @return
     *     The Detail
     */
    public Detail getDetail() {
        return Detail;
    }

    /**
     * 
     * @param Detail
     *     The Detail
     */
    public void setDetail(Detail Detail) {
        this.Detail = Detail;
    }

    /**
     * 
     * @return
     *     The DValue
     */
    public float getDValue() {
        return DValue;
    }

    /**
     * 
     * @param DValue
     *     The DValue
     */
    public void setDValue(float DValue) {
        this.DValue = DValue;
    }

}
