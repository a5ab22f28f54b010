/*
 * Builds a product detail screen: onCreateView inflates the layout and, only on a fresh creation,
 * fills name, brand, prices, variation pickers, description, specifications, share, shopping list,
 * favorite and review sections from the Product given beforehand. setPrices fills prices,
 * installments and the discount badge from the first seller of one SKU, and disables buttons owned
 * by the host ProductActivity when the product is unavailable. The variation controls narrow the
 * SKU list, and selectedSku must be non-null before buyProduct saves to the cart through
 * CartManager. The host has to call setProduct and setDiscountLabel before the view is created,
 * and setProductActivity before setPrices or buyProduct reach it, because these fields are read
 * without null checks.
 */
package br.com.mibevel.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.ui.CartActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.ReviewActivty;
import br.com.mibevel.ui.adapter.SkuSelectionAdapter;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.widget.MibevelButton;
import br.com.mibevel.ui.widget.MibevelTextView;
import br.com.mibevel.ui.wishlist.FavoriteManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Created through newInstance and then configured through its setters. Later calls such as
 * setPrices and buyProduct depend on the widgets bound in onCreateView.
 */
public class ProductFragment extends Fragment {

    /**
     * In the two-variation flow, holds the SKUs whose first variation value matches
     * selectedVariation and is handed to the second picker's adapter. Until a first value is
     * picked it is still the empty list it starts as.
     */
    private List<Sku> skus = new ArrayList<>();
    private ImageView add_to_list;
    private View view;
    private Product product;
    private Button saveButton;
    private Button quantitySelectorButton;
    private MibevelTextView price;
    private MibevelTextView listPrice;
    private MibevelTextView bestInstallment;
    private MibevelTextView productBrand;
    private MibevelTextView productName;
    private MibevelButton buyButton;
    private MibevelTextView description;
    private Button variationButton;
    private Button shareButton;
    /**
     * Stays null for products with several SKUs until setSelectedSku is called. buyProduct checks
     * it before adding anything to the cart.
     */
    private Sku selectedSku;
    private Space space;
    /**
     * Quantity picked in one-click mode. It starts at 0, and buyProduct refuses the purchase while
     * it is below 1.
     */
    private int quantitySelected = 0;
    private RatingBar reviewBar;
    private CardView buyCard;
    private CardView descriptionCard;
    private CardView specificationCard;
    private CardView reviewCard;
    private LinearLayout specificationList;
    private ImageView share;
    private ImageView favorite;
    private FrameLayout floatingButtonContainer;
    private ProductActivity productActivity;

    private Snackbar snackbar;
    /**
     * Reference to this instance, kept so that anonymous listeners can pass the fragment itself to
     * SkuSelectionAdapter.
     */
    private ProductFragment fragment;
    /**
     * Supplied from outside through setDiscountLabel, not found in this fragment's layout, and
     * dereferenced in onCreateView and setPrices.
     */
    private TextView discountLabel;
    private Button secondVariatioButton;
    /**
     * Value of the first variation chosen in the two-variation dialog. It is used to pre-check
     * that value when the dialog reopens.
     */
    private String selectedVariation;
    private List<Product> listProduct = new ArrayList<>();
    private boolean HasShoppingList;

    public ProductFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The fields below are bound only when savedInstanceState is null, so a recreated fragment
        // returns the bare inflated layout. Any method that touches these widgets would then see
        // null fields.
        view = inflater.inflate(R.layout.fragment_product, container, false);
        fragment = this;

