/*
 * Hosts a ReviewFragment for one product below a toolbar that shows the store logo. The product id
 * comes from the launching intent's "productId" extra. ExternalApis is initialized in onCreate and
 * again in onResume, and closed in onPause, so each foreground period is bracketed by an
 * initialize/close pair. Toolbar colors are reapplied from MibevelConfig each time the window
 * gains focus.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.fragment.ReviewFragment;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReviewActivty extends AppCompatActivity {

    Toolbar toolbar;
    private ReviewFragment reviewFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its configured fonts apply to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);

        // Set the content view
        setContentView(R.layout.activity_review);
        // Clearing the title leaves the store logo as the only header content in the toolbar.
        setTitle(null);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Show logo image on Action bar
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        // The logo view is looked up inside the toolbar, so the activity_review layout must
        // contain toolbar_logo within its toolbar or this call throws.
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            //noinspection ConstantConditions
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Set fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Creates the Fragment
        reviewFragment = new ReviewFragment();

        // Attaches data to the fragment
        reviewFragment.setProductID(getIntent().getStringExtra("productId"));


        // Replace the place holder with the fragment
        ft.replace(R.id.review_list_content, reviewFragment);
        // The product id was taken with getStringExtra, which gives null when the intent has no
        // "productId" extra; the fragment receives whatever value was found.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow simply finishes this activity rather than navigating to a declared
                // parent.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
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
        if(hasFocus) {
            // Runs on every focus gain, not just once, so the header color is applied again
            // whenever the window returns to the foreground or a dialog closes.
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
