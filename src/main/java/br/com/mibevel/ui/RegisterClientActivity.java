/*
 * Drives a sign-up form. onCreate binds the fields, applies input masks, shows or hides the
 * document and name fields according to the store configuration, and pre-fills fields from a
 * FacebookGraphUser extra when one is supplied. The save button runs registerNewClient, which
 * validates every field, builds a RegisterClientBody and passes it to ClientPresenter. Replies
 * come back through ClientInterface callbacks, and only the registration, postal-code lookup,
 * pin-validation (forgetPasswordReturn) and service-error ones act. A successful sign-up stores
 * the token in shared preferences and opens DashboardActivity, unless the store requires pin
 * confirmation; then a pin dialog repeats until a code is sent through forgetPassword. The
 * presenter is subscribed in onResume and unsubscribed in onPause.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.AdditionalClientData;
import br.com.mibevel.framework.model.ClientAddress;
import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.ClientPurchase;
import br.com.mibevel.framework.model.ClientShoplist;
import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.FacebookGraphUser;
import br.com.mibevel.framework.model.RegisterClientBody;
import br.com.mibevel.framework.model.ResetPassword;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.presenter.ClientPresenter;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.utils.Mask;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;
import br.com.mibevel.ui.widget.MibevelButton;

import com.facebook.AccessToken;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the presenter's ClientInterface, so every client callback is declared here even though
 * most are left empty on this screen.
 */
public class RegisterClientActivity extends AppCompatActivity implements ClientPresenter.ClientInterface {

    private static final String LOG_TAG = RegisterClientActivity.class.getSimpleName();
    /**
     * Holds this instance's views. onCreate binds the personal-data views every time it runs.
     */
    ViewHolder viewHolder = new ViewHolder();
    /**
     * Static, so all instances share it, and each onCreate overwrites it with the device
     * configuration's value.
     */
    private static int postalCodeLength;
    Toolbar toolbar;
    ClientPresenter clientPresenter;
    ScrollView scrollView;
    /**
     * Becomes true only when the launching intent carried a non-null FacebookGraphUser parcelable.
     * registerNewClient later reads it to decide whether to attach the Facebook access token.
     */
    boolean externalBind = false;
    /**
     * Index into the gender choices: 0 is male, 1 is female, and -1 means nothing is chosen. It is
     * passed as the checked item to the picker, so -1 opens the picker with no option checked.
     */
    private int genderSelection = -1;
    private int addressSelection = -1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views
        // inflated later. It has to happen here, before setContentView inflates anything.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onResume initializes ExternalApis again, and onPause closes it, so the two calls stay
        // paired across pauses.
        ExternalApis.getInstance().initialize(this);

