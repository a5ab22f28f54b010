/*
 * Tests the coupons of an order's items. Opening an order lists its items, tapping an item lists
 * only its coupons, and a coupon opens its image page. The coupons list must stay after the screen
 * is recreated. When the coupons service cannot be reached, the loading must still close and the
 * order detail must show. openOrders logs in and goes through the drawer to the order list, and
 * loadingShown treats any dialog still showing as the loading.
 */
package br.com.mibevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import br.com.mibevel.ui.OrderListActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.ShoppingListActivityTest;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CouponsItemsFragmentTest {

    @Test
    public void anOrdersItemsShowTheirCouponsAndACouponOpensItsPage() throws Exception {
        Host host = openOrders();
        host.click("1000-01");
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("Feijão preto 1 kg"), 5000));
        // No dialog is left showing once the items are in.
        assertFalse(loadingShown());

        host.click("Banana prata 1 kg");
        List<String> coupons = Host.texts(host.top());
        assertTrue(coupons.contains("Cupón 1"));
        assertTrue(coupons.contains("Cupón 2"));
        // Only the coupons of the tapped item are listed.
        assertFalse(coupons.contains("Cupón 3"));

        host.click("Cupón 2");
        WebView page = host.top().findViewById(R.id.coupon_web_view);
        // The page loaded is the store's coupon image for this order and the tapped coupon.
        assertEquals(Host.store.url() + "/images/coupon/1000-01-101-2.png", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anItemsCouponsStayListedWhenTheScreenIsMadeAgain() throws Exception {
        Host host = openOrders();
        host.click("1000-01");
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("Banana prata 1 kg"), 5000));
        host.click("Banana prata 1 kg");
        // Recreating after the item is opened checks that its coupons and their links survive.
        host.recreate();

        assertTrue(Host.texts(host.top()).containsAll(Arrays.asList("Cupón 1", "Cupón 2")));
        host.click("Cupón 2");
        WebView page = host.top().findViewById(R.id.coupon_web_view);
        assertEquals(Host.store.url() + "/images/coupon/1000-01-101-2.png", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void whenTheCouponsServiceCannotBeReachedTheLoadingClosesAndTheOrderDetailShows() throws Exception {
        Host host = openOrders();
        int closedPort;
        // Binding port 0 gets a free port from the system; closing the socket leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The property points the coupons service at that port; it is set after openOrders and
        // before the order is opened.
        System.setProperty("coupons.api.url", "http://127.0.0.1:" + closedPort);

        host.click("1000-01");
        // The order's title must show even though the coupons request failed.
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("Pedido 1000-01"), 5000));
        assertFalse(loadingShown());
    }

    private static Host openOrders() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        host.click("Abrir menu");
        host.click("Olá! Faça seu login");
        ShoppingListActivityTest.logIn(host);
        // The drawer closes behind the login; the menu is opened again once its button is back.
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("Meus pedidos") || shows(host, "Abrir menu"), 5000));
        if (!Host.texts(host.top()).contains("Meus pedidos")) {
            host.click("Abrir menu");
        }
        host.click("Meus pedidos");
        host.waitFor(OrderListActivity.class);
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("1000-01"), 5000));
        return host;
    }

    /**
     * host.find fails with an AssertionError when the text is absent; catching it turns the lookup
     * into a check that waitUntil can poll.
     */
    private static boolean shows(Host host, String text) {
        try {
            return host.find(text) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /**
     * Any dialog still showing counts, not only a loading one.
     */
    private static boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
