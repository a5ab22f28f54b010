/*
 * Forwards the app's analytics events to Facebook App Events, AppsFlyer, Flurry, Google Analytics
 * and Fabric Answers through the one instance handed out by getInstance. initialize must run
 * first, with an Activity as context: it activates Facebook, starts Bugsnag, AppsFlyer and Flurry,
 * builds the Google Analytics tracker and starts Fabric. It leaves the Facebook logger and the GA
 * tracker in static fields that the event methods read later. Each event method turns its
 * arguments into every SDK's own parameter shape (Bundle, Object map, String map, hit builder,
 * Answers event). close ends the Facebook session that initialize activated.
 */
package br.com.mibevel.ui.apis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.mibevel.ui.MibevelConfig;

import com.appsflyer.AppsFlyerLib;
import com.bugfender.sdk.Bugfender;
import com.bugsnag.android.Bugsnag;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fans each app event out to every analytics SDK whose id is set in MibevelConfig, plus Answers
 * when Fabric is running. Each block is checked separately, so any subset of SDKs can be
 * configured without affecting the others.
 */
public class ExternalApis extends Application {

    private static final String LOG_TAG = "ExternalApis";
    /**
     * Created eagerly when the class loads, through the private constructor below, so every caller
     * of getInstance shares this object and the static SDK handles it sets up.
     */
    private static ExternalApis ourInstance = new ExternalApis();

    public static ExternalApis getInstance() {
        return ourInstance;
    }

    /**
     * Static and filled only by initialize, and only when the Facebook id is non-empty. The event
     * methods dereference it whenever the id is non-null, so they depend on initialize having run
     * earlier.
     */
    private static AppEventsLogger eventsLogger;
    /**
     * Built once by initializeGlobalTracker and reused by every GA send in the event methods;
     * those sends assume it is already set whenever the Google id is non-null.
     */
    private static Tracker tracker = null;
    /**
     * Cached GoogleAnalytics singleton, kept so that a later initializeGlobalTracker call does not
     * look it up again.
     */
    private static GoogleAnalytics analytics = null;

    /**
     * These names are reused beyond Flurry: several event methods also pass them as Google
     * Analytics categories, AppsFlyer or Facebook parameter keys, and Answers custom event names.
     * Renaming one changes the reported name in all of those SDKs at once.
     */
    private final String FLURRY_EVENT_INSTALL = "Install";
    private final String FLURRY_EVENT_VIEW_CONTENT = "View Content";
    private final String FLURRY_EVENT_BUY = "Purchase";
    private final String FLURRY_TUTORIAL_COMPLETE = "Tutorial Complete";
    private final String FLURRY_EVENT_SEARCH = "Search";
    private final String FLURRY_EVENT_CLICKED_MENU = "Clicked Menu";
    /**
     * Despite the field name, this Portuguese text is the Flurry event name sent by itemClicked.
     */
    private final String FLURRY_EVENT_ITEM_CLICKED = "Continuar Comprando";
    private final String FLURRY_EVENT_LOGIN = "Login";
    private final String FLURRY_EVENT_REMOVE_PRODUCT = "Remove Product";
    private final String FLURRY_EVENT_REGISTER_CLIENT = "Register Client";
    private final String FLURRY_EVENT_RECOVER_PASSWORD = "Recover Password";
    private final String FLURRY_ADD_TO_CART = "Add Product";

    /**
     * Private so that ourInstance stays the only instance built by this class.
     */
    private ExternalApis() {
    }

