/*
 * Holds one contact as Gson reads it from JSON; the four fields have getters only, so an instance
 * is set from the reply alone.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A customer-service contact.
 */
public class Contact {

    @SerializedName("Title")
    @Expose
    private String Title;

    @SerializedName("Description")
    @Expose
    private String Description;

    /**
     * Value and Type are both strings, and the class does not check one against the other.
     */
    @SerializedName("Value")
    @Expose
    private String Value;

    @SerializedName("Type")
    @Expose
    private String Type;

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getValue() {
        return Value;
    }

    public String getType() {
        return Type;
    }
}
