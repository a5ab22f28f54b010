/*
 * Shows two stacks of shopping lists: lists offered by the store, requested on every resume, and
 * the client's own lists, requested only when a client token is known. The fragment builds a
 * ShoppingListPresenter with itself as the callback, and the presenter's replies arrive through
 * the interface methods below, which rebuild the rows inside two LinearLayouts. Tapping a row
 * stacks a ShoppingListDetail on top in the host activity's container. Creating a list sends a
 * request and, on success, re-runs onResume so both stacks refresh. An authorization error logs
 * the client out and clears clientToken, the state that decides whether client lists are shown.
 */
package br.com.mibevel.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.StoreShoplist;
import br.com.mibevel.framework.model.StoreShoplistDetail;
import br.com.mibevel.framework.presenter.ShoppingListPresenter;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.ShoppingListActivity;
import br.com.mibevel.ui.utils.Methods;

import com.bugfender.sdk.Bugfender;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListFragment extends Fragment implements ShoppingListPresenter.ShoppingListInterface {

    // Fragment logger
    private static final String LOG_TAG = "ShoppingListFragment";
    /**
     * Key for the token in the arguments bundle; it is distinct from the "ClientToken" key read
     * from shared preferences.
     */
    private static final String CLIENT_TOKEN = "clientToken";
    Button createNewShoppingListButton;
    EditText createNewShoppingListName;
    LinearLayout clientShoppingLists;
    LinearLayout storeShoppingLists;
    Button purchaseSaveBottom;
    ShoppingListPresenter shoppingListPresenter;
    private List<Product> productList = new ArrayList<Product>();
    private String clientToken;

    private Context context;

    private StoreShoplist clientShoplist;

    /**
     * The token goes into the arguments bundle so it is available again when the fragment is
     * re-created; onCreate reads it back. A null or empty token is allowed, and onResume then
     * falls back to shared preferences.
     */
    public static ShoppingListFragment newInstance(String clientToken) {
        ShoppingListFragment fragment = new ShoppingListFragment();
        Bundle args = new Bundle();
        args.putString(CLIENT_TOKEN, clientToken);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty because the framework re-creates fragments through a public no-argument
     * constructor; state travels through newInstance's arguments.
     */
    public ShoppingListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            clientToken = getArguments().getString(CLIENT_TOKEN);
        }

        shoppingListPresenter = new ShoppingListPresenter(this);

        // Keeps this instance, and so clientToken and the presenter, across configuration changes;
        // only the views are rebuilt in onCreateView.
        setRetainInstance(true);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lista_compras, container, false);
        createNewShoppingListName = v.findViewById(R.id.create_new_shoppinglist_text);
        createNewShoppingListButton = v.findViewById(R.id.create_new_list_button);
        // The button takes the app's configured primary color, with white text for contrast.
        createNewShoppingListButton.setBackgroundColor(MibevelConfig.getOurInstance().getColorPrimary());
        createNewShoppingListButton.setTextColor(Color.WHITE);
        clientShoppingLists = v.findViewById(R.id.client_shopping_lists);
        storeShoppingLists = v.findViewById(R.id.store_shopping_lists);
        purchaseSaveBottom = v.findViewById(R.id.purchase_save_bottom);

        createNewShoppingListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows an error on the enclosing TextInputLayout instead of sending
                // a request, so the EditText's direct parent must be a TextInputLayout for the
                // cast to work.
                if (!TextUtils.isEmpty(createNewShoppingListName.getText().toString())) {
                    ((TextInputLayout) createNewShoppingListName.getParent()).setError(null);
                    SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(getActivity());
                    // The token is read fresh from preferences here, so a login completed since
                    // the last resume is picked up without waiting for onResume.
                    final String clientToken = sharedPreferences.getString("ClientToken", "");
                    if (!TextUtils.isEmpty(clientToken)) {
                        StoreShoplist storeShoplist = new StoreShoplist();
                        storeShoplist.setName(createNewShoppingListName.getText().toString());
                        shoppingListPresenter.newShopList(clientToken, storeShoplist);
                        // The field is cleared as soon as the request is sent, before the
                        // presenter reports success or failure.
                        createNewShoppingListName.setText("");
                    } else {
                        // With no token the user is offered a login; OK asks the host
                        // ShoppingListActivity to show its login dialog, and Cancel only closes
                        // the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.title_oops);
                        builder.setMessage(R.string.error_needs_login_add_new_shopping_list);
                        builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((ShoppingListActivity) context).showLoginDialog();
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();

                    }
                } else {
                    ((TextInputLayout) createNewShoppingListName.getParent()).setError(getString(R.string.error_shopping_list_name_empty));
                }
            }
        });
        return v;
    }

    /**
     * Clears every existing row first so repeated replies don't duplicate entries; a null list
     * leaves the section empty.
     */
    public void updateClientLists(List<StoreShoplist> shoppingLists) {
        Bugfender.d(LOG_TAG, "Kevin, still working!");
        clientShoppingLists.removeAllViews();
        if (shoppingLists != null) {
            for (StoreShoplist shoppingList : shoppingLists) {
                addClientListView(shoppingList);
            }
        }
    }

    public void addClientListView(final StoreShoplist shoppingList) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows are built only for ids of 0 or more, so a list with id -1 is skipped and one with
        // id 0 is shown.
        if (shoppingList.getId() > -1) {
            Bugfender.d(LOG_TAG, "Kevin, adding views!");
            View v = inflater.inflate(R.layout.client_shopping_list_row, null);
            TextView listName = v.findViewById(R.id.list_name);
            TextView listQuantity = v.findViewById(R.id.list_quantity);
            final LinearLayout baseLayout = v.findViewById(R.id.base_layout);
            listName.setText(shoppingList.getName());
            final Integer shoppingListQuantity = shoppingList.getQuantity();
            // The plural form is chosen by the quantity, e.g. 1 selects the singular item text and
            // 3 the plural, and the same number fills the placeholder.
            listQuantity.setText(context.getResources().getQuantityString(R.plurals.quantity_items, shoppingListQuantity, shoppingListQuantity));
            baseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The true flag marks this as a client list, while store rows pass false; the
                    // list's total is passed along for display.
                    ShoppingListDetail fragment = ShoppingListDetail.newInstance(clientToken, shoppingList.getId(), true, shoppingList.getTotal());
                    FragmentManager fragmentManager = ((ShoppingListActivity) context).getSupportFragmentManager();
                    // add rather than replace keeps this fragment underneath, and the back-stack
                    // entry lets the back button return to it.
                    fragmentManager.beginTransaction()
                            .add(R.id.shopping_list_container, fragment)
                            .addToBackStack("")
                            .commit();

                }
            });
            clientShoppingLists.addView(v);
        }

    }

    /**
     * Rebuilds the store section from scratch on each reply, skipping entries whose id is below 0,
     * the same rule as client rows.
     */
    public void updateStoreLists(List<StoreShoplist> shoppingLists) {
        LayoutInflater inflater = LayoutInflater.from(context);

        storeShoppingLists.removeAllViews();
        if (shoppingLists != null) {
            for (StoreShoplist shoppingList : shoppingLists) {
                Bugfender.d(LOG_TAG, "Dave, adding views!");
                if (shoppingList.getId() > -1) {
                    View v = inflater.inflate(R.layout.store_shopping_list_row, null);
                    TextView listName = v.findViewById(R.id.list_name);
                    TextView listQuantity = v.findViewById(R.id.list_products_quantity);
                    TextView totalPrice = v.findViewById(R.id.list_total_price);
                    ImageView listImage = v.findViewById(R.id.list_image);
                    final Button listDetails = v.findViewById(R.id.shopping_list_open_details);
                    listName.setText(shoppingList.getName());
                    // Concatenating with "" passes a String; passing the int directly would make
                    // setText treat it as a string resource id.
                    listQuantity.setText("" + shoppingList.getQuantity());
                    totalPrice.setText(Methods.floatToStringCurrency(shoppingList.getTotal()));
                    // Copied into final locals so the anonymous click listener can capture them.
                    final int listId = shoppingList.getId();
                    final float listTotalPrice = shoppingList.getTotal();
                    listDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShoppingListDetail fragment = ShoppingListDetail.newInstance(clientToken, listId, false, listTotalPrice);
                            FragmentManager fragmentManager = ((ShoppingListActivity) context).getSupportFragmentManager();
                            fragmentManager.beginTransaction()
                                    .add(R.id.shopping_list_container, fragment)
                                    .addToBackStack("")
                                    .commit();
                        }
                    });
                    // Picasso fetches the image asynchronously and shows the loading placeholder
                    // until it arrives.
                    Picasso.with(context)
                            .load(shoppingList.getImage())
                            .placeholder(R.drawable.loading_image)
                            .into(listImage);
                    storeShoppingLists.addView(v);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A token from the arguments wins; preferences are consulted only when that token is null
        // or empty.
        if (TextUtils.isEmpty(clientToken)) {
            SharedPreferences sharedPreferences = MibevelConfig.getInstance().getSharedPreferences(context);
            clientToken = sharedPreferences.getString("ClientToken", "");
            // Only whether a token exists is logged, never its value.
            Bugfender.d(LOG_TAG, "Client Token: " + (TextUtils.isEmpty(clientToken) ? "empty" : "present"));
            if (!TextUtils.isEmpty(clientToken)) {

            }
        }

        // Store lists are requested whether or not the client is logged in.
        shoppingListPresenter.getStoreShoppingList();
        Bugfender.d(LOG_TAG, "Dave, reporting!");

        // Without a token the client section is hidden and no client request is made.
        if (!TextUtils.isEmpty(clientToken)) {
            Bugfender.d(LOG_TAG, "Kevin here!");
            shoppingListPresenter.getClientShoppingList(clientToken);
            clientShoppingLists.setVisibility(View.VISIBLE);
        } else {
            clientShoppingLists.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleServiceError(String message) {
        // A blank message from the service falls back to the generic "try again" text.
        final String errorText = TextUtils.isEmpty(message) ? getString(R.string.message_generic_error_try_again) : message;
        Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
    }

    @Override
    public void getStoreShoppingListReturn(List<StoreShoplist> storeShoplists) {
        updateStoreLists(storeShoplists);
    }

    @Override
    public void getClientShoppingListReturn(List<StoreShoplist> clientShoplists) {
        updateClientLists(clientShoplists);
    }

    @Override
    public void updateShoppingListReturn(StoreShoplist clientShoplist) {

    }

    @Override
    public void updateMultipleShoplistsReturn(List<StoreShoplist> clientShoplists) {

    }

    @Override
    public void removeProductsFromShoplistReturn() {

    }

    @Override
    public void removeProductFromShoplistReturn(StoreShoplist clientShoplist) {

    }

    @Override
    public void newShopListReturn(StoreShoplist clientShoplist) {
        // The toast names the newly created list, and calling onResume afterwards re-requests both
        // stacks so the new list appears.
        Toast.makeText(context, getString(R.string.message_new_list_created, clientShoplist.getName()), Toast.LENGTH_LONG).show();
        onResume();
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
    public void saveShopListReturn(StoreShoplist storeShoplist) {

    }


    @Override
    public void handleNotAuthorizedError(String message) {
        // Clearing the field makes the next onResume read preferences again instead of reusing the
        // token the service just rejected.
        Methods.logoutClient(context);
        clientToken = null;
        ((ShoppingListActivity) context).showLoginDialog();
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
