/*
 * Shows the customer's shopping list in a fragment and handles logging in when the list needs it.
 * The fragment is created with the client token read from shared preferences, and it can ask for
 * login through showLoginDialog. A login goes through a fixed chain of steps: loginUser sends the
 * credentials, and loginReturn saves the token and registers the device. getClient then loads the
 * profile, and getClientReturn stores it and attaches it to any open cart. Every network call
 * subscribes on a new thread and observes on the main thread, so callbacks can update views and
 * show toasts. A 401 from the profile request logs the client out and shows the login dialog
 * again.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.DeviceInfo;
import br.com.mibevel.framework.model.LoginBody;
import br.com.mibevel.framework.model.OrderForm;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.service.Checkout;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.framework.service.Environment;
import br.com.mibevel.framework.service.ServiceErrorHandler;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.fragment.LoginFragment;
import br.com.mibevel.ui.fragment.ShoppingListFragment;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import com.bugfender.sdk.Bugfender;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity class that uses the {@link ShoppingListFragment}
 */
public class ShoppingListActivity extends AppCompatActivity {

    Toolbar toolbar;
    private ShoppingListFragment shoppingListFragment;
    LoginFragment lf;
    /**
     * Holds the most recent token from a login or getClient call; getClientReturn reads it when it
     * registers the device and saves preferences.
     */
    private String clientToken;
    private Context context;

    private static final String LOG_TAG = "ShoppingListActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with close in onPause and initialize again in onResume.
        ExternalApis.getInstance().initialize(this);

        // Set the content view
        setContentView(R.layout.activity_shopping_list);

        setTitle(null);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Show logo image on Action bar
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Set fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Gets the client token saved on shared preferences
        String clientToken = MibevelConfig.getInstance().getSharedPreferences(this).getString("ClientToken", "");

        // Creates the Fragment
        shoppingListFragment = ShoppingListFragment.newInstance(clientToken);

