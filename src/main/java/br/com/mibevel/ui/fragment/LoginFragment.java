/*
 * Shows a login dialog that signs the user in by e-mail and password, by a PIN screen, or by
 * Facebook, and also opens account creation and password recovery. E-mail login is validated here
 * and then handed to the hosting activity's loginUser, which is chosen by instanceof checks on
 * context. Facebook login runs as a chain: the login button callback (fed through onActivityResult
 * and callbackManager) fetches the Graph profile, bindExternalUser builds a request body, and
 * performExternalLogin sends it and routes the answer. A returned token goes to the host's
 * getClient, while a missing token or a 401 opens the bind screen or registration. Context (the
 * host activity) and fbgu (the last Graph user) are shared by these asynchronous callbacks.
 */
package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.FacebookGraphUser;
import br.com.mibevel.framework.model.LoginBody;
import br.com.mibevel.framework.model.RegisterClientBody;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.ui.CheckoutActivity;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.ProfileActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.RegisterClientActivity;
import br.com.mibevel.ui.ShoppingListActivity;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.widget.MibevelButton;

import com.bugfender.sdk.Bugfender;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The host activity must be one of the five activities tested below, because the callbacks cast
 * context to them; token and fragment-manager dispatch fall back to DashboardActivity.
 */
public class LoginFragment extends DialogFragment {

    private static final String LOG_TAG = "LoginFragment";
    boolean loginFromCheckout = false;
    Context context;
    /**
     * Set by the Graph request callback before bindExternalUser runs, so performExternalLogin's
     * error path and loadTinderScreen, which only follow that call, read the current Facebook
     * user.
     */
    FacebookGraphUser fbgu;
    /**
     * Kept so anonymous listeners can pass this fragment on, since inside them `this` means the
     * listener.
     */
    LoginFragment lf;
    /**
     * Only receives Facebook login results if onActivityResult forwards them; otherwise the login
     * button callback never fires.
     */
    CallbackManager callbackManager;

    ProfileTracker profileTracker;
    LoginButton loginButton;
    /**
     * Sent as the Graph "fields" parameter; picture.width(320).height(320) asks for a 320 by 320
     * picture, whose URL is saved as the profile picture.
     */
    private String requestFieldsFB = "id,first_name,middle_name,last_name,email,gender,birthday,picture.width(320).height(320)";

