package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a search facet (category, colour, size, specification or brand). Link identifies
 * it when it is sent back in SearchCriteria.FacetItens; Serializable because SearchCriteria is.
 */
public class FacetItem implements Serializable {

    @SerializedName("Name")
    @Expose
    private String Name;

    @SerializedName("Link")
    @Expose
    private String Link;

    @SerializedName("Quantity")
    @Expose
    private Integer Quantity;

    @SerializedName("Children")
    @Expose
    private List<Child> Children;

    public String getName() {
        return Name;
    }

    public String getLink() {
        return Link;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    public List<Child> getChildren() {
        return Children;
    }
}