        // Replace the place holder with the fragment
        ft.replace(R.id.shopping_list_container, shoppingListFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

        context = this;

        // Colorize the Toolbar Elements
        ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                // Login fragments added by showLoginDialog are put on the back stack, so up closes
                // an open login first and only finishes the activity when the stack is empty.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * On the first call, the LoginFragment is added over the whole content view and pushed on the
     * back stack, and the display flag in MibevelConfig is set. On later calls the same instance
     * is shown as a dialog, but only if it is not already visible, which keeps a second copy from
     * appearing.
     */
    public void showLoginDialog() {

        FragmentManager fm = getSupportFragmentManager();

        if (lf != null) {
            if (!lf.isVisible()) {
                lf.show(fm, "LoginFragment");
            }
        } else {
            lf = new LoginFragment();
            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(android.R.id.content, lf, "LoginFragment")
                    .addToBackStack(null)
                    .commit();

            MibevelConfig.getInstance().setDisplayLoginFragment(true);
        }
    }

    // Do user login
    public void loginUser(final LoginBody loginBody, final LoginFragment loginFragment, final TextView statusMessage) {

        // The email is kept in the static MibevelConfig.clientEmail so loginReturn can pass it to
        // the PIN dialog if the account is not yet validated.
        MibevelConfig.clientEmail = loginBody.getEmail();
        Methods.hideKeyboard(this, statusMessage);
        statusMessage.setVisibility(View.GONE);

        Client client = new Client();
        client.getApi()
                .userLogin(loginBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<ClientToken>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures only show a toast; the status message field
                        // stays hidden because it was cleared above.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        Methods.dismissLoadingDialog();
                        ExternalApis.getInstance().logLogin(getApplicationContext(), "Fail", loginBody.getEmail());
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {

                        // A null token means the store returned nothing usable, so the generic
                        // store-issues text is shown instead of a server message.
                        if (clientToken != null) {
                            Methods.dismissLoadingDialog();

                            // Only a status of exactly "Success" counts as a login; any other
                            // status shows the server's message under the form and leaves the
                            // dialog open.
                            if (TextUtils.equals(clientToken.getStatus(), "Success")) {

                                loginReturn(clientToken);
                                loginFragment.dismiss();
                                ExternalApis.getInstance().logLogin(getApplicationContext(), "Success", loginBody.getEmail());
                                // Clearing this flag after dismissing the fragment records that
                                // the login dialog is no longer displayed.
                                MibevelConfig.getInstance().setDisplayLoginFragment(false);
                            } else {
                                ExternalApis.getInstance().logLogin(getApplicationContext(), "Fail", loginBody.getEmail());
                                statusMessage.setText(clientToken.getMessage());
                                statusMessage.setVisibility(View.VISIBLE);
                            }

                        } else {
                            Methods.dismissLoadingDialog();
                            ExternalApis.getInstance().logLogin(getApplicationContext(), "Fail", loginBody.getEmail());
                            statusMessage.setText(R.string.status_message_store_issues);
                            statusMessage.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * For a validated account, the token is saved, the profile request starts and the device is
     * registered with the push token and device id from preferences, which default to empty
     * strings. For an account that is not validated, a PIN confirmation dialog appears only when
     * MibevelConfig.hasPinConfirmation is true; otherwise nothing further happens.
     */
    private void loginReturn(ClientToken clientToken) {
        if (clientToken.getIsValidated()) {

            SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);
            sp.edit().putString("ClientToken", clientToken.getToken()).apply();

            this.clientToken = clientToken.getToken();
            getClient(this.clientToken);

            DeviceInfo deviceInfo = new DeviceInfo();
            // Device type 2 is the value this class sends in both device registrations.
            deviceInfo.setDeviceType(2);
            deviceInfo.setPushToken(sp.getString("PushwooshToken", ""));
            deviceInfo.setDeviceId(sp.getString("PushwooshDeviceId", ""));
            deviceInfo.setClientToken(this.clientToken);

            Environment environment = new Environment();
            environment.getApi().setDevice(deviceInfo)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ReturnMessage>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Registration results and errors are only logged; a failure here does
                            // not undo the login.
                            Bugfender.d(LOG_TAG, (e.getMessage()));
                        }

                        @Override
                        public void onNext(ReturnMessage returnMessage) {
                            Bugfender.d(LOG_TAG, returnMessage.toString());
                        }
                    });
        } else if (MibevelConfig.hasPinConfirmation()) {
            Methods.showPinDialog(this, MibevelConfig.clientEmail, getString(R.string.message_confirm_registration));
        }
    }

    public void getClient(String clientToken) {

        // The field is set before the request starts, so getClientReturn can use this token even
        // when getClient is called from outside this class.
        this.clientToken = clientToken;

        Client client = new Client();
        client.getApi()
                .getClient(clientToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientData>() {
                    @Override
                    public void onCompleted() {
                        // The loading dialog is dismissed both on completion and on error, so it
                        // closes however the request ends.
                        Methods.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Methods.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(ClientData clientData) {
                        // Profiles that are null or have an empty token are ignored silently; the
                        // loading dialog still closes in onCompleted.
                        if ((clientData != null) && (!TextUtils.isEmpty(clientData.getToken()))) {
                            getClientReturn(clientData);
                        }
                    }
                });
    }

    /**
     * Greets the client by first name and registers the device again, this time with the client's
     * email. It saves the token and profile fields to shared preferences. If a cart id exists, it
     * clears the cart's profile data and then attaches this client's profile.
     */
    private void getClientReturn(final ClientData clientData) {
        Methods.dismissLoadingDialog();
        Toast.makeText(context, getResources().getString(R.string.toast_welcome, clientData.getFirstName()), Toast.LENGTH_SHORT).show();
        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setClientToken(clientToken);
        deviceInfo.setDeviceType(2);
        deviceInfo.setClientEmail(clientData.getEmail());
        deviceInfo.setPushToken(sp.getString("PushwooshToken", ""));
        deviceInfo.setDeviceId(sp.getString("PushwooshDeviceId", ""));

        Environment environment = new Environment();
        environment.getApi().setDevice(deviceInfo)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ReturnMessage>() {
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

        // These preference keys hold the cached profile; the token is written under the same
        // "ClientToken" key that onCreate reads.
        editor.putString("ClientToken", clientToken);
        editor.putString("FirstName", clientData.getFirstName());
        editor.putString("LastName", clientData.getLastName());
        editor.putString("Email", clientData.getEmail());
        editor.putString("Gender", clientData.getGender());
        editor.putString("Birthdate", clientData.getBirthDate());
        editor.putString("Phone", clientData.getPhone());
        editor.putString("Document", clientData.getDocument());
        editor.putString("DocumentType", clientData.getDocumentType());
        editor.apply();

        CartManager cartManager = new CartManager(this);
        final String cartId = cartManager.getCartId();

        // With no cart id, the profile is only saved locally and no checkout request is made.
        if (!TextUtils.isEmpty(cartId)) {
            final Checkout checkout = new Checkout();
            checkout.getApi().cleanProfileData(cartManager.getCartId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Observer<OrderForm>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Bugfender.d(LOG_TAG, e.getMessage());
                        }

                        @Override
                        public void onNext(OrderForm orderForm) {
                            // addClientProfile runs only after cleanProfileData emits a result, so
                            // the old profile is cleared before the new one is attached. If the
                            // clear step fails, that error is only logged and the add step never
                            // runs.
                            checkout.getApi().addClientProfile(cartId, clientData)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.newThread())
                                    .subscribe(new Observer<OrderForm>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A failure to attach the profile is shown to the
                                            // user, unlike a failure in the clear step.
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                            Methods.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onNext(OrderForm orderForm) {

                                        }
                                    });
                        }
                    });
        }
    }

    private void handleServiceError(Throwable e) {
        // -1 is the status used when no HTTP status can be read.
        int errorCode = -1;

        try {
            // If e is not a RetrofitError or has no response, the exception is swallowed and the
            // code stays -1, which falls to the generic message below.
            errorCode = ((RetrofitError) e).getResponse().getStatus();
        } catch (Exception ignored) { }

        switch (errorCode) {
            // Reaching 401 means the cast above succeeded, so casting e to RetrofitError again is
            // valid here. The stored client is logged out before the login dialog opens.
            case 401:
                Methods.logoutClient(this);
                showLoginDialog();
                String errorMessage = ServiceErrorHandler.getErrorMessage((RetrofitError) e);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, ServiceErrorHandler.getErrorMessage(e), Toast.LENGTH_LONG).show();
        }
    }
}
