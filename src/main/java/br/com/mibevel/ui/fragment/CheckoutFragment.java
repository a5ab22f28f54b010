/*
 * Runs the checkout screen as a chain of server round trips driven through CheckoutPresenter. On
 * creation it reuses or creates a cart id and pushes the locally stored SKUs. Every OrderForm that
 * comes back is routed through saveCartIdAndUpdate and, for most replies, createScreen, which
 * rebuilds the profile, sample, message, product, email, address, delivery, payment and total
 * cards. User choices in the many dialogs go back to the presenter, and its replies arrive at the
 * CheckoutInterface methods. Payment choices accumulate across rebuilds in paymentParameter,
 * creditCardParameter and placeOrder, which placeOrder() merges on submit. The presenter is
 * subscribed in onResume and unsubscribed in onPause and onDestroyView.
 */
package br.com.mibevel.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.AvailableAccount;
import br.com.mibevel.framework.model.AvailableDeviveryWindow;
import br.com.mibevel.framework.model.BuyParameter;
import br.com.mibevel.framework.model.ClientAddress;
import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.ClientProfileData;
import br.com.mibevel.framework.model.CreditCardParameter;
import br.com.mibevel.framework.model.DeliveryParameter;
import br.com.mibevel.framework.model.Installment;
import br.com.mibevel.framework.model.Message;
import br.com.mibevel.framework.model.OrderDetail;
import br.com.mibevel.framework.model.OrderForm;
import br.com.mibevel.framework.model.PaymentParameter;
import br.com.mibevel.framework.model.PaymentSystem;
import br.com.mibevel.framework.model.PlaceOrderParameter;
import br.com.mibevel.framework.model.PlaceOrderReturn;
import br.com.mibevel.framework.model.ProductInCart;
import br.com.mibevel.framework.model.ResetPassword;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.model.Sample;
import br.com.mibevel.framework.model.ShippingData;
import br.com.mibevel.framework.model.Sla;
import br.com.mibevel.framework.model.Totalizer;
import br.com.mibevel.framework.presenter.CheckoutPresenter;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.ui.CheckoutActivity;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.paymentsystem.Moip;
import br.com.mibevel.ui.utils.Mask;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.widget.MibevelButton;
import br.com.mibevel.ui.widget.MibevelTextView;
import br.com.mibevel.ui.wrapper.SkuWrapper;

import com.bugfender.sdk.Bugfender;
import com.squareup.picasso.Picasso;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fields hold the state that the presenter callbacks, the dialog listeners and the rebuild methods
 * share; each *Return callback runs when the matching presenter request completes and usually ends
 * by redrawing the screen from the returned OrderForm.
 */
public class CheckoutFragment extends Fragment implements CheckoutPresenter.CheckoutInterface {

    /**
     * These three keys are compared with the keys of OrderForm.getGroupedPaymentSystem() in
     * handlePaymentTypes; a group whose key matches none of them gets no row. They also key the
     * paymentTypes map, so dialogs can find a row again by its group.
     */
    public static final String CARTAO_DE_CREDITO = "Cartão de Crédito";
    public static final String PAGAMENTO_EM_CASA = "Pagamento em Casa";
    public static final String BOLETO_BANCARIO = "Boleto Bancário";
    /**
     * Request code passed to startActivityForResult for the card.io scanner; onActivityResult only
     * reopens the card dialog when the result carries this code and a scan result extra.
     */
    private static final int CARD_IO_REQUEST = 1001;
    private static final String LOG_TAG = "CheckoutFragment";
    /**
     * Maps the card flag or payment system name strings to drawable ids. showAddCreditCardDialog
     * looks up by PaymentSystem.getFlag(), showChooseCreditCardDialog by the account's payment
     * system name; a key that is not present falls back to the generic credit card icon.
     */
    private static final HashMap<String, Integer> cardFlags = new HashMap<>();
    /**
     * Static so the static ViewHolder factories can read it. onCreateView sets it from the device
     * configuration before any holder is built; a value of 8 selects the masked postal code input
     * and 5 the plain one.
     */
    private static int postalCodeLength;
    /**
     * Static, so the chosen window index outlives a single fragment instance; -1 means nothing is
     * chosen, which setSingleChoiceItems and DeliveryWindowAdapter both treat as no checked row.
     */
    static int chosenDeliveryWindow;
    private CheckoutPresenter checkoutPresenter;
    private CharSequence[] arrayTiposEnderecos;
    private View view;
    /**
     * Local copy of the cart id that is passed to most presenter calls; saveCartIdAndUpdate keeps
     * it equal to the id stored in cartManager.
     */
    private String cartId;
    private MibevelButton finalizeOrder;
    private CartManager cartManager;
    CardView emailCard;
    private CardView installmentCard;
    private LinearLayout paymentList;
    private LinearLayout giftList;
    private LinearLayout linearLayout;
    private EditText cvvCode;
    private CardView securityCodeCard;
    /**
     * Radio buttons of every payment row in the order they were added. The rows sit in separately
     * inflated views rather than one RadioGroup, so the click handlers walk this list to check the
     * tapped button and uncheck all the others.
     */
    private List<RadioButton> paymentRadioButton = new ArrayList<>();
    /**
     * Payment group key to its inflated row, used by later dialogs to rewrite a row's label, info
     * text and icon. handleProducts removes these views and replaces the map before rebuilding the
     * rows.
     */
    private HashMap<String, View> paymentTypes = new HashMap<>();
    /**
     * Set for card payments: a fresh instance with the account id for a saved card, or created by
     * the new card dialog. Offline payment choices set it to null, and addPaymentReturn then sends
     * an empty PlaceOrderParameter instead.
     */
    private PlaceOrderParameter placeOrder;
    /**
     * Card number, holder, due date, CVC and optional hash for a new card, or just the CVV for a
     * saved card; offline payment choices set it to null and placeOrder() recreates an empty one
     * before use.
     */
    CreditCardParameter creditCardParameter;
    /**
     * Payment id, installment count, optional account id and optional billing address for the
     * order; null means no payment option is selected, and placeOrder() refuses to submit without
     * a payment id.
     */
    PaymentParameter paymentParameter;
    /**
     * Installment count last chosen, used to preselect the matching row in the installments
     * dialog; showChooseCreditCardDialog resets it to -1 so no row is preselected.
     */
    private int installmentCount;
    /**
     * Account id of the chosen saved card, used to preselect it in the saved card dialog; null
     * after a new card is added or when the credit card radio is unchecked.
     */
    private String selectedCard;
    private OrderForm localOrderForm;
    /**
     * Payment system id chosen in the offline sub-options dialog; 0 means none and disables
     * preselection. It is reset to 0 when the home payment radio is unchecked, and the home and
     * invoice groups share it.
     */
    private int selectedHomePayment;
    private LinearLayout billingAddress;
    MibevelTextView shippingLabel;
    MibevelTextView totalLabel;
    MibevelTextView subtototalLabel;
    CardView deliveryWindowsCard;
    CardView deliveryTypeCard;
    AlertDialog dialogAddress;
    /**
     * True until the first createScreen call runs handleProfileBinding, which sets it to false, so
     * the profile check runs once per fragment instance and later rebuilds only close the loading
     * dialog.
     */
    boolean bindProfile = true;
    CardView freeSampleCard;
    MibevelTextView discountLabel;
    CardView giftProductsListCard;
    /**
     * Shipping data of the latest order form, set in handleAddresses; while it is null
     * placeOrder() stops with an address error.
     */
    ShippingData selectedAddress = null;
    private CheckBox billingAddressCheckbox;
    private Button changeShippingAddress;
    String region, language;
    CheckoutFragment checkoutFragment;

    /**
     * Index into arrayTiposEnderecos picked in the address type dialog, -1 for none;
     * validateAddress accepts only 0 or 1. It is a field, so the last choice persists between new
     * address dialogs.
     */
    private int addressSelection = -1;
    /**
     * Position last chosen in the saved address list, used to preselect that row the next time the
     * chooser is built.
     */
    private int checkedAddressPosition = -1;
    /**
     * Holder of the new address form currently open; showNewAddressDialog replaces it on every
     * call, and the postal code lookup and validateAddress write to this field.
     */
    ViewHolder newAddressViewHolder;

    static {
        cardFlags.put("Visa", R.drawable.visa);
        cardFlags.put("Master Card", R.drawable.mastercard);
        cardFlags.put("Elo", R.drawable.elo);
        cardFlags.put("Hiper Card", R.drawable.hipercard);
        cardFlags.put("Diners Club", R.drawable.diners);
        cardFlags.put("American Express", R.drawable.amex);
        // The static block runs once per class load, so a later fragment instance starts from
        // whatever window index the previous one left.
        chosenDeliveryWindow = -1;
    }

    /**
     * Progress dialog used only by addProfileFromLogin; the error handlers and
     * addClientProfileReturn dismiss it in addition to the loading dialog managed by Methods.
     */
    ProgressDialog loadingDialog;
    /**
     * Login fragment kept after its first creation, so showLoginDialog can show the same instance
     * again instead of adding a new one.
     */
    LoginFragment lf;

    /**
     * The arguments bundle is empty; the fragment takes its data from CartManager and
     * MibevelConfig.
     */
    public static CheckoutFragment newInstance() {
        Bundle args = new Bundle();
        CheckoutFragment fragment = new CheckoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("teste", "aqui");
        // The presenter receives this fragment as its CheckoutInterface and reports each request's
        // result back through the *Return and handle*Error methods.
        checkoutPresenter = new CheckoutPresenter(this);
        cartManager = new CartManager(getContext());
        // Self reference used inside anonymous listeners, where this means the listener;
        // handleFreeSamples passes it to ChooseFreeSamples.
        checkoutFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_checkout, null);
        // This loading dialog stays up until the first order form reaches createScreen (closed
        // there or in handleProfileBinding) or an error handler closes it.
        Methods.showLoadingDialog(getContext());

        // Must run before handleBillingAddress below, because the ViewHolder factories it calls
        // read postalCodeLength for the input filter and mask.
        postalCodeLength = MibevelConfig.getInstance().getDeviceConfiguration().getPostalCodeLenght();
        arrayTiposEnderecos = new CharSequence[]{getString(R.string.address_type_residential),
                getString(R.string.address_type_comercial)};
        emailCard = (CardView) view.findViewById(R.id.selected_email_card);
        deliveryWindowsCard = (CardView) view.findViewById(R.id.delivery_window_card);
        deliveryTypeCard = (CardView) view.findViewById(R.id.delivery_type_card);
        freeSampleCard = (CardView) view.findViewById(R.id.select_free_sample_card);
        giftProductsListCard = (CardView) view.findViewById(R.id.gift_products_list_card);
        linearLayout = (LinearLayout) view.findViewById(R.id.products_list);
        giftList = (LinearLayout) view.findViewById(R.id.gift_list);
        paymentList = (LinearLayout) view.findViewById(R.id.payment_list);
        installmentCard = (CardView) view.findViewById(R.id.installments_card);
        securityCodeCard = (CardView) view.findViewById(R.id.cvv_card);
        cvvCode = (EditText) view.findViewById(R.id.cvv_code);
        finalizeOrder = (MibevelButton) view.findViewById(R.id.pay_order);
        subtototalLabel = (MibevelTextView) view.findViewById(R.id.subtotal);
        discountLabel = (MibevelTextView) view.findViewById(R.id.discounts);
        shippingLabel = (MibevelTextView) view.findViewById(R.id.shipping_value);
        totalLabel = (MibevelTextView) view.findViewById(R.id.sum_total);
        // With no stored cart, createCartId replies at createCartIdReturn, which saves the id and
        // then calls addProducts; with a stored cart the SKUs are pushed now. Both paths end at
        // addMultipleProductReturn, which builds the screen.
        if (cartManager.getCartId() == null) {
            checkoutPresenter.createCartId();
            Bugfender.d("Criando novo Cartid ao abrir checkout", "Criando novo." + cartManager.getCartId());
        } else {
            cartId = cartManager.getCartId();
            Bugfender.d("CartId ao abrir checkout", cartId);
            addProducts();
        }
        // Kept non-null so the dialogs and placeOrder() can set card fields on it directly.
        if (creditCardParameter == null) {
            creditCardParameter = new CreditCardParameter();
        }

