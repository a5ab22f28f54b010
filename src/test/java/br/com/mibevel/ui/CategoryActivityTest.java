/*
 * Browses the catalogue through the server's menu and reads each shelf by scrolling it with
 * Screens.scrollThrough. choose opens the drawer's Categorias entry, picks an entry and returns
 * the dashboard it lands on. The other tests open the filter dialog, check the facet counts the
 * server supplies, narrow and reorder the shelf, and clear it. They also check that recreating the
 * screen while the dialog is open drops the dialog without a crash.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Categorias is looked up only inside the drawer list, because a tab on the home screen
     * carries the same label.
     */
    private static Activity choose(Host host, Activity home, String entry) {
        host.click("Abrir menu");
        host.click(Screens.in(home.findViewById(R.id.navigation_drawer_list), "Categorias"));
        host.click(entry);
        // A menu choice lands on a DashboardActivity, which is returned for the caller's checks.
        return host.waitFor(DashboardActivity.class);
    }

    @Test
    public void theServersMenuOpensACategoryWithItsSubcategoriesAsTabsAndABrandWithItsCategories() throws Exception {
        Host host = new Host();
        Activity home = host.launchPastTutorial();
        // The home's second tab lists the same menu.
        host.click("Categorias");
        host.click("Hortifruti");
        // Subcategories appear as tabs on the same home screen, so its texts are checked rather
        // than a new activity's.
        assertTrue(Host.texts(home).containsAll(Arrays.asList("Frutas", "Verduras")));
        assertEquals(Arrays.asList("Banana prata orgânica", "Maçã fuji orgânica"),
                Screens.scrollThrough(host, home));

        host.click("Abrir menu");
        host.click(Screens.in(home.findViewById(R.id.navigation_drawer_list), "Categorias"));
        // The category screen lists categories and brands as two groups under their own headings.
        assertTrue(Host.texts(host.waitFor(CategoryActivity.class)).containsAll(Arrays.asList("Por categoria",
                "Hortifruti", "Mercearia", "Casa e moda", "Por marca", "Eco Casa", "Fio Natural", "Grão Puro")));
        host.click("Mercearia");

        assertTrue(Host.texts(host.waitFor(DashboardActivity.class)).containsAll(Arrays.asList("Grãos e cereais",
                "Bebidas")));
        assertEquals(Arrays.asList("Arroz integral orgânico", "Feijão preto orgânico", "Granola sem açúcar"),
                Screens.scrollThrough(host, home));
        // Picking the Bebidas tab swaps the shelf to that subcategory's two products.
        host.click("Bebidas");
        assertEquals(Arrays.asList("Suco de uva integral", "Chá verde orgânico"), Screens.scrollThrough(host, home));

        // Choosing a brand shows its categories as tabs, including Casa e moda.
        choose(host, home, "Fio Natural");
        assertTrue(Host.texts(home).contains("Casa e moda"));
        assertEquals(Arrays.asList("Ecobag de algodão", "Camiseta de algodão orgânico"),
                Screens.scrollThrough(host, home));
    }

    @Test
    public void filtersOpenWhenTheScreenIsMadeAgainCloseAndNoCrashFollows() throws Exception {
        Host host = new Host();
        choose(host, host.launchPastTutorial(), "Mercearia");
        host.click("Filtrar");
        // Recreated while the filter dialog is still open.
        host.recreate();

        // No fragment is registered under "facets" after recreation, and the sort option is no
        // longer on screen, so the dialog was not restored.
        assertNull(((AppCompatActivity) host.top()).getSupportFragmentManager().findFragmentByTag("facets"));
        assertFalse(Host.texts(host.top()).contains("Menor preço"));
    }

    @Test
    public void filtersCountTheServersFacetsNarrowTheShelfOrderItAndClearBackToTheCategory() throws Exception {
        Host host = new Host();
        Activity home = choose(host, host.launchPastTutorial(), "Mercearia");
        host.click("Filtrar");
        View filters = Screens.dialog();
        // Each facet label carries the number of shelf products it matches, for example "Grãos e
        // cereais (3)" for the three products listed earlier.
        for (String facet : Arrays.asList("Grãos e cereais (3)", "Grão Puro (3)", "1 kg (1)", "5 kg (1)",
                "Glúten: Não contém (2)", "Glúten: Contém (1)", "Origem: Brasil (3)", "Menor preço")) {
            assertTrue(facet, Screens.shows(filters, facet));
        }
        host.click(Screens.in(filters, "Glúten: Não contém (2)"));
        host.click(Screens.in(filters, "Maior preço"));
        host.click(filters.findViewById(R.id.filter_button));
        // Two products remain, in the order the price sort gives.
        assertEquals(Arrays.asList("Feijão preto orgânico", "Arroz integral orgânico"),
                Screens.scrollThrough(host, home));

        // Sizes are SKU variations: the rice comes in 5 kg too.
        host.click("Filtrar");
        filters = Screens.dialog();
        host.click(Screens.in(filters, "5 kg (1)"));
        host.click(filters.findViewById(R.id.filter_button));
        assertEquals(Arrays.asList("Arroz integral orgânico"), Screens.scrollThrough(host, home));

        host.click("Filtrar");
        // Clearing brings back the category's three products in their original order, with the
        // price sort gone.
        host.click(Screens.dialog().findViewById(R.id.clear_button));
        assertEquals(Arrays.asList("Arroz integral orgânico", "Feijão preto orgânico", "Granola sem açúcar"),
                Screens.scrollThrough(host, home));
    }
}
