package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.mibevel.framework.model.NavigationMenu;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StreamingTest {

    @Test
    public void tvIsOfferedOnlyByTheStoresConfigurationAndShowsItsAddress() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        // The bundled configuration of a first run gives no TV address, so its drawer offers no TV.
        ListView drawer = (ListView) host.top().findViewById(R.id.navigation_drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            assertNotEquals("TV", ((NavigationMenu) drawer.getItemAtPosition(i)).getName());
        }
        // The store's configuration, fetched on the first run, is the one a later run uses.
        host.launchAgain();
        host.waitFor(DashboardActivity.class);
        host.click("Abrir menu");
        host.click("TV");

        Activity tv = host.waitFor(StreamingActivity.class);
        assertEquals(Host.store.url() + "/images/tv/ao-vivo.png",
                shadowOf((WebView) tv.findViewById(R.id.streaming_web_view)).getLastLoadedUrl());
    }
}
