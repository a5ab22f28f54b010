/*
 * Drives a product screen reached through the drawer's categories and a shelf card. One test reads
 * a multi-SKU product's prices, images and details, picks colour then size, shares the product and
 * adds the chosen SKU to the cart. The others open a product's reviews and check four things: that
 * they arrive a page at a time, that they survive the screen being made again, that a failed page
 * is asked for again, and that a sold-out product cannot be bought.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import br.com.mibevel.ui.cart.CartManager;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    /**
     * Launches from the start each time, so it is called once per test; it returns the product
     * screen for the card with the given name on the category's shelf.
     */
    private static Activity open(Host host, String category, String product) {
        Activity home = host.launchPastTutorial();
        host.click("Abrir menu");
        host.click(Screens.in(home.findViewById(R.id.navigation_drawer_list), "Categorias"));
        host.click(category);
        host.waitFor(DashboardActivity.class);
        host.click(Screens.card(home, product));
        return host.waitFor(ProductActivity.class);
    }

    /** From the start: the banana's reviews, with the first pages that fill the screen. */
    private static ListView openReviews(Host host) {
        open(host, "Hortifruti", "Banana prata orgânica");
        host.click("Ver avaliações");
        return (ListView) host.waitFor(ReviewActivty.class).findViewById(R.id.comment_lists);
    }

    @Test
    public void aProductShowsItsSkusPricesAndDetailsSharesAndPutsTheChosenSkuInTheCart() throws Exception {
        Host host = new Host();
        Activity product = open(host, "Casa e moda", "Camiseta de algodão orgânico");
        List<String> texts = Host.texts(product);
        // 79,90 down to 59,90 is 20,00 off, about 25%, hence "25% OFF"; 59,90 over three
        // instalments is 19,966…, shown rounded as 19,97.
        assertTrue(texts.containsAll(Arrays.asList("Fio Natural", "Camiseta branca P", "R$ 79,90",
                "R$ 59,90", "25% OFF", "Descrição", "Material", "Algodão orgânico", "Ver avaliações")));
        // The server's best installment: three without interest.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("ou até 3x de R$") && t.endsWith("19,97")));
        assertEquals(2, ((ViewPager) product.findViewById(R.id.product_slider)).getAdapter().getCount());
        assertTrue(product.findViewById(R.id.indicator).isShown());

        // Colour, then size among that colour's SKUs; a size out of stock cannot be chosen.
        host.click("Selecione Cor");
        host.click(Screens.in(Screens.dialog(), "Verde"));
        host.click("Selecione Tamanho");
        assertFalse(Screens.in(Screens.dialog(), "M").isClickable());
        host.click(Screens.in(Screens.dialog(), "G"));
        assertTrue(Host.texts(product).containsAll(Arrays.asList("Camiseta verde G", "Verde", "G")));

        host.click(product.findViewById(R.id.share_button));
        // The share goes out as a chooser, so the text is read from the intent wrapped in its
        // EXTRA_INTENT, taken from the last intent that left the app.
        Intent shared = host.leftApp.get(host.leftApp.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Veja este produto na Organomix: 9", shared.getStringExtra(Intent.EXTRA_TEXT));

        host.click("Adicionar ao carrinho");
        assertTrue(Host.texts(host.waitFor(CartActivity.class)).containsAll(Arrays.asList("Camiseta verde G", "1")));
        // The cart's first SKU must be the one picked, green G, not the white P shown on arrival.
        assertEquals("904", new CartManager(host.app).getSkus().get(0).getSku().getId());
    }

    @Test
    public void reviewsMadeAgainWithTheirScreenAskForTheSameProduct() throws Exception {
        Host host = new Host();
        openReviews(host);
        host.recreate();

        // After recreation the top activity is the new review screen; it must hold the ten reviews
        // of the first two pages, and no dialog may still be showing.
        assertEquals(10, ((ListView) host.top().findViewById(R.id.comment_lists)).getCount());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aPageOfReviewsThatFailsIsAskedForAgainAtTheNextScroll() throws Exception {
        Host host = new Host();
        ListView reviews = openReviews(host);
        // The first two pages fill the screen; the third, the last, fails and then comes.
        assertEquals(10, reviews.getCount());
        // The port is kept so the store can come back at the same address the app already uses.
        int port = URI.create(Host.store.url()).getPort();
        Host.store.stop();
        // Scrolling to the last row asks for the third page, which fails while the store is down;
        // ShoppingListActivityTest.clickOk then closes what that failure shows.
        reviews.setSelection(reviews.getCount() - 1);
        host.settle();
        Host.store.start(port);
        ShoppingListActivityTest.clickOk(host);

        reviews.setSelection(reviews.getCount() - 1);
        host.settle();
        // The failed page is asked for again: 10 plus the last 2 make 12.
        assertEquals(12, reviews.getCount());
    }

    @Test
    public void reviewsComePageByPageToTheLastAndASoldOutProductCannotBeBought() throws Exception {
        Host host = new Host();
        ListView reviews = openReviews(host);
        // Four scrolls are more than the pages left. The scroll that reaches the third page makes
        // 5 + 5 + 2 = 12, and later scrolls add nothing.
        for (int page = 0; page < 4; page++) {
            reviews.setSelection(reviews.getCount() - 1);
            host.settle();
        }
        // Twelve reviews, five a page, newest first: the third page holds the two oldest.
        assertEquals(12, reviews.getCount());
        View last = reviews.getChildAt(reviews.getChildCount() - 1);
        assertEquals("Ana", ((TextView) last.findViewById(R.id.review_name)).getText().toString());

        for (int screen = 0; screen < 2; screen++) {
            // Two finishes close the review screen and then the product screen, so the next click
            // lands on the screen beneath them.
            host.top().finish();
            host.settle();
        }
        host.click("Verduras");
        host.click(Screens.card(host.top(), "Alface crespa orgânica"));
        Activity product = host.waitFor(ProductActivity.class);
        assertTrue(Host.texts(product).contains("Esgotado"));
        assertFalse(product.findViewById(R.id.buy_button).isEnabled());
    }
}