        setContentView(R.layout.activity_register_client);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);

        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
        setSupportActionBar(toolbar);
        postalCodeLength = MibevelConfig.getInstance().getDeviceConfiguration().getPostalCodeLenght();

        // Clears the activity title so the toolbar shows only the store logo set above and the Up
        // button.
        setTitle(null);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Starts as an empty object, but is replaced by the extra's value, which is null when the
        // extras lack that key. Without extras it stays empty, and externalBind stays false, so it
        // is never read for pre-filling.
        FacebookGraphUser fbgu = new FacebookGraphUser();
        Bundle externalLoginInfo = getIntent().getExtras();
        if (externalLoginInfo != null) {
            fbgu = externalLoginInfo.getParcelable("FacebookGraphUser");
            externalBind = (fbgu != null);
        }

        // The presenter gets this activity as its callback target here. Callbacks are wired up
        // only once onResume calls subscribe.
        clientPresenter = new ClientPresenter(this);

        scrollView = (ScrollView) findViewById(R.id.register_client_scrollview);

        viewHolder.name = (EditText) findViewById(R.id.name);
        viewHolder.surName = (EditText) findViewById(R.id.surname);
        viewHolder.fullName = (EditText) findViewById(R.id.full_name);
        viewHolder.email = (EditText) findViewById(R.id.email);
        viewHolder.password = (EditText) findViewById(R.id.password);
        viewHolder.confirmPassword = (EditText) findViewById(R.id.confirm_password);
        viewHolder.birthdate = (EditText) findViewById(R.id.birthdate);
        viewHolder.document = (EditText) findViewById(R.id.document);
        viewHolder.gender = (TextView) findViewById(R.id.gender);
        viewHolder.phone = (EditText) findViewById(R.id.phone);
        viewHolder.fullNameContainer = (LinearLayout) findViewById(R.id.full_name_container);
        viewHolder.nameSurnameContainer = (LinearLayout) findViewById(R.id.name_surname_container);

        // Stores without a document hide both the field and its TextInputLayout, widen the gender
        // row with weight 0.6 table params, and route focus from surname straight to email so the
        // keyboard skips the hidden field.
        if (!MibevelConfig.getInstance().isHasDocument()) {
            ((TextInputLayout) viewHolder.document.getParent()).setVisibility(View.GONE);
            ((RelativeLayout) viewHolder.gender.getParent()).setLayoutParams
                    (new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f));
            viewHolder.document.setVisibility(View.GONE);
            viewHolder.surName.setNextFocusDownId(R.id.email);
        } else {
            viewHolder.document.setVisibility(View.VISIBLE);
            // The mask watcher formats the document while it is typed. registerNewClient strips
            // the formatting with Mask.unmask before sending it.
            TextWatcher cpfMask = Mask.insert(getResources().getString(R.string.mask_document), viewHolder.document);
            viewHolder.document.addTextChangedListener(cpfMask);
        }

        // One flag chooses between separate name and surname fields and a single full-name field.
        // Validation and registerNewClient check the same flag, so they always read the fields
        // that are visible.
        if (MibevelConfig.getInstance().hasLastName()) {
            viewHolder.fullNameContainer.setVisibility(View.GONE);
            viewHolder.nameSurnameContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fullNameContainer.setVisibility(View.VISIBLE);
            viewHolder.nameSurnameContainer.setVisibility(View.GONE);
        }

        // The birthdate must end up exactly 10 characters long, for example 25/12/1990, because
        // validation checks the length and registerNewClient splits it on slashes.
        TextWatcher birthDateMask = Mask.insert(getResources().getString(R.string.mask_birthdate), viewHolder.birthdate);
        viewHolder.birthdate.addTextChangedListener(birthDateMask);

        // Like the document, the phone is masked for display and unmasked with Mask.unmask when
        // the request body is built.
        TextWatcher phoneMask = Mask.insert(getResources().getString(R.string.mask_phone), viewHolder.phone);
        viewHolder.phone.addTextChangedListener(phoneMask);

        // The array positions are the values stored in genderSelection, so index 0 must stay male
        // and index 1 female for the m/f mapping in registerNewClient.
        final CharSequence[] arrayGeneros = new CharSequence[]{
                getResources().getString(R.string.gender_male), getResources().getString(R.string.gender_female)};

        viewHolder.gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens with the current genderSelection checked. Tapping an option
                // writes its label and index back, then cancels the dialog, so one tap both
                // selects and closes.
                AlertDialog.Builder genderBuilder = new AlertDialog.Builder(RegisterClientActivity.this)
                        .setTitle(R.string.title_gender)
                        .setSingleChoiceItems(arrayGeneros, genderSelection, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewHolder.gender.setText(arrayGeneros[which]);
                                genderSelection = which;
                                dialog.cancel();
                            }
                        });
                genderBuilder.create();
                genderBuilder.show();
            }
        });

        // Pre-fills the form from the Facebook user. With a single name field, the first and last
        // names are joined with one space, so "Ana" and "Silva" give "Ana Silva".
        if (externalBind && fbgu != null) {
            if (MibevelConfig.getInstance().hasLastName()) {
                viewHolder.name.setText(fbgu.getFirstName());
                viewHolder.surName.setText(fbgu.getLastName());
            } else {
                viewHolder.fullName.setText(String.format("%s %s", fbgu.getFirstName(), fbgu.getLastName()));
            }

            viewHolder.email.setText(fbgu.getEmail());

            // The comparison is made in lowercase, so "Male" or "MALE" selects index 0. Any other
            // value clears both the index and the label, and the user must pick a gender.
            if (TextUtils.equals(fbgu.getGender().toLowerCase(), "male")) {
                genderSelection = 0;
                viewHolder.gender.setText(arrayGeneros[genderSelection]);
            } else if (TextUtils.equals(fbgu.getGender().toLowerCase(), "female")) {
                genderSelection = 1;
                viewHolder.gender.setText(arrayGeneros[genderSelection]);
            } else {
                genderSelection = -1;
                viewHolder.gender.setText(null);
            }

            // The split parts reach format_birthdate with the first two swapped: "12/25/1990"
            // becomes the arguments 25, 12, 1990. The string needs at least three slash-separated
            // parts.
            if (!TextUtils.isEmpty(fbgu.getBirthday())) {
                String values[] = fbgu.getBirthday().split("/");
                viewHolder.birthdate.setText(getResources().getString(R.string.format_birthdate, values[1], values[0],
                        values[2]));
            }
        }

        viewHolder.saveChanges = (MibevelButton) findViewById(R.id.save_changes_button);
        // Tints the save button with the store's primary colour from the shared configuration.
        viewHolder.saveChanges.setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());

        viewHolder.saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every validation check passes, and a loading dialog is
                // shown only once the request is actually built.
                registerNewClient();
            }
        });
    }

    @Override
    public void getClientExistsReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void userLoginReturn(ClientToken token) {

    }

    @Override
    public void getClientReturn(ClientData clientData) {

    }

    @Override
    public void getAdditionalClientInformationReturn(AdditionalClientData additionalClientData) {

    }

    @Override
    public void getClientPurchasesReturn(List<ClientPurchase> purchases) {

    }

    @Override
    public void getAddressFromCepReturn(ClientAddress clientAddress) {
        // A reply with an empty state counts as an address not found. The error is placed on the
        // postal code's TextInputLayout, and the other fields stay as they were.
        if (TextUtils.isEmpty(clientAddress.getState())) {
            ((TextInputLayout) viewHolder.postalCode.getParent()).setError(getResources()
                    .getString(R.string.status_address_not_found));
        } else {
            ((TextInputLayout) viewHolder.postalCode.getParent()).setError(null);

            // Focus first moves to the number. Each later field is then filled and locked when the
            // lookup returned a value, or unlocked and focused when it did not. Because the checks
            // run in order, the last empty field keeps focus: with city and street both empty, the
            // cursor ends on street.
            viewHolder.number.requestFocus();

            if (!TextUtils.isEmpty(clientAddress.getState())) {
                viewHolder.state.setText(clientAddress.getState());
                viewHolder.state.setEnabled(false);
            } else {
                viewHolder.state.requestFocus();
                viewHolder.state.setEnabled(true);
            }
            if (!TextUtils.isEmpty(clientAddress.getCity())) {
                viewHolder.city.setText(clientAddress.getCity());
                viewHolder.city.setEnabled(false);
            } else {
                viewHolder.city.requestFocus();
                viewHolder.city.setEnabled(true);
            }
            if (!TextUtils.isEmpty(clientAddress.getNeighborhood())) {
                viewHolder.neighborhood.setText(clientAddress.getNeighborhood());
                viewHolder.neighborhood.setEnabled(false);
            } else {
                viewHolder.neighborhood.requestFocus();
                viewHolder.neighborhood.setEnabled(true);
            }
            if (!TextUtils.isEmpty(clientAddress.getStreet())) {
                viewHolder.street.setText(clientAddress.getStreet());
                viewHolder.street.setEnabled(false);
            } else {
                viewHolder.street.requestFocus();
                viewHolder.street.setEnabled(true);
            }
        }
    }

    @Override
    public void registerNewClientReturn(ReturnMessage returnMessage) {
        // Any status other than exactly "Success" (case-sensitive) is a failure. The server
        // message is shown in a toast, and the raw status is reported through
        // ExternalApis.registerClient.
        if (!TextUtils.equals(returnMessage.getStatus(), "Success")) {
            Toast.makeText(this, returnMessage.getMessage(), Toast.LENGTH_LONG).show();
            ExternalApis.getInstance().registerClient(this, returnMessage.getStatus());
        } else {
            // With pin confirmation, no token is stored at this point. The user's code goes
            // through validatePin, and forgetPasswordReturn stores the token once the server marks
            // it validated.
            if (MibevelConfig.hasPinConfirmation()) {
                showPinDialog(returnMessage.getMessage());
            } else {
                // Without pin confirmation, the token is saved under "ClientToken" and the
                // dashboard opens flagged as NewClient. finish() removes the form so Back does not
                // return to it.
                SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(this).edit();
                editor.putString("ClientToken", returnMessage.getToken()).apply();
                Intent intent = new Intent(RegisterClientActivity.this, DashboardActivity.class);
                intent.putExtra("NewClient", Boolean.TRUE);
                startActivity(intent);
                finish();
            }
        }
        // Runs on every branch, closing the loading dialog that registerNewClient opened before
        // the request.
        Methods.dismissLoadingDialog();
    }

    /**
     * Each call inflates a fresh view, so every dialog starts with an empty pin field. A null
     * serviceMessage leaves the service_message view as the layout defines it.
     */
    private void showPinDialog(@Nullable String serviceMessage) {
        View pinDialogView = getLayoutInflater().inflate(R.layout.fragment_confirmation_pin, null);
        TextView pinMessage = (TextView) pinDialogView.findViewById(R.id.pin_message);
        pinMessage.setText(getResources().getString(R.string.label_pin_code_sent));
        if (serviceMessage != null) {
            TextView serviceMessageView = (TextView) pinDialogView.findViewById(R.id.service_message);
            serviceMessageView.setText(serviceMessage);
        }

        final EditText pinCodeText = (EditText) pinDialogView.findViewById(R.id.pin_code);

            // Uses the framework AlertDialog here, unlike the support-library builder used for the
            // gender picker.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(RegisterClientActivity.this);
            builder.setTitle(getResources().getString(R.string.app_name)).setView(pinDialogView)
                .setPositiveButton(R.string.button_positive_validate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An empty code sends nothing and reopens the dialog with a prompt for the code.
                        if (TextUtils.isEmpty(pinCodeText.getText())) {
                            ((TextInputLayout) pinCodeText.getParent()).setError(getResources()
                                    .getString(R.string.status_please_inform_code));
                            showPinDialog(getResources().getString(R.string.status_please_inform_code));
                        } else {
                            // The code is sent together with the form's email and password. The
                            // reply arrives in forgetPasswordReturn, which either logs the user in
                            // or reopens this dialog.
                            validatePin(pinCodeText.getText().toString());
                            dialogInterface.dismiss();
                        }
                    }
                }).setNeutralButton(R.string.button_neutral_resend_pin, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // A resend needs only the email. The toast appears right away, without waiting
                    // for sendPinReturn, which does nothing on this screen. A new dialog is then
                    // opened because pressing a button closes the current one.
                    ResetPassword emailForPin = new ResetPassword();
                    emailForPin.setEmail(viewHolder.email.getText().toString());

                    clientPresenter.sendPin(emailForPin);

                    Toast.makeText(getApplicationContext(), getResources()
                            .getString(R.string.new_pin_send), Toast.LENGTH_LONG).show();

                    showPinDialog(getResources().getString(R.string.status_please_inform_code));
                }
            })
                .create()
                .show();
    }

    @Override
    public void updateClientDataReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void registerNewAddressReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void getAddressesReturn(List<ClientAddress> addresses) {

    }

    @Override
    public void updateAddressReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void performExternalLoginReturn(ClientToken token) {

    }

    @Override
    public void sendPinReturn(ReturnMessage returnMessage) {
        // Not used
    }

    /**
     * Handles the reply to validatePin; a null token is ignored. A validated token follows the
     * same path as a sign-up without a pin and also reports "Success" to ExternalApis. An
     * unvalidated token reopens the pin dialog with the server message, but only when pin
     * confirmation is on; otherwise nothing visible happens.
     */
    @Override
    public void forgetPasswordReturn(ClientToken token) {
        if (token != null) {
            if (token.getIsValidated()) {
                SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(this).edit();
                editor.putString("ClientToken", token.getToken()).apply();
                Intent intent = new Intent(RegisterClientActivity.this, DashboardActivity.class);
                intent.putExtra("NewClient", Boolean.TRUE);
                startActivity(intent);
                finish();
                // finish() only schedules the activity's end, so it can still serve as the context
                // for this call.
                ExternalApis.getInstance().registerClient(this, "Success");
            } else if (MibevelConfig.hasPinConfirmation()) {
                showPinDialog(token.getMessage());
            }
        }
    }

    @Override
    public void loginPinReturn(ClientToken token) {

    }

    @Override
    public void newShopListReturn(ClientShoplist shoplist) {

    }

    @Override
    public void getShopListsReturn(List<ClientShoplist> shoplists) {

    }

    @Override
    public void getShoplistDetailReturn(ClientShoplist shoplist) {

    }

    @Override
    public void updateShoplistReturn(ClientShoplist shoplist) {

    }

    @Override
    public void updateMultipleShoplistsReturn(List<ClientShoplist> shoplistList) {

    }

    @Override
    public void copyStoreShoppingListReturn(ClientShoplist shoplist) {

    }

    @Override
    public void handleServiceError(String message) {
        // Closing the loading dialog first keeps a failed request from leaving the form blocked
        // behind it; the server message is then shown in a toast.
        Methods.dismissLoadingDialog();
        Toast.makeText(RegisterClientActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void handleNotAuthorizedError(String message) {

    }

    /**
     * Reads the raw, still-masked text of each field. The document stays an empty string when the
     * store has none, and validation skips it in that case.
     */
    private void registerNewClient() {
        String name = viewHolder.name.getText().toString();
        String surName = viewHolder.surName.getText().toString();
        String fullName = viewHolder.fullName.getText().toString();
        String email = viewHolder.email.getText().toString();
        String gender = viewHolder.gender.getText().toString();
        String document = "";

        if (MibevelConfig.getInstance().isHasDocument())
            document = viewHolder.document.getText().toString();

        String phone = viewHolder.phone.getText().toString();
        String password = viewHolder.password.getText().toString();
        String confirmPassword = viewHolder.confirmPassword.getText().toString();
        String birthdate = viewHolder.birthdate.getText().toString();

        // Validation marks every bad field at once and returns false if any check failed. In that
        // case nothing is sent and no loading dialog appears.
        boolean canSubmit = validateClientPersonalData(name, surName, email, gender, document, phone, password,
                confirmPassword, birthdate);
        if (canSubmit) {
            Methods.showLoadingDialog(this);

            RegisterClientBody newClient = new RegisterClientBody();

            if (MibevelConfig.getInstance().hasLastName()) {
                newClient.setFirstName(name);
                newClient.setLastName(surName);
            } else {
                newClient.setFirstName(fullName);
            }

            newClient.setPhone(Mask.unmask(phone));
            // Validation requires a non-empty gender label, and only the picker or the Facebook
            // pre-fill sets it, so the index here is 0 or 1. 0 becomes "m" and any other value
            // "f".
            newClient.setGender(genderSelection == 0 ? "m" : "f");
            newClient.setPassword(password);
            newClient.setEmail(email);

            // Turns the masked day/month/year text into year-month-day. For example, "25/12/1990"
            // splits into 25, 12, 1990 and becomes "1990-12-25".
            String values [] = birthdate.split("/");
            birthdate = String.format("%s-%s-%s", values[2], values[1], values[0]);

            newClient.setBirthDate(birthdate);

            if (MibevelConfig.getInstance().isHasDocument())
                newClient.setDocument(Mask.unmask(document));

            // For a Facebook sign-up, the current access token is attached only if one exists and
            // has not expired. Otherwise the registration goes out as a plain email account.
            if (externalBind) {
                AccessToken at = AccessToken.getCurrentAccessToken();
                if (at != null && !at.isExpired()) {
                    newClient.setExternalAuthToken(at.getToken());
                    newClient.setExternalProvider("facebook");
                }
            }

            clientPresenter.registerNewClient(newClient);
        }
    }

    /**
     * Runs every check even after one fails, so all bad fields show their errors together. Each
     * failure calls requestFocus, so the last failing field in the order ends up focused. The
     * full-name check reads its view directly because that value is not a parameter.
     */
    private boolean validateClientPersonalData(String name, String surName, String email, String gender,
                                               String document, String phone, String password, String confirmPassword,
                                               String birthdate) {
        boolean canSubmit = true;

        if (MibevelConfig.getInstance().hasLastName()) {
            if (TextUtils.isEmpty(name)) {
                ((TextInputLayout) viewHolder.name.getParent()).setError(
                        getResources().getString(R.string.error_name_not_informed));
                viewHolder.name.requestFocus();
                canSubmit = false;
            } else {
                ((TextInputLayout) viewHolder.name.getParent()).setError(null);
            }

            if (TextUtils.isEmpty(surName)) {
                ((TextInputLayout) viewHolder.surName.getParent()).setError(
                        getResources().getString(R.string.error_lastname_not_informed));
                viewHolder.surName.requestFocus();
                canSubmit = false;
            } else {
                ((TextInputLayout) viewHolder.surName.getParent()).setError(null);
            }
        } else {
            if (TextUtils.isEmpty(viewHolder.fullName.getText())) {
                ((TextInputLayout) viewHolder.fullName.getParent()).setError(
                        getResources().getString(R.string.error_name_not_informed));
                viewHolder.fullName.requestFocus();
                canSubmit = false;
            } else {
                ((TextInputLayout) viewHolder.fullName.getParent()).setError(null);
            }
        }

        if (TextUtils.isEmpty(email)) {
            ((TextInputLayout) viewHolder.email.getParent()).setError(
                    getResources().getString(R.string.error_email_not_informed));
            viewHolder.email.requestFocus();
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.email.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(gender)) {
            viewHolder.gender.setError(getResources().getString(R.string.error_gender_not_informed));
            viewHolder.gender.requestFocus();
            canSubmit = false;
        } else {
            viewHolder.gender.setError(null);
        }

        if (MibevelConfig.getInstance().isHasDocument()) {
            if (TextUtils.isEmpty(document)) {
                ((TextInputLayout) viewHolder.document.getParent()).setError(
                        getResources().getString(R.string.error_document_not_informed));
                viewHolder.document.requestFocus();
                canSubmit = false;
            } else {
                ((TextInputLayout) viewHolder.document.getParent()).setError(null);
            }
        }

        if (TextUtils.isEmpty(phone)) {
            ((TextInputLayout) viewHolder.phone.getParent()).setError(
                    getResources().getString(R.string.error_phone_not_informed));
            viewHolder.phone.requestFocus();
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.phone.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(password)) {
            ((TextInputLayout) viewHolder.password.getParent()).setError(
                    getResources().getString(R.string.error_password_not_informed));
            viewHolder.password.requestFocus();
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.password.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            ((TextInputLayout) viewHolder.confirmPassword.getParent()).setError(
                    getResources().getString(R.string.error_confirm_password_not_informed));
            viewHolder.confirmPassword.requestFocus();
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.confirmPassword.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(birthdate)) {
            ((TextInputLayout) viewHolder.birthdate.getParent()).setError(
                    getResources().getString(R.string.error_birthdate_not_informed));
            viewHolder.birthdate.requestFocus();
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.birthdate.getParent()).setError(null);
        }

        // Any non-empty birthdate that is not exactly 10 characters is rejected. For example,
        // "1/2/1990" has 8 characters and gets the format error.
        if (!TextUtils.isEmpty(birthdate) && birthdate.length() != 10) {
            ((TextInputLayout) viewHolder.birthdate.getParent()).setError(
                    getResources().getString(R.string.error_birthdate_format_wrong));
            viewHolder.birthdate.requestFocus();
            canSubmit = false;
        } else if (!TextUtils.isEmpty(birthdate)) {
            // Keep the "not informed" error set above for an empty birthdate
            ((TextInputLayout) viewHolder.birthdate.getParent()).setError(null);
        }

        // A mismatch overwrites the password's error. With password "abc" and an empty
        // confirmation, the confirmation shows "not informed" and the password shows the mismatch
        // message. Two empty fields count as equal, so they keep their "not informed" errors.
        if (!TextUtils.equals(password, confirmPassword)) {
            ((TextInputLayout) viewHolder.password.getParent()).setError(
                    getResources().getString(R.string.error_passwords_dont_match));
            viewHolder.password.requestFocus();
            canSubmit = false;
        } else if (!TextUtils.isEmpty(password)) {
            // Keep the "not informed" error set above for an empty password
            ((TextInputLayout) viewHolder.password.getParent()).setError(null);
        }

        // An empty email also fails the pattern. For an empty email, the invalid-format message
        // therefore replaces the "not informed" one set earlier, and a valid email clears any
        // earlier error.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ((TextInputLayout) viewHolder.email.getParent()).setError(
                    getResources().getString(R.string.error_invalid_email_format));
            viewHolder.email.requestFocus();
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.email.getParent()).setError(null);
        }

        return canSubmit;
    }

    /**
     * Bundles the form's email and password with the typed pin, and sends them through the
     * presenter's forgetPassword request. Its reply comes back in forgetPasswordReturn.
     */
    private void validatePin(String pinCode) {
        ResetPassword validatePinStorePassword = new ResetPassword();
        validatePinStorePassword.setEmail(viewHolder.email.getText().toString());
        validatePinStorePassword.setPassword(viewHolder.password.getText().toString());
        validatePinStorePassword.setPin(pinCode);

        clientPresenter.forgetPassword(validatePinStorePassword);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Subscribing here and unsubscribing in onPause ties the presenter's callbacks to the
        // foreground period. ExternalApis is re-initialized for the same reason after onPause
        // closes it.
        clientPresenter.subscribe(this);
        ExternalApis.getInstance().initialize(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        clientPresenter.unsubscribe();
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Colours the toolbar with the configured header text colour each time the window gains
        // focus, after the views have been laid out.
        if (hasFocus) ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance()
                .getNavigationHeaderTextColor(), this);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Holds the form's views as public fields, so the listeners, callbacks and validation all work
     * from one shared set of references.
     */
    static class ViewHolder {
        public EditText postalCode;
        public EditText street;
        public EditText neighborhood;
        public EditText number;
        public EditText city;
        public EditText state;
        public EditText name;
        public EditText surName;
        public EditText fullName;
        public EditText email;
        public EditText password;
        public EditText confirmPassword;
        public EditText birthdate;
        public EditText document;
        public TextView gender;
        public EditText phone;
        public EditText complement;
        public EditText reference;
        public EditText receiverName;
        public TextView addressType;
        public MibevelButton saveChanges;
        public LinearLayout fullNameContainer;
        public LinearLayout nameSurnameContainer;
    }

}
