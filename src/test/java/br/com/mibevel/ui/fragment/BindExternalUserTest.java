/*
 * Tests Facebook login from the app's login screen. A linked client logs straight in with the
 * Facebook picture. A client matched by email binds after entering the emailed code, even when the
 * screen is recreated. A login asked for on a product page returns to that page, and a user with
 * no client registers with the Facebook data filled in. signInWithFacebook sends the credentials
 * to Host.facebook and hands back the redirect it answers, while Host.store supplies the emailed
 * codes and the FacebookId checked on each client.
 */
package br.com.mibevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.RegisterClientActivity;
import br.com.mibevel.ui.ShoppingListActivityTest;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class BindExternalUserTest {

    /**
     * Depth-first search of the view tree for the first WebView, returning null when there is
     * none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop condition also guards the cast: a view that is not a ViewGroup runs no
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps "Entrar com o Facebook" and signs in on Facebook's login page as the user's browser would. */
    static void signInWithFacebook(Host host, String login, String password) throws Exception {
        host.click(host.top().findViewById(R.id.fb_login_button));
        // The Facebook login opens in a dialog whose WebView holds the URL the app loaded.
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Only the scheme and host are replaced, by the Host.facebook server's, so the path and
        // query the app built are kept.
        String dialog = shadowOf(page).getLastLoadedUrl().replaceFirst("https://[^/]+", Host.facebook.url());
        // Credentials go in as URL-encoded query parameters, and redirects are not followed so the
        // Location header, the page a browser would go to next, can be read.
        HttpURLConnection connection = (HttpURLConnection) new URL(dialog + "&login=" + URLEncoder.encode(login, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).openConnection();
        connection.setInstanceFollowRedirects(false);
        String redirect = connection.getHeaderField("Location");
        connection.disconnect();
        // Giving the redirect to the app's WebViewClient is how the app receives the login result,
        // as if the WebView had navigated there; settle lets the app act on it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        host.settle();
    }

    /**
     * Launches with the store's configuration and opens the login screen from the drawer.
     */
    static Host loginScreen() throws Exception {
        Host host = new Host();
        host.launchWithStoreConfiguration();
        LoginFragmentTest.openLogin(host);
        return host;
    }

    @Test
    public void aFacebookUserLinkedToAClientIsLoggedInWithTheFacebookPicture() throws Exception {
        Host host = loginScreen();
        signInWithFacebook(host, "carla@organomix.example", "face789");

        assertEquals("Bem-vindo(a), Carla!", ShadowToast.getTextOfLatestToast());
        LoginFragmentTest.openDrawer(host);
        assertTrue(Host.texts(host.top()).contains("Olá, Carla"));
        ImageView picture = (ImageView) host.top().findViewById(R.id.profile_image);
        // The picture loads in the background, so the test waits up to 10 s for a bitmap 160
        // pixels wide in the drawer's profile image.
        assertTrue(host.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 160, 10_000));
    }

    @Test
    public void aFacebookUserWithTheEmailOfAClientBindsToItWithTheEmailedCode() throws Exception {
        Host host = loginScreen();
        signInWithFacebook(host, "ana@organomix.example", "face123");
        EditText code = (EditText) host.top().findViewById(R.id.verification_code);
        // Until the code is entered, the matched client has no FacebookId on the store.
        assertNull(Host.store.client("ana@organomix.example").get("FacebookId"));

        // A wrong code shows its error on the field's TextInputLayout.
        code.setText("0000");
        host.click("Entrar");
        assertEquals("Código inválido", String.valueOf(((TextInputLayout) code.getParent()).getError()));

        // Host.store gives the code it emailed; entering it logs in and stores the Facebook id on
        // the client.
        code.setText(Host.store.pin("ana@organomix.example"));
        host.click("Entrar");
        assertEquals("Bem-vindo(a), Ana!", ShadowToast.getTextOfLatestToast());
        assertEquals("10002", Host.store.client("ana@organomix.example").get("FacebookId"));
    }

    @Test
    public void theEmailedCodeStillBindsAfterTheScreenIsMadeAgain() throws Exception {
        Host host = loginScreen();
        signInWithFacebook(host, "ana@organomix.example", "face123");
        // The screen is recreated between the sign-in and entering the code, so the pending
        // binding must survive recreation.
        host.recreate();

        ((EditText) host.top().findViewById(R.id.verification_code)).setText(Host.store.pin("ana@organomix.example"));
        host.click("Entrar");
        assertEquals("Bem-vindo(a), Ana!", ShadowToast.getTextOfLatestToast());
        assertEquals("10002", Host.store.client("ana@organomix.example").get("FacebookId"));
    }

    @Test
    public void aFacebookLoginAskedForOnAProductPageLoadsTheClientThere() throws Exception {
        Host host = new Host();
        host.launchWithStoreConfiguration();
        host.click("Hortifruti");
        host.click("Maçã fuji orgânica");
        ProductActivity product = host.waitFor(ProductActivity.class);
        // Adding to a list asks for login; OK on that dialog leads to the login over the product
        // page.
        host.click("Adicionar à lista");
        ShoppingListActivityTest.clickOk(host);
        signInWithFacebook(host, "carla@organomix.example", "face789");

        assertEquals("Bem-vindo(a), Carla!", ShadowToast.getTextOfLatestToast());
        // After login the same ProductActivity instance is on top, not a new one or the dashboard.
        assertSame(product, host.top());
    }

    @Test
    public void aFacebookUserWithoutEmailRegistersWithTheFacebookDataFilledIn() throws Exception {
        Host host = loginScreen();
        // A numeric login is used because this Facebook user has no email.
        signInWithFacebook(host, "10003", "face555");
        RegisterClientActivity form = host.waitFor(RegisterClientActivity.class);
        // Name, surname, gender and birth date come filled in from the Facebook profile; the
        // remaining fields are typed below.
        assertEquals("Eduardo", ((TextView) form.findViewById(R.id.name)).getText().toString());
        assertEquals("Alves", ((TextView) form.findViewById(R.id.surname)).getText().toString());
        assertEquals("Masculino", ((TextView) form.findViewById(R.id.gender)).getText().toString());
        assertEquals("09/07/1995", ((TextView) form.findViewById(R.id.birthdate)).getText().toString());

        LoginFragmentTest.type(host, R.id.email, "eduardo@organomix.example");
        LoginFragmentTest.type(host, R.id.password, "segredo1");
        LoginFragmentTest.type(host, R.id.confirm_password, "segredo1");
        LoginFragmentTest.type(host, R.id.document, "52998224725");
        LoginFragmentTest.type(host, R.id.phone, "21912345678");
        host.click("Cadastrar");
        // Registration asks for the emailed PIN before ending on the dashboard.
        LoginPinFragmentTest.enterPin(Host.store.pin("eduardo@organomix.example"));
        host.settle();
        host.waitFor(DashboardActivity.class);
        LoginFragmentTest.openDrawer(host);
        assertTrue(Host.texts(host.top()).contains("Olá, Eduardo"));

        // The registration linked the Facebook user: the next Facebook login finds the client.
        LoginFragmentTest.logout(host);
        LoginFragmentTest.openLogin(host);
        signInWithFacebook(host, "10003", "face555");
        assertEquals("Bem-vindo(a), Eduardo!", ShadowToast.getTextOfLatestToast());
        // No registration screen is left open, so the second Facebook login went straight to the
        // new client.
        for (Activity activity : host.activities()) {
            assertFalse(activity instanceof RegisterClientActivity);
        }
    }
}
