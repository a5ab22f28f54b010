package com.ixdelio.revistapolishop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import br.com.mibevel.ui.ProductActivity;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

    @Test
    public void fromTheDrawerToAMagazinesProductAndBack() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        host.click("Abrir menu");
        host.click("Revista");

        final MainActivityMagazine grid = host.waitFor(MainActivityMagazine.class);
        final List<String> all = Arrays.asList("Edição Abril", "Edição Março", "Edição Fevereiro", "Edição Janeiro");
        assertTrue(host.waitUntil(() -> Host.texts(grid).containsAll(all), 10_000));

        // A search by tag narrows the covers.
        host.click("Buscar revista");
        SearchView search = (SearchView) ((Toolbar) grid.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("cabelo", true);
        host.settle();
        assertTrue(Host.texts(grid).contains("Edição Fevereiro"));
        assertTrue(!Host.texts(grid).contains("Edição Janeiro") && !Host.texts(grid).contains("Edição Abril"));

        // The magazine shows its pages and the first page's product.
        host.click("Edição Fevereiro");
        final MagazineActivity magazine = host.waitFor(MagazineActivity.class);
        assertTrue(host.waitUntil(() -> Host.texts(magazine).contains("Escova"), 10_000));
        assertEquals(2, ((ViewPager) magazine.findViewById(R.id.magazine_pager)).getAdapter().getCount());
        assertEquals("Edição Fevereiro", magazine.getTitle());

        host.click("Escova");
        ProductActivity product = host.waitFor(ProductActivity.class);
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("Alface crespa orgânica"), 10_000));

        // Back from the product reopens the magazine by its id alone.
        product.onBackPressed();
        final MagazineActivity reopened = host.waitFor(MagazineActivity.class);
        assertTrue(host.waitUntil(() -> "Edição Fevereiro".equals(String.valueOf(reopened.getTitle())), 10_000));
        assertEquals("01/02/2017 - 28/02/2017", reopened.getSupportActionBar().getSubtitle());
        assertTrue(host.waitUntil(() -> Host.texts(reopened).contains("Escova"), 10_000));
    }
}
