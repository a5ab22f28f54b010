/*
 * Checks that each contact card on the customer service screen starts the right intent for the
 * apps the device has. The test sets up Robolectric's package manager first, then opens the screen
 * through the menu. For each card it taps the button through contact and reads the newest outgoing
 * intent through last. Both helpers rely on Host keeping those intents, in order, in leftApp.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void eachContactStartsItsIntent() throws Exception {
        Host host = new Host();
        // The device has WhatsApp and an e-mail app, and no Skype.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // WhatsApp is registered as a bare package with no activity, and Skype is never installed,
        // so the Skype card below must fall back to its market page.
        shadowOf(host.app.getPackageManager()).installPackage(whatsApp);
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        // A mailto ACTION_SENDTO intent can resolve to the mail activity only once the activity
        // exists and carries this filter.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(mail, mailto);

        host.launchPastTutorial();
        host.click("Abrir menu");
        host.click("Atendimento");
        host.waitFor(CustomerService.class);

        contact(host, "08000000000");
        assertEquals(Intent.ACTION_DIAL, last(host).getAction());
        assertEquals("tel:08000000000", last(host).getDataString());

        contact(host, "21900000000");
        assertEquals(Intent.ACTION_SENDTO, last(host).getAction());
        assertEquals("smsto:21900000000", last(host).getDataString());
        assertEquals("com.whatsapp", last(host).getPackage());

        contact(host, "organomix.atendimento");
        assertEquals("market://details?id=com.skype.raider", last(host).getDataString());

        contact(host, "sac@organomix.example");
        assertEquals("mailto:", last(host).getDataString());
        assertArrayEquals(new String[]{"sac@organomix.example"}, last(host).getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Four taps must leave exactly four intents, so no card may start a second one.
        assertEquals(4, host.leftApp.size());
    }

    /** Taps the button of the contact card that shows the value. */
    private static void contact(Host host, String value) {
        // The text view holding the value and the contact_button must share one direct parent, the
        // card.
        host.click(((View) host.find(value).getParent()).findViewById(R.id.contact_button));
    }

    private static Intent last(Host host) {
        // Throws when no intent has left yet, since the index is then -1.
        return host.leftApp.get(host.leftApp.size() - 1);
    }
}
