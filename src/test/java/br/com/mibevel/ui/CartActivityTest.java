/*
 * Drives the cart end to end through the Host helper and checks the total after every step. It
 * adds a product from the catalogue, raises the quantity, declines and then confirms a removal,
 * relaunches the app, and finally checks the cart on the store side at checkout. Both helpers read
 * the current top activity on each call, so they follow whichever cart screen is showing.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import host.Host;

/** The cart as a user fills it from the catalogue, changes it, finds it again after a relaunch and takes it to checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    private Host host;

    private String text(int id) {
        // Currency text may contain non-breaking spaces or runs of spaces; turning them into
        // single plain spaces lets "R$ 8,90" match however the amount was formatted.
        return ((TextView) host.top().findViewById(id)).getText().toString().replace('\u00a0', ' ').replaceAll(" +", " ");
    }

    private String quantity() {
        // Reads the second child of the quantity selector, so this depends on the child order of
        // that layout.
        return ((TextView) ((ViewGroup) host.top().findViewById(R.id.quantity_selector)).getChildAt(1)).getText().toString();
    }

    @Test
    public void productsAddedFromTheCatalogueAreCountedChangedRemovedAndKeptAcrossLaunches() throws Exception {
        host = new Host();
        host.launchPastTutorial();
        host.click("Hortifruti");
        host.click("Banana prata orgânica");
        host.click("Adicionar ao carrinho");
        host.waitFor(CartActivity.class);
        assertTrue(Host.texts(host.top()).contains("Banana prata 1 kg"));
        assertEquals("R$ 8,90", text(R.id.shop_bag_total));

        // Two bananas give 2 × 8,90 = 17,80.
        host.click("+");
        assertEquals("2", quantity());
        assertEquals("R$ 17,80", text(R.id.shop_bag_total));

        // Declining the removal, or backing out of it, leaves the line at 2.
        host.click(host.top().findViewById(R.id.delete_product));
        host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("2", quantity());
        assertEquals("R$ 17,80", text(R.id.shop_bag_total));
        host.click(host.top().findViewById(R.id.delete_product));
        ShadowDialog.getLatestDialog().onBackPressed();
        // Lets the work started by dismissing the dialog run before the quantity is read.
        host.settle();
        assertEquals("2", quantity());

        host.top().finish();
        host.waitFor(DashboardActivity.class);
        host.click("Maçã fuji orgânica");
        host.click("Adicionar ao carrinho");
        host.waitFor(CartActivity.class);
        // The apple adds R$ 12,50 to the two bananas: 17,80 + 12,50 = 30,30.
        assertEquals("R$ 30,30", text(R.id.shop_bag_total));

        // Delete goes through a confirmation; the banana line goes and the total follows.
        host.click(host.top().findViewById(R.id.delete_product));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        host.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        List<String> texts = Host.texts(host.top());
        assertFalse(texts.contains("Banana prata 1 kg"));
        assertTrue(texts.contains("Maçã fuji 1 kg"));
        // Only the apple is left, so the total falls to its R$ 12,50.
        assertEquals("R$ 12,50", text(R.id.shop_bag_total));

        host.top().finish();
        host.waitFor(DashboardActivity.class);
        host.click("Abrir menu");
        // The drawer badge counts lines, not units: the one apple line shows "1".
        assertEquals("1", ((TextView) host.top().findViewById(R.id.item_counter)).getText().toString());

        // A later launch finds the same cart, and checkout gets only the line that is left.
        host.launchAgain();
        host.waitFor(DashboardActivity.class);
        host.click("Abrir menu");
        assertEquals("1", ((TextView) host.top().findViewById(R.id.item_counter)).getText().toString());
        host.click("Carrinho");
        host.waitFor(CartActivity.class);
        assertEquals("R$ 12,50", text(R.id.shop_bag_total));
        host.click("Finalizar compra");
        host.waitFor(CheckoutActivity.class);
        // The cart id saved in the app's preferences is the key to the cart that the store side
        // holds.
        String cartId = MibevelConfig.getInstance().getSharedPreferences(host.app).getString("CartId", null);
        List<?> products = (List<?>) Host.store.cart(cartId).get("Products");
        assertEquals(1, products.size());
        // The single line left in the store's cart is identified by its SkuId.
        assertEquals("201", ((Map<?, ?>) products.get(0)).get("SkuId"));
    }
}
