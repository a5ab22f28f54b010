/*
 * Builds the navigation drawer rows and opens each row's screen when tapped. Inactive entries are
 * removed from the list up front. Each row's mapped icon is tinted with the configured colour, and
 * the Cart row also shows a badge with the CartManager's item count. A tap starts the mapped
 * activity, logs the click through ExternalApis and closes the drawer.
 */
package br.com.mibevel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.framework.model.NavigationMenu;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;

import java.util.ArrayList;

/**
 * Drawer menu rows. Each entry's type must be a key of MibevelConfig.navigationIdsMap, which
 * supplies its icon and target activity, and the context must be a DashboardActivity.
 */
public class NavigationMenuAdapter extends ArrayAdapter<NavigationMenu> {

	private static final String LOG_TAG = "NavigationMenuAdapter";
	private final Context context;
	private final ArrayList<NavigationMenu> navigationMenuArrayList;
	private View counterView;
	
	public NavigationMenuAdapter(Context context, ArrayList<NavigationMenu> navigationMenuArrayList) {
		super(context, R.layout.navigation_drawer_row, navigationMenuArrayList);
		this.context = context;
		this.navigationMenuArrayList = navigationMenuArrayList;

		// Entries are removed in place from the same list handed to the ArrayAdapter superclass,
		// so both see only active entries; stepping i back rechecks the element that shifted into
		// the freed slot. For [active, off, off, active], removing index 1 moves the second "off"
		// there, and i-- makes the next pass examine index 1 again.
		for (int i = 0; i < this.navigationMenuArrayList.size(); i++) {
			if (!this.navigationMenuArrayList.get(i).getActive()) {
				this.navigationMenuArrayList.remove(i);
				i--;
			}
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Initialize and inflate the view
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView;
		// A fresh row is inflated on every call without reusing convertView; only Cart rows use
		// the layout that carries the counter, and the counter view is touched only in the Cart
		// branch below.
		if(TextUtils.equals(navigationMenuArrayList.get(position).getType(), "Cart")) {
			rowView = inflater.inflate(R.layout.navigation_drawer_row, parent, false);
		} else {
			rowView = inflater.inflate(R.layout.navigation_drawer_row_no_counter, parent, false);
		}
		ImageView imgView = (ImageView) rowView.findViewById(R.id.item_icon);
		TextView titleView = (TextView) rowView.findViewById(R.id.item_title);
		TextView counterView = (TextView) rowView.findViewById(R.id.item_counter);

		titleView.setTextColor(MibevelConfig.getInstance().getDrawerTextColor());
		
		Drawable iconDrawable = new DrawableWrapper(context.getResources().getDrawable(MibevelConfig.navigationIdsMap.get(navigationMenuArrayList.get(position).getType()).getIcon()));
		// SRC_IN replaces the icon's colour with the configured one while keeping its shape.
		iconDrawable.setColorFilter(MibevelConfig.getInstance().getColorNavigationMenuIcon(), PorterDuff.Mode.SRC_IN);
		
		if(TextUtils.equals(navigationMenuArrayList.get(position).getType(), "Cart")) {

			CartManager cartManager = new CartManager(context);
			int count = cartManager.getCount();
			Drawable blank = new DrawableWrapper(context.getResources().getDrawable(R.drawable.box_rounded_corners));
			blank.setColorFilter(MibevelConfig.getInstance().getColorNavigationMenuIcon(), PorterDuff.Mode.SRC_IN);
			counterView.setBackgroundDrawable(blank);
			counterView.setTextColor(MibevelConfig.getInstance().getDiscountLabelTextColor());

			// A configured cart icon other than -1 replaces the mapped one and gets the same tint.
			if(MibevelConfig.getInstance().getCartIconAdapter() != -1){
				iconDrawable = new DrawableWrapper(context.getResources().getDrawable(MibevelConfig.getInstance().getCartIconAdapter()));
				iconDrawable.setColorFilter(MibevelConfig.getInstance().getColorNavigationMenuIcon(), PorterDuff.Mode.SRC_IN);
			}

			// The badge shows only a positive count, so 3 items show "3" and an empty cart hides
			// it.
			if(count > 0) {
				counterView.setText(String.valueOf(count));
				counterView.setVisibility(View.VISIBLE);
			} else {
				counterView.setVisibility(View.GONE);
			}
			
		}
		
		imgView.setImageDrawable(iconDrawable);
		
		titleView.setText(navigationMenuArrayList.get(position).getName());
		// Looked up once while building the row and captured by the click listener.
		final Class<?> finalNavigationTarget = MibevelConfig.navigationIdsMap.get(navigationMenuArrayList.get(position).getType()).getNavigationTargetClass();
		
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, finalNavigationTarget);
				// Category is started for a result with CATEGORY_REQUEST, so DashboardActivity
				// receives its outcome. TV gets the streaming URL under "URL".
				if (TextUtils.equals(navigationMenuArrayList.get(position).getType(), "Category")) {
					((DashboardActivity) context).startActivityForResult(intent, DashboardActivity.CATEGORY_REQUEST);
				} else if(TextUtils.equals(navigationMenuArrayList.get(position).getType(), "TV")) {
					intent.putExtra("URL", MibevelConfig.getInstance().getStreamingURl());
					context.startActivity(intent);
				} else {
					context.startActivity(intent);
				}
				// Each tap is logged with the entry's type and then closes the drawer, whichever
				// start path was taken.
				ExternalApis.getInstance().itemClicked(context, "Clicou no item de menu: " + navigationMenuArrayList.get(position).getType());
				((DashboardActivity) context).closeNavigationDrawer();
            }
		});
		return rowView;
	}

	public View getCounterView() {
		return counterView;
	}

	public void setCounterView(View counterView) {
		this.counterView = counterView;
	}
}
