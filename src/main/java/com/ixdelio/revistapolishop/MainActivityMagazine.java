/*
 * Hosts the magazine list fragment under a toolbar and turns menu actions into calls on it. The
 * search box filters by text, the sort submenu reorders, and the categories submenu filters by
 * category; that submenu is built from the list passed in through start. Picking a sort resets the
 * category submenu to its first entry, picking a category resets the sort submenu, and a submitted
 * search resets both. This keeps the checked items in line with the latest operation. The back key
 * first closes an open search and clears its filter, and only then leaves the activity.
 */
package com.ixdelio.revistapolishop;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

public class MainActivityMagazine extends AppCompatActivity {

    private MainActivityMagazineFragment mMainActivityMagazineFragment;
    private static final String CATEGORIES = "CATEGORIES";

    private SearchView mSearchView;
    private Menu mMenu;

    private ArrayList<String> mCategoriesList;

    /**
     * Starts the Activity
     * @param activity Activity which wants start this Activity
     */
    public static void start(Activity activity, ArrayList<String> categories) {
        // The calling activity is finished before this one starts, so it does not stay on the back
        // stack beneath it.
        Intent it = new Intent(activity, MainActivityMagazine.class);
        Bundle extras = new Bundle();
        extras.putStringArrayList(CATEGORIES, categories);
        it.putExtras(extras);
        activity.finish();
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_revsita);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setLogo(R.mipmap.logo_polishop);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The fragment is declared in the layout, so it exists once setContentView returns, and
        // every menu and search handler below reaches it through this field.
        mMainActivityMagazineFragment = (MainActivityMagazineFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // mSearchView is assigned only here, and onBackPressed reads it, so the options menu must
        // have been created before back is handled.
        mSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setOnQueryTextListener(mQueryTextListener);
        mSearchView.setQueryHint(getString(R.string.search_title));

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search restores the full list, because filterByText treats an empty
                // string as "show everything".
                mMainActivityMagazineFragment.filterByText("");
                return false;
            }
        });

        configCategoriesMenu(menu);

        mMenu = menu;

        return true;
    }

    private void configCategoriesMenu(Menu menu) {
        // The activity must be started through start, because the categories extra is read here
        // with no fallback.
        mCategoriesList = getIntent().getExtras().getStringArrayList(CATEGORIES);

        // The categories submenu is taken to be menu item 2 and the sort submenu item 1, and the
        // two reset helpers rely on the same positions. Null categories are skipped and i counts
        // only added items, so for [All, null, X] the orders are 0 and 1.
        SubMenu subMenu = menu.getItem(2).getSubMenu();
        int i = 0;
        for (String category : mCategoriesList) {
            if (category != null) {
                subMenu.add(R.id.group_categories, 0, i, category);
                i++;
            }
        }
        // With exclusive set, the group acts like radio buttons; item 0 starts checked, and
        // SplashActivity puts its "all" string first.
        subMenu.setGroupCheckable(R.id.group_categories, true, true);
        subMenu.getItem(0).setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Home finishes the activity, but execution still falls through the checks below and
        // reaches super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_more_recent) {
            item.setChecked(true);
            mMainActivityMagazineFragment.sortByDate();
            setCategoryMenuToDefault();
        } else if (id == R.id.action_more_visited) {
            item.setChecked(true);
            mMainActivityMagazineFragment.sortByVisits();
            setCategoryMenuToDefault();
        } else {
            // Any other item counts as a category only if its title is in the passed list; other
            // titles are ignored. Failures such as a null title are logged.
            String category;
            try{
                category = item.getTitle().toString();
                if (mCategoriesList.contains(category)){
                    item.setChecked(true);
                    mMainActivityMagazineFragment.filterByCategory(category);
                    setSortMenuToDefault();
                }
            }catch (Exception e){
                Log.e("erroMenu", e.getMessage().toString());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void setSortMenuToDefault() {
        mMenu.getItem(1).getSubMenu().getItem(0).setChecked(true);
    }

    private void setCategoryMenuToDefault() {
        mMenu.getItem(2).getSubMenu().getItem(0).setChecked(true);
    }

    @Override
    public void onBackPressed() {
        // While the search field is expanded, back collapses it and clears the filter instead of
        // leaving.
        if  (!mSearchView.isIconified()) {
            closeSearchView();
        } else {
            super.onBackPressed();
        }
    }

    private void closeSearchView() {
        MenuItem mi = mMenu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) mi.getActionView();
        mMainActivityMagazineFragment.filterByText("");
        MenuItemCompat.collapseActionView(mi);
        searchView.setQuery("", false);
        searchView.setIconified(true);
    }

    /**
     * Only a submitted query filters the list, while onQueryTextChange just logs. Returning false
     * lets the SearchView go on with its default submit handling.
     */
    private final SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(final String query) {
            if (mMainActivityMagazineFragment != null) {
                mMainActivityMagazineFragment.filterByText(query);
                setSortMenuToDefault();
                setCategoryMenuToDefault();
            }

            return false;
        }

        @Override
        public boolean onQueryTextChange(final String newText) {
            Log.i("REVISTA_POLISHOP", newText);
            return false;
        }
    };
}
