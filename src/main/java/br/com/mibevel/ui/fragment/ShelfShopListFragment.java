/*
 * A dialog that lets a signed-in client add one product to one or more of their shopping lists, or
 * create a new list for it. When the view is built, it reads the client token from preferences,
 * asks the ShoppingListPresenter for the client's lists and shows a loading image. The presenter
 * answers through the ShoppingListInterface callbacks. When lists arrive,
 * getClientShoppingListReturn builds a ProductListAdapter and wires the add-product button, which
 * sends one single-product update per checked list. Creating a list goes through newShopList, and
 * newShopListReturn either builds the dialog from that first list or appends it to the adapter.
 * The product must be set through setProduct before the add button is pressed, since the click
 * reads its first SKU, image and seller.
 */
package br.com.mibevel.ui.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.mibevel.framework.model.Image;
import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.ProductInCart;
import br.com.mibevel.framework.model.Seller;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.framework.model.StoreShoplist;
import br.com.mibevel.framework.model.StoreShoplistDetail;
import br.com.mibevel.framework.presenter.ShoppingListPresenter;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.adapter.ProductListAdapter;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.widget.MibevelButton;
import br.com.mibevel.ui.widget.MibevelTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShelfShopListFragment extends DialogFragment implements ShoppingListPresenter.ShoppingListInterface {
    /**
     * Key under which setProduct stores the product in the arguments bundle and onCreate reads it
     * back.
     */
    private static final String ARG_PRODUCT = "product";

    private FrameLayout addListLayout;
    private FrameLayout addProductLayout;
    private MibevelButton listaCompras;
    private MibevelTextView listTitle;
    private EditText newListName;
    private Button addList;
    private Button addProduct;
    private ListView shopLists;
    /**
     * Stays null until the client's first lists load; newShopListReturn checks that to choose
     * between building the dialog and appending a row. It is rebuilt whenever lists or an update
     * result arrive.
     */
    private ProductListAdapter productListAdapter;
    private ImageView loadingPlaceHolder;

    private MibevelTextView dialogTitle;
    private ShoppingListPresenter shoppingListPresenter;
    /**
     * Read from preferences in onCreateView; when no token is stored it stays empty and is still
     * passed to the presenter as is.
     */
    private String clientToken = "";
    private ImageButton dismissDialog;
    private Product product;

    private View view;

    /**
     * The arguments bundle starts empty; setProduct puts the product in it, and onCreate reads it
     * back, so a fragment that the system recreates still has it.
     */
    public static ShelfShopListFragment newInstance() {

        Bundle args = new Bundle();
        ShelfShopListFragment fragment = new ShelfShopListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments relies on the bundle set in newInstance; the product read here is null
        // until setProduct has stored one.
        product = getArguments().getParcelable(ARG_PRODUCT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.shop_list_dialog, container, false);

        // One typeface, loaded from the configured secondary font, is shared by the title and both
        // buttons.
        final Typeface tf = Typeface.createFromAsset(getContext().getAssets(), MibevelConfig.getInstance().getSecondaryAppFontPath());
        dialogTitle = (MibevelTextView) view.findViewById(R.id.list_header);
        dialogTitle.setTextColor(MibevelConfig.getInstance().getColorPrimary());
        dialogTitle.setTypeface(tf);
        listTitle = (MibevelTextView) view.findViewById(R.id.header_new_list);
        listTitle.setTextColor(MibevelConfig.getInstance().getColorPrimary());

        addListLayout = (FrameLayout) view.findViewById(R.id.add_list_layout);
        addListLayout.setBackgroundColor(MibevelConfig.getInstance().getPriceColor());

        addProductLayout = (FrameLayout) view.findViewById(R.id.add_product_layout);
        addProductLayout.setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());

        dismissDialog = (ImageButton) view.findViewById(R.id.close_dialog_button);
        dismissDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shopLists = (ListView) view.findViewById(R.id.shop_lists);
        loadingPlaceHolder = (ImageView) view.findViewById(R.id.image_list_loading);

        // The presenter reports back to this fragment through the interface callbacks further
        // down.
        shoppingListPresenter = new ShoppingListPresenter(this);
        clientToken = MibevelConfig.getInstance().getSharedPreferences(getContext()).getString("ClientToken", "");

        if (!TextUtils.isEmpty(clientToken)) {

        }

        // The request goes out even with an empty token. The loading image stays up until
        // getClientShoppingListReturn or handleServiceError hides it.
        shoppingListPresenter.getClientShoppingList(clientToken);
        loadingPlaceHolder.setVisibility(View.VISIBLE);

        addProduct = (Button) view.findViewById(R.id.add_product);
        addProduct.setTextColor(MibevelConfig.getInstance().getDiscountLabelTextColor());
        addProduct.setTypeface(tf);
        addList = (Button) view.findViewById(R.id.add_list);
        addList.setTextColor(MibevelConfig.getInstance().getDiscountLabelTextColor());
        addList.setTypeface(tf);

        newListName = (EditText) view.findViewById(R.id.new_list_name);
        addList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty name is refused; a name made only of spaces is sent unchanged. The
                // new list carries just its name, and the result comes back in newShopListReturn.
                String listName = newListName.getText().toString();
                if (!TextUtils.equals(listName, ""))
                {
                    StoreShoplist shoplist = new StoreShoplist();
                    shoplist.setName(listName);
                    shoppingListPresenter.newShopList(clientToken, shoplist);
                } else {
                    Toast.makeText(getContext(), R.string.message_input_name_new_list, Toast.LENGTH_SHORT).show();
                }
            }
        });

        shopLists.requestFocus();
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void handleServiceError(String message) {
        // Hiding the loading image here keeps a failed load from leaving it on screen. The
        // presenter's message is shown when it has text, and the generic retry text otherwise.
        loadingPlaceHolder.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.message_generic_error_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getStoreShoppingListReturn(List<StoreShoplist> storeShoplists) {

    }

    @Override
    public void getClientShoppingListReturn(List<StoreShoplist> clientShoplists) {
        loadingPlaceHolder.setVisibility(View.GONE);
        // On a null or empty result the list stays hidden and the add-product button gets no
        // listener, so pressing it does nothing until a list exists. newShopListReturn calls this
        // method with the first new list to reach that state.
        if (null != clientShoplists && clientShoplists.size() > 0) {
            productListAdapter = new ProductListAdapter(getContext(), clientShoplists);
            shopLists.setAdapter(productListAdapter);
            productListAdapter.notifyDataSetChanged();
            shopLists.setVisibility(View.VISIBLE);

            // The listener reads productListAdapter at click time, so it always works with the
            // adapter that is current, including one rebuilt after an update.
            addProduct.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    List<StoreShoplist> list = new ArrayList<StoreShoplist>();

                    if (productListAdapter != null) {
                        // The adapter maps each row's CheckBox to its list id; only boxes checked
                        // at click time are turned into updates.
                        Set<CheckBox> checkBoxes = productListAdapter.getListsSelected().keySet();
                        Iterator i = checkBoxes.iterator();
                        while (i.hasNext()) {
                            CheckBox checkBox = (CheckBox) i.next();
                            if (checkBox.isChecked()) {
                                int listID = productListAdapter.getListsSelected().get(checkBox);
                                // Each chosen list is sent as a bare StoreShoplist holding only
                                // its id and the one product at quantity 1. For example, checked
                                // lists with ids 4 and 9 give two entries that carry the same
                                // product.
                                StoreShoplist clientShoplist = new StoreShoplist();
                                clientShoplist.setId(listID);
                                ProductInCart productInList = new ProductInCart();
                                productInList.setProductKey(getProduct().getId());
                                productInList.setName(getProduct().getProductName());
                                // SKU id, image and price come from the first SKU, that SKU's
                                // first image and its first seller; a product lacking any of them
                                // throws here.
                                productInList.setSkuId(getProduct().getSkus().get(0).getId());
                                productInList.setImage(getProduct().Skus.get(0).getImages().get(0).ImageUrl);
                                productInList.setPrice(getProduct().getSkus().get(0).getSellers().get(0).Price);
                                productInList.setQuantity(1);
                                List<ProductInCart> productInCarts = new ArrayList<ProductInCart>();
                                productInCarts.add(productInList);
                                clientShoplist.setProducts(productInCarts);
                                list.add(clientShoplist);
                            }
                        }
                        // With nothing checked, no request is sent and only the toast appears.
                        if (list.size() > 0) {
                            shoppingListPresenter.updateMultipleShoplists(clientToken, list);
                        } else {
                            Toast.makeText(getContext(), R.string.error_need_choose_at_least_one_list, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }


    @Override
    public void updateShoppingListReturn(StoreShoplist clientShoplist) {

    }

    @Override
    public void updateMultipleShoplistsReturn(List<StoreShoplist> clientShoplists) {
        // A null or empty result leaves the dialog as it is. On success the rows are rebuilt from
        // the lists the presenter returned, and the dialog stays open so more lists can be chosen.
        if (null != clientShoplists && clientShoplists.size() > 0) {
            Toast.makeText(getContext(), R.string.message_product_add_success, Toast.LENGTH_SHORT).show();
            productListAdapter = new ProductListAdapter(getContext(), clientShoplists);
            shopLists.setAdapter(productListAdapter);
            productListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeProductsFromShoplistReturn() {

    }

    @Override
    public void newShopListReturn(StoreShoplist clientShoplist) {
        // A null result means the list was not created, and the generic retry message is shown
        // instead.
        if(clientShoplist != null) {
            Toast.makeText(getContext(), getString(R.string.message_new_list_created, clientShoplist.getName()), Toast.LENGTH_SHORT).show();
            // The client's first list sets the dialog up as loaded lists do. The new list is appended
            // in place, so the checkbox state array must grow to the same length. Old flags are
            // copied and the new slot stays false: with 3 lists flagged [true, false, true], the
            // new array is [true, false, true, false].
            if (productListAdapter == null) {
                getClientShoppingListReturn(new ArrayList<StoreShoplist>(Collections.singletonList(clientShoplist)));
            } else {
                productListAdapter.getLists().add(clientShoplist);
            }
            boolean[] newCheckBoxes = new boolean[productListAdapter.getLists().size()];
            System.arraycopy(productListAdapter.getCheckBoxes(), 0, newCheckBoxes, 0, productListAdapter.getCheckBoxes().length);
            productListAdapter.setCheckBoxes(newCheckBoxes);
            productListAdapter.notifyDataSetChanged();
            // Scrolling to the last row shows the new list. The name field is then cleared and the
            // keyboard hidden so another name can be typed.
            shopLists.smoothScrollToPosition(productListAdapter.getCount()-1);
            newListName.setText("");
            Methods.hideKeyboard(getContext(), newListName);

        } else {
            Toast.makeText(getContext(), R.string.message_generic_error_try_again, Toast.LENGTH_SHORT).show();
        }

        MibevelButton botao = new MibevelButton(getContext());
        botao.setTextColor(MibevelConfig.getInstance().getColorPrimary());
        botao.setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());
    }

    @Override
    public void getStoreShoppinglistDetailReturn(StoreShoplistDetail storeShoplistDetail) {

    }

    @Override
    public void getShoplistDetailReturn(StoreShoplistDetail storeShoplistDetail) {

    }

    @Override
    public void copyStoreShoppingListReturn(StoreShoplist clientShoplist) {

    }

    @Override
    public void handleNotAuthorizedError(String message) {
        // The login goes over the content of the host (the product or the dashboard), and this
        // dialog, which needs the login, closes.
        Methods.logoutClient(getActivity());
        getFragmentManager().beginTransaction().add(android.R.id.content, new LoginFragment()).addToBackStack(null).commit();
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        dismiss();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Callbacks keep arriving while the dialog is paused, since unsubscribe happens only in
        // onDestroy. The view fields they touch already exist, because onCreateView runs before
        // onResume.
        shoppingListPresenter.subscribe(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        shoppingListPresenter.unsubscribe();
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
        // Writing into the arguments makes the product survive recreation of the fragment. This
        // needs the bundle from newInstance, since getArguments is null without it.
        getArguments().putParcelable(ARG_PRODUCT, product);
    }

    @Override
    public void saveShopListReturn(StoreShoplist storeShoplist) {

    }

    @Override
    public void removeProductFromShoplistReturn(StoreShoplist storeShoplist) {

    }

}
