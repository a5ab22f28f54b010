package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message of an order form; Code "403" asks for the PIN.
 */
public class Message {

    @SerializedName("Code")
    @Expose
    private String Code;

    @SerializedName("Text")
    @Expose
    private String Text;

    public String getCode() {
        return Code;
    }

    public String getText() {
        return Text;
    }
}
