/*
 * Lists menu entries with optional section headers and filters them by name. The constructor
 * counts runs of entry types, and headers appear only when there are at least two runs. In that
 * case a "by category" header sits over a non-Brand first row, and a "by brand" header sits over
 * one Brand row whose position is remembered. Filtering searches the original menu, swaps in the
 * matching entries and clears the remembered brand position so the header is placed again.
 */
package br.com.mibevel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import br.com.mibevel.framework.model.MenuBase;
import br.com.mibevel.framework.model.MenuEntry;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.fragment.CategoryFragment;
import br.com.mibevel.ui.widget.MibevelTextView;

public class CategoryAdapter extends BaseAdapter implements Filterable {

	private int count;
	private int brandHeaderPosition = -1;
	private Filter nameFilter = new NameFilter();
	CategoryFragment categoryFragment;
	MenuBase menuBase;
	private MenuBase originalMenu;

    public CategoryAdapter(CategoryFragment categoryFragment, MenuBase menuBase) {
        this.categoryFragment = categoryFragment;
        this.menuBase = menuBase;
		this.originalMenu = this.menuBase;
		
		// Counts the type changes along the menu to decide whether section headers are shown
		count = 0;
		// A type counts each time it differs from the previous non-null type, so types [Category,
		// Category, Brand, Brand] give 2 and a single type gives 1; null types are skipped. The
		// count is computed once here, and filtering does not update it.
		String aux = "";
		for (int i = 0; i < menuBase.getMenu().size(); i++) {
			if (menuBase.getMenu().get(i).getType() != null && !menuBase.getMenu().get(i).getType().equals(aux)) {
				aux = menuBase.getMenu().get(i).getType();
				count++;
			}
		}

    }

	@Override
	public int getCount() {
		return menuBase.getMenu().size();
	}
	
	@Override
	public Object getItem(int position) {
		return menuBase.getMenu().get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if (convertView == null) {
			
			LayoutInflater inflater = (LayoutInflater) categoryFragment.getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_list_holder,parent,false);
			
			viewHolder = new ViewHolder();
			viewHolder.sectionHeader = (MibevelTextView) convertView.findViewById(R.id.text_section_header);
			viewHolder.label = (MibevelTextView) convertView.findViewById(R.id.category_label);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			
		MenuEntry menuEntry = menuBase.getMenu().get(position);

		if (count > 1) {
			if (position == 0 && !TextUtils.equals(menuEntry.getType(), "Brand")) {

				viewHolder.sectionHeader.setText(R.string.label_by_category);
				viewHolder.sectionHeader.setVisibility(View.VISIBLE);
				viewHolder.label.setText(menuEntry.getName());

			} else if ((TextUtils.equals(menuEntry.getType(), "Brand") && brandHeaderPosition == -1) || brandHeaderPosition == position) {

				// The first Brand row drawn while no position is remembered claims the brand
				// header, and later redraws of that same position keep it, so the header stays
				// with that row rather than moving to whichever Brand row is drawn next.
				viewHolder.sectionHeader.setText(R.string.label_by_brand);
				viewHolder.sectionHeader.setVisibility(View.VISIBLE);
				viewHolder.label.setText(menuEntry.getName());
				brandHeaderPosition = position;

			} else if (brandHeaderPosition != position) {

				viewHolder.sectionHeader.setVisibility(View.GONE);
				viewHolder.label.setText(menuEntry.getName());

			}

		} else {

			viewHolder.sectionHeader.setVisibility(View.GONE);
			viewHolder.label.setText(menuEntry.getName());

		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	private class NameFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is a case-insensitive substring test on entry names, so an empty constraint
			// keeps every entry and "bee" matches "Beer".
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			int count = originalMenu.getMenu().size();

			final MenuBase filteredData = new MenuBase();
			
			String filterableString;
			
			for (int i = 0; i < count; i++) {
				filterableString = originalMenu.getMenu().get(i).getName();
				if (filterableString.toLowerCase().contains(filterString)) {
					filteredData.getMenu().add(originalMenu.getMenu().get(i));
				}
			}
			
			results.values = filteredData;
			results.count = filteredData.getMenu().size();

			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			
			notifyDataSetInvalidated();
			menuBase = (MenuBase) results.values;
			// The remembered brand position is reset because indexes in the new list no longer
			// match the old one.
			brandHeaderPosition = -1;
			notifyDataSetChanged();
			
		}
	}
	
	public class ViewHolder {
		MibevelTextView sectionHeader;
		MibevelTextView label;
		
	}
}
