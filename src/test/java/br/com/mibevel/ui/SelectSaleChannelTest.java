/*
 * Launches from the start and answers the sale channel screen. A region with no delivery shows an
 * alert and leaves the screen in place. Choosing São Paulo leads to the dashboard and the store
 * map even with the first store stopped.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SelectSaleChannelTest {

    @Test
    public void theChosenChannelServesEveryLaterCall() throws Exception {
        Host host = new Host();
        host.launch();
        host.click("Começar a comprar");
        host.waitFor(SelectSaleChannel.class);
        // Another state is no channel: the screen says so and stays.
        host.click("Outro estado");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Ainda não entregamos na sua região.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();
        assertEquals(SelectSaleChannel.class, host.top().getClass());
        // From here on only the chosen channel's store answers.
        Host.store.stop();
        host.click("São Paulo");

        host.waitFor(DashboardActivity.class);
        assertTrue(Host.texts(host.top()).contains("Hortifruti"));
        host.click("Abrir menu");
        host.click("Lojas");
        // Polls for up to 10 000 ms for a store's name, since settling once may come before the
        // map's list arrives.
        assertTrue(host.waitUntil(() -> Host.texts(host.top()).contains("Organomix Savassi"), 10_000));
        assertEquals(MapActivity.class, host.top().getClass());
    }
}
