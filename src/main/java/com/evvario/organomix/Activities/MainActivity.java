/*
 * Configures the shared MibevelConfig and MibevelServiceConfig singletons for this store, then
 * lets SplashScreen build the splash screen on top of them. onCreate sets service and channel
 * URLs, legal links, fonts and flags before calling super.onCreate. Only after that does it start
 * Answers, follow any deep link, set up Pushwoosh and assign the logo, icon and tutorial images.
 * Push broadcasts reach mReceiver, which hands the JSON payload to doOnMessageReceive, and that
 * method may recolour the content view. checkMessage and resetIntentValues test the event extras
 * in the same order, so the extra that was handled is the one that gets removed.
 */
package com.evvario.organomix.Activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import br.com.mibevel.framework.service.MibevelServiceConfig;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.SplashScreen;
import br.com.mibevel.ui.utils.Methods;

import com.crashlytics.android.answers.Answers;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.PushManager;
import com.pushwoosh.fragment.PushEventListener;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainActivity extends SplashScreen implements PushEventListener {
    /**
     * When false, registerReceivers skips registering mReceiver, so push broadcasts never reach
     * doOnMessageReceive.
     */
    boolean broadcastPush = true;

    /**
     * The same instance is passed to registerReceiver and unregisterReceiver, so it must stay one
     * object for the activity's lifetime.
     */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {

        @Override
        protected void onMessageReceive(Intent intent) {
            MainActivity.this.doOnMessageReceive(intent.getExtras().getString("pw_data_json_string"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A saved "ServiceURL" preference overrides the default; null means nothing was saved, so
        // the fixed shop address is used.
        String url = MibevelConfig.getInstance().getSharedPreferences(this).getString("ServiceURL", null);
        if (url == null)
            MibevelServiceConfig.getInstance().setServiceURL("https://shop.example");
        else
            MibevelServiceConfig.getInstance().setServiceURL(url);
        // The empty-string prefix turns a missing URL into the text "null" instead of passing null
        // to Log.
        Log.d("==SERVICEURL==", "" + url);
        // A system property of that name replaces the default. With channel.rio.url unset, "Rio de
        // Janeiro" maps to the shop default.
        MibevelServiceConfig.getInstance().getServiceUrls().put("Rio de Janeiro", System.getProperty("channel.rio.url", "https://shop.example"));
        MibevelServiceConfig.getInstance().getServiceUrls().put("São Paulo", System.getProperty("channel.sp.url", "https://sp-shop.example"));

        MibevelConfig.getInstance().setUrlTermsOfService("https://shop.example/admin/ServiceAgreement/TermsOfService");
        MibevelConfig.getInstance().setUrlPrivacyPolicy("https://shop.example/admin/ServiceAgreement/PrivacyPolicy");

        MibevelConfig.getInstance().setSecondaryAppFontPath("fonts/kg-second-chances-solid.ttf");
        MibevelConfig.getInstance().setAppFontPath("fonts/OpenSans-Regular.ttf");
        MibevelConfig.getInstance().setDiscountFlagImage(R.drawable.discount_horizontal);

        MibevelConfig.getInstance().setHasFavorites(false);

        // Reads the font back from MibevelConfig, so it depends on setAppFontPath having run
        // earlier in this method.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(MibevelConfig.getInstance().getAppFontPath())
                .setFontAttrId(R.attr.fontPath)
                .build());

        // All MibevelConfig setup above is already in place when SplashScreen's onCreate runs.
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Answers());

        // Data is non-null only when the activity was started with a URI, for example from a link.
        Uri uri = this.getIntent().getData();
        if (uri != null)
            Methods.deepLinkRedirect(uri, this);

        pooshWooshInit();

        changeLogo(R.drawable.organomix_logo);

        MibevelConfig.getInstance().setStoreLogoId(R.drawable.organomix_logo);
        MibevelConfig.getInstance().setStoreIcon(R.drawable.icon);


        MibevelConfig.getInstance().setTutorialImage(R.drawable.tutorial);
        MibevelConfig.getInstance().setTutorialImage1(R.drawable.tutorial1);
        MibevelConfig.getInstance().setTutorialImage2(R.drawable.tutorial2);


        getSplashBackground().setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Registers the receiver first, so no broadcast is missed during startup. It then attaches the
     * rich-page listener, starts and registers Pushwoosh, saves the token and hardware id, and
     * passes both to Methods.setDevice.
     */
    public void pooshWooshInit() {

        registerReceivers();

        PushManager pushManager = PushManager.getInstance(this);

        // Rich-page actions are only logged, and closing a page does nothing.
        class RichPageListenerImpl implements PushManager.RichPageListener {
            @Override
            public void onRichPageClosed() {

            }

            @Override
            public void onRichPageAction(String actionParams) {
                Log.e("Pushwoosh", "Rich page action: " + actionParams);
            }
        }

        pushManager.setRichPageListener(new RichPageListenerImpl());

        // Any startup exception is swallowed, so push registration is still attempted afterwards.
        try {
            //Start push manager
            pushManager.onStartup(this);
        } catch (Exception e) {
            //startup failures are ignored
        }

        pushManager.registerForPushNotifications();

        Log.d("==PUSHWOOSHID==", PushManager.getPushToken(this));
        //salvando o PushWooshID
        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);
        // Token and hardware id are stored in the shared preferences MibevelConfig returns, so they
        // persist between launches.
        sp.edit().putString("PushwooshToken", PushManager.getPushToken(this)).apply();
        // Each edit() opens a separate editor, and apply() writes in the background.
        sp.edit().putString("PushwooshDeviceId", PushManager.getPushwooshHWID(this)).apply();
        sp.edit().commit();

        // Arguments are the hardware id first, then the token: the same values just stored.
        br.com.mibevel.ui.utils.Methods.setDevice(PushManager.getPushwooshHWID(this), PushManager.getPushToken(this));
    }

    public void registerReceivers() {
        // The action name is built from the running package. For package "a.b" it becomes
        // "a.b.action.PUSH_MESSAGE_RECEIVE".
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

        if (broadcastPush) {
            // Only senders holding the package's C2D_MESSAGE permission can deliver, and the null
            // handler means delivery happens on the main thread.
            registerReceiver(mReceiver, intentFilter, getPackageName() + ".permission.C2D_MESSAGE", null);
        }
    }

    public void unregisterReceivers() {
        try {
            // unregisterReceiver throws if the receiver was never registered, for instance when
            // broadcastPush was false; that exception is ignored.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Only the first present extra, in this fixed order, is dispatched even if several are set.
     */
    private void checkMessage(Intent intent) {

        if (null != intent) {

            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {

                doOnMessageReceive(intent.getExtras().getString("PUSH_RECEIVE_EVENT"));

            } else if (intent.hasExtra("REGISTER_EVENT")) {

                doOnRegistered(intent.getExtras().getString("REGISTER_EVENT"));

            } else if (intent.hasExtra("UNREGISTER_EVENT")) {

                doOnUnregistered(intent.getExtras().getString("UNREGISTER_EVENT"));

            } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {

                doOnRegisteredError(intent.getExtras().getString("REGISTER_ERROR_EVENT"));

            } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {

                doOnUnregisteredError(intent.getExtras().getString("UNREGISTER_ERROR_EVENT"));
            }

            // Runs for any non-null intent, even one with no event extra.
            resetIntentValues();
        }
    }

    /**
     * The registration and error callbacks are empty; only message receipt has an effect.
     */
    @Override
    public void doOnRegistered(String registrationId) {

    }

    @Override
    public void doOnRegisteredError(String errorId) {

    }

    @Override
    public void doOnUnregistered(String registrationId) {

    }

    @Override
    public void doOnUnregisteredError(String errorId) {

    }

    @Override
    public void doOnMessageReceive(String message) {

        try {
            JSONObject pushJson = new JSONObject(message);

            // The value under "u" is parsed again as its own JSON object. For example,
            // {"u":"{\"r\":255,\"g\":0,\"b\":0}"} yields red.
            JSONObject u = new JSONObject(pushJson.getString("u"));

            // All three channels are required; otherwise the colour is left unchanged. A missing
            // "u" or malformed JSON ends in the silent catch.
            if (u.has("r") && u.has("g") && u.has("b")) {
                int r = u.getInt("r");
                int g = u.getInt("g");
                int b = u.getInt("b");

                // Colours the activity's root content view, not the view returned by
                // getSplashBackground.
                View splash = this.getWindow().getDecorView().findViewById(android.R.id.content);
                splash.setBackgroundColor(Color.rgb(r, g, b));
            }
            u.has("id");
        } catch (JSONException e) {
        }
    }

    /**
     * Removes just the first present extra, checked in the same order as checkMessage.
     */
    private void resetIntentValues() {

        Intent mainAppIntent = getIntent();

        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {

            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");

        } else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {

            mainAppIntent.removeExtra("REGISTER_EVENT");

        } else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {

            mainAppIntent.removeExtra("UNREGISTER_EVENT");

        } else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {

            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");

        } else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {

            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        // Stores the stripped intent back so later getIntent() calls no longer see the handled
        // event.
        setIntent(mainAppIntent);
    }
}
