/*
 * Shows the products of one shopping list, either the client's own list or a store list, and lets
 * the user buy, save or trim it. newInstance packs the token, list id, list kind and total price
 * into arguments; onCreate reads them and creates the presenter; onCreateView asks for the client
 * or store detail. The detail callbacks store the result in currentShoppingList and build a
 * ShoppingDetailAdapter that holds a reference to this fragment. Buying copies the selected
 * products into the cart on a background task and then opens the cart, while saving and removing
 * send the adapter's products back through the presenter. A store list can be copied to the
 * client's lists only when a token is stored; otherwise the user is offered the login.
 */
package br.com.mibevel.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.ClientShoplist;
import br.com.mibevel.framework.model.IDParameter;
import br.com.mibevel.framework.model.Image;
import br.com.mibevel.framework.model.ProductInCart;
import br.com.mibevel.framework.model.Seller;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.framework.model.StoreShoplist;
import br.com.mibevel.framework.model.StoreShoplistDetail;
import br.com.mibevel.framework.presenter.ShoppingListPresenter;
import br.com.mibevel.ui.CartActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.ShoppingListActivity;
import br.com.mibevel.ui.adapter.ShoppingDetailAdapter;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.widget.MibevelButton;

import com.bugfender.sdk.Bugfender;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShoppingListDetail#newInstance(String, int, boolean, float)} factory method to
 * create an instance of this fragment.
 */
@SuppressWarnings("unused")
public class ShoppingListDetail extends Fragment implements ShoppingListPresenter.ShoppingListInterface {
    /**
     * These argument keys are written by newInstance and read back in onCreate.
     */
    private static final String CLIENT_TOKEN = "clientToken";
    private static final String LIST_ID = "listId";
    private static final String IS_CLIENT_LIST = "isClientList";
    private static final String TOTAL_PRICE = "totalPrice";
    /**
     * Tag for the Bugfender debug logs written below.
     */
    private static final String LOG_TAG = "ListaComprasDetalhe";
    private MibevelButton purchaseList;
    private RecyclerView selectedProductsList;
    private LinearLayout footer;

    private TextView totalPriceBottom;
    private String clientToken;
    /**
     * A negative id makes onCreateView load nothing.
     */
    private int listId;
    private boolean isClientList;
    /**
     * Shown in the footer for store lists, and replaced by the server total after a product is
     * removed.
     */
    public float totalPrice;
    ShoppingDetailAdapter adapter;

    private ShoppingListPresenter shoppingListPresenter;
    /**
     * Null until a detail callback arrives; purchasing, saving and removing all read it, so they
     * need the list loaded first.
     */
    public StoreShoplistDetail currentShoppingList;
    public ClientShoplist clientShoppingList;

    private View v;
    /**
     * The activity taken in onCreate, used for toasts, dialogs, the cart manager and the login
     * call.
     */
    private Context context;

    public ShoppingListDetail() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param clientToken    to identify the client.
     * @param listId         the list identifier
     * @param isClientList   boolean: if true, it's a client list, if false it's a store list.
     * @param totalPrice     total price of the list.
     * @return A new instance of fragment ShoppingListDetail.
     */
    public static ShoppingListDetail newInstance(String clientToken, int listId, boolean isClientList, float totalPrice) {
        ShoppingListDetail fragment = new ShoppingListDetail();
        Bundle args = new Bundle();
        args.putString(CLIENT_TOKEN, clientToken);
        args.putInt(LIST_ID, listId);
        args.putBoolean(IS_CLIENT_LIST, isClientList);
        args.putFloat(TOTAL_PRICE, totalPrice);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clientToken = getArguments().getString(CLIENT_TOKEN);
            listId = getArguments().getInt(LIST_ID);
            isClientList = getArguments().getBoolean(IS_CLIENT_LIST);
            totalPrice = getArguments().getFloat(TOTAL_PRICE);
        }

        shoppingListPresenter = new ShoppingListPresenter(this);

