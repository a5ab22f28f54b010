/*
 * Shows the signed-in client's profile as read-only text and lets the client edit it in a popup
 * dialog. onCreateView binds the read-only views and, when a token is present, asks
 * ClientPresenter for the client. getClientReturn fills the views and the activity header, then
 * makes the floating button open the edit popup prefilled from that result. The popup's update
 * button runs validateUserData and, if it passes, saveChanges, which sends a RegisterClientBody.
 * updateClientDataReturn then fetches the client again, so the screen is refreshed through
 * getClientReturn. The two view holders, genderSelection and fab are shared by all these steps,
 * and the presenter is subscribed only between onResume and onPause.
 */
package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.AdditionalClientData;
import br.com.mibevel.framework.model.ClientAddress;
import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.ClientPurchase;
import br.com.mibevel.framework.model.ClientShoplist;
import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.RegisterClientBody;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.presenter.ClientPresenter;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.ProfileActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.utils.Mask;
import br.com.mibevel.ui.utils.Methods;

import java.util.List;

public class UserDataFragment extends Fragment implements ClientPresenter.ClientInterface {


    /**
     * Holds the editable views of the popup. They are rebound by initialize on every
     * floating-button click and read by validateUserData and saveChanges, so those methods always
     * see the most recently opened popup.
     */
    final ViewHolder viewHolder = new ViewHolder();
    /**
     * Filled in onCreate with the male label at index 0 and the female label at index 1, the same
     * indexes used by genderSelection.
     */
    CharSequence[] arrayGeneros;
    /**
     * 0 for male, 1 for female and -1 when the fetched client has no gender. It is set by
     * getClientReturn and by the gender choice dialog, and saveChanges sends "m" for 0 and "f" for
     * anything else.
     */
    int genderSelection;
    /**
     * Static, so one holder is shared by every instance of this fragment; onCreateView rebinds it
     * to the newest layout before getClientReturn writes to it.
     */
    static final ViewHolderDisplay viewHolderDisplay = new ViewHolderDisplay();
    Context context;
    /**
     * Set by newInstance. When it is empty, onCreateView fetches nothing and the floating button
     * never appears.
     */
    String clientToken;

    // presenter
    ClientPresenter clientPresenter;

    /**
     * Hidden until getClientReturn receives a non-null client and attaches the popup listener, and
     * hidden again while the popup is open.
     */
    private FloatingActionButton fab;

    /**
     * Read-only views of the fragment layout, looked up in onCreateView by the same ids the popup
     * layout uses.
     */
    static class ViewHolderDisplay {
        public LinearLayout fullNameContainer;
        public LinearLayout nameSurnameContainer;
        public TextView name;
        public TextView fullName;
        public TextView surName;
        public TextView email;
        public TextView birthdate;
        public TextView document;
        public TextView gender;
        public TextView phone;
        public Button saveChanges;
    }

    /**
     * Editable views of the popup layout, looked up by the same ids as the read-only views.
     */
    class ViewHolder {
        private LinearLayout fullNameContainer;
        public LinearLayout nameSurnameContainer;
        public EditText name;
        public TextView fullName;
        public EditText surName;
        public EditText email;
        public EditText birthdate;
        public EditText document;
        public TextView gender;
        public EditText phone;
        public Button saveChanges;


        /**
         * Assigns to the fragment's viewHolder field rather than to this, which is the same object
         * here because that field holds the only instance.
         */
        public void initialize(View view) {
            viewHolder.fullNameContainer = (LinearLayout) view.findViewById(R.id.full_name_container);
            viewHolder.nameSurnameContainer = (LinearLayout) view.findViewById(R.id.name_surname_container);
            viewHolder.fullName = (EditText) view.findViewById(R.id.full_name);
            viewHolder.name = (EditText) view.findViewById(R.id.name);
            viewHolder.surName = (EditText) view.findViewById(R.id.surname);
            viewHolder.email = (EditText) view.findViewById(R.id.email);
            viewHolder.birthdate = (EditText) view.findViewById(R.id.birthdate);
            viewHolder.document = (EditText) view.findViewById(R.id.document);
            viewHolder.gender = (TextView) view.findViewById(R.id.gender);
            viewHolder.phone = ( EditText ) view.findViewById(R.id.phone);

            // When the configuration has no document, the document input and its wrapper are
            // removed from the layout, and the gender row is given new layout parameters.
            if (!MibevelConfig.getInstance().isHasDocument()) {
                // Height 130 and weight 0.6, with the left and bottom margins below, are plain
                // pixel values passed to the layout parameters.
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 130, (float) 0.6);
                params.setMargins(8, 0, 0, 20);
                ((RelativeLayout) viewHolder.gender.getParent()).setLayoutParams(params);

                // oculta os dados do usuario
                ((TextInputLayout) viewHolder.document.getParent()).setVisibility(View.GONE);
                viewHolder.document.setVisibility(View.GONE);
                // Keeps keyboard navigation from moving to the removed document field by sending
                // focus from the surname straight to the email.
                viewHolder.surName.setNextFocusDownId(R.id.email);
            } else {
                viewHolder.document.setVisibility(View.VISIBLE);
            }