    /**
     * Safe to call more than once: the Facebook logger, GA tracker and Fabric are only created
     * when missing. Facebook activateApp, Bugsnag.init, the AppsFlyer calls and the Flurry calls
     * run again on every call.
     */
    public void initialize(Context context) {
        // The context is cast unconditionally, so a non-Activity context throws ClassCastException
        // here, before any SDK is touched. AppsFlyer below needs both the Activity and its
        // Application.
        Activity activity = (Activity) context;
        if (!TextUtils.isEmpty(MibevelConfig.getInstance().getFacebookId())) {
            if (eventsLogger == null) {
                // The logger is bound to the configured Facebook application id rather than to the
                // default id from the manifest.
                eventsLogger = AppEventsLogger.newLogger(context, MibevelConfig.getInstance().getFacebookId());
            }
            // Called on every initialize, unlike the logger creation above. close makes the
            // matching deactivateApp call with the same id.
            AppEventsLogger.activateApp(context, MibevelConfig.getInstance().getFacebookId());
        }

        if (MibevelConfig.getInstance().getBugsnagId() != null){
            Bugsnag.init(context);
        }

        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            // The AppsFlyer id from MibevelConfig is passed both as the customer user id and as
            // the key to startTracking.
            AppsFlyerLib.getInstance().setCustomerUserId(MibevelConfig.getInstance().getAppsFlyerId());
            // Tracking is started against the Application taken from the Activity, so AppsFlyer
            // follows the whole app rather than this one screen.
            AppsFlyerLib.getInstance().startTracking(activity.getApplication(), MibevelConfig.getInstance().getAppsFlyerId());
            // Passes the launching Activity so AppsFlyer can read any deep link it was opened
            // with.
            AppsFlyerLib.getInstance().sendDeepLinkData(activity);
            AppsFlyerLib.getInstance().setGCMProjectNumber("YOUR_GCM_PROJECT_NUMBER");
        }

        if (MibevelConfig.getInstance().getFlurryId() != null) {
            // Verbose Flurry logging is switched on before init, so the init itself is logged too.
            FlurryAgent.setLogEnabled(true);
            FlurryAgent.init(context, MibevelConfig.getInstance().getFlurryId());
            // Records one page view at startup, on top of the named events the methods below send.
            FlurryAgent.onPageView();
        }

        if (MibevelConfig.getInstance().getGoogleId() != null) {
            //Inicializa o Google Analytics
            initializeGlobalTracker(context);
        }

        // Fabric is started with only the Answers kit. The isInitialized guard avoids starting it
        // twice, and the catch keeps a Fabric failure from stopping initialize. Since it is the
        // last step, every other SDK is already set up by then.
        try {
            if (!Fabric.isInitialized()) {
                Fabric.with(context, new Answers());
            }
        } catch (Exception e) {
            // The failure is sent as a debug line to Bugfender and printed, and is not rethrown.
            // Answers then stays off, because every event method checks Fabric.isInitialized.
            Bugfender.d("==ERROR==", "Error iniciando o Fabric..." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that two concurrent first calls cannot both see a null tracker and build two
     * trackers. The lock is this singleton, which guards the static fields because only one
     * instance exists.
     */
    private synchronized void initializeGlobalTracker(Context _context) {
        if (analytics == null) {
            analytics = GoogleAnalytics.getInstance(_context);
        }
        if (tracker == null) {
            // Stays null when the package lookup fails. The tracker is still built; it just gets
            // no app version.
            String appVersion = null;
            PackageManager packageManager = _context.getPackageManager();
            try {
                // Looks up this app's own package with no flags, only to read versionName.
                appVersion = packageManager.getPackageInfo(_context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The tracker uses the Google id from MibevelConfig as its tracking id, and is stored
            // in the static field that every GA send below reads.
            tracker = analytics.newTracker(MibevelConfig.getInstance().getGoogleId());
            // Turns on advertising-id collection, automatic screen tracking per Activity, and
            // reporting of uncaught exceptions, once per tracker.
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);

            // TextUtils.isEmpty covers both a failed lookup (null) and a package with no
            // versionName, so setAppVersion is only called with a real value.
            if (!TextUtils.isEmpty(appVersion)) {
                tracker.setAppVersion(appVersion);
            }
        }
    }


    /**
     * The caller's Bundle is sent to Facebook as it is, and its "fb_content_id" entry is also
     * copied into the other SDKs' payloads. When that key is missing, getString returns the ""
     * default, so the other SDKs receive an empty product id rather than null.
     */
    public void openProduct(Bundle params, Context context) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            // Uses the logger created in initialize, so initialize must already have run with a
            // Facebook id set.
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("af_content_type", "Product");
            // The product id is read from the Facebook-named key so that the same id reaches every
            // SDK.
            appsFlyerValues.put("af_content_id", params.getString("fb_content_id", ""));

            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("Product", params.getString("fb_content_id", ""));
            FlurryAgent.logEvent(FLURRY_EVENT_VIEW_CONTENT, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            // The product id goes into the GA label, under the fixed category "Open Product" and
            // action "Product Detail".
            tracker.send(new HitBuilders.EventBuilder().setCategory("Open Product").setAction("Product Detail").setLabel(params.getString("fb_content_id", "")).build());
        }
        // Answers is gated on Fabric's own state, not on a MibevelConfig id. It therefore reports
        // whenever Fabric was started, whether here or elsewhere.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentType("View Product")
                    .putCustomAttribute("Product", params.getString("fb_content_id", "")));
        }
    }

