/*
 * Tests registering a client from the login screen's "Criar conta". Helpers fill the form's eight
 * text fields through LoginFragmentTest.type and pick the gender from its dialog. The tests cover
 * the masks on the typed date, document and phone, and the e-mailed PIN step that ends logged in
 * on the dashboard. They also cover the immediate login when the store turns PIN confirmation off,
 * and the field errors and duplicate e-mail toast that leave nobody registered.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import br.com.mibevel.ui.fragment.LoginFragmentTest;
import br.com.mibevel.ui.fragment.LoginPinFragmentTest;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class RegisterClientActivityTest {

    static RegisterClientActivity openRegistration(Host host) {
        LoginFragmentTest.openLogin(host);
        host.click("Criar conta");
        return host.waitFor(RegisterClientActivity.class);
    }

    /**
     * Only the e-mail, the two passwords and the birthdate vary; the document and phone are typed
     * as bare digits for the masks to format.
     */
    static void fill(Host host, String email, String password, String confirmation, String birthdate) {
        LoginFragmentTest.type(host, R.id.name, "Davi");
        LoginFragmentTest.type(host, R.id.surname, "Rocha");
        LoginFragmentTest.type(host, R.id.email, email);
        LoginFragmentTest.type(host, R.id.password, password);
        LoginFragmentTest.type(host, R.id.confirm_password, confirmation);
        LoginFragmentTest.type(host, R.id.birthdate, birthdate);
        LoginFragmentTest.type(host, R.id.document, "52998224725");
        LoginFragmentTest.type(host, R.id.phone, "21912345678");
    }

    static void pickGender(Host host, int which) {
        host.click(host.top().findViewById(R.id.gender));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the list item at that index, passing the index as both position and id; index 0
        // gives "Masculino".
        choices.performItemClick(choices.getChildAt(which), which, which);
        host.settle();
    }

    static String error(Activity activity, int id) {
        // Reads the error from the field's parent, which must be a TextInputLayout, and returns
        // null when the field has none.
        CharSequence error = ((TextInputLayout) activity.findViewById(id).getParent()).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void aNewClientTypesMaskedDataConfirmsTheEmailedPinAndIsLoggedInOnTheDashboard() throws Exception {
        Host host = new Host();
        host.launchWithStoreConfiguration();
        RegisterClientActivity form = openRegistration(host);
        fill(host, "davi@organomix.example", "segredo1", "segredo1", "05031990");
        pickGender(host, 0);
        assertEquals("05/03/1990", ((TextView) form.findViewById(R.id.birthdate)).getText().toString());
        // The eleven digits 52998224725 show as 529.982.247-25, and 21912345678 shows as (21)
        // 91234-5678, area code first.
        assertEquals("529.982.247-25", ((TextView) form.findViewById(R.id.document)).getText().toString());
        assertEquals("(21) 91234-5678", ((TextView) form.findViewById(R.id.phone)).getText().toString());
        assertEquals("Masculino", ((TextView) form.findViewById(R.id.gender)).getText().toString());

        host.click("Cadastrar");
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Enviamos um código de confirmação para davi@organomix.example"));
        // The PIN is read from the store for that e-mail and entered in the confirmation dialog;
        // settling lets the login it starts finish.
        LoginPinFragmentTest.enterPin(Host.store.pin("davi@organomix.example"));
        host.settle();

        DashboardActivity dashboard = host.waitFor(DashboardActivity.class);
        assertEquals("Bem-vindo(a), Davi!", ShadowToast.getTextOfLatestToast());
        LoginFragmentTest.openDrawer(host);
        assertTrue(Host.texts(dashboard).contains("Olá, Davi"));
        Map<String, Object> client = Host.store.client("davi@organomix.example");
        assertEquals(true, client.get("Validated"));
        // The store keeps the date as year-month-day and the gender as "M", where the form showed
        // day/month/year and "Masculino"; the phone and document are stored without their masks.
        assertEquals("1990-03-05", client.get("BirthDate"));
        assertEquals("M", client.get("Gender"));
        assertEquals("21912345678", client.get("Phone"));
        assertEquals("52998224725", client.get("Document"));
    }

    @Test
    public void withoutPinConfirmationTheNewClientIsLoggedInAtOnce() throws Exception {
        Host host = new Host();
        // Set before launching with the store configuration, so registering ends logged in with no
        // PIN dialog.
        Host.store.configure("HasPinConfirmation", false);
        host.launchWithStoreConfiguration();
        openRegistration(host);
        fill(host, "davi@organomix.example", "segredo1", "segredo1", "05031990");
        pickGender(host, 0);
        host.click("Cadastrar");

        host.waitFor(DashboardActivity.class);
        LoginFragmentTest.openDrawer(host);
        assertTrue(Host.texts(host.top()).contains("Olá, Davi"));
    }

    @Test
    public void incompleteOrRefusedDataRegistersNobody() throws Exception {
        Host host = new Host();
        host.launchWithStoreConfiguration();
        RegisterClientActivity form = openRegistration(host);
        // Three faults at once: the confirmation differs from the password, the birthdate has only
        // seven digits, and no gender is picked.
        fill(host, "davi@organomix.example", "segredo1", "segredo2", "0503199");
        host.click("Cadastrar");
        assertEquals("As senhas não conferem", error(form, R.id.password));
        assertEquals("Data inválida (dd/mm/aaaa)", error(form, R.id.birthdate));
        // The gender error sits on the view itself, not on a TextInputLayout, so error() can't
        // read it.
        assertEquals("Informe o sexo", String.valueOf(((TextView) form.findViewById(R.id.gender)).getError()));
        assertNull(Host.store.client("davi@organomix.example"));

        // The store refuses this e-mail as already registered, so a toast explains and the form
        // stays open.
        fill(host, "bruno@organomix.example", "segredo1", "segredo1", "05031990");
        pickGender(host, 0);
        host.click("Cadastrar");
        assertEquals("O e-mail bruno@organomix.example já está cadastrado", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof RegisterClientActivity);
    }
}
