/*
 * Runs a password-recovery dialog that takes an email address, asks the service to send a PIN to
 * it and, when PIN confirmation is on, exchanges the typed PIN for a client token. The continue
 * button checks the email format and calls sendPin. On success it either opens the PIN dialog or
 * shows a toast and closes. The PIN dialog feeds validatePin, whose reply goes to loginPinReturn,
 * or to handleError on failure. A validated token is stored in shared preferences and handed to
 * the hosting activity, picked by its runtime type. That branch then closes any fragment tagged
 * "LoginFragment" and this one.
 */
package br.com.mibevel.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.ResetPassword;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.presenter.ClientPresenter;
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

import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPinFragment extends DialogFragment {

    private static final String LOG_TAG = "LoginPin";

    /**
     * Host used for toasts, keyboard calls and loading dialogs; loginPinReturn decides which
     * activity to notify by testing this object's type.
     */
    Context context;

    LoginFragment loginFragment;
    boolean externalBind = false;

    private Button resetPassword, login_pin_button_continue;
    private EditText emailForRecovery;

    ClientPresenter clientPresenter;

    String emailForReset;

    /**
     * Values go into fields, not an arguments Bundle. If the system recreates the fragment, only
     * context is filled again, in onCreate.
     */
    public static LoginPinFragment newInstance(Context context, LoginFragment loginFragment) {
        LoginPinFragment fragment = new LoginPinFragment();
        fragment.context = context;
        fragment.loginFragment = loginFragment;
        return fragment;
    }

    /**
     * The cast selects the LoginFragment overload explicitly, so loginFragment stays null on this
     * path.
     */
    public static LoginPinFragment newInstance(Context context, boolean externalBind) {
        LoginPinFragment fragment = newInstance(context, (LoginFragment) null);
        fragment.externalBind = externalBind;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for an instance that did not come through newInstance, such as one recreated by
        // the framework.
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_pin, container, false);

        emailForRecovery = (EditText) v.findViewById(R.id.email_for_recovery);
        login_pin_button_continue = (Button) v.findViewById(R.id.login_pin_button_continue);

        // The header is tinted with the configured primary colour at runtime instead of a colour
        // fixed in the layout.
        v.findViewById(R.id.action_bar_dialog_container).setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());

        v.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by the X button also clears the display flag in MibevelConfig before the
                // dialog goes away.
                MibevelConfig.getInstance().setDisplayLoginFragment(false);
                dismiss();
            }
        });


        login_pin_button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(emailForRecovery.getText()) && android.util.Patterns.EMAIL_ADDRESS.matcher(emailForRecovery.getText()).matches()) {

                    // Limpa mensagem de erro
                    ((TextInputLayout) emailForRecovery.getParent()).setError(null);

                    // Esconde o teclado
                    Methods.hideKeyboard(context, view);

                    // Armazena os dados para a requisição
                    ResetPassword changePassword = new ResetPassword();
                    // The email is sent exactly as typed, with no trimming. validatePin later
                    // reads the field again rather than reusing this copy.
                    changePassword.setEmail(emailForRecovery.getText().toString());
                    emailForReset = changePassword.getEmail();

                    // Exibe mensagem de carregando
                    ((TextInputLayout) emailForRecovery.getParent()).setError(getString(R.string.status_locating_email));

                    Client client = new Client();
                    // observeOn comes before onErrorResumeNext, so the fallback toast runs on the
                    // main thread. Any request failure shows a toast and is passed on to onError,
                    // without calling onNext.
                    client.getApi().sendPin(changePassword)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .onErrorResumeNext(new Func1<Throwable, Observable<? extends ReturnMessage>>() {
                                @Override
                                public Observable<? extends ReturnMessage> call(Throwable throwable) {
                                    // Shows the raw exception message. The same throwable is then
                                    // re-emitted so the observer's onError still runs.
                                    Toast.makeText(context,throwable.getMessage(),Toast.LENGTH_LONG).show();
                                    return Observable.error(throwable);
                                }
                            }).subscribe(new Observer<ReturnMessage>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ((TextInputLayout) emailForRecovery.getParent()).setError(null);
                            // Reports the failed recovery to the external tracker; the matching
                            // "Success" call is in onNext.
                            ExternalApis.getInstance().recoverPassword(getContext(), "Fail");
                        }

                        @Override
                        public void onNext(ReturnMessage returnMessage) {

                            Bugfender.d(LOG_TAG, "Retorno do sendPin: " + returnMessage.toString());

                            ((TextInputLayout) emailForRecovery.getParent()).setError(null);
                            // Registro Externo
                            ExternalApis.getInstance().recoverPassword(getContext(), "Success");

                            // With PIN confirmation on, this fragment stays open behind the PIN
                            // dialog. Otherwise the user is told the password was sent and the
                            // fragment closes.
                            if (MibevelConfig.hasPinConfirmation()) {
                                showPinDialog();
                            } else {
                                Toast.makeText(context, R.string.message_password_sent, Toast.LENGTH_LONG).show();
                                dismiss();
                            }
                        }
                    });
                } else {
                    // Trata erro de formato de email
                    ((TextInputLayout) emailForRecovery.getParent()).setError(getString(R.string.error_invalid_email_format));
                }
            }
        });

        // Focus is set here; the keyboard is opened later, in onActivityCreated, once the activity
        // is attached.
        emailForRecovery.requestFocus();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Methods.showKeyboard(context, emailForRecovery);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Ao cancelar esconde o teclado
        Methods.hideKeyboard(getContext(), getView());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Ao fechar esconde o teclado
        Methods.hideKeyboard(getContext(), getView());
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment leaves the foreground, so it does not stay open
        // over the next screen.
        Methods.hideKeyboard(context, emailForRecovery);
    }

    /**
     * Builds a new PIN prompt on each call. It is reached after sendPin succeeds, after a 401 from
     * loginPin, and after an unvalidated token.
     */
    private void showPinDialog(){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View pinDialogView = inflater.inflate(R.layout.fragment_confirmation_pin, null);
        TextView pinMessage = (TextView) pinDialogView.findViewById(R.id.pin_message);
        pinMessage.setText(getResources().getString(R.string.label_pin_code_sent));
        final EditText pinCodeText = (EditText)pinDialogView.findViewById(R.id.pin_code);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.app_name))
                .setView(pinDialogView)
                .setPositiveButton(R.string.button_positive_validate, null);

        // The positive button gets a null listener in the builder. Its real listener is attached
        // after show(), because getButton returns the button only once the dialog is shown.
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Set on the shown button, so that an empty code keeps the dialog open with its error.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(pinCodeText.getText())) {
                    ((TextInputLayout) pinCodeText.getParent()).setError(getResources().getString(R.string.status_please_inform_code));
                } else {
                    // The prompt closes as soon as the request starts. If the PIN is rejected,
                    // handleError or loginPinReturn opens a new prompt.
                    validatePin( pinCodeText.getText().toString() );
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Pairs the email currently in the field with the typed PIN. The loading dialog opened here is
     * closed by handleError or by the branches of loginPinReturn.
     */
    private void validatePin(String pinCode ){
        ResetPassword validatePinStore = new ResetPassword();
        validatePinStore.setEmail(emailForRecovery.getText().toString());
        validatePinStore.setPin(pinCode);
        Methods.showLoadingDialog(context);

        Client client = new Client();
        client.getApi().loginPin(validatePinStore)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientToken>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {
                        loginPinReturn(clientToken);
                    }
                });
    }

    /**
     * Reads the HTTP status from a RetrofitError. Any other throwable, or an error with no
     * response, hits the empty catch and keeps -1, which goes to the default branch. For example,
     * a 401 shows pin_error and reopens the PIN prompt, while a 500 toasts the exception message.
     */
    public void handleError(Throwable e){
        int errorCode = -1;
        try {
            errorCode = ((RetrofitError) e).getResponse().getStatus();
        } catch (Exception e1) {
        }

        switch (errorCode) {
            // PIN inválido: avisa e pede o código novamente
            case 401:
                String errorMessage = getString(R.string.pin_error);
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                showPinDialog();
                break;

            // Tratamento padrão.
            default:
                // Falls back to toString() when the exception carries no message, so the toast
                // always has text.
                Toast.makeText(getActivity(), e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_LONG).show();
        }
        // Runs after either branch, so the loading dialog from validatePin is closed on every
        // failure.
        Methods.dismissLoadingDialog();
    }

    /**
     * A null token only closes the loading dialog. A token that is not validated closes it and
     * reopens the PIN dialog when PIN confirmation is on.
     */
    public void loginPinReturn(ClientToken clientToken){
        if(clientToken != null){
            // Only a token marked validated counts as a login; any other token takes the else
            // branch below.
            if(clientToken.getIsValidated()){
                // Sucesso PIN
                // Armazena o clientToken
                SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(getActivity()).edit();
                // apply() writes the token in the background under the key "ClientToken". The
                // calls below receive the token directly, so they do not wait for the write.
                editor.putString("ClientToken", clientToken.getToken()).apply();

                // Manda atualizar o cliente de acordo com o token
                if(context instanceof DashboardActivity) {
                    ((DashboardActivity) context).getClient(clientToken.getToken());
                    // The dashboard branch asks for the client and then opens ProfileActivity. The
                    // other known hosts show a loading-data dialog before getClient and stay on
                    // the current screen.
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    getActivity().startActivity(intent);

                }else if(context instanceof CheckoutActivity){
                    Methods.showLoadingDialog(context, getString(R.string.message_loading_data));
                    ((CheckoutActivity) context).getClient(clientToken.getToken());

                }else if(context instanceof ShoppingListActivity){
                    Methods.showLoadingDialog(context, getString(R.string.message_loading_data));
                    ((ShoppingListActivity) context).getClient(clientToken.getToken());

                }else if(context instanceof ProfileActivity){
                    Methods.showLoadingDialog(context, getString(R.string.message_loading_data));
                    ((ProfileActivity) context).getClient(clientToken.getToken());

                }else if(context instanceof ProductActivity){
                    Methods.showLoadingDialog(context, getString(R.string.message_loading_data));
                    ((ProductActivity) context).getClient(clientToken.getToken());

                }else{
                    // For any other host only the loading dialog is closed; the token is still
                    // stored above.
                    Bugfender.d(LOG_TAG, "context não é uma instância nem de Dashboard nem de Checkout.");
                    Methods.dismissLoadingDialog();
                }
                // The login dialog is found by its tag and cast to DialogFragment, then closed
                // before this fragment dismisses itself.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment prev = fragmentManager.findFragmentByTag("LoginFragment");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
                dismiss();
            } else {
                // An unvalidated token closes the loading dialog. The prompt reappears only when
                // PIN confirmation is on; otherwise the fragment simply stays open.
                Methods.dismissLoadingDialog();
                if(MibevelConfig.hasPinConfirmation()) {
                    showPinDialog();
                }
            }
        } else {
            // A null token ends silently, with no message and no new prompt.
            Methods.dismissLoadingDialog();
        }
    }

}