    /**
     * Follows the same pattern as openProduct and reads the product id from the same
     * "fb_content_id" key. It reports an add-to-cart to Facebook and AppsFlyer, and a plain
     * content view of type "Add Product" to Answers.
     */
    public void addProduct(Bundle params, Context context) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            eventsLogger.logEvent("fb_mobile_add_to_cart", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("af_content_type", "Product");
            appsFlyerValues.put("af_content_id", params.getString("fb_content_id", ""));

            AppsFlyerLib.getInstance().trackEvent(context,
                "af_add_to_cart", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            // Flurry gets the product id under a Portuguese key, and the event name comes from
            // FLURRY_ADD_TO_CART.
            parametros.put("Adicionou produto", params.getString("fb_content_id", ""));
            FlurryAgent.logEvent(FLURRY_ADD_TO_CART, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Add Product").setAction("Adicionou produto").setLabel(params.getString("fb_content_id", "")).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentType("Add Product")
                    .putCustomAttribute("Adicionou produto", params.getString("fb_content_id", "")));
        }
    }


    /**
     * valor is the order total in Brazilian reais and label is the outcome status. Only the exact,
     * case-sensitive label "Success" counts as a success, and only for AppsFlyer; the other SDKs
     * get the label unchanged.
     */
    public void buyAction(float valor, Context context, String label) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString("Status", label);
            // The float is widened to double and turned into a BigDecimal. The currency is fixed
            // to BRL, and the status travels in the Bundle.
            eventsLogger.logPurchase(BigDecimal.valueOf(valor),
                    Currency.getInstance("BRL"), params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            // AppsFlyer receives the float itself as revenue, while the currency goes as the text
            // code.
            appsFlyerValues.put("af_revenue", valor);
            appsFlyerValues.put("af_currency", "BRL");
            // TextUtils.equals is null-safe, so a null label lands in the "NO" branch instead of
            // throwing. Examples: "Success" gives YES, while "success" or "Failed" give NO.
            if (TextUtils.equals("Success", label)) {
                appsFlyerValues.put("af_success", "YES");
            } else {
                appsFlyerValues.put("af_success", "NO");
            }

            AppsFlyerLib.getInstance().trackEvent(context,
                "af_purchase", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            // Float.toString gives the text, for example 59.9f becomes "59.9".
            parametros.put("Total", valor + "");
            parametros.put("Currency", "BRL");
            parametros.put("Status", label);
            FlurryAgent.logEvent(FLURRY_EVENT_BUY, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            // The GA event carries the status label only, not the amount.
            tracker.send(new HitBuilders.EventBuilder().setCategory("Purchase").setAction("Order Placed").setLabel(label).build());
        }
        if (Fabric.isInitialized()) {
            // The Locale pt-BR resolves to the same BRL currency used by the other SDKs. The value
            // goes as a custom attribute and not through PurchaseEvent's price field.
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putCurrency(Currency.getInstance(new Locale("pt", "BR")))
                    .putCustomAttribute("Value BRL", valor)
                    .putCustomAttribute("Status", label)
            );
        }
    }

