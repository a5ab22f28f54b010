/*
 * Holds a sample parsed by Gson; the other fields are read-only, while Selected also has a setter,
 * so the client's choice is recorded on the same object.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A free sample the client may choose.
 */
public class Sample {

    @SerializedName("Id")
    @Expose
    private String Id;

    @SerializedName("Name")
    @Expose
    private String Name;

    @SerializedName("Brand")
    @Expose
    private String Brand;

    @SerializedName("Image")
    @Expose
    private String Image;

    /**
     * Starts as the server sends it, or false when absent; setSelected then overwrites it locally.
     */
    @SerializedName("Selected")
    @Expose
    private boolean Selected;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getBrand() {
        return Brand;
    }

    public String getImage() {
        return Image;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
