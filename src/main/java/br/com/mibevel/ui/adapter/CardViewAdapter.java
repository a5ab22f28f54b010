/*
 * Feeds a RecyclerView with product cards, optionally preceded by a full-span banner header and
 * followed by a footer with a redirect button. Item count, view type, stable id and bind position
 * all shift by one when hasBanner is true, so those methods must agree on that offset. The adapter
 * is also the callback for a banner presenter and an environment presenter. Binding the header
 * requests the banner, and the reply loads the image into the header's view and wires its click to
 * a product page or a dashboard category. Card buttons toggle favorites, open the shopping-list
 * flow, or add a chosen quantity to the cart.
 */
package br.com.mibevel.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.BannerData;
import br.com.mibevel.framework.model.ClickData;
import br.com.mibevel.framework.model.FooterButton;
import br.com.mibevel.framework.model.MenuBase;
import br.com.mibevel.framework.model.MenuEntry;
import br.com.mibevel.framework.model.Module;
import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.framework.presenter.BannerPresenter;
import br.com.mibevel.framework.presenter.EnvironmentPresenter;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.fragment.DashboardFragment;
import br.com.mibevel.ui.fragment.DisplayProducts;
import br.com.mibevel.ui.fragment.LoginFragment;
import br.com.mibevel.ui.fragment.ShelfShopListFragment;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.widget.MibevelButton;
import br.com.mibevel.ui.widget.MibevelTextView;
import br.com.mibevel.ui.wishlist.FavoriteManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both presenter callback interfaces, but only the banner callbacks and the click
 * report do any work; the other environment replies are left empty.
 */
public class CardViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BannerPresenter.BannerInterface, EnvironmentPresenter.EnvironmentInterface {

    /**
     * Platform code sent, together with an empty string, on every banner request made when the
     * header binds.
     */
    private static final int PLATFORM = 2;
    FSPAdapter fspAdapter;
    private List<Product> productList;
    private Context context;
    /**
     * Defaults to true, so a header slot at position 0 is assumed until setHasBanner(false) is
     * called; every position calculation below reads it.
     */
    private Boolean hasBanner = true;
    /**
     * Read by the banner click handler to find and open a matching category, so it must be set
     * before a category banner can be clicked.
     */
    private DashboardFragment dashboardFragment;
    /**
     * Decides whether the footer button shows. getItemCount also dereferences it when there is no
     * banner and the list is non-empty, so it must be set before the list is laid out in that
     * case.
     */
    private DisplayProducts displayProducts;
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();
    /**
     * View types: the header is at position 0 only when there is a banner, the footer comes after
     * the last product, and every other position is a product.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PRODUCT = 1;
    private static final int TYPE_FOOTER = 2;
    private RecyclerView recyclerView;
    /**
     * The header's ImageView, assigned when the header binds; both banner callbacks write to it,
     * so they rely on the header having been bound.
     */
    private ImageView banner;
    private BannerPresenter bannerPresenter;
    /**
     * Shared by every bind: set to the first SKU whose first seller has stock, then read for the
     * price, list price and discount. It is only assigned when such a SKU exists; otherwise it
     * keeps the value from an earlier bind.
     */
    private Sku seletectedSku;
    private EnvironmentPresenter environmentPresenter;

    /**
     * Stable ids let RecyclerView match items through getItemId; both presenters receive this
     * adapter as their callback.
     */
    public CardViewAdapter(List<Product> productList, Context context) {
        this.productList = productList;
        this.context = context;

        setHasStableIds(true);

        bannerPresenter = new BannerPresenter(this);
        environmentPresenter = new EnvironmentPresenter(this);
    }