    /**
     * AppsFlyer gets a content view whose content type is "Install", while Facebook gets its
     * activate-app event name. Answers gets a custom "Install" event carrying a device id read
     * from shared preferences.
     */
    public void installApp(Context context) {

        if (MibevelConfig.getInstance().getFacebookId() != null) {
            eventsLogger.logEvent("fb_mobile_activate_app");
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            FlurryAgent.logEvent(FLURRY_EVENT_INSTALL);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Install").setAction("App Installation").build());
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("af_content_type", "Install");
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (Fabric.isInitialized()) {
            MibevelConfig mibevelConfig = MibevelConfig.getOurInstance();
            // The preferences come from MibevelConfig via getOurInstance, not getInstance. If no
            // device id was stored under that key, the attribute is sent as an empty string.
            SharedPreferences sp = mibevelConfig.getSharedPreferences(context);
            Answers.getInstance().logCustom(new CustomEvent(FLURRY_EVENT_INSTALL)
                    .putCustomAttribute("DeviceID", sp.getString("PushwooshDeviceId", "")));
        }
    }

    /**
     * Every SDK gets the same fixed key and text, and no caller data. Facebook, AppsFlyer and
     * Flurry file it as a generic content view, while GA and Answers use a "Splash Screen"
     * category or event.
     */
    public void enterSplashScreen(Context context) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString("Splash Screen", "Entrou na splash screen");
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("Splash Screen", "Entrou na splash screen");
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("Splash Screen", "Entrou na splash screen");
            FlurryAgent.logEvent(FLURRY_EVENT_VIEW_CONTENT, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Splash Screen").setAction("Entrou na splash screen").build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("Splash Screen"));
        }
    }

