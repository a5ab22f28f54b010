/*
 * Hosts the checkout screen and runs the login flow for it. onCreate builds the branded toolbar
 * and places a CheckoutFragment in the container. A LoginFragment calls loginUser, which posts the
 * credentials on a new thread and handles the answer on the main thread. A validated token goes
 * through loginReturn into getClient, which fetches the client profile. getClientReturn then saves
 * the profile to shared preferences, registers the device with the token and email, and passes the
 * token to the checkout fragment. The token is kept in a field so the later callbacks can read it.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.DeviceInfo;
import br.com.mibevel.framework.model.LoginBody;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.framework.service.Environment;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.fragment.CheckoutFragment;
import br.com.mibevel.ui.fragment.LoginFragment;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import com.bugfender.sdk.Bugfender;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CheckoutActivity extends AppCompatActivity {

    /**
     * Tag for the Bugfender debug logs written by the login and device-registration callbacks.
     */
    private static final String LOG_TAG = "CheckoutActivity";

    /**
     * Created in onCreate; getClientReturn hands it the token after a successful login.
     */
    private CheckoutFragment checkoutFragment;
    /**
     * Token of the logged-in client; set by loginReturn and getClient, and read by getClientReturn
     * for the device record and saved preferences.
     */
    private String clientToken;
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so inflated views use the configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized here and again in onResume, and closed in onPause, so each visible period is
        // paired.
        ExternalApis.getInstance().initialize(this);

        setContentView(R.layout.activity_checkout);
        setTitle(null);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Replace swaps out whatever fragment is in checkout_container, so each onCreate installs
        // a fresh CheckoutFragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        this.checkoutFragment = CheckoutFragment.newInstance();
        ft.replace(R.id.checkout_container, checkoutFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
        // Colors the toolbar items with the configured header text color; onWindowFocusChanged
        // repeats this each time focus returns.
        ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
    }

    /**
     * The email goes into MibevelConfig.clientEmail before the request because loginReturn reads it
     * for the PIN dialog. The status message is hidden first so an earlier error does not stay on
     * screen.
     */
    public void loginUser(final LoginBody loginBody, final LoginFragment loginFragment, final TextView statusMessage) {

        MibevelConfig.clientEmail = loginBody.getEmail();
        Methods.hideKeyboard(this, statusMessage);

        statusMessage.setVisibility(View.GONE);
        Client client = new Client();
        // The request runs on a new thread, but observeOn sends every callback to the main thread,
        // so the callbacks can safely touch statusMessage and the dialogs.
        client.getApi().userLogin(loginBody).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.newThread()).
                subscribe(new Observer<ClientToken>() {
                              @Override
                              public void onCompleted() {

                              }

                              @Override
                              public void onError(Throwable e) {
                                  // A transport error logs the failure for this email, closes the
                                  // loading dialog and shows the store-side message.
                                  Methods.dismissLoadingDialog();
                                  ExternalApis.getInstance().logLogin(getApplicationContext(), getResources().getString(R.string.message_fail), loginBody.getEmail());
                                  statusMessage.setText(R.string.status_message_store_issues);
                                  statusMessage.setVisibility(View.VISIBLE);
                              }

                              @Override
                              public void onNext(ClientToken clientToken) {

                                  // A null token is handled like a transport error: the dialog
                                  // closes, a failure is logged and the store-issues message is
                                  // shown.
                                  if (clientToken != null) {

                                      // Success means the status text exactly equals the
                                      // message_success resource string; TextUtils.equals also
                                      // tolerates a null status, which then counts as failure.
                                      if (TextUtils.equals(clientToken.getStatus(), getResources().getString(R.string.message_success))) {

                                          // The loading dialog is not closed on this path when the
                                          // token is validated; getClient's callbacks close it
                                          // once the profile request ends.
                                          loginReturn(clientToken);
                                          loginFragment.dismiss();
                                          ExternalApis.getInstance().logLogin(getApplicationContext(), getResources().getString(R.string.message_success), loginBody.getEmail());
                                          // Clears the flag that OrderListActivity.showLoginDialog
                                          // sets, so the login fragment is not marked for display
                                          // again.
                                          MibevelConfig.getInstance().setDisplayLoginFragment(false);
                                      } else {

                                          Methods.dismissLoadingDialog();
                                          ExternalApis.getInstance().logLogin(getApplicationContext(), getResources().getString(R.string.message_fail), loginBody.getEmail());
                                          // The server's own failure message is shown as sent.
                                          statusMessage.setText(clientToken.getMessage());
                                          statusMessage.setVisibility(View.VISIBLE);
                                      }

                                  } else {

                                      Methods.dismissLoadingDialog();
                                      ExternalApis.getInstance().logLogin(getApplicationContext(), getResources().getString(R.string.message_fail), loginBody.getEmail());
                                      statusMessage.setText(R.string.status_message_store_issues);
                                      statusMessage.setVisibility(View.VISIBLE);
                                  }
                              }
                          }
                );
    }

    /**
     * Only validated tokens are persisted and used. Otherwise the loading dialog is closed and the
     * PIN dialog appears only when PIN confirmation is configured.
     */
    private void loginReturn(ClientToken clientToken) {
        Bugfender.d(LOG_TAG, "loginReturn");

        if (clientToken.getIsValidated()) {

            SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);
            // apply writes asynchronously; getClientReturn later writes the same key again with
            // commit.
            sp.edit().putString("ClientToken", clientToken.getToken()).apply();
            this.clientToken = clientToken.getToken();

            // The profile request starts before the device registration below, and both run at
            // once, so neither waits for the other.
            getClient(this.clientToken);

            DeviceInfo deviceInfo = new DeviceInfo();
            // Device type is the fixed code 2, the same value getClientReturn sends.
            deviceInfo.setDeviceType(2);
            // If no push token or device id was saved, empty strings are sent.
            deviceInfo.setPushToken(sp.getString("PushwooshToken", ""));
            deviceInfo.setDeviceId(sp.getString("PushwooshDeviceId", ""));
            deviceInfo.setClientToken(this.clientToken);

            Environment environment = new Environment();
            // This registration carries no client email; getClientReturn sends a second one that
            // includes it.
            environment.getApi().setDevice(deviceInfo).
                    subscribeOn(Schedulers.newThread()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<ReturnMessage>() {
                                  @Override
                                  public void onCompleted() {

                                  }

                                  @Override
                                  public void onError(Throwable e) {
                                      // Registration errors are only logged and do not affect the
                                      // login.
                                      Bugfender.d(LOG_TAG, e.getMessage());
                                  }

                                  @Override
                                  public void onNext(ReturnMessage returnMessage) {
                                      Bugfender.d(LOG_TAG, returnMessage.toString());
                                  }
                              }
                    );
        } else {
            Methods.dismissLoadingDialog();
            // Without PIN confirmation configured, an unvalidated login just closes the dialog and
            // shows nothing more.
            if (MibevelConfig.hasPinConfirmation()) {
                Methods.showPinDialog(this, MibevelConfig.clientEmail, getResources().getString(R.string.message_confirm_registration));
            }
        }
    }

    /**
     * Public, so a caller with a saved token can load the profile directly; the field is
     * overwritten first because getClientReturn reads it.
     */
    public void getClient(String clientToken) {

        this.clientToken = clientToken;
        Client client = new Client();
        client.getApi().getClient(clientToken).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(
                        new Observer<ClientData>() {
                            @Override
                            public void onCompleted() {

                                // The dialog is closed on both completion and error, so it never
                                // stays open when the profile fails to arrive; getClientReturn
                                // also closes it, so it may be dismissed more than once.
                                Methods.dismissLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {

                                Methods.dismissLoadingDialog();
                            }

                            @Override
                            public void onNext(ClientData clientData) {

                                // A null profile or one with an empty token is ignored: nothing is
                                // saved and the checkout fragment is not updated.
                                if (clientData != null && !TextUtils.isEmpty(clientData.getToken())) {
                                    getClientReturn(clientData);
                                }
                            }
                        }
                );
    }

    private void getClientReturn(ClientData clientData) {

        Methods.dismissLoadingDialog();
        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceType(2);
        // Uses the token field set by getClient, not a value from clientData.
        deviceInfo.setClientToken(this.clientToken);
        deviceInfo.setClientEmail(clientData.getEmail());
        deviceInfo.setPushToken(sp.getString("PushwooshToken", ""));
        deviceInfo.setDeviceId(sp.getString("PushwooshDeviceId", ""));

        Environment environment = new Environment();
        // Only errors from this call are logged; its result is ignored.
        environment.getApi().setDevice(deviceInfo).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Bugfender.d(LOG_TAG, "setDevice: " + e.getMessage());
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {
                    }
                });

        // commit writes synchronously, so the profile is stored before the checkout fragment
        // receives the token below.
        editor.putString("ClientToken", clientToken);
        editor.putString("FirstName", clientData.getFirstName());
        editor.putString("LastName", clientData.getLastName());
        editor.putString("Email", clientData.getEmail());
        editor.putString("Gender", clientData.getGender());
        editor.putString("Birthdate", clientData.getBirthDate());
        editor.putString("Phone", clientData.getPhone());
        editor.putString("Document", clientData.getDocument());
        editor.putString("DocumentType", clientData.getDocumentType());
        editor.commit();

        ClientData clientDataForCheckout = new ClientData();
        clientDataForCheckout.setToken(clientToken);

        // The checkout fragment receives only the token and loads the profile from there.
        checkoutFragment.addProfileFromLogin(clientToken);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The Up arrow closes this activity instead of navigating to a declared parent.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes what onCreate or onResume initialized.
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Recolored only when focus is gained, not when it is lost.
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