        if (savedInstanceState == null) {

            // Hidden up front. setPrices makes it visible again only when a discount is shown.
            discountLabel.setVisibility(View.GONE);
            buyCard = (CardView) view.findViewById(R.id.buy_card);
            productName = (MibevelTextView) view.findViewById(R.id.product_name);
            productName.setText(product.getProductName());
            productName.setTextColor(MibevelConfig.getOurInstance().getProductNameColor());

            productBrand = (MibevelTextView) view.findViewById(R.id.product_brand);
            productBrand.setText(product.getBrand());
            productBrand.setTextColor(MibevelConfig.getOurInstance().getColorBrandName());

            price = (MibevelTextView) view.findViewById(R.id.price);
            listPrice = (MibevelTextView) view.findViewById(R.id.list_price);

            bestInstallment = (MibevelTextView) view.findViewById(R.id.best_installment);

            quantitySelectorButton = (Button) view.findViewById(R.id.quantity_selector_button);

            // The quantity picker appears only in one-click-buy mode for an available product. In
            // add-to-cart mode buyProduct always adds one unit.
            if (MibevelConfig.getInstance().isOnClickBuy() && product.isAvailability()) {
                quantitySelectorButton.setVisibility(View.VISIBLE);
                quantitySelectorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                        View view = LayoutInflater.from(getContext()).inflate(R.layout.shelf_add_product, null);
                        final NumberPicker np = (NumberPicker) view.findViewById(R.id.number_of_products);

                        // The picker is limited to 1–99, so the stored quantity always falls in
                        // that range.
                        np.setMaxValue(99);
                        np.setMinValue(1);

                        builder.setTitle(R.string.title_select_quantity);
                        builder.setView(view);
                        builder.setPositiveButton(R.string.label_select, new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int value = np.getValue();
                                if (value != 0) {
                                    // The button text mirrors the stored quantity, for example "3"
                                    // after picking 3.
                                    quantitySelected = value;
                                    quantitySelectorButton.setText(Integer.toString(value));
                                } else {
                                    Toast.makeText(getContext(), R.string.select_quantity_add_cart, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.label_cancel, new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                });
            } else {
                quantitySelectorButton.setVisibility(View.GONE);
            }

            buyButton = (MibevelButton) view.findViewById(R.id.buy_button);
            buyButton.setBackgroundColor(MibevelConfig.getInstance().getBuyButtonColor());
            variationButton = (Button) view.findViewById(R.id.variation_button);
            secondVariatioButton = (Button) view.findViewById(R.id.variation_button2);

            // For an available product, prices are shown for the first SKU whose first seller has
            // stock. For example, with quantities 0, 5, 2 the second SKU is used. If every
            // quantity is 0, setPrices is not called and the price views stay unfilled.
            if (product.Availability) {
                for (int i = 0; i < product.Skus.size(); i++) {
                    if (product.Skus.get(i).Sellers.get(0).Quantity > 0) {
                        setPrices(product.Skus.get(i));
                        break;
                    }
                }
                String ab = getString(R.string.label_unavailable_abbreviated);
                boolean hasND = false;

                for (int i = 0, count = product.getVariations().size(); i < count; i++) {
                    String variation = product.getVariations().get(i);

                    for (Sku sku : product.getSkus()) {
                        if (sku.getVariations().get(variation).contains(ab)) {
                            hasND = true;
                            break;
                        }
                        if (hasND) {
                            break;
                        }
                    }
                }
                // Picks the variation UI. More than one SKU with exactly one variation uses a
                // single SKU-list dialog. More than one SKU with several variations uses two
                // chained pickers. Otherwise both buttons are hidden and the only (or first) SKU
                // is selected at once.
                if (product.Skus.size() > 1 && product.getVariations().size() == 1) {
                    String text = getString(R.string.label_select_the);
                    String and = getString(R.string.label_and);
                    if (product.getVariations().size() == 1) {
                        // Button text is the localized "select the" prefix followed by the
                        // variation name.
                        text += product.getVariations().get(0);
                    } else {
                        for (int i = 0, count = product.getVariations().size(); i < count; i++) {
                            if (i == 0) {
                                text += product.getVariations().get(i);
                            } else if (i == count - 1) {
                                text += and + product.getVariations().get(i);
                            } else {
                                text += ", " + product.getVariations().get(i);
                            }
                        }
                    }

                    variationButton.setText(text);
                    variationButton.setVisibility(View.VISIBLE);
                    variationButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(R.string.title_choose_model);

                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            View view = inflater.inflate(R.layout.sku_selection, null);

                            // The adapter gets the product, the current selection and this
                            // fragment. It also receives the dialog through setDialog before the
                            // dialog is shown.
                            SkuSelectionAdapter adapter = new SkuSelectionAdapter(getActivity(), product, selectedSku, fragment);

                            ListView list = (ListView) view.findViewById(R.id.sku_list);
                            list.setAdapter(adapter);
                            builder.setView(view);
                            ExternalApis.getInstance().itemClicked(getContext(), "Clicou na combo de SKUs");
                            Dialog dialog = builder.create();
                            adapter.setDialog(dialog);
                            dialog.show();
                        }
                    });
                } else if (product.getSkus().size() > 1 && product.getVariations().size() > 1) {

                    String text = getString(R.string.label_select_the);
                    String product1 = getString(R.string.label_select_the);
                    product1 += product.getVariations().get(0);

                    variationButton.setText(product1);

                    // text now holds the prefix plus the second variation's name. The final copy
                    // text1 lets the first picker's listener restore this label on the second
                    // button.
                    final String text1 = text += product.getVariations().get(1);
                    secondVariatioButton.setText(text1);

                    variationButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ExternalApis.getInstance().itemClicked(getContext(), "Clicou na combo de SKUs");
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            builder.setTitle(getString(R.string.label_choose_the, (product.getVariations().get(0))));

                            List<String> itens = new ArrayList<>();

                            // Only the first two variation names are used: this first picker
                            // offers the values of variation 0, and the second picker works on the
                            // SKUs that match the chosen value.
                            String varNam = product.getVariations().get(0);

                            //adiciona a primeira variação a lista
                            for (int i = 0, count = product.getSkus().size(); i < count; i++) {

                                // Valida se o item ja foi inserido
                                if (!itens.contains(product.getSkus().get(i).getVariations().get(varNam).get(0))) {
                                    // Collects each distinct first value of that variation in SKU
                                    // order. For example, SKUs with Red, Red, Blue give the list
                                    // [Red, Blue].
                                    itens.add(product.getSkus().get(i).getVariations().get(varNam).get(0));
                                }

                            }

                            final String[] values = new String[itens.size()];

                            // Index of the previously chosen value, so the dialog opens with it
                            // checked. It stays -1, which checks nothing, on the first opening.
                            int size = -1;
                            for (int i = 0, count = itens.size(); i < count; i++) {
                                values[i] = itens.get(i);
                                if (TextUtils.equals(selectedVariation, values[i])) {
                                    size = i;
                                }
                            }

                            builder.setSingleChoiceItems(values, size, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing a value relabels the first button, reveals the
                                    // second button and rebuilds skus. The dialog is dismissed
                                    // only after skus is rebuilt.
                                    selectedVariation = values[which];
                                    variationButton.setText(selectedVariation);
                                    secondVariatioButton.setText(text1);
                                    secondVariatioButton.setVisibility(View.VISIBLE);

                                    skus = new ArrayList<>();
                                    for (int i = 0, count = product.getSkus().size(); i < count; i++) {
                                        Sku currSku = product.getSkus().get(i);

                                        String key = product.getVariations().get(0);
                                        // SKUs that lack the first variation key are skipped
                                        // rather than matched. Choosing Red in the example above
                                        // keeps the two Red SKUs.
                                        if (currSku.getVariations().containsKey(key)) {
                                            if (TextUtils.equals(currSku.getVariations().get(key).get(0), selectedVariation)) {
                                                skus.add(currSku);
                                            }
                                        }
                                    }

                                    dialog.dismiss();
                                }
                            });

                            Dialog dialog = builder.create();
                            dialog.show();
                        }
                    });

                    secondVariatioButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.label_choose_the, product.getVariations().get(1)));

                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            View view = inflater.inflate(R.layout.sku_selection, null);

                            // Unlike the single-variation dialog, this adapter also gets the
                            // filtered skus list, so it works only on SKUs matching the first
                            // choice.
                            SkuSelectionAdapter adapter = new SkuSelectionAdapter(getActivity(), product, selectedSku, fragment, skus);
                            ListView list = (ListView) view.findViewById(R.id.sku_list);
                            list.setAdapter(adapter);
                            builder.setView(view);
                            ExternalApis.getInstance().itemClicked(getContext(), "Clicou na combo de SKUs");
                            Dialog dialog = builder.create();
                            adapter.setDialog(dialog);
                            dialog.show();
                        }
                    });
                } else {
                    variationButton.setVisibility(View.GONE);
                    secondVariatioButton.setVisibility(View.GONE);
                    // selectedSku is set right away, so buyProduct can proceed without any user
                    // choice.
                    selectedSku = product.Skus.get(0);
                }

                if (MibevelConfig.getInstance().isOnClickBuy()) {
                    buyButton.setText(R.string.label_buy);
                } else {
                    buyButton.setText(R.string.label_add_to_cart);
                }

                // In floating-button mode buyButton is hidden and gets no click handler here.
                // buyProduct is public so that it can be called from outside in that case.
                if (!MibevelConfig.getInstance().isFloatingButton()) {
                    buyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buyProduct();
                        }
                    });
                } else {
                    buyButton.setVisibility(View.GONE);
                }
            } else {
                // For an unavailable product, setPrices takes the out-of-stock branch and disables
                // the buy controls.
                setPrices(product.getSkus().get(0));
            }

            descriptionCard = (CardView) view.findViewById(R.id.description_card);
            description = (MibevelTextView) view.findViewById(R.id.description);

            if (!TextUtils.isEmpty(product.Description)) {
                // The description is converted with Methods.txtToHtml before Html.fromHtml renders
                // it. An empty or null description hides the whole card instead.
                description.setText(Html.fromHtml(Methods.txtToHtml(product.Description)));
            } else {
                descriptionCard.setVisibility(View.GONE);
            }

            specificationCard = (CardView) view.findViewById(R.id.specification_card);
            specificationList = (LinearLayout) view.findViewById(R.id.specification_list);

            if (product.Specifications != null && product.Specifications.size() > 0) {
                // The whole specification map becomes one vertical LinearLayout built by
                // createSpecification, appended to the card's list.
                specificationList.addView(createSpecification(product.Specifications));
            } else {
                specificationCard.setVisibility(View.GONE);
            }

            shareButton = (Button) view.findViewById(R.id.share_button);
            share = (ImageView) view.findViewById(R.id.share);
            DrawableCompat.setTint(share.getBackground(), MibevelConfig.getOurInstance().getColorPrimary());

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sharing does nothing when no share text is configured.
                    if (!TextUtils.isEmpty(MibevelConfig.getInstance().getShareTextAndroid())) {
                        Intent sendIntent = new Intent();

                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, product.ProductName);

                        // The configured text has every '|' turned into '/' and is then used as a
                        // format string with the product id as its argument.
                        String ShareText = String.format(MibevelConfig.getInstance().getShareTextAndroid().replace('|','/'), product.Id);

                        sendIntent.putExtra(Intent.EXTRA_TEXT, ShareText);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.label_share_with)));
                    }
                }
            });

            add_to_list = (ImageView) view.findViewById(R.id.add_to_shoplist);
            if (MibevelConfig.getInstance().isHasShoppingList()) {
                add_to_list.setVisibility(View.VISIBLE);
                add_to_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An absent or empty stored "ClientToken" counts as logged out.
                        String token = MibevelConfig.getInstance().getSharedPreferences(getContext()).getString("ClientToken", null);
                        if (token == null || TextUtils.equals(token, "")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                            alertDialogBuilder.setTitle(R.string.title_oops);
                            alertDialogBuilder
                                    .setMessage(R.string.message_needs_login_add_products_shopping_list)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.label_enter, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Casts the context to ProductActivity, so this path
                                            // requires the fragment to be hosted by that activity.
                                            FragmentManager fm = ((ProductActivity) getContext()).getSupportFragmentManager();

                                            LoginFragment lf = new LoginFragment();
                                            // The login fragment is added over the activity's
                                            // content view and put on the back stack, so Back
                                            // removes it again.
                                            fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(android.R.id.content, lf).addToBackStack(null).commit();
                                            MibevelConfig.getInstance().setDisplayLoginFragment(true);

                                            dialog.dismiss();

                                        }
                                    }
                                    ).setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }
                                    );

                            AlertDialog alertDialog = alertDialogBuilder.create();

                            alertDialog.show();
                        } else {
                            FragmentManager fm = ((ProductActivity) getContext()).getSupportFragmentManager();
                            // A logged-in user gets the shopping-list dialog fragment for this
                            // product, shown under the tag "shoplist".
                            ShelfShopListFragment shelfShopListFragment = ShelfShopListFragment.newInstance();
                            shelfShopListFragment.setProduct(product);
                            shelfShopListFragment.show(fm, "shoplist");
                        }
                    }
                });
            }
            favorite = (ImageView) view.findViewById(R.id.favorite);
            if (MibevelConfig.getInstance().hasFavorites()) {

                favorite.setVisibility(View.VISIBLE);

                // One FavoriteManager serves both the click toggle and the initial icon state for
                // this view.
                final FavoriteManager fm = new FavoriteManager(getActivity());

                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Toggles the saved state and swaps the icon: outlined means not saved,
                        // filled means saved. The tint is reapplied after each swap because the
                        // new background drawable replaces the tinted one.
                        if (fm.has(product.Id)) {
                            fm.removeProduct(product.Id);
                            favorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_48dp));
                            DrawableCompat.setTint(favorite.getBackground(), MibevelConfig.getOurInstance().getColorPrimary());
                        } else {
                            fm.saveProduct(product);
                            favorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_48dp));
                            DrawableCompat.setTint(favorite.getBackground(), MibevelConfig.getOurInstance().getColorPrimary());
                        }
                    }
                });

                // Sets the starting icon from the current stored state, so a product saved earlier
                // opens filled.
                if (!fm.has(product.Id)) {
                    favorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_48dp));
                    DrawableCompat.setTint(favorite.getBackground(), MibevelConfig.getOurInstance().getColorPrimary());
                } else {
                    favorite.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_48dp));
                    DrawableCompat.setTint(favorite.getBackground(), MibevelConfig.getOurInstance().getColorPrimary());
                }
            } else {
                favorite.setVisibility(View.GONE);
            }

            reviewCard = (CardView) view.findViewById(R.id.rating_card);
            if (MibevelConfig.getOurInstance().hasReview()) {

                // The rating bar is looked up inside the review card, while the review button is
                // looked up in the whole view.
                reviewBar = (RatingBar) reviewCard.findViewById(R.id.review_stars_detail);
                reviewBar.setRating(product.Rating);
                Drawable stars = reviewBar.getProgressDrawable();
                DrawableCompat.setTint(stars, MibevelConfig.getInstance().getColorAccent());

                Button ratingButton = (Button) view.findViewById(R.id.review_button);
                ratingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), ReviewActivty.class);
                        // The review screen receives the product id under the extra key
                        // "productId".
                        i.putExtra("productId", product.Id);
                        getActivity().startActivity(i);
                    }
                });
            } else {
                reviewCard.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Adds the selected SKU to the cart, or asks the user to choose a model when none is selected.
     * One-click mode saves the picked quantity and closes productActivity. Add-to-cart mode saves
     * one unit, opens CartActivity and finishes the hosting activity.
     */
    public void buyProduct() {
        if (selectedSku != null) {
            // Evento do facebook
            Bundle bundle = new Bundle();
            bundle.putString("fb_content_type", "Produto");
            bundle.putString("fb_content_id", product.getProductName());
            // An analytics event with the product name is sent before the cart is updated, so it
            // fires even when the one-click quantity check below fails.
            ExternalApis.getInstance().addProduct(bundle, getContext());

            if (MibevelConfig.getOurInstance().isOnClickBuy()) {
                // quantitySelected starts at 0, so the user must confirm the quantity dialog at
                // least once before a one-click purchase goes through.
                if (quantitySelected >= 1) {
                    CartManager cm = new CartManager(getContext());
                    cm.saveSku(product, selectedSku, quantitySelected);

                    Toast.makeText(getContext(), getString(R.string.label_was_added_cart, selectedSku.Name), Toast.LENGTH_LONG).show();
                    // Closes the activity held in productActivity, which has to be set through
                    // setProductActivity beforehand.
                    productActivity.finish();
                } else {
                    snackbar = Snackbar.make(view, getString(R.string.error_label_was_added_cart, selectedSku.Name), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            } else {
                CartManager cm = new CartManager(getContext());
                cm.saveSku(product, selectedSku, 1);

                Intent i = new Intent(getActivity(), CartActivity.class);
                getActivity().startActivity(i);
                getActivity().finish();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_oops);
            builder.setMessage(R.string.label_choose_model);
            builder.setPositiveButton(R.string.label_ok, new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // After the warning, focus moves to the variation button so that the user can
                    // pick a model.
                    variationButton.requestFocus();
                    dialogInterface.dismiss();
                }
            });

            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The arguments bundle is empty. The product and other collaborators must be supplied through
     * the setters before the view is created.
     */
    public static ProductFragment newInstance() {
        Bundle args = new Bundle();
        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds one vertical block per specification key: a bold title in the primary color, then one
     * view per value, with a divider between groups. The group order follows the HashMap key
     * order.
     */
    private LinearLayout createSpecification(HashMap<String, List<String>> specs) {

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int count = 0;

        for (String key : specs.keySet()) {
            count++;
            MibevelTextView title = new MibevelTextView(getContext());
            title.setText(key);
            title.setTextColor(MibevelConfig.getInstance().getColorPrimary());
            title.setBold(true);
            linearLayout.addView(title);

            // Matches any value containing something shaped like a tag, such as "<b>x</b>". DOTALL
            // also lets it match across line breaks. Matching values go to a WebView, and all
            // others become a text view.
            Pattern pattern = Pattern.compile(".*\\<[^>]+>.*", Pattern.DOTALL);

            for (int i = 0; i < specs.get(key).size(); i++) {

                if (pattern.matcher(specs.get(key).get(i)).matches()) {
                    String data = specs.get(key).get(i);
                    String data_css = "<style> * { color: #919191; font-size: 15px; line-height: 18px; } </style>";

                    // The style block is prepended so that HTML values get a fixed color, size and
                    // line height. JavaScript stays disabled and the background is transparent so
                    // the WebView blends into the card.
                    data = data_css + data;

                    WebView webView = new WebView(getContext());
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");

                    linearLayout.addView(webView);
                } else {
                    MibevelTextView value = new MibevelTextView(getContext());
                    value.setText(Html.fromHtml(Methods.txtToHtml(specs.get(key).get(i))));
                    linearLayout.addView(value);
                }
            }

            // count is 1-based, so a divider is added after every group except the last. With
            // three keys, dividers follow the first and second groups.
            if (count != specs.size()) {
                ImageView divider = new ImageView(getContext());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Adds 3 dp of vertical spacing above and below each divider, converted to pixels
                // through getDp.
                lp.setMargins(0, getDp(3), 0, getDp(3));

                divider.setBackgroundResource(android.R.drawable.divider_horizontal_dark);
                divider.setLayoutParams(lp);
                linearLayout.addView(divider);
            }
        }
        return linearLayout;
    }

    /**
     * Converts density-independent pixels to whole pixels using the display density. For example,
     * 3 dp at density 2.0 gives 6 px, and the cast drops any fraction.
     */
    private int getDp(int dp) {
        Resources r = getContext().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Shows pricing for one SKU, always reading the first seller. For an unavailable product it
     * shows the out-of-stock text and disables buyButton plus the host activity's action and
     * floating buy buttons.
     */
    public void setPrices(Sku sku) {

        if (MibevelConfig.getInstance().isFloatingButton()) {
            buyButton.setVisibility(View.GONE);
        }
        if (!product.Availability) {
            price.setText(R.string.error_product_out_of_stock);
            listPrice.setVisibility(View.GONE);
            variationButton.setVisibility(View.GONE);
            buyButton.setEnabled(false);
            buyButton.setBackgroundColor(getResources().getColor(R.color.black_overlay));
            productActivity.getActionBuyButton().setEnabled(false);
            productActivity.getFloatingBuyButton().setEnabled(false);
            productActivity.getFloatingBuyButton().setBackgroundColor(getResources().getColor(R.color.black_overlay));

        } else {

            boolean hasDiscount = false;
            // For an available product the title is replaced by the SKU's own name.
            productName.setText(sku.Name);
            // A discount is shown only when the price string differs from the list price and the
            // parsed price is not higher. Price 80 with list 100 shows 80 with a struck-through
            // 100. Equal strings, or a price above the list price, show the price alone.
            if (!(sku.Sellers.get(0).Price.equals(sku.Sellers.get(0).ListPrice))
                    && !(Methods.parseFloatBR(sku.Sellers.get(0).Price) > Methods.parseFloatBR(sku.Sellers.get(0).ListPrice))) {

                price.setText(Methods.formatToReal(sku.Sellers.get(0).Price));
                listPrice.setText(Methods.formatToReal(sku.Sellers.get(0).ListPrice));
                listPrice.setPaintFlags(listPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                listPrice.setVisibility(View.VISIBLE);

                hasDiscount = true;
            } else {
                if (product.Availability) {
                    price.setText(Methods.formatToReal(sku.Sellers.get(0).Price));
                    listPrice.setVisibility(View.GONE);
                } else {
                    price.setText(R.string.error_product_out_of_stock);
                    productActivity.getActionBuyButton().setText(R.string.error_product_out_of_stock);
                    listPrice.setVisibility(View.GONE);
                    buyButton.setEnabled(false);
                    buyButton.setBackgroundColor(getResources().getColor(R.color.black_overlay));
                }
            }

            // The installment line appears only when there is a best installment of more than one
            // payment. A single installment hides it.
            if (sku.Sellers.get(0).BestInstallment != null && sku.getSellers().get(0).BestInstallment.getCount() > 1) {
                String language = "pt";
                String region = "BR";

                if (MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos() != null)
                {
                    // Culture info is split by position: the first two characters give the
                    // language and characters 3–4 the region, so "pt-BR" yields "pt" and "BR".
                    // Without store infos the pt/BR defaults stay.
                    language = MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos().getCultureInfo().substring(0, 2);
                    region = MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos().getCultureInfo().substring(3, 5);
                }

                // The installment value goes through Float.parseFloat, not Methods.parseFloatBR,
                // so it is expected with a dot decimal separator.
                String installment_value = NumberFormat.getCurrencyInstance(new Locale(language, region)).format(Float.parseFloat(sku.Sellers.get(0).BestInstallment.getValue()));

                if (TextUtils.equals(region, "BR") || TextUtils.equals(region, "br"))
                {
                    // For a Brazilian region a space is inserted after the currency sign, for
                    // example "R$10,00" becomes "R$ 10,00".
                    installment_value = installment_value.replace("$", "$ ");
                }

                // The label is formatted from the installment count and the formatted value, for
                // example 10 and "R$ 10,00".
                bestInstallment.setText(getString(R.string.label_installments_up_to, sku.Sellers.get(0).BestInstallment.getCount(), installment_value));
                bestInstallment.setVisibility(View.VISIBLE);
            } else {
                bestInstallment.setVisibility(View.GONE);
            }

            boolean show_discount_label = MibevelConfig.getOurInstance().hasDiscountLabel();

            if (show_discount_label && hasDiscount) {
                float Price = Methods.parseFloatBR(sku.Sellers.get(0).Price);
                float listPrice = Methods.parseFloatBR(sku.Sellers.get(0).ListPrice);
                // The percentage is the rounded share taken off the list price. Price 79.90
                // against list 99.90 gives 100 − 79.98 = 20.02, which rounds to 20.
                int discountRatePercent = Math.round(100 - (Price / listPrice) * 100);
                // The format string comes from the host cast to ProductActivity. The discount
                // label is the externally supplied view set through setDiscountLabel.
                getDiscountLabel().setText(String.format(((ProductActivity) getContext()).getDiscountStringFormat(), discountRatePercent));
                getDiscountLabel().setTextColor(MibevelConfig.getOurInstance().getDiscountLabelTextColor());
                getDiscountLabel().setVisibility(View.VISIBLE);
            } else {
                getDiscountLabel().setVisibility(View.GONE);
            }
        }
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Must be called before the view is created, because onCreateView reads the product without a
     * null check.
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    public TextView getDiscountLabel() {
        return discountLabel;
    }

    /**
     * Must be set before onCreateView, which hides this view at once, and before setPrices shows
     * or hides it.
     */
    public void setDiscountLabel(TextView discountLabel) {
        this.discountLabel = discountLabel;
    }

    public Button getVariationButton() {
        return variationButton;
    }

    public void setVariationButton(Button variationButton) {
        this.variationButton = variationButton;
    }

    public Sku getSelectedSku() {
        return selectedSku;
    }

    /**
     * Marks the SKU that buyProduct will add to the cart. Passing null makes buyProduct show the
     * choose-model dialog again.
     */
    public void setSelectedSku(Sku selectedSku) {
        this.selectedSku = selectedSku;
    }

    public ProductActivity getProductActivity() {
        return productActivity;
    }

    /**
     * Needed by setPrices for unavailable products and by buyProduct in one-click mode, both of
     * which use it without a null check.
     */
    public void setProductActivity(ProductActivity productActivity) {
        this.productActivity = productActivity;
    }

    public Button getSecondVariatioButton() {
        return secondVariatioButton;
    }

    public void setSecondVariatioButton(Button secondVariatioButton) {
        this.secondVariatioButton = secondVariatioButton;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }
}
