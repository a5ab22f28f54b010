package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the PIN calls: send a PIN, log in with it, or set a new password (or bind an external login) with it.
 */
public class ResetPassword {

    @SerializedName("Email")
    @Expose
    private String Email;

    @SerializedName("Pin")
    @Expose
    private String Pin;

    @SerializedName("Password")
    @Expose
    private String Password;

    @SerializedName("ExternalAuthToken")
    @Expose
    private String ExternalAuthToken;

    @SerializedName("ExternalProvider")
    @Expose
    private String ExternalProvider;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setPin(String pin) {
        Pin = pin;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setExternalAuthToken(String externalAuthToken) {
        ExternalAuthToken = externalAuthToken;
    }

    public void setExternalProvider(String externalProvider) {
        ExternalProvider = externalProvider;
    }
}
