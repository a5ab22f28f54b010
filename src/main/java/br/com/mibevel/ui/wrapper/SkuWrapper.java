package br.com.mibevel.ui.wrapper;

import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.ui.utils.Methods;

/**
 * One line of the local cart: a sku, the product it belongs to (may be null), its quantity and the
 * soft-delete flag. CartManager keeps these in SharedPreferences as Gson JSON, so the fields are
 * plain data.
 */
public class SkuWrapper {

    private Sku sku;
    private Product product;
    private int quantity;
    private boolean isRemoved;

    public SkuWrapper(Sku sku, int quantity) {
        this.sku = sku;
        this.quantity = quantity;
    }

    public Sku getSku() {
        return sku;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
    }

    /**
     * The line total as currency text: the first seller's price times the quantity, as
     * CartManager.getSum adds it up.
     */
    public String getTotal() {
        return Methods.floatToStringCurrency(Methods.parseFloatBR(sku.Sellers.get(0).Price) * quantity);
    }
}
