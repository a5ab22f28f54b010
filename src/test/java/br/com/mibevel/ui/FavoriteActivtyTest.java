/*
 * Checks the favourites flow end to end. With the library's favourites setting off, the product
 * screen hides its heart. Once MibevelConfig turns it on, one product is marked from its own
 * screen and another from its card's icon on a category shelf. The favourites screen opened from
 * the drawer must then list both with their prices and drop each as its icon is tapped. After the
 * last one it shows its empty message, and still shows it when opened again.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivtyTest {

    /**
     * Looks the entry up only inside the drawer's list, so the same text elsewhere on the home
     * screen is not the one clicked.
     */
    private static void drawer(Host host, Activity home, String entry) {
        host.click("Abrir menu");
        host.click(Screens.in(home.findViewById(R.id.navigation_drawer_list), entry));
    }

    @Test
    public void favouritesAddedFromAProductAndACardAreListedAndRemoved() throws Exception {
        Host host = new Host();
        Activity home = host.launchPastTutorial();
        // This app's launcher turns the favourites off: no heart on a product.
        host.click(Screens.card(home, "Banana prata orgânica"));
        assertFalse(host.waitFor(ProductActivity.class).findViewById(R.id.favorite).isShown());
        host.top().finish();
        host.settle();

        // A white label that has them keeps the library's setting on.
        MibevelConfig.getInstance().setHasFavorites(true);
        // The setting is changed before the product is opened again, because the screen checked
        // above was opened with it off.
        host.click(Screens.card(home, "Banana prata orgânica"));
        host.click(host.waitFor(ProductActivity.class).findViewById(R.id.favorite));
        host.top().finish();
        host.settle();
        drawer(host, home, "Categorias");
        host.click("Mercearia");
        host.click("Bebidas");
        host.click(Screens.card(host.waitFor(DashboardActivity.class), "Suco de uva integral")
                .findViewById(R.id.favorite_icon));

        drawer(host, home, "Favoritos");
        Activity favourites = host.waitFor(FavoriteActivty.class);
        assertTrue(Host.texts(favourites).containsAll(Arrays.asList("Banana prata orgânica", "R$ 8,90",
                "Suco de uva integral", "R$ 18,90")));
        host.click(Screens.card(favourites, "Banana prata orgânica").findViewById(R.id.favorite_icon));
        // Scrolls the whole shelf, so items off screen are checked too: exactly one name must be
        // left.
        assertEquals(Arrays.asList("Suco de uva integral"), Screens.scrollThrough(host, favourites));
        host.click(Screens.card(favourites, "Suco de uva integral").findViewById(R.id.favorite_icon));
        assertTrue(Host.texts(favourites).contains("Você ainda não tem favoritos"));

        favourites.finish();
        host.settle();
        // Opening a fresh favourites screen shows that the removals were kept, not only taken off
        // the list on show.
        drawer(host, home, "Favoritos");
        assertTrue(Host.texts(host.waitFor(FavoriteActivty.class)).contains("Você ainda não tem favoritos"));
    }
}
