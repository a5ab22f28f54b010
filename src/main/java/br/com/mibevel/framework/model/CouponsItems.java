package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An item of an order with its coupons. The coupon list shows it by its toString, the Name.
 */
public class CouponsItems {

    @SerializedName("Name")
    @Expose
    private String Name;

    @SerializedName("Cupones")
    @Expose
    private List<Cupon> Cupones;

    public List<Cupon> getCupones() {
        return Cupones;
    }

    @Override
    public String toString() {
        return Name;
    }

    /**
     * One coupon: the address of its document.
     */
    public static class Cupon {

        @SerializedName("Url")
        @Expose
        private String Url;

        public String getUrl() {
            return Url;
        }
    }
}
