/*
 * Hosts the favorites screen. onCreate sets Calligraphy's default font from the app configuration,
 * builds the branded toolbar with an Up arrow, and places a FavoritesFragment in
 * favorite_container. Up finishes the activity. External APIs are initialized on create and resume
 * and closed on pause, and the toolbar is recolored whenever the window regains focus.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import br.com.mibevel.framework.presenter.SearchPresenter;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.fragment.FavoritesFragment;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FavoriteActivty extends AppCompatActivity {

    Toolbar toolbar;
    private FavoritesFragment favoritesFragment;
    private SearchPresenter searchPresenter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);

        // Set before setContentView so this layout's text views use the configured font path;
        // Calligraphy keeps this default process-wide, so later screens get it too.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(MibevelConfig.getInstance().getAppFontPath())
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_favorite);
        setTitle(null);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is built with this activity passed in, and replace drops any fragment
        // already in the container.
        this.favoritesFragment = FavoritesFragment.newInstance(this);
        ft.replace(R.id.favorite_container, favoritesFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
        ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up closes the screen instead of navigating to a declared parent.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the initialize calls in onCreate and onResume.
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
