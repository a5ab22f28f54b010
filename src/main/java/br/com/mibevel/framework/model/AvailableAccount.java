/*
 * Holds a payment account offered for selection, mapped to JSON by Gson. It has four exposed
 * string fields with plain getters and setters and no logic of its own. It carries the
 * payment-system id under "PaymentSystemId", where Account uses "PaymentSystem", and has no bin or
 * address list.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailableAccount {

    /**
     * The JSON key is "Id" here, where Account uses "AccountId", so the two types cannot be read
     * from the same JSON without mapping.
     */
    @SerializedName("Id")
    @Expose
    private String Id;
    @SerializedName("PaymentSystemId")
    @Expose
    private String PaymentSystemId;
    @SerializedName("PaymentSystemName")
    @Expose
    private String PaymentSystemName;
    /**
     * Kept as a string exactly as received; no masking or formatting is applied here.
     */
    @SerializedName("CardNumber")
    @Expose
    private String CardNumber;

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
     *     The PaymentSystemId
     */
    public String getPaymentSystemId() {
        return PaymentSystemId;
    }

    /**
     * 
     * @param PaymentSystemId
     *     The PaymentSystemId
     */
    public void setPaymentSystemId(String PaymentSystemId) {
        this.PaymentSystemId = PaymentSystemId;
    }

    /**
     * 
     * @return
     *     The PaymentSystemName
     */
    public String getPaymentSystemName() {
        return PaymentSystemName;
    }

    /**
     * 
     * @param PaymentSystemName
     *     The PaymentSystemName
     */
    public void setPaymentSystemName(String PaymentSystemName) {
        this.PaymentSystemName = PaymentSystemName;
    }

    /**
     * 
     * @return
     *     The CardNumber
     */
    public String getCardNumber() {
        return CardNumber;
    }

    /**
     * 
     * @param CardNumber
     *     The CardNumber
     */
    public void setCardNumber(String CardNumber) {
        this.CardNumber = CardNumber;
    }

}
