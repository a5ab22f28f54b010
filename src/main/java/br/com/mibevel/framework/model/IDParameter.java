package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body that names a store shopping list to copy.
 */
public class IDParameter {

    @SerializedName("Id")
    @Expose
    private int Id;

    public void setId(int id) {
        Id = id;
    }
}
