/*
 * Shows a password recovery dialog in two steps. The typed email is checked and sent to the
 * service's sendPin call. If MibevelConfig.hasPinConfirmation() is true, a hidden section then
 * asks for the PIN and a new password, which forgetPassword sends together with the saved email.
 * Otherwise a toast says the password was sent and the dialog closes. A successful reset hands the
 * returned token to the hosting activity and closes this dialog and the login fragment that opened
 * it. The context, login fragment and bind flag come from newInstance, and emailForReset carries
 * the email from the first step into the second.
 */
package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.ResetPassword;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.ui.CheckoutActivity;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.ProfileActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.ShoppingListActivity;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.utils.Methods;

import com.bugfender.sdk.Bugfender;
import com.facebook.AccessToken;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecoverPassword extends DialogFragment {

    private static final String LOG_TAG = "RecoverPassword";
    /**
     * Set by newInstance. onAttach fills it only when it is still null, so a context passed to
     * newInstance wins. The second step casts it to the host activity.
     */
    Context context;
    /**
     * May be null. When present, it is dismissed together with this dialog after a successful
     * reset.
     */
    LoginFragment loginFragment;
    /**
     * Filled when the first step's request starts and read by the second step, so the PIN and new
     * password are sent for the same address.
     */
    String emailForReset;
    /**
     * When true, the second step adds the current Facebook access token to the reset request, but
     * only if that token exists and has not expired.
     */
    boolean externalBind = false;
    private EditText emailForRecovery;
    private Button resetPassword;

    /**
     * Sets the fields directly on a new instance and returns it without using any arguments.
     */
    public static RecoverPassword newInstance(Context context, LoginFragment loginFragment) {
        RecoverPassword recoverPassword = new RecoverPassword();
        recoverPassword.context = context;
        recoverPassword.loginFragment = loginFragment;
        return recoverPassword;
    }

    /**
     * Reuses the two-argument factory with a null login fragment, so a successful reset dismisses
     * only this dialog.
     */
    public static RecoverPassword newInstance(Context context, boolean withExternalBind) {
        RecoverPassword recoverPassword = newInstance(context, null);
        recoverPassword.externalBind = withExternalBind;
        return recoverPassword;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds both steps. The second step's section is only made visible later, by
        // showSecondStep.
        View view = inflater.inflate(R.layout.fragment_recover_password, container, false);
        emailForRecovery = (EditText) view.findViewById(R.id.email_for_recovery);
        resetPassword = (Button) view.findViewById(R.id.recover_password_button);

        view.findViewById(R.id.action_bar_dialog_container).setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());
        view.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the config's display-login flag before closing, so the close button
                // changes shared state as well as hiding the dialog.
                MibevelConfig.getInstance().setDisplayLoginFragment(false);
                RecoverPassword.this.dismiss();
            }
        });

        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The email must be non-empty and match Patterns.EMAIL_ADDRESS, or the else branch
                // shows the format error and nothing is sent.
                if ((!TextUtils.isEmpty(emailForRecovery.getText()))
                        && (Patterns.EMAIL_ADDRESS.matcher(emailForRecovery.getText()).matches())) {
                    ((TextInputLayout) emailForRecovery.getParent()).setError(null);
                    //TODO: ADD LOAD INDICATOR
                    Methods.hideKeyboard(context, view);
                    final ResetPassword changePassword = new ResetPassword();
                    changePassword.setEmail(emailForRecovery.getText().toString());
                    // Saved here because the second step builds a new ResetPassword and needs this
                    // same email.
                    emailForReset = changePassword.getEmail();

                    ((TextInputLayout) emailForRecovery.getParent()).setError(getString(R.string.status_locating_email));

                    Client client = new Client();

                    // The request runs on a new thread and results come back on the main thread,
                    // since the callbacks touch views and show toasts. A request error shows its
                    // message and is then passed on to the subscriber's onError.
                    client.getApi().sendPin(changePassword).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).onErrorResumeNext(new Func1<Throwable, Observable<? extends ReturnMessage>>() {
                        @Override
                        public Observable<? extends ReturnMessage> call(Throwable e) {
                            //TODO: ADD LOAD INDICATOR
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            return Observable.<ReturnMessage>error(e);
                        }
                    }).subscribe(new Observer<ReturnMessage>() {
                        @Override
                        public void onCompleted() {
                            //TODO: Add refresh indicator
                        }

                        @Override
                        public void onError(Throwable e) {
                            //TODO: ADD LOAD INDICATOR
                            ((TextInputLayout) emailForRecovery.getParent()).setError(null);
                            // Reports the failed attempt to ExternalApis with the label "Fail".
                            // The dialog stays open so the email can be sent again.
                            ExternalApis.getInstance().recoverPassword(getContext(), "Fail");
                        }

                        @Override
                        public void onNext(ReturnMessage inputStream) {
                            Bugfender.d(LOG_TAG, "Retorno do sendPin: " + inputStream.toString());
                            ((TextInputLayout) emailForRecovery.getParent()).setError(null);
                            // The success is reported before the flow branches, so it is recorded
                            // in both the PIN and the email-only flow.
                            ExternalApis.getInstance().recoverPassword(getContext(), "Success");

                            // With PIN confirmation the dialog stays open and shows the second
                            // step. Without it the dialog closes here.
                            if (MibevelConfig.hasPinConfirmation()) {
                                RecoverPassword.this.showSecondStep();
                            } else {
                                Toast.makeText(context, R.string.message_password_sent, Toast.LENGTH_LONG).show();
                                RecoverPassword.this.dismiss();
                            }
                        }
                    });
                } else {
                    ((TextInputLayout) emailForRecovery.getParent()).setError(getString(R.string.error_invalid_email_format));
                }
            }
        });
        emailForRecovery.requestFocus();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the view exists, so the keyboard opens for the email field that onCreateView
        // focused.
        Methods.showKeyboard(context, emailForRecovery);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // getView() may already be gone when the dialog closes, so this depends on
        // Methods.hideKeyboard accepting whatever it gets.
        Methods.hideKeyboard(getContext(), getView());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Methods.hideKeyboard(getContext(), getView());
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses, including when the app goes to the
        // background with the dialog open.
        Methods.hideKeyboard(context, emailForRecovery);
    }

    /**
     * Does nothing when the view is null, for example if the fragment lost its view before sendPin
     * returned. The listener captures v, so later clicks read the fields of this same view.
     */
    private void showSecondStep() {
        final View v = getView();
        View responseFromSendPin;
        View changePasswordButton;
        if (null != v) {
            responseFromSendPin = v.findViewById(R.id.response_from_send_pin);
            responseFromSendPin.setVisibility(View.VISIBLE);
            v.findViewById(R.id.pin_code).requestFocus();

            changePasswordButton = v.findViewById(R.id.change_password_button);
            changePasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditText pinText = (EditText) v.findViewById(R.id.pin_code);
                    EditText passwordText = (EditText) v.findViewById(R.id.new_password);
                    EditText confirmPasswordText = (EditText) v.findViewById(R.id.confirm_new_password);
                    // Each check below sets or clears only its own field's error and only ever
                    // lowers canSubmit, so every problem is shown at once instead of stopping at
                    // the first one.
                    boolean canSubmit = true;

                    // The loading dialog opens before validation, so each path below has to close
                    // it: the else branch when validation fails, and onError or the end of onNext
                    // when a request is made.
                    Methods.showLoadingDialog(RecoverPassword.this.context);
                    if (TextUtils.isEmpty(pinText.getText())) {
                        ((TextInputLayout) pinText.getParent()).setError(getString(R.string.error_pin_not_informed));
                        canSubmit = false;
                    } else {
                        ((TextInputLayout) pinText.getParent()).setError(null);
                    }
                    if (TextUtils.isEmpty(passwordText.getText())) {
                        ((TextInputLayout) passwordText.getParent()).setError(getString(R.string.error_password_not_informed));
                        canSubmit = false;
                    } else {
                        ((TextInputLayout) passwordText.getParent()).setError(null);
                    }
                    if (TextUtils.isEmpty(confirmPasswordText.getText())) {
                        ((TextInputLayout) confirmPasswordText.getParent()).setError(getString(R.string.error_confirm_password_not_informed));
                        canSubmit = false;
                    } else {
                        ((TextInputLayout) confirmPasswordText.getParent()).setError(null);
                    }
                    // Runs after the empty check on the same field and overwrites its message. For
                    // example, password "abc" with an empty confirmation ends with the mismatch
                    // error, not the missing-field error.
                    if (!TextUtils.equals(confirmPasswordText.getText(), passwordText.getText())) {
                        ((TextInputLayout) confirmPasswordText.getParent()).setError(getString(R.string.error_passwords_dont_match));
                        canSubmit = false;
                    } else {
                        ((TextInputLayout) confirmPasswordText.getParent()).setError(null);
                    }

                    if (canSubmit) {
                        ResetPassword resetPassword = new ResetPassword();
                        resetPassword.setEmail(emailForReset);
                        resetPassword.setPassword(passwordText.getText().toString());
                        resetPassword.setPin(pinText.getText().toString());

                        // Only the Facebook provider is handled here. If the bind flag is set but
                        // no valid token exists, the request is sent without external fields.
                        if (RecoverPassword.this.externalBind) {
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            if ((null != accessToken) && (!accessToken.isExpired())) {
                                resetPassword.setExternalAuthToken(accessToken.getToken());
                                resetPassword.setExternalProvider("facebook");
                            }
                        }

                        Client client = new Client();
                        client.getApi()
                                .forgetPassword(resetPassword)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.newThread())
                                .subscribe(new Observer<ClientToken>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(RecoverPassword.this.context, e.getMessage(), Toast.LENGTH_LONG).show();
                                        Methods.dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onNext(ClientToken clientToken) {
                                        // Both branches show the server's message centered. Only
                                        // "Success" also loads the client and closes the dialogs,
                                        // so any other status leaves the form open to retry.
                                        if (!TextUtils.equals(clientToken.getStatus(), "Success")) {
                                            Toast toast = Toast.makeText(RecoverPassword.this.context, clientToken.getMessage(), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        } else {
                                            Toast toast = Toast.makeText(RecoverPassword.this.context, clientToken.getMessage(), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();

                                            // The login dialog's host, whichever screen it is, loads the client.
                                            Context host = RecoverPassword.this.context;
                                            // The host is checked against each activity in turn.
                                            // Any other host must be a DashboardActivity, or the
                                            // cast throws ClassCastException.
                                            if (host instanceof CheckoutActivity) {
                                                ((CheckoutActivity) host).getClient(clientToken.getToken());
                                            } else if (host instanceof ShoppingListActivity) {
                                                ((ShoppingListActivity) host).getClient(clientToken.getToken());
                                            } else if (host instanceof ProfileActivity) {
                                                ((ProfileActivity) host).getClient(clientToken.getToken());
                                            } else if (host instanceof ProductActivity) {
                                                ((ProductActivity) host).getClient(clientToken.getToken());
                                            } else {
                                                ((DashboardActivity) host).getClient(clientToken.getToken());
                                            }

                                            // Closes the login fragment before this dialog, so
                                            // neither is left on screen after a reset that also
                                            // logged the user in.
                                            if (RecoverPassword.this.loginFragment != null) {
                                                RecoverPassword.this.loginFragment.dismiss();
                                            }
                                            RecoverPassword.this.dismiss();
                                        }
                                        Methods.dismissLoadingDialog();
                                    }
                                });
                    } else {
                        Methods.dismissLoadingDialog();
                    }
                }
            });
        }
    }
}
