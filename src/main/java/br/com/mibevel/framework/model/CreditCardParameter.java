/*
 * Carries the credit-card details a client enters, as a JSON body for Gson: holder name, card
 * number, validation code, due date, the linked address id and a HashMoip string. Each setter
 * stores its argument unchanged, and no formatting, masking or checking happens here. Callers must
 * prepare the values in the form the receiver expects before setting them.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditCardParameter {

    /**
     * The field is capitalised to match the JSON key, while the setter parameters are lowercase,
     * so the setters assign through this.
     */
    @SerializedName("HolderName")
    @Expose
    private String HolderName;
    /**
     * Stored exactly as given, so any spaces or separators the caller includes are sent as they
     * are.
     */
    @SerializedName("CardNumber")
    @Expose
    private String CardNumber;
    @SerializedName("ValidationCode")
    @Expose
    private String ValidationCode;
    /**
     * A plain string; this class imposes no date format on it.
     */
    @SerializedName("DueDate")
    @Expose
    private String DueDate;
    /**
     * Sent under "AddressId" to link the card to one of the client's addresses by id.
     */
    @SerializedName("AddressId")
    @Expose
    private String AddressId;
    /**
     * Serialised under the key "HashMoip" like the other fields; its content is passed through
     * untouched.
     */
    @SerializedName("HashMoip")
    @Expose
    private String HashMoip;

    /**
     * 
     * @return
     *     The HolderName
     */
    public String getHolderName() {
        return HolderName;
    }

    /**
     * 
     * @param holderName
     *     The HolderName
     */
    public void setHolderName(String holderName) {
        this.HolderName = holderName;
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
     * @param cardNumber
     *     The CardNumber
     */
    public void setCardNumber(String cardNumber) {
        this.CardNumber = cardNumber;
    }

    /**
     * 
     * @return
     *     The ValidationCode
     */
    public String getValidationCode() {
        return ValidationCode;
    }

    /**
     * 
     * @param validationCode
     *     The ValidationCode
     */
    public void setValidationCode(String validationCode) {
        this.ValidationCode = validationCode;
    }

    /**
     * 
     * @return
     *     The DueDate
     */
    public String getDueDate() {
        return DueDate;
    }

    /**
     * 
     * @param dueDate
     *     The DueDate
     */
    public void setDueDate(String dueDate) {
        this.DueDate = dueDate;
    }

    /**
     * 
     * @return
     *     The AddressId
     */
    public String getAddressId() {
        return AddressId;
    }

    /**
     * 
     * @param addressId
     *     The AddressId
     */
    public void setAddressId(String addressId) {
        this.AddressId = addressId;
    }

    /**
     * 
     * @return
     *     The HashMoip
     */
    public String getHashMoip() {
        return HashMoip;
    }

    /**
     * 
     * @param hashMoip
     *     The HashMoip
     */
    public void setHashMoip(String hashMoip) {
        this.HashMoip = hashMoip;
    }

}
