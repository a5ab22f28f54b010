/*
 * Drives the shopping-lists screen end to end under Robolectric through Host. It covers a store
 * list's total and details and buying the whole list into the cart. It also covers copying and
 * creating a client's own lists, saving and removing their products, and a refused session that
 * asks for login first. openLists and reopenLists reach the screen through the drawer and wait for
 * the store lists to load. logIn, clickOk and quantityOf are public static helpers that the coupon
 * and Facebook login tests also call. quantityOf checks a change against the lists held on
 * Host.store rather than against the screen.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import br.com.mibevel.ui.fragment.LoginFragmentTest;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListActivityTest {

    /**
     * Client whose address logIn types and whose stored lists quantityOf reads.
     */
    public static final String EMAIL = "ana@organomix.example";

    @Test
    public void aStoreListShowsItsProductsAndTotalAndGoesWholeIntoTheCartAtItsPrices() throws Exception {
        Host host = openLists();
        // A store list's total already shows on the lists screen, before any detail is opened.
        assertTrue(Host.texts(host.top()).contains("R$ 50,70"));

        // The details button sits two levels above the list's title text, so the row is reached
        // with two getParent calls and then searched; a change in the row layout breaks this
        // lookup.
        host.click(((ViewGroup) host.find("Café da manhã").getParent().getParent())
                .findViewById(R.id.shopping_list_open_details));
        List<String> detail = Host.texts(host.top());
        assertTrue(detail.contains("Frutas, suco e granola para começar o dia."));
        assertTrue(detail.contains("Banana prata 1 kg"));
        assertTrue(detail.contains("R$ 8,90"));

        // Buying the list puts all its products in the cart, each at the price the list gave it,
        // not only the line checked in the detail.
        host.click("Comprar lista");
        host.waitFor(CartActivity.class);
        List<String> cart = Host.texts(host.top());
        // The cart's texts are the failure message, so a failed check shows what the cart held.
        assertTrue(cart.toString(), cart.contains("Banana prata 1 kg"));
        assertTrue(cart.toString(), cart.contains("R$ 8,90"));
        assertTrue(cart.toString(), cart.contains("R$ 18,90"));
        assertTrue(cart.toString(), cart.contains("R$ 22,90"));
    }

    @Test
    public void aClientLogsInToCopyAStoreListThenCreatesOneAndChangesSavesAndRemovesItsProducts() throws Exception {
        Host host = openLists();
        host.click(((ViewGroup) host.find("Feira da semana").getParent().getParent())
                .findViewById(R.id.shopping_list_open_details));
        // Copying while logged out brings a dialog, and its OK leads to the login screen; the same
        // button is tapped again once logged in.
        host.click("Copiar para as minhas listas");
        clickOk(host);
        logIn(host);
        host.click("Copiar para as minhas listas");
        assertEquals("Lista copiada para as suas listas", ShadowToast.getTextOfLatestToast());
        // Backs out one screen at a time, letting each transition settle, until the dashboard is
        // on top, so that reopenLists starts from its drawer.
        while (!(host.top() instanceof DashboardActivity)) {
            host.top().onBackPressed();
            host.settle();
        }

        host = reopenLists(host);
        ((EditText) host.top().findViewById(R.id.create_new_shoppinglist_text)).setText("Churrasco");
        host.click("Criar");
        assertEquals("Lista Churrasco criada", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(host.top()).contains("Churrasco"));

        // Opening the copied list shows its products as rows, and rows 1 and 2 are taken by
        // position, so the order of the list's products matters.
        host.click("Feira da semana");
        RecyclerView rows = host.top().findViewById(R.id.selected_products_list);
        assertTrue(Host.texts(host.top()).contains("R$ 36,90"));
        // The second row's quantity is raised and saved; quantityOf then proves the new quantity
        // reached the store, with SKU 201 at 3.
        host.click(rows.getChildAt(1).findViewById(R.id.increase_quantity));
        host.click("Salvar");
        assertEquals("Lista salva", ShadowToast.getTextOfLatestToast());
        assertEquals(3, quantityOf("Feira da semana", "201"));

        // Deleting asks for confirmation, then the line for SKU 301 is gone from the stored list
        // (quantityOf gives 0), the total shown is recomputed and the product's name leaves the
        // screen.
        host.click(rows.getChildAt(2).findViewById(R.id.row_delete));
        clickOk(host);
        assertEquals("Produto removido da lista", ShadowToast.getTextOfLatestToast());
        assertEquals(0, quantityOf("Feira da semana", "301"));
        assertTrue(Host.texts(host.top()).contains("R$ 45,90"));
        assertFalse(Host.texts(host.top()).contains("Alface crespa unidade"));
    }

    @Test
    public void aSessionRefusedOnTheListsAsksForTheLoginAndTheListsThenLoadWithTheNewOne() throws Exception {
        // Logs in first, then expires the store's sessions so the lists screen's request is
        // refused with the old login.
        Host host = new Host();
        host.launchPastTutorial();
        LoginFragmentTest.loginWithPassword(host, EMAIL, "senha123");
        Host.store.expireSessions();
        LoginFragmentTest.openDrawer(host);
        host.click("Listas de compras");
        host.waitFor(ShoppingListActivity.class);
        assertEquals("Sessão expirada. Entre novamente.", ShadowToast.getTextOfLatestToast());
        logIn(host);
        // The new list is made, and the client's lists are fetched again, with the new login.
        ((EditText) host.top().findViewById(R.id.create_new_shoppinglist_text)).setText("Churrasco");
        host.click("Criar");
        assertEquals("Lista Churrasco criada", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(host.top()).contains("Churrasco"));
    }

    /**
     * Starts a fresh app past the tutorial and goes straight to the lists screen.
     */
    static Host openLists() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        return reopenLists(host);
    }

    /**
     * Reaches the lists screen through the drawer and waits up to 5000 ms for a store list title,
     * so callers can assume the lists have loaded; it returns the same host.
     */
    static Host reopenLists(Host host) {
        host.click("Abrir menu");
        host.click("Listas de compras");
        host.waitFor(ShoppingListActivity.class);
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("Café da manhã"), 5000));
        return host;
    }

    /** Logs in on the login screen shown over the top activity. */
    public static void logIn(Host host) {
        // The fields are taken from the current top activity, so the login screen must be on top;
        // the greeting toast confirms the password login succeeded.
        Activity top = host.top();
        ((EditText) top.findViewById(R.id.username)).setText(EMAIL);
        ((EditText) top.findViewById(R.id.password)).setText("senha123");
        host.click(top.findViewById(R.id.user_pass_login));
        assertEquals("Bem-vindo(a), Ana!", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the positive button of the dialog on the screen. */
    public static void clickOk(Host host) {
        // Dialogs already closed stay in the shown list, so the last one still showing is kept; a
        // caller needs a dialog on screen, or shown stays null and the lookup below fails.
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown = dialog;
            }
        }
        // button1 is the positive button of the platform's alert dialogs.
        View ok = shown.findViewById(android.R.id.button1);
        host.click(ok);
    }

    /** The quantity of the SKU in the client's list on the server, 0 when the list has no such line. */
    @SuppressWarnings("unchecked")
    public static int quantityOf(String listName, String skuId) {
        // The list is matched by Name and the product by SkuId, and Quantity is read as any Number
        // and truncated to an int.
        for (Map<String, Object> list : Host.store.shoppingLists(EMAIL)) {
            if (listName.equals(list.get("Name"))) {
                for (Map<String, Object> product : (List<Map<String, Object>>) list.get("Products")) {
                    if (skuId.equals(product.get("SkuId"))) {
                        return ((Number) product.get("Quantity")).intValue();
                    }
                }
            }
        }
        return 0;
    }
}
