/*
 * Two checks of the client's orders screen, reached from the drawer after a password login. One
 * reads the order list and then, after tapping an order, that order's detail. The other expires
 * the store's sessions first and expects a toast, and back on the dashboard, the logged-out drawer
 * greeting.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import br.com.mibevel.ui.fragment.LoginFragmentTest;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Test
    public void theClientsOrdersAndOneOrdersItemsTotalsAndStatus() throws Exception {
        Host host = new Host();
        // Must come before the launch that reads the store configuration; otherwise the app starts
        // with coupons on.
        Host.store.configure("HasCoupons", false);
        host.launchWithStoreConfiguration();
        LoginFragmentTest.loginWithPassword(host, "ana@organomix.example", "senha123");
        LoginFragmentTest.openDrawer(host);
        host.click("Meus pedidos");
        OrderListActivity orders = host.waitFor(OrderListActivity.class);
        assertEquals(Arrays.asList("1001-01", "20/05/2024", "Pedido cancelado", "R$ 114,80",
                "1000-01", "02/05/2024", "Pedido entregue", "R$ 41,60"), Host.texts(orders));

        host.click("1000-01");
        // The detail's totals add up as follows. Two bananas at R$ 8,90 give R$ 17,80, and adding
        // R$ 10,90 makes the subtotal R$ 28,70. With no discount and R$ 12,90 freight, the total
        // is R$ 41,60, as shown in the list.
        assertTrue(Host.texts(orders).containsAll(Arrays.asList("Pedido 1000-01", "02/05/2024", "Pedido entregue",
                "Avenida Paulista, 1000, apto 12, Bela Vista, São Paulo, SP, CEP: 01310100",
                "Banana prata 1 kg", "2", "R$ 17,80", "Feijão preto 1 kg", "1", "R$ 10,90",
                "Subtotal", "R$ 28,70", "Descontos", "R$ 0,00", "Frete", "R$ 12,90", "Total", "R$ 41,60")));
    }

    @Test
    public void anExpiredSessionLogsTheClientOutOfTheOrders() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        LoginFragmentTest.loginWithPassword(host, "ana@organomix.example", "senha123");
        Host.store.expireSessions();
        LoginFragmentTest.openDrawer(host);
        host.click("Meus pedidos");
        OrderListActivity orders = host.waitFor(OrderListActivity.class);

        assertEquals("Sessão expirada. Entre novamente.", ShadowToast.getTextOfLatestToast());
        orders.onBackPressed();
        host.waitFor(DashboardActivity.class);
        LoginFragmentTest.openDrawer(host);
        assertTrue(Host.texts(host.top()).contains("Olá! Faça seu login"));
    }
}
