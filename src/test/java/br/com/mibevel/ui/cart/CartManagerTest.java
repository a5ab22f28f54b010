/*
 * Exercises CartManager on the app's preferences. Lines are saved through separate instances and
 * read back, totals come from seller prices in the Brazilian number format, and quantities are
 * updated. Removal is soft: a removed line stays with quantity 0 until its SKU is saved again.
 */
package br.com.mibevel.ui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.ui.wrapper.SkuWrapper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The cart kept in the preferences as SkuWrapper lines, as the cart screen and checkout read it. */
@RunWith(RobolectricTestRunner.class)
public class CartManagerTest {

    private final Gson gson = new Gson();

    /**
     * Product parsed from JSON with two SKUs, each with one seller price written with a dot for
     * thousands and a comma for decimals.
     */
    private final Product product = gson.fromJson("{\"Id\":\"7\",\"ProductName\":\"Batom\",\"Brand\":\"Mib\","
            + "\"Skus\":[{\"Id\":\"71\",\"Name\":\"Batom Rosa\",\"Sellers\":[{\"Id\":1,\"Price\":\"1.012,50\"}]},"
            + "{\"Id\":\"72\",\"Name\":\"Batom Vinho\",\"Sellers\":[{\"Id\":1,\"Price\":\"8,00\"}]}]}", Product.class);

    /**
     * Finds the cart line of a SKU id and fails the test when there is none.
     */
    private SkuWrapper line(List<SkuWrapper> lines, String skuId) {
        for (SkuWrapper line : lines) {
            if (line.getSku().getId().equals(skuId)) {
                return line;
            }
        }
        throw new AssertionError("no line for sku " + skuId);
    }

    @Test
    public void linesAddUpSoftDeleteAndComeBackFromTheStoredJson() {
        Sku pink = product.getSkus().get(0);
        Sku wine = product.getSkus().get(1);
        // Each save uses a new CartManager, so the lines must come from what was stored and not
        // from one instance's memory; saving the same SKU twice adds up, 1 + 2 = 3.
        new CartManager(RuntimeEnvironment.getApplication()).saveSku(product, pink, 1);
        new CartManager(RuntimeEnvironment.getApplication()).saveSku(product, pink, 2);
        new CartManager(RuntimeEnvironment.getApplication()).saveSku(null, wine, 1);

        CartManager cart = new CartManager(RuntimeEnvironment.getApplication());
        // getCount sums the quantities across lines: 3 of the first SKU plus 1 of the second gives
        // 4.
        assertEquals(4, cart.getCount());
        SkuWrapper pinkLine = line(cart.getSkus(), "71");
        assertEquals(3, pinkLine.getQuantity());
        assertEquals("Mib", pinkLine.getProduct().getBrand());
        // The total is price times quantity: 1.012,50 × 3 = 3.037,50.
        assertEquals("R$ 3.037,50", pinkLine.getTotal());
        // A SKU saved with a null product keeps a null product on its line.
        assertEquals(null, line(cart.getSkus(), "72").getProduct());

        cart.updateQuantity(wine, 5);
        // updateQuantity sets the quantity rather than adding to it: 8,00 × 5 = 40,00.
        assertEquals("R$ 40,00", line(cart.getSkus(), "72").getTotal());

        cart.removeSku(pink);
        cart.removeSku(wine);
        List<SkuWrapper> lines = cart.getSkus();
        // Both lines remain after removal, flagged removed with quantity 0, and isEmpty holds with
        // only removed lines left.
        assertEquals(2, lines.size());
        assertTrue(line(lines, "71").isRemoved());
        assertEquals(0, line(lines, "71").getQuantity());
        assertTrue(cart.isEmpty());

        // Saving a removed SKU again brings its line back and makes the cart non-empty.
        cart.saveSku(product, wine, 1);
        assertFalse(line(cart.getSkus(), "72").isRemoved());
        assertFalse(cart.isEmpty());
    }
}
