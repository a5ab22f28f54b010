/*
 * Holds one payment account as read from or written to JSON by Gson. Each field maps to a
 * capitalised JSON key through @SerializedName, and @Expose marks it for a Gson instance that only
 * handles exposed fields. The class does no checking or conversion: every getter returns the
 * stored value and every setter replaces it.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Account {

    @SerializedName("AccountId")
    @Expose
    private String AccountId;
    @SerializedName("PaymentSystem")
    @Expose
    private String PaymentSystem;
    @SerializedName("PaymentSystemName")
    @Expose
    private String PaymentSystemName;
    @SerializedName("CardNumber")
    @Expose
    private String CardNumber;
    @SerializedName("Bin")
    @Expose
    private String Bin;
    /**
     * Starts as an empty list, so a new instance returns an empty list rather than null until the
     * setter or deserialisation replaces it.
     */
    @SerializedName("AvailableAddresses")
    @Expose
    private List<String> AvailableAddresses = new ArrayList<String>();

    /**
     * 
     * @return
     *     The AccountId
     */
    public String getAccountId() {
        return AccountId;
    }

    /**
     * 
     * @param AccountId
     *     The AccountId
     */
    public void setAccountId(String AccountId) {
        this.AccountId = AccountId;
    }

    /**
     * 
     * @return
     *     The PaymentSystem
     */
    public String getPaymentSystem() {
        return PaymentSystem;
    }

    /**
     * 
     * @param PaymentSystem
     *     The PaymentSystem
     */
    public void setPaymentSystem(String PaymentSystem) {
        this.PaymentSystem = PaymentSystem;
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

    /**
     * 
     * @return
     *     The Bin
     */
    public String getBin() {
        return Bin;
    }

    /**
     * 
     * @param Bin
     *     The Bin
     */
    public void setBin(String Bin) {
        this.Bin = Bin;
    }

    /**
     * 
     * @return
     *     The AvailableAddresses
     */
    public List<String> getAvailableAddresses() {
        // Returns the stored list itself, so changes the caller makes to it change this account's
        // addresses.
        return AvailableAddresses;
    }

    /**
     * 
     * @param AvailableAddresses
     *     The AvailableAddresses
     */
    public void setAvailableAddresses(List<String> AvailableAddresses) {
        // Stores the reference it is given, which may be null and replaces the default empty list.
        this.AvailableAddresses = AvailableAddresses;
    }

}