            // Only one name layout is shown: separate first and last name when the configuration
            // has last names, otherwise a single full-name field.
            if (MibevelConfig.getInstance().hasLastName()) {
                viewHolder.fullNameContainer.setVisibility(View.GONE);
                viewHolder.nameSurnameContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.fullNameContainer.setVisibility(View.VISIBLE);
                viewHolder.nameSurnameContainer.setVisibility(View.GONE);
            }

            // Masks are attached to the document, birthdate and phone inputs on every popup, even
            // when the document input is hidden.
            TextWatcher cpfMask = Mask.insert(getString(R.string.mask_document), viewHolder.document);
            viewHolder.document.addTextChangedListener(cpfMask);

            TextWatcher birthDateMask = Mask.insert(getString(R.string.mask_birthdate), viewHolder.birthdate);
            viewHolder.birthdate.addTextChangedListener(birthDateMask);

            TextWatcher phoneMask = Mask.insert(getString(R.string.mask_phone), viewHolder.phone);
            viewHolder.phone.addTextChangedListener(phoneMask);
        }
    }

    /**
     * Because the instance is retained, fields set by newInstance, such as clientToken, and the
     * presenter created in onCreate survive activity recreation.
     */
    public UserDataFragment() {
        // Required empty public constructor
        setRetainInstance(true);
    }

    /**
     * Stores the token and context in plain fields instead of fragment arguments, which relies on
     * the retained instance; the context is replaced again in onCreateView.
     */
    public static UserDataFragment newInstance(Context context, String clientToken) {
        UserDataFragment fragment = new UserDataFragment();

        fragment.clientToken = clientToken;
        fragment.context = context;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView calls getClient and before onResume subscribes, both of
        // which use this presenter.
        clientPresenter = new ClientPresenter(this);

        // The order matters: index 0 must be the male label and index 1 the female label to match
        // genderSelection and the choice dialog.
        arrayGeneros = new String[]{getString(R.string.gender_male), getString(R.string.gender_female)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_user_data, container, false);
        // The retained instance takes the current activity, for its dialogs, toasts and the
        // ProfileActivity cast.
        context = getActivity();

        // Rebinds the shared static display holder to the views of the layout just inflated.
        viewHolderDisplay.fullNameContainer = (LinearLayout) v.findViewById(R.id.full_name_container);
        viewHolderDisplay.nameSurnameContainer = (LinearLayout) v.findViewById(R.id.name_surname_container);
        viewHolderDisplay.fullName = (TextView) v.findViewById(R.id.full_name);
        viewHolderDisplay.name = (TextView) v.findViewById(R.id.name);
        viewHolderDisplay.surName = (TextView) v.findViewById(R.id.surname);
        viewHolderDisplay.email = (TextView) v.findViewById(R.id.email);
        viewHolderDisplay.birthdate = (TextView) v.findViewById(R.id.birthdate);
        viewHolderDisplay.document = (TextView) v.findViewById(R.id.document);
        viewHolderDisplay.gender = (TextView) v.findViewById(R.id.gender);
        viewHolderDisplay.phone = ( TextView ) v.findViewById(R.id.phone);


        // Hides the whole document row by hiding the LinearLayout that contains the document text.
        if (!MibevelConfig.getInstance().isHasDocument()) {
            // oculta os dados do usuario
            ((LinearLayout) viewHolderDisplay.document.getParent()).setVisibility(View.GONE);
            viewHolderDisplay.document.setVisibility(View.GONE);
        } else {
            viewHolderDisplay.document.setVisibility(View.VISIBLE);
        }

        if (MibevelConfig.getInstance().hasLastName()) {
            viewHolderDisplay.fullNameContainer.setVisibility(View.GONE);
            viewHolderDisplay.nameSurnameContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolderDisplay.fullNameContainer.setVisibility(View.VISIBLE);
            viewHolderDisplay.nameSurnameContainer.setVisibility(View.GONE);
        }

        // The read-only document mask depends on the device configuration's hasDocument, which is
        // a separate flag from isHasDocument used just above.
        if (MibevelConfig.getInstance().getDeviceConfiguration().hasDocument()) {
            TextWatcher cpfMask = Mask.insert(getString(R.string.mask_document), viewHolderDisplay.document);
            viewHolderDisplay.document.addTextChangedListener(cpfMask);
        }

        TextWatcher birthDateMask = Mask.insert(getString(R.string.mask_birthdate), viewHolderDisplay.birthdate);
        viewHolderDisplay.birthdate.addTextChangedListener(birthDateMask);

        // A phone mask is attached to the read-only phone only when the device configuration
        // supplies a non-empty mask string.
        if(!TextUtils.isEmpty( MibevelConfig.getInstance().getDeviceConfiguration().getPhoneMask() )) {
            viewHolderDisplay.phone.addTextChangedListener(Mask.insert(MibevelConfig.getInstance().getDeviceConfiguration().getPhoneMask(), viewHolderDisplay.phone));
        }

        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        // Tints the button with the configured accent color.
        fab.setBackgroundTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
        // Stays hidden until getClientReturn has data to prefill the popup.
        fab.setVisibility(View.GONE);

        // The answer comes back through getClientReturn, or through handleServiceError or
        // handleNotAuthorizedError.
        if (!TextUtils.isEmpty(clientToken)) {
            clientPresenter.getClient(clientToken);
        }
        return v;
    }

    /**
     * Returns true only when every check passes. Each check sets or clears the error on the
     * field's parent, and later checks on the same field overwrite earlier messages, so the order
     * of the checks decides which message is shown.
     */
    private boolean validateUserData() {
        String name = "";
        String surName = "";
        String fullName = "";
        String document = "";

        // Only the name fields for the current mode are read; the others stay empty strings and
        // are checked only in their own mode.
        if (MibevelConfig.getInstance().hasLastName()) {
            name = viewHolder.name.getText().toString();
            surName = viewHolder.surName.getText().toString();
        } else {
            fullName = viewHolder.fullName.getText().toString();
        }
        String email = viewHolder.email.getText().toString();

        if (MibevelConfig.getInstance().isHasDocument()) {
            document = viewHolder.document.getText().toString();
        }

        String phone = viewHolder.phone.getText().toString();
        String birthDate = viewHolder.birthdate.getText().toString();

        boolean canSubmit = true;

        if (MibevelConfig.getInstance().hasLastName()) {
            if (TextUtils.isEmpty(name)) {
                ((TextInputLayout) viewHolder.name.getParent()).setError(getString(R.string.error_name_not_informed));
                canSubmit = false;
            } else {
                ((TextInputLayout) viewHolder.name.getParent()).setError(null);
            }

            if (TextUtils.isEmpty(surName)) {
                ((TextInputLayout) viewHolder.surName.getParent()).setError(getString(R.string.error_lastname_not_informed));
                canSubmit = false;
            } else {
                ((TextInputLayout) viewHolder.surName.getParent()).setError(null);
            }
        } else {
            if (TextUtils.isEmpty(fullName)) {
                ((TextInputLayout) viewHolder.fullName.getParent()).setError(getString(R.string.error_name_not_informed));
                canSubmit = false;
            } else {
                ((TextInputLayout) viewHolder.fullName.getParent()).setError(null);
            }
        }

        if (TextUtils.isEmpty(email)) {
            ((TextInputLayout) viewHolder.email.getParent()).setError(getString(R.string.error_email_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.email.getParent()).setError(null);
        }

        // A client fetched with no gender has genderSelection -1, so this check fails until a
        // gender is chosen in the choice dialog.
        if (genderSelection < 0 || genderSelection > 1) {
            viewHolder.gender.setError(getString(R.string.error_gender_not_informed));
            canSubmit = false;
        } else {
            viewHolder.gender.setError(null);
        }

        if (MibevelConfig.getInstance().isHasDocument()) {
            if (TextUtils.isEmpty(document)) {
                ((TextInputLayout) viewHolder.document.getParent()).setError(getString(R.string.error_document_not_informed));
                canSubmit = false;
            } else {
                ((TextInputLayout) viewHolder.document.getParent()).setError(null);
            }
        }

        if (TextUtils.isEmpty(phone)) {
            ((TextInputLayout) viewHolder.phone.getParent()).setError(getString(R.string.error_phone_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.phone.getParent()).setError(null);
        }

        // The length is taken from the text as it appears in the field, so any text of 1 to 12
        // characters gets the seems-wrong message instead of the empty message.
        if (!TextUtils.isEmpty(phone) && phone.length() < 13) {
            ((TextInputLayout) viewHolder.phone.getParent()).setError(getString(R.string.error_phone_seems_wrong));
            canSubmit = false;
        } else if (!TextUtils.isEmpty(phone)) {
            ((TextInputLayout) viewHolder.phone.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(birthDate)) {
            ((TextInputLayout) viewHolder.birthdate.getParent()).setError(getString(R.string.error_birthdate_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.birthdate.getParent()).setError(null);
        }

        // Requires exactly 10 characters, such as "21/05/1990". saveChanges relies on this
        // day/month/year shape when it splits the text on slashes.
        if (!TextUtils.isEmpty(birthDate) && birthDate.length() != 10) {
            ((TextInputLayout) viewHolder.birthdate.getParent()).setError(getString(R.string.error_birthdate_format_wrong));
            canSubmit = false;
        } else if (!TextUtils.isEmpty(birthDate)) {
            ((TextInputLayout) viewHolder.birthdate.getParent()).setError(null);
        }

        // This check also runs for an empty email. An empty string does not match the pattern, so
        // an empty email ends with the invalid-format message replacing the not-informed one set
        // above.
        if (!(Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            ((TextInputLayout) viewHolder.email.getParent()).setError(getString(R.string.error_invalid_email_format));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.email.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(phone)) {
            ((TextInputLayout) viewHolder.phone.getParent()).setError(getString(R.string.error_phone_not_informed));
            canSubmit = false;
        }

        return canSubmit;
    }

    /**
     * Called only after validateUserData has returned true. It sends the edited data and leaves
     * the rest of the work to updateClientDataReturn or handleServiceError.
     */
    private void saveChanges() {
        // This loading dialog is dismissed by updateClientDataReturn or handleServiceError.
        Methods.showLoadingDialog(getContext());

        RegisterClientBody clientData = new RegisterClientBody();
        // Without last names, the full name is sent as the first name and no last name is set.
        if (MibevelConfig.getInstance().hasLastName()) {
            clientData.setFirstName(viewHolder.name.getText().toString());
            clientData.setLastName(viewHolder.surName.getText().toString());
        } else {
            clientData.setFirstName(viewHolder.fullName.getText().toString());
        }
        clientData.setEmail(viewHolder.email.getText().toString());
        // Document and phone are sent after Mask.unmask. The document is sent even when its input
        // is hidden, using whatever text that input holds.
        clientData.setDocument(Mask.unmask(viewHolder.document.getText().toString()));
        // Maps index 0 to "m" and any other value to "f"; validation has already ruled out -1.
        clientData.setGender(genderSelection == 0 ? "m" : "f");
        clientData.setPhone(Mask.unmask(viewHolder.phone.getText().toString()));

        // Turns the validated display form into year-month-day: "21/05/1990" splits into 21, 05
        // and 1990 and becomes "1990-05-21".
        String[] values = viewHolder.birthdate.getText().toString().split("/");
        String birthdate = String.format("%s-%s-%s", values[2], values[1], values[0]);

        clientData.setBirthDate(birthdate);

        clientPresenter.updateClientData(clientToken, clientData);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * ClientInterface callbacks that this screen does not use are left empty.
     */
    @Override
    public void getClientExistsReturn(ReturnMessage result) {

    }

    @Override
    public void userLoginReturn(ClientToken result) {

    }

    /**
     * Runs after the first fetch and again after every successful update. It refreshes the header
     * and the read-only views, then rebinds the floating button so the popup is prefilled from
     * this latest result.
     */
    @Override
    public void getClientReturn(final ClientData result) {
        // Dismisses whichever loading dialog is open, including the one shown by
        // updateClientDataReturn.
        Methods.dismissLoadingDialog();
        if (result != null) {
            // Looks up the header views in the host activity, so that activity's layout must
            // contain profile_name and profile_email.
            TextView profile_name = (TextView) getActivity().findViewById(R.id.profile_name);
            profile_name.setText(String.format("%s %s", result.getFirstName(), result.getLastName()));

            TextView profile_email = (TextView) getActivity().findViewById(R.id.profile_email);
            profile_email.setText(result.getEmail());

            String birthdate = result.getBirthDate();

            if(!TextUtils.isEmpty(birthdate)) {
                // Keeps only the date part before "T" and reverses it: "1990-05-21T00:00:00"
                // becomes "21/05/1990".
                String[] values = birthdate.split("T")[0].split("-");
                birthdate = String.format("%s/%s/%s", values[2], values[1], values[0]);
            }

            if(TextUtils.isEmpty(result.getGender())) {
                genderSelection = -1;
            } else {
                // The comparison ignores case, so "m" or "M" gives 0 and any other non-empty value
                // gives 1.
                genderSelection = TextUtils.equals(result.getGender().toUpperCase(), "M") ? 0 : 1;
            }

            if(TextUtils.isEmpty(result.getGender())) {
                viewHolderDisplay.gender.setText("");
            } else {
                String s = TextUtils.equals(result.getGender().toUpperCase(), "M")
                        ? arrayGeneros[0].toString()
                        : arrayGeneros[1].toString();

                viewHolderDisplay.gender.setText( s );
            }

            // Clears every read-only field first, so fields not filled below, such as the surname
            // without last names or the document when it is hidden, do not keep values from an
            // earlier client.
            viewHolderDisplay.name.setText(null);
            viewHolderDisplay.fullName.setText(null);
            viewHolderDisplay.surName.setText(null);
            viewHolderDisplay.phone.setText(null);
            viewHolderDisplay.document.setText(null);
            viewHolderDisplay.birthdate.setText(null);
            viewHolderDisplay.email.setText(null);

            if (MibevelConfig.getInstance().hasLastName()) {
                viewHolderDisplay.name.setText(result.getFirstName());
                viewHolderDisplay.surName.setText(result.getLastName());
            } else {
                viewHolderDisplay.fullName.setText(result.getFirstName());
            }

            viewHolderDisplay.phone.setText(result.getPhone());

            if (MibevelConfig.getInstance().isHasDocument()) {
                viewHolderDisplay.document.setText(result.getDocument());
            }

            viewHolderDisplay.birthdate.setText(birthdate);
            viewHolderDisplay.email.setText(result.getEmail());

            // A final copy is needed for the anonymous listener, which also captures result, so
            // every popup opened from this listener shows this fetch's data.
            final String finalBirthdate = birthdate;
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater layoutInflater = getActivity().getLayoutInflater();

                    // A new popup layout is inflated on every click, and initialize rebinds
                    // viewHolder to it, attaching new masks each time.
                    final View popupView = layoutInflater.inflate(R.layout.fragment_user_data_popup, null);

                    viewHolder.initialize(popupView);

                    viewHolder.gender.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The current genderSelection is preselected; with -1, AlertDialog
                            // shows no item as checked.
                            AlertDialog.Builder genderBuilder = new AlertDialog.Builder(context)
                                    .setTitle(R.string.title_gender)
                                    .setSingleChoiceItems(arrayGeneros, genderSelection, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Updates both the popup label and genderSelection,
                                            // which validateUserData and saveChanges read.
                                            viewHolder.gender.setText(arrayGeneros[which]);
                                            genderSelection = which;
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog genderAlert = genderBuilder.create();
                            genderAlert.show();
                        }
                    });

                    if (MibevelConfig.getInstance().hasLastName()) {
                        viewHolder.name.setText(result.getFirstName());
                        viewHolder.surName.setText(result.getLastName());
                    } else {
                        viewHolder.fullName.setText(result.getFirstName());
                    }

                    viewHolder.phone.setText(result.getPhone());

                    if (MibevelConfig.getInstance().isHasDocument()) {
                        viewHolder.document.setText(result.getDocument());
                    }

                    viewHolder.birthdate.setText(finalBirthdate);
                    viewHolder.email.setText(result.getEmail());
                    // Copies the label already shown on the read-only screen instead of deriving
                    // it again from genderSelection.
                    viewHolder.gender.setText(viewHolderDisplay.gender.getText());

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.title_update_data)
                            .setView(popupView)
                            .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Calling cancel also fires the cancel listener below, so the
                                    // floating button is made visible on either path.
                                    dialogInterface.cancel();

                                    fab.setVisibility(View.VISIBLE);
                                }
                            })
                            .setPositiveButton(R.string.label_update, new DialogInterface.OnClickListener() {
                                // An empty listener is still needed so the dialog creates the
                                // positive button; its real handler is attached after show.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    fab.setVisibility(View.VISIBLE);
                                }
                            });

                    final AlertDialog dialog = builder.create();
                    // getButton returns the positive button only after show, so the replacement
                    // below must come after this call.
                    dialog.show();

                    Methods.showKeyboard(getContext(), popupView);

                    // replaces the default listener so the dialog stays open while the data is invalid
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // The popup closes only when validation passes. The update request is already
                    // on its way when the dialog is dismissed.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (validateUserData()) {
                                saveChanges();

                                dialog.dismiss();
                                fab.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // Keeps the button hidden while the popup is open; the cancel paths and a
                    // successful update make it visible again.
                    fab.setVisibility(View.GONE);
                }
            });

            // Shown only for a non-null client. With a null result the button stays in its
            // previous state.
            fab.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void getAdditionalClientInformationReturn(AdditionalClientData result) {

    }

    @Override
    public void getClientPurchasesReturn(List<ClientPurchase> result) {

    }

    @Override
    public void getAddressFromCepReturn(ClientAddress result) {

    }

    @Override
    public void registerNewClientReturn(ReturnMessage result) {

    }

    /**
     * After a successful update it shows the server message, then opens a second loading dialog
     * and fetches the client again. getClientReturn dismisses that dialog and refreshes the
     * screen.
     */
    @Override
    public void updateClientDataReturn(ReturnMessage returnMessage) {
        Methods.dismissLoadingDialog();
        Toast.makeText(context, returnMessage.getMessage(), Toast.LENGTH_SHORT).show();

        Methods.showLoadingDialog(context, getString(R.string.message_recovering_updated_data));

        clientPresenter.getClient( clientToken );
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
    public void performExternalLoginReturn(ClientToken clientToken) {

    }

    @Override
    public void sendPinReturn(ReturnMessage result) {

    }

    @Override
    public void forgetPasswordReturn(ClientToken result) {

    }

    @Override
    public void loginPinReturn(ClientToken result) {

    }

    @Override
    public void newShopListReturn(ClientShoplist result) {

    }

    @Override
    public void getShopListsReturn(List<ClientShoplist> result) {

    }

    @Override
    public void getShoplistDetailReturn(ClientShoplist result) {

    }

    @Override
    public void updateShoplistReturn(ClientShoplist result) {

    }

    @Override
    public void updateMultipleShoplistsReturn(List<ClientShoplist> result) {

    }

    @Override
    public void copyStoreShoppingListReturn(ClientShoplist result) {

    }

    /**
     * Closes any loading dialog opened by onCreateView's fetch chain, saveChanges or
     * updateClientDataReturn, then shows the message.
     */
    @Override
    public void handleServiceError(final String errorMessage) {
        Methods.dismissLoadingDialog();
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void handleNotAuthorizedError(final String errorMessage) {
        // Casts the context to ProfileActivity, so this fragment must be hosted by that activity.
        // It logs the client out before asking that activity to show its login dialog.
        Methods.logoutClient(context);
        ((ProfileActivity) context).showLoginDialog();
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribes this fragment to the presenter while it is resumed; onPause unsubscribes it.
        clientPresenter.subscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        clientPresenter.unsubscribe();
    }
}
