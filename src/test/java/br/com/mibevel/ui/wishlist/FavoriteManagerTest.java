/*
 * Checks that favourites outlive one FavoriteManager instance. A second manager on the same
 * context sees what the first saved, and removals made through the second are visible to the
 * first. Products are built from JSON with Gson, each with one SKU whose id is the product id with
 * 1 appended.
 */
package br.com.mibevel.ui.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.mibevel.framework.model.Product;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The favourites toggled on the shelf and the product page, as the favourites screen lists them. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {

    /**
     * Builds a minimal product: for id 3, the SKU id is 31 and the name P3.
     */
    private Product product(String id) {
        return new Gson().fromJson("{\"Id\":\"" + id + "\",\"ProductName\":\"P" + id + "\","
                + "\"Skus\":[{\"Id\":\"" + id + "1\",\"Sellers\":[{\"Id\":1,\"Price\":\"9,90\"}]}]}", Product.class);
    }

    @Test
    public void favouritesAreKeptInOrderOnceEachAndRemovedById() {
        FavoriteManager favorites = new FavoriteManager(RuntimeEnvironment.getApplication());
        assertTrue(favorites.getProducts().isEmpty());
        favorites.saveProduct(product("7"));
        favorites.saveProduct(product("3"));
        // Saving id 7 again neither adds a second entry nor moves it, so the order stays 7 then 3.
        favorites.saveProduct(product("7"));

        FavoriteManager later = new FavoriteManager(RuntimeEnvironment.getApplication());
        assertTrue(later.has("7"));
        assertFalse(later.has("5"));
        List<Product> products = later.getProducts();
        assertEquals(2, products.size());
        assertEquals("P7", products.get(0).getProductName());
        assertEquals("31", products.get(1).getSkus().get(0).getId());

        later.removeProduct("7");
        // Removing an id that isn't saved is accepted and changes nothing.
        later.removeProduct("5");
        // has and getProducts on the first instance reflect the removal made through the second.
        assertFalse(favorites.has("7"));
        assertEquals(1, favorites.getProducts().size());
    }
}
