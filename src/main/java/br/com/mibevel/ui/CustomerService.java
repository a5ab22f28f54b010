/*
 * Lists the store's contact channels. onCreate builds the branded toolbar, takes the heading from
 * the navigation menu entry of type "Contact", and inflates one card for each contact in the
 * device configuration. Each card's button compares the contact type, ignoring case, with four
 * resource strings and sends it to the dial, WhatsApp, Skype or email helper. A type that matches
 * none of them does nothing. When the target app is missing, the helpers fall back to a store
 * page, a toast or silently nothing.
 */
package br.com.mibevel.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.Contact;
import br.com.mibevel.framework.model.NavigationMenu;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CustomerService extends AppCompatActivity {

    /**
     * Kept as a field so onWindowFocusChanged can recolor it.
     */
    Toolbar toolbar;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        setTitle(null);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Paired with close in onPause and initialized again in onResume.
        ExternalApis.getInstance().initialize(this);

        final TextView labelAtendimento = (TextView) findViewById(R.id.label_atendimento);
        // If several entries have type "Contact", the last one's name is used; with none, the
        // layout's own text stays.
        for (NavigationMenu navigationMenu : MibevelConfig.getInstance().getDeviceConfiguration().getNavigationMenu()) {
            if (TextUtils.equals(navigationMenu.getType(), "Contact")) {
                labelAtendimento.setText(navigationMenu.getName());
            }
        }

        LinearLayout contactList = (LinearLayout) findViewById(R.id.contact_list);
        LayoutInflater cardInflater = LayoutInflater.from(this);
        for (final Contact contactInfo : MibevelConfig.getInstance().getDeviceConfiguration().getContacts()) {

            // Inflated with attachToRoot false so contactList's layout parameters apply while the
            // card is added explicitly by addView below.
            View view = cardInflater.inflate(R.layout.contact_card, contactList, false);
            TextView label = (TextView) view.findViewById(R.id.contact_label);
            TextView description = (TextView) view.findViewById(R.id.contact_description);
            TextView contact = (TextView) view.findViewById(R.id.contact);
            Button contactButton = (Button) view.findViewById(R.id.contact_button);

            label.setText(contactInfo.getTitle());
            description.setText(contactInfo.getDescription());
            contact.setText(contactInfo.getValue());

            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both sides are upper-cased, so types that differ only in letter case still
                    // match the resource value.
                    if (TextUtils.equals(contactInfo.getType().toUpperCase(),
                            getResources().getString(R.string.contact_info_type_telefone).toUpperCase())) {

                        sendDialIntent(contactInfo.getValue());
                    } else if (TextUtils.equals(contactInfo.getType().toUpperCase(),
                            getResources().getString(R.string.contact_info_type_whatsapp).toUpperCase())) {

                        sendWhatsAppIntent(contactInfo.getValue());
                    } else if (TextUtils.equals(contactInfo.getType().toUpperCase(),
                            getResources().getString(R.string.contact_info_type_skype).toUpperCase())) {

                        sendSkypeIntent(contactInfo.getValue());
                    } else if (TextUtils.equals(contactInfo.getType().toUpperCase(),
                            getResources().getString(R.string.contact_info_type_email).toUpperCase())) {

                        // The address is wrapped in a one-element array, and the empty subject
                        // means no subject extra is added.
                        sendEmailIntent(new String[]{contactInfo.getValue()}, "");
                    }
                }
            });
            contactList.addView(view);
        }
        ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
    }

    private void sendDialIntent(String number) {

        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A device without a dialer, such as a tablet, has nothing to start.
        }
    }

    private void sendSkypeIntent(String contact) {

        if (Methods.isSkypeClientInstalled(this)) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // An explicit component opens the Skype main activity directly, and the "?chat" query
            // asks it to open a chat with the contact.
            intent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
            // NEW_TASK starts Skype in its own task rather than on this activity's stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("skype:" + contact + "?chat"));
            startActivity(intent);
        } else {
            Methods.goToMarketSkype(this);
        }
    }

    private void sendWhatsAppIntent(String contact) {

        if (Methods.isWhatsAppInstalled(this)) {
            // An smsto URI limited by setPackage to WhatsApp opens a chat with the number exactly
            // as configured.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + contact));
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } else {
            Methods.goToMarketWhatsApp(this);
        }
    }

    /**
     * Public so other code can reuse it; a null or empty subject is simply left out.
     */
    public void sendEmailIntent(String[] addresses, @Nullable String subject) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto URI matches only email apps; the recipients go in
        // EXTRA_EMAIL, not in the URI.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);

        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        // Checking resolveActivity first avoids an ActivityNotFoundException and shows a toast
        // instead when no email app exists.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.toast_contact_no_email_client_found), Toast.LENGTH_LONG).show();
        }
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
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private class CustomerServiceEntry {

        public String type;
        public String display;

        public CustomerServiceEntry(String type, String display) {
            this.type = type;
            this.display = display;
        }
    }
}
