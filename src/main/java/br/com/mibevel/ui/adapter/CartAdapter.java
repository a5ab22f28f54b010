/*
 * Shows the cart's SKU lines in a RecyclerView and turns quantity edits into cart updates. The
 * constructor keeps only wrappers not marked removed. Each bound row loads an image with Picasso,
 * shows name, brand and line total, and wires up its quantity selector. A positive quantity is
 * written to the CartManager and the wrapper, while zero opens a confirmation dialog that either
 * removes the line from the CartManager and the list or restores the old quantity. Changes also
 * ask the CartFragment to recompute its total.
 */
package br.com.mibevel.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.fragment.CartFragment;
import br.com.mibevel.ui.widget.MibevelQuantitySelector;
import br.com.mibevel.ui.widget.MibevelTextView;
import br.com.mibevel.ui.wrapper.SkuWrapper;

import com.bugfender.sdk.Bugfender;
import com.bugsnag.android.Bugsnag;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.Holder> {

	private static final String LOG_TAG = "CartAdapter";
	private Context context;

	private List<SkuWrapper> products;
	private CartFragment cartFragment;
	private CartManager cm;

    public CartAdapter(Context context, List<SkuWrapper> products) {
        this.context = context;

		// Rows marked removed are dropped here, so adapter positions index only live cart lines.
		List<SkuWrapper> novaLista = new ArrayList<>();
		for(int i = 0; i < products.size(); i++){
			if(!products.get(i).isRemoved()){
				novaLista.add(products.get(i));
			}
		}
        this.products = novaLista;

		cm = new CartManager(context);
    }

	@Override
	public CartAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item, parent, false);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(final Holder h, final int position) {

		// The holder is marked not recyclable, so its views and the listeners below, which capture
		// this position, are not reused for another row.
		h.setIsRecyclable(false);
		final Sku sku = getProducts().get(position).getSku();
		final Product product = getProducts().get(position).getProduct();

		String imageUrl = "";
		// The first image that is neither labelled "Variation" nor a URL containing "youtube" is
		// used; with images [Variation, youtube link, photo] the third is chosen. Any exception
		// here, such as a null image list, is logged and reported, and the row falls back to the
		// not-found drawable.
		try {
			for (int i = 0; i < sku.Images.size(); i++) {
				if (sku.Images.get(i).Label != null && sku.Images.get(i).Label.equals("Variation") || sku.Images.get(i).ImageUrl.contains("youtube")) {
					continue;
				} else {
					imageUrl = sku.Images.get(i).ImageUrl;
					// Templated URLs have their #width# and #height# placeholders set to 100px.
					if (imageUrl.contains("#width")) {
						imageUrl = imageUrl.replace("#width#", "100px").replace("#height#", "100px");
					}
					break;
				}
			}
		} catch (Exception e) {
			Bugfender.d(LOG_TAG, "Algo errado no array de imagens:" + e.getMessage());
			Bugsnag.notify(e);
		}

		if(TextUtils.isEmpty(imageUrl)) {
			Picasso.with(context).load(R.drawable.product_not_found).fit().into(h.productImage);
		} else {
			Picasso
					.with(context)
					.load(imageUrl)
					.fit()
					.placeholder(R.drawable.loading_placeholder)
					.into(h.productImage);

		}

		h.productName.setText(sku.Name);
		h.total.setText(getProducts().get(position).getTotal());
		// Wrappers without a Product hide the brand label instead of showing an empty one.
		if(product != null) {
			h.brandName.setText(product.Brand);
		} else {
			h.brandName.setVisibility(View.GONE);
		}

		h.productImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ProductActivity.class);
				i.putExtra("Product", product);
				context.startActivity(i);
			}
		});

		h.quanitySelector.setQuantity(getProducts().get(position).getQuantity());
		h.deleteProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting goes through the selector: setting zero is expected to reach
				// onQuantityChanged below, which asks for confirmation instead of removing at
				// once.
				h.quanitySelector.setQuantity(0);
			}
		});
		h.quanitySelector.setOnQuantityChangeListener(new MibevelQuantitySelector.OnQuantityChangeListener() {

			@Override
			public void onLimitReached() {

			}

			@Override
			public void onQuantityChanged(int newQuantity, boolean programmatically) {
				// A positive value is stored in the CartManager and the wrapper before the row and
				// cart totals are redrawn, so getTotal reads the new quantity.
				if (newQuantity > 0) {
					cm.updateQuantity(getProducts().get(position).getSku(), newQuantity);
					getProducts().get(position).setQuantity(newQuantity);
					h.total.setText(getProducts().get(position).getTotal());
					cartFragment.updateTotal();
				} else {

					// Zero leaves the wrapper's stored quantity unchanged, so the dialog buttons
					// can restore it; the removed check keeps a line already taken out from
					// prompting again.
					if(!getProducts().get(position).isRemoved()) {

						cartFragment.updateTotal();
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(R.string.title_remove);
						builder.setMessage(context.getString(R.string.message_confirm_removal_from_cart, sku.Name));
						builder.setPositiveButton(R.string.label_remove, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming removes the SKU from the CartManager and this row
								// from the list, refreshes every row, then tells the fragment
								// whether any lines remain (false once the list is empty) before
								// recomputing the total and reporting the removal.
								cm.removeSku(sku);
                                products.remove(position);
								notifyDataSetChanged();
								if(getProducts().size() == 0) {
									cartFragment.changeView(false);
								} else {
									cartFragment.changeView(true);
								}
								cartFragment.updateTotal();
								ExternalApis.getInstance().removeProduct(context, sku.getName());
								dialog.dismiss();
							}
						});
						builder.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Declining sets the quantity back to the quantity the row had
								// before deletion.
								h.quanitySelector.setQuantity(getProducts().get(position).getQuantity());
								dialog.dismiss();
							}
						});
						Dialog dialog = builder.create();
						// Dismissing the dialog without a button, such as with Back, restores the
						// quantity the same way as declining.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								h.quanitySelector.setQuantity(getProducts().get(position).getQuantity());
							}
						});
						dialog.show();

					}

				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return products.size();
	}


	public List<SkuWrapper> getProducts() {
		return products;
	}

	/**
	 * Replaces the list as given; unlike the constructor, it does not drop wrappers marked
	 * removed.
	 */
	public void setProducts(List<SkuWrapper> products) {
		this.products = products;
	}

	public CartFragment getCartFragment() {
		return cartFragment;
	}

	/**
	 * Must be set before any quantity change, since the listeners call the fragment without a null
	 * check.
	 */
	public void setCartFragment(CartFragment cartFragment) {
		this.cartFragment = cartFragment;
	}

	public class Holder extends RecyclerView.ViewHolder {

		private ImageView productImage;
		private MibevelTextView productName;
		private MibevelTextView brandName;
		private MibevelTextView total;
		private MibevelQuantitySelector quanitySelector;
		private ImageButton deleteProduct;

		public Holder(View itemView) {
			super(itemView);
			productImage = (ImageView) itemView.findViewById(R.id.product_image);
			productName = (MibevelTextView) itemView.findViewById(R.id.sku_label);
			brandName = (MibevelTextView) itemView.findViewById(R.id.brand_label);
			total = (MibevelTextView) itemView.findViewById(R.id.total_label);
			quanitySelector = (MibevelQuantitySelector) itemView.findViewById(R.id.quantity_selector);
			deleteProduct = (ImageButton) itemView.findViewById(R.id.delete_product);
		}
	}
}
