package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A physical store, as /api/store/all lists it. The coordinates are boxed, so they are null when
 * the server leaves them out.
 */
public class StoreLocation {

    @SerializedName("Name")
    @Expose
    public String Name;

    @SerializedName("Address")
    @Expose
    public String Address;

    @SerializedName("Latitude")
    @Expose
    public Double Latitude;

    @SerializedName("Longitude")
    @Expose
    public Double Longitude;
}
