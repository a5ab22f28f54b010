package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The "Response" of the coupons of an order.
 */
public class CouponsResponse {

    @SerializedName("Items")
    @Expose
    private List<CouponsItems> Items;

    public List<CouponsItems> getItems() {
        return Items;
    }
}
