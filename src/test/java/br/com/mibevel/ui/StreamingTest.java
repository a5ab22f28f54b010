package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StreamingTest {

    @Test
    public void tvShowsTheConfiguredAddress() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        // The store's configuration, fetched on the first run, is the one a later run uses.
        File cached = new File(host.app.getFilesDir(), "device_config.json");
        assertTrue(host.waitUntil(cached::exists, 10_000));
        host.launch();
        host.waitFor(DashboardActivity.class);
        host.click("Abrir menu");
        host.click("TV");

        Activity tv = host.waitFor(StreamingActivity.class);
        assertEquals(Host.store.url() + "/images/tv/ao-vivo.png",
                shadowOf((WebView) tv.findViewById(R.id.streaming_web_view)).getLastLoadedUrl());
    }
}
