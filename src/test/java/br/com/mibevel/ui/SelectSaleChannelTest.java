package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SelectSaleChannelTest {

    @Test
    public void theChosenChannelServesEveryLaterCall() throws Exception {
        Host host = new Host();
        host.launch();
        host.click("Começar a comprar");
        host.waitFor(SelectSaleChannel.class);
        // From here on only the chosen channel's store answers.
        Host.store.stop();
        host.click("São Paulo");

        host.waitFor(DashboardActivity.class);
        assertTrue(Host.texts(host.top()).contains("Hortifruti"));
        host.click("Abrir menu");
        host.click("Lojas");
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("Organomix Savassi"), 10_000));
        assertEquals(MapActivity.class, host.top().getClass());
    }
}
