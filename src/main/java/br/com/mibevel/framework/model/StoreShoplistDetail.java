/*
 * Holds one shopping list as Gson reads it from JSON. Each field takes the capitalised key named
 * in its @SerializedName, and @Expose matters only to a Gson built to skip fields without it.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A shopping list with its products, as the detail screen shows and saves it.
 */
public class StoreShoplistDetail {

    @SerializedName("Id")
    @Expose
    private int Id;

    @SerializedName("Name")
    @Expose
    private String Name;

    @SerializedName("Description")
    @Expose
    private String Description;

    @SerializedName("Image")
    @Expose
    private String Image;

    @SerializedName("Products")
    @Expose
    private List<ProductInCart> Products;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getDescription() {
        return Description;
    }

    public String getImage() {
        return Image;
    }

    /**
     * May be null when the JSON has no Products key, since Gson leaves absent fields unset.
     */
    public List<ProductInCart> getProducts() {
        return Products;
    }

    /**
     * Products is the only field with a setter; the others keep what Gson read.
     */
    public void setProducts(List<ProductInCart> products) {
        Products = products;
    }
}
