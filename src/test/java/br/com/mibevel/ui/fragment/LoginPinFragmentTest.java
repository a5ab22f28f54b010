/*
 * Drives the PIN login from start to finish. The client asks for a code by email, and a wrong code
 * is rejected with a toast while the dialog stays usable. The code the store holds for that email
 * then logs the client in, opens the profile and ties the first device record to that email.
 * enterPin works on whichever dialog was shown last, so other tests can reuse it once the PIN
 * dialog is up.
 */
package br.com.mibevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import br.com.mibevel.ui.ProfileActivity;
import br.com.mibevel.ui.R;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginPinFragmentTest {

    /**
     * Fills the PIN field of the most recently shown dialog and presses its positive button. Call
     * it only after the PIN dialog is on screen, or it acts on some other dialog.
     */
    public static void enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pin_code)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void thePinEmailedToTheClientLogsInAndOpensTheProfileAndAWrongPinIsAskedAgain() throws Exception {
        Host host = new Host();
        host.launchWithStoreConfiguration();
        LoginFragmentTest.openLogin(host);
        host.click("Entrar com código PIN");
        LoginFragmentTest.type(host, R.id.email_for_recovery, "ana@organomix.example");
        host.click("Continuar");
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Enviamos um código para o seu e-mail."));

        // A code that is not the emailed one. The dialog is expected to stay open, so the same
        // helper can enter the right code next.
        enterPin("0000");
        host.settle();
        assertEquals("Código inválido", ShadowToast.getTextOfLatestToast());

        // The store keeps the issued PIN per email, so the test reads back exactly the code that
        // was sent.
        enterPin(Host.store.pin("ana@organomix.example"));
        host.settle();
        ProfileActivity profile = host.waitFor(ProfileActivity.class);
        assertTrue(Host.texts(profile).contains("Ana Souza"));
        // The device is registered as the client's.
        Map<String, Object> device = Host.store.devices().get(0);
        assertEquals("ana@organomix.example", device.get("ClientEmail"));
    }
}
