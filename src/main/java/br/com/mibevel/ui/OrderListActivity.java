/*
 * Shows the logged-in client's orders. onCreate reads the saved client token from shared
 * preferences; with a token it places an OrderStatusList built with that token in map_container,
 * and without one it finishes and opens the login dialog. onRequestPermissionsResult handles
 * request code 1 by initializing the map fragment's map when the permission is granted, or
 * otherwise asking its presenter for store locations. showLoginDialog keeps one LoginFragment in
 * lf and reuses it.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.fragment.LoginFragment;
import br.com.mibevel.ui.fragment.MapFragment;
import br.com.mibevel.ui.fragment.OrderStatusList;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OrderListActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Saved token read in onCreate and passed to the order list.
     */
    String clientToken;

    private MapFragment mapFragment;
    private OrderStatusList orderStatusList;
    /**
     * Created on the first showLoginDialog call and reused on later ones.
     */
    LoginFragment lf = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);
        setContentView(R.layout.activity_map);
        setTitle(null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // An empty default means no login has been saved.
        this.clientToken = MibevelConfig.getInstance().getSharedPreferences(this)
                .getString("ClientToken", "");
        if (TextUtils.isEmpty(this.clientToken)) {

            this.clientToken = MibevelConfig.getInstance().getSharedPreferences(this)
                    .getString("ClientToken", "");

            if (TextUtils.isEmpty(this.clientToken)) {
                // finish() does not leave onCreate, so return here and skip creating the order
                // list without a token.
                finish();
                showLoginDialog();
                return;
            }
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The order list receives the token when it is created.
        this.orderStatusList = OrderStatusList.newInstance(this, this.clientToken);
        ft.replace(R.id.map_container, orderStatusList);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
        ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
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
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Granted builds the map; denied or cancelled falls back to loading store
                    // locations.
                    mapFragment.initializeMap();

                } else {
                    mapFragment.getStorePresenter().getLocationOfStores();
                }
                break;
            }
        }
    }

    /**
     * The first call adds a new LoginFragment over the whole content area and sets the display
     * flag. Later calls only re-show the same instance, and only when it is not already visible.
     */
    public void showLoginDialog() {
        FragmentManager fm = getSupportFragmentManager();

        if (lf != null) {

            if (!lf.isVisible()) {
                lf.show(fm, "LoginFragment");
            }

        } else {

            lf = new LoginFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Added to the back stack so Back removes the dialog.
            ft.add(android.R.id.content, lf, "LoginFragment").addToBackStack(null).commit();
            // CheckoutActivity.loginUser clears this flag after a successful login.
            MibevelConfig.getInstance().setDisplayLoginFragment(true);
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
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Recolored only when focus is gained, as onCreate did on first display.
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
