/*
 * Gson model grouping an Object id, lists of Product and History, a ClientAddress and amount
 * values. Amounts arrive twice over: as strings from Shipping, Subtotal, Discount and Total, and
 * as floats from DShipping and DDiscount, each filled from its own key with no link between them.
 * Accessors only read or replace fields.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Detail {

    /**
     * Typed Object, so Gson picks the runtime type from the JSON: a number becomes Double, a
     * string String, an object a map.
     */
    @SerializedName("Id")
    @Expose
    private Object Id;
    /**
     * Lists start empty so an absent key leaves a usable list, as Gson runs the implicit
     * no-argument constructor; an explicit JSON null still sets the field to null.
     */
    @SerializedName("Products")
    @Expose
    private List<Product> Products = new ArrayList<>();
    @SerializedName("History")
    @Expose
    private List<History> History = new ArrayList<>();
    @SerializedName("Shipping")
    @Expose
    private String Shipping;
    @SerializedName("Subtotal")
    @Expose
    private String Subtotal;
    @SerializedName("Discount")
    @Expose
    private String Discount;
    @SerializedName("Total")
    @Expose
    private String Total;
    @SerializedName("Address")
    @Expose
    private ClientAddress Address;
    /**
     * Primitive float: an absent key leaves 0, while the string amounts above stay null.
     */
    @SerializedName("DShipping")
    @Expose
    private float DShipping;
    @SerializedName("DDiscount")
    @Expose
    private float DDiscount;

    public float getDDiscount() {
        return DDiscount;
    }

    public void setDDiscount(float DDiscount) {
        this.DDiscount = DDiscount;
    }

    public void setDShipping(float DShipping) {
        this.DShipping = DShipping;
    }

    /**
     * 
     * @return
     *     The Id
     */
    public Object getId() {
        // Callers must check the runtime type before casting; see the note on the field.
        return Id;
    }

    /**
     * 
     * @param Id
     *     The Id
     */
    public void setId(Object Id) {
        this.Id = Id;
    }

    /**
     * 
     * @return
     *     The Products
     */
    public List<Product> getProducts() {
        // Returns the held list itself, so changes by the caller show in this Detail.
        return Products;
    }

    /**
     * 
     * @param Products
     *     The Products
     */
    public void setProducts(List<Product> Products) {
        // Stores the reference as given; null replaces the empty default.
        this.Products = Products;
    }

    /**
     * 
     * @return
     *     The History
     */
    public List<History> getHistory() {
        return History;
    }

    /**
     * 
     * @param History
     *     The History
     */
    public void setHistory(List<History> History) {
        this.History = History;
    }

    /**
     * 
     * @return
     *     The Shipping
     */
    public String getShipping() {
        return Shipping;
    }

    /**
     * 
     * @param Shipping
     *     The Shipping
     */
    public void setShipping(String Shipping) {
        this.Shipping = Shipping;
    }

    /**
     * 
     * @return
     *     The Subtotal
     */
    public String getSubtotal() {
        return Subtotal;
    }

    /**
     * 
     * @param Subtotal
     *     The Subtotal
     */
    public void setSubtotal(String Subtotal) {
        this.Subtotal = Subtotal;
    }

    /**
     * 
     * @return
     *     The Discount
     */
    public String getDiscount() {
        return Discount;
    }

    /**
     * 
     * @param Discount
     *     The Discount
     */
    public void setDiscount(String Discount) {
        this.Discount = Discount;
    }

    /**
     * 
     * @return
     *     The Total
     */
    public String getTotal() {
        return Total;
    }

    /**
     * 
     * @param Total
     *     The Total
     */
    public void setTotal(String Total) {
        this.Total = Total;
    }

    /**
     * 
     * @return
     *     The Address
     */
    public ClientAddress getAddress() {
        return Address;
    }

    /**
     * 
     * @param Address
     *     The Address
     */
    public void setAddress(ClientAddress Address) {
        this.Address = Address;
    }

    /**
     * Returns 0 when DShipping was absent, which a caller cannot tell apart from a sent 0.
     */
    public float getDShipping() {
        return DShipping;
    }

}
