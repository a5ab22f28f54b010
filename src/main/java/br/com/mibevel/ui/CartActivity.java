/*
 * Hosts the cart screen: a toolbar with the store logo and an up arrow, and a CartFragment placed
 * in the cart container. ExternalApis is initialized in onCreate and onResume and closed in
 * onPause. The toolbar is colored once in onCreate and again on each focus gain.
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

import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.fragment.CartFragment;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CartActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Kept as a field but only used inside onCreate, where the transaction is built and committed.
     */
    private FragmentTransaction ft;
    private CartFragment cartFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);
        setContentView(R.layout.activity_cart);
        setTitle(null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // savedInstanceState is not checked, so each time the activity is recreated a new
        // CartFragment replaces whatever the container held.
        ft = getSupportFragmentManager().beginTransaction();
        cartFragment = CartFragment.newInstance();
        ft.replace(R.id.cart_container, cartFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

        // Colors are applied right away here; onWindowFocusChanged applies them again whenever
        // focus comes back.
        ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), CartActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this activity and returns to whatever screen is below
            // it on the back stack.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default behavior, which finishes the activity.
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
        if(hasFocus)
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), CartActivity.this);
        super.onWindowFocusChanged(hasFocus);
    }
}
