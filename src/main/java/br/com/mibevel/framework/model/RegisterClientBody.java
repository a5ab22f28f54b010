/*
 * An outgoing body for sign-up, profile update and external login: callers use the setters to fill
 * only the fields a given request needs, and Gson writes each field under the key in its
 * annotation. Profile fields, a password, a Facebook id, a Token, and an external token with its
 * provider all sit in one flat object, so any field a request leaves unset stays null.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the sign-up, the profile update and the external (Facebook) login.
 */
public class RegisterClientBody {

    @SerializedName("Email")
    @Expose
    private String Email;

    @SerializedName("Password")
    @Expose
    private String Password;

    @SerializedName("FirstName")
    @Expose
    private String FirstName;

    @SerializedName("LastName")
    @Expose
    private String LastName;

    @SerializedName("Gender")
    @Expose
    private String Gender;

    /**
     * A plain string: the class does no date parsing or formatting, so the caller must supply the
     * format the server expects.
     */
    @SerializedName("BirthDate")
    @Expose
    private String BirthDate;

    @SerializedName("Phone")
    @Expose
    private String Phone;

    @SerializedName("Document")
    @Expose
    private String Document;

    @SerializedName("FacebookId")
    @Expose
    private String FacebookId;

    /**
     * Set through setToken, separately from ExternalAuthToken, which goes with ExternalProvider.
     */
    @SerializedName("Token")
    @Expose
    private String Token;

    @SerializedName("ExternalAuthToken")
    @Expose
    private String ExternalAuthToken;

    @SerializedName("ExternalProvider")
    @Expose
    private String ExternalProvider;

    /**
     * The only getter, so Email is the only value a caller can read back from a built body.
     */
    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setDocument(String document) {
        Document = document;
    }

    public void setFacebookId(String facebookId) {
        FacebookId = facebookId;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setExternalAuthToken(String externalAuthToken) {
        ExternalAuthToken = externalAuthToken;
    }

    public void setExternalProvider(String externalProvider) {
        ExternalProvider = externalProvider;
    }
}
