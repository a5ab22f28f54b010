/*
 * A dialog that lists the coupons of one item in a coupons response as numbered rows. Tapping a
 * row opens a CouponItemView for that coupon's URL. onCreate reads the response and the item index
 * back from the arguments, replacing the values newInstance set on the fields, and takes the host
 * activity as the context.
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

import br.com.mibevel.framework.model.CouponsOrderList;
import br.com.mibevel.ui.R;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CouponsItemsEntryFragment extends DialogFragment {

    private static final String ARG_COUPONS = "coupons";
    private static final String ARG_POSITION = "position";

    private ListView listViewCouponsItemsEntryFragment;
    Context context;
    CouponsOrderList couponsLists;

    /**
     * Index of the item in getItems() whose coupons this dialog lists; it stays 0 unless
     * newInstance sets it.
     */
    int FirstPosition = 0;

    /**
     * FirstPosition indexes getItems() of the coupons response and must be within its bounds.
     * Both also go in the arguments (the coupons as JSON), so a fragment that the system recreates
     * has them again.
     */
    public static CouponsItemsEntryFragment newInstance(Context context, CouponsOrderList couponsLists, int FirstPosition) {
        CouponsItemsEntryFragment fragment = new CouponsItemsEntryFragment();
        fragment.FirstPosition = FirstPosition;
        fragment.context = context;
        fragment.couponsLists = couponsLists;
        Bundle args = new Bundle();
        args.putString(ARG_COUPONS, new Gson().toJson(couponsLists));
        args.putInt(ARG_POSITION, FirstPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, so the response and index exist again after recreation. This
        // runs before onCreateView uses them.
        couponsLists = new Gson().fromJson(getArguments().getString(ARG_COUPONS), CouponsOrderList.class);
        FirstPosition = getArguments().getInt(ARG_POSITION);
        context = getActivity();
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

        listViewCouponsItemsEntryFragment = v.findViewById(R.id.listViewCouponsItemsList);

        ArrayList<String> listaCupones = new ArrayList<>();
        // Counts i from 1 up to and including the coupon count. Three coupons give the rows "Cupón
        // 1" to "Cupón 3", and none gives an empty list.
        for (int i = 1; couponsLists.getCouponsResponse().getItems().get(FirstPosition).getCupones().size() >= i; i++) {
            listaCupones.add("Cup\u00f3n " + i);
        }

        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, listaCupones);
        listViewCouponsItemsEntryFragment.setAdapter(itemsAdapter);

        listViewCouponsItemsEntryFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Row position equals the coupon index, because row i shows coupon i-1. Tapping
                // "Cupón 2", at position 1, opens the URL of get(1).
                CouponItemView couponItemView = CouponItemView.newInstance(context, couponsLists.getCouponsResponse().getItems().get(FirstPosition).getCupones().get(position).getUrl());
                // Added over android.R.id.content and put on the back stack, so Back removes the
                // coupon view and shows this list again.
                fm.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .add(android.R.id.content, couponItemView)
                        .addToBackStack(null)
                        .commit();
            }
        });

        return v;
    }
}
