/*
 * Maps the client profile from JSON and also serves as an outgoing body, so the same fields travel
 * both ways under the capitalized keys. Gson fills the fields from a reply, and the setters let
 * callers change Token, Email, the names, Phone and Document before the object is sent. Gender,
 * BirthDate and DocumentType have getters only, so they change only by parsing a reply.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The client's profile as the server sends it, and the body that attaches a client to a cart.
 */
public class ClientData {

    /**
     * Read from and written to the JSON like the profile fields; setToken lets a caller place a
     * token in the outgoing body.
     */
    @SerializedName("Token")
    @Expose
    private String Token;

    @SerializedName("Email")
    @Expose
    private String Email;

    @SerializedName("FirstName")
    @Expose
    private String FirstName;

    @SerializedName("LastName")
    @Expose
    private String LastName;

    @SerializedName("Gender")
    @Expose
    private String Gender;

    @SerializedName("BirthDate")
    @Expose
    private String BirthDate;

    @SerializedName("Phone")
    @Expose
    private String Phone;

    @SerializedName("Document")
    @Expose
    private String Document;

    /**
     * No setter exists, so this holds whatever the last parsed reply carried, or null.
     */
    @SerializedName("DocumentType")
    @Expose
    private String DocumentType;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getGender() {
        return Gender;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getDocument() {
        return Document;
    }

    public void setDocument(String document) {
        Document = document;
    }

    public String getDocumentType() {
        return DocumentType;
    }
}
