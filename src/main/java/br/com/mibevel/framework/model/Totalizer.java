package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One total of an order form: Id "Items", "Shipping", or a discount.
 */
public class Totalizer {

    @SerializedName("Id")
    @Expose
    private String Id;

    @SerializedName("DValue")
    @Expose
    private float DValue;

    public String getId() {
        return Id;
    }

    public float getDValue() {
        return DValue;
    }
}
