/*
 * Groups a client's payment data with a list of their purchases for Gson (de)serialisation under
 * the keys "PaymentData" and "Purchases". It only stores and returns these two values.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdditionalClientData {

    @SerializedName("PaymentData")
    @Expose
    private PaymentData PaymentData;
    /**
     * Defaults to an empty list, so callers get an empty list rather than null until a setter call
     * or deserialisation replaces it.
     */
    @SerializedName("Purchases")
    @Expose
    private List<ClientPurchase> Purchases = new ArrayList<ClientPurchase>();

    /**
     * 
     * @return
     *     The PaymentData
     */
    public PaymentData getPaymentData() {
        return PaymentData;
    }

    /**
     * 
     * @param PaymentData
     *     The PaymentData
     */
    public void setPaymentData(PaymentData PaymentData) {
        this.PaymentData = PaymentData;
    }

    /**
     * 
     * @return
     *     The Purchases
     */
    public List<ClientPurchase> getPurchases() {
        // Returns the live list, not a copy.
        return Purchases;
    }

    /**
     * 
     * @param Purchases
     *     The Purchases
     */
    public void setPurchases(List<ClientPurchase> Purchases) {
        this.Purchases = Purchases;
    }

}
