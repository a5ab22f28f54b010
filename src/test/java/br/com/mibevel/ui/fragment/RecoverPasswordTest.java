/*
 * Covers password recovery in two steps: askForCode requests a code for an email, and
 * changePassword submits the code, the new password and its confirmation. One path starts from
 * checkout with smart checkout off and expects the recovered login to carry the client into the
 * order. The other checks that an unknown email, differing passwords and a wrong code each leave
 * things unchanged before a correct attempt logs the client in. Both helpers find their buttons by
 * text, so the screen holding them must be on top.
 */
package br.com.mibevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.mibevel.ui.CheckoutActivity;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.R;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordTest {

    /**
     * Opens the recovery form from the login screen and sends the email. The second-step fields
     * only appear once the store accepts the email.
     */
    static void askForCode(Host host, String email) {
        host.click("Esqueci minha senha");
        LoginFragmentTest.type(host, R.id.email_for_recovery, email);
        host.click("Enviar código");
    }

    /**
     * Fills all three second-step fields before pressing the button, so each call overwrites
     * whatever an earlier failed attempt left.
     */
    static void changePassword(Host host, String pin, String password, String confirmation) {
        LoginFragmentTest.type(host, R.id.pin_code, pin);
        LoginFragmentTest.type(host, R.id.new_password, password);
        LoginFragmentTest.type(host, R.id.confirm_new_password, confirmation);
        host.click("Alterar senha");
    }

    @Test
    public void aPasswordRecoveredFromCheckoutLogsTheClientIntoTheOrder() throws Exception {
        Host host = new Host();
        // Set before launch, so the launched app reads the store configuration with smart checkout
        // already off.
        Host.store.configure("HasSmartCheckout", false);
        host.launchWithStoreConfiguration();
        // The product opened from a link, as a banner opens it.
        host.launch(new Intent(host.app, ProductActivity.class).putExtra("ProductId", "1"));
        host.click(host.top().findViewById(R.id.action_floating_buy));
        host.click("Finalizar compra");
        host.waitFor(CheckoutActivity.class);

        askForCode(host, "ana@organomix.example");
        // The same password twice, with the PIN the store issued for this email.
        changePassword(host, Host.store.pin("ana@organomix.example"), "nova123", "nova123");

        assertEquals("Senha alterada", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(host.top()).contains("ana@organomix.example"));
        // Once the password changes, the recovery form is gone and the client's email is shown on
        // the order screen.
        assertFalse(Host.texts(host.top()).contains("Alterar senha"));
        assertEquals("ana@organomix.example", Host.store.devices().get(0).get("ClientEmail"));
    }

    @Test
    public void anUnknownEmailAWrongCodeOrPasswordsThatDifferChangeNothing() throws Exception {
        Host host = new Host();
        host.launchWithStoreConfiguration();
        LoginFragmentTest.openLogin(host);
        askForCode(host, "ninguem@organomix.example");
        // The store's refusal is shown and the second step stays hidden.
        assertEquals("404 Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(host.top().findViewById(R.id.response_from_send_pin).isShown());

        // The field still holds the unknown address, so it is replaced before asking again.
        LoginFragmentTest.type(host, R.id.email_for_recovery, "ana@organomix.example");
        host.click("Enviar código");
        changePassword(host, Host.store.pin("ana@organomix.example"), "nova123", "nova321");
        EditText confirmation = (EditText) host.top().findViewById(R.id.confirm_new_password);
        // The mismatch shows as the error on the confirmation field's TextInputLayout parent.
        // String.valueOf turns a null error into the text null, so a missing error fails the
        // equality instead of throwing.
        assertEquals("As senhas não conferem", String.valueOf(((TextInputLayout) confirmation.getParent()).getError()));

        changePassword(host, "0000", "nova123", "nova123");
        assertEquals("Código inválido", ShadowToast.getTextOfLatestToast());
        // The form is still offered after a wrong code, so the last, valid attempt can run on it.
        assertTrue(Host.texts(host.top()).contains("Alterar senha"));

        changePassword(host, Host.store.pin("ana@organomix.example"), "nova123", "nova123");
        // The greeting in the drawer shows that the final attempt logged the client in.
        LoginFragmentTest.openDrawer(host);
        assertTrue(Host.texts(host.top()).contains("Olá, Ana"));
    }
}
