/*
 * Walks each row of the settings screen, opened from the end of the drawer. It covers the
 * notifications switch, the rating link, the version popup, the bug report with its e-mail check,
 * the privacy and terms pages, and, once logged in, the logout row. Helpers take a row as the
 * parent of its label and tap the row's effect_button. assertPage checks a web page screen and
 * then returns to the settings.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.mibevel.ui.utils.Methods;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void everySettingsRowDoesItsPart() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        openSettings(host);

        // The notifications switch is kept across visits.
        host.click(row(host, "Notificações").findViewById(R.id.on_off_button));
        // Leaving and reopening builds a new settings screen, so the unchecked switch must come
        // from the saved setting.
        host.top().onBackPressed();
        host.settle();
        openSettings(host);
        assertFalse(((Switch) row(host, "Notificações").findViewById(R.id.on_off_button)).isChecked());

        tap(host, "Avaliar o app");
        // The rating row opens the market link for the app's own package, read from the last
        // intent that left the app.
        assertEquals("market://details?id=" + host.app.getPackageName(),
                host.leftApp.get(host.leftApp.size() - 1).getDataString());

        tap(host, "Versão");
        assertEquals("1.0 P", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A bug report is checked, then sent to the store.
        tap(host, "Relatar um problema");
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText email = (EditText) report.findViewById(R.id.user_email);
        // "ana@" has no domain, so sending is refused with an error on the field's
        // TextInputLayout, and nothing reaches the store.
        email.setText("ana@");
        ((EditText) report.findViewById(R.id.report_text)).setText("O carrinho some");
        host.click(report.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("E-mail inválido", String.valueOf(((TextInputLayout) email.getParent()).getError()));
        assertTrue(Host.store.bugReports().isEmpty());
        email.setText("ana@organomix.example");
        host.click(report.getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits up to 5000 ms for the sent toast; the stored text must contain the e-mail and end
        // with the report's text.
        assertTrue(host.waitUntil(() -> "Obrigado! Relato enviado.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        String sent = (String) Host.store.bugReports().get(0).get("Text");
        assertTrue(sent, sent.contains("ana@organomix.example") && sent.endsWith("O carrinho some"));

        tap(host, "Política de privacidade");
        assertPage(host, "Política de privacidade", MibevelConfig.getInstance().getUrlPrivacyPolicy());
        tap(host, "Termos de uso");
        assertPage(host, "Termos de uso", MibevelConfig.getInstance().getUrlTermsOfService());

        // Logged in, the settings end with a logout row that leads to the dashboard logged out.
        assertFalse(Host.texts(host.top()).contains("Sair"));
        // Goes back to the dashboard to log in through the drawer's greeting and the login form's
        // fields.
        host.top().onBackPressed();
        host.settle();
        host.click("Abrir menu");
        host.click("Olá! Faça seu login");
        ((EditText) host.top().findViewById(R.id.username)).setText("ana@organomix.example");
        ((EditText) host.top().findViewById(R.id.password)).setText("senha123");
        host.click(host.top().findViewById(R.id.user_pass_login));
        assertTrue(Methods.isClientLogged(host.app));
        openSettings(host);
        tap(host, "Sair");
        // Logout asks for confirmation; the positive button logs out and returns to the dashboard,
        // whose drawer header shows the logged-out greeting again.
        host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Activity dashboard = host.waitFor(DashboardActivity.class);
        assertFalse(Methods.isClientLogged(host.app));
        assertEquals("Olá! Faça seu login",
                ((TextView) dashboard.findViewById(R.id.navigation_header_greeting)).getText().toString());
    }

    private static void openSettings(Host host) {
        host.click("Abrir menu");
        ListView drawer = (ListView) host.top().findViewById(R.id.navigation_drawer_list);
        // The drawer is scrolled to its last row so that "Configurações" is laid out and can be
        // found.
        drawer.setSelection(drawer.getCount() - 1);
        host.settle();
        host.click("Configurações");
        host.waitFor(SettingsActivity.class);
    }

    /** The option card whose label is the given text. */
    private static View row(Host host, String label) {
        // The label's parent is taken as the row, so the label must be a direct child of it.
        return (View) host.find(label).getParent();
    }

    private static void tap(Host host, String label) {
        // Each row's action is on its effect_button, not on the label.
        host.click(row(host, label).findViewById(R.id.effect_button));
    }

    /** TermsAndPolicies shows the title and loads the address, and back returns to the settings. */
    private static void assertPage(Host host, String title, String url) {
        Activity page = host.waitFor(TermsAndPolicies.class);
        assertTrue(Host.texts(page).contains(title));
        // The loaded address is read from Robolectric's shadow of the WebView and must match the
        // config's URL for that page.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.terms_and_policies)).getLastLoadedUrl());
        page.onBackPressed();
        host.waitFor(SettingsActivity.class);
    }
}
