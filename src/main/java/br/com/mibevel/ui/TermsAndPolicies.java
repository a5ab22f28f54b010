/*
 * Shows terms or policy content in a WebView, with the heading taken from the TERMS_POLICIES_TITLE
 * extra and the page from TERMS_POLICIES_URL. A loading dialog opens before the load and closes
 * when the page finishes. With an empty or missing URL the dialog closes at once and the screen
 * finishes. The toolbar gets the same logo, up button and focus-time colouring as the other
 * screens in this package.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TermsAndPolicies extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);
        setContentView(R.layout.activity_terms_and_policies);

        // Title
        setTitle(null);

        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar layout must contain toolbar_logo; the store logo id comes from MibevelConfig.
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        WebView terms = (WebView) findViewById(R.id.terms_and_policies);
        // The dialog opens before the client is attached, so each path out of onCreate must
        // dismiss it, either through onPageFinished or through the empty-URL branch.
        Methods.showLoadingDialog(this);
        terms.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Methods.dismissLoadingDialog();
            }
        });
        ((TextView) findViewById(R.id.content_name)).setText(getIntent().getStringExtra("TERMS_POLICIES_TITLE"));
        String url = getIntent().getStringExtra("TERMS_POLICIES_URL");

        // TextUtils.isEmpty treats both a null extra and an empty string as no URL.
        if (!TextUtils.isEmpty(url)){
            terms.loadUrl(url);
        }else{
            Methods.dismissLoadingDialog();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // External APIs are initialised again on each resume because onPause closes them.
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
            // Colouring is repeated on each gain of focus, using the navigation header text colour
            // from MibevelConfig.
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