        // A retained instance keeps its fields, such as currentShoppingList, across configuration
        // changes, and onCreate does not run again for it.
        setRetainInstance(true);

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_shopping_list_detail, container, false);

        purchaseList = (MibevelButton) v.findViewById(R.id.purchase_list_top);
        purchaseList.setTextColor(Color.WHITE);
        purchaseList.setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());
        purchaseList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPurchaseListListener();
            }
        });

        selectedProductsList = (RecyclerView) v.findViewById(R.id.selected_products_list);
        selectedProductsList.setHasFixedSize(true);

        footer = (LinearLayout) v.findViewById(R.id.price_purchase_layout_bottom);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        selectedProductsList.setLayoutManager(mLayoutManager);

        totalPriceBottom = (TextView) v.findViewById(R.id.list_total_price_bottom);
        // A client detail needs the token, while a store detail is fetched by id alone.
        if (listId > -1) {
            if (isClientList) {
                shoppingListPresenter.getShoplistDetail(clientToken, listId);
            } else {
                shoppingListPresenter.getStoreShoppinglistDetail(listId);
            }
        }

        return v;
    }

    public void generateProductList(List<ProductInCart> products) {
        adapter = new ShoppingDetailAdapter(getActivity(), products);
        adapter.setShoppingListDetail(this);
        selectedProductsList.setAdapter(adapter);
    }

    public void updateClientDetail() {
        // Client lists keep their saved quantities and hide the price footer.
        generateProductList(currentShoppingList.getProducts());
        footer.setVisibility(View.GONE);
    }

    public void updateStoreDetail() {
        // An id of -1 counts as no list. Every quantity is reset to 1 for display, and the footer
        // shows the totalPrice passed in rather than a sum of the rows.
        if (currentShoppingList != null && currentShoppingList.getId() != -1) {
            for(ProductInCart product : currentShoppingList.getProducts()) {
                product.setQuantity(1);
            }
            generateProductList(currentShoppingList.getProducts());
            footer.setVisibility(View.VISIBLE);
            totalPriceBottom.setText(Methods.floatToStringCurrency(totalPrice));
        }
    }

    public void clickCopyStoreListListener() {
        // The token is read again from preferences rather than taken from the arguments, so a
        // login made after the screen opened is used.
        String clientToken = MibevelConfig.getInstance().getSharedPreferences(getActivity()).getString("ClientToken", "");

        if (!TextUtils.isEmpty(clientToken)) {
            IDParameter idParameter = new IDParameter();
            idParameter.setId(listId);
            // Only the store list id is sent; the success toast comes from
            // copyStoreShoppingListReturn.
            shoppingListPresenter.copyStoreShoppingList(clientToken, idParameter);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.title_oops);
            builder.setMessage(R.string.error_needs_login_add_new_shopping_list);
            builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((ShoppingListActivity) context).showLoginDialog();
                }
            });
            builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });
            builder.show();
        }
    }

    public void clickPurchaseListListener() {
        // The toast shows at once, while the copying runs off the UI thread.
        Toast toast = Toast.makeText(context, R.string.message_adding_products_to_cart, Toast.LENGTH_SHORT);
        toast.show();

        new AsyncTask<Void,Integer,Boolean>(){
            // The start time is taken when the task object is created on the UI thread, before
            // execute, so the minimum display time counts from the click.
            final long startTime = GregorianCalendar.getInstance().getTimeInMillis();
            final long timeToShow = 2000;
            @Override
            protected void onPreExecute() {
                Bugfender.d(LOG_TAG, "PreExecute: " +startTime);
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... cadena) {
                CartManager cartManager = new CartManager(context);
                boolean atLeastOneSelected = false;

                // Runs on a background thread and reads currentShoppingList, so the detail must
                // already be loaded.
                List<ProductInCart> productsInCart = currentShoppingList.getProducts();
                for (ProductInCart product : productsInCart) {

                    if(product.isSelected()) {
                        atLeastOneSelected = true;
                        Sku sku = new Sku();
                        sku.setId(product.getSkuId());
                        sku.setName(product.getName());

                        ArrayList<Seller> sellerArrayList = new ArrayList<Seller>(1);
                        // The product's price string is parsed as a float, formatted as currency
                        // and stripped of its "R$ " prefix, and the remaining text becomes the
                        // price of a seller with id 1.
                        String price = Methods.floatToStringCurrency(Float.valueOf(product.getPrice())).replace("R$ ", "");
                        sellerArrayList.add(new Seller(1, price));

                        sku.setSellers(sellerArrayList);

                        ArrayList<Image> imageArrayList = new ArrayList<Image>(1);
                        imageArrayList.add(new Image(product.getImage()));

                        sku.setImages(imageArrayList);

                        // Each selected product goes into the cart with the quantity it has in the
                        // list.
                        cartManager.saveSku(null, sku, product.getQuantity());
                    }
                }
                Bugfender.d(LOG_TAG, GregorianCalendar.getInstance().getTimeInMillis()+"");
                Bugfender.d(LOG_TAG, startTime+"");
                Bugfender.d(LOG_TAG, (GregorianCalendar.getInstance().getTimeInMillis() - startTime)+"");
                // keep the "adding products" message visible for at least timeToShow
                long executionTime = GregorianCalendar.getInstance().getTimeInMillis() - startTime;
                // For example, if copying took 600 ms the thread sleeps 1400 ms; at 2000 ms or
                // more there is no wait.
                if (executionTime < timeToShow) {
                    try {
                        Thread.sleep(timeToShow - executionTime);
                    } catch (InterruptedException e) {
                        Bugfender.d(LOG_TAG, e.getMessage());
                    }
                }

                return atLeastOneSelected;
            }

            @Override
            protected void onPostExecute(Boolean atLeastOneSelected) {
                super.onPostExecute(atLeastOneSelected);

                // This runs back on the UI thread. With nothing selected, a snackbar appears on
                // this fragment's root view and the cart is not opened.
                if (!atLeastOneSelected) {
                    Snackbar.make(v, R.string.message_oops_no_product_chosen, Snackbar.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.message_products_added_cart, Toast.LENGTH_SHORT).show();

                    Intent i = new Intent(context, CartActivity.class);
                    context.startActivity(i);
                }
            }
        }.execute();
    }


    public void clickPurchaseSaveBottom() {

        // The adapter's products, with any changes made in the rows, replace the list's products
        // before the save; the id goes to the presenter as text.
        currentShoppingList.setProducts(adapter.getProducts());
        String listaId = Integer.toString(listId);
        shoppingListPresenter.saveShopList(clientToken, listaId, currentShoppingList);
    }

    public void clickPurchaseRemoveProductBottom() {

        // The result arrives in removeProductFromShoplistReturn, which takes the new total and
        // rows from the server.
        currentShoppingList.setProducts(adapter.getProducts());
        String listaId = Integer.toString(listId);
        shoppingListPresenter.removeProductFromShoplist(clientToken, listaId, currentShoppingList);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isClientList) {
        }

        // Used only when no token came from the arguments. It is read from the app's preferences
        // under "ClientToken".
        if (TextUtils.isEmpty(clientToken)) {
            clientToken = MibevelConfig.getInstance().getSharedPreferences(context).getString("ClientToken", "");

            if (!TextUtils.isEmpty(clientToken)) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void handleServiceError(String message) {

    }

    @Override
    public void getStoreShoppingListReturn(List<StoreShoplist> storeShoplists) {

    }

    @Override
    public void getClientShoppingListReturn(List<StoreShoplist> clientShoplists) {

    }

    @Override
    public void updateShoppingListReturn(StoreShoplist clientShoplist) {
        // The rows are replaced with the products the presenter returned.
        adapter.setProducts(clientShoplist.getProducts());

    }

    @Override
    public void updateMultipleShoplistsReturn(List<StoreShoplist> clientShoplists) {

    }

    @Override
    public void removeProductsFromShoplistReturn() {

    }

    @Override
    public void newShopListReturn(StoreShoplist clientShoplist) {

    }

    @Override
    public void getStoreShoppinglistDetailReturn(StoreShoplistDetail storeShoplistDetail) {
        currentShoppingList = storeShoplistDetail;
        updateStoreDetail();
    }

    @Override
    public void getShoplistDetailReturn(StoreShoplistDetail storeShoplistDetail) {
        // The detail is logged before use; the toString call throws if it is null.
        Bugfender.d(LOG_TAG, storeShoplistDetail.toString());
        currentShoppingList = storeShoplistDetail;
        updateClientDetail();
    }

    @Override
    public void copyStoreShoppingListReturn(StoreShoplist clientShoplist) {
        Toast.makeText(context, R.string.message_list_addedd_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleNotAuthorizedError(String message) {
        // The stored session is cleared and the host activity shows its login dialog, while this
        // fragment stays in place.
        Methods.logoutClient(context);
        ((ShoppingListActivity)context).showLoginDialog();
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public boolean isClientList() {
        return isClientList;
    }

    @Override
    public void saveShopListReturn(StoreShoplist storeShoplist) {
        Toast.makeText(context, R.string.message_list_saved_success, Toast.LENGTH_LONG).show();
    }

    @Override
    public void removeProductFromShoplistReturn(StoreShoplist storeShoplist) {
        totalPrice = storeShoplist.getTotal();
        adapter.setProducts(storeShoplist.getProducts());
        Toast.makeText(context, R.string.message_product_deleted_success, Toast.LENGTH_LONG).show();
    }
}