    /**
     * passo is added to the text "Tutorial passo ", so step 2 is sent as "Tutorial passo 2".
     * Answers gets the raw number as a numeric attribute instead.
     */
    public void tutorialStep(Context context, int passo) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString("Tutorial Step", "Tutorial passo " + passo);
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("Tutorial Step", "Tutorial passo " + passo);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("Tutorial Step", "Tutorial passo " + passo);
            FlurryAgent.logEvent(FLURRY_EVENT_VIEW_CONTENT, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Tutorial Step").setAction("Tutorial passo " + passo).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("Tutorial Step")
                    .putCustomAttribute("Passo", passo));
        }
    }

    /**
     * Reports the end of the tutorial, sending fixed text to each SDK. Facebook and AppsFlyer get
     * their tutorial-completion event names here, not a content view.
     */
    public void startBuying(Context context) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString("Tutorial Complete", "Clicou no botão \"Comece suas compras\"");
            eventsLogger.logEvent("fb_mobile_tutorial_completion", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("Tutorial Complete", "Clicou no botão \"Comece suas compras\"");
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_tutorial_completion", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("Tutorial Complete", "Clicou no botão \"Comece suas compras\"");
            FlurryAgent.logEvent(FLURRY_TUTORIAL_COMPLETE, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Tutorial Complete").setAction("Clicou no botão \"Comece suas compras\"").build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(FLURRY_TUTORIAL_COMPLETE)
                    .putCustomAttribute("Action", "Clicou no botão \"Comece suas compras\""));
        }
    }

    /**
     * busca is the search text. GA puts it in the action, with a fixed label, while the other SDKs
     * take it as a parameter value.
     */
    public void clickedSearch(Context context, String busca) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString("Clicou no search", busca);
            eventsLogger.logEvent("fb_mobile_search", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("Clicou no search", busca);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_search", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("Clicou no search", busca);
            FlurryAgent.logEvent(FLURRY_EVENT_SEARCH, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Search").setAction(busca).setLabel("Clicou no search").build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(FLURRY_EVENT_SEARCH)
                    .putCustomAttribute("Clicou no search", busca));
        }
    }

    /**
     * The keys and values differ slightly between SDKs: Facebook gets "Open shelf", the others
     * "Open".
     */
    public void openShelf(Context context, String category) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString("Shelf", "Open shelf");
            params.putString("Clicou na categoria", category);
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("Shelf", "Open");
            appsFlyerValues.put("Clicou na categoria", category);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("Shelf", "Open");
            parametros.put("Clicou na categoria", category);
            FlurryAgent.logEvent(FLURRY_EVENT_VIEW_CONTENT, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            // The category is appended straight after the label text with no separator, so
            // category "Vinhos" gives the label "Clicou na categoriaVinhos".
            tracker.send(new HitBuilders.EventBuilder().setCategory("Shelf").setAction("Open").setLabel("Clicou na categoria" + category).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("Shelf Open")
                    .putCustomAttribute("Clicou na categoria", category));
        }

    }

    /**
     * where is sent as the GA action and as the parameter value for the others. Answers files it
     * under a separate "Where" attribute.
     */
    public void openCart(Context context, String where) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString("Open Cart", where);
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("Open Cart", where);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("Open Cart", where);
            FlurryAgent.logEvent(FLURRY_EVENT_VIEW_CONTENT, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Open Cart").setAction(where).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("Open Cart")
                    .putCustomAttribute("Where", where));
        }
    }

    /**
     * The menu name is the GA action and the parameter value everywhere else. The Facebook key is
     * the literal "Clicked Mneu", while the other SDKs use FLURRY_EVENT_CLICKED_MENU, so the keys
     * do not match across SDKs.
     */
    public void drawerMenu(Context context, String menu) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString("Clicked Mneu", menu);
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put(FLURRY_EVENT_CLICKED_MENU, menu);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put(FLURRY_EVENT_CLICKED_MENU, menu);
            FlurryAgent.logEvent(FLURRY_EVENT_CLICKED_MENU, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(FLURRY_EVENT_CLICKED_MENU).setAction(menu).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(FLURRY_EVENT_CLICKED_MENU)
                    .putCustomAttribute("Menu Name", menu));
        }
    }

    /**
     * The parameter key differs in case per SDK ("Item Clicked", "Item clicked", "item Clicked"),
     * so these are three distinct keys. Flurry files the event under FLURRY_EVENT_ITEM_CLICKED.
     */
    public void itemClicked(Context context, String item) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString("Item Clicked", item);
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("Item clicked", item);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("item Clicked", item);
            FlurryAgent.logEvent(FLURRY_EVENT_ITEM_CLICKED, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Item Clicked").setAction(item).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("Item Clicked")
                    .putCustomAttribute("Item Name", item));
        }
    }

    /**
     * Sends the status to every configured SDK, prefixed with "Status: " (except in GA and
     * Answers, which get the raw status). The email is not passed to any SDK.
     */
    public void logLogin(Context context, String status, String email) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString(FLURRY_EVENT_LOGIN, "Status: " + status);
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put(FLURRY_EVENT_LOGIN, "Status: " + status);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_login", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put(FLURRY_EVENT_LOGIN, "Status: " + status);
            FlurryAgent.logEvent(FLURRY_EVENT_LOGIN, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            // GA puts the raw status in the action. Answers puts it in a "Status" attribute, as
            // the existing comment says.
            tracker.send(new HitBuilders.EventBuilder().setCategory(FLURRY_EVENT_LOGIN).setAction(status).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(FLURRY_EVENT_LOGIN)
                    .putCustomAttribute("Status", status));
        }
    }

    /**
     * Facebook, AppsFlyer and Flurry file this as a generic content view keyed by a Portuguese
     * phrase. GA and Answers get a dedicated "View Subcategory" category or event.
     */
    public void subCategory(Context context, String category) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString("Visualizou a subcategoria", category);
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("Visualizou a subcategoria", category);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("Visualizou a subcategoria", category);
            FlurryAgent.logEvent(FLURRY_EVENT_VIEW_CONTENT, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            // Only category and label are set on this GA event; no action is given.
            tracker.send(new HitBuilders.EventBuilder().setCategory("View Subcategory").setLabel(category).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("View Subcategory")
                    .putCustomAttribute("Visualizou a subcategoria", category));
        }
    }

    /**
     * Facebook and AppsFlyer key the product under FLURRY_EVENT_REMOVE_PRODUCT ("Remove Product"),
     * while Flurry uses "Remove product" with a lower-case p.
     */
    public void removeProduct(Context context, String product) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString(FLURRY_EVENT_REMOVE_PRODUCT, product);
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put(FLURRY_EVENT_REMOVE_PRODUCT, product);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("Remove product", product);
            FlurryAgent.logEvent(FLURRY_EVENT_REMOVE_PRODUCT, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(FLURRY_EVENT_REMOVE_PRODUCT).setLabel(product).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(FLURRY_EVENT_REMOVE_PRODUCT)
                    .putCustomAttribute("Product Name", product));
        }
    }

    /**
     * Sends the registration status. Facebook and AppsFlyer get their complete-registration event
     * names, while the other SDKs use FLURRY_EVENT_REGISTER_CLIENT.
     */
    public void registerClient(Context context, String status) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString(FLURRY_EVENT_REGISTER_CLIENT, status);
            eventsLogger.logEvent("fb_mobile_complete_registration", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put(FLURRY_EVENT_REGISTER_CLIENT, status);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_complete_registration", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put(FLURRY_EVENT_REGISTER_CLIENT, status);
            FlurryAgent.logEvent(FLURRY_EVENT_REGISTER_CLIENT, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(FLURRY_EVENT_REGISTER_CLIENT).setLabel(status).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(FLURRY_EVENT_REGISTER_CLIENT)
                    .putCustomAttribute("Status", status));
        }
    }

    /**
     * Facebook gets its key from FLURRY_EVENT_RECOVER_PASSWORD, while AppsFlyer and Flurry use the
     * literal "Recover password". GA and Answers carry the status only as a label or a "Status"
     * attribute.
     */
    public void recoverPassword(Context context, String status) {
        if (MibevelConfig.getInstance().getFacebookId() != null) {
            Bundle params = new Bundle();
            params.putString(FLURRY_EVENT_RECOVER_PASSWORD, status);
            eventsLogger.logEvent("fb_mobile_content_view", params);
        }
        if (MibevelConfig.getInstance().getAppsFlyerId() != null) {
            Map<String, Object> appsFlyerValues = new HashMap<>();
            appsFlyerValues.put("Recover password", status);
            AppsFlyerLib.getInstance().trackEvent(context,
                "af_content_view", appsFlyerValues);
        }
        if (MibevelConfig.getInstance().getFlurryId() != null) {
            Map<String, String> parametros = new HashMap<>();
            parametros.put("Recover password", status);
            FlurryAgent.logEvent(FLURRY_EVENT_RECOVER_PASSWORD, parametros);
        }
        if (MibevelConfig.getInstance().getGoogleId() != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(FLURRY_EVENT_RECOVER_PASSWORD).setLabel(status).build());
        }
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(FLURRY_EVENT_RECOVER_PASSWORD)
                    .putCustomAttribute("Status", status));
        }
    }

    /**
     * Uses the same non-empty Facebook id test as initialize, so deactivateApp only runs when
     * activateApp could have run. No other SDK is stopped here.
     */
    public void close(Context context) {
        if (!TextUtils.isEmpty(MibevelConfig.getInstance().getFacebookId())) {
            AppEventsLogger.deactivateApp(context, MibevelConfig.getInstance().getFacebookId());
        }
    }

}
