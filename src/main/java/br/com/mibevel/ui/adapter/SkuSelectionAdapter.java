/*
 * Fills a dialog's list with one radio button per SKU, labelled with that SKU's value for a
 * variation of the product. The first constructor labels by the first variation. The second takes
 * an explicit SKU list, uses the second variation, and writes results to the fragment's second
 * variation button. Clicking a radio checks only it among the buttons collected so far, records
 * the SKU, and marks it as the product's only Selected SKU. It then passes it to the fragment to
 * update the button label, prices and images, and dismisses the dialog if one was set. SKUs whose
 * first seller has zero quantity are struck through and made unclickable.
 */
package br.com.mibevel.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.fragment.ProductFragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SkuSelectionAdapter extends BaseAdapter {

    private Context context;
    private List<Sku> skus;

    private Sku selectedSku;

    /**
     * Every radio handed out by getView, used by the click handler to uncheck the others by hand.
     */
    private List<RadioButton> radioButtons;

    private ProductFragment fragment;

    private Product product;

    /**
     * False labels by the first variation; true labels by the second and targets the second
     * variation button.
     */
    private boolean isTwoStep = false;

    private Dialog dialog;

    /**
     * Lists all of the product's SKUs.
     */
    public SkuSelectionAdapter(Context context, Product product, Sku selectedSku, ProductFragment fragment) {
        this.context = context;
        this.skus = product.Skus;
        this.selectedSku = selectedSku;
        this.radioButtons = new ArrayList<>();
        this.fragment = fragment;
        this.product = product;
        isTwoStep=false;
    }

    /**
     * Lists the given SKUs, which need not be all of the product's.
     */
    public SkuSelectionAdapter(Context context,Product product, Sku selectedSku, ProductFragment fragment, List<Sku> skus) {
        this.context = context;
        this.skus = skus;
        this.selectedSku = selectedSku;
        this.radioButtons = new ArrayList<>();
        this.fragment = fragment;
        this.product=product;
        isTwoStep = true;
    }

    @Override
    public int getCount() {
        return skus.size();
    }

    @Override
    public Object getItem(int position) {
        return skus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reuses the recycled row when the list supplies one, and inflates a new row only when
        // none is available.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sku_list_content, null);
        }
        final RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio);


        if (!isTwoStep) {

            // Usa a primeira variação como chave, se ela não for a marcação de indisponível
            String key = "";
            int size = product.getVariations().size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.equals(product.getVariations().get(0), context.getResources().getString(R.string.label_unavailable_abbreviated))) {
                    key = product.getVariations().get(0);
                    break;
                }
            }

            // Each SKU maps a variation name to a list of values, and the first value is the
            // label. If the key is missing from that map, the cast chain throws.
            radio.setText((CharSequence) ((List) skus.get(position).getVariations().get(key)).get(0));
        }
        else{
            String key = product.getVariations().get(1);
            radio.setText((CharSequence) ((List) skus.get(position).getVariations().get(key)).get(0));
        }


        radioButtons.add(radio);

        // Definir cor do botão
        DrawableCompat.setTint(radio.getBackground(), MibevelConfig.getOurInstance().getColorAccent());

        // Checks the radio only for the SKU whose id matches the current selection. With no
        // selection, every radio is unchecked.
        if (getSelectedSku() != null && skus.get(position).getId().equals(selectedSku.getId()))
            radio.setChecked(true);
        else
            radio.setChecked(false);

        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Radios are compared by identity, so only the clicked radio is checked and this
                // row's SKU becomes the selection.
                for (int i = 0; i < radioButtons.size(); i++) {
                    if (!radioButtons.get(i).equals(radio))
                        radioButtons.get(i).setChecked(false);
                    else {
                        radioButtons.get(i).setChecked(true);
                        setSelectedSku(skus.get(position));
                    }
                }

                if (getSelectedSku() != null) {

                    // Clears the flag on every SKU of the product, not just this list, so the
                    // chosen SKU is the only one marked Selected.
                    for (int i = 0; i < product.Skus.size(); i++)
                        product.Skus.get(i).Selected = false;

                    fragment.setSelectedSku(getSelectedSku());
                    fragment.getSelectedSku().Selected = true;

                    if(!isTwoStep) {
                        String key = product.getVariations().get(0);
                        fragment.getVariationButton().setText((CharSequence) ((List) skus.get(position).getVariations().get(key)).get(0));
                    }
                    else{
                        String key = product.getVariations().get(1);
                        fragment.getSecondVariatioButton().setText((CharSequence) ((List) skus.get(position).getVariations().get(key)).get(0));
                    }

                    // Prices always refresh, but images change only when the chosen SKU has at
                    // least one image, so the previous images stay otherwise.
                    fragment.setPrices(selectedSku);
                    if (selectedSku.getImages() != null && selectedSku.getImages().size() > 0)
                        fragment.getProductActivity().changeImages(selectedSku);

                }
                // Dismissal happens even when no SKU ends up selected, and is skipped when no
                // dialog was set.
                if(getDialog()!=null)
                    getDialog().dismiss();
            }
        });

        // Stock is judged only by the first seller's quantity. The else branch removes the
        // strike-through and restores the color, because a reused row may have been styled as
        // unavailable.
        if (skus.get(position).Sellers.get(0).Quantity == 0) {
            radio.setClickable(false);
            radio.setPaintFlags(radio.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            radio.setTextColor(context.getResources().getColor(R.color.noproductavaible));
        } else {

            radio.setVisibility(View.VISIBLE);
            radio.setClickable(true);
            radio.setPaintFlags(radio.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            radio.setTextColor(context.getResources().getColor(R.color.circleButton));

        }

        // The swatch image is shown only in color-pick mode. In other modes the image_tag view is
        // left untouched.
        if (MibevelConfig.getOurInstance().isColorPick()) {

            ImageView image = (ImageView)  convertView.findViewById(R.id.image_tag);

            if(skus.get(position).Images!=null && skus.get(position).Images.size()>0){

            String linkImage = "";

            // Scans all of the SKU's images for the "Variation" label. If several match, the last
            // one wins; if none match, the swatch is hidden.
            for(int i=0; i< skus.get(position).Images.size(); i++){
                String label = skus.get(position).Images.get(i).Label;
                if(label!=null && label.equals("Variation"))
                    linkImage = skus.get(position).Images.get(i).ImageUrl;
            }

            if(!TextUtils.isEmpty(linkImage)) {
                Picasso.with(context).load(linkImage).into(image);
                image.setVisibility(View.VISIBLE);
            }
            else
                image.setVisibility(View.GONE);

            }
            else
                image.setVisibility(View.GONE);
        }

        return convertView;
    }

    public Sku getSelectedSku() {
        return selectedSku;
    }

    public void setSelectedSku(Sku selectedSku) {
        this.selectedSku = selectedSku;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
