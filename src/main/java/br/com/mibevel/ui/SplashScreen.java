/*
 * Boots the app. On create it reads a cached theme and device configuration from the app's private
 * files, or the bundled fallback assets when the cache is missing, empty or unreadable. It stores
 * both as JSON in shared preferences and hands them to MibevelConfig. openApp then starts
 * background requests that rewrite the cached files for a later launch, applies the store's
 * language as the default locale, and starts the tutorial or the dashboard before finishing. The
 * presenter callbacks form a second path: a theme result requests the device configuration with
 * the stored device id, and that result also ends in openApp, while a service error reloads from
 * files.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.mibevel.framework.model.DeviceConfiguration;
import br.com.mibevel.framework.model.Theme;
import br.com.mibevel.framework.presenter.ConfigurationPresenter;
import br.com.mibevel.framework.service.Configuration;
import br.com.mibevel.framework.service.MibevelServiceConfig;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.utils.Methods;

import com.bugfender.sdk.Bugfender;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Startup screen. It loads the theme and device configuration from the cached files or the bundled
 * fallback assets, publishes them to MibevelConfig, and then opens the tutorial or the dashboard.
 * It also receives the presenter callbacks that fetch both from the service.
 */
public class SplashScreen extends AppCompatActivity implements ConfigurationPresenter.ConfigurationInterface{
    private static final String LOG_TAG = "SplashScreen";
    private ConfigurationPresenter configurationPresenter;
    /**
     * Shared-preferences keys under which saveConfiguration stores each object as JSON text.
     */
    private final String CONFIGURATION_KEY = "Configuration";
    private final String THEME_KEY = "Theme";
    /**
     * Latest theme and configuration, from files or from the presenter;
     * getDeviceConfigurationReturn pairs the new configuration with whichever theme was stored
     * here last.
     */
    private Theme theme;
    private DeviceConfiguration deviceConfiguration;
    private LinearLayout splashBackground;
    private ImageView storeLogo;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex on this activity's context as soon as the base context is attached,
        // before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logging is set up before super.onCreate so the debug messages written later in this
        // class go through it.
        Bugfender.init(this, "YOUR_BUGFENDER_APP_KEY", false);
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_splash);
        splashBackground = (LinearLayout) findViewById(R.id.splash_background);
        // The background colour is read before loadThemeAndConfig publishes this launch's theme,
        // so it comes from whatever MibevelConfig holds at that moment.
        splashBackground.setBackgroundColor(MibevelConfig.getOurInstance().getColorPrimary());
        storeLogo = (ImageView) findViewById(R.id.store_logo);
        // The presenter's callbacks depend on the subscribe in onResume, while loadThemeAndConfig
        // below already loads from files and can start the next screen from onCreate.
        configurationPresenter = new ConfigurationPresenter(this);
        loadThemeAndConfig(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void getThemeReturn(Theme theme) {
        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);
        this.theme = theme;
        saveConfiguration(THEME_KEY, theme);
        // Both the service config and the configuration request use the device id saved in
        // preferences, or an empty string when none has been stored.
        MibevelServiceConfig.setDeviceId(sp.getString("PushwooshDeviceId", ""));
        configurationPresenter.getDeviceConfiguration(sp.getString("PushwooshDeviceId", ""));
    }

    @Override
    public void getDeviceConfigurationReturn(DeviceConfiguration deviceConfiguration) {
        // The configuration is persisted and then published with the theme held in the field; if
        // getThemeReturn hasn't run, that is the theme loadThemeAndConfig set.
        saveConfiguration(CONFIGURATION_KEY, deviceConfiguration);
        this.deviceConfiguration = deviceConfiguration;
        MibevelConfig.getInstance().setConfiguration(theme, this.deviceConfiguration);
        FacebookSdk.setApplicationId(MibevelConfig.getInstance().getFacebookId());
        MibevelServiceConfig.getInstance();
        // The service locale takes the store's country code, so getStoreInfos must be non-null
        // here or this call throws.
        MibevelServiceConfig.setLocale(MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos().getCountryCode());
        openApp();
    }

    @Override
    public void handleServiceError(String message) {
        // After a failed service call the cached or bundled files are loaded again, which also
        // ends in openApp when they load.
        loadThemeAndConfig(this);
    }

    /**
     * Serialises any object with Gson and stores the text under the key; apply writes
     * asynchronously, but reads from the same preferences object see the new value at once.
     */
    private void saveConfiguration(String key, Object json) {
        Gson gson = new Gson();
        gson.toJson(deviceConfiguration);
        String jsonText = gson.toJson(json);
        SharedPreferences sp = MibevelConfig.getOurInstance().getSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, jsonText);
        editor.apply();
    }

    private void openApp(){
        SharedPreferences sp = MibevelConfig.getOurInstance().getSharedPreferences(this);
        // AlreadyOpen defaults to false, so on a first run with a tutorial configured the user
        // goes to TutorialActivity.
        boolean viewed = sp.getBoolean("AlreadyOpen", false);
        Intent i;

        Gson gson = new Gson();

        // Both requests below run on new threads and deliver on the main thread. Their results
        // only rewrite the cache files that loadThemeAndConfig reads on a later launch, without
        // changing the running configuration, and their errors are ignored.
        Configuration configuration = new Configuration();

        //Salvando cache da config autualizada
        configuration.getApi().getDeviceConfiguration(sp.getString("PushwooshDeviceId", "")).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DeviceConfiguration>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(DeviceConfiguration deviceConfiguration) {
                try {
                    // Mode 0 is MODE_PRIVATE, so any existing file is replaced with the new JSON.
                    OutputStream outputStream = openFileOutput("device_config.json", 0);
                    outputStream.write(gson.toJson(deviceConfiguration).getBytes());
                    outputStream.close();
                    Bugfender.d(LOG_TAG, "device_config.json updated successfully!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Salvando cache do theme autualizado
        configuration.getApi().getTheme().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Theme>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Theme theme) {
                try
                {
                    // Same overwrite as for the configuration, for the file that
                    // loadThemeAndConfig reads as the theme.
                    OutputStream outputStream = openFileOutput("theme.json", 0);
                    outputStream.write(gson.toJson(theme).getBytes());
                    outputStream.close();
                    Bugfender.d(LOG_TAG, "theme.json updated successfully!");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // The language defaults to Portuguese. Otherwise the first two characters of the culture
        // info are used, so "en_US" gives "en", which requires the culture info to be non-null and
        // at least two characters long.
        String cultureInfo = "pt_BR";
        if (MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos() != null){
            cultureInfo = MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos().getCultureInfo().substring(0,2);
        }
        Locale locale = new Locale(cultureInfo);
        Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = locale;
        // The new locale is applied to the application resources before the next activity starts,
        // so that activity's strings follow the store language.
        getApplicationContext().getResources().updateConfiguration(config, null);
        ExternalApis.getInstance().initialize(this);
        // Only the tutorial path calls installApp. Both branches finish this activity so that back
        // from the next screen doesn't return here.
        if(!viewed && MibevelConfig.getInstance().isHasTutorial()){
            ExternalApis.getInstance().installApp(this);
            i = new Intent(this, TutorialActivity.class);
            startActivity(i);
            finish();
        }else{
            i = new Intent(this, DashboardActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing here and unsubscribing in onPause limits presenter callbacks to the time the
        // screen is in the foreground.
        configurationPresenter.subscribe(this);
        if (!Methods.isNetworkConnected(this)){
            // Without a network the dialog's OK finishes this activity; onCreate may already have
            // opened the next screen from the files.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_oops)
                    .setMessage(R.string.message_no_internet_access)
                    .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .show();
        }
        ExternalApis.getInstance().initialize(this);
        ExternalApis.getInstance().enterSplashScreen(this);
    }

    /**
     * Uses the cache only when both theme.json and device_config.json exist and are non-empty, and
     * otherwise the bundled fallback assets. If a cached file can't be opened or either one reads
     * as empty, both files are deleted and the method calls itself, and that call takes the
     * fallback branch because the files no longer exist.
     */
    private void loadThemeAndConfig(Context context){
        Gson gson = new Gson();
        File file = new File(context.getFilesDir(), "theme.json");
        File file2 = new File(context.getFilesDir(), "device_config.json");

        InputStream configurationFile = null;
        InputStream themeFile = null;

        FileReader configurationFileReader = null;
        FileReader themeFileReader = null;

        //Load updated theme and config if exists
        if(file.exists() && file2.exists() && (file.length() > 0) && (file2.length() > 0))
        {
            try
            {
                themeFileReader = new FileReader(file); // Theme
                configurationFileReader = new FileReader(file2); // Device Config
            }
            catch (Exception e)
            {
                //Something goes wrong with current saved configuration, let's try fallback configuration
                Bugfender.d(LOG_TAG, "Erro carregando cache atualizado de tema e device config, falling back");
            }finally
            {
                // finally also runs on success, so this null check limits the delete-and-retry to
                // a failed open. After the retry returns, the check below skips loading in this
                // call because a reader is still null.
                if (themeFileReader == null || configurationFileReader == null) {
                    file.delete();
                    file2.delete();
                    loadThemeAndConfig(context);
                }
            }

            String fileContent;
            if (themeFileReader != null && configurationFileReader != null)
            {
                fileContent = Methods.readInputStream(themeFileReader);
                String configFileContent = Methods.readInputStream(configurationFileReader);
                // Both texts must be non-empty before either is parsed, so a half-written cache
                // never pairs a new theme with an old configuration.
                if (!TextUtils.isEmpty(fileContent) && !TextUtils.isEmpty(configFileContent)) {
                    this.theme = gson.fromJson(fileContent, Theme.class);
                    saveConfiguration(THEME_KEY, theme);

                    this.deviceConfiguration = gson.fromJson(configFileContent, DeviceConfiguration.class);
                    saveConfiguration(CONFIGURATION_KEY, deviceConfiguration);

                    // Publishes both objects, initialises the external APIs with them, then sets
                    // the service locale from the cached store country code before opening the
                    // app.
                    MibevelConfig.getInstance().setConfiguration(theme, deviceConfiguration);
                    ExternalApis.getInstance().initialize(context);

                    Bugfender.d(LOG_TAG, "Carreguei o atualizado");
                    MibevelServiceConfig.getInstance();
                    MibevelServiceConfig.setLocale(MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos().getCountryCode());
                    openApp();
                }else
                {
                    file.delete();
                    file2.delete();
                    loadThemeAndConfig(context);
                }
            }

        }else // Load default (fallback) theme and config from package assets
        {
            // If either asset fails to open, themeFile is set to null. configurationFile stays
            // null only when its own open failed.
            String fileContent;
            try
            {
                themeFile = getAssets().open("fallback_theme.json");
                configurationFile = getAssets().open("fallback_device_config.json");
            }
            catch (Exception e)
            {
                themeFile = null;
            }

            if (themeFile != null) {
                fileContent = Methods.readInputStream(themeFile);

                if (!TextUtils.isEmpty(fileContent)) {
                    this.theme = gson.fromJson(fileContent, Theme.class);
                    saveConfiguration(THEME_KEY, theme);
                }
            }
            // Publishing and openApp depend only on the configuration asset; a theme asset that
            // fails to load leaves this.theme unchanged.
            if (configurationFile != null) {
                fileContent = Methods.readInputStream(configurationFile);

                if (!TextUtils.isEmpty(fileContent)) {
                    this.deviceConfiguration = gson.fromJson(fileContent, DeviceConfiguration.class);
                    saveConfiguration(CONFIGURATION_KEY, deviceConfiguration);

                    Bugfender.d(LOG_TAG, "Carreguei o fallback");
                    MibevelConfig.getInstance().setConfiguration(theme, deviceConfiguration);
                    ExternalApis.getInstance().initialize(context);
                    MibevelServiceConfig.getInstance();
                    // Reads the country code from the parsed configuration directly, so the
                    // bundled file must contain store infos.
                    MibevelServiceConfig.setLocale(deviceConfiguration.getStoreInfos().getCountryCode());
                    openApp();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops presenter callbacks and closes the external APIs, matching the subscribe and
        // initialize in onResume.
        configurationPresenter.unsubscribe();
        ExternalApis.getInstance().close(this);
    }
    public LinearLayout getSplashBackground() {
        return splashBackground;
    }

    public void setSplashBackground(LinearLayout splashBackground) {
        this.splashBackground = splashBackground;
    }

    /**
     * Sets the logo from a drawable resource id; storeLogo is only assigned in onCreate, so this
     * needs onCreate to have run.
     */
    public void changeLogo(int srcId){
        getStoreLogo().setImageResource(srcId);
    }
    public ImageView getStoreLogo() {
        return storeLogo;
    }
    public void setStoreLogo(ImageView storeLogo) {
        this.storeLogo = storeLogo;
    }
}
