/*
 * Builds a list of buttons, one per sale channel, from the URL map held by MibevelServiceConfig.
 * Each button uses the map key as its label and the map value as its URL. A final button, labelled
 * with label_other_state, only shows a "no shipping" alert. Choosing any other button saves the
 * URL and an "already open" flag to shared preferences. It then points MibevelServiceConfig at
 * that URL, opens DashboardActivity and finishes this screen.
 */
package br.com.mibevel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.mibevel.framework.service.MibevelServiceConfig;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.utils.Methods;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Class to select the service URL
 *
 * On this Activity can be selected the store URL by the available URLs in MibevelServiceConfig
 * A last button tells the user there is no shipping to other locations
 */
public class SelectSaleChannel extends AppCompatActivity {

    Toolbar toolbar;
    private TextView saleChannelSelectText;
    private LinearLayout selectSaleChannel;
    private Activity activity;
    /**
     * The secondary font is loaded once in onCreate and reused by every button, so it must be set
     * before createButton runs.
     */
    private Typeface tp;
    private TextView tittleChannel;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);
        setContentView(R.layout.activity_sale_channel);

        setTitle(null);

        // Both this field and saleChannelSelectText look up the same view id, so the font and the
        // primary color end up on one TextView.
        tittleChannel = (TextView) findViewById(R.id.saleChannelSelectText);
        tp = Typeface.createFromAsset(getAssets(),	 MibevelConfig.getInstance().getSecondaryAppFontPath());
        tittleChannel.setTypeface(tp);

        activity = this;
        saleChannelSelectText = (TextView) findViewById(R.id.saleChannelSelectText);
        saleChannelSelectText.setTextColor(MibevelConfig.getInstance().getColorPrimary());

        selectSaleChannel = (LinearLayout) findViewById(R.id.select_channel_layout);
        // Buttons are added in the key iteration order of the map returned by getServiceUrls.
        for (String key : MibevelServiceConfig.getInstance().getServiceUrls().keySet()) {
            createButton(MibevelServiceConfig.getInstance().getServiceUrls().get(key), key);
        }

        // This last button is labelled with label_other_state. Its click handler recognises it by
        // that label, so it only shows the alert and never switches the service.
        createButton(MibevelServiceConfig.getInstance().getServiceUrl(), getResources().getString(R.string.label_other_state));

    }

    /**
     * Wraps a borderless button with white text in a FrameLayout filled with the primary color.
     * The frame stretches to the parent's width, has 16dp side margins and a 25dp top margin, and
     * is appended to the select_channel_layout container.
     */
    private void createButton(final String url,final String label) {
        FrameLayout frameLayout = new FrameLayout(this);
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.setMargins(getDp(16), getDp(25), getDp(16), 0);
        frameLayout.setLayoutParams(rl);
        frameLayout.setBackgroundColor(MibevelConfig.getInstance().getColorPrimary());

        Button button = new Button(this, null, R.attr.borderlessButtonStyle);
        button.setText(label);
        button.setTypeface(tp);
        button.setTextColor(Color.parseColor("#FFFFFF"));
        frameLayout.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made by comparing labels, not URLs. Any map key whose text equals
                // the label_other_state string would also get the alert instead of switching the
                // channel.
                if (!label.equals(getResources().getString(R.string.label_other_state))) {
                    Intent i = new Intent(activity, DashboardActivity.class);
                    SharedPreferences sp = MibevelConfig.getOurInstance().getSharedPreferences(activity);
                    SharedPreferences.Editor editor = sp.edit();
                    // The "AlreadyOpen" and "ServiceURL" keys are written together in one apply,
                    // so the stored flag and URL are updated as a pair.
                    editor.putBoolean("AlreadyOpen", true);
                    editor.putString("ServiceURL", url);
                    editor.apply();
                    // The in-memory service URL is updated as well as the saved one, so requests
                    // from the next screen use the chosen channel right away.
                    MibevelServiceConfig.getInstance().setServiceURL(url);

                    activity.startActivity(i);
                    // Finishing here keeps the back button from returning to the channel picker
                    // after a choice.
                    activity.finish();
                }
                else{
                    Methods.showModalAlert(activity, getResources().getString(R.string.label_sorry), getResources().getString(R.string.label_no_shipping_to_your_location), getResources().getString(R.string.label_close));
                }
            }
        });
        selectSaleChannel.addView(frameLayout);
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
        super.onWindowFocusChanged(hasFocus);
    }



    /**
     * Converts density-independent pixels to pixels for the current screen, truncating the result.
     * For example, 16dp on a display with density 2.0 gives 32 pixels, and 25dp at density 1.5
     * gives 37.5, cast to 37.
     */
    private int getDp(int value) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
    }

}
