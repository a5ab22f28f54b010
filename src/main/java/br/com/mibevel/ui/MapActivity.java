/*
 * Hosts the store list screen. onCreate builds a toolbar with the configured store logo and an up
 * arrow, then puts a new MapFragment in the map container and keeps a reference to it. The
 * fragment's location permission request is answered here, and onRequestPermissionsResult passes
 * the result to that kept fragment. ExternalApis is initialised on create and on resume and closed
 * on pause, so it is open only while the screen is in front.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.fragment.MapFragment;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The store map of the navigation menu ("StoreMap"): hosts MapFragment under a toolbar that shows
 * the store logo and an up button, and hands it the answer to its location permission request.
 */
public class MapActivity extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * Set in onCreate; onRequestPermissionsResult calls into this instance, so it must be the
     * fragment placed in the container.
     */
    private MapFragment mapFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);
        setContentView(R.layout.activity_map);
        // Clearing the title leaves the logo as the only content of the toolbar.
        setTitle(null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        this.mapFragment = new MapFragment();
        ft.replace(R.id.map_container, mapFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
        ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen instead of navigating to a
            // parent.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 1 is the request code MapFragment passes with its fine-location request.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Granted: the fragment reads the last known position, then loads stores, so
                    // rows show distances.
                    mapFragment.initializeMap();

                } else {
                    // Denied or cancelled: stores still load, only without a position, so no row
                    // shows a distance.
                    mapFragment.getStorePresenter().getLocationOfStores();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the close in onPause, so ExternalApis is reopened each time the screen
        // returns to the front.
        ExternalApis.getInstance().initialize(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Repeats the colouring done in onCreate each time the window regains focus.
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
