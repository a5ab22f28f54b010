/*
 * Tests the address page of the profile. A new address is filled in from a postal-code lookup,
 * saved and then edited. An unknown postal code or a missing number keeps the form open with an
 * error and adds nothing. newAddress opens the form and lets the lookup finish, and error reads a
 * field's message from its TextInputLayout parent.
 */
package br.com.mibevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.mibevel.ui.ProfileActivity;
import br.com.mibevel.ui.ProfileActivityTest;
import br.com.mibevel.ui.R;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UserAddressesFragmentTest {

    /**
     * Opens the form from the page's add button and fills receiver and postal code. It then
     * settles, so the lookup started by the postal code has finished before the caller checks the
     * form.
     */
    static AlertDialog newAddress(Host host, View addresses, String postalCode) {
        host.click(addresses.findViewById(R.id.fab));
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.receiver_name)).setText("Ana Souza");
        ((EditText) form.findViewById(R.id.postal_code)).setText(postalCode);
        host.settle();
        return form;
    }

    /**
     * Returns the error shown for the field with this id. The field must sit directly inside a
     * TextInputLayout, and a missing error comes back as the text null.
     */
    static String error(AlertDialog form, int id) {
        return String.valueOf(((TextInputLayout) form.findViewById(id).getParent()).getError());
    }

    @Test
    public void anAddressIsAddedFromItsPostalCodeAndThenEdited() throws Exception {
        Host host = new Host();
        ProfileActivity profile = ProfileActivityTest.openProfile(host);
        View addresses = ProfileActivityTest.page(profile, UserAddressesFragment.class);
        // The profile starts with one address, which is why the list ends with two rows below.
        assertTrue(Host.texts(addresses).contains("Avenida Paulista, 1000, apto 12, Bela Vista, São Paulo, SP, CEP: 01310100"));

        AlertDialog form = newAddress(host, addresses, "20040020");
        // The lookup fills the formatted postal code, the street, district, city and state,
        // leaving only the number to type.
        assertTrue(Host.texts(form.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "20040-020", "Avenida Rio Branco", "Centro", "Rio de Janeiro", "RJ")));
        ((EditText) form.findViewById(R.id.street_number)).setText("50");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        String added = "Avenida Rio Branco, 50, Centro, Rio de Janeiro, RJ, CEP: 20040-020";
        assertTrue(Host.texts(addresses).contains(added));

        // Tapping the saved address opens it in the edit form.
        host.click(host.find(added));
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.complement)).setText("sala 3");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(Host.texts(addresses).contains("Avenida Rio Branco, 50, sala 3, Centro, Rio de Janeiro, RJ, CEP: 20040-020"));
        // Two rows: the edit replaced the added address instead of adding a third.
        assertEquals(2, ((android.view.ViewGroup) addresses.findViewById(R.id.address_list)).getChildCount());
    }

    @Test
    public void anUnknownPostalCodeOrAMissingNumberKeepsTheFormOpenWithTheReason() throws Exception {
        Host host = new Host();
        ProfileActivity profile = ProfileActivityTest.openProfile(host);
        View addresses = ProfileActivityTest.page(profile, UserAddressesFragment.class);

        AlertDialog form = newAddress(host, addresses, "99999999");
        // The unknown postal code is reported on the postal code field as soon as the lookup ends.
        assertEquals("Endereço não encontrado", error(form, R.id.postal_code));

        ((EditText) form.findViewById(R.id.postal_code)).setText("20040020");
        // Settling lets the lookup of the corrected code finish before saving.
        host.settle();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // The positive button does not close the form while the number is missing.
        assertTrue(form.isShowing());
        assertEquals("Informe o número", error(form, R.id.street_number));
        // Only the address the profile started with is listed.
        assertEquals(1, ((android.view.ViewGroup) addresses.findViewById(R.id.address_list)).getChildCount());
    }
}
