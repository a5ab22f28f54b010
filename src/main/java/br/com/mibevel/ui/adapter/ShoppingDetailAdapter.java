/*
 * Shows a shopping list in a RecyclerView as one header row followed by one row per ProductInCart,
 * with adapter position 0 as the header and position n as products index n - 1. Row controls
 * change the shared products list in place: quantity, selected flag, or a zero quantity on delete.
 * They then rebind all rows so the header's total and select-all box follow. Header buttons hand
 * the products list and the action to the ShoppingListDetail fragment, which must be set with
 * setShoppingListDetail before the first bind because both bind paths dereference it. Client lists
 * show edit, purchase and total controls; other lists show a description, image and copy action.
 */
package br.com.mibevel.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.framework.model.ProductInCart;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.fragment.ShoppingListDetail;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.widget.MibevelButton;

import com.bugfender.sdk.Bugfender;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShoppingDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType. Only position 0 gets HEADER, so every other
     * position maps to a product.
     */
    private static final int HEADER = 0;
    private static final int OTHER = 1;

    private List<ProductInCart> products;
    private Context context;
    private final static String LOG_TAG = "CartAdapter";

    /**
     * Header select-all state. It starts true and is recomputed by row checkbox changes and
     * selectAll, and showHeader pushes it to the header checkbox on each rebind.
     */
    private boolean isSelectedAll = true;

    /**
     * Owning fragment that receives header and delete actions and decides whether the list belongs
     * to the client. It is null until setShoppingListDetail is called, and binding before that
     * throws.
     */
    private ShoppingListDetail shoppingListDetail;

    public ShoppingDetailAdapter(Context context, List<ProductInCart> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_list_detail_header, parent, false);
            holder = new Header(v);
        } else if (viewType == OTHER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_list_detail_row, parent, false);
            holder = new Holder(v);
        } else {
            throw new RuntimeException("Could not inflate layout");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Keeps this holder out of the recycle pool, so a view bound for one position is not
        // reused for another with stale listeners.
        viewHolder.setIsRecyclable(false);
        // Product rows are shifted by one for the header: adapter position 3 reads products index
        // 2.
        if (viewHolder instanceof Holder)
            showProduct((Holder) viewHolder, position - 1);
        else if (viewHolder instanceof Header)
            showHeader((Header) viewHolder);
    }

    private void showProduct(final Holder holder, final int position) {

        ProductInCart p = products.get(position);

        holder.productName.setText(p.getName());

        holder.quantitySelected.setText(String.valueOf(products.get(position).getQuantity()));

        holder.rowPrice.setText(Methods.floatToStringCurrency(Float.valueOf(p.getPrice())));

        // Deleting is only offered on the client's own lists; other lists hide the delete icon.
        if (getShoppingListDetail().isClientList())
            holder.rowDelete.setVisibility(View.VISIBLE);
        else
            holder.rowDelete.setVisibility(View.GONE);

        final int index = position;

        holder.rowDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.title_remove);
                builder.setMessage(context.getString(R.string.message_confirm_removal_from_shopping_list, products.get(position).getName()));

                builder.setPositiveButton(R.string.label_remove, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The item is not removed here: its quantity is set to 0 and the
                        // fragment's removal handler is called afterwards, so that handler sees
                        // the zeroed item in the shared list.
                        products.get(position).setQuantity(0);
                        getShoppingListDetail().clickPurchaseRemoveProductBottom();

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                Dialog dialog = builder.create();

                dialog.show();
            }
        });

        holder.increaseQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current quantity is read back from the label in the same RelativeLayout
                // rather than from the model, so the button must stay a direct child of that
                // layout.
                TextView quantityLabel = (TextView) ((RelativeLayout) v.getParent()).findViewById(R.id.quantity_selected);

                int quantity = Integer.parseInt(quantityLabel.getText().toString());

                // Caps the quantity at 99: a label of 99 stays 99, while 4 becomes 5 and is
                // written to the model and the label.
                if (quantity < 99) quantity++;

                products.get(index).setQuantity(quantity);

                quantityLabel.setText(Integer.toString(quantity));

                notifyDataSetChanged();
            }
        });

        holder.reduceQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView quantityLabel = (TextView) ((RelativeLayout) v.getParent()).findViewById(R.id.quantity_selected);

                int quantity = Integer.parseInt(quantityLabel.getText().toString());

                // Floors the quantity at 1, so this button never reaches 0; only the delete dialog
                // sets 0. For example, 1 stays 1 and 3 becomes 2.
                if (quantity > 1) quantity--;

                products.get(index).setQuantity(quantity);

                quantityLabel.setText(Integer.toString(quantity));

                notifyDataSetChanged();
            }
        });

        // The state is set before the listener is attached, so restoring the stored flag does not
        // fire the change handler.
        holder.checkbox.setChecked(products.get(index).isSelected());

        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                products.get(index).setSelected(isChecked);

                // Unchecking a row clears select-all at once. Checking it only sets select-all if
                // no other product is still unselected; with three products and one unchecked, the
                // loop sets it back to false.
                isSelectedAll = isChecked;
                if (isSelectedAll) {
                    for (ProductInCart c : products) {
                        if (c.isSelected() != true)
                            isSelectedAll = c.isSelected();
                    }
                }
                // Rebinds every row so the header checkbox shows the new isSelectedAll value.
                notifyDataSetChanged();

                Bugfender.d(LOG_TAG, "checkbox.setOnClickListener - Produto " + index + ": " + products.get(index).isSelected());
            }
        });

        // The image URL carries a size template that is filled with 150-150. Products without an
        // image load the local not-found drawable scaled to fit.
        if (!TextUtils.isEmpty(p.getImage()))
            Picasso.with(context)
                    .load(p.getImage().replace("#width#-#height#", "150-150"))
                    .placeholder(R.drawable.loading_image)
                    .into(holder.image);
        else
            Picasso.with(context)
                    .load(R.drawable.product_not_found)
                    .fit()
                    .into(holder.image);
    }

    private void showHeader(final Header holder) {


        // The header shows the sum of unit quantities, not the number of rows: quantities 2 and 3
        // display 5.
        int quantidadeProdutos = 0;

        for (ProductInCart produtos : products) {
            quantidadeProdutos += produtos.getQuantity();
        }

        holder.quantityProducts.setText(String.valueOf(quantidadeProdutos));

        holder.checkboxSelectAll.setChecked(isSelectedAll);

        holder.purchaseListTop.setTextColor(Color.WHITE);
        holder.purchaseListTop.setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());

        View.OnClickListener copyStoreListListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShoppingListDetail().clickCopyStoreListListener();
            }
        };

        holder.purchaseSaveBottom.setBackgroundColor(MibevelConfig.getOurInstance().getColorPrimary());
        holder.purchaseSaveBottom.setTextColor(Color.WHITE);
        holder.purchaseSaveBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before saving, the adapter's list, with its edited quantities and selections, is
                // written into the fragment's current shopping list.
                getShoppingListDetail().currentShoppingList.setProducts(products);

                getShoppingListDetail().clickPurchaseSaveBottom();
            }
        });
        holder.addShoppingListImage.setOnClickListener(copyStoreListListener);
        holder.addShoppingListLabel.setOnClickListener(copyStoreListListener);


        View.OnClickListener purchaseListListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Purchase also copies the edited products into the current list first, so the
                // fragment acts on what the user sees.
                getShoppingListDetail().currentShoppingList.setProducts(products);

                getShoppingListDetail().clickPurchaseListListener();

            }
        };
        holder.purchaseListTop.setOnClickListener(purchaseListListener);

        // The header layout switches on list ownership: client lists get purchase, save and total
        // and hide the list image, description and copy action; other lists reverse this.
        if (getShoppingListDetail().isClientList()) {

            holder.listName.setText(getShoppingListDetail().currentShoppingList.getName());
            holder.listImage.setVisibility(View.GONE);
            holder.addShoppingListImage.setVisibility(View.GONE);
            holder.addShoppingListLabel.setVisibility(View.GONE);
            holder.divisor.setVisibility(View.GONE);
            holder.purchaseListTop.setVisibility(View.VISIBLE);
            holder.purchaseSaveBottom.setVisibility(View.VISIBLE);
            holder.totalLayout.setVisibility(View.VISIBLE);
            // The total comes from the fragment's totalPrice field and is not computed from the
            // products here, so it only changes when the fragment updates that field.
            holder.total.setText(Methods.floatToStringCurrency(getShoppingListDetail().totalPrice));

            // A click listener is used instead of a change listener, so the programmatic
            // setChecked in showHeader does not trigger selectAll.
            holder.checkboxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isChecked = ((CheckBox) v).isChecked();

                    selectAll(isChecked);
                }
            });
            holder.listDescription.setVisibility(View.GONE);

        } else {
            holder.listName.setText(getShoppingListDetail().currentShoppingList.getName());
            holder.addShoppingListImage.setVisibility(View.VISIBLE);
            holder.addShoppingListLabel.setVisibility(View.VISIBLE);
            holder.divisor.setVisibility(View.VISIBLE);
            holder.purchaseListTop.setVisibility(View.GONE);
            holder.purchaseSaveBottom.setVisibility(View.GONE);
            holder.totalLayout.setVisibility(View.GONE);

            holder.listDescription.setText(getShoppingListDetail().currentShoppingList.getDescription());
            holder.checkboxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isChecked = ((CheckBox) v).isChecked();

                    selectAll(isChecked);
                }
            });

            Bugfender.d(LOG_TAG, "updateStoreDetail - Image URL: " + getShoppingListDetail().currentShoppingList.getImage());

            Picasso.with(context).load(getShoppingListDetail().currentShoppingList.getImage()).placeholder(R.drawable.loading_image).into(holder.listImage);
        }
    }

    /**
     * Applies the header checkbox to every product and to isSelectedAll, then rebinds so each row
     * checkbox matches. An empty list only updates the flag.
     */
    public void selectAll(boolean isChecked) {

        for (ProductInCart produto : products) {
            produto.setSelected(isChecked);
        }

        isSelectedAll = isChecked;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // One extra item for the header, so an empty product list still shows the header alone.
        return products.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? HEADER : OTHER;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public List<ProductInCart> getProducts() {
        return products;
    }

    /**
     * Replaces the list reference rather than copying into it, so later edits in the rows act on
     * the caller's list.
     */
    public void setProducts(List<ProductInCart> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Row views for one product, looked up once when the row is inflated.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private CheckBox checkbox;
        private ImageView image;
        private TextView productName;
        private ImageView reduceQuantity;
        private ImageView increaseQuantity;
        private TextView quantitySelected;
        private TextView rowPrice;
        private ImageView rowDelete;

        public Holder(View view) {
            super(view);

            checkbox = (CheckBox) view.findViewById(R.id.checkbox_row);
            image = (ImageView) view.findViewById(R.id.image_row);
            productName = (TextView) view.findViewById(R.id.product_name);
            reduceQuantity = (ImageView) view.findViewById(R.id.reduce_quantity);
            increaseQuantity = (ImageView) view.findViewById(R.id.increase_quantity);
            quantitySelected = (TextView) view.findViewById(R.id.quantity_selected);
            rowPrice = (TextView) view.findViewById(R.id.row_price);
            rowDelete = (ImageView) view.findViewById(R.id.row_delete);

        }
    }

    /**
     * Header views. Some are hidden depending on whether the list belongs to the client.
     */
    public class Header extends RecyclerView.ViewHolder {

        private TextView listName;
        private ImageView listImage;

        private TextView quantityProducts;

        private ImageView addShoppingListImage;
        private TextView addShoppingListLabel;

        private TextView listDescription;

        private MibevelButton purchaseListTop;
        private CheckBox checkboxSelectAll;

        private MibevelButton purchaseSaveBottom;
        private View divisor;

        private LinearLayout totalLayout;
        private TextView total;

        public Header(View v) {
            super(v);

            listName = (TextView) v.findViewById(R.id.list_name);
            listImage = (ImageView) v.findViewById(R.id.list_image);

            quantityProducts = (TextView) v.findViewById(R.id.quantidade_produtos);

            addShoppingListImage = (ImageView) v.findViewById(R.id.add_shopping_list_image);
            addShoppingListLabel = (TextView) v.findViewById(R.id.add_shopping_list_label);

            listDescription = (TextView) v.findViewById(R.id.list_description);

            purchaseListTop = (MibevelButton) v.findViewById(R.id.purchase_list_top);
            checkboxSelectAll = (CheckBox) v.findViewById(R.id.checkbox_select_all);

            purchaseSaveBottom = (MibevelButton) v.findViewById(R.id.purchase_save_bottom);
            divisor = v.findViewById(R.id.divisor);

            totalLayout = (LinearLayout) v.findViewById(R.id.list_total_price_layout_top);
            total = (TextView) v.findViewById(R.id.list_total_price_top);
        }
    }

    public ShoppingListDetail getShoppingListDetail() {
        return shoppingListDetail;
    }

    public void setShoppingListDetail(ShoppingListDetail shoppingListDetail) {
        this.shoppingListDetail = shoppingListDetail;
    }
}
