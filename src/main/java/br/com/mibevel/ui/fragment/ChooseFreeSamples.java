/*
 * A dialog that lets the shopper pick up to availableItems free samples from a two-column grid and
 * sends the picks to the cart. newInstance supplies the sample list, the limit, a CartManager and
 * the CheckoutFragment to call back. Tapping a cell toggles that sample's selected flag and a
 * shared counter, capped at the limit. The finish button sends the selected ids with the cart id
 * through the Checkout API. It then either hands the returned OrderForm to the checkout fragment
 * or shows an error, and the dialog closes in both cases.
 */
package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.OrderForm;
import br.com.mibevel.framework.model.Sample;
import br.com.mibevel.framework.model.SampleList;
import br.com.mibevel.framework.service.Checkout;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.widget.MibevelButton;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseFreeSamples extends DialogFragment {

    private static final String LOG_TAG = "ChooseFreeSamples";
    /**
     * Shared with the adapter and the view holders. Each Sample's isSelected flag records the
     * shopper's pick and is what the finish button reads.
     */
    ArrayList<Sample> freeSamplesList;
    TextView captionQuantitySelected;
    private Context context;

    /**
     * Upper bound on selectedCount, enforced in SampleViewHolder.onClick and shown in the status
     * caption.
     */
    private int availableItems;
    /**
     * Number of cells turned on in this dialog, starting at zero. SampleViewHolder.onClick raises
     * and lowers it, and the finish button refuses to send while it is zero.
     */
    private int selectedCount = 0;

    CartManager cartManager;

    private CheckoutFragment checkoutFragment;

    public static ChooseFreeSamples newInstance(Context context, ArrayList<Sample> samples, int availableItems, CheckoutFragment checkoutFragment){
        ChooseFreeSamples fragment = new ChooseFreeSamples();
        fragment.freeSamplesList=samples;
        fragment.context=context;
        fragment.availableItems=availableItems;
        fragment.cartManager = new CartManager(context);
        fragment.checkoutFragment = checkoutFragment;
         return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_choose_free_samples, container, false);

        this.captionQuantitySelected = view.findViewById(R.id.quantidade_amostras_selecionadas);

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.free_sample_grid_view);

        view.findViewById(R.id.action_bar_dialog_container).setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());

        final SampleAdapter sampleAdapter = new SampleAdapter();

        // Two columns, with cells of differing heights packed vertically by the staggered layout.
        mRecyclerView.setLayoutManager( new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(sampleAdapter);

        view.findViewById(R.id.action_bar_dialog_container).setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());
        view.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        MibevelButton finalizeSampleSelection = view.findViewById(R.id.finalizar_selecao_amostras);
        finalizeSampleSelection.setBackgroundColor(MibevelConfig.getInstance().getBuyButtonColor());
        finalizeSampleSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At zero picks nothing is sent and the dialog stays open so the shopper can
                // choose.
                if(selectedCount<=0){
                    Toast.makeText(context, R.string.message_select_at_least_one_free_sample, Toast.LENGTH_LONG).show();
                    return ;
                }
                else{
                    SampleList sampleList = new SampleList();
                    // Only flagged samples are sent, by id. With availableItems 3 and three cells
                    // turned on, three ids go in the SampleList.
                    for(Sample sample : freeSamplesList){
                        if(sample.isSelected()){
                            sampleList.addSample(sample.getId());
                        }
                    }
                    Methods.showLoadingDialog(context);

                    Checkout checkout = new Checkout();
                    // The request runs on a new thread, and its callbacks run on the main thread,
                    // where the toasts and fragment calls below may touch views.
                    checkout.getApi().setFreeSample(cartManager.getCartId(), sampleList)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<OrderForm>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The error text includes the exception message. Both the
                                    // loading dialog and this dialog close, so the shopper is back
                                    // on the checkout screen.
                                    Toast.makeText(context, getString(R.string.error_set_free_sample, e.getMessage()), Toast.LENGTH_LONG).show();
                                    Methods.dismissLoadingDialog();
                                    dismiss();
                                }

                                @Override
                                public void onNext(OrderForm orderForm) {
                                    // The returned OrderForm goes to the checkout fragment to
                                    // rebuild its screen before this dialog closes.
                                    checkoutFragment.createScreen(orderForm);
                                    dismiss();
                                }
                            });

                }
            }
        });

        return view;
    }

    /**
     * Reads freeSamplesList directly, so the grid and the finish button see the same selected
     * flags.
     */
    public class SampleAdapter extends RecyclerView.Adapter<SampleViewHolder> {

        @Override
        public int getItemCount() {
            return freeSamplesList.size();
        }

        @Override
        public void onBindViewHolder(SampleViewHolder sampleViewHolder, int position) {
            Sample mSample=freeSamplesList.get(position);
            sampleViewHolder.nameOfProduct.setText(mSample.getName());
            sampleViewHolder.nameOfBrand.setText(mSample.getBrand());

            // The frame is set from the flag on every bind, so a recycled holder does not keep the
            // frame of the sample it showed before.
            if(mSample.isSelected()){
                sampleViewHolder.selectedFrame.setVisibility(View.VISIBLE);
            }
            else{
                sampleViewHolder.selectedFrame.setVisibility(View.GONE);
            }

            // Picasso loads the image in the background and places it into this cell's ImageView
            // when ready.
            Picasso.with(context).load(mSample.getImage()).into(sampleViewHolder.imageOfSample);
        }

        @Override
        public SampleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.free_sample_item_row, viewGroup, false);
            SampleViewHolder vh = new SampleViewHolder(itemView);
            return vh;
        }
    }


    public class SampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageOfSample, selectedFrame;
        TextView nameOfProduct, nameOfBrand;
        public SampleViewHolder(View v) {
            super(v);
            nameOfProduct=(TextView) v.findViewById(R.id.name_of_product);
            nameOfBrand=(TextView) v.findViewById(R.id.product_brand);
            imageOfSample=(ImageView) v.findViewById(R.id.image);
            selectedFrame=(ImageView) v.findViewById(R.id.selected_frame);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The frame's visibility stands for this cell's current state, and deselecting is
            // always allowed.
            if(selectedFrame.getVisibility()==View.VISIBLE){
                selectedFrame.setVisibility(View.GONE);
                selectedCount--;
                // getLayoutPosition finds the sample behind this holder, keeping its flag in step
                // with the frame.
                freeSamplesList.get(getLayoutPosition()).setSelected(false);
                captionQuantitySelected.setText(getString(R.string.status_selected_free_sample_quantity, selectedCount, availableItems));
            }
            else{

                // For example, with availableItems 2, the first two taps on unselected cells bring
                // the count to 2. A third tap only shows the maximum toast until one cell is
                // deselected.
                if(selectedCount<availableItems){
                    selectedFrame.setVisibility(View.VISIBLE);
                    selectedCount++;
                    freeSamplesList.get(getLayoutPosition()).setSelected(true);
                    captionQuantitySelected.setText(getString(R.string.status_selected_free_sample_quantity, selectedCount, availableItems));
                }
                else{
                    Toast.makeText(context, getString(R.string.error_maximum_allowed_free_samples, availableItems), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


}