    private boolean hasPinLogin;
    private Button pinButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ends any earlier Facebook session, so each dialog starts a new Facebook login rather
        // than reusing an old token.
        LoginManager.getInstance().logOut();
        FacebookSdk.sdkInitialize(context);
        FacebookSdk.setApplicationId(MibevelConfig.getInstance().getFacebookId());
        // Must exist before onCreateView registers the login button callback with it.
        callbackManager = CallbackManager.Factory.create();
        lf = this;
        // The listener is empty; the tracker is kept only so onDestroy can stop it.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
        // Holds the hosting activity; every instanceof dispatch and cast in this class reads it.
        context = getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);

        // Alter layout properties based on the current theme
        v.findViewById(R.id.action_bar_dialog_container).setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());
        // Clears the display flag before closing, the same flag onDismiss clears.
        v.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MibevelConfig.getInstance().setDisplayLoginFragment(false);
                dismiss();
            }
        });

        //Check for internet access
        if (!Methods.isNetworkConnected(context)) {
            Toast toast = Toast.makeText(context, R.string.message_no_internet_access, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        //pin login
        pinButton = (Button) v.findViewById(R.id.pin_login_button);
        // Only makes the button visible here; the click listener below is attached either way.
        hasPinLogin = MibevelConfig.getInstance().hasPinLogin();
        if(hasPinLogin) {
            pinButton.setVisibility(View.VISIBLE);
        }
        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The PIN fragment is added over the activity's whole content area and pushed on
                // the back stack, so Back returns to this dialog.
                LoginPinFragment rp = LoginPinFragment.newInstance(context, lf);
                fm.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .add(android.R.id.content, rp)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Here is the facebook button integration
        if (MibevelConfig.getInstance().hasFacebookLogin() && !TextUtils.isEmpty(MibevelConfig.getInstance().getFacebookId())) {
            // Facebook login is enabled and an app id is configured
            loginButton = (LoginButton) v.findViewById(R.id.fb_login_button);
            // The three read permissions are given as one comma-separated string.
            loginButton.setReadPermissions("public_profile, email, user_birthday");
            // Makes the Facebook SDK start its login activity from this fragment, so the result
            // comes back through this fragment's onActivityResult.
            loginButton.setFragment(this);
            final String TAG = "LoginActivity";

            v.findViewById(R.id.fb_login_button).setVisibility(View.VISIBLE);

            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // The loading dialog stays up until performExternalLogin's onNext or onError
                    // dismisses it.
                    Methods.showLoadingDialog(context, getString(R.string.message_retrieving_data));
                    ExternalApis.getInstance().itemClicked(context, "Clicou no botão \"Entrar com o facebook\" - Success");

                    // The callback runs once executeAsync below has finished the request.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            Log.v(TAG, "Raw Response: " + response.getRawResponse());
                            Gson gson = new Gson();
                            // Parses the raw response text rather than the JSONObject argument;
                            // the requested field names map onto FacebookGraphUser.
                            fbgu = gson.fromJson(response.getRawResponse(), FacebookGraphUser.class);

                            // If all goes ok here, we received the user picture, so will put on the local sharedPrefs
                            String picUrl = fbgu.getFacebookPicture().getFacebookData().getUrl();
                            if (!TextUtils.isEmpty(picUrl)) {
                                SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(context).edit();
                                // The picture key comes from the e-mail of an already signed-in
                                // client when one is stored, otherwise from the Facebook e-mail,
                                // so the picture is attached to the account already in use.
                                String email = MibevelConfig.getInstance().getSharedPreferences(getActivity()).getString("Email", fbgu.getEmail());
                                String key_profile_picture = Methods.returnKeyProfilePicture(email);
                                editor.putString(key_profile_picture, picUrl).apply();
                            }

                            bindExternalUser(fbgu, loginResult.getAccessToken());
                        }
                    });

                    Bundle parameters = new Bundle();
                    // Without this parameter the Graph API returns only a few default fields, not
                    // e-mail, birthday or picture.
                    parameters.putString("fields", requestFieldsFB);
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    ExternalApis.getInstance().itemClicked(context, "Clicou no botão \"Entrar com o facebook\" - Cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    // Logs the SDK message remotely; the user only sees a generic connection error
                    // toast.
                    Bugfender.d(LOG_TAG, "FBException: " + exception.getMessage());
                    ExternalApis.getInstance().itemClicked(context, "Clicou no botão \"Entrar com o facebook\"  - Error");
                    Toast.makeText(context, R.string.error_facebook_connection, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            v.findViewById(R.id.fb_login_button).setVisibility(View.GONE);
        }

        //Remove Facebook Layout if not active
        if(!(MibevelConfig.getInstance().hasFacebookLogin() || MibevelConfig.getInstance().hasPinLogin())) {
            v.findViewById(R.id.facebook_login_container).setVisibility(View.GONE);
        }

        // Here is the login user and password
        final EditText username = (EditText) v.findViewById(R.id.username);
        final EditText password = (EditText) v.findViewById(R.id.password);
        MibevelButton loginUserPassword = (MibevelButton) v.findViewById(R.id.user_pass_login);
        loginUserPassword.setBackgroundColor(MibevelConfig.getOurInstance().getColorAccent());
        final TextView statusMessage = (TextView) v.findViewById(R.id.status_message);
        loginUserPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user = username.getText().toString();
                String pass = password.getText().toString();

                // The validation checks are here
                if (TextUtils.isEmpty(username.getText()) || !Patterns.EMAIL_ADDRESS.matcher(username.getText()).matches()) {
                    ((TextInputLayout) username.getParent()).setError(getString(R.string.error_invalid_email_format));
                } else {
                    ((TextInputLayout) username.getParent()).setError(null);

                    if (TextUtils.isEmpty(pass)) {
                        ((TextInputLayout) password.getParent()).setError(getString(R.string.error_password_not_informed));
                    } else {
                        ((TextInputLayout) password.getParent()).setError(null);

                        // If all goes ok, this is the parameter for the login method
                        LoginBody lb = new LoginBody();
                        lb.setEmail(user);
                        lb.setPassword(pass);

                        // Call the loading dialog to show the user that something is actually being made
                        Methods.showLoadingDialog(context);

                        // Each host receives this fragment and the status view, so it can report
                        // the result inside this dialog.
                        if (context instanceof DashboardActivity) {
                            ((DashboardActivity) context).loginUser(lb, lf, statusMessage);
                        } else if (context instanceof CheckoutActivity) {
                            Methods.showLoadingDialog(context, getString(R.string.message_loading_data));
                            ((CheckoutActivity) context).loginUser(lb, lf, statusMessage);
                        } else if (context instanceof ShoppingListActivity) {
                            Methods.showLoadingDialog(context, getString(R.string.message_loading_data));
                            ((ShoppingListActivity) context).loginUser(lb, lf, statusMessage);
                        } else if (context instanceof ProfileActivity) {
                            Methods.showLoadingDialog(context, getString(R.string.message_loading_data));
                            ((ProfileActivity) context).loginUser(lb, lf, statusMessage);
                        } else if (context instanceof ProductActivity) {
                            Methods.showLoadingDialog(context, getString(R.string.message_loading_data));
                            ((ProductActivity) context).loginUser(lb, lf, statusMessage);
                        } else {
                            Bugfender.d(LOG_TAG, "context não é uma instância nem de Dashboard nem de Checkout.");
                            statusMessage.setText(R.string.error_message_unexpected);
                            Methods.dismissLoadingDialog();
                        }
                    }
                }
            }
        });

        // Here is the create account button
        TextView createAccount = (TextView) v.findViewById(R.id.create_account);
        createAccount.setClickable(true);
        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalApis.getInstance().itemClicked(context, "Clicou no botão \"Crie sua conta agora!\"");
                Intent intent = new Intent(context, RegisterClientActivity.class);
                // Uses request code 9; onActivityResult only forwards the result to
                // callbackManager.
                startActivityForResult(intent, 9);
            }
        });

        // Here is the forget password button
        TextView forgetPassword = (TextView) v.findViewById(R.id.forgot_password);
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalApis.getInstance().itemClicked(context, "Clicou no botão \"Esqueceu sua senha?\"");
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Password recovery is pushed the same way as the PIN fragment, over the content
                // area and onto the back stack.
                RecoverPassword rp = RecoverPassword.newInstance(context, lf);
                fm.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .add(android.R.id.content, rp)
                        .addToBackStack(null)
                        .commit();
            }
        });
        return v;
    }

    /**
     * Call the external login for facebook
     *
     * @param fbgu        Graph user result on the callback
     * @param accessToken Access token of the Facebook login
     */
    private void bindExternalUser(FacebookGraphUser fbgu, AccessToken accessToken) {
        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(context);
        // The empty default means no client is signed in.
        String clientToken = sp.getString("ClientToken", "");

        if (!TextUtils.isEmpty(clientToken)) {
            RegisterClientBody registerClientBody = new RegisterClientBody();
            registerClientBody.setEmail(sp.getString("Email", ""));
            registerClientBody.setFacebookId(fbgu.getId());
            registerClientBody.setToken(clientToken);

            performExternalLogin(registerClientBody);
        } else if (!TextUtils.isEmpty(fbgu.getEmail())) {
            RegisterClientBody registerClientBody = new RegisterClientBody();
            registerClientBody.setEmail(fbgu.getEmail());
            registerClientBody.setFirstName(fbgu.getFirstName());
            registerClientBody.setLastName(fbgu.getLastName());
            registerClientBody.setBirthDate(fbgu.getBirthday());
            registerClientBody.setGender(fbgu.getGender());
            registerClientBody.setFacebookId(fbgu.getId());

            performExternalLogin(registerClientBody);
        } else {
            // Without an e-mail from Facebook the store is asked for the client linked to the Facebook id.
            RegisterClientBody registerClientBody = new RegisterClientBody();
            registerClientBody.setFacebookId(fbgu.getId());

            performExternalLogin(registerClientBody);
        }

        // Pops the top back-stack entry at once, without waiting for the request started above,
        // whose answer arrives later on the main thread.
        Bugfender.d("==POPBACK==", "==PRIMEIRO POP==");
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook login result started by the login button never
        // reaches its registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker created in onCreate.
        profileTracker.stopTracking();
    }

    /**
     * Sends the external login request and hands the resulting client token to the hosting activity
     */
    private void performExternalLogin(final RegisterClientBody bindClientParameter) {
        Client client = new Client();
        // The request runs on a new thread and the observer runs on the main thread, which lets
        // the callbacks below show toasts, start activities and change fragments.
        client.getApi().performExternalLogin(bindClientParameter).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.newThread()).
                subscribe(new Observer<ClientToken>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A 401 response redirects the user to the tinder screen
                        int errorCode = -1;
                        try {
                            errorCode = ((RetrofitError) e).getResponse().getStatus();
                        }catch(Exception e2){}

                        switch (errorCode) {
                            case 401:
                                // An empty e-mail means the id-only body from bindExternalUser, so
                                // registration opens with the Facebook data as an extra; with an
                                // e-mail, the bind screen opens instead.
                                if (TextUtils.isEmpty(bindClientParameter.getEmail())) {
                                    // No client is linked to this Facebook user without e-mail: the client
                                    // registers, with the Facebook data filled in.
                                    Intent intent = new Intent(context, RegisterClientActivity.class);
                                    intent.putExtra("FacebookGraphUser", fbgu);
                                    context.startActivity(intent);
                                } else {
                                    loadTinderScreen();
                                }
                                break;
                            default:
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                break;
                        }

                        e.printStackTrace();
                        // Runs after every error case: it logs a failed login with the e-mail that
                        // was sent (null for the id-only body) and closes the loading dialog.
                        ExternalApis.getInstance().logLogin(context, "Fail", bindClientParameter.getEmail());
                        Methods.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {
                        ExternalApis.getInstance().logLogin(context, "Success", bindClientParameter.getEmail());
                        Bugfender.d(LOG_TAG, "Client Token Message: " + clientToken.getMessage());
                        // If the token exists, then the login works
                        if (clientToken.getToken() != null) {
                            if (context instanceof CheckoutActivity) {
                                ((CheckoutActivity) context).getClient(clientToken.getToken());
                            } else if (context instanceof ShoppingListActivity) {
                                ((ShoppingListActivity) context).getClient(clientToken.getToken());
                            } else if (context instanceof ProfileActivity) {
                                ((ProfileActivity) context).getClient(clientToken.getToken());
                            } else if (context instanceof ProductActivity) {
                                ((ProductActivity) context).getClient(clientToken.getToken());
                            } else {
                                ((DashboardActivity) context).getClient(clientToken.getToken());
                            }
                        } else {
                            loadTinderScreen();
                        }
                        Methods.dismissLoadingDialog();
                        // Ends the Facebook session after each answer, so the next Facebook
                        // attempt goes through login again.
                        LoginManager.getInstance().logOut();
                    }
                });
    }

    /**
     * Shows the screen for binding the Facebook user to a client
     */
    private void loadTinderScreen() {
        FragmentManager fm;
        // Uses the host activity's fragment manager, so the bind fragment is placed over the
        // activity content and not inside this dialog.
        if (context instanceof CheckoutActivity) {
            fm = ((CheckoutActivity) context).getSupportFragmentManager();
        } else if (context instanceof ShoppingListActivity) {
            fm = ((ShoppingListActivity) context).getSupportFragmentManager();
        } else if (context instanceof ProfileActivity) {
            fm = ((ProfileActivity) context).getSupportFragmentManager();
        } else if (context instanceof ProductActivity) {
            fm = ((ProductActivity) context).getSupportFragmentManager();
        } else {
            fm = ((DashboardActivity) context).getSupportFragmentManager();
        }

        // Receives the Graph user stored by the most recent Facebook callback.
        BindExternalUser bindExternalUser = BindExternalUser.newInstance(context, fbgu);
        fm
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(android.R.id.content, bindExternalUser)
                .addToBackStack(null)
                .commit();

        Bugfender.d("==POPBACK==", "==TERCEIRO POP==");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the flag on every kind of dismissal, not only through the dismiss button.
        MibevelConfig.getInstance().setDisplayLoginFragment(false);
    }
}
