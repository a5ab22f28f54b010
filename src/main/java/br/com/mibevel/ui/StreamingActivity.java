/*
 * Shows a StreamingFragment under a toolbar that carries the store logo and an up button. The
 * stream address and title come from the URL and TITLE intent extras, and the address is given to
 * the fragment before it is added to the container. The toolbar is recoloured with the navigation
 * header text colour each time the window gains focus. External APIs are initialised on create and
 * resume and closed on pause.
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
import br.com.mibevel.ui.fragment.StreamingFragment;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StreamingActivity extends AppCompatActivity {
    Toolbar toolbar;
    private StreamingFragment streamingFragment;
    /**
     * Defaults that apply only when the activity has no intent.
     */
    private String url = "";
    private String title = "Streaming";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);
        setContentView(R.layout.activity_streaming);
        if (this.getIntent() != null){
            // A missing extra returns null and overwrites the default, so the fragment can receive
            // a null URL.
            this.url = this.getIntent().getStringExtra("URL");
            this.title = this.getIntent().getStringExtra("TITLE");
        }
        // Title
        setTitle(null);
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        // The toolbar layout must contain toolbar_logo, and the image comes from the store logo id
        // in MibevelConfig.
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        streamingFragment = StreamingFragment.newInstance();
        streamingFragment.setURL(this.url);
        // replace removes any fragment already in the container, so a recreated activity still
        // ends with a single streaming fragment.
        ft.replace(R.id.streaming_container, streamingFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up in the toolbar just finishes this screen instead of navigating to a parent
            // activity.
            case android.R.id.home:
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
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Runs on every gain of focus, so the colour is applied again after a dialog closes or
            // the user returns to this screen.
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
