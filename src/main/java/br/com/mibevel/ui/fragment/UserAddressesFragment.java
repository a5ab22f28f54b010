/*
 * Shows the client's saved addresses as tappable rows and lets the user add a new address or edit
 * an existing one in a dialog built on the same address form. On view creation the fragment asks
 * its ClientPresenter for the address list, and getAddressesReturn redraws the rows. A successful
 * save or update starts another fetch. In either dialog, typing a complete postal code sends a
 * lookup through Client's API, and a result with a state fills in the street, city and related
 * fields. The presenter is subscribed in onResume and unsubscribed in onPause, and the dialogs
 * share clientToken, context and addressSelection with the fragment.
 */
package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.AdditionalClientData;
import br.com.mibevel.framework.model.ClientAddress;
import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.ClientPurchase;
import br.com.mibevel.framework.model.ClientShoplist;
import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.presenter.ClientPresenter;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.ProfileActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.adapter.UserAddressAdapter;
import br.com.mibevel.ui.utils.Mask;
import br.com.mibevel.ui.utils.Methods;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Lists the client's addresses and lets them be added or edited in dialogs. Adding is allowed only
 * when MibevelConfig permits it. Results arrive through the ClientPresenter.ClientInterface
 * callbacks; most of those are no-ops here.
 */
public class UserAddressesFragment extends Fragment implements ClientPresenter.ClientInterface {
    private static final String LOG_TAG = "UserAddressesFragment";

    /**
     * Static, so every instance shares it. newInstance overwrites it, and ViewHolder.initialize
     * reads it to choose the input filter and mask. It stays zero until newInstance runs, and a
     * zero value means no filter and no mask.
     */
    private static int postalCodeLength;

    LinearLayout addressList;
    /**
     * Passed unchanged to every presenter call. Only newInstance sets it; a fragment built with
     * the bare constructor sends the empty string.
     */
    private String clientToken = "";

    FloatingActionButton fab;

    /**
     * Set first by newInstance, then replaced by the activity in onCreateView. It is used for
     * loading dialogs, toasts, keyboard helpers and the ProfileActivity cast in
     * handleNotAuthorizedError.
     */
    Context context;
    /**
     * Index into arrayTiposEnderecos of the type last picked in any dialog; -1 leaves no item
     * checked. Because it is a field, a choice made in one dialog is pre-checked in the next, even
     * when editing an address with a different type.
     */
    private int addressSelection = -1;
    /**
     * Holds the two localized type labels, residential at index 0 and commercial at index 1. The
     * picker writes the chosen label itself into the form.
     */
    private CharSequence[] arrayTiposEnderecos;
    /**
     * Root view of the fragment, kept as the anchor for the Snackbars shown after a save or
     * update.
     */
    View mView;
    /**
     * Holder for the most recently opened new-address form. Each FAB click replaces it, and the
     * listeners read the field rather than a local, so they always act on the latest form.
     */
    ViewHolder newAddressViewHolder;
    /**
     * Created with this fragment as the callback target, so every presenter result arrives in one
     * of the *Return methods below.
     */
    ClientPresenter clientPresenter = new ClientPresenter(this);

    public UserAddressesFragment() {
        // Retaining the instance keeps fields such as clientToken, which only newInstance sets,
        // across configuration changes. The views are still rebuilt in onCreateView.
        setRetainInstance(true);
    }

    /**
     * Besides setting the token and context, it refreshes the static postalCodeLength from the
     * device configuration. It must therefore run before any ViewHolder.initialize call for the
     * postal-code filter and mask to apply.
     */
    public static UserAddressesFragment newInstance(Context context, String clientToken) {
        UserAddressesFragment uaf = new UserAddressesFragment();
        uaf.clientToken = clientToken;
        uaf.context = context;
        // Recuperando do device configuration o tamanho do campo CEP para aplicar na máscara.
        postalCodeLength = MibevelConfig.getInstance().getDeviceConfiguration().getPostalCodeLenght();
        return uaf;
    }