    /**
     * With a non-null, non-empty URL, loads the image with spaces encoded as %20, shows the view
     * and installs the click handler. Whether or not a URL came back, the list is scrolled to the
     * top when a RecyclerView was set.
     */
    @Override
    public void getBannerReturn(final BannerData bannerData) {
        String bannerUrl = bannerData.getUrl();
        if (bannerUrl != null && !bannerUrl.equals("")) {
            Picasso.with(context).load(bannerUrl.replace(" ", "%20")).into(banner);
            banner.setVisibility(View.VISIBLE);
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ExternalApis.getInstance().itemClicked(getContext(), "Clicked Banner");
                    // Every banner click is reported as a banner-type click carrying the banner id
                    // before any navigation happens.
                    ClickData clickData = new ClickData(bannerData.getId(), ClickData.Types.banner.toString());
                    environmentPresenter.setClick(clickData);
                    // A product id takes precedence over search criteria: it opens ProductActivity
                    // with the id under the ProductId extra.
                    if (bannerData.getProductId() != null) {
                        Intent i = new Intent(getContext(), ProductActivity.class);
                        i.putExtra("ProductId", bannerData.getProductId());
                        getContext().startActivity(i);
                    } else if (bannerData.getSearchCriteria() != null) {
                        if (bannerData.getSearchCriteria().getFilter().getCategory() != null) {
                            // Scans the top-level menus, comparing links with every slash removed
                            // and case ignored; for example, a category of /Bebidas/ matches a
                            // menu link of bebidas.
                            for (int i = 0; i < dashboardFragment.getMenus().size(); i++) {

                                String bannerLink = bannerData.getSearchCriteria().getFilter().getCategory().replaceAll("/", "");
                                MenuEntry category = dashboardFragment.getMenus().get(i);

                                if (category.getLink() != null) {
                                    String categoryLink = category.getLink().replaceAll("/", "");

                                    // A top-level match applies the banner's criteria, selects
                                    // that menu, reloads with an empty argument and returns at
                                    // once, so no sub-items are checked.
                                    if (categoryLink.equalsIgnoreCase(bannerLink)) {
                                        dashboardFragment.setSearchCriteria(bannerData.getSearchCriteria());
                                        dashboardFragment.setCategory(dashboardFragment.getMenus().get(i));
                                        dashboardFragment.changeCategory("");

                                        return;
                                    } else {
                                        // With no top-level match, this menu's sub-items are
                                        // searched; a hit selects the parent menu and pages the
                                        // view pager to the sub-item's index j.
                                        if (dashboardFragment.getMenus().get(i).getItems() != null) {
                                            for (int j = 0; j < dashboardFragment.getMenus().get(i).getItems().size(); j++) {
                                                MenuEntry subCategory = dashboardFragment.getMenus().get(i).getItems().get(j);
                                                if (subCategory.getLink() != null) {
                                                    String subCategoryLink = subCategory.getLink().replaceAll("/", "");

                                                    if (subCategoryLink.equalsIgnoreCase(bannerLink)) {
                                                        dashboardFragment.setSearchCriteria(bannerData.getSearchCriteria());
                                                        dashboardFragment.setCategory(dashboardFragment.getMenus().get(i));
                                                        dashboardFragment.changeCategory("");
                                                        dashboardFragment.getViewPager().setCurrentItem(j, true);
                                                        // Leaves only the sub-item loop; the outer scan goes
                                                        // on over the remaining menus.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
        // Runs after both the URL and no-URL paths, so a banner reply always brings the list back
        // to its first row.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Hides only the image on a failed banner request; the header row keeps its slot in the list.
     */
    @Override
    public void bannerError() {
        banner.setVisibility(View.GONE);
    }

    /**
     * Environment replies that need no handling in this adapter.
     */
    @Override
    public void getCustomMenuReturn(MenuBase menu) {

    }

    @Override
    public void sendBugReportReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void notifyClientReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void setDeviceReturn(ReturnMessage returnMessage) {

    }

    /**
     * The result of the banner click report is ignored; navigation does not wait for it.
     */
    @Override
    public void setClickReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void customMenuError() {

    }

    /**
     * Holds only the banner ImageView; the adapter copies it into its own field on each header
     * bind.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        private ImageView banner;

        public HeaderHolder(View itemView) {
            super(itemView);
            banner = (ImageView) itemView.findViewById(R.id.banner);
        }
    }

    /**
     * button receives the redirect handler, and buttonLayout is shown or made invisible according
     * to the home footer configuration.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        private Button button;
        private RelativeLayout buttonLayout;

        public FooterHolder(View itemView) {
            super(itemView);
            this.button = (Button) itemView.findViewById(R.id.redirect_button);
            this.buttonLayout = (RelativeLayout) itemView.findViewById(R.id.footer_button_layout);
        }
    }

    /**
     * Looks up the card's views once per created holder and chooses which of four discount label
     * views, and which format string, this card uses.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView productImage;
        private MibevelTextView listPrice;
        private MibevelTextView price;
        private MibevelTextView productBrand;
        private MibevelTextView productName;
        private TextView discountLabel;
        public String discountStringFormat;
        private MibevelButton addToBag;
        private ImageView buyIndicator;
        private ImageView addToShoppingList;
        private ImageView favorite;

        public Holder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            listPrice = (MibevelTextView) itemView.findViewById(R.id.list_price);
            price = (MibevelTextView) itemView.findViewById(R.id.price);
            productBrand = (MibevelTextView) itemView.findViewById(R.id.product_brand);
            productName = (MibevelTextView) itemView.findViewById(R.id.product_name);

            // Any exception while reading the configured flag type leaves this empty string, which
            // falls through to the angled label below.
            String discountLabelType = "";

            try {
                discountLabelType = MibevelConfig.getInstance().getDiscountFlagType().toLowerCase();
            } catch (Exception e) {
                // Do nothing
            }

            // Horizontal and angled labels use the single-line format, while circular and vertical
            // use the multi-line one. Only the chosen label view is later shown or hidden.
            if (TextUtils.equals(discountLabelType, "horizontal")) {
                discountLabel = (TextView) itemView.findViewById(R.id.horizontal_discount_rate);
                discountStringFormat = context.getString(R.string.singleline_discount_label);
            } else if (TextUtils.equals(discountLabelType, "circular")) {
                discountLabel = (TextView) itemView.findViewById(R.id.circle_discount_rate);
                discountStringFormat = context.getString(R.string.multiline_discount_label);
            } else if (TextUtils.equals(discountLabelType, "vertical")) {
                discountLabel = (TextView) itemView.findViewById(R.id.vertical_discount_rate);
                discountStringFormat = context.getString(R.string.multiline_discount_label);
            } else {
                discountLabel = (TextView) itemView.findViewById(R.id.angled_discount_rate);
                discountStringFormat = context.getString(R.string.singleline_discount_label);
            }

            // Buy button colours are fixed at creation time: white text on the configured primary
            // colour.
            addToBag = (MibevelButton) itemView.findViewById(R.id.purchase);
            addToBag.setTextColor(Color.WHITE);
            addToBag.setBackgroundColor(MibevelConfig.getOurInstance().getColorPrimary());
            buyIndicator = (ImageView) itemView.findViewById(R.id.buy_indicator);
            addToShoppingList = (ImageView) itemView.findViewById(R.id.add_to_shoplist);
            favorite = (ImageView) itemView.findViewById(R.id.favorite_icon);
        }
    }

    /**
     * Any view type other than product or header gets the footer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_PRODUCT) {
            View v;
            // -1 means there is no custom card. Any other value is inflated as a layout resource,
            // which must contain the same view ids that Holder looks up.
            if (MibevelConfig.getInstance().getCustomShelfCard() == -1) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shelf_card_view, viewGroup, false);
            } else {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(MibevelConfig.getInstance().getCustomShelfCard(), viewGroup, false);
            }
            holder = new Holder(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner, viewGroup, false);
            holder = new HeaderHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_view, viewGroup, false);
            holder = new FooterHolder(v);
        }
        return holder;
    }

    /**
     * Dispatches on the holder class. Product cards fill in text, prices, discount, favorite and
     * buy controls; the header requests the banner; the footer wires the home redirect button.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {

        if (h instanceof Holder) {

            int newPosition;

            // Converts the adapter position to a list index by removing the header slot: with a
            // banner, position 1 is product 0.
            if (getHasBanner())
                newPosition = h.getAdapterPosition() - 1;
            else
                newPosition = h.getAdapterPosition();

            final Product product = productList.get(newPosition);

            final Holder holder = (Holder) h;

            // Picks the first SKU whose first seller has a quantity above zero; when none is in
            // stock, the loop assigns nothing.
            for (int i = 0; i < product.Skus.size(); i++) {
                if (product.Skus.get(i).Sellers.get(0).Quantity > 0) {
                    seletectedSku = product.Skus.get(i);
                    break;
                }
            }

            holder.productName.setText(product.ProductName);
            holder.productName.setTextColor(MibevelConfig.getOurInstance().getColorProductNameOnShelf());

            String packge = context.getPackageName();
            // Product names are bold only when the app's package name equals this one value.
            if (TextUtils.equals("com.evvario.clickonero.Activities", packge)) {
                holder.productName.setBold(true);
            }


            holder.productBrand.setText(product.Brand);
            holder.productBrand.setTextColor(MibevelConfig.getOurInstance().getColorBrandName());

            // Tapping the card passes the whole Product object to ProductActivity under the
            // Product extra.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductActivity.class);
                    intent.putExtra("Product", product);
                    context.startActivity(intent);
                }
            });

            boolean isDiscount = false;

            // A new FavoriteManager is built on each bind and shared with this card's click
            // handler. Each setImageResource is followed by a tint of the newly set drawable.
            if (MibevelConfig.getInstance().hasFavorites()) {
                holder.favorite.setVisibility(View.VISIBLE);

                final FavoriteManager fm = new FavoriteManager(context);

                if (!fm.has(product.Id)) {
                    holder.favorite.setImageResource(R.drawable.ic_favorite_border_white_48dp);
                    DrawableCompat.setTint(holder.favorite.getDrawable(), MibevelConfig.getOurInstance().getColorFavoriteHeart());
                } else {
                    holder.favorite.setImageResource(R.drawable.ic_favorite_white_48dp);
                    DrawableCompat.setTint(holder.favorite.getDrawable(), MibevelConfig.getOurInstance().getColorFavoriteHeart());
                }

                holder.favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the favorite: a saved product is removed by id and shown with
                        // the outline heart, and an unsaved one is saved whole and shown with the
                        // filled heart.
                        if (fm.has(product.Id)) {
                            holder.favorite.setImageResource(R.drawable.ic_favorite_border_white_48dp);
                            DrawableCompat.setTint(holder.favorite.getDrawable(), MibevelConfig.getOurInstance().getColorFavoriteHeart());
                            fm.removeProduct(product.Id);
                        } else {
                            holder.favorite.setImageResource(R.drawable.ic_favorite_white_48dp);
                            DrawableCompat.setTint(holder.favorite.getDrawable(), MibevelConfig.getOurInstance().getColorFavoriteHeart());
                            fm.saveProduct(product);
                        }
                    }
                });
            } else {
                holder.favorite.setVisibility(View.GONE);
            }

            // Verificação para impedir que produtos com preço R$ 0 sejam adicionados na sacola
            boolean availability = false;
            // availability becomes true if any SKU's first seller price text differs from the
            // zero-price label. The comparison is on text, so a price counts as zero only when it
            // is formatted exactly like that label.
            String zeroPrice = context.getString(R.string.label_zero_price);
            for (int i = 0; i < product.Skus.size(); i++) {
                if (!product.Skus.get(i).Sellers.get(0).Price.equals(zeroPrice)) {
                    availability = true;
                }
            }

            // Needs both the product flag and a non-zero price. When the price equals the list
            // price, or exceeds it after Brazilian-format parsing, only the price is shown;
            // otherwise the list price is shown struck through and isDiscount is set.
            if (product.Availability && availability) {
                if (seletectedSku.Sellers.get(0).Price.equals(seletectedSku.Sellers.get(0).ListPrice)
                        || (Methods.parseFloatBR(seletectedSku.Sellers.get(0).Price) > Methods.parseFloatBR(seletectedSku.Sellers.get(0).ListPrice))) {
                    if (productList.get(newPosition).Availability) {
                        holder.price.setText(Methods.formatToReal(seletectedSku.Sellers.get(0).Price));
                        holder.listPrice.setVisibility(View.GONE);
                    } else {
                        holder.price.setText(R.string.label_product_unavailable);
                        holder.listPrice.setVisibility(View.GONE);
                    }
                } else {
                    holder.price.setText(Methods.formatToReal(seletectedSku.Sellers.get(0).Price));
                    holder.listPrice.setText(Methods.formatToReal(seletectedSku.Sellers.get(0).ListPrice));
                    holder.listPrice.setPaintFlags(holder.listPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.listPrice.setVisibility(View.VISIBLE);
                    isDiscount = true;
                }
            } else {
                holder.listPrice.setVisibility(View.GONE);
                holder.price.setText(R.string.label_product_unavailable);
            }

            // The image always comes from the first image of the first SKU, not from the selected
            // SKU.
            Picasso.with(context)
                    .load(product.Skus.get(0).Images.get(0).ImageUrl)
                    .placeholder(R.drawable.loading_image)
                    .centerInside()
                    .fit()
                    .into(holder.productImage);

            if (MibevelConfig.getOurInstance().hasDiscountLabel() && isDiscount) {
                // Calculating percentual discount
                float price = Methods.parseFloatBR(seletectedSku.Sellers.get(0).Price);
                float listPriceOfProduct = Methods.parseFloatBR(seletectedSku.Sellers.get(0).ListPrice);
                // The percent off is rounded to the nearest integer: a price of 79.90 against a
                // list price of 99.90 gives 100 - 79.98 = 20.02, shown as 20.
                int discountRatePercent = Math.round(100 - ((price / listPriceOfProduct) * 100));

                // Set the text using the previously selected string format
                holder.discountLabel.setText(String.format(holder.discountStringFormat, discountRatePercent));
                holder.discountLabel.setTextColor(MibevelConfig.getOurInstance().getDiscountLabelTextColor());
                holder.discountLabel.setVisibility(View.VISIBLE);

                // Set background
                if (MibevelConfig.getInstance().getDiscountFlagImage() > -1) {
                    holder.discountLabel.setBackgroundDrawable(context.getResources().getDrawable(MibevelConfig.getInstance().getDiscountFlagImage()));
                } else {
                    holder.discountLabel.setBackgroundColor(MibevelConfig.getOurInstance().getDiscountLabelBackgroundColor());
                }

            } else {
                holder.discountLabel.setVisibility(View.GONE);
            }

            // The buy button and the shopping list icon both need the same two availability
            // checks, plus their own config switch.
            if (MibevelConfig.getOurInstance().isCanBuyInShelf() && availability && product.Availability) {
                holder.addToBag.setVisibility(View.VISIBLE);
            } else {
                holder.addToBag.setVisibility(View.GONE);
            }

            if (MibevelConfig.getOurInstance().isHasShoppingList() && availability && product.Availability) {
                holder.addToShoppingList.setVisibility(View.VISIBLE);

                holder.addToShoppingList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A missing or empty ClientToken in shared preferences is treated as not
                        // logged in.
                        String clientToken = MibevelConfig.getInstance().getSharedPreferences(getContext()).getString("ClientToken", null);

                        if (clientToken == null || TextUtils.equals(clientToken, "")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                            alertDialogBuilder.setTitle(R.string.title_oops);
                            alertDialogBuilder
                                    .setMessage(R.string.message_needs_login_add_products_shopping_list)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.label_enter, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Assumes the context is a DashboardActivity. The
                                            // login fragment is added over the content root and
                                            // put on the back stack so Back removes it, and the
                                            // config is flagged to display it.
                                            FragmentManager fm = ((DashboardActivity) getContext()).getSupportFragmentManager();
                                            LoginFragment lf = new LoginFragment();
                                            fm.beginTransaction()
                                                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                                    .add(android.R.id.content, lf)
                                                    .addToBackStack(null)
                                                    .commit();

                                            MibevelConfig.getInstance().setDisplayLoginFragment(true);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }

                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();

                            alertDialog.show();
                        } else {
                            // When logged in, opens the shopping-list dialog fragment for this
                            // product under the tag shoplist.
                            FragmentManager fm = ((DashboardActivity) getContext()).getSupportFragmentManager();
                            ShelfShopListFragment shelfShopListFragment = ShelfShopListFragment.newInstance();
                            shelfShopListFragment.setProduct(product);
                            shelfShopListFragment.show(fm,"shoplist");
                        }

                    }
                });

            } else {
                holder.addToShoppingList.setVisibility(View.GONE);
            }

            // The handler is set on every bind, even when the button is hidden.
            holder.addToBag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.shelf_add_product, null);

                    // The picker runs from 1 to 99, so the quantity read on confirm starts at 1.
                    final NumberPicker np = (NumberPicker) view.findViewById(R.id.number_of_products);
                    np.setMinValue(1);
                    np.setMaxValue(99);
                    builder.setTitle(R.string.title_select_quantity);
                    builder.setView(view);

                    builder.setPositiveButton(R.string.label_add, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int value = np.getValue();

                            if (value != 0) {
                                CartManager cartManager = new CartManager(getContext());
                                // Adds the product's first in-stock SKU (or its first SKU when
                                // none is in stock) with the chosen quantity, then refreshes the
                                // cart badge with the new total count.
                                Sku skuToAdd = product.getSkus().get(0);
                                for (Sku s : product.getSkus()) {
                                    if (s.Sellers.get(0).Quantity > 0) {
                                        skuToAdd = s;
                                        break;
                                    }
                                }
                                cartManager.saveSku(product, skuToAdd, value);

                                // The badge count is read from the cart manager after the save.
                                // The indicator drawable is tinted with the primary colour and set
                                // as its background, through setBackground on Jelly Bean and
                                // later.
                                LayerDrawable d = ((DashboardActivity) getContext()).getCartIcon();
                                Methods.setBadgeCount(getContext(), d, cartManager.getCount());
                                Drawable wrapDrawable = DrawableCompat.wrap(holder.buyIndicator.getDrawable());
                                DrawableCompat.setTint(wrapDrawable, MibevelConfig.getInstance().getColorPrimary());

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    holder.buyIndicator.setBackground(wrapDrawable);
                                else
                                    holder.buyIndicator.setBackgroundDrawable(wrapDrawable);

                                // The indicator slides down over 700 ms and becomes visible as the
                                // slide starts, then fades out over 500 ms; a cancelled slide
                                // hides it.
                                YoYo.with(Techniques.SlideInDown)
                                        .withListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                holder.buyIndicator.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                YoYo.with(Techniques.FadeOut)
                                                        .duration(500)
                                                        .playOn(holder.buyIndicator);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {
                                                holder.buyIndicator.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {
                                            }
                                        }).duration(700).playOn(holder.buyIndicator);
                            } else {
                                Toast.makeText(getContext(), R.string.select_quantity_add_cart, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final Dialog dialog = builder.create();
                    dialog.show();
                }
            });


        } else if (h instanceof HeaderHolder) {
            // The header spans every column of a staggered grid. Each header bind issues a new
            // banner request and points the banner field at this holder's image.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            h.itemView.setLayoutParams(layoutParams);
            bannerPresenter.getBanner("", PLATFORM);
            banner = ((HeaderHolder) h).banner;
        } else if (h instanceof FooterHolder) {
            // Footer content applies only on the home screen; elsewhere the footer row is left as
            // inflated.
            if (getDisplayProducts().getIsHome()) {
                final Module home = MibevelConfig.getInstance().getDeviceConfiguration().getHome();
                // Only a footer button of type Redirect is shown. In any other case the layout is
                // set INVISIBLE, which keeps its space.
                if (home != null && home.getFooterButton() != null && home.getFooterButton().getType() != null &&
                        TextUtils.equals(home.getFooterButton().getType(), "Redirect")) {
                    ((FooterHolder) h).buttonLayout.setVisibility(View.VISIBLE);
                    FooterButton footerButton = home.getFooterButton();

                    if (!TextUtils.isEmpty(footerButton.getType()) &&
                            TextUtils.equals(footerButton.getType(), "Redirect")) {
                        ((FooterHolder) h).button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (displayProducts.getIsHome()) {
                                    if (home != null && home.getFooterButton() != null && home.getFooterButton().getType().equals("Redirect")) {
                                        // The Android destination is looked up in
                                        // navigationIdsMap, and the activity is started for result
                                        // with CATEGORY_REQUEST.
                                        Class<?> finalNavigationTarget = MibevelConfig.navigationIdsMap.get(home.getFooterButton().getDestinationAndroid()).getNavigationTargetClass();
                                        Intent intent = new Intent(getContext(), finalNavigationTarget);
                                        ((DashboardActivity) context).startActivityForResult(intent, DashboardActivity.CATEGORY_REQUEST);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    ((FooterHolder) h).buttonLayout.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    /**
     * With a banner and products, the count is header plus products plus footer, so 3 products
     * give 5. Without a banner, a footer is added only on home, so 3 products give 4. An empty
     * list gives 0, with or without a banner.
     */
    @Override
    public int getItemCount() {
        if (getHasBanner() && productList.size() > 0) {
            return productList.size() + 2;
        } else if (productList.size() > 0 && getDisplayProducts().getIsHome()) {
            return productList.size() + 1;
        } else {
            return productList.size();
        }
    }

    /**
     * With a banner and 3 products, position 0 is the header, positions 1 to 3 are products and
     * position 4 is the footer; without a banner, position 3 is the footer.
     */
    @Override
    public int getItemViewType(int position) {

        if ((position == 0) && getHasBanner()) {
            return TYPE_HEADER;
        } else {
            if (position >= productList.size() + (getHasBanner() ? 1 : 0))
                return TYPE_FOOTER;
            else
                return TYPE_PRODUCT;
        }
    }

    /**
     * Position 0 always returns 0, whether it holds the header or, without a banner, the first
     * product. Product rows use the Product hashCode, while the footer and an empty list return
     * -1.
     */
    @Override

    public long getItemId(int position) {
        if (productList.size() > 0) {
            if (position == 0) {
                return 0;
            } else {
                if (getHasBanner() && position <= productList.size())
                    return productList.get(position - 1).hashCode();
                else if (!getHasBanner() && position < productList.size())
                    return productList.get(position).hashCode();
                else
                    return -1;
            }
        } else {
            return -1;
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Used only to scroll back to the top after a banner reply.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public List<Product> getProductList() {
        return productList;
    }

    /**
     * Swaps the reference only; the adapter is not notified here.
     */
    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Boolean getHasBanner() {
        return hasBanner;
    }

    /**
     * Changing this shifts the position offset used by the count, view type, item id and bind.
     */
    public void setHasBanner(Boolean hasBanner) {
        this.hasBanner = hasBanner;
    }

    public DashboardFragment getDashboardFragment() {
        return dashboardFragment;
    }

    public void setDashboardFragment(DashboardFragment dashboardFragment) {
        this.dashboardFragment = dashboardFragment;
    }

    public DisplayProducts getDisplayProducts() {
        return displayProducts;
    }

    public void setDisplayProducts(DisplayProducts displayProducts) {
        this.displayProducts = displayProducts;
    }
}