        Button addCoupomButton = (Button) view.findViewById(R.id.add_coupom_button);
        // Not every layout has a coupon button, so the coupon dialog is only wired when the view
        // exists.
        if (addCoupomButton != null) {
            handleCoupomCode(addCoupomButton);
        }

        billingAddress = (LinearLayout) view.findViewById(R.id.billing_address);
        billingAddressCheckbox = (CheckBox) view.findViewById(R.id.billing_address_checkbox);
        // Inicializa a lógica de endereço de cobrança somente se o app tiver endereço de cobrança
        if (MibevelConfig.getInstance().isHasBillingAddress()) {
            handleBillingAddress();
            // getButtonDrawable exists from API 23, so newer devices tint the drawable directly;
            // API 21 and 22 use setButtonTintList, and older devices keep the default tint.
            if (Build.VERSION.SDK_INT >= 23) {
                DrawableCompat.setTint(billingAddressCheckbox.getButtonDrawable(), MibevelConfig.getOurInstance().getColorAccent());
            } else if (Build.VERSION.SDK_INT >= 21) {
                billingAddressCheckbox.setButtonTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
            }
            billingAddressCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checked means the billing address is not entered separately, and
                    // placeOrder() then skips validateBillingAddress entirely.
                    if (b) {
                        // esconder card de endereco
                        billingAddress.setVisibility(View.GONE);
                    } else {
                        // mostrar card de endereco
                        billingAddress.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Without billing address support both the form and the checkbox are hidden.
            billingAddress.setVisibility(View.GONE);
            billingAddressCheckbox.setVisibility(View.GONE);
        }

        changeShippingAddress = (Button) view.findViewById(R.id.change_shipping_address);
        finalizeOrder.setBackgroundColor(MibevelConfig.getInstance().getBuyButtonColor());
        finalizeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without confirmation the order is placed on the first tap; with it, the order is
                // only placed from the neutral button of the dialog below.
                boolean hasAddressConfirmation = MibevelConfig.getInstance().getDeviceConfiguration().hasAddressConfirmation();
                if (!hasAddressConfirmation) {
                    placeOrder();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.placer_order_dialog_title);
                    builder.setMessage(R.string.placer_order_dialog_message);
                    // AlertDialog closes itself after any button listener runs, so this empty
                    // listener just dismisses the dialog without placing the order.
                    builder.setPositiveButton(R.string.proceed_with_buy_fake, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setNeutralButton(R.string.string_proceed_with_buy_true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            placeOrder();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        return view;
    }

    /**
     * Checks, in this order, a shipping address, a valid billing address when the checkbox is
     * unchecked, a chosen payment id, the CVV when its card is visible, and an installment count;
     * the first failure shows a toast and stops. On success it copies the payment choice into
     * placeOrder and sends it with the stored cart id; the reply arrives at placeOrderReturn or an
     * error handler.
     */
    private void placeOrder() {

        if (creditCardParameter == null) {
            creditCardParameter = new CreditCardParameter();
        }

        // The analytics event is recorded before validation, so every tap counts even when the
        // order is then blocked.
        ExternalApis.getInstance().itemClicked(getContext(), "Finalizar compra");
        if (selectedAddress == null) {
            Toast.makeText(getContext(), R.string.error_address_not_informed, Toast.LENGTH_LONG).show();
            changeShippingAddress.requestFocus();
        } else {

            if(!billingAddressCheckbox.isChecked()) {
                // Returns null after marking each empty required field on the billing form.
                ClientAddress ca = validateBillingAddress();
                if (ca == null) {
                    Toast.makeText(getContext(), R.string.error_billing_address_not_informed, Toast.LENGTH_LONG).show();
                    billingAddress.requestFocus();
                    return;
                } else {
                    // The parameter may be created here only to carry the billing address; it then
                    // has no payment id, so the next check still asks the user to choose a payment
                    // method.
                    if (paymentParameter == null) {
                        paymentParameter = new PaymentParameter();
                    }
                    paymentParameter.setBillingAddress(ca);
                }
            }

            if (paymentParameter != null && paymentParameter.getPaymentId() != null) {
                // The CVV field is only checked while the security code card is visible, which
                // showChooseCreditCardDialog does for saved cards; fewer than three characters,
                // e.g. "12", is rejected.
                if (securityCodeCard.getVisibility() == View.VISIBLE && (cvvCode.getText().toString().equals("") || cvvCode.getText().toString().length() < 3)) {
                    Toast.makeText(getContext(), R.string.error_security_code_not_informed, Toast.LENGTH_LONG).show();
                } else {
                    if (paymentParameter != null && paymentParameter.getInstallments() != null) {
                        if (securityCodeCard.getVisibility() == View.VISIBLE){
                            // placeOrder is non-null here for a saved card, since choosing one
                            // creates it, so the typed CVV reaches the card parameter sent with
                            // the order.
                            if (placeOrder != null) {
                                creditCardParameter.setValidationCode(cvvCode.getText().toString());
                            }
                        }
                        // Closed by placeOrderReturn or one of the error handlers.
                        Methods.showLoadingDialog(getContext(), getString(R.string.message_placing_order));
                        Log.i("teste installments", "" + paymentParameter.getInstallments());
                        Log.i("teste id", "" + paymentParameter.getPaymentId());

                        if (placeOrder == null) {
                            placeOrder = new PlaceOrderParameter();
                        }
                        // For offline payments creditCardParameter is the empty instance created
                        // at the top of this method, because choosing an offline option nulls it.
                        placeOrder.setInstallments(paymentParameter.getInstallments());
                        placeOrder.setPaymentId(paymentParameter.getPaymentId());
                        placeOrder.setCreditCard(creditCardParameter);
                        checkoutPresenter.placeOrder(cartManager.getCartId(), placeOrder);
                    }
                    else{
                        Toast.makeText(getContext(), R.string.error_installments_not_found, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else{
                Toast.makeText(getContext(),R.string.error_choose_payment_method,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the billing form through a freshly bound holder and checks that postal code, state,
     * city, street, number and neighborhood are non-empty; complement is optional. Each check sets
     * or clears its own field error, so every missing field is flagged in one pass. Returns a
     * filled ClientAddress, or null if any check failed.
     */
    private ClientAddress validateBillingAddress() {

        ClientAddress ca = null;

        ViewHolder viewHolder = ViewHolder.initializeBillingAddress(billingAddress, getString(R.string.mask_document));

        boolean canSubmit = true;

        String postalCode = viewHolder.postalCode.getText().toString();
        String street = viewHolder.street.getText().toString();
        String number = viewHolder.number.getText().toString();
        String complement = viewHolder.complement.getText().toString();
        String neighborhood = viewHolder.neighborhood.getText().toString();
        String city = viewHolder.city.getText().toString();
        String state = viewHolder.state.getText().toString();

        // The cast relies on the layout nesting each field directly inside a TextInputLayout.
        if (TextUtils.isEmpty(postalCode)) {
            ((TextInputLayout) viewHolder.postalCode.getParent()).setError(getString(R.string.error_zip_code_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.postalCode.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(state)) {
            ((TextInputLayout) viewHolder.state.getParent()).setError(getString(R.string.error_state_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.state.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(city)) {
            ((TextInputLayout) viewHolder.city.getParent()).setError(getString(R.string.error_city_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.city.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(street)) {
            ((TextInputLayout) viewHolder.street.getParent()).setError(getString(R.string.error_street_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.street.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(number)) {
            ((TextInputLayout) viewHolder.number.getParent()).setError(getString(R.string.error_number_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.number.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(neighborhood)) {
            ((TextInputLayout) viewHolder.neighborhood.getParent()).setError(getString(R.string.error_neighborhood_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.neighborhood.getParent()).setError(null);
        }

        // The address is only built when all six required fields passed; otherwise the caller
        // receives null.
        if (canSubmit) {
            ca = new ClientAddress();

            ca.setPostalCode(postalCode);
            ca.setStreet(street);
            ca.setNumber(number);
            ca.setComplement(complement);
            ca.setNeighborhood(neighborhood);
            ca.setCity(city);
            ca.setState(state);
        }

        return ca;
    }

    /**
     * Reacts to edits of the billing postal code field: once its length equals postalCodeLength
     * the address lookup is called, and a result fills the form through getAddressFromCepReturn.
     * With postalCodeLength 8, typing the eighth digit fires the lookup, and any later edit that
     * keeps eight characters fires it again.
     */
    private void handleBillingAddress() {
        // Capturar o INPUT do CEP
        final ViewHolder vh = ViewHolder.initializeBillingAddress(billingAddress, getString(R.string.mask_document));
        // The billing holder sets a plain length filter without a mask, so the text length here is
        // the raw digit count and can be compared to postalCodeLength directly.
        WidgetObservable.text(vh.postalCode).filter(new Func1<OnTextChangeEvent, Boolean>() {
            @Override
            public Boolean call(OnTextChangeEvent onTextChangeEvent) {
                // somente continuar se for o tamanho do CEP configurado
                return vh.postalCode.getText().length() == postalCodeLength;
            }
        }).subscribe(new Action1<OnTextChangeEvent>() {
            @Override
            public void call(OnTextChangeEvent onTextChangeEvent) {
                // The keyboard is hidden and the field's error slot is used as a status line while
                // the lookup runs; it is replaced by a not found message or cleared when the reply
                // comes.
                Methods.hideKeyboard(getContext(), vh.postalCode);
                vh.postalCodeContainer.setError(getString(R.string.status_locating_address));
                // Chama a API de localização de CEP
                Client client = new Client();
                // subscribeOn(Schedulers.newThread()) runs the request off the UI thread, and
                // observeOn(mainThread) brings the callbacks back so they can touch the views.
                client.getApi().getAddressFromCep(onTextChangeEvent.text().toString()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                        .subscribe(new Observer<ClientAddress>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any failure of the lookup, network or HTTP, is shown as address
                                // not found.
                                vh.postalCodeContainer.setError(getString(R.string.status_address_not_found));
                            }

                            @Override
                            public void onNext(ClientAddress clientAddress) {
                                // preenche os campos do viewHolder com o endereço encontrado
                                getAddressFromCepReturn(clientAddress, vh);
                            }
                        });
            }
        });
    }

    /**
     * Redraws the shipping address button for the latest order form and replaces its click
     * listener. With shipping data it shows the formatted address; if adding addresses is allowed
     * it opens a chooser over the available addresses, or the new address form when there are
     * none, and otherwise the button becomes inert. Without shipping data a tap opens the new
     * address form.
     */
    private void handleAddresses(final OrderForm orderForm) {
        selectedAddress = orderForm.getShippingData();
        if (selectedAddress != null) {

            changeShippingAddress.setText(selectedAddress.toFormattedString());
            if (MibevelConfig.getInstance().isCandAddAddress()) {

                // getClientAddresses is only checked for null; the list offered in the chooser
                // comes from getAvailableAddresses.
                if (orderForm.getClientAddresses() != null && orderForm.getAvailableAddresses() != null && orderForm.getAvailableAddresses().size() > 0) {
                    List<ClientAddress> availableAddresses = orderForm.getAvailableAddresses();

                    String[] formattedClientAddresses = new String[availableAddresses.size()];
                    int max = availableAddresses.size();
                    for (int i = 0; i < max; i++) {
                        // Label i of the dialog matches available address i, so the index clicked
                        // can be sent straight to setShipping.
                        formattedClientAddresses[i] = availableAddresses.get(i).toFormattedString();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.title_choose_address)
                            .setSingleChoiceItems(formattedClientAddresses, checkedAddressPosition, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The position chosen is sent as-is, and the reply at
                                    // setShippingReturn rebuilds the screen with the new address.
                                    checkoutPresenter.setShipping(cartId, i);
                                    checkedAddressPosition = i;
                                    dialogInterface.dismiss();
                                }
                            }).setNeutralButton(R.string.label_add_new_address, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Log.i("orderform", orderForm.toString());
                            // A form that cannot edit data needs a logged-in client, so the login
                            // screen opens instead of the address form.
                            if (orderForm.canEditData()) {
                                showNewAddressDialog();
                                dialogInterface.dismiss();
                            } else {
                                showLoginDialog();
                                Toast.makeText(getContext(), R.string.error_needs_login_add_new_addresses, Toast.LENGTH_LONG).show();
                            }
                            dialogInterface.dismiss();
                        }
                    });

                    // The chooser is built once per rebuild and shown on each tap, so its list
                    // always reflects the order form from the last createScreen.
                    final AlertDialog chooseAddressDialog = builder.create();
                    changeShippingAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            chooseAddressDialog.show();
                        }
                    });

                } else {
                    changeShippingAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showNewAddressDialog();
                        }
                    });
                }


            }
            else {
                // No listener, no chevron and not clickable, so the shown address cannot be
                // changed from this screen.
                changeShippingAddress.setOnClickListener(null);
                changeShippingAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                changeShippingAddress.setClickable(false);
            }

        }
        else {
            changeShippingAddress.setText(R.string.message_choose_shipping_address);
            changeShippingAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNewAddressDialog();
                }
            });
        }
    }

    /**
     * Builds a fresh address form on each call and wires its type picker, its postal code lookup
     * and a save button that validates the form before registerNewAddress sends it. The save
     * listener is attached after show(), so a failed validation leaves the dialog open with its
     * field errors.
     */
    private void showNewAddressDialog() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View newAddressView = layoutInflater.inflate(R.layout.adapter_user_address, null);
        newAddressViewHolder = ViewHolder.initialize(newAddressView, getString(R.string.mask_document));
        newAddressViewHolder.addressType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder addressTypeBuilder = new AlertDialog.Builder(getContext())
                        .setTitle(R.string.title_address_type_dialog)
                        .setSingleChoiceItems(arrayTiposEnderecos, addressSelection, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Writes the chosen label into the form and stores the index that
                                // validateAddress checks.
                                newAddressViewHolder.addressType.setText(arrayTiposEnderecos[which]);
                                addressSelection = which;
                                dialog.cancel();
                            }
                        });

                addressTypeBuilder.create();
                addressTypeBuilder.show();
            }
        });

        // Compares against the masked length from Methods rather than postalCodeLength, because
        // ViewHolder.initialize adds the "#####-###" mask when postalCodeLength is 8 and the
        // separator counts toward the text length.
        WidgetObservable.text(newAddressViewHolder.postalCode).filter(new Func1<OnTextChangeEvent, Boolean>() {
            @Override
            public Boolean call(OnTextChangeEvent onTextChangeEvent) {
                return newAddressViewHolder.postalCode.getText().length() == Methods.getPostalCodeLengthWithMask();
            }
        }).subscribe(new Action1<OnTextChangeEvent>() {
            @Override
            public void call(OnTextChangeEvent onTextChangeEvent) {
                Methods.hideKeyboard(getContext(), newAddressViewHolder.postalCode);
                newAddressViewHolder.postalCodeContainer.setError(getString(R.string.status_locating_address));

                Client client = new Client();
                client.getApi().getAddressFromCep(onTextChangeEvent.text().toString()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                        .subscribe(new Observer<ClientAddress>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                newAddressViewHolder.postalCodeContainer.setError(getString(R.string.status_address_not_found));
                            }

                            @Override
                            public void onNext(ClientAddress clientAddress) {
                                // Writes into newAddressViewHolder, which by then refers to the
                                // most recently opened form.
                                getAddressFromCepReturn(clientAddress, newAddressViewHolder);
                            }
                        });
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_shipping_address)
                .setView(newAddressView)
                .setNegativeButton(R.string.label_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });

        // An empty listener is still needed so the positive button exists; its real handler is set
        // on the shown dialog below, since a listener set here would always close the dialog.
        builder.setPositiveButton(R.string.label_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        dialogAddress = builder.create();
        dialogAddress.show();

        // getButton only returns the button after show(), which is why this listener is set after
        // the dialog is shown.
        dialogAddress.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateAddress(newAddressViewHolder)) {
                    registerNewAddress(newAddressViewHolder);
                }
            }
        });
    }

    /**
     * Checks that an address type index of 0 or 1 was picked and that receiver, number, postal
     * code, neighborhood, state, city and street are non-empty; complement and reference are
     * optional. Each check sets or clears its own error so all problems appear at once, and the
     * result is true only when every check passed.
     */
    private boolean validateAddress(ViewHolder viewHolder) {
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

        // The type is judged by addressSelection, not by the text of the type field; the error is
        // set on newAddressViewHolder, which is the same object the save button passes in.
        if (addressSelection >= 0 && addressSelection <= 1) {
            newAddressViewHolder.addressType.setError(null);
        } else {
            newAddressViewHolder.addressType.setError(getString(R.string.error_address_type_not_informed));
            canSubmit = false;
        }

        if (TextUtils.isEmpty(receiverName)) {
            ((TextInputLayout) viewHolder.receiverName.getParent()).setError(getString(R.string.error_receiver_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.receiverName.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(number)) {
            ((TextInputLayout) viewHolder.number.getParent()).setError(getString(R.string.error_number_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.number.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(postalCode)) {
            ((TextInputLayout) viewHolder.postalCode.getParent()).setError(getString(R.string.error_zip_code_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.postalCode.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(neighborhood)) {
            ((TextInputLayout) viewHolder.neighborhood.getParent()).setError(getString(R.string.error_neighborhood_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.neighborhood.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(state)) {
            ((TextInputLayout) viewHolder.state.getParent()).setError(getString(R.string.error_state_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.state.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(state)) {
            ((TextInputLayout) viewHolder.state.getParent()).setError(getString(R.string.error_state_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.state.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(city)) {
            ((TextInputLayout) viewHolder.city.getParent()).setError(getString(R.string.error_city_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.city.getParent()).setError(null);
        }

        if (TextUtils.isEmpty(street)) {
            ((TextInputLayout) viewHolder.street.getParent()).setError(getString(R.string.error_street_not_informed));
            canSubmit = false;
        } else {
            ((TextInputLayout) viewHolder.street.getParent()).setError(null);
        }


        return canSubmit;
    }

    /**
     * Copies the validated form into a ShippingData with the country code from Methods and sends
     * it with addShipping; the reply at addShippingReturn rebuilds the screen and closes the
     * loading dialog shown here.
     */
    private void registerNewAddress(ViewHolder vh) {

        ShippingData shippingData = new ShippingData();
        Methods.showLoadingDialog(getContext());

        // The address type sent is the fixed string "Residential"; the picker's choice only gates
        // validation.
        shippingData.setAddressType("Residential");
        shippingData.setReceiverName(vh.receiverName.getText().toString());
        shippingData.setPostalCode(vh.postalCode.getText().toString());
        shippingData.setStreet(vh.street.getText().toString());
        shippingData.setNumber(vh.number.getText().toString());
        shippingData.setComplement(vh.complement.getText().toString());
        shippingData.setNeighborhood(vh.neighborhood.getText().toString());
        shippingData.setReference(vh.reference.getText().toString());
        shippingData.setCity(vh.city.getText().toString());
        shippingData.setState(vh.state.getText().toString());
        shippingData.setCountry(Methods.getCountryCode());
        checkoutPresenter.addShipping(cartId, shippingData);
        // The form closes as soon as the request is sent, before the server answers.
        dialogAddress.dismiss();
    }

    /**
     * Turns each stored SkuWrapper into a BuyParameter with its quantity, its product id when a
     * product is attached, its sku id and the id of its first seller, and sends the whole list in
     * one addMultipleProduct call. An empty cart sends an empty list; the reply at
     * addMultipleProductReturn builds the screen.
     */
    private void addProducts() {
        Methods.showLoadingDialog(getActivity());
        List<SkuWrapper> skuList = cartManager.getSkus();
        List<BuyParameter> buyParameters = new ArrayList<>();
        for (int i = 0; i < skuList.size(); i++) {

            BuyParameter b = new BuyParameter();
            SkuWrapper skuWrapper = skuList.get(i);
            b.setQuantity(skuWrapper.getQuantity());
            if (skuWrapper.getProduct() != null) {
                b.setProductId(skuWrapper.getProduct().getId());
            }

            b.setSkuId(skuWrapper.getSku().getId());
            // Only the first seller is used, so each SKU must have at least one seller.
            b.setSellerId(Integer.toString(skuWrapper.getSku().getSellers().get(0).Id));

            buyParameters.add(b);
        }

        checkoutPresenter.addMultipleProduct(cartId, buyParameters);
    }

    /**
     * Rebuilds the whole screen from one order form, and keeps it in localOrderForm for the card
     * scanner, the PIN validation and the success dialog. The first call checks the client
     * profile, which takes care of the loading dialog; later calls just close it. Messages are
     * handled before products, so any alert shows while the rest of the screen redraws.
     */
    public void createScreen(OrderForm orderForm) {
        localOrderForm = orderForm;

        if (bindProfile) {
            handleProfileBinding(orderForm);
        } else {
            Methods.dismissLoadingDialog();
        }

        handleFreeSamples(orderForm);
        handleMessages(orderForm);
        handleProducts(orderForm);
        handleEmailCard(orderForm);
        handleAddresses(orderForm);
        handleDeliveryWindows(orderForm);
        handleDeliveryType(orderForm);
        handleTotalizers(orderForm);

    }

    /**
     * Shows the sample card only when the form offers at least one free sample item. A tap opens
     * ChooseFreeSamples over the activity content on the back stack with the samples, the number
     * allowed and this fragment; with no samples listed a toast is shown instead.
     */
    private void handleFreeSamples(final OrderForm orderForm) {

        if (orderForm.getFreeSample() != null && orderForm.getFreeSample().getAvailableItems() >= 1) {
            freeSampleCard.setVisibility(View.VISIBLE);
            final Button freeSampleButton = (Button) freeSampleCard.findViewById(R.id.select_free_sample);
            freeSampleButton.setText(orderForm.getFreeSample().getMessage());

            freeSampleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Sample> samplesList = orderForm.getFreeSample().getSamples();
                    if (samplesList != null && samplesList.size() > 0) {
                        // The cast assumes the host activity is CheckoutActivity.
                        ChooseFreeSamples chooseFreeSamples = ChooseFreeSamples.newInstance(getContext(), orderForm.getFreeSample().getSamples(), orderForm.getFreeSample().getAvailableItems(), checkoutFragment);
                        ((CheckoutActivity) getContext()).getSupportFragmentManager().beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .add(android.R.id.content, chooseFreeSamples)
                                .addToBackStack(null)
                                .commit();
                    } else {
                        Toast.makeText(getContext(), R.string.error_unable_retrieve_samples, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            freeSampleCard.setVisibility(View.GONE);
        }
    }

    /**
     * Joins every non-empty message text, each formatted with its one-based position through
     * label_service_message, and shows the result in one modal alert. Blank messages are skipped
     * but still count toward positions, so a list of a blank message and then "X" gives one entry
     * numbered 2. After showing the alert, cleanMessages asks the server to clear the messages so
     * the next order form does not repeat them.
     */
    private void handleMessages(OrderForm orderForm) {

        List<Message> messages = orderForm.getMessages();
        String messageText = "";
        if (messages != null && messages.size() >= 1) {
            int max = messages.size();
            for (int i = 0; i < max; i++) {
                Message message = messages.get(i);
                if (!TextUtils.isEmpty(message.getText())) {
                    messageText += getString(R.string.label_service_message, i + 1, message.getText());
                }
            }
            Bugfender.d("Erro ao tentar comprar",messageText);
            if (!TextUtils.isEmpty(messageText)) {
                Methods.showModalAlert(getContext(), getString(R.string.label_attention), messageText, getString(R.string.label_ok));
                checkoutPresenter.cleanMessages(cartManager.getCartId());
            }
        }

    }

    /**
     * Writes the order total, then sorts each totalizer by id: "Items" goes to the subtotal,
     * "Shipping" to the shipping value and any other id to the discount label, so with several
     * other totalizers the last one in the list is shown. A label is only written when a matching
     * totalizer is present.
     */
    private void handleTotalizers(OrderForm orderForm) {
        totalLabel.setText(Methods.floatToStringCurrency(orderForm.getDTotal()));
        for (int i = 0; i < orderForm.getTotalizers().size(); i++) {
            Totalizer totalizer = orderForm.getTotalizers().get(i);
            switch (totalizer.getId()) {
                case "Items":
                    subtototalLabel.setText(Methods.floatToStringCurrency(totalizer.getDValue()));
                    break;
                case "Shipping":
                    shippingLabel.setText(Methods.floatToStringCurrency(totalizer.getDValue()));
                    break;
                default:// todo totalizador que não seja Items ou Shipping é exibido como desconto
                    discountLabel.setText(Methods.floatToStringCurrency(totalizer.getDValue()));
                    break;
            }
        }
    }

    /**
     * Reads the SLAs of the first logistic entry; any exception on the way, such as a null or
     * empty logistic list, is treated as no SLAs and hides the card. The button shows the selected
     * SLA's name, with a plural day count when its estimate is above zero, and only opens the
     * choice dialog when there are at least two SLAs.
     */
    private void handleDeliveryType(OrderForm orderForm) {
        List<Sla> slas = null;
        try {
            slas = orderForm.getLogistic().get(0).getSlas();
        } catch (Exception e1) {
        }
        if (slas == null || slas.size() == 0) {
            deliveryTypeCard.setVisibility(View.GONE);
        } else {
            deliveryTypeCard.setVisibility(View.VISIBLE);
            final Button deliveryTypeButton = (Button) deliveryTypeCard.findViewById(R.id.delivery_type_selected);
            for (Sla sla : slas) {
                if (TextUtils.equals(sla.getId(), orderForm.getLogistic().get(0).getSelectedSla())) {
                    if (sla.getShippingEstimate() > 0) {
                        // getQuantityString picks the plural form from the estimate and formats it
                        // with the SLA name and the same count, e.g. an estimate of 3 selects the
                        // plural form and inserts 3.
                        String emAteXDiasUteis = getResources().getQuantityString(R.plurals.delivery_days, sla.getShippingEstimate(), sla.getName(), sla.getShippingEstimate());
                        deliveryTypeButton.setText(emAteXDiasUteis);
                    } else {
                        deliveryTypeButton.setText(sla.getName());
                    }
                }
            }

            // With a single SLA there is nothing to choose, so the chevron is removed and the
            // button made inert.
            if (slas.size() < 2) {
                deliveryTypeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                deliveryTypeButton.setClickable(false);
            } else {
                final List<Sla> finalSlas = slas;
                deliveryTypeButton.setClickable(true);
                deliveryTypeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeliveryTypeDialog(finalSlas);
                    }
                });

                deliveryTypeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp), null);
            }
        }
    }

    /**
     * Lists every SLA, adding the plural day count when its estimate is above zero, in the same
     * order as the list. A choice sends a DeliveryParameter carrying only that SLA's id; the reply
     * at setDeliveryReturn rebuilds the screen.
     */
    private void showDeliveryTypeDialog(final List<Sla> slas) {
        String[] deliveryTypes = new String[slas.size()];
        int max = slas.size();
        for (int i = 0; i < max; i++) {
            if (slas.get(i).getShippingEstimate()>0){
                deliveryTypes[i] = getResources().getQuantityString(R.plurals.delivery_days, slas.get(i).getShippingEstimate(), slas.get(i).toFormattedString(), slas.get(i).getShippingEstimate());
            } else {
                deliveryTypes[i] = slas.get(i).toFormattedString();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_choose_delivery_type)
                .setItems(deliveryTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeliveryParameter dp = new DeliveryParameter();
                        dp.setId(slas.get(which).getId());

                        Methods.showLoadingDialog(getContext());
                        checkoutPresenter.setDelivery(cartId, dp);
                        dialog.dismiss();
                    }

                }).create().show();
    }

    /**
     * Shows the delivery windows through DeliveryWindowAdapter with the last chosen index
     * preselected. A choice stores its index, then sends the selected SLA id with that window's
     * start and end dates; the reply at setDeliveryReturn rebuilds the screen.
     */
    private void showDeliveryWindowsDialog(final List<AvailableDeviveryWindow> availableDeviveryWindows, final String selectedSla) {
        DeliveryWindowAdapter deliveryWindowAdapter = new DeliveryWindowAdapter(getContext(), R.layout.delivery_window_adapter_row, availableDeviveryWindows);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_choose_delivery_date)
                .setSingleChoiceItems(deliveryWindowAdapter, chosenDeliveryWindow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The index is stored before the request, so if the next order form lists
                        // windows in a different order the preselection points at whatever sits at
                        // this position.
                        chosenDeliveryWindow = i;
                        Methods.showLoadingDialog(getContext());
                        DeliveryParameter dp = new DeliveryParameter();
                        dp.setId(selectedSla);
                        dp.setStartDate(availableDeviveryWindows.get(i).getStartDate());
                        dp.setEndDate(availableDeviveryWindows.get(i).getEndDate());
                        checkoutPresenter.setDelivery(cartId, dp);
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();

    }

    /**
     * Finds the selected SLA in the first logistic entry and takes its available delivery windows.
     * Any exception in either lookup leaves the list null, and the card is only shown when the
     * selected SLA has at least one window. The button shows the window already chosen, or a
     * prompt to choose a date.
     */
    private void handleDeliveryWindows(final OrderForm orderForm) {

        List<AvailableDeviveryWindow> availableDeliveryWindows = null;
        List<Sla> slas = null;
        String selectedSla = null;
        Sla chosenSla = null;

        try {
            if (orderForm.getLogistic() != null) {
                selectedSla = orderForm.getLogistic().get(0).getSelectedSla();
            }
        } catch (Exception e1) {
            // Only this first lookup reports its failure to Bugfender; the SLA scan below fails
            // silently.
            Bugfender.e(LOG_TAG, e1.getMessage());
        }


        try {
            slas = orderForm.getLogistic().get(0).getSlas();
            for (Sla sla : slas) {
                if (TextUtils.equals(sla.getId(), selectedSla)) {
                    availableDeliveryWindows = sla.getAvailableDeviveryWindows();
                    chosenSla = sla;
                    break;
                }
            }
        } catch (Exception e1) {
        }

        if (availableDeliveryWindows != null && availableDeliveryWindows.size() > 0) {
            final Button deliveryWindowSelected = (Button) view.findViewById(R.id.delivery_window_selected);
            deliveryWindowsCard.setVisibility(View.VISIBLE);
            // chosenSla is non-null here, since the window list is only assigned together with it.
            if (chosenSla.getDeliveryWindow() != null) {
                deliveryWindowSelected.setText(chosenSla.getDeliveryWindow().toHumanReadableString());
            } else {
                deliveryWindowSelected.setText(R.string.title_choose_delivery_date);
            }

            final List<AvailableDeviveryWindow> finalAvailableDeliveryWindows = availableDeliveryWindows;
            deliveryWindowSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected SLA id is read from the form captured when this listener was
                    // set, so it matches the windows shown.
                    showDeliveryWindowsDialog(finalAvailableDeliveryWindows, orderForm.getLogistic().get(0).getSelectedSla());
                }
            });

        } else {
            deliveryWindowsCard.setVisibility(View.GONE);
        }

    }

    /**
     * Redraws the email button from the profile in the order form. A tap opens smart checkout when
     * the app has it and the login screen otherwise. With an email it is shown and also sent to
     * Bugfender as a log entry and device string; without one a prompt and a chevron are shown.
     */
    private void handleEmailCard(final OrderForm orderForm) {
        final ClientProfileData clientProfileData = orderForm.getClientProfileData();
        Button selectedEmail = (Button) emailCard.findViewById(R.id.selected_email);
        selectedEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MibevelConfig.getInstance().hasSmartCheckout()) {
                    performSmartCheckout(orderForm);
                } else {
                    showLoginDialog();
                }

            }
        });

        if (clientProfileData != null && !TextUtils.isEmpty(clientProfileData.getEmail())) {
            selectedEmail.setText(clientProfileData.getEmail());
            Bugfender.d("Email selecionado",clientProfileData.getEmail());
            Bugfender.setDeviceString("Email selecionado",clientProfileData.getEmail());
        } else {
            selectedEmail.setText(R.string.message_inform_email_placeorder);
            selectedEmail.setClickable(true);
            selectedEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp), null);

        }
    }

    private void showClientProfileData(OrderForm orderForm) {

    }

    /**
     * Decides once per fragment whether a client profile must be attached to the cart: it is
     * needed when the form has no profile, or when the profile lacks a document and the app
     * requires one. With no stored ClientToken the user is sent to smart checkout or login; with a
     * token addClientProfile is sent and the reply goes to addClientProfileReturn. When no profile
     * is needed the loading dialog is just closed.
     */
    private void handleProfileBinding(OrderForm orderForm) {
        bindProfile = false;
        String clientToken = MibevelConfig.getInstance().getSharedPreferences(getContext()).getString("ClientToken", "");
        boolean naoTemClientProfileDataNoCarrinho = orderForm.getClientProfileData() == null;
        boolean clientProfileNaoTemDocumento = (orderForm.getClientProfileData() != null && TextUtils.isEmpty(orderForm.getClientProfileData().getDocument()));
        boolean appHasDocumentOnCheckout = MibevelConfig.getInstance().isHasDocument();

        // Example: a profile present with an empty document and an app that does not ask for
        // documents gives false || (true && false), so nothing is requested.
        boolean temQueMostrarSmartCheckout = (naoTemClientProfileDataNoCarrinho || (clientProfileNaoTemDocumento && appHasDocumentOnCheckout));
        if (temQueMostrarSmartCheckout) {
            if (TextUtils.isEmpty(clientToken)) {
                Methods.dismissLoadingDialog();
                if (MibevelConfig.getInstance().hasSmartCheckout()) {
                    performSmartCheckout(orderForm);
                } else {
                    showLoginDialog();
                }

            } else {
                ClientData clientData = new ClientData();
                clientData.setToken(clientToken);
                // The loading dialog stays up across the profile request and is closed in
                // addClientProfileReturn.
                Methods.showLoadingDialog(getActivity());
                checkoutPresenter.addClientProfile(cartId, clientData);
            }
        } else {
            Methods.dismissLoadingDialog();
        }
    }

    /**
     * Adds SmartCheckoutFragment on top of the activity content with the current cart id and this
     * fragment, on the back stack so the back button returns to the checkout.
     */
    private void performSmartCheckout(OrderForm orderForm) {
        SmartCheckoutFragment smartCheckoutFragment = SmartCheckoutFragment.newInstance(cartId, this);
        ((CheckoutActivity) getContext()).getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(android.R.id.content, smartCheckoutFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Clears both product lists and inflates one row per product, each preceded by a divider with
     * 10 dp above and 3 dp below. Gifts show image and name in the gift list; other products also
     * show quantity and a price formatted for the store's culture. The gift card is only visible
     * when at least one gift was added.
     */
    private void handleProducts(OrderForm orderForm) {
        localOrderForm = orderForm;

        linearLayout.removeAllViews();
        giftList.removeAllViews();

        boolean hasGifts = false;

        List<ProductInCart> productList = orderForm.getProducts();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (ProductInCart p : productList) {

            if (p.isGift()) {
                View view = inflater.inflate(R.layout.checkout_gifts, null);
                ImageView image = (ImageView) view.findViewById(R.id.product_image);
                Picasso.with(getContext()).load(p.getImage()).placeholder(R.drawable.loading_placeholder).into(image);

                MibevelTextView skuLabel = (MibevelTextView) view.findViewById(R.id.sku_label);
                skuLabel.setText(p.getName());

                ImageView divider = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, getDp(10), 0, getDp(3));
                divider.setBackgroundResource(android.R.drawable.divider_horizontal_textfield);
                divider.setLayoutParams(params);
                giftList.addView(divider);

                giftList.addView(view);
                if (!hasGifts) {
                    hasGifts = true;
                }
            } else {
                View view = inflater.inflate(R.layout.checkout_products, null);
                ImageView image = (ImageView) view.findViewById(R.id.product_image);
                Picasso.with(getContext()).load(p.getImage()).placeholder(R.drawable.loading_placeholder).into(image);

                MibevelTextView skuLabel = (MibevelTextView) view.findViewById(R.id.sku_label);
                skuLabel.setText(p.getName());

                MibevelTextView quantity = (MibevelTextView) view.findViewById(R.id.quantity);
                quantity.setText(String.format("%d", p.getQuantity()));


                MibevelTextView total = (MibevelTextView) view.findViewById(R.id.total_label);
                String language = "pt";
                String region = "BR";

                if (MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos() != null) {
                    // The culture string is read in the "ll-RR" form, e.g. "en-US" gives language
                    // "en" from characters 0-2 and region "US" from 3-5, so it must be at least
                    // five characters long.
                    language = MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos().getCultureInfo().substring(0, 2);
                    region = MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos().getCultureInfo().substring(3, 5);
                }

                String priceFormatted = NumberFormat.getCurrencyInstance(new Locale(language, region)).format(p.getDPrice());
                // For Brazil the space after the currency sign is inserted by hand, e.g. a
                // formatted R$10,00 becomes R$ 10,00.
                if (TextUtils.equals(region, "BR") || TextUtils.equals(region, "br")) {
                    total.setText(priceFormatted.replace("$", "$ "));
                } else {
                    total.setText(priceFormatted);
                }

                ImageView divider = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, getDp(10), 0, getDp(3));
                divider.setBackgroundResource(android.R.drawable.divider_horizontal_textfield);
                divider.setLayoutParams(params);
                linearLayout.addView(divider);


                linearLayout.addView(view);
            }

            // This block runs inside the product loop for every product while no payment is
            // chosen: the first pass builds the payment rows and each later pass removes and
            // rebuilds them, leaving one set on screen. With no products no rows are built, and
            // once a payment is chosen the rows are kept across rebuilds.
            if (paymentParameter == null) {
                if (paymentTypes != null && paymentTypes.size() == 0) {
                    handlePaymentTypes(orderForm);
                } else if (paymentTypes != null) {
                    for (String key : paymentTypes.keySet()) {
                        View view = paymentTypes.get(key);
                        if (paymentList != null) {
                            paymentList.removeView(view);
                        }
                    }
                    paymentTypes = new HashMap<>();
                    handlePaymentTypes(orderForm);
                }
            }
        }
        giftProductsListCard.setVisibility(hasGifts ? View.VISIBLE : View.GONE);
    }


    /**
     * Shows the installment card for the given payment system and replaces the installment
     * button's listener. With exactly one option it is selected at once with a count of 1. A tap
     * lists each option as "<count>x <symbol><value>", e.g. count 3 and value 33.33 give "3x "
     * plus the currency symbol and "33.33", preselects the row whose count equals installmentCount
     * and stores the picked count in paymentParameter and installmentCount.
     */
    private void handleInstallment(final PaymentSystem paymentSystem) {
        installmentCard.setVisibility(View.VISIBLE);
        final Button selectedInstallment = (Button) view.findViewById(R.id.selected_installment);
        // com uma única parcela disponível, ela já fica selecionada
        if (paymentSystem.getInstallment().size() == 1) {
            // Callers set paymentParameter before calling this, so it is non-null here.
            paymentParameter.setInstallments(1);
            Installment installment = paymentSystem.getInstallment().get(0);
            selectedInstallment.setText(installment.getCount() + "x " + Methods.getCurrencySymbolWithSpace() + installment.getValue());

        }
        selectedInstallment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.label_installments);
                CharSequence[] charSequences = new CharSequence[paymentSystem.getInstallment().size()];
                int selected = -1;

                for (int i = 0; i < paymentSystem.getInstallment().size(); i++) {
                    final Integer installmentsSize = paymentSystem.getInstallment().get(i).getCount();
                    if (installmentCount == installmentsSize) {
                        selected = i;
                        charSequences[i] = installmentsSize + "x " + Methods.getCurrencySymbolWithSpace() + paymentSystem.getInstallment().get(i).getValue();
                    } else {
                        charSequences[i] = installmentsSize + "x " + Methods.getCurrencySymbolWithSpace() + paymentSystem.getInstallment().get(i).getValue();
                    }
                }

                builder.setSingleChoiceItems(charSequences, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Installment installment = paymentSystem.getInstallment().get(which);
                        paymentParameter.setInstallments(installment.getCount());
                        selectedInstallment.setText(installment.getCount() + "x " + Methods.getCurrencySymbolWithSpace() + installment.getValue());
                        installmentCount = installment.getCount();

                        Bugfender.d("N\u00famero de parcelas selecionadas",installment.getCount() + "x " + Methods.getCurrencySymbolWithSpace() + installment.getValue());

                        dialog.dismiss();
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Builds one payment row for each grouped payment key that matches one of the three constants
     * and registers it in paymentTypes and paymentRadioButton. The credit card row opens the saved
     * card chooser when the form has saved accounts and the new card dialog otherwise; the home
     * payment and invoice rows open the sub-option dialog through paymentTypeOnClickListener.
     */
    private void handlePaymentTypes(final OrderForm orderForm) {
        if (orderForm.getGroupedPaymentSystem() != null) {
            HashMap<String, List<PaymentSystem>> groupedPayment = orderForm.getGroupedPaymentSystem();
            for (final String key : groupedPayment.keySet()) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.payment_types, null);
                final TextView cardLabel = (TextView) view.findViewById(R.id.credit_card_name);
                final TextView cardInfo = (TextView) view.findViewById(R.id.credit_card_info);
                final ImageView cardFlag = (ImageView) view.findViewById(R.id.credit_card_flag);
                final RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_buton);
                // The radio cannot be toggled by touch, so the selection only changes through the
                // row's click area handler.
                radioButton.setClickable(false);

                if (Build.VERSION.SDK_INT >= 23) {
                    DrawableCompat.setTint(radioButton.getButtonDrawable(), MibevelConfig.getOurInstance().getColorAccent());
                } else if (Build.VERSION.SDK_INT >= 21) {
                    radioButton.setButtonTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
                }
                switch (key) {
                    case CARTAO_DE_CREDITO:
                        cardLabel.setText(R.string.label_credit_card);
                        cardInfo.setVisibility(View.GONE);
                        final Button clickArea = (Button) view.findViewById(R.id.click_area);
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Unchecking returns the row to its generic label, hidden info and
                                // card icon and forgets the saved card choice.
                                if (!isChecked) {
                                    selectedCard = null;
                                    cardLabel.setText(R.string.label_credit_card);
                                    cardInfo.setVisibility(View.GONE);
                                    Picasso.with(getContext()).load(R.drawable.ic_credit_card_black_48dp).into(cardFlag);
                                }
                            }
                        });
                        //Cria Array de radio buttons para depois evitar os cliques duplos.
                        paymentRadioButton.add(radioButton);
                        clickArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Checks the tapped row's radio and unchecks every other one;
                                // paymentParameter is cleared on each other row, so with a single
                                // row it survives the tap.
                                for (int i = 0; i < paymentRadioButton.size(); i++) {
                                    if (paymentRadioButton.get(i).equals(radioButton)) {
                                        radioButton.setChecked(true);
                                    } else {
                                        paymentRadioButton.get(i).setChecked(false);
                                        paymentParameter = null;
                                    }
                                }

                                // Saved accounts lead to the chooser, which itself offers adding a
                                // new card.
                                if (orderForm.getAvailableAccounts() != null && orderForm.getAvailableAccounts().size() > 0) {
                                    showChooseCreditCardDialog(orderForm);
                                } else {
                                    showAddCreditCardDialog(orderForm, null);
                                }

                            }
                        });
                        paymentTypes.put(key, view);
                        paymentList.addView(view);

                        break;
                    case PAGAMENTO_EM_CASA:
                        cardLabel.setText(R.string.label_payment_home);
                        Picasso.with(getContext()).load(R.drawable.ic_home_black_24dp).into(cardFlag);
                        cardInfo.setVisibility(View.GONE);
                        final Button clickArea2 = (Button) view.findViewById(R.id.click_area);

                        //Cria Array de radio buttons para depois evitar os cliques duplos.
                        paymentRadioButton.add(radioButton);

                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Unchecking forgets the offline choice so the sub-option dialog
                                // opens with nothing preselected, and restores the row's default
                                // text and icon.
                                if (!isChecked) {
                                    selectedHomePayment = 0;
                                    cardLabel.setText(R.string.label_payment_home);
                                    cardInfo.setText(R.string.label_payment_home_info);
                                    Picasso.with(getContext()).load(R.drawable.ic_home_black_24dp).into(cardFlag);
                                }
                            }
                        });

                        paymentTypeOnClickListener(orderForm, radioButton, clickArea2, PAGAMENTO_EM_CASA);

                        paymentTypes.put(key, view);
                        paymentList.addView(view);
                        break;
                    case BOLETO_BANCARIO:
                        cardLabel.setText(R.string.label_payment_invoice);
                        Picasso.with(getContext()).load(R.drawable.boleto).into(cardFlag);
                        cardInfo.setVisibility(View.GONE);
                        final Button clickArea3 = (Button) view.findViewById(R.id.click_area);
                        paymentRadioButton.add(radioButton);
                        paymentTypeOnClickListener(orderForm, radioButton, clickArea3, BOLETO_BANCARIO);
                        paymentTypes.put(key, view);

                        paymentList.addView(view);
                        break;
                }
            }
        }
    }

    /**
     * Gives an offline payment row the same exclusive selection as the credit card row, then opens
     * its sub-option dialog. Afterwards it hides the installment card, clears and hides the CVV
     * field, since these payments carry neither.
     */
    private void paymentTypeOnClickListener(final OrderForm orderForm, final RadioButton radioButton, Button clickArea, final String paymentType) {
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < paymentRadioButton.size(); i++) {
                    if (paymentRadioButton.get(i).equals(radioButton)) {
                        radioButton.setChecked(true);
                    } else {
                        paymentRadioButton.get(i).setChecked(false);
                        paymentParameter = null;
                    }
                }

                showSubOptionsPaymentDialog(orderForm, paymentType);

                installmentCard.setVisibility(View.GONE);
                cvvCode.setText("");
                securityCodeCard.setVisibility(View.GONE);
                Bugfender.d("Tipo de pagamento escolhido",paymentType);
            }
        });

    }

    /**
     * Lists the payment systems of one offline group, preselecting the one whose id equals
     * selectedHomePayment unless it is 0. A pick stores its id, rewrites the row's name and icon,
     * sets the payment id with one installment and clears any earlier card data. With a single
     * option no dialog is shown and that option is applied directly, without changing the row's
     * label or selectedHomePayment; cancelling the dialog unchecks the row.
     */
    private void showSubOptionsPaymentDialog(final OrderForm orderForm, final String paymentType) {
        final List<PaymentSystem> offlinePayment = orderForm.getGroupedPaymentSystem().get(paymentType);
        CharSequence[] charSequences = new CharSequence[offlinePayment.size()];
        int selected = -1;
        for (int i = 0; i < offlinePayment.size(); i++) {
            if (offlinePayment.get(i).getId() == selectedHomePayment && selectedHomePayment != 0) {
                selected = i;
                charSequences[i] = offlinePayment.get(i).getName();
            } else {
                charSequences[i] = offlinePayment.get(i).getName();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.error_choose_payment_method);
        builder.setSingleChoiceItems(charSequences, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                selectedHomePayment = offlinePayment.get(which).getId();

                final View view = paymentTypes.get(paymentType);
                final TextView cardName = (TextView) view.findViewById(R.id.credit_card_name);
                cardName.setText(offlinePayment.get(which).getName());
                if (paymentParameter == null) {
                    paymentParameter = new PaymentParameter();
                }

                final ImageView paymentFlag = (ImageView) view.findViewById(R.id.credit_card_flag);
                // Payment system ids listed here get their own drawables; any other id keeps the
                // home icon.
                switch (offlinePayment.get(which).getId()) {
                    case 201:
                        floadFlag(paymentFlag, R.drawable.dinheiro);
                        break;
                    case 202:
                        floadFlag(paymentFlag, R.drawable.maquina_cartao);
                        break;
                    case 203:
                        floadFlag(paymentFlag, R.drawable.alimentacao_flag);
                        break;
                    case 510130:
                    case 510131:
                    case 510302:
                    case 510304:
                    case 510305:
                    case 510306:
                        floadFlag(paymentFlag, R.drawable.boleto);
                        break;
                    default:
                        floadFlag(paymentFlag, R.drawable.ic_home_black_24dp);
                        break;
                }

                paymentParameter.setPaymentId(offlinePayment.get(which).getId());
                paymentParameter.setInstallments(1);
                securityCodeCard.setVisibility(View.GONE);
                // Clearing placeOrder makes addPaymentReturn send an empty PlaceOrderParameter,
                // and clearing creditCardParameter drops card data left from an earlier card
                // choice.
                placeOrder = null;
                creditCardParameter = null;

                dialog.dismiss();
            }

        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                View view = paymentTypes.get(paymentType);
                if (view != null) {
                    RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_buton);
                    radioButton.setChecked(false);
                }

            }
        });
        // The dialog is only needed when there is more than one option to choose from.
        if (offlinePayment.size() > 1) {
            Dialog dialog = builder.create();
            dialog.show();
        } else {
            if (paymentParameter == null) {
                paymentParameter = new PaymentParameter();
            }
            paymentParameter.setPaymentId(offlinePayment.get(0).getId());
            paymentParameter.setInstallments(1);
            creditCardParameter = null;
            securityCodeCard.setVisibility(View.GONE);
            placeOrder = null;
        }
    }

    /**
     * Loads a drawable resource into the given view through Picasso.
     */
    private void floadFlag(ImageView view, int id) {
        Picasso.with(getContext()).load(id).into(view);
    }

    /**
     * Shows the new card form, prefilled from creditCardParameter and then overwritten by a
     * card.io scan when data is given. The add button stores the entered card, matches its number
     * against each payment system's regex to find the brand and payment id, adds a Moip hash when
     * that system's agent is Moip, and opens the installment choice. It then shows the first
     * failing check as a toast, or closes the dialog when all pass.
     */
    private void showAddCreditCardDialog(final OrderForm orderForm, Intent data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_credit_card, null);
        builder.setView(view);

        final ImageView cardIO = (ImageView) view.findViewById(R.id.card_io);
        final EditText creditCardNumber = (EditText) view.findViewById(R.id.credit_card_number);
        final EditText creditCardHolder = (EditText) view.findViewById(R.id.credit_card_holder_name);
        final EditText month = (EditText) view.findViewById(R.id.month);
        final EditText year = (EditText) view.findViewById(R.id.year);
        final EditText cvc = (EditText) view.findViewById(R.id.cvc);

        if (creditCardParameter != null) {
            if (creditCardParameter.getCardNumber() != null && !creditCardParameter.getCardNumber().equals("")) {
                creditCardNumber.setText(creditCardParameter.getCardNumber());
            }
            if (creditCardParameter.getHolderName() != null && !creditCardParameter.getHolderName().equals("")) {
                creditCardHolder.setText(creditCardParameter.getHolderName());
            }
            // The due date is stored as "MM/YY", so a five-character value splits into month at
            // 0-2 and year at 3-5.
            if (creditCardParameter.getDueDate() != null && !creditCardParameter.getDueDate().equals("") && creditCardParameter.getDueDate().length() == 5) {
                month.setText(creditCardParameter.getDueDate().substring(0, 2));
                year.setText(creditCardParameter.getDueDate().substring(3, 5));
            }
            if (creditCardParameter.getValidationCode() != null && !creditCardParameter.getValidationCode().equals("")) {
                cvc.setText(creditCardParameter.getValidationCode());
            }
        }

        if (data != null) {
            CreditCard creditCard = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            creditCardNumber.setText(creditCard.getFormattedCardNumber().replace(" ", ""));
            month.setText(Integer.toString(creditCard.expiryMonth));
            // The scanned four-digit year keeps its last two digits, matching the two-digit year
            // typed by hand.
            year.setText(Integer.toString(creditCard.expiryYear).substring(2));
            cvc.setText(creditCard.cvv);
        }
        builder.setTitle(R.string.title_add_new_credit_card);
        // The add button's real handler is set after show(), so a failed check leaves the form
        // open.
        builder.setPositiveButton(R.string.label_add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (placeOrder == null) {
                    placeOrder = new PlaceOrderParameter();
                }

                String cardNumber = creditCardNumber.getText().toString().trim();
                String cardHolderName = creditCardHolder.getText().toString();
                String cardCvc = cvc.getText().toString();
                // Short codes are left-padded with one zero, so "12" becomes "012" and passes,
                // while an empty code becomes "0" and fails the length check below.
                if (cardCvc.length() < 3) {
                    cardCvc = "0" + cardCvc;
                }
                String cardExpirationMonth = month.getText().toString();
                // A one-digit month is padded, e.g. "7" becomes "07", giving a due date like "07/"
                // plus the year.
                if (cardExpirationMonth.length() < 2) {
                    cardExpirationMonth = "0" + cardExpirationMonth;
                }
                String cardExpirationYear = year.getText().toString();
                if (creditCardParameter == null) {
                    creditCardParameter = new CreditCardParameter();
                }
                creditCardParameter.setCardNumber(cardNumber);
                creditCardParameter.setHolderName(cardHolderName);
                creditCardParameter.setValidationCode(cardCvc);
                creditCardParameter.setDueDate(cardExpirationMonth + "/" + cardExpirationYear);
                // This dialog is only opened from the credit card row or a scan started there, so
                // the row exists in paymentTypes.
                View view = paymentTypes.get(CARTAO_DE_CREDITO);

                final TextView cardInfo = (TextView) view.findViewById(R.id.credit_card_info);
                final ImageView cardFlag = (ImageView) view.findViewById(R.id.credit_card_flag);
                final TextView cardName = (TextView) view.findViewById(R.id.credit_card_name);

                boolean isValid = false;
                for (PaymentSystem paymentSystem : orderForm.getPaymentSystem()) {
                    String regex = paymentSystem.getRegex();
                    // Spaces are removed from each regex before matching, and the first payment
                    // system whose regex matches wins, so list order decides between overlapping
                    // patterns.
                    if (regex != null && creditCardParameter.getCardNumber().matches(regex.replace(" ", ""))) {
                        String name = paymentSystem.getName(); // nome do cartao
                        String flag = paymentSystem.getFlag(); // bandeira do cartao
                        cardName.setText(name);
                        if (cardFlags.containsKey(flag)) {
                            Picasso.with(getContext()).load(cardFlags.get(flag)).into(cardFlag);
                        } else {
                            Picasso.with(getContext()).load(R.drawable.ic_credit_card_black_48dp).into(cardFlag);
                        }
                        // Only the last four digits are shown, e.g. a number ending in 1234 shows
                        // 1234.
                        cardInfo.setText(getString(R.string.label_saved_credit_card, creditCardParameter.getCardNumber().substring(creditCardParameter.getCardNumber().length() - 4)));
                        cardInfo.setVisibility(View.VISIBLE);
                        String agent = paymentSystem.getAgent();

                        // para o agente Moip, o cartao e enviado criptografado
                        if (agent.equalsIgnoreCase("Moip")) {
                            Moip moip = new Moip();
                            moip.createCreditCard(cardNumber, cardExpirationMonth, cardExpirationYear, cardCvc);
                            String hashMoip = moip.encrypt();
                            creditCardParameter.setHashMoip(hashMoip);
                        }
                        if (paymentParameter == null) {
                            paymentParameter = new PaymentParameter();
                        }
                        paymentParameter.setPaymentId(paymentSystem.getId());
                        isValid = true;
                        break;
                    }
                }

                // Installments are looked up by the matched payment id so handleInstallment
                // receives that system's options.
                if (isValid) {
                    Bugfender.d("Tipo de pagamento escolhido","Cart\u00e3o de Cr\u00e9dito V\u00e1lido adicionado.");
                    for (int i = 0; i < orderForm.getPaymentSystem().size(); i++) {
                        if (orderForm.getPaymentSystem().get(i).getId() == paymentParameter.getPaymentId()) {
                            handleInstallment(orderForm.getPaymentSystem().get(i));
                            break;
                        }
                    }
                }
                // A new card carries its own CVC, so the saved card CVV field is hidden and the
                // saved card choice forgotten.
                securityCodeCard.setVisibility(View.GONE);
                selectedCard = null;
                // The card data above is stored before these checks, so a failed check keeps the
                // dialog open with the entered values already written to creditCardParameter.
                if (!isValid || TextUtils.isEmpty(cardNumber)) {
                    Toast.makeText(getContext(), "Cart\u00e3o inv\u00e1lido! Verifique o n\u00famero do seu cart\u00e3o e tente novamente.", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cardHolderName)) {
                    Toast.makeText(getContext(), "Verifique o nome do titular do cart\u00e3o", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cardCvc) || cardCvc.length() < 3) {
                    Toast.makeText(getContext(), "Verifque o c\u00f3digo de segura\u00e7\u00e3o do cart\u00e3o", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cardExpirationMonth)) {
                    Toast.makeText(getContext(), "M\u00eas de vencimento do cart\u00e3o inv\u00e1lido", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(cardExpirationMonth) && (Integer.parseInt(cardExpirationMonth) > 12)) {
                    Toast.makeText(getContext(), "M\u00eas de vencimento do cart\u00e3o inv\u00e1lido", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cardExpirationYear)) {
                    Toast.makeText(getContext(), "Ano de vencimento do cart\u00e3o inv\u00e1lido", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                }
            }
        });

        // Starts the card.io scanner asking for expiry and CVV but not postal code; this dialog
        // closes, and onActivityResult reopens it with the scan.
        cardIO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);

                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_USE_PAYPAL_ACTIONBAR_ICON, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

                startActivityForResult(scanIntent, CARD_IO_REQUEST);
                dialog.dismiss();

            }
        });
    }

    /**
     * Lists each saved account as its payment system name and masked number, preselecting
     * selectedCard, and resets the installment button and installmentCount. Picking one rewrites
     * the credit card row, creates a new placeOrder with the account id, sets the account and
     * payment ids, opens the installment choice and shows an empty CVV field. The positive button
     * opens the new card dialog, and cancelling unchecks the row and hides the CVV field.
     */
    private void showChooseCreditCardDialog(final OrderForm orderForm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.title_choose_credit_card);
        CharSequence[] charSequence = new CharSequence[orderForm.getAvailableAccounts().size()];
        int selected = -1;
        for (int i = 0; i < orderForm.getAvailableAccounts().size(); i++) {
            AvailableAccount account = orderForm.getAvailableAccounts().get(i);
            if (selectedCard != null && account.getId().equals(selectedCard)) {
                selected = i;
                charSequence[i] = account.getPaymentSystemName() + "\n" + account.getCardNumber();
            } else {
                charSequence[i] = account.getPaymentSystemName() + "\n" + account.getCardNumber();
            }
        }
        Button installmentButton = (Button) view.findViewById(R.id.selected_installment);
        installmentButton.setText(R.string.label_choose_number_installments);
        installmentCount = -1;
        builder.setSingleChoiceItems(charSequence, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (paymentTypes != null && paymentTypes.size() > 0) {
                    for (String key : paymentTypes.keySet()) {
                        if (key.equals(CARTAO_DE_CREDITO)) {
                            View view = paymentTypes.get(key);
                            final TextView cardName = (TextView) view.findViewById(R.id.credit_card_name);
                            cardName.setText(orderForm.getAvailableAccounts().get(which).getPaymentSystemName());

                            TextView cardInfo = (TextView) view.findViewById(R.id.credit_card_info);
                            cardInfo.setText(getString(R.string.label_saved_credit_card,
                                    orderForm.getAvailableAccounts().get(which).getCardNumber().substring(
                                            orderForm.getAvailableAccounts().get(which).getCardNumber().length() - 4)));
                            ImageView cardFlag = (ImageView) view.findViewById(R.id.credit_card_flag);
                            String name = orderForm.getAvailableAccounts().get(which).getPaymentSystemName();
                            if (cardFlags.containsKey(name)) {
                                Picasso.with(getContext()).load(cardFlags.get(name)).into(cardFlag);
                            } else {
                                Picasso.with(getContext()).load(R.drawable.ic_credit_card_black_48dp).into(cardFlag);
                            }
                            cardInfo.setVisibility(View.VISIBLE);
                            selectedCard = orderForm.getAvailableAccounts().get(which).getId();
                            placeOrder = new PlaceOrderParameter();
                            placeOrder.setAccountId(selectedCard);
                            if (paymentParameter == null) {
                                paymentParameter = new PaymentParameter();
                            }
                            paymentParameter.setAccountId(orderForm.getAvailableAccounts().get(which).getId());
                            // The account stores its payment system id as a string, so it must
                            // parse as an integer; the same parsed value selects the installment
                            // options below.
                            paymentParameter.setPaymentId(Integer.parseInt((orderForm.getAvailableAccounts().get(which).getPaymentSystemId())));
                            for (int i = 0; i < orderForm.getPaymentSystem().size(); i++) {
                                if (orderForm.getPaymentSystem().get(i).getId() == Integer.parseInt((orderForm.getAvailableAccounts().get(which).getPaymentSystemId()))) {
                                    handleInstallment(orderForm.getPaymentSystem().get(i));
                                    securityCodeCard.setVisibility(View.VISIBLE); // cartão salvo exige o CVV
                                    cvvCode.setVisibility(View.VISIBLE);
                                    cvvCode.setText("");
                                }
                            }
                            dialog.dismiss();
                        }

                    }
                }
            }
        });
        // Opens the new card form for the same order form instead of using a saved account.
        builder.setPositiveButton(R.string.label_add_new_credit_card, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAddCreditCardDialog(orderForm, null);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                View view = paymentTypes.get(CARTAO_DE_CREDITO);
                if (view != null) {
                    RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_buton);
                    radioButton.setChecked(false);
                    securityCodeCard.setVisibility(View.GONE); // ao cancelar, o campo de CVV é escondido
                    cvvCode.setText("");
                }

            }
        });

        Dialog dialog = builder.create();
        dialog.show();

    }

    private void handleCoupomCode(Button addCoupomButton) {
        addCoupomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddCoupomDialog();
            }
        });
    }

    /**
     * Asks for a coupon code; the OK handler is set after show() so an empty code keeps the dialog
     * open with an error on its field. A non-empty code is sent with addCoupom and the reply at
     * addCoupomReturn rebuilds the screen; the close button just dismisses.
     */
    private void showAddCoupomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View coupomView = View.inflate(getContext(), R.layout.dialog_add_coupom, null);
        final EditText coupomCode = (EditText) coupomView.findViewById(R.id.coupom_code);
        final AlertDialog dialog =
                builder.setTitle(getResources().getString(R.string.app_name))
                        .setView(coupomView)
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).setNegativeButton(R.string.label_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();

        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(coupomCode.getText().toString())) {
                    checkoutPresenter.addCoupom(cartId, coupomCode.getText().toString());
                    dialog.dismiss();
                } else {
                    Bugfender.d("CheckoutFragment","Ca\u00ed no outro caso.....");
                    ((TextInputLayout) coupomCode.getParent()).setError(getString(R.string.error_coupom_code));
                }

            }
        });
    }

    @Override
    public void cleanProfileDataReturn(OrderForm orderForm) {
        Bugfender.d("cartId vindo do cleanProfile",orderForm.getOrderFormId());
        saveCartIdAndUpdate(orderForm.getOrderFormId());
    }

    @Override
    public void getCheckoutOrderFormReturn(OrderForm orderForm) {
        // The cart id is saved before createScreen so any request started during the rebuild
        // already uses it.
        saveCartIdAndUpdate(orderForm.getOrderFormId());
        createScreen(orderForm);
    }

    @Override
    public void createCartIdReturn(ReturnMessage returnMessage) {
        // Second step of the new cart path: the created id is stored, then the local SKUs are
        // pushed to it.
        cartId = returnMessage.getCartId();
        cartManager.saveCartId(cartId);
        addProducts();
    }

    @Override
    public void addProductReturn(OrderForm orderForm) {
        saveCartIdAndUpdate(orderForm.getOrderFormId());
    }

    @Override
    public void addMultipleProductReturn(OrderForm orderForm) {

        saveCartIdAndUpdate(orderForm.getOrderFormId());
        Bugfender.d("salvando cartid no endpoint orderform/product",orderForm.getOrderFormId());
        createScreen(orderForm);
    }

    @Override
    public void setQuantityReturn(OrderForm orderForm) {
        saveCartIdAndUpdate(orderForm.getOrderFormId());
    }

    @Override
    public void deleteProductReturn(OrderForm orderForm) {
        saveCartIdAndUpdate(orderForm.getOrderFormId());
    }

    @Override
    public void setOfferingReturn(OrderForm orderForm) {
        saveCartIdAndUpdate(orderForm.getOrderFormId());
    }

    @Override
    public void deleteOfferingReturn(OrderForm orderForm) {
        saveCartIdAndUpdate(orderForm.getOrderFormId());
    }

    @Override
    public void setFreeSampleReturn(OrderForm orderForm) {
        saveCartIdAndUpdate(orderForm.getOrderFormId());
        Methods.dismissLoadingDialog();
    }

    @Override
    public void verifyEmailReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void addClientProfileReturn(OrderForm orderForm) {
        saveCartIdAndUpdate(orderForm.getOrderFormId());
        if (orderForm.getClientProfileData() != null && !TextUtils.isEmpty(orderForm.getClientProfileData().getDocument())) {
            createScreen(orderForm);
        } else {
            performSmartCheckout(orderForm);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Methods.dismissLoadingDialog();
    }

    @Override
    public void addShippingReturn(OrderForm orderForm) {
        saveCartIdAndUpdate(orderForm.getOrderFormId());
        createScreen(orderForm);
        Methods.dismissLoadingDialog();
    }

    @Override
    public void setDeliveryReturn(OrderForm orderForm) {
        saveCartIdAndUpdate(orderForm.getOrderFormId());
        createScreen(orderForm);
        Methods.dismissLoadingDialog();
        Bugfender.d(LOG_TAG,"Frete selecionado");
    }

    @Override
    public void addCoupomReturn(OrderForm orderForm) {
        saveCartIdAndUpdate(orderForm.getOrderFormId());
        Methods.dismissLoadingDialog();
        createScreen(orderForm);
    }

    @Override
    public void setShippingReturn(OrderForm orderForm) {
        Methods.dismissLoadingDialog();
        saveCartIdAndUpdate(orderForm.getOrderFormId());

        createScreen(orderForm);
    }

    @Override
    public void addPaymentReturn(OrderForm orderForm) {
        Methods.dismissLoadingDialog();
        saveCartIdAndUpdate(orderForm.getOrderFormId());
        if (placeOrder == null ) {
            checkoutPresenter.placeOrder(cartManager.getCartId(), new PlaceOrderParameter());
            Bugfender.d(LOG_TAG,"Pagamento em casa ou com boleto");
        } else {
            checkoutPresenter.placeOrder(cartManager.getCartId(), placeOrder);
            Bugfender.d(LOG_TAG,"Pagamento com cart\u00e3o");
        }
    }

    @Override
    public void placeOrderReturn(PlaceOrderReturn placeOrderReturn) {
        Methods.dismissLoadingDialog();
        if (TextUtils.equals(placeOrderReturn.getStatus(), "Success")) {
            showSuccessDialog(placeOrderReturn.getOrderDetail(), placeOrderReturn.getOrder().getMessages().get(0).getText());
            Bugfender.d("Pagamento realizado com sucesso.","Pagamento realizado com sucesso.");
            cartManager.removeCartId();

        } else {
            Bugfender.d("Erro ao enviar pagamento, OrderFormId atual",cartManager.getCartId());
            cartManager.saveCartId(placeOrderReturn.getOrder().getOrderFormId());
            cartId = placeOrderReturn.getOrder().getOrderFormId();
            Bugfender.d("Erro ao enviar pagamento, novo OrderFormId vindo da Vtex",placeOrderReturn.getOrder().getOrderFormId());
            if (placeOrderReturn.getOrder().getMessages().get(0).getCode().equalsIgnoreCase("403")) {
                showPinDialog(getResources().getString(R.string.type_pin));

            } else {
                handleMessages(placeOrderReturn.getOrder());
            }
        }
    }

    /**
     * Shows a PIN form with an optional service message; the validate button's listener is set
     * after show() so an empty PIN keeps the dialog open with an error, and a non-empty one is
     * sent through validatePin.
     */
    private void showPinDialog(@Nullable String serviceMessage) {
        View pinDialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_confirmation_pin, null);
        if (serviceMessage != null) {
            ((TextView) pinDialogView.findViewById(R.id.service_message)).setText(serviceMessage);
        }

        final EditText pinCodeText = (EditText) pinDialogView.findViewById(R.id.pin_code);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        final android.app.AlertDialog pinDialog = builder
                .setTitle(getResources().getString(R.string.app_name))
                .setView(pinDialogView)
                .setPositiveButton(R.string.button_positive_validate, null).create();
        pinDialog.show();
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(pinCodeText.getText())) {
                    ((TextInputLayout) pinCodeText.getParent()).setError(getResources().getString(R.string.status_please_inform_code));
                } else {
                    validatePin(pinCodeText.getText().toString());
                    pinDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the email from the last order form's client profile together with the PIN; the reply
     * arrives at pinAuthenticationReturn. localOrderForm must hold a profile with an email.
     */
    private void validatePin(String pinCode) {
        Methods.showLoadingDialog(getActivity());
        ResetPassword reset = new ResetPassword();

        reset.setEmail(localOrderForm.getClientProfileData().getEmail().toString());
        reset.setPin(pinCode);

        checkoutPresenter.pinAuthentication(cartId, reset);
    }


    /**
     * The dialog is not cancelable, so the continue button is the only way out. The delivery
     * estimate comes from the first logistic entry's selected SLA. A value of 0 is not reported
     * to ExternalApis.
     */
    private void showSuccessDialog(OrderDetail orderDetail, String mensagemServico) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(R.string.title_order_confirmed);
        dialog.setContentView(R.layout.purchase_success_dialog);
        dialog.setCancelable(false);

        String message = mensagemServico;

        // A zero order value is not reported to ExternalApis.
        if (orderDetail.getDValue() != 0) {
            ExternalApis.getInstance().buyAction(orderDetail.getDValue(), getActivity(), "Success");
        }
        ((TextView) dialog.findViewById(R.id.tvValor)).setText(message);
        ((TextView) dialog.findViewById(R.id.tvOrderId)).setText(orderDetail.getOrderId());
        Sla sla = null;
        // The loop keeps the last SLA whose id matches the selected one.
        for (Sla item : localOrderForm.getLogistic().get(0).getSlas()) {
            if (TextUtils.equals(item.getId(), localOrderForm.getLogistic().get(0).getSelectedSla())) {
                sla = item;
            }
        }

        String emAteXDiasUteis;
        if (sla.getShippingEstimate() > 0) {
            emAteXDiasUteis = getResources().getQuantityString(R.plurals.delivery_days_dialog, sla.getShippingEstimate(), sla.getShippingEstimate());
        } else {
            emAteXDiasUteis = sla.getName();
        }

        ((TextView) dialog.findViewById(R.id.shipping_estimate_sucess_dialog)).setText(emAteXDiasUteis);
        Button continueButton = (Button) dialog.findViewById(R.id.continue_button);
        continueButton.setBackgroundColor(MibevelConfig.getInstance().getContinueShoppingButtonColor());
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DashboardActivity.class);
                // The continue button starts DashboardActivity for a result; the dialog itself
                // cannot be dismissed.
                startActivityForResult(intent, 2001);
            }
        });

        dialog.show();
        // The cart id is removed here as well as in placeOrderReturn, so the next checkout starts
        // a new cart.
        cartManager.removeCartId();
    }

    @Override
    public void cleanMessagesReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void handleServiceError(String message) {
        // An empty message only closes the loading dialog. Otherwise the message is shown and,
        // once an order form exists, reported to ExternalApis as a failed purchase with its id.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            if (localOrderForm != null)
                ExternalApis.getInstance().buyAction(localOrderForm.getDTotal(), getContext(), "Fail - " + message + " Id: " + localOrderForm.getOrderFormId());
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Methods.dismissLoadingDialog();
    }

    @Override
    public void handleError(Throwable e) {
        int errorCode = -1;
        try {
            errorCode = ((RetrofitError) e).getResponse().getStatus();
        } catch (Exception e1) {
        }

        switch (errorCode) {
            case 401:
                String errorMessage = getString(R.string.pin_error);
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                showPinDialog(getResources().getString(R.string.type_pin));
                break;
            default:
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                break;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Methods.dismissLoadingDialog();
    }

    @Override
    public void handleNotAuthorizedError(String message) {
        Methods.logoutClient(getContext());
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        onResume();
    }

    @Override
    public void pinAuthenticationReturn(OrderForm orderForm) {
        Methods.dismissLoadingDialog();
        Toast.makeText(getActivity(), getString(R.string.unlocked_account), Toast.LENGTH_LONG).show();
        localOrderForm = orderForm;
    }

    /**
     * Converts dp to pixels for the current display density and truncates, e.g. 10 dp is 20 px at
     * density 2.0 and 15 px at 1.5.
     */
    private int getDp(int dp) {
        Resources r = getContext().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unsubscribe in onPause and onDestroyView, so results only reach the fragment
        // while it is resumed.
        checkoutPresenter.subscribe(this);
        if (!TextUtils.isEmpty(cartManager.getCartId())) {
        }
    }

    /**
     * Serves both address forms, since it only writes fields that both ViewHolder factories bind.
     * A reply with an empty state counts as not found; otherwise the status is cleared and street,
     * number, complement, city, state and neighborhood are overwritten with the lookup result.
     */
    public void getAddressFromCepReturn(ClientAddress clientAddress, ViewHolder viewHolder) {
        if (TextUtils.isEmpty(clientAddress.getState())) {
            viewHolder.postalCodeContainer.setError(getString(R.string.status_address_not_found));
        } else {
            viewHolder.postalCodeContainer.setError(null);
            viewHolder.street.setText(clientAddress.getStreet());
            viewHolder.number.setText(clientAddress.getNumber());
            viewHolder.complement.setText(clientAddress.getComplement());
            viewHolder.city.setText(clientAddress.getCity());
            viewHolder.state.setText(clientAddress.getState());
            viewHolder.neighborhood.setText(clientAddress.getNeighborhood());
        }
    }

    /**
     * The first call adds a new LoginFragment over the activity content on the back stack and sets
     * the config flag for displaying it; later calls show the kept instance with the same tag only
     * when it is not already visible.
     */
    private void showLoginDialog() {
        FragmentManager fm = ((CheckoutActivity) getContext()).getSupportFragmentManager();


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

    /**
     * A non-cancelable progress dialog blocks the screen until addClientProfileReturn or an error
     * handler closes it.
     */
    public void addProfileFromLogin(String clientToken) {
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getContext().getResources().getString(R.string.default_loading_message));
        loadingDialog.show();

        // The token is attached to the current cart id; the reply arrives at
        // addClientProfileReturn.
        ClientData clientData = new ClientData();
        clientData.setToken(clientToken);
        checkoutPresenter.addClientProfile(cartId, clientData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan that returns no result extra, such as a cancelled one, leaves the card dialog
        // closed.
        if (requestCode == CARD_IO_REQUEST && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            showAddCreditCardDialog(localOrderForm, data);
        }
    }

    /**
     * Stores the id in cartManager and mirrors it in cartId; nearly every reply calls this because
     * each returned order form may carry a different id.
     */
    public void saveCartIdAndUpdate(String newCartId) {
        cartManager.saveCartId(newCartId);
        cartId = newCartId;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops presenter results from reaching the paused fragment; onResume subscribes again.
        checkoutPresenter.unsubscribe();
    }

    /**
     * A fragment replaced before it ever resumed (CheckoutActivity builds a new one when it is made
     * again) is still the presenter's listener: once its view is gone, its results no longer reach
     * it.
     */
    @Override
    public void onDestroyView() {
        checkoutPresenter.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Supplies the delivery window rows: backgrounds alternate between two greys by position
     * parity, the date block takes the accent color, and the row at chosenDeliveryWindow is
     * checked.
     */
    public class DeliveryWindowAdapter extends ArrayAdapter<AvailableDeviveryWindow> {
        Context context;
        int backgroundDark, backgroundLight, backgroundColorAccent;

        public DeliveryWindowAdapter(Context context, int resource, List<AvailableDeviveryWindow> objects) {
            super(context, resource, objects);
            this.context = context;
            backgroundDark = Color.parseColor("#EFEFEF");
            backgroundLight = Color.parseColor("#E8E8E8");
            backgroundColorAccent = MibevelConfig.getInstance().getColorAccent();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocalViewHolder viewHolder;
            // A new row gets a holder stored in its tag; a recycled row reuses the holder from its
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.delivery_window_adapter_row, null);
                viewHolder = new LocalViewHolder();
                viewHolder.initialize(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LocalViewHolder) convertView.getTag();
            }

            int backgroundColor;
            if (position % 2 == 0) {
                backgroundColor = backgroundDark;
            } else {
                backgroundColor = backgroundLight;
            }

            // Each window is rendered as "day|month|time" and split into its three parts, e.g.
            // "a|b|c" gives a, b and c; the pipe is escaped because split takes a regular
            // expression. At least three parts are required.
            String[] elements = getItem(position).toAdapterParseableValue().split("\\|");

            viewHolder.timeWindow.setChecked(position == chosenDeliveryWindow);

            viewHolder.monthDay.setText(elements[0]);
            viewHolder.monthName.setText(elements[1]);
            viewHolder.timeWindow.setText(elements[2]);

            viewHolder.rowLayout.setBackgroundColor(backgroundColor);
            viewHolder.dateContainer.setBackgroundColor(backgroundColorAccent);
            return convertView;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class LocalViewHolder {
            LinearLayout rowLayout, dateContainer;
            CheckedTextView timeWindow;
            TextView monthDay, monthName;

            public void initialize(View convertView) {
                rowLayout = (LinearLayout) convertView.findViewById(R.id.row_layout);
                dateContainer = (LinearLayout) convertView.findViewById(R.id.date_container);
                monthDay = (TextView) convertView.findViewById(R.id.month_day);
                monthName = (TextView) convertView.findViewById(R.id.month_name);
                timeWindow = (CheckedTextView) convertView.findViewById(R.id.time_window);
            }
        }

    }

    /**
     * Binds the fields of an address form. initialize binds the full shipping form, including
     * type, receiver and reference, and adds a postal code mask; initializeBillingAddress binds
     * only the billing subset, without a mask.
     */
    static class ViewHolder {
        TextView addressType;
        EditText receiverName;
        EditText street;
        EditText postalCode;
        EditText number;
        EditText complement;
        EditText neighborhood;
        EditText city;
        EditText state;
        EditText reference;

        TextInputLayout addressTypeContainer;
        TextInputLayout receiverNameContainer;
        TextInputLayout streetContainer;
        TextInputLayout postalCodeContainer;
        TextInputLayout numberContainer;
        TextInputLayout complementContainer;
        TextInputLayout neighborhoodContainer;
        TextInputLayout cityContainer;
        TextInputLayout stateContainer;
        TextInputLayout referenceContainer;

        public static ViewHolder initialize(View v, String documentMask) {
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

            vh.addressTypeContainer = (TextInputLayout) v.findViewById(R.id.address_type_container);
            vh.receiverNameContainer = (TextInputLayout) v.findViewById(R.id.receiver_name_container);
            vh.postalCodeContainer = (TextInputLayout) v.findViewById(R.id.postal_code_container);
            vh.streetContainer = (TextInputLayout) v.findViewById(R.id.street_name_container);
            vh.numberContainer = (TextInputLayout) v.findViewById(R.id.street_number_container);
            vh.complementContainer = (TextInputLayout) v.findViewById(R.id.complement_container);
            vh.neighborhoodContainer = (TextInputLayout) v.findViewById(R.id.neighborhood_container);
            vh.cityContainer = (TextInputLayout) v.findViewById(R.id.city_container);
            vh.stateContainer = (TextInputLayout) v.findViewById(R.id.state_container);
            vh.referenceContainer = (TextInputLayout) v.findViewById(R.id.reference_container);

            TextWatcher cepMask;
            InputFilter[] FilterArray = new InputFilter[1];
            // ajusta o tamanho do CEP no caso do app.
            if (postalCodeLength == 8) {
                // With 8 digits the field accepts the masked length and the "#####-###" mask
                // inserts the separator as the user types; with 5 it is limited to five characters
                // with a "#####" mask.
                FilterArray[0] = new InputFilter.LengthFilter(Methods.getPostalCodeLengthWithMask());
                cepMask = Mask.insert("#####-###", vh.postalCode);
                vh.postalCode.addTextChangedListener(cepMask);

            } else if (postalCodeLength == 5) {
                FilterArray[0] = new InputFilter.LengthFilter(postalCodeLength);
                cepMask = Mask.insert("#####", vh.postalCode);
                vh.postalCode.addTextChangedListener(cepMask);
            }
            vh.postalCode.setFilters(FilterArray);
            return vh;
        }

        /**
         * Without a mask the billing field is limited to postalCodeLength raw characters, matching
         * the length that handleBillingAddress waits for before looking up the address.
         */
        public static ViewHolder initializeBillingAddress(View v, String documentMask) {
            ViewHolder vh = new ViewHolder();
            vh.postalCode = (EditText) v.findViewById(R.id.postal_code);
            vh.street = (EditText) v.findViewById(R.id.street_name);
            vh.number = (EditText) v.findViewById(R.id.street_number);
            vh.complement = (EditText) v.findViewById(R.id.complement);
            vh.neighborhood = (EditText) v.findViewById(R.id.neighborhood);
            vh.city = (EditText) v.findViewById(R.id.city);
            vh.state = (EditText) v.findViewById(R.id.state);

            vh.postalCodeContainer = (TextInputLayout) v.findViewById(R.id.postal_code_container);
            vh.streetContainer = (TextInputLayout) v.findViewById(R.id.street_name_container);
            vh.numberContainer = (TextInputLayout) v.findViewById(R.id.street_number_container);
            vh.complementContainer = (TextInputLayout) v.findViewById(R.id.complement_container);
            vh.neighborhoodContainer = (TextInputLayout) v.findViewById(R.id.neighborhood_container);
            vh.cityContainer = (TextInputLayout) v.findViewById(R.id.city_container);
            vh.stateContainer = (TextInputLayout) v.findViewById(R.id.state_container);

            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(postalCodeLength);

            vh.postalCode.setFilters(FilterArray);
            return vh;
        }
    }
}
