package com.ixdelio.revistapolishop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standins.MagazineServer;

@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

    private static final MagazineServer server;

    // API reads the address once, when it loads.
    static {
        try {
            server = new MagazineServer();
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("magazine.api.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void coversFilterPagesAndProduct() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> splash.isFinishing());
        MainActivityMagazine main = Robolectric.buildActivity(MainActivityMagazine.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // The fragment's view, the grid, takes the id of its <fragment> tag.
        final RecyclerView covers = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        waitFor(() -> covers.getAdapter() != null && covers.getAdapter().getItemCount() == 4);

        SubMenu categories = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().getItem(2).getSubMenu();
        MenuItem beleza = null;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.getItem(i).getTitle().equals("Beleza")) {
                beleza = categories.getItem(i);
            }
        }
        main.onOptionsItemSelected(beleza);
        assertEquals(1, covers.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idle();
        covers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        final MagazineActivity magazine = Robolectric.buildActivity(MagazineActivity.class, opened).setup().get();
        final ViewPager pager = (ViewPager) magazine.findViewById(R.id.magazine_pager);
        final LinearLayout items = (LinearLayout) magazine.findViewById(R.id.page_items);
        waitFor(() -> pager.getAdapter() != null && items.getChildCount() == 1
                && ((ImageView) pager.findViewById(R.id.iv_page)).getDrawable() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Edição Fevereiro", magazine.getTitle());

        items.getChildAt(0).performClick();
        Intent product = shadowOf(magazine).getNextStartedActivity();
        assertEquals("br.com.mibevel.ui.ProductActivity", product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("ProductId"));
        assertEquals("2", product.getStringExtra("magazineId"));
        assertTrue(magazine.isFinishing());

        // Back from the product: ProductActivity opens the magazine with its id alone.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), MagazineActivity.class).putExtra("ID", 2);
        final MagazineActivity reopened = Robolectric.buildActivity(MagazineActivity.class, back).setup().get();
        waitFor(() -> "Edição Fevereiro".equals(String.valueOf(reopened.getTitle())));
        assertEquals("01/02/2017 - 28/02/2017", reopened.getSupportActionBar().getSubtitle());
    }

    /**
     * Pumps the main looper until the condition holds, for at most 10 s. The clock moves on too:
     * Picasso hands its finished images over after a delay.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
