/*
 * A dialog that loads the coupons of one purchase and lists its items. Tapping an item opens
 * CouponsItemsEntryFragment for that item's coupons. onCreate restores the purchase from the
 * arguments, shows a loading dialog and asks the presenter for the coupons by order id. The answer
 * comes back in getCouponsReturn, which fills the list, or in handlerCouponsErro, which replaces
 * this dialog with OrderStatusDetail for the same purchase. Both callbacks close the loading
 * dialog.
 */
package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.mibevel.framework.model.ClientPurchase;
import br.com.mibevel.framework.model.CouponsItems;
import br.com.mibevel.framework.model.CouponsOrderList;
import br.com.mibevel.framework.presenter.CouponsOrderListPresenter;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.utils.Methods;

import com.google.gson.Gson;

public class CouponsItemsFragment extends DialogFragment implements CouponsOrderListPresenter.CouponsListInterface {

    private static final String ARG_CLIENT_PURCHASE = "clientPurchase";

    /**
     * Built in onCreate with this fragment as the callback target, and used for the single coupons
     * request.
     */
    private CouponsOrderListPresenter couponsPresenter;
    private ListView listViewCouponsItemsFragment;

    ClientPurchase clientPurchase;
    Context context;

    public static CouponsItemsFragment newInstance(Context context, ClientPurchase clientPurchase) {
        CouponsItemsFragment fragment = new CouponsItemsFragment();
        fragment.clientPurchase = clientPurchase;
        fragment.context = context;
        // Also in the arguments, as JSON, so a fragment that the system recreates has it again.
        Bundle args = new Bundle();
        args.putString(ARG_CLIENT_PURCHASE, new Gson().toJson(clientPurchase));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The purchase restored here is the one used for the request below and for the fallback
        // screen on error.
        clientPurchase = new Gson().fromJson(getArguments().getString(ARG_CLIENT_PURCHASE), ClientPurchase.class);
        context = getActivity();
        couponsPresenter = new CouponsOrderListPresenter(this);
        Methods.showLoadingDialog(context, getString(R.string.default_loading_message).toString());
        // The request starts in onCreate. getCouponsReturn then writes to the list view that
        // onCreateView looks up.
        couponsPresenter.getCoupons(clientPurchase.getOrderId());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_items_list, container, false);

        ImageView dismissButton = v.findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        listViewCouponsItemsFragment = v.findViewById(R.id.listViewCouponsItemsList);

        return v;
    }

    @Override
    public void getCouponsReturn(final CouponsOrderList couponsLists) {
        Methods.dismissLoadingDialog();

        // One row per CouponsItems. ArrayAdapter shows each item with its toString text.
        ArrayAdapter<CouponsItems> itemsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, couponsLists.getCouponsResponse().getItems());
        listViewCouponsItemsFragment.setAdapter(itemsAdapter);

        listViewCouponsItemsFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The whole response goes along with the tapped row's index, and the entry
                // fragment lists the coupons of getItems().get(position).
                CouponsItemsEntryFragment couponsItemsEntryFragment = CouponsItemsEntryFragment.newInstance(context, couponsLists, position);
                fm.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .add(android.R.id.content, couponsItemsEntryFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public void handlerCouponsErro() {
        // On failure the loading and this dialog close, and the order status detail for the same
        // purchase is shown in its place.
        Methods.dismissLoadingDialog();
        dismiss();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ClientPurchase cp = clientPurchase;
        // The fallback screen is added on the back stack over android.R.id.content, like the
        // coupon dialogs opened from the list.
        OrderStatusDetail orderStatusDetail = OrderStatusDetail.newInstance(context, cp);
        fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(android.R.id.content, orderStatusDetail)
                .addToBackStack(null)
                .commit();
    }
}