    /**
     * Builds the type labels and configures the FAB, then shows a loading dialog and requests the
     * addresses. getAddressesReturn dismisses that dialog when the list arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_user_addresses, container, false);
        mView = v;

        // Replaces whatever context newInstance stored with the hosting activity, so later dialogs
        // and toasts use the activity currently attached.
        context = getActivity();

        // Popula a lista de modelos de endereço.
        arrayTiposEnderecos = new String[]{
                context.getString(R.string.address_type_residential),
                context.getString(R.string.address_type_comercial)
        };

        addressList = (LinearLayout) v.findViewById(R.id.address_list);

        fab = (FloatingActionButton) v.findViewById(R.id.fab);

        // The add button appears only when the configuration allows adding addresses; otherwise it
        // stays gone and only editing is possible.
        if (MibevelConfig.getInstance().isCandAddAddress()) {
            fab.setVisibility(View.VISIBLE);
            fab.setBackgroundTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each click inflates a fresh form, so no text or errors from an earlier
                    // new-address dialog carry over.
                    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                    View newAddressView = layoutInflater.inflate(R.layout.adapter_user_address, null);
                    newAddressViewHolder = ViewHolder.initialize(newAddressView, context);
                    newAddressViewHolder.addressType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The single-choice dialog pre-checks addressSelection. Picking an
                            // item writes its label into the form, stores its index and closes the
                            // picker at once, with no confirm button.
                            AlertDialog.Builder addressTypeBuilder = new AlertDialog.Builder(
                                    getContext())
                                    .setTitle(R.string.title_address_type_dialog)
                                    .setSingleChoiceItems(
                                            arrayTiposEnderecos,
                                            addressSelection,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    newAddressViewHolder.addressType.setText(arrayTiposEnderecos[which]);
                                                    addressSelection = which;

                                                    dialog.cancel();
                                                }
                                            });
                            addressTypeBuilder.create();
                            addressTypeBuilder.show();
                        }
                    });

                    // Emits on every text change, but the filter lets an event through only when
                    // the field length equals Methods.getPostalCodeLengthWithMask, the same limit
                    // ViewHolder.initialize applies. The lookup therefore fires once the code is
                    // complete and not on each keystroke.
                    WidgetObservable.text(newAddressViewHolder.postalCode)
                            .filter(new Func1<OnTextChangeEvent, Boolean>() {
                        @Override
                        public Boolean call(OnTextChangeEvent onTextChangeEvent) {
                            return newAddressViewHolder.postalCode.getText().length() == Methods.getPostalCodeLengthWithMask();
                        }
                    }).subscribe(new Action1<OnTextChangeEvent>() {
                        @Override
                        public void call(OnTextChangeEvent onTextChangeEvent) {

                            Methods.hideKeyboard(context, newAddressViewHolder.postalCode);

                            // The container's error line doubles as a status line. It reads
                            // "locating" until the lookup either replaces it with "not found" or
                            // clears it on success.
                            newAddressViewHolder.postalCodeContainer.setError(getString(R.string.status_locating_address));

                            Client client = new Client();
                            // The request runs on a new thread and its result is observed on the
                            // main thread, because the callbacks write to views. The field text is
                            // sent exactly as shown, including any mask characters.
                            client.getApi().getAddressFromCep(onTextChangeEvent.text().toString()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Observer<ClientAddress>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed request only marks the postal code as not found;
                                    // anything already typed in the other fields stays.
                                    newAddressViewHolder.postalCodeContainer.setError(getString(R.string.status_address_not_found));
                                }

                                @Override
                                public void onNext(ClientAddress clientAddress) {

                                    // Calls the two-argument overload directly, passing this
                                    // dialog's holder, instead of going through the presenter
                                    // callback with no holder.
                                    UserAddressesFragment.this.getAddressFromCepReturn(clientAddress, newAddressViewHolder);
                                }
                            });

                        }
                    });

                    // The positive button gets an empty listener here so the button exists; its
                    // real handler is installed after show.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.title_new_address)
                            .setView(newAddressView)
                            .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // cancel also fires the OnCancelListener below, so the FAB is
                                    // made visible on both paths; the same listener covers
                                    // back-press and outside-touch cancels.
                                    dialogInterface.cancel();
                                    fab.setVisibility(View.VISIBLE);
                                }
                            })
                            .setPositiveButton(R.string.label_save, new DialogInterface.OnClickListener() {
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
                    // getButton only returns the button once the dialog has been shown, so create
                    // and show must precede the override below.
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    // Opens the soft keyboard for the form straight away.
                    Methods.showKeyboard(getContext(), newAddressView);

                    // Replacing the button's own click listener stops AlertDialog from dismissing
                    // automatically. The dialog stays open, with field errors shown, until
                    // validateAddress passes.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (validateAddress(newAddressViewHolder)) {
                                // Reads the form before dismissing, then restores the FAB hidden
                                // when the dialog opened.
                                registerNewAddress(newAddressViewHolder);
                                dialog.dismiss();
                                fab.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // Hides the add button while the dialog is open; every close path above turns
                    // it back on.
                    fab.setVisibility(View.GONE);
                }
            });
        } else {
            fab.setVisibility(View.GONE);
        }
        // Dismissed by getAddressesReturn.
        Methods.showLoadingDialog(context, getString(R.string.default_loading_message));
        clientPresenter.getAddresses(clientToken);

        return v;
    }

    /**
     * Copies the form into a new ClientAddress. An empty type becomes "Residential"; otherwise the
     * picked label is sent as shown. The country comes from Methods.getCountryCode. It shows a
     * loading dialog that registerNewAddressReturn dismisses before fetching again.
     */
    private void registerNewAddress(ViewHolder vh) {
        ClientAddress ca = new ClientAddress();

        if (vh.addressType.getText().toString().isEmpty()) {
            ca.setAddressType("Residential");
        } else {
            ca.setAddressType(vh.addressType.getText().toString());
        }

        ca.setReceiverName(vh.receiverName.getText().toString());
        ca.setPostalCode(vh.postalCode.getText().toString());
        ca.setStreet(vh.street.getText().toString());
        ca.setNumber(vh.number.getText().toString());
        ca.setComplement(vh.complement.getText().toString());
        ca.setNeighborhood(vh.neighborhood.getText().toString());
        ca.setReference(vh.reference.getText().toString());
        ca.setCity(vh.city.getText().toString());
        ca.setState(vh.state.getText().toString());
        ca.setCountry(Methods.getCountryCode());

        Methods.showLoadingDialog(context, getString(R.string.default_loading_message));
        clientPresenter.registerNewAddress(clientToken, ca);

    }

