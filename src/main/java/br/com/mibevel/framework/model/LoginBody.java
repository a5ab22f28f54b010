/*
 * An outgoing login body: callers set the e-mail and password, and Gson writes them under "Email"
 * and "Password".
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the e-mail and password login.
 */
public class LoginBody {

    @SerializedName("Email")
    @Expose
    private String Email;

    /**
     * Has a setter but no getter, so only serialization reads it.
     */
    @SerializedName("Password")
    @Expose
    private String Password;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
