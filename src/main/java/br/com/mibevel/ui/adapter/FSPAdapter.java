/*
 * Supplies the tabs for a menu entry as DisplayProducts pages. The page count and titles come from
 * the entry's sub-items, or, when it has none, from fixed titles such as home, brand name and
 * category. Each page is created once and kept by position in the caller's fragment map. The
 * dashboard fragment and full-text flag are copied into a page only when it is created, so they
 * must be set before the pager first asks for pages.
 */
package br.com.mibevel.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import br.com.mibevel.framework.model.MenuEntry;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.fragment.DashboardFragment;
import br.com.mibevel.ui.fragment.DisplayProducts;

import java.util.Map;

public class FSPAdapter extends FragmentStatePagerAdapter {
	private int NUM_ITEMS;
	private MenuEntry currentMenu;
	private Context context;
	private DashboardFragment dashboardFragment;
	private boolean fullText = false;
	private Map<Integer, Fragment> fragmentMap;

    public FSPAdapter(FragmentManager fm, MenuEntry currentMenu, Map<Integer, Fragment> fragmentMap, Context context) {
        super(fm);
		this.currentMenu = currentMenu;
		// An entry without sub-items gets two pages, home (or the brand name) and category,
		// matching getPageTitle.
		if(currentMenu.getItems() != null && currentMenu.getItems().size() > 0){
			 NUM_ITEMS = currentMenu.getItems().size();
		}else{
			NUM_ITEMS = 2;
		}
		this.context = context;
		this.fragmentMap = fragmentMap;
    }

	public FSPAdapter(FragmentManager fm, MenuEntry currentMenu, Map<Integer, Fragment> fragMap, boolean isFullText, Context context) {
		super(fm);
		this.currentMenu = currentMenu;
		// Here an empty item list yields zero pages, and only a null list falls back to a single
		// page.
		if(currentMenu.getItems() != null) {
			NUM_ITEMS = currentMenu.getItems().size();
		} else {
			NUM_ITEMS = 1;
		}
		this.context = context;
		this.fullText = isFullText;
		this.fragmentMap = fragMap;
	}
    
	// Returns total number of pages
	@Override
	public int getCount() {
		return NUM_ITEMS;
	}
	
	// Returns the cached page fragment, creating it on first use
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if(fragmentMap.containsKey(position)){
			fragment = fragmentMap.get(position);
		} else {
			DisplayProducts frag = DisplayProducts.newInstance(position);
			frag.setDashboardFragment(getDashboardFragment());
			frag.setFullText(fullText);
			// A page is treated as home only when the menu has no sub-items and the adapter is not
			// in full-text mode.
			if(currentMenu.getItems() == null && ! fullText){
					frag.setIsHome(true);
			}
			fragmentMap.put(position, frag);
			fragment = frag;
		}
		return fragment;
	}
	
	// Return the tab title
	@Override
	public CharSequence getPageTitle(int position) {
		return (currentMenu.getItems() != null && currentMenu.getItems().size() > 0 ? currentMenu.getItems().get(position).getName() : TextUtils.equals(currentMenu.getType(), "Brand") ?(position == 0 ? currentMenu.getName() : context.getString(R.string.title_category)) : (position == 0 ? context.getString(R.string.title_home) : context.getString(R.string.title_category)));
	}


	public DashboardFragment getDashboardFragment() {
		return dashboardFragment;
	}

	public void setDashboardFragment(DashboardFragment dashboardFragment) {
		this.dashboardFragment = dashboardFragment;
	}

	public boolean isFullText() {
		return fullText;
	}

	public void setFullText(boolean fullText) {
		this.fullText = fullText;
	}
}
