/*
 * Shows the products saved in FavoriteManager as cards in a two-column staggered grid.
 * onCreateView reads the saved list and builds the adapter over that same list. When the config
 * enables favorite search, it also asks SearchPresenter about the first SKU ID of each product.
 * searchReturn then gives the search result to both the fragment field and the adapter. Because
 * both hold one list, unfavoriting a card removes it from that list and from FavoriteManager, and
 * the empty text shows once nothing is left.
 */
package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.framework.model.FacetMenu;
import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.ReviewInfo;
import br.com.mibevel.framework.model.SearchResult;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.framework.presenter.SearchPresenter;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.widget.MibevelButton;
import br.com.mibevel.ui.widget.MibevelTextView;
import br.com.mibevel.ui.wishlist.FavoriteManager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment implements SearchPresenter.SearchInterface {
    private Context context;

    private FavoriteAdapter adapter;
    private SearchPresenter searchPresenter;
    private TextView noItems;
    /**
     * Same list object the adapter holds; the heart's click handler removes items through this
     * field.
     */
    private List<Product> products;

    public static FavoritesFragment newInstance(Context context) {
        FavoritesFragment fragment = new FavoritesFragment();
        // The context is set only here. FavoriteManager is built with the fragment's activity, so
        // a fragment created any other way still works.
        fragment.context = context;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorites, container, false);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv);
        noItems = (TextView) v.findViewById(R.id.no_items);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);


        FavoriteManager favoriteManager = new FavoriteManager(getActivity());
        searchPresenter = new SearchPresenter(this);
        products = favoriteManager.getProducts();


        // Each saved product adds the ID of its first SKU, so each must have at least one SKU; a
        // null saved list leaves skus empty.
        List<String> skus = new ArrayList<>();
        if(products != null) {
            for(Product produto : products) {
                String skuId = produto.getSkus().get(0).getId();
                skus.add(skuId);
            }
        }


        // No search is sent for an empty favorites list; with one ID per product, a non-empty skus
        // also means the adapter below is built.
        if (MibevelConfig.getInstance().isHasFavoriteSearch() && !skus.isEmpty()) {
            searchPresenter.searchSkus(skus, 1);
        }

        // With no saved products the grid is hidden, only the no-items text shows and no adapter
        // is created.
        if (products != null && products.size() > 0) {
            adapter = new FavoriteAdapter(products, getContext());
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            noItems.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noItems.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Only searchReturn is used; this and the other callbacks below do nothing.
     */
    @Override
    public void fullTextSearchReturn(SearchResult searchResult) {

    }

    @Override
    public void getProductReturn(Product product) {

    }

    @Override
    public void getFacetReturn(FacetMenu facetMenu) {

    }

    @Override
    public void getReviewReturn(ReviewInfo reviewInfo) {

    }

    @Override
    public void searchReturn(SearchResult searchResult, int callerId) {
        // The field and the adapter get the same list, so later removals by the heart stay in step
        // with what is shown.
        products = searchResult.getProducts();
        adapter.setProductList(products);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void searchError(int callerId) {

    }

    @Override
    public void searchError() {

    }

    /**
     * Binds favorite cards; its productList is the same list as the fragment's products.
     */
    private class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.Holder>{
        private List<Product> productList;
        private Context context;

        /**
         * Overwritten on every bind and read only within that bind; the click handlers don't use
         * it.
         */
        private Sku seletectedSku;

        public FavoriteAdapter(List<Product> productList, Context context) {
            this.productList = productList;
            this.context = context;

            // Item IDs come from Product.hashCode in getItemId.
            this.setHasStableIds(true);
        }

        @Override
        public FavoriteAdapter.Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shelf_card_view, viewGroup, false);

            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(final Holder h, int i) {
            final Product product = productList.get(h.getAdapterPosition());
            boolean isDiscount = false;

            // Chooses the first SKU whose first seller has quantity above zero, else the first
            // SKU. Every SKU must have at least one seller.
            seletectedSku = product.Skus.get(0);
            for (int x = 0; x < product.Skus.size(); x++) {
                if (product.Skus.get(x).Sellers.get(0).Quantity > 0) {
                    seletectedSku = product.Skus.get(x);
                    break;
                }
            }
            h.productName.setText(product.ProductName);
            h.productName.setTextColor(MibevelConfig.getOurInstance().getProductNameColor());
            // Product Brand
            h.productBrand.setText(product.Brand);
            h.productBrand.setTextColor(MibevelConfig.getOurInstance().getColorBrandName());


            // Opens ProductActivity with the whole product under the extra key "Product".
            h.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductActivity.class);
                    intent.putExtra("Product", product);
                    context.startActivity(intent);
                }
            });

            // Favorite cards offer no bag or shopping-list buttons.
            h.addToBag.setVisibility(View.GONE);
            h.addToShoppingList.setVisibility(View.GONE);
            final FavoriteManager fm = new FavoriteManager(context);

            // Check if product is favorited
            if (!fm.has(product.Id)) {
                h.favorite.setImageResource(R.drawable.ic_favorite_border_white_48dp);
                DrawableCompat.setTint(h.favorite.getDrawable(), MibevelConfig.getOurInstance().getColorPrimary());
            } else {
                h.favorite.setImageResource(R.drawable.ic_favorite_white_48dp);
                DrawableCompat.setTint(h.favorite.getDrawable(), MibevelConfig.getOurInstance().getColorPrimary());
            }

            h.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unfavoriting removes the product from FavoriteManager, takes the card out of
                    // the shared list at its current position and animates the removal; the empty
                    // text appears when the last one goes.
                    if (fm.has(product.Id)) {
                        h.favorite.setImageResource(R.drawable.ic_favorite_border_white_48dp);
                        DrawableCompat.setTint(h.favorite.getDrawable(), MibevelConfig.getOurInstance().getColorFavoriteHeart());
                        fm.removeProduct(product.Id);
                        products.remove(h.getAdapterPosition());
                        adapter.notifyItemRemoved(h.getAdapterPosition());

                        if (products.isEmpty()) {
                            noItems.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A product not saved at tap time is saved again and its heart is filled;
                        // the card stays.
                        h.favorite.setImageResource(R.drawable.ic_favorite_white_48dp);
                        DrawableCompat.setTint(h.favorite.getDrawable(), MibevelConfig.getOurInstance().getColorFavoriteHeart());
                        fm.saveProduct(product);
                    }
                }
            });

            // Holders are recycled, so each branch sets listPrice visibility to undo what a
            // previous product left.
            if(product.Availability) {
                    // A discount shows when the price text differs from the list price and the
                    // parsed price is not higher: parsed 80 against 100 shows 80 with 100 struck
                    // through, while a higher price shows the price alone.
                    if (!seletectedSku.Sellers.get(0).Price.equals(seletectedSku.Sellers.get(0).ListPrice) &&
                            !(Methods.parseFloatBR(seletectedSku.Sellers.get(0).Price) > Methods.parseFloatBR(seletectedSku.Sellers.get(0).ListPrice))) {
                        h.price.setText(Methods.formatToReal(seletectedSku.Sellers.get(0).Price));
                        h.listPrice.setText(Methods.formatToReal(seletectedSku.Sellers.get(0).ListPrice));
                        h.listPrice.setPaintFlags(h.listPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        h.listPrice.setVisibility(View.VISIBLE);
                        isDiscount = true;
                    } else if (productList.get(h.getAdapterPosition()).Availability) {
                        h.price.setText(Methods.formatToReal(seletectedSku.Sellers.get(0).Price));
                        h.listPrice.setVisibility(View.GONE);

                    } else {
                        h.price.setText("Produto Esgotado");
                        h.listPrice.setVisibility(View.GONE);

                    }
                } else {
                    h.listPrice.setVisibility(View.GONE);
                    h.price.setText("Produto indisponível");
                }


            // The picture is the first image of the first SKU, not of the selected SKU, with a
            // loading drawable until it arrives.
            Picasso.with(context).load(product.Skus.get(0).Images.get(0).ImageUrl).placeholder(R.drawable.loading_image).into(h.productImage);
            boolean hasDiscountLabel = MibevelConfig.getOurInstance().hasDiscountLabel();

            // If the discount label should be displayed and it is actually a discounted product...
            if (hasDiscountLabel && isDiscount) {
                float price = Methods.parseFloatBR(seletectedSku.Sellers.get(0).Price);
                float listPriceOfProduct = Methods.parseFloatBR(seletectedSku.Sellers.get(0).ListPrice);
                // Percent off is round(100 - price / listPrice * 100): 80 against 100 gives 100 -
                // 80 = 20.
                int discountRatePercent = Math.round(100 - ((price / listPriceOfProduct) * 100));

                h.discountLabel.setText(String.format(h.discountStringFormat, discountRatePercent));
                h.discountLabel.setTextColor(MibevelConfig.getOurInstance().getDiscountLabelTextColor());
                h.discountLabel.setVisibility(View.VISIBLE);

                // A flag image above -1 is used as a drawable resource for the label background;
                // otherwise a solid background color is set.
                if (MibevelConfig.getInstance().getDiscountFlagImage() > -1) {
                    h.discountLabel.setBackgroundDrawable(context.getResources().getDrawable(MibevelConfig.getInstance().getDiscountFlagImage()));
                } else {
                    h.discountLabel.setBackgroundColor(MibevelConfig.getOurInstance().getDiscountLabelBackgroundColor());
                }

            } else {
                // Hidden on every non-discount bind so a recycled card loses the label of a
                // discounted product.
                h.discountLabel.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }

        @Override
        public long getItemId(int position) {
            return productList.get(position).hashCode();
        }

        public List<Product> getProductList() {
            return productList;
        }

        public void setProductList(List<Product> productList) {
            // Only swaps the reference; the caller must then call notifyDataSetChanged, as
            // searchReturn does.
            this.productList = productList;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * Looks up each card view once per holder; which discount label and format it uses depends
         * on the configured flag type.
         */
        public class Holder extends RecyclerView.ViewHolder {
            private CardView cardView;
            private ImageView productImage;
            private MibevelTextView listPrice;
            private MibevelTextView price;
            private TextView discountLabel;
            public String discountStringFormat;
            private MibevelTextView productBrand;
            private MibevelTextView productName;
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
                String discountLabelType = "";
                // If reading the type throws, the empty default falls through to the angled label.
                try {
                    discountLabelType = MibevelConfig.getInstance().getDiscountFlagType().toLowerCase();
                } catch (Exception ex) {}

                // Horizontal and angled labels use the single-line format, circular and vertical
                // the multi-line one; any other type gets the angled label.
                if (TextUtils.equals(discountLabelType, "horizontal")) {
                    discountLabel = (TextView) itemView.findViewById(R.id.horizontal_discount_rate);
                    discountStringFormat = getResources().getString(R.string.singleline_discount_label);

                } else if (TextUtils.equals(discountLabelType, "circular")) {
                    discountLabel = (TextView) itemView.findViewById(R.id.circle_discount_rate);
                    discountStringFormat = getResources().getString(R.string.multiline_discount_label);
                } else if (TextUtils.equals(discountLabelType, "vertical")) {
                    discountLabel = (TextView) itemView.findViewById(R.id.vertical_discount_rate);
                    discountStringFormat = getResources().getString(R.string.multiline_discount_label);
                } else {
                    discountLabel = (TextView) itemView.findViewById(R.id.angled_discount_rate);
                    discountStringFormat = getResources().getString(R.string.singleline_discount_label);
                }

                addToBag = (MibevelButton) itemView.findViewById(R.id.purchase);
                buyIndicator = (ImageView) itemView.findViewById(R.id.buy_indicator);
                addToShoppingList = (ImageView) itemView.findViewById(R.id.add_to_shoplist);
                favorite = (ImageView) itemView.findViewById(R.id.favorite_icon);
            }

        }
    }
}
