/*
 * Carries one cart item's product, SKU, seller and quantity as write-only values that Gson
 * serializes under the key named in each field's annotation.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One cart item sent to the order form.
 */
public class BuyParameter {

    @SerializedName("ProductId")
    @Expose
    private String ProductId;

    @SerializedName("SkuId")
    @Expose
    private String SkuId;

    @SerializedName("SellerId")
    @Expose
    private String SellerId;

    /**
     * A primitive, so an item whose quantity is never set is sent as 0.
     */
    @SerializedName("Quantity")
    @Expose
    private int Quantity;

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setSkuId(String skuId) {
        SkuId = skuId;
    }

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }
}
