package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sort order the search offers: Value is sent as OrderBy, Label is shown.
 */
public class Ordenation {

    @SerializedName("Value")
    @Expose
    private String Value;

    @SerializedName("Label")
    @Expose
    private String Label;

    public String getValue() {
        return Value;
    }

    public String getLabel() {
        return Label;
    }
}
