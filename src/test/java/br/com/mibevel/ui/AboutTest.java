/*
 * Launches the app past its tutorial, opens the About entry from the navigation menu, and checks
 * both the screen's heading and the HTML given to its WebView.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheStoresPage() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        host.click("Abrir menu");
        host.click("Sobre");

        Activity about = host.waitFor(AboutActivity.class);
        assertTrue(Host.texts(about).contains("Sobre a Loja Exemplo"));
        // Robolectric's WebView shadow keeps the data of the last loadData call, so the HTML can
        // be read without rendering it.
        String page = shadowOf((WebView) about.findViewById(R.id.about_text)).getLastLoadData().data;
        // The page is also the failure message, so a failed check prints what was loaded.
        assertTrue(page, page.startsWith("<p>") && page.contains("A Loja Exemplo oferece"));
    }
}
