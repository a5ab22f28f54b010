/*
 * Exercises the dialog that adds a product to a shopping list, found by its fragment tag shoplist,
 * both from the product page and from the fruit shelf. The tests cover creating the client's first
 * list and adding to it, an expired session that logs the client out, a dialog closed before the
 * store answered, and a dialog rebuilt together with its activity. loggedInOnTheFruitShelf
 * prepares the usual starting state. shopListDialog returns null when no such fragment is attached
 * to the top activity.
 */
package br.com.mibevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.ShoppingListActivityTest;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ShelfShopListFragmentTest {

    @Test
    public void fromAProductTheClientsFirstListIsCreatedAndGetsTheProductThenAShelfAddsAnotherToIt() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        openFruitShelf(host);
        // Opening the product from the shelf leads to its page. Adding to a list there first asks
        // the client to log in.
        host.click("Maçã fuji orgânica");
        host.waitFor(ProductActivity.class);
        host.click("Adicionar à lista");
        // Confirms the prompt and logs in. The next tap on the button then opens the list dialog
        // itself.
        ShoppingListActivityTest.clickOk(host);
        ShoppingListActivityTest.logIn(host);

        host.click("Adicionar à lista");
        View dialog = shopListDialog(host).getView();
        ((EditText) dialog.findViewById(R.id.new_list_name)).setText("Festa");
        // Creating the list fills the list view inside the same dialog, so the new list is its
        // first row.
        host.click(dialog.findViewById(R.id.add_list));
        assertEquals("Lista Festa criada", ShadowToast.getTextOfLatestToast());
        ListView lists = dialog.findViewById(R.id.shop_lists);
        assertEquals(View.VISIBLE, lists.getVisibility());
        lists.getChildAt(0).performClick();
        host.click(dialog.findViewById(R.id.add_product));
        // The row must be selected before add_product, which puts one unit of the product into
        // that list.
        assertEquals("Produto adicionado à lista", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShoppingListActivityTest.quantityOf("Festa", "201"));

        // Finishing the product page returns to the dashboard. Its own add button then reuses the
        // list created above.
        host.top().finish();
        host.waitFor(DashboardActivity.class);
        host.click("Adicionar à lista");
        dialog = shopListDialog(host).getView();
        lists = dialog.findViewById(R.id.shop_lists);
        lists.getChildAt(0).performClick();
        host.click(dialog.findViewById(R.id.add_product));
        assertEquals(1, ShoppingListActivityTest.quantityOf("Festa", "101"));
    }

    @Test
    public void anExpiredSessionOnTheDashboardLogsOutAndShowsTheLogin() throws Exception {
        Host host = loggedInOnTheFruitShelf();
        // The server no longer knows the session the app keeps.
        MibevelConfig.getInstance().getSharedPreferences(host.app).edit().putString("ClientToken", "expirada").commit();
        host.click("Adicionar à lista");
        assertEquals("Sessão expirada. Entre novamente.", ShadowToast.getTextOfLatestToast());
        // The token is cleared, so the next request starts logged out.
        assertEquals("", MibevelConfig.getInstance().getSharedPreferences(host.app).getString("ClientToken", ""));
        assertTrue(Host.texts(host.top()).contains("Esqueci minha senha"));
        // No list dialog is left behind the login screen.
        assertNull(shopListDialog(host));
    }

    @Test
    public void aListDialogClosedBeforeTheStoreAnswersLeavesTheShelfAsItWas() throws Exception {
        Host host = loggedInOnTheFruitShelf();
        // The store answers the lists only once the dialog is closed (it serves one request at a time, on itself).
        synchronized (Host.store) {
            host.click("Adicionar à lista");
            // The close button dismisses the fragment while the lists request is still held back.
            // The answer therefore reaches the app only after the dialog is gone.
            host.click(shopListDialog(host).getView().findViewById(R.id.close_dialog_button));
        }
        // A crash on the main thread, which ends the app on a device, fails the test.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
        try {
            // settle runs the queued work, including the late answer, while the failing handler is
            // installed.
            host.settle();
        } finally {
            // Reset in finally, so later work on this thread is not turned into assertion
            // failures.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertNull(shopListDialog(host));
        assertTrue(Host.texts(host.top()).contains("Maçã fuji orgânica"));
    }

    @Test
    public void aListDialogMadeAgainWithItsScreenStillAddsTheProduct() throws Exception {
        Host host = loggedInOnTheFruitShelf();
        host.click("Adicionar à lista");
        ((EditText) shopListDialog(host).getView().findViewById(R.id.new_list_name)).setText("Feira");
        host.click(shopListDialog(host).getView().findViewById(R.id.add_list));
        // Rebuilds the activity and with it the dialog fragment.
        host.recreate();

        // Looked up again, because after recreate the old fragment and its views are no longer the
        // ones on screen.
        View dialog = shopListDialog(host).getView();
        ((ListView) dialog.findViewById(R.id.shop_lists)).getChildAt(0).performClick();
        host.click(dialog.findViewById(R.id.add_product));
        assertEquals("Produto adicionado à lista", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShoppingListActivityTest.quantityOf("Feira", "101"));
    }

    /** Starts the app, logs the client in from the drawer and opens the fruit shelf. */
    private static Host loggedInOnTheFruitShelf() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        LoginFragmentTest.openLogin(host);
        ShoppingListActivityTest.logIn(host);
        openFruitShelf(host);
        return host;
    }

    /**
     * Opens the Hortifruti category and waits up to five seconds for its product to show. The
     * assertion fails the test if it never does.
     */
    private static void openFruitShelf(Host host) {
        host.click("Hortifruti");
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("Maçã fuji orgânica"), 5000));
    }

    /**
     * The cast assumes the top activity is an AppCompatActivity.
     */
    private static DialogFragment shopListDialog(Host host) {
        return (DialogFragment) ((AppCompatActivity) host.top()).getSupportFragmentManager().findFragmentByTag("shoplist");
    }
}
