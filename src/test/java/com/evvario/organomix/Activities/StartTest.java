/*
 * Follows the first run from the tutorial through the sale-channel choice to the dashboard. It
 * checks the flag and service URL this stores and the configuration file the background refresh
 * writes. It then launches again and expects the dashboard straight away, with the same URL and
 * the cached configuration's hash loaded.
 */
package com.evvario.organomix.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;

import br.com.mibevel.framework.model.DeviceConfiguration;
import br.com.mibevel.framework.service.MibevelServiceConfig;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.SelectSaleChannel;
import br.com.mibevel.ui.TutorialActivity;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunGoesThroughTutorialAndSaleChannelThenLaterRunsOpenTheDashboardWithTheCachedConfiguration()
            throws Exception {
        Host host = new Host();
        host.launch();
        host.waitFor(TutorialActivity.class);

        host.click("Começar a comprar");
        host.waitFor(SelectSaleChannel.class);
        // The chosen channel's store URL is expected in the preferences as ServiceURL below.
        host.click("São Paulo");
        host.waitFor(DashboardActivity.class);

        SharedPreferences prefs = MibevelConfig.getInstance().getSharedPreferences(host.app);
        // Set once the first run has reached the dashboard.
        assertTrue(prefs.getBoolean("AlreadyOpen", false));
        assertEquals(Host.channelStore.url(), prefs.getString("ServiceURL", null));

        // The splash's background refresh wrote the store server's configuration.
        File cached = new File(host.app.getFilesDir(), "device_config.json");
        // The refresh runs in the background, so the file is polled for up to ten seconds.
        assertTrue(host.waitUntil(cached::exists, 10_000));
        DeviceConfiguration fromServer = new Gson().fromJson(new FileReader(cached), DeviceConfiguration.class);
        // Only the presence of the hash is checked here; its value is compared after the relaunch.
        assertNotNull(fromServer.getMd5Hash());

        host.launchAgain();
        // This launch shows no tutorial or channel screen before the dashboard.
        host.waitFor(DashboardActivity.class);
        assertTrue(Host.texts(host.top()).contains("Arroz integral orgânico"));
        assertEquals(Host.channelStore.url(), MibevelServiceConfig.getInstance().getServiceUrl());
        // The configuration held in memory matches the cached file by hash.
        assertEquals(fromServer.getMd5Hash(), MibevelConfig.getInstance().getDeviceConfiguration().getMd5Hash());
    }
}
