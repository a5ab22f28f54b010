/*
 * Dialog that asks for a verification PIN for the Facebook user's email and trades it for a client
 * token. The login button checks that the field is not empty and calls validatePin, which posts
 * the email and PIN through Client's loginPin; a token goes to the host activity's getClient and
 * the dialog closes, while request errors go through handleError. The resend link calls sendPin to
 * ask for a new PIN and reports the outcome through ExternalApis. The PIN request is kept in
 * pinSubscription so that onDestroy can cancel it.
 */
package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.FacebookGraphUser;
import br.com.mibevel.framework.model.ResetPassword;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.ui.CheckoutActivity;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.ProfileActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.ShoppingListActivity;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.utils.Methods;

import com.bugfender.sdk.Bugfender;
import com.facebook.AccessToken;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BindExternalUser extends DialogFragment {

    private static final String LOG_TAG = "BindExternalUser";
    private static final String ARG_FB_USER = "fbUser";
    AccessToken accessToken;
    /**
     * Replaced by the host activity in onCreate; onNext casts it to the host type to hand over the
     * token.
     */
    Context context;
    FacebookGraphUser fbUser;
    EditText pin;
    /**
     * Holds the latest validatePin request; each new request overwrites it.
     */
    Subscription pinSubscription;

    /**
     * The Facebook user also goes in the arguments, so a fragment that the system recreates has it
     * again; the context is taken from the host in onCreate.
     */
    public static BindExternalUser newInstance(final Context context, FacebookGraphUser fbUser) {
        BindExternalUser fragment = new BindExternalUser();
        fragment.fbUser = fbUser;
        fragment.context = context;
        fragment.accessToken = AccessToken.getCurrentAccessToken();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FB_USER, fbUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the user back from the arguments, so a fragment the system recreates, which skips
        // newInstance, still has it.
        fbUser = getArguments().getParcelable(ARG_FB_USER);
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        if (pinSubscription != null) {
            pinSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_bind_external_user, container, false);

        v.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindExternalUser.this.dismiss();
            }
        });

        pin = (EditText) v.findViewById(R.id.verification_code);

        Button loginPin = (Button) v.findViewById(R.id.send_pin_login);

        loginPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String pinString = pin.getText().toString();

                // Error text goes on the TextInputLayout that the code casts the field's direct
                // parent to, so the layout must nest the field that way.
                if (TextUtils.isEmpty(pin.getText())) {
                    ((TextInputLayout) pin.getParent()).setError(context.getString(R.string.error_invalid_verification_code));
                } else {
                    ((TextInputLayout) pin.getParent()).setError(null);
                    validatePin(pinString);
                }
            }
        });
        
        TextView remandPin = (TextView) v.findViewById(R.id.remand_verification_code);
        remandPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPin(view);
            }
        });


        return v;
    }

    private void validatePin(String pinCode) {

        // A validating message sits in the error slot while the request runs; onNext clears it and
        // handleError replaces it.
        ResetPassword validatePinStore = new ResetPassword();
        ((TextInputLayout) this.pin.getParent()).setError(getString(R.string.validating_pin));

        validatePinStore.setEmail(fbUser.getEmail());
        validatePinStore.setPin(pinCode);

        Client client = new Client();

        // The request runs on a new thread and its result comes back on the main thread, where
        // views and toasts can be touched.
        pinSubscription = client.getApi().loginPin(validatePinStore)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientToken>()

                {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {
                        ((TextInputLayout) pin.getParent()).setError(null);

                        if (clientToken != null) {
                            if (clientToken.getToken() != null) {
                                // The token goes to whichever of the listed host types matches;
                                // any other host is cast to DashboardActivity, so a host outside
                                // these five throws ClassCastException.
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

                                BindExternalUser.this.dismiss();
                            } else {
                                // A response without a token shows the server's message and leaves
                                // the dialog open for another try.
                                Toast.makeText(context, clientToken.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, R.string.status_message_server_issues, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public void handleError(Throwable e) {

        // Stays -1 when the throwable is not a RetrofitError or has no response, since the cast or
        // getResponse then throws inside the try, and -1 falls to the default branch.
        int errorCode = -1;

        try {
            errorCode = ((RetrofitError) e).getResponse().getStatus();
        } catch (Exception e2) {

        }

        switch (errorCode) {
            // 401 is shown as a wrong PIN under the field; any other failure clears the field
            // error and toasts the exception message.
            case 401:
                ((TextInputLayout) pin.getParent()).setError(getString(R.string.pin_error));
                break;

            default:
                ((TextInputLayout) pin.getParent()).setError(null);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();

                break;
        }
    }

    private void sendPin(View view) {
        Methods.hideKeyboard(context, view);
        ResetPassword changePassword = new ResetPassword();

        changePassword.setEmail(fbUser.getEmail());

        Client client = new Client();
        // observeOn comes first, so onErrorResumeNext and the observer run on the main thread,
        // which the toast there needs; subscribeOn moves the request to a new thread wherever it
        // sits in the chain.
        client.getApi().sendPin(changePassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ReturnMessage>>() {
                    @Override
                    public Observable<? extends ReturnMessage> call(Throwable throwable) {
                        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_LONG).show();
                        // A request error is shown here and passed on to the observer's onError.
                        return Observable.error(throwable);
                    }
                })
                .subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure and success are reported to ExternalApis as Fail and Success;
                        // this request is not stored in pinSubscription.
                        ExternalApis.getInstance().recoverPassword(getContext(), "Fail");

                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {
                        Bugfender.d(LOG_TAG, "Retorno do sendPin: "+returnMessage.toString());
                        ExternalApis.getInstance().recoverPassword(getContext(), "Success");
                    }
                });
    }
}
