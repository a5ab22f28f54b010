/*
 * Tests the profile and the drawer's picture for a client logged in with a password. One test
 * reads the account tab's data and saves an edit made in a popup, then checks the screen, a toast
 * and the store's record. Two set a picture, from the camera's thumbnail or from a gallery item,
 * and check it on the drawer header and on the profile. One expires the sessions and expects the
 * profile to show the login form and lead back to a logged-out dashboard.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.mibevel.ui.fragment.LoginFragmentTest;
import br.com.mibevel.ui.fragment.UserDataFragment;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /** From the start: the client logged in, with the drawer open. */
    private static void loggedInOnTheDrawer(Host host) {
        host.launchPastTutorial();
        LoginFragmentTest.loginWithPassword(host, "ana@organomix.example", "senha123");
        LoginFragmentTest.openDrawer(host);
    }

    public static ProfileActivity openProfile(Host host) {
        loggedInOnTheDrawer(host);
        host.click("Ver perfil");
        return host.waitFor(ProfileActivity.class);
    }

    /** The view of the profile's page (tab) shown by a fragment of the type. */
    public static View page(Activity profile, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type; if there is none, the test fails
        // with the type's simple name instead of getting null.
        for (Fragment fragment : ((ProfileActivity) profile).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static int pictureWidth(ImageView image) {
        Drawable drawable = image.getDrawable();
        // Gives -1 for any drawable that is not a BitmapDrawable, including none at all, so a
        // check for 64 fails in that case too.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void theAccountPageShowsTheClientsDataAndSavesAnEdit() throws Exception {
        Host host = new Host();
        ProfileActivity profile = openProfile(host);
        View account = page(profile, UserDataFragment.class);
        assertTrue(Host.texts(profile).contains("Ana Souza"));
        assertTrue(Host.texts(account).containsAll(java.util.Arrays.asList("Ana", "Souza", "ana@organomix.example",
                "12/04/1988", "123.456.789-09", "Feminino", "(11) 98765-4321")));

        // The fab opens an edit popup; only the surname and phone are changed, and the positive
        // button saves them.
        host.click(account.findViewById(R.id.fab));
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.surname)).setText("Souza Lima");
        ((EditText) popup.findViewById(R.id.phone)).setText("21955554444");
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();

        assertEquals("Dados atualizados", ShadowToast.getTextOfLatestToast());
        // The phone typed as 21955554444 is shown masked as (21) 95555-4444, while the store keeps
        // the bare digits.
        assertTrue(Host.texts(account).containsAll(java.util.Arrays.asList("Souza Lima", "(21) 95555-4444")));
        assertEquals("Souza Lima", Host.store.client("ana@organomix.example").get("LastName"));
        assertEquals("21955554444", Host.store.client("ana@organomix.example").get("Phone"));
    }

    @Test
    public void aPictureTakenFromTheDrawerHeaderIsKeptAndShownThereAndOnTheProfile() throws Exception {
        Host host = new Host();
        loggedInOnTheDrawer(host);
        host.click(host.top().findViewById(R.id.profile_image));
        // Tapping the picture leaves the app through a chooser, so the test answers for the picked
        // app with comeBack.
        assertEquals(Intent.ACTION_CHOOSER, host.leftApp.get(host.leftApp.size() - 1).getAction());

        // The camera comes back with its thumbnail.
        host.comeBack(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // The thumbnail is 64 wide, so a width of 64 shows that this bitmap is the one set on the
        // header.
        assertEquals(64, pictureWidth((ImageView) host.top().findViewById(R.id.profile_image)));

        host.click("Ver perfil");
        ProfileActivity profile = host.waitFor(ProfileActivity.class);
        // The profile, opened afterwards with no new pick, shows the same width, so the picture
        // was kept and not only set on the header view.
        assertEquals(64, pictureWidth((ImageView) profile.findViewById(R.id.profile_image)));
    }

    @Test
    public void aPictureFromTheGalleryWithoutAnOrientationIsKeptAsItIsInTheDrawerAndOnTheProfile() throws Exception {
        Host host = new Host();
        loggedInOnTheDrawer(host);
        // A 64 x 48 picture whose provider gives no orientation row.
        Uri picked = Uri.parse("content://pictures.example/7");
        // With these hints Robolectric decodes that Uri as a 64 × 48 bitmap.
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, 64, 48);

        host.click(host.top().findViewById(R.id.profile_image));
        host.comeBack(Activity.RESULT_OK, new Intent().setData(picked));
        // The width is 64, not 48: with no orientation given, the picture is not turned.
        assertEquals(64, pictureWidth((ImageView) host.top().findViewById(R.id.profile_image)));

        host.click("Ver perfil");
        ProfileActivity profile = host.waitFor(ProfileActivity.class);
        // The same picture is picked again on the profile, and the same width shows that the same
        // rule holds there.
        host.click(profile.findViewById(R.id.profile_image));
        host.comeBack(Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(64, pictureWidth((ImageView) profile.findViewById(R.id.profile_image)));
    }

    @Test
    public void anExpiredSessionLogsTheClientOutAndAsksForTheLoginAgain() throws Exception {
        Host host = new Host();
        host.launchPastTutorial();
        LoginFragmentTest.loginWithPassword(host, "ana@organomix.example", "senha123");
        Host.store.expireSessions();
        LoginFragmentTest.openDrawer(host);
        host.click("Ver perfil");
        ProfileActivity profile = host.waitFor(ProfileActivity.class);

        assertEquals("Sessão expirada. Entre novamente.", ShadowToast.getTextOfLatestToast());
        // Instead of the client's data, the profile screen shows the login form with its
        // forgotten-password link.
        assertTrue(Host.texts(profile).contains("Esqueci minha senha"));
        // It takes two back presses to get from here to the dashboard.
        profile.onBackPressed();
        profile.onBackPressed();
        host.waitFor(DashboardActivity.class);
        LoginFragmentTest.openDrawer(host);
        assertTrue(Host.texts(host.top()).contains("Olá! Faça seu login"));
    }
}
