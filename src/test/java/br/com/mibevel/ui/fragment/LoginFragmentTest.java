/*
 * Tests password login and logout, a rejected email or password, and a client not yet confirmed
 * confirming with the emailed PIN. Its public static helpers drive the drawer, login form and
 * settings through Host, and the list, coupon and Facebook tests reuse them. openDrawer waits for
 * the drawer to settle before deciding whether to tap, and logout expects the drawer open and ends
 * on the dashboard.
 */
package br.com.mibevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.SettingsActivity;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * Sets the text directly on the view with that id in the top activity, with no key events.
     */
    public static void type(Host host, int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    /** Opens the drawer, once it has settled open or closed. */
    public static void openDrawer(Host host) {
        DrawerLayout drawer = (DrawerLayout) host.top().findViewById(R.id.drawer_layout);
        // The wait avoids deciding while the drawer is still moving, when it is visible but not
        // open; the result is ignored, so after 5 s the state at that point decides.
        host.waitUntil(() -> drawer.isDrawerOpen(GravityCompat.START) || !drawer.isDrawerVisible(GravityCompat.START), 5_000);
        // The menu button is tapped only when the drawer is not open, so calling this with it open
        // leaves it open.
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            host.click("Abrir menu");
        }
    }

    public static void openLogin(Host host) {
        openDrawer(host);
        host.click("Olá! Faça seu login");
    }

    public static void loginWithPassword(Host host, String email, String password) {
        openLogin(host);
        type(host, R.id.username, email);
        type(host, R.id.password, password);
        // The outcome is not checked here; callers check the toast, field error or dialog that
        // follows.
        host.click(host.top().findViewById(R.id.user_pass_login));
    }

    /** With the drawer open: "Sair" in the settings, confirmed; ends on the dashboard. */
    public static void logout(Host host) {
        ListView menu = (ListView) host.top().findViewById(R.id.navigation_drawer_list);
        // Scrolls the drawer list to its last entry so that the settings row is in view before it
        // is tapped.
        menu.setSelection(menu.getCount() - 1);
        host.settle();
        host.click("Configurações");
        host.waitFor(SettingsActivity.class);
        // The tappable effect_button is found in the same parent as the Sair label.
        host.click(((View) host.find("Sair").getParent()).findViewById(R.id.effect_button));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        host.waitFor(DashboardActivity.class);
    }

    @Test
    public void passwordLoginGreetsTheClientInTheDrawerAndLogoutFromSettingsEndsTheSession() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        loginWithPassword(host, "ana@organomix.example", "senha123");

        assertEquals("Bem-vindo(a), Ana!", ShadowToast.getTextOfLatestToast());
        openDrawer(host);
        assertTrue(Host.texts(host.top()).contains("Olá, Ana"));
        assertTrue(Host.texts(host.top()).contains("Ver perfil"));

        logout(host);
        openDrawer(host);
        assertTrue(Host.texts(host.top()).contains("Olá! Faça seu login"));
        assertFalse(Host.texts(host.top()).contains("Ver perfil"));
    }

    @Test
    public void aBadEmailOrAWrongPasswordKeepsTheClientLoggedOutWithTheReason() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        // An address without a full domain is refused by the form before login, with the error on
        // the username's TextInputLayout.
        loginWithPassword(host, "ana@organomix", "senha123");
        EditText username = (EditText) host.top().findViewById(R.id.username);
        assertEquals("E-mail inválido", String.valueOf(((TextInputLayout) username.getParent()).getError()));

        username.setText("ana@organomix.example");
        type(host, R.id.password, "errada");
        host.click(host.top().findViewById(R.id.user_pass_login));
        // A wrong password shows the reason on screen and a failure dialog, and no other activity
        // opens.
        assertTrue(Host.texts(host.top()).contains("E-mail ou senha incorretos"));
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(failure.getWindow().getDecorView()).contains("Falha no login"));
        assertEquals(1, host.activities().size());
    }

    @Test
    public void aClientNotYetConfirmedConfirmsWithTheEmailedPinAtLogin() throws Exception {
        Host host = new Host();
        host.launchWithStoreConfiguration();
        loginWithPassword(host, "bruno@organomix.example", "senha456");
        // A client not yet validated gets a PIN dialog instead of being logged in.
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(pin.getWindow().getDecorView()).contains("Confirme seu cadastro com o código enviado por e-mail."));
        LoginPinFragmentTest.enterPin(Host.store.pin("bruno@organomix.example"));
        host.settle();

        assertEquals("Bem-vindo(a), Bruno!", ShadowToast.getTextOfLatestToast());
        // Entering the store's PIN marks the client Validated on the store, and then the login
        // completes.
        assertEquals(true, Host.store.client("bruno@organomix.example").get("Validated"));
        openDrawer(host);
        assertTrue(Host.texts(host.top()).contains("Olá, Bruno"));
    }
}
