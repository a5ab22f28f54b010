package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login calls: the session Token, and whether the client's e-mail is validated.
 */
public class ClientToken {

    @SerializedName("Token")
    @Expose
    private String Token;

    @SerializedName("Status")
    @Expose
    private String Status;

    @SerializedName("Message")
    @Expose
    private String Message;

    @SerializedName("IsValidated")
    @Expose
    private boolean IsValidated;

    public String getToken() {
        return Token;
    }

    public String getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public boolean getIsValidated() {
        return IsValidated;
    }
}
