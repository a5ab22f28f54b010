/*
 * Opens the store map from the drawer and checks that the last six texts on it are the server's
 * three stores, each given as its name followed by its address.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void storeMapListsTheStoresOfTheServer() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        host.click("Abrir menu");
        host.click("Lojas");

        Activity map = host.waitFor(MapActivity.class);
        // Only the tail is compared because the screen shows other texts first; with N texts the
        // slice runs from N-6 to N.
        assertEquals(Arrays.asList("Organomix Paulista", "Avenida Paulista, 1000",
                "Organomix Copacabana", "Avenida Atlântica, 200", "Organomix Savassi", "Avenida Afonso Pena, 500"),
                Host.texts(map).subList(Host.texts(map).size() - 6, Host.texts(map).size()));
    }
}
