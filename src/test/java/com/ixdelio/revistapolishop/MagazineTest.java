/*
 * Walks the magazine section opened from the drawer: the grid of editions, a tag search that
 * narrows it, an edition's pages and product, and the way back from the product to that edition.
 * The second test stops the magazine server while a page's picture is loading and restarts it on
 * the same port afterwards. It expects the loading dialog to close and the magazine to stay on
 * top. openGrid is the shared start for both.
 */
package com.ixdelio.revistapolishop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import br.com.mibevel.ui.ProductActivity;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

    /** From the start: the magazines' grid, opened from the drawer. */
    private static MainActivityMagazine openGrid(Host host) {
        // Skips the tutorial, then reaches the grid through the drawer menu.
        host.launchPastTutorial();
        host.click("Abrir menu");
        host.click("Revista");
        return host.waitFor(MainActivityMagazine.class);
    }

    @Test
    public void fromTheDrawerToAMagazinesProductAndBack() throws Exception {
        Host host = new Host();
        final MainActivityMagazine grid = openGrid(host);
        final List<String> all = Arrays.asList("Edição Abril", "Edição Março", "Edição Fevereiro", "Edição Janeiro");
        // All four editions must appear within ten seconds as the grid loads.
        assertTrue(host.waitUntil(() -> Host.texts(grid).containsAll(all), 10_000));

        // A search by tag narrows the covers.
        host.click("Buscar revista");
        // The search view lives in the toolbar menu item, so it is read from there after the
        // search action has opened it.
        SearchView search = (SearchView) ((Toolbar) grid.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Submitting the query applies the tag filter, and settle lets the filtered grid show.
        search.setQuery("cabelo", true);
        host.settle();
        assertTrue(Host.texts(grid).contains("Edição Fevereiro"));
        assertTrue(!Host.texts(grid).contains("Edição Janeiro") && !Host.texts(grid).contains("Edição Abril"));

        // The magazine shows its pages and the first page's product.
        host.click("Edição Fevereiro");
        final MagazineActivity magazine = host.waitFor(MagazineActivity.class);
        assertTrue(host.waitUntil(() -> Host.texts(magazine).contains("Escova"), 10_000));
        // This edition has two pages.
        assertEquals(2, ((ViewPager) magazine.findViewById(R.id.magazine_pager)).getAdapter().getCount());
        assertEquals("Edição Fevereiro", magazine.getTitle());

        host.click("Escova");
        ProductActivity product = host.waitFor(ProductActivity.class);
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("Alface crespa orgânica"), 10_000));

        // Back from the product reopens the magazine by its id alone.
        product.onBackPressed();
        // The reopened screen fills its title, subtitle and page content only after loading, so
        // each is polled or checked once loaded.
        final MagazineActivity reopened = host.waitFor(MagazineActivity.class);
        assertTrue(host.waitUntil(() -> "Edição Fevereiro".equals(String.valueOf(reopened.getTitle())), 10_000));
        assertEquals("01/02/2017 - 28/02/2017", reopened.getSupportActionBar().getSubtitle());
        assertTrue(host.waitUntil(() -> Host.texts(reopened).contains("Escova"), 10_000));
    }

    @Test
    public void aPageSwipedAwayBeforeItsPictureFailsLeavesTheMagazineOpen() throws Exception {
        Host host = new Host();
        MainActivityMagazine grid = openGrid(host);
        assertTrue(host.waitUntil(() -> Host.texts(grid).contains("Edição Janeiro"), 10_000));
        host.click("Edição Janeiro");
        MagazineActivity magazine = host.waitFor(MagazineActivity.class);
        ViewPager pager = (ViewPager) magazine.findViewById(R.id.magazine_pager);
        // Waits until the pager has an adapter holding this edition's three pages.
        assertTrue(host.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10_000));

        // The port is kept so the server can come back at the address the app uses.
        int port = URI.create(Host.magazines.url()).getPort();
        Host.magazines.stop();
        try {
            // The last page asks for its picture once it is laid out, and is swiped away before the failure comes.
            pager.setCurrentItem(2, false);
            // One step lets the last page lay out and start its picture request before it is
            // swiped away.
            host.step();
            pager.setCurrentItem(0, false);
            // The failure closes the page's loading dialog.
            assertTrue(host.waitUntil(() -> {
                // Passes only once none of the dialogs shown so far is still showing.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }, 10_000));
        } finally {
            // Restarted in finally, so later tests find the server running.
            Host.magazines.start(port);
        }
        // The failure for a page no longer shown must not close or replace the magazine.
        assertSame(magazine, host.top());
    }
}
