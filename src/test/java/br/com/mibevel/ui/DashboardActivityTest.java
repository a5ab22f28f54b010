/*
 * Drives the home screen end to end on Robolectric: the banner and shelves, paging, pull to
 * refresh, buying from a card, banners that open a category or a product, every drawer entry,
 * search with reordering, and dropping listeners when the screen is made again. Each test starts a
 * fresh Host, launches past the tutorial, and acts through clicks followed by settle. Results are
 * read from view texts, the activities that open, and the fake store's records in Host.store. The
 * helpers badged, pull and listeners read pixels or private and static fields wherever no public
 * view exposes the state.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.appcompat.R.id;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import br.com.mibevel.ui.fragment.DashboardFragment;
import br.com.mibevel.ui.fragment.DisplayProducts;
import br.com.mibevel.ui.interfaces.LoadMoreDispatcher;
import br.com.mibevel.ui.provider.SearchProvider;
import host.Host;

/**
 * Native graphics are needed so that badged can draw the cart icon into a bitmap and read real
 * pixels back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardActivityTest {

    /** The store's twelve products by sales, as the home (ordered by TopSale) lists them. */
    private static final List<String> BY_SALES = Arrays.asList("Arroz integral orgânico", "Banana prata orgânica",
            "Feijão preto orgânico", "Suco de uva integral", "Granola sem açúcar", "Maçã fuji orgânica",
            "Ecobag de algodão", "Alface crespa orgânica", "Garrafa térmica inox", "Couve manteiga orgânica",
            "Camiseta de algodão orgânico", "Chá verde orgânico");

    @Test
    public void homeShowsTheBannerAndShelvesLoadsMoreAndCountsWhatACardPutsInTheCart() throws Exception {
        Host host = new Host();
        Activity home = host.launchPastTutorial();

        assertTrue(Host.texts(home).containsAll(Arrays.asList("Início", "Categorias", "18% OFF", "R$ 11,90",
                "R$ 9,80")));
        // The banner heads the shelf and leaves the cards in sight.
        View banner = home.findViewById(R.id.banner);
        // Passing requires the banner to lie wholly above the first card, with a height above
        // zero.
        View first = Screens.card(home, "Arroz integral orgânico");
        assertTrue(banner.isShown() && banner.getHeight() > 0 && banner.getBottom() <= first.getTop());

        // Ten products a page: the last two come when the shelf is scrolled to its end.
        assertEquals(BY_SALES, Screens.scrollThrough(host, home));

        // A card's buy button asks how many, and the toolbar's cart gets its badge.
        assertFalse(badged(home));
        // The shelf is taken back to its top so that the Banana card is bound again before it is
        // searched for.
        Screens.shelf(home).scrollToPosition(0);
        host.settle();
        host.click(Screens.card(home, "Banana prata orgânica").findViewById(R.id.purchase));
        ((NumberPicker) Screens.dialog().findViewById(R.id.number_of_products)).setValue(3);
        host.click(Screens.in(Screens.dialog(), "Adicionar"));
        assertTrue(badged(home));
        host.click(home.findViewById(R.id.open_cart));
        // The cart lists the SKU's name, "Banana prata 1 kg", rather than the card's product name.
        assertTrue(Host.texts(host.waitFor(CartActivity.class)).contains("Banana prata 1 kg"));
        host.top().finish();
        host.settle();
        host.click("Abrir menu");
        // The counter is found by going from the Carrinho label up to its row, because the drawer
        // reuses one item_counter id on every row.
        View cartRow = (View) Screens.in(home.findViewById(R.id.navigation_drawer_list), "Carrinho").getParent();
        assertEquals("3", ((TextView) cartRow.findViewById(R.id.item_counter)).getText().toString());
    }

    @Test
    public void aCardsBagButtonAddsTheSkuInStockThatItShows() throws Exception {
        Host host = new Host();
        // The T-shirt's first SKU, the white P, is sold out; the white M after it is in stock.
        Object sku = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(Host.store, "catalog"), "sku",
                ClassParameter.from(String.class, "901"));
        // Setting Stock to 0 on the SKU that catalog.sku returns for "901" happens before launch,
        // so the home loads with that SKU already sold out.
        ReflectionHelpers.setField(sku, "Stock", 0);
        Activity home = host.launchPastTutorial();
        host.click("Casa e moda");
        host.click(Screens.card(home, "Camiseta de algodão orgânico").findViewById(R.id.purchase));
        host.click(Screens.in(Screens.dialog(), "Adicionar"));
        host.click(home.findViewById(R.id.open_cart));
        List<String> cart = Host.texts(host.waitFor(CartActivity.class));
        // Passing cart.toString() as the message puts every text of the cart in the failure
        // report.
        assertTrue(cart.toString(), cart.contains("Camiseta branca M"));
        assertFalse(cart.toString(), cart.contains("Camiseta branca P"));
    }

    /** Whether the toolbar's cart shows the red count badge. */
    private static boolean badged(Activity activity) {
        View cart = activity.findViewById(R.id.open_cart);
        // createBitmap throws when the view has zero width or height, so the toolbar must already
        // be laid out.
        Bitmap bitmap = Bitmap.createBitmap(cart.getWidth(), cart.getHeight(), Bitmap.Config.ARGB_8888);
        cart.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only a pixel exactly equal to Color.RED counts, and the scan stops at the first
                // one found, so anti-aliased edges alone never make this true.
                if (bitmap.getPixel(x, y) == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aShelfPulledToRefreshStartsAgainAtItsFirstPageAndPagesToItsEnd() throws Exception {
        Host host = new Host();
        Activity home = host.launchPastTutorial();
        assertEquals(BY_SALES, Screens.scrollThrough(host, home));
        RecyclerView shelf = Screens.shelf(home);
        shelf.scrollToPosition(0);
        host.settle();
        pull(host, (SwipeRefreshLayout) shelf.getParent().getParent());
        // The first page again: ten products between the banner and the footer.
        assertEquals(12, shelf.getAdapter().getItemCount());
        assertEquals(BY_SALES, Screens.scrollThrough(host, home));
    }

    /** A pull down on the list: the spinner hands the pull on to its listener once it has settled. */
    private static void pull(Host host, SwipeRefreshLayout pulled) throws Exception {
        // The gesture is skipped: the private mListener field of the support library is read by
        // reflection and its onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pulled)).onRefresh();
        host.settle();
    }

    @Test
    public void aBannerOpensItsCategoryOrItsProduct() throws Exception {
        Host host = new Host();
        Activity home = host.launchPastTutorial();
        showBanner(host, home, "1");
        host.click(home.findViewById(R.id.banner));
        assertTrue(Host.texts(home).containsAll(Arrays.asList("Frutas", "Verduras", "Banana prata orgânica",
                "Alface crespa orgânica")));

        host.click("Abrir menu");
        host.click(Screens.in(home.findViewById(R.id.navigation_drawer_list), "Início"));
        home = host.waitFor(DashboardActivity.class);
        showBanner(host, home, "2");
        host.click(home.findViewById(R.id.banner));
        assertTrue(Host.texts(host.waitFor(ProductActivity.class)).containsAll(Arrays.asList("Fio Natural",
                "Camiseta branca P", "R$ 59,90")));
        // The store logs banner clicks in order, so the category banner "1" must come before the
        // product banner "2".
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(Host.store.clicks().get(0).get("ObjectId"),
                Host.store.clicks().get(1).get("ObjectId")));
    }

    /** The server turns its banners from one request to the next, and the header asks again each time it is bound. */
    private static void showBanner(Host host, Activity home, String id) {
        // The loop stops once the banner served last has the wanted id. Each turn scrolls the
        // shelf through and back to the top, which binds the header again and makes it ask for a
        // new banner. Because the assertion runs at the start of each turn, the banner must show
        // up within three turns.
        for (int turn = 0; !lastOf(Host.store.bannersServed()).equals(id); turn++) {
            assertTrue(turn < 3);
            Screens.scrollThrough(host, home);
            Screens.shelf(home).scrollToPosition(0);
            host.settle();
        }
    }

    private static String lastOf(List<String> list) {
        // Throws on an empty list, so at least one banner must have been served before showBanner
        // runs.
        return list.get(list.size() - 1);
    }

    @Test
    public void eachDrawerEntryOfTheConfigurationOpensItsScreen() throws Exception {
        Host host = new Host();
        Activity home = host.launchPastTutorial();
        List<Class<?>> opened = new ArrayList<>();
        // Every activity that starts is recorded in opened. Clearing the list before each click
        // lets opened.get(0) be the first screen that click opened.
        host.listener = activity -> opened.add(activity.getClass());
        String[] entries = {"Início", "Categorias", "Carrinho", "Favoritos", "Listas de compras", "Meus pedidos",
                "Revista", "Lojas", "Atendimento", "Sobre", "Configurações"};
        // The magazine's splash hands on to its main screen at once.
        Class<?>[] screens = {DashboardActivity.class, CategoryActivity.class, CartActivity.class,
                FavoriteActivty.class, ShoppingListActivity.class, OrderListActivity.class,
                com.ixdelio.revistapolishop.MainActivityMagazine.class, MapActivity.class,
                CustomerService.class, AboutActivity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            host.click("Abrir menu");
            ListView drawer = (ListView) home.findViewById(R.id.navigation_drawer_list);
            // A ListView creates rows only for entries in view, so the entry is selected first or
            // Screens.in could not find it.
            drawer.setSelection(i); // scrolled into sight
            host.settle();
            opened.clear();
            host.click(Screens.in(drawer, entries[i]));
            assertEquals(entries[i], screens[i], opened.get(0));
            // Every screen stacked above home is finished so the next entry starts from the home
            // drawer.
            while (host.top() != home) {
                host.top().finish();
                host.settle();
            }
        }
    }

    @Test
    public void theDashboardAndShelvesOfAScreenMadeAgainNoLongerListenForResults() throws Exception {
        Host host = new Host();
        DashboardActivity before = (DashboardActivity) host.launchPastTutorial();
        DashboardFragment dashboard = before.getDashboardFragment();
        List<Fragment> shelves = new ArrayList<>();
        // The shelves and the dashboard are gathered before recreate, because afterwards the
        // manager holds only the new instances.
        for (Fragment fragment : before.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DisplayProducts) {
                shelves.add(fragment);
            }
        }
        assertFalse(shelves.isEmpty());
        host.recreate();

        // If the registries kept these old fragments, they would be held after the screen was made
        // again and results would still be sent to them.
        assertFalse(listeners(LoadMoreDispatcher.class, "loadMoreListeners").contains(dashboard));
        for (Fragment shelf : shelves) {
            assertFalse(listeners(SearchProvider.class, "searchListeners").contains(shelf));
        }
    }

    private static Collection<?> listeners(Class<?> registry, String name) throws Exception {
        Field field = registry.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) works only for a static field, so both registries must keep their listeners in
        // static collections.
        return (Collection<?>) field.get(null);
    }

    @Test
    public void searchShowsTheServersFullTextResultsAndReordersThemAsChosen() throws Exception {
        Host host = new Host();
        Activity home = host.launchPastTutorial();
        host.click("Buscar");
        // search_src_text is the text field of the appcompat SearchView, and onEditorAction with
        // IME_ACTION_SEARCH submits it as the keyboard's search key would.
        EditText query = (EditText) home.findViewById(id.search_src_text);
        query.setText("orgânico");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
        // Free text over names, brands, descriptions and categories; the shelf's order, TopSale.
        List<String> found = Arrays.asList("Arroz integral orgânico", "Feijão preto orgânico",
                "Camiseta de algodão orgânico", "Chá verde orgânico");
        assertEquals(found, Screens.scrollThrough(host, home));

        // The filters of a search offer the orderings alone.
        host.click("Filtrar");
        View filters = Screens.dialog();
        // Brand filters are left out for a search; only the orderings are offered.
        assertFalse(Screens.shows(filters, "Marcas"));
        host.click(Screens.in(filters, "Maior preço"));
        host.click(filters.findViewById(R.id.filter_button));
        // With Maior preço chosen, the four results must come back in descending price order.
        assertEquals(Arrays.asList("Camiseta de algodão orgânico", "Chá verde orgânico", "Feijão preto orgânico",
                "Arroz integral orgânico"), Screens.scrollThrough(host, home));
    }
}
