/*
 * A read-only view of the profile inside an order form: Gson fills the four fields from the reply
 * and only getters expose them, so nothing in this class changes them.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The profile attached to an order form.
 */
public class ClientProfileData {

    @SerializedName("Email")
    @Expose
    private String Email;

    @SerializedName("FirstName")
    @Expose
    private String FirstName;

    @SerializedName("LastName")
    @Expose
    private String LastName;

    /**
     * Null when the reply omits it.
     */
    @SerializedName("Document")
    @Expose
    private String Document;

    public String getEmail() {
        return Email;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getDocument() {
        return Document;
    }
}
