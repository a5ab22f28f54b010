/*
 * Holds a shopping list parsed by Gson, with its products nested as ProductInCart entries; Id,
 * Name and Products have setters, so a caller can also build or change a list locally.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A shopping list, the store's or the client's: its products, how many and their total.
 */
public class StoreShoplist {

    @SerializedName("Id")
    @Expose
    private int Id;

    @SerializedName("Name")
    @Expose
    private String Name;

    /**
     * Boxed, so it is null when the reply leaves it out, whereas the primitive Total falls back to
     * 0.
     */
    @SerializedName("Quantity")
    @Expose
    private Integer Quantity;

    @SerializedName("Total")
    @Expose
    private float Total;

    @SerializedName("Image")
    @Expose
    private String Image;

    /**
     * setProducts swaps the whole list; Quantity and Total are not recomputed from it.
     */
    @SerializedName("Products")
    @Expose
    private List<ProductInCart> Products;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    public float getTotal() {
        return Total;
    }

    public String getImage() {
        return Image;
    }

    public List<ProductInCart> getProducts() {
        return Products;
    }

    public void setProducts(List<ProductInCart> products) {
        Products = products;
    }
}
