/*
 * Shows the stored cart: a list of SkuWrapper items from CartManager, the formatted total and a
 * checkout button, or an empty-cart layout when no item is active. The inflated view is cached in
 * a field, so layout lookup and the continue button listener happen once. createScreen rebuilds
 * the list from the stored preferences on that first inflate and again on every onResume. The
 * adapter is given this fragment, and updateTotal and changeView are public for refreshing the
 * total and switching layouts.
 */
package br.com.mibevel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.mibevel.ui.CheckoutActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.adapter.CartAdapter;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.widget.MibevelButton;
import br.com.mibevel.ui.widget.MibevelTextView;

/**
 * Fragment that display the cart items
 */

public class CartFragment extends Fragment {


    private RecyclerView recyclerView;
    private View view;
    private CartManager cartManager;
    private CartAdapter cartAdapter;
    private MibevelTextView bagTotal;
    private MibevelButton keepBuying;
    private MibevelButton checkoutButton;
    private RelativeLayout products;
    private RelativeLayout noProducts;


    public static CartFragment newInstance() {
        Bundle args = new Bundle();
        CartFragment fragment = new CartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView runs, which createScreen relies on.
        cartManager = new CartManager(getContext());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Save the fragment to prevent inflate views if already created an instance (fast execution on views)
        if (view != null) {
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_cart, container, false);

            products = (RelativeLayout) view.findViewById(R.id.products_layout);
            noProducts = (RelativeLayout ) view.findViewById(R.id.no_products_layout);
            bagTotal = (MibevelTextView ) view.findViewById(R.id.shop_bag_total);
            keepBuying =   (MibevelButton) view.findViewById(R.id.keep_buying);
            checkoutButton = (MibevelButton) view.findViewById(R.id.checkout_button);

            checkoutButton.setBackgroundColor(MibevelConfig.getInstance().getBuyButtonColor());

            keepBuying.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExternalApis.getInstance().itemClicked(getContext(), "Clicou no botão \"Continuar comprando\"");
                    // Continue shopping just closes the host activity.
                    getActivity().finish();
                }
            });

            createScreen();


            return view;
        }

    }

    public void updateTotal(){
        // getSum re-reads and parses the stored cart, so the total follows the latest saved state;
        // the log line parses it a second time.
        bagTotal.setText(cartManager.getSum());
        Log.i("log", cartManager.getSum());
    }

    /**
     * Display or hide a empty cart view
     *
     */
    public void changeView(Boolean hasSkus){

        // A null argument throws on unboxing.
        if(hasSkus) {
            products.setVisibility(View.VISIBLE);
            noProducts.setVisibility(View.GONE);
        } else {
            products.setVisibility(View.GONE);
            noProducts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update the screen
     * @hide
     */

    private void createScreen(){
        // isEmpty is also true when every entry is marked removed, so a cart holding only removed
        // items shows the empty layout.
        if(!cartManager.isEmpty()){
            products.setVisibility(View.VISIBLE);
            noProducts.setVisibility(View.GONE);
            recyclerView = (RecyclerView) view.findViewById(R.id.products_list);

            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);

            // Each call makes a new adapter from a fresh read of the stored cart; getSkus passes
            // removed entries through as well.
            cartAdapter = new CartAdapter(getActivity(), cartManager.getSkus());
            cartAdapter.setCartFragment(this);
            recyclerView.setAdapter(cartAdapter);


            // The checkout listener is attached only on this non-empty branch.
            checkoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ExternalApis.getInstance().itemClicked(getContext(), "Clicou no botão \"Finalizar compra\" no carrinho");

                    Intent intent = new Intent(getActivity(), CheckoutActivity.class);
                    getActivity().startActivity(intent);
                }
            });

            updateTotal();
        } else {
            products.setVisibility(View.GONE);
            noProducts.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // On first display createScreen runs from onCreateView and again here; later resumes pick
        // up changes saved to the preferences in the meantime.
        if(cartManager != null) {
            createScreen();
        }
    }

}
