/*
 * Holds one page of a product search response as read by Gson: the paging numbers Size, Offset and
 * Total, a Delay value and the list of Product entries. Each JSON key is bound to the field of the
 * same name through @SerializedName. The getters and setters only read and replace the fields,
 * with no checks and no copying.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

    /**
     * Size, Offset and Total are boxed Integer, so they stay null when their keys are missing from
     * the JSON. Unboxing one of them without a null check throws a NullPointerException.
     */
    @SerializedName("Size")
    @Expose
    private Integer Size;
    @SerializedName("Offset")
    @Expose
    private Integer Offset;
    @SerializedName("Total")
    @Expose
    private Integer Total;
    @SerializedName("Delay")
    @Expose
    private Double Delay;
    /**
     * Starts as an empty list, because Gson builds the object through the implicit no-argument
     * constructor. A response without the Products key therefore still gives an empty list, while
     * an explicit JSON null or setProducts(null) makes it null. The getter hands out this same
     * list, so changes made through it alter the result.
     */
    @SerializedName("Products")
    @Expose
    private List<Product> Products = new ArrayList<Product>();

    /**
     * 
     * @return
     *     The Size
     */
    public Integer getSize() {
        return Size;
    }

    /**
     * 
     * @param Size
     *     The Size
     */
    public void setSize(Integer Size) {
        this.Size = Size;
    }

    /**
     * 
     * @return
     *     The Offset
     */
    public Integer getOffset() {
        return Offset;
    }

    /**
     * 
     * @param Offset
     *     The Offset
     */
    public void setOffset(Integer Offset) {
        this.Offset = Offset;
    }

    /**
     * 
     * @return
     *     The Total
     */
    public Integer getTotal() {
        return Total;
    }

    /**
     * 
     * @param Total
     *     The Total
     */
    public void setTotal(Integer Total) {
        this.Total = Total;
    }

    /**
     * 
     * @return
     *     The Delay
     */
    public Double getDelay() {
        return Delay;
    }

    /**
     * 
     * @param Delay
     *     The Delay
     */
    public void setDelay(Double Delay) {
        this.Delay = Delay;
    }

    /**
     * 
     * @return
     *     The Products
     */
    public List<Product> getProducts() {
        return Products;
    }

    /**
     * 
     * @param Products
     *     The Products
     */
    public void setProducts(List<Product> Products) {
        this.Products = Products;
    }

    @Override
    public String toString() {
        return "SearchResult{" +
                "Size=" + Size +
                ", Offset=" + Offset +
                ", Total=" + Total +
                ", Delay=" + Delay +
                ", Products=" + Products +
                '}';
    }
}