    /**
     * Opens the same form, pre-filled from clientAddress and titled as a change. A valid submit
     * sends the form to updateAddress with this address's id, which the final click handler
     * captures.
     */
    private void showAddressDetail(final ClientAddress clientAddress) {

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View newAddressView = layoutInflater.inflate(R.layout.adapter_user_address, null);
        final ViewHolder addressDetail = ViewHolder.initialize(newAddressView, context);

        addressDetail.addressType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder addressTypeBuilder = new AlertDialog.Builder(
                        getContext())
                        .setTitle(R.string.title_address_type_dialog)
                        .setSingleChoiceItems(
                                arrayTiposEnderecos,
                                addressSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        addressDetail.addressType.setText(arrayTiposEnderecos[which]);
                                        addressSelection = which;

                                        dialog.cancel();
                                    }
                                });
                addressTypeBuilder.create();
                addressTypeBuilder.show();
            }
        });
        // With no stored type, the field shows the literal "Residencial". Being non-empty, that
        // text is what updateAddress sends unless the user picks a type.
        if (TextUtils.isEmpty(clientAddress.getAddressType())) {
            addressDetail.addressType.setText("Residencial");
        } else {
            addressDetail.addressType.setText(clientAddress.getAddressType());
        }

        addressDetail.receiverName.setText(clientAddress.getReceiverName());
        // The fields are filled before the text observable below is subscribed, so the pre-filled
        // postal code does not start a lookup when the dialog opens.
        addressDetail.postalCode.setText(clientAddress.getPostalCode());
        addressDetail.street.setText(clientAddress.getStreet());
        addressDetail.number.setText(clientAddress.getNumber());
        addressDetail.complement.setText(clientAddress.getComplement());
        addressDetail.neighborhood.setText(clientAddress.getNeighborhood());
        addressDetail.city.setText(clientAddress.getCity());
        addressDetail.state.setText(clientAddress.getState());
        addressDetail.reference.setText(clientAddress.getReference());

        // Same completeness filter and lookup as the new-address form, but results go into this
        // dialog's addressDetail holder.
        WidgetObservable.text(addressDetail.postalCode)
                .filter(new Func1<OnTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(OnTextChangeEvent onTextChangeEvent) {
                        return addressDetail.postalCode.getText().length() == Methods.getPostalCodeLengthWithMask();
                    }
                }).subscribe(new Action1<OnTextChangeEvent>() {
            @Override
            public void call(OnTextChangeEvent onTextChangeEvent) {

                Methods.hideKeyboard(context, addressDetail.postalCode);

                addressDetail.postalCodeContainer.setError(getString(R.string.status_locating_address));

                Client client = new Client();
                client.getApi().getAddressFromCep(onTextChangeEvent.text().toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(
                                new Observer<ClientAddress>() {

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        addressDetail.postalCodeContainer.setError(getString(R.string.status_address_not_found));
                                    }

                                    @Override
                                    public void onNext(ClientAddress clientAddress) {

                                        UserAddressesFragment.this.getAddressFromCepReturn(clientAddress, addressDetail);
                                    }
                                });

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button again gets a placeholder listener, replaced after show to prevent
        // automatic dismissal.
        builder.setTitle(R.string.title_change_address)
                .setView(newAddressView)
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .setPositiveButton(R.string.label_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();

        Methods.showKeyboard(getContext(), newAddressView);

        // Stays open while validation fails. On success it sends the update without a loading
        // dialog; updateAddressReturn then refreshes the list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateAddress(addressDetail)) {
                    updateAddress(addressDetail, clientAddress.getId());
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Valida se o endereço informado foi preenchido de forma correta.
     *
     * @param viewHolder - ViewHolder com os campos para preenchimento do endereco.
     * @return boolean - Retorna se todos os campos foram preenchidos corretamente.
     */
    private boolean validateAddress(ViewHolder viewHolder) {

        // Every check runs even after one fails, so all missing fields are flagged at once, and a
        // field now filled has its old error cleared. Only postal code, state, city, street,
        // number, neighborhood and receiver name are required.
        boolean canSubmit = true;

        String addressType = viewHolder.addressType.getText().toString();
        String receiverName = viewHolder.receiverName.getText().toString();
        String postalCode = viewHolder.postalCode.getText().toString();
        String street = viewHolder.street.getText().toString();
        String number = viewHolder.number.getText().toString();
        String complement = viewHolder.complement.getText().toString();
        String neighborhood = viewHolder.neighborhood.getText().toString();
        String city = viewHolder.city.getText().toString();
        String state = viewHolder.state.getText().toString();
        String reference = viewHolder.reference.getText().toString();

        // Each error is set on the field's parent, cast to TextInputLayout. Only emptiness is
        // checked here; the postal code length is limited by the input filter, not verified.
        if (TextUtils.isEmpty(postalCode)) {
            ((TextInputLayout)viewHolder.postalCode.getParent()).setError(getString(R.string.error_zip_code_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout)viewHolder.postalCode.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(state)) {
            ((TextInputLayout)viewHolder.state.getParent()).setError(getString(R.string.error_state_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout)viewHolder.state.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(city)) {
            ((TextInputLayout)viewHolder.city.getParent()).setError(getString(R.string.error_city_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout)viewHolder.city.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(street)) {
            ((TextInputLayout)viewHolder.street.getParent()).setError(getString(R.string.error_street_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout)viewHolder.street.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(number)) {
            ((TextInputLayout)viewHolder.number.getParent()).setError(getString(R.string.error_number_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout)viewHolder.number.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(neighborhood)) {
            ((TextInputLayout)viewHolder.neighborhood.getParent()).setError(getString(R.string.error_neighborhood_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout)viewHolder.neighborhood.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(receiverName)) {
            ((TextInputLayout)viewHolder.receiverName.getParent()).setError(getString(R.string.error_receiver_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout)viewHolder.receiverName.getParent()).setError(null);
        }

        return canSubmit;
    }
    /**
     * Builds the same ClientAddress as registerNewAddress, with the same "Residential" default for
     * an empty type and the same country. It sends it with the existing address id through the
     * presenter.
     */
    private void updateAddress(ViewHolder vh, String addressId) {
        ClientAddress ca = new ClientAddress();
        if (vh.addressType.getText().toString().isEmpty()) {
            ca.setAddressType("Residential");
        } else {
            ca.setAddressType(vh.addressType.getText().toString());
        }
        ca.setReceiverName(vh.receiverName.getText().toString());
        ca.setPostalCode(vh.postalCode.getText().toString());
        ca.setStreet(vh.street.getText().toString());
        ca.setNumber(vh.number.getText().toString());
        ca.setComplement(vh.complement.getText().toString());
        ca.setNeighborhood(vh.neighborhood.getText().toString());
        ca.setReference(vh.reference.getText().toString());
        ca.setCity(vh.city.getText().toString());
        ca.setState(vh.state.getText().toString());
        ca.setCountry(Methods.getCountryCode());

        clientPresenter.updateAddress(clientToken, addressId, ca);

    }

    @Override
    public void getClientExistsReturn(ReturnMessage rm) {

    }

    @Override
    public void userLoginReturn(ClientToken ct) {

    }

    @Override
    public void getClientReturn(ClientData clientData) {

    }

    @Override
    public void getAdditionalClientInformationReturn(AdditionalClientData acd) {

    }

    @Override
    public void getClientPurchasesReturn(List<ClientPurchase> purchases) {

    }

    /**
     * Presenter-driven lookups are not used here; every lookup reports through the two-argument
     * overload below.
     */
    @Override
    public void getAddressFromCepReturn(ClientAddress ca) { }

    /**
     * An empty state in the result counts as a failed lookup. Otherwise the error is cleared and
     * street, number, complement, city, state and neighborhood are overwritten, while receiver
     * name, postal code and reference are left as typed.
     */
    public void getAddressFromCepReturn(ClientAddress clientAddress, ViewHolder vh) {

        if (TextUtils.isEmpty(clientAddress.getState())) {
            vh.postalCodeContainer.setError(getString(R.string.status_address_not_found));
        } else {
            vh.postalCodeContainer.setError(null);
            vh.street.setText(clientAddress.getStreet());
            vh.number.setText(clientAddress.getNumber());
            vh.complement.setText(clientAddress.getComplement());
            vh.city.setText(clientAddress.getCity());
            vh.state.setText(clientAddress.getState());
            vh.neighborhood.setText(clientAddress.getNeighborhood());
        }
    }

    @Override
    public void registerNewClientReturn(ReturnMessage rm) {

    }

    @Override
    public void updateClientDataReturn(ReturnMessage rm) {

    }

    @Override
    public void registerNewAddressReturn(ReturnMessage rm) {
        // The first loading dialog closes and a new one opens right away for the refetch, whose
        // result dismisses it. The Snackbar shows the server's message, and the FAB is shown
        // again.
        Methods.dismissLoadingDialog();

        Methods.showLoadingDialog(context, getString(R.string.default_loading_message));
        clientPresenter.getAddresses(clientToken);
        Snackbar.make(mView,rm.getMessage(),Snackbar.LENGTH_SHORT).show();
        fab.setVisibility(View.VISIBLE);
    }

    /**
     * Only a non-null, non-empty list redraws the rows. A null or empty result leaves the previous
     * rows on screen.
     */
    @Override
    public void getAddressesReturn(final List<ClientAddress> addresses) {
        Methods.dismissLoadingDialog();
        List<String> addressesArray;

        if (addresses != null && addresses.size() != 0) {
            // Each address becomes one line of text through toFormattedString, in the same order
            // as the list.
            addressesArray = new ArrayList<>(addresses.size());
            for (int i = 0, size = addresses.size(); i < size; i++) {
                addressesArray.add(i,addresses.get(i).toFormattedString());
            }

            UserAddressAdapter adapter = new UserAddressAdapter(context,  R.layout.user_address_list);
            adapter.addAll(addressesArray);

            // Clears the old rows just before rebuilding, so a refetch after save or update
            // replaces the list rather than appending to it.
            addressList.removeAllViews();

            // The adapter only renders the rows. getView is called with no convertView, so each
            // row is a new view added to the LinearLayout directly.
            for (int i = 0, size = adapter.getCount(); i < size; i++) {
                View v = adapter.getView(i, null, null);

                // A final copy of the loop index for the listener. With three addresses, tapping
                // the second row opens addresses.get(1).
                final int index = i;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAddressDetail(addresses.get(index));
                    }
                });

                addressList.addView(v);
            }

        }
    }

    @Override
    public void updateAddressReturn(ReturnMessage rm) {
        // Refetches without showing a loading dialog; getAddressesReturn's dismiss then has
        // nothing of this request's to close.
        clientPresenter.getAddresses(clientToken);
        Snackbar.make(mView, rm.getMessage(), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void performExternalLoginReturn(ClientToken ct) {

    }

    @Override
    public void sendPinReturn(ReturnMessage rm) {

    }

    @Override
    public void forgetPasswordReturn(ClientToken rm) {

    }

    @Override
    public void loginPinReturn(ClientToken ct) {

    }

    @Override
    public void newShopListReturn(ClientShoplist cs) {

    }

    @Override
    public void getShopListsReturn(List<ClientShoplist> shoplists) {

    }

    @Override
    public void getShoplistDetailReturn(ClientShoplist clientShoplist) {

    }

    @Override
    public void updateShoplistReturn(ClientShoplist cs) {

    }

    @Override
    public void updateMultipleShoplistsReturn(List<ClientShoplist> cs) {

    }

    @Override
    public void copyStoreShoppingListReturn(ClientShoplist clientShoplist) {

    }

    @Override
    public void handleServiceError(String msg) {
        // Shows the service message as a long toast.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void handleNotAuthorizedError(String msg) {
        // Logs the client out, then asks the activity to show its login dialog. The context must
        // be a ProfileActivity for the cast to succeed.
        Methods.logoutClient(context);
        ((ProfileActivity)context).showLoginDialog();
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the presenter is subscribed only while the fragment is resumed.
        clientPresenter.subscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        clientPresenter.unsubscribe();
    }

    /**
     * ViewHolder auxiliar para manipulacao dos campos.
     */
    static class ViewHolder {

        /**
         * A plain TextView, not an editable field; its text is set only by the type picker or by
         * pre-filling.
         */
        TextView addressType;
        EditText receiverName;
        EditText postalCode;
        EditText street;
        EditText number;
        EditText complement;
        EditText neighborhood;
        EditText city;
        EditText state;
        EditText reference;
        Button getAddressFromCep;

        TextInputLayout receiverNameContainer;
        TextInputLayout postalCodeContainer;
        TextInputLayout streetContainer;
        TextInputLayout numberContainer;
        TextInputLayout complementContainer;
        TextInputLayout addressTypeContainer;
        TextInputLayout neighborhoodContainer;
        TextInputLayout cityContainer;
        TextInputLayout stateContainer;
        TextInputLayout referenceContainer;

        /**
         * Looks up each field and its container in an inflated form. It then sets the postal-code
         * filter and mask from the static postalCodeLength, which newInstance must already have
         * set.
         */
        public static ViewHolder initialize(View v, Context context) {
            ViewHolder vh = new ViewHolder();

            vh.addressType = (TextView) v.findViewById(R.id.address_type);
            vh.receiverName = (EditText) v.findViewById(R.id.receiver_name);
            vh.postalCode = (EditText) v.findViewById(R.id.postal_code);
            vh.street = (EditText) v.findViewById(R.id.street_name);
            vh.number = (EditText) v.findViewById(R.id.street_number);
            vh.complement = (EditText) v.findViewById(R.id.complement);
            vh.neighborhood = (EditText) v.findViewById(R.id.neighborhood);
            vh.city = (EditText) v.findViewById(R.id.city);
            vh.state = (EditText) v.findViewById(R.id.state);
            vh.reference = (EditText) v.findViewById(R.id.reference);

            vh.receiverNameContainer = (TextInputLayout) v.findViewById(R.id.receiver_name_container);
            vh.postalCodeContainer = (TextInputLayout) v.findViewById(R.id.postal_code_container);
            vh.streetContainer = (TextInputLayout) v.findViewById(R.id.street_name_container);
            vh.numberContainer = (TextInputLayout) v.findViewById(R.id.street_number_container);
            vh.complementContainer = (TextInputLayout) v.findViewById(R.id.complement_container);
            vh.neighborhoodContainer = (TextInputLayout) v.findViewById(R.id.neighborhood_container);
            vh.cityContainer = (TextInputLayout) v.findViewById(R.id.city_container);
            vh.stateContainer = (TextInputLayout) v.findViewById(R.id.state_container);
            vh.referenceContainer = (TextInputLayout) v.findViewById(R.id.reference_container);

            // Usa o tamanho do campo CEP das device configs para aplicar o filtro correto.
            if (postalCodeLength > 0) {
                // For any positive configured length, a LengthFilter caps input at the masked
                // length. With zero or a negative length, neither a filter nor a mask is added.
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(Methods.getPostalCodeLengthWithMask());
                vh.postalCode.setFilters(FilterArray);
            }
            // Se o tamanho do CEP for 8, significa que o mesmo possuirá o traço separando, colocamos
            // uma máscara para facilitar o preenchimento do usuário evitando erros.
            if (postalCodeLength == 8) {
                // The pattern puts a hyphen after the fifth digit, so the digits 12345678 appear
                // as 12345-678.
                TextWatcher cepMask = Mask.insert("#####-###", vh.postalCode);
                vh.postalCode.addTextChangedListener(cepMask);
            }
            // CEP com tamanho 5 recebe uma máscara sem traço.
            else if (postalCodeLength == 5) {
                // Five-digit codes get a digits-only pattern; other positive lengths keep just the
                // length filter.
                TextWatcher cepMask = Mask.insert("#####", vh.postalCode);
                vh.postalCode.addTextChangedListener(cepMask);
            }
            // The holder now references every field the dialogs and validateAddress touch.
            return vh;
        }


    }
}
