package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the calls that only report an outcome: Status is "Success" on success, else Message tells why.
 */
public class ReturnMessage {

    @SerializedName("Status")
    @Expose
    private String Status;

    @SerializedName("Message")
    @Expose
    private String Message;

    @SerializedName("CartId")
    @Expose
    private String CartId;

    @SerializedName("Token")
    @Expose
    private String Token;

    public String getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public String getCartId() {
        return CartId;
    }

    public String getToken() {
        return Token;
    }
}
