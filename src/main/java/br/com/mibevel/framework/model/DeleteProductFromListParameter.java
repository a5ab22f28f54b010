/*
 * Carries the list of product ids to remove from a list, serialised by Gson as a JSON integer
 * array under the key "ProductsId".
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeleteProductFromListParameter {

    /**
     * Defaults to an empty list, so a new instance is sent as an empty array rather than null
     * until replaced.
     */
    @SerializedName("ProductsId")
    @Expose
    private List<Integer> ProductsId = new ArrayList<Integer>();

    /**
     * 
     * @return
     *     The ProductsId
     */
    public List<Integer> getProductsId() {
        return ProductsId;
    }

    /**
     * 
     * @param ProductsId
     *     The ProductsId
     */
    public void setProductsId(List<Integer> ProductsId) {
        this.ProductsId = ProductsId;
    }

}
