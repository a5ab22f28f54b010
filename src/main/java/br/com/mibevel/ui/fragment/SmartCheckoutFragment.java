/*
 * A dialog that identifies the shopper by email before checkout and either attaches an existing
 * profile to the cart or collects a short registration form. A valid email starts a CountDownTimer
 * that updates the status text under the field. It then runs two requests in order:
 * cleanProfileData clears the cart's profile, and addEmailToOrderForm attaches the email.
 * addEmailToOrderFormReturn checks the returned order form. A complete profile builds the checkout
 * screen, registers the device and shows the found-account panel; otherwise the registration form
 * is shown. Submitting that form runs cleanProfileData(ClientData) and then addUserToOrderForm,
 * which builds the screen and closes the dialog. Every response replaces cartId through
 * saveCartIdAndUpdate, so each later request uses the newest order form id.
 */
package br.com.mibevel.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.DeviceInfo;
import br.com.mibevel.framework.model.OrderForm;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.service.Checkout;
import br.com.mibevel.framework.service.Environment;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.utils.Mask;
import br.com.mibevel.ui.utils.Methods;

import com.bugfender.sdk.Bugfender;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SmartCheckoutFragment extends DialogFragment {

    private static final String LOG_TAG = "SmartCheckoutFragment";
    EditText emailText;
    /**
     * Read from the device configuration in onCreateView. It decides whether the document field is
     * shown, masked and required, and whether a document counts toward a complete profile.
     */
    boolean hasDocument;
    CheckoutFragment checkoutFragment;
    /**
     * At most one timer runs at a time: a new lookup cancels the previous one. The error and
     * success paths set the field back to null after cancelling.
     */
    CountDownTimer countDownTimer;
    /**
     * Starts as the id passed to newInstance and is replaced after each order form response, so
     * requests that run later target the id the server returned last.
     */
    private String cartId;
    /**
     * The last email that passed the format check; the registration form sends it with the typed
     * name and phone.
     */
    private String currentEmail;
    private LinearLayout foundAccount;
    private LinearLayout userPersonalData;
    private LinearLayout mainLayout;
    private CartManager cartManager;

    /**
     * cartId and checkoutFragment are set on the fields here, not passed through setArguments: a
     * copy that the system recreates has neither and closes in onCreate. CheckoutActivity builds a
     * new CheckoutFragment then, which opens its own smart checkout when the cart still needs it.
     */
    public static SmartCheckoutFragment newInstance(String cartId, CheckoutFragment checkoutFragment) {
        SmartCheckoutFragment fragment = new SmartCheckoutFragment();
        fragment.cartId = cartId;
        fragment.checkoutFragment = checkoutFragment;
        return fragment;
    }

    public SmartCheckoutFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without checkoutFragment, neither a complete profile nor a submitted form could build
        // the checkout screen, so the dialog closes at once.
        if (checkoutFragment == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_smart_checkout, container, false);
        v.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Created here rather than in onCreate, so saveCartIdAndUpdate works only once the view
        // exists; every request starts from a click on this view.
        cartManager = new CartManager(getContext());
        // Reading the flag again on every view creation keeps it in step with the current device
        // configuration.
        hasDocument = MibevelConfig.getInstance().getDeviceConfiguration().hasDocument();
        mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
        mainLayout.setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());
        userPersonalData = (LinearLayout) v.findViewById(R.id.user_personal_data);
        foundAccount = (LinearLayout) v.findViewById(R.id.found_account);
        emailText = (EditText) v.findViewById(R.id.email);


        Button locateEmail = (Button) v.findViewById(R.id.locate_email);
        locateEmail.setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());
        locateEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailText.getText().toString();

                ExternalApis.getInstance().itemClicked(getContext(), "Clicou no botão \"Continuar\" após informar e-mail no smart checkout - " + email);
                // Only a well-formed address starts the timer and the request chain; anything else
                // just sets the format error on the field's TextInputLayout.
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Methods.hideKeyboard(getContext(), emailText);
                    ((TextInputLayout) emailText.getParent()).setError(getString(R.string.status_locating_address));
                    // 15 s total with a 7.5 s interval. The first tick fires at about 15000 ms
                    // remaining, leaving the "locating" text. The second fires near 7500 ms and
                    // switches to "taking longer". onFinish at 15 s shows the slow-connection
                    // message. A new lookup, a failed request or addEmailToOrderFormReturn cancels it.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CountDownTimer(15000, 7500) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Ticks arrive slightly after their nominal time, so the second tick
                            // reports a little under 7500 ms. The 8000 threshold still catches it,
                            // while the first tick, near 15000, fails the test.
                            if (millisUntilFinished < 8000) {
                                ((TextInputLayout) emailText.getParent()).setError(getString(R.string.message_taking_longer_than_usual));
                            }
                        }

                        @Override
                        public void onFinish() {
                            ((TextInputLayout) emailText.getParent()).setError(getString(R.string.message_slow_connection_try_again));
                        }
                    }.start();
                    // Stored before the request starts so that the registration form, if it is
                    // reached later, sends this same email.
                    currentEmail = email;
                    cleanProfileData(currentEmail);
                } else
                    ((TextInputLayout) emailText.getParent()).setError(getString(R.string.error_invalid_email_format));

            }
        });

        emailText.requestFocus();
        Methods.showKeyboard(getContext(), emailText);
        return v;
    }

    /**
     * First step of the email lookup: clears the profile on the current cart, then hands the
     * returned id on to addEmailToOrderForm.
     */
    private void cleanProfileData(final String currentEmail) {
        Checkout checkout = new Checkout();
        // In RxJava 1, observeOn(mainThread) delivers the callbacks on the main thread whatever
        // the order of the two scheduler calls, so touching views inside them is allowed.
        checkout.getApi().cleanProfileData(cartId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Observer<OrderForm>() {
            @Override
            public void onCompleted() {
                Bugfender.d("SmartCheckoutFragment", "Completei aqui");

            }

            @Override
            public void onError(Throwable e) {
                // Cancelled so that a later tick or onFinish cannot overwrite the generic error
                // with a timing message.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                ((TextInputLayout) emailText.getParent()).setError(getString(R.string.message_generic_error_try_again));
                Bugfender.d("Erro buscar email", e.getMessage());
            }

            @Override
            public void onNext(OrderForm orderForm) {
                // Must run before addEmailToOrderForm, which reads the cartId field; otherwise the
                // email would be attached to the id that was just cleared.
                saveCartIdAndUpdate(orderForm.getOrderFormId());

                addEmailToOrderForm(currentEmail);

                Bugfender.d("orderFormId Add Email", orderForm.getOrderFormId());
            }
        });
    }

    /**
     * Registration path: clears the cart profile before the full ClientData is attached. The form
     * is reached only after addEmailToOrderFormReturn has already cancelled the timer.
     */
    private void cleanProfileData(final ClientData clientData) {
        Checkout checkout = new Checkout();
        checkout.getApi().cleanProfileData(cartId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Observer<OrderForm>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ((TextInputLayout) emailText.getParent()).setError(getString(R.string.message_generic_error_try_again));
                Bugfender.d("Erro buscar email", e.getMessage());
            }

            @Override
            public void onNext(OrderForm orderForm) {
                // The returned id replaces cartId, so addUserToOrderForm posts to the order form
                // that has just been cleared.
                saveCartIdAndUpdate(orderForm.getOrderFormId());

                addUserToOrderForm(clientData);

            }
        });
    }

    /**
     * Sends a ClientData carrying only the email; the server's reply holds whatever profile data
     * it has for that address.
     */
    private void addEmailToOrderForm(final String email) {
        ClientData clientData = new ClientData();
        clientData.setEmail(email);

        Checkout checkout = new Checkout();
        checkout.getApi().addClientProfile(cartId, clientData).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderForm>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                ((TextInputLayout) emailText.getParent()).setError(getString(R.string.message_generic_error_try_again));
                Bugfender.d("Erro buscar email", e.getMessage());
            }

            @Override
            public void onNext(OrderForm orderForm) {
                // Stores the new id first; addEmailToOrderFormReturn then saves it to cartManager
                // again before inspecting the profile.
                saveCartIdAndUpdate(orderForm.getOrderFormId());

                addEmailToOrderFormReturn(orderForm);
            }
        });
    }

    /**
     * Final step of the registration path. The loading dialog opened here is closed in both
     * onCompleted and onError.
     */
    private void addUserToOrderForm(ClientData clientData) {
        Methods.showLoadingDialog(getContext());
        final Checkout checkout = new Checkout();
        checkout.getApi().addClientProfile(cartId, clientData).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Observer<OrderForm>() {
            @Override
            public void onCompleted() {
                Methods.dismissLoadingDialog();

            }

            @Override
            public void onError(Throwable e) {
                Methods.dismissLoadingDialog();
                ((TextInputLayout) emailText.getParent()).setError(getString(R.string.message_generic_error_try_again));
                Bugfender.d(LOG_TAG, "Problemas executando o request...");
            }

            @Override
            public void onNext(OrderForm orderForm) {
                // Builds the checkout screen from the updated order form before the dialog closes.
                checkoutFragment.createScreen(orderForm);
                SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(getContext());
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceType(2);
                deviceInfo.setClientEmail(clientData.getEmail());
                // A missing preference is sent as an empty string, not null.
                deviceInfo.setPushToken(sp.getString("PushwooshToken", ""));
                deviceInfo.setDeviceId(sp.getString("PushwooshDeviceId", ""));
                Environment environment = new Environment();
                // The device registration runs on its own: a failure is only logged and does not
                // affect the checkout flow.
                environment.getApi().setDevice(deviceInfo).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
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
                // Called right after subscribing, so the dialog closes without waiting for the
                // device request.
                dismiss();

            }
        });
    }


    /**
     * Decides the next screen from the order form returned after the email was attached, and ends
     * the lookup's timer.
     */
    private void addEmailToOrderFormReturn(OrderForm orderForm) {
        cartManager.saveCartId(orderForm.getOrderFormId());
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        ((TextInputLayout) emailText.getParent()).setError(null);

        // A profile counts as complete when the first and last names are non-empty, and the
        // document too when hasDocument is true. For example, names "Ana" and "Silva" with an
        // empty document pass when hasDocument is false, but lead to the registration form when it
        // is true.
        if (orderForm.getClientProfileData() != null && !TextUtils.isEmpty(orderForm.getClientProfileData().getFirstName()) && !TextUtils.isEmpty(orderForm.getClientProfileData().getLastName()) && (!hasDocument || !TextUtils.isEmpty(orderForm.getClientProfileData().getDocument()))) {
            // A recognised account goes straight to the checkout screen; the dialog stays open
            // showing the found-account panel until the user confirms.
            checkoutFragment.createScreen(orderForm);
            SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(getContext());
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceType(2);
            deviceInfo.setPushToken(sp.getString("PushwooshToken", ""));
            deviceInfo.setDeviceId(sp.getString("PushwooshDeviceId", ""));
            // Unlike addUserToOrderForm, the email comes from the server's profile data, not from
            // what was typed.
            deviceInfo.setClientEmail(orderForm.getClientProfileData().getEmail());
            Environment environment = new Environment();
            environment.getApi().setDevice(deviceInfo).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReturnMessage>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Bugfender.d(LOG_TAG, e.getMessage());
                }

                @Override
                public void onNext(ReturnMessage returnMessage) {
                    Bugfender.d(LOG_TAG, returnMessage.toString());
                }
            });
            Bugfender.d("==CHEGUEI AQUII==", orderForm.getAvailableAccounts().size() + "");
            showUserLocated();

        } else {
            // An incomplete or missing profile falls through to the short form that gathers the
            // missing fields.
            showSmallRegistrationForm();
        }
    }


    /**
     * Keeps the stored cart id and the cartId field equal; each response handler calls it before
     * starting the next request.
     */
    public void saveCartIdAndUpdate(final String newCartId) {
        cartManager.saveCartId(newCartId);
        cartId = newCartId;
    }

    private void showUserLocated() {
        // The two panels are mutually exclusive: showing one hides the other.
        foundAccount.setVisibility(View.VISIBLE);
        userPersonalData.setVisibility(View.GONE);

        Button continueShopping = (Button) foundAccount.findViewById(R.id.continue_shopping);
        continueShopping.setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());
        continueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ExternalApis.getInstance().itemClicked(getContext(), "Clicou no botão \"Usar essa conta\" no smart checkout - " + emailText.getText().toString());
                // The checkout screen was already built in addEmailToOrderFormReturn, so this
                // button only closes the dialog.
                dismiss();
            }
        });
    }

    /**
     * Sets up the registration panel. The phone always gets an input mask; the document field gets
     * a mask only when hasDocument is true.
     */
    private void showSmallRegistrationForm() {
        foundAccount.setVisibility(View.GONE);
        userPersonalData.setVisibility(View.VISIBLE);

        EditText lastName = (EditText) userPersonalData.findViewById(R.id.surname);
        EditText document = (EditText) userPersonalData.findViewById(R.id.document);
        EditText phone = (EditText) userPersonalData.findViewById(R.id.phone);

        if (hasDocument) {
            TextWatcher cpfMask = Mask.insert(getString(R.string.mask_document), document);
            document.addTextChangedListener(cpfMask);
        } else {
            ((TextInputLayout) document.getParent()).setVisibility(View.GONE);
            document.setVisibility(View.GONE);
            lastName.setNextFocusDownId(R.id.phone);
        }

        TextWatcher phoneMask = Mask.insert(getString(R.string.mask_phone), phone);
        phone.addTextChangedListener(phoneMask);

        userPersonalData.findViewById(R.id.save_data_orderform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are looked up again inside the listener rather than captured from the
                // setup code above.
                EditText name = (EditText) userPersonalData.findViewById(R.id.name);
                EditText lastName = (EditText) userPersonalData.findViewById(R.id.surname);
                EditText phone = (EditText) userPersonalData.findViewById(R.id.phone);
                EditText document = null;
                if (hasDocument)
                    document = (EditText) userPersonalData.findViewById(R.id.document);

                // Every field is checked even after one fails, so all errors appear together. Each
                // passing field has its earlier error cleared.
                boolean canSubmit = true;

                if (TextUtils.isEmpty(name.getText().toString())) {
                    canSubmit = false;
                    ((TextInputLayout) name.getParent()).setError(getString(R.string.error_name_not_informed));
                } else {
                    ((TextInputLayout) name.getParent()).setError(null);
                }
                if (TextUtils.isEmpty(lastName.getText().toString())) {
                    canSubmit = false;
                    ((TextInputLayout) lastName.getParent()).setError(getString(R.string.error_lastname_not_informed));
                } else {
                    ((TextInputLayout) lastName.getParent()).setError(null);
                }
                if (hasDocument && document != null) {
                    if (TextUtils.isEmpty(document.getText().toString())) {
                        canSubmit = false;
                        ((TextInputLayout) document.getParent()).setError(getString(R.string.error_document_not_informed));
                    } else {
                        ((TextInputLayout) document.getParent()).setError(null);
                        // The CPF check runs only on a non-empty value, so an empty field shows
                        // the "not informed" error rather than the invalid one.
                        if (!Methods.isCPF(document.getText().toString())) {
                            canSubmit = false;
                            ((TextInputLayout) document.getParent()).setError(getString(R.string.error_invalid_document));
                        } else {
                            ((TextInputLayout) document.getParent()).setError(null);
                        }
                    }
                }
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    canSubmit = false;
                    ((TextInputLayout) phone.getParent()).setError(getString(R.string.error_phone_not_informed));
                } else {
                    ((TextInputLayout) phone.getParent()).setError(null);
                }

                if (canSubmit) {
                    ClientData clientData = new ClientData();
                    clientData.setEmail(currentEmail);
                    clientData.setFirstName(name.getText().toString());
                    clientData.setLastName(lastName.getText().toString());
                    // The phone and document pass through Mask.unmask before being sent, as the
                    // counterpart of the Mask.insert watchers added to them.
                    clientData.setPhone(Mask.unmask(phone.getText().toString()));
                    if (hasDocument) {
                        clientData.setDocument(Mask.unmask(document.getText().toString()));
                    } else {
                        clientData.setDocument("000000");
                    }
                    // Restarts from clearing the cart profile; addUserToOrderForm follows once the
                    // new id is saved.
                    cleanProfileData(clientData);
                } else {
                    Bugfender.d(LOG_TAG, "Problemas enviando o request...");
                }

            }
        });

    }
}
