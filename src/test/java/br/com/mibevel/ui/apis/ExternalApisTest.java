/*
 * Checks that one run through install, tutorial, a search and adding a product to the cart sends
 * matching events to each analytics class, each in its own text form, and that Bugsnag started.
 * The event lists are static, so they are emptied before the run. assertSeen then checks that each
 * expected fragment appears in order within each list.
 */
package br.com.mibevel.ui.apis;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.bugsnag.android.Bugsnag;
import com.crashlytics.android.answers.Answers;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import br.com.mibevel.ui.CartActivity;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ExternalApisTest {

    @Test
    public void theEventsOfAFirstRunASearchAndAProductReachEveryAnalyticsService() throws Exception {
        Answers.events.clear();
        Tracker.events.clear();
        FlurryAgent.events.clear();
        AppsFlyerLib.events.clear();

        Host host = new Host();
        Activity home = host.launchPastTutorial();
        // Bugsnag started, with the key the manifest gives it (without one it refuses to).
        assertNotNull(Bugsnag.getClient());
        // The search goes through the toolbar's search field and is submitted with the keyboard's
        // search action, as a user would.
        host.click("Buscar");
        EditText query = (EditText) home.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        query.setText("granola");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // settle lets the search results load before the product is tapped.
        host.settle();
        host.click("Granola sem açúcar");
        host.click("Adicionar ao carrinho");
        host.waitFor(CartActivity.class);

        // Fragments are matched, not whole events: an open brace with no closing one leaves the
        // event's remaining attributes unchecked.
        assertSeen(Answers.events, "Install {", "Tutorial Complete {", "Search {Clicou no search=granola}",
                "ContentView {Product=Granola sem açúcar", "ContentView {Adicionou produto=Granola sem açúcar");
        assertSeen(Tracker.events, "category=Install", "category=Tutorial Complete", "category=Search, action=granola",
                "category=Open Product, action=Product Detail, label=Granola sem açúcar",
                "category=Add Product, action=Adicionou produto, label=Granola sem açúcar");
        assertSeen(FlurryAgent.events, "Install", "Tutorial Complete {", "Search {Clicou no search=granola}",
                "View Content {Product=Granola sem açúcar}", "Add Product {Adicionou produto=Granola sem açúcar}");
        assertSeen(AppsFlyerLib.events, "af_content_type=Install", "af_tutorial_completion {",
                "af_search {Clicou no search=granola}", "af_content_view {af_content_id=Granola sem açúcar",
                "af_add_to_cart {af_content_id=Granola sem açúcar");
    }

    /** Each part is found, in this order, among the events. */
    static void assertSeen(List<String> events, String... parts) {
        // Each part is searched only after the previous match, so the order is enforced and one
        // event cannot match two parts; with events [A, B, A], the parts A, A match indices 0 and
        // 2, while B, B fails.
        int from = 0;
        for (String part : parts) {
            int found = -1;
            for (int i = from; i < events.size() && found < 0; i++) {
                if (events.get(i).contains(part)) {
                    found = i;
                }
            }
            // The message names the missing part, the index the search started from and the whole
            // list.
            assertTrue("no " + part + " after " + from + " in " + events, found >= 0);
            from = found + 1;
        }
    }
}
