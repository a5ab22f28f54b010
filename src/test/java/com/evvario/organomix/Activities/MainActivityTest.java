/*
 * Checks two entry paths of the main activity. A listener on the host captures the MainActivity
 * instance. After launch, the test waits for the device to appear in the store under its stored
 * push device id, then sends the push broadcast whose data carries an RGB colour and expects the
 * content view's background to take it. The second test opens a product link and expects the
 * product page on top of the dashboard.
 */
package com.evvario.organomix.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.ProductActivity;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aPushReachesTheReceiverAndRecoloursTheScreenAndTheDeviceIsRegistered() throws Exception {
        Host host = new Host();
        // A one-element array lets the lambda store the activity, since captured locals must be
        // effectively final.
        MainActivity[] main = new MainActivity[1];
        host.listener = activity -> {
            if (activity instanceof MainActivity) {
                main[0] = (MainActivity) activity;
            }
        };
        host.launchPastTutorial();

        SharedPreferences prefs = MibevelConfig.getInstance().getSharedPreferences(host.app);
        // The push registration stores the device id and a token in the app's preferences. The id
        // is then looked for among the devices the store has registered.
        String hardwareId = prefs.getString("PushwooshDeviceId", "");
        assertTrue(prefs.contains("PushwooshToken"));
        // Polls for up to ten seconds until the device appears among the store's devices.
        assertTrue(host.waitUntil(() -> {
            for (Map<String, Object> device : Host.store.devices()) {
                if (hardwareId.equals(device.get("DeviceId"))) {
                    return true;
                }
            }
            return false;
        }, 10_000));

        // The broadcast Pushwoosh sends the app when a push arrives.
        Intent push = new Intent(host.app.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        push.putExtra("pw_msg", "1");
        // The u value is itself JSON text escaped inside the outer string, giving red 255 with
        // green and blue 0.
        push.putExtra("pw_data_json_string", "{\"u\":\"{\\\"r\\\":255,\\\"g\\\":0,\\\"b\\\":0}\"}");
        host.app.sendBroadcast(push);
        host.settle();

        View content = main[0].getWindow().getDecorView().findViewById(android.R.id.content);
        // The background is expected as a plain ColorDrawable of pure red.
        assertEquals(Color.rgb(255, 0, 0), ((ColorDrawable) content.getBackground()).getColor());
    }

    @Test
    public void aLinkToAProductOpensItOverTheDashboard() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();

        // The link names the product in a query parameter and is sent explicitly to MainActivity
        // in this package.
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("organomix://product?ProductId=2"))
                .setPackage(host.app.getPackageName()).setClass(host.app, MainActivity.class));
        ProductActivity product = host.waitFor(ProductActivity.class);
        // The message lists the screen's texts if the product name never appears.
        assertTrue(Host.texts(product).toString(), host.waitUntil(() -> Host.texts(product).contains("Maçã fuji 1 kg"), 10_000));
        // The activity just below the product page must be the dashboard.
        assertTrue(host.activities().get(host.activities().size() - 2) instanceof DashboardActivity);
    }
}
