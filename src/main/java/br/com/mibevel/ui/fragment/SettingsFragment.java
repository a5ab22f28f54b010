/*
 * Builds a settings screen: it inflates a list container, then adds one option card per entry
 * (push toggle, rate app, bug report, version, privacy policy, terms, and logout only for a
 * logged-in client), each wired to its own click handler. The bug report path collects validated
 * input in a dialog, adds device and app details in sendMail, and passes a BugReport to the
 * EnvironmentPresenter. The presenter is created in onCreate and subscribed only between onResume
 * and onPause. Its sendBugReportReturn and customMenuError callbacks drive the user feedback; the
 * other callbacks do nothing.
 */
package br.com.mibevel.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.BugReport;
import br.com.mibevel.framework.model.MenuBase;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.presenter.EnvironmentPresenter;
import br.com.mibevel.framework.service.MibevelServiceConfig;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.TermsAndPolicies;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.utils.Methods;

public class SettingsFragment extends Fragment implements EnvironmentPresenter.EnvironmentInterface {

    /**
     * Root of the inflated layout, returned by onCreateView; the cards below are built in a local
     * variable of the same name, so this field always refers to the root and not the last card.
     */
    private View view;
    /**
     * Container that every option card is appended to, in the order they are built in
     * onCreateView.
     */
    private LinearLayout optionList;
    private LinearLayout contactList;
    private EnvironmentPresenter environmentPresenter;

    /**
     * Preference key for the push notification toggle; an absent key is treated as enabled.
     */
    private static final String PUSH_KEY = "PushKey";

    /**
     * The arguments Bundle is set but left empty; the fragment reads nothing from it.
     */
    public static SettingsFragment newInstance() {

        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One presenter per fragment instance, created before any view so the bug report and error
        // callbacks always have a target.
        this.environmentPresenter = new EnvironmentPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_settings, container, false);

        optionList = (LinearLayout) view.findViewById(R.id.option_list);

        // Each card comes from the same setting_option_card layout; only the label text and which
        // of its two controls is made visible differ per option.
        LayoutInflater cardInflater = LayoutInflater.from(getContext());

        //Notification
        View view = cardInflater.inflate(R.layout.setting_option_card, optionList, false);
        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(R.string.label_notifications);
        Switch pushButton = (Switch) view.findViewById(R.id.on_off_button);
        final SharedPreferences sp = MibevelConfig.getOurInstance().getSharedPreferences(getContext());
        // Reading with a default of true means a first launch shows the switch on even though
        // nothing has been stored yet.
        boolean pushKey = sp.getBoolean(PUSH_KEY, true);
        pushButton.setChecked(pushKey);
        pushButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored value always equals isChecked; apply updates the in-memory
                // preferences at once and writes to disk in the background, so the UI thread is
                // not blocked.
                SharedPreferences.Editor editor = sp.edit();

                if(isChecked)
                    editor.putBoolean(PUSH_KEY, true);
                else
                    editor.putBoolean(PUSH_KEY, false);

                editor.apply();
            }
        });
        // The switch is made visible only on this card; the other cards show effect_button
        // instead.
        pushButton.setVisibility(View.VISIBLE);
        optionList.addView(view);

        //Rate App
        view = cardInflater.inflate(R.layout.setting_option_card, optionList, false);
        TextView label1 = (TextView) view.findViewById(R.id.label);
        label1.setText(R.string.label_rate_app);
        Button btn = (Button)view.findViewById(R.id.effect_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme opens the store app directly; when no activity can handle it,
                // startActivity throws ActivityNotFoundException and the catch retries with the
                // web address of the same package page.
                final Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent playStoreLink = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(playStoreLink);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }
            }
        });
        btn.setVisibility(View.VISIBLE);
        optionList.addView(view);

        //Bug report
        view = cardInflater.inflate(R.layout.setting_option_card, optionList, false);
        TextView label2 = (TextView) view.findViewById(R.id.label);
        label2.setText(R.string.label_report_bug);
        Button btn1 = (Button)view.findViewById(R.id.effect_button);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Inflated with a null parent because the dialog supplies its own container
                // through setView.
                final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.bug_report_dialog, null);

                final EditText emailEditText = (EditText) dialogView.findViewById(R.id.user_email);
                final EditText reportEditText = (EditText)dialogView.findViewById(R.id.report_text);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(dialogView);
                builder.setTitle(R.string.title_please_describe_problem);
                builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                // Real handler is set after show() so the dialog stays open on validation errors
                builder.setPositiveButton(R.string.label_send, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) { }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();
                // getButton returns the button only after show(), so this override must come after
                // the call above; replacing the listener keeps the dialog open until sendMail is
                // reached.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String email = emailEditText.getText().toString();
                        String report = reportEditText.getText().toString();
                        // The cast assumes the bug_report_dialog layout nests the email field so
                        // that its parent is a TextInputLayout; the report field below relies on
                        // the same layout rule.
                        TextInputLayout emailEditTextParent = ((TextInputLayout) emailEditText.getParent());

                        // Checks run in order and stop at the first failure: an empty email shows
                        // only the not-informed error and skips the format and report checks, and
                        // each passing step clears the email error left by an earlier attempt.
                        if (TextUtils.isEmpty(email)) {
                            emailEditTextParent.setError(getString(R.string.error_email_not_informed));

                        } else {
                            emailEditTextParent.setError(null);
                            if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
                                emailEditTextParent.setError(getString(R.string.error_invalid_email_format));
                            } else {
                                emailEditTextParent.setError(null);
                                if (TextUtils.isEmpty(report)) {
                                    ((TextInputLayout) reportEditText.getParent()).setError(getString(R.string.error_specify_error_found));
                                } else {
                                    // Dismissal happens right after handing the report to the
                                    // presenter, so success is reported later by the toast in
                                    // sendBugReportReturn rather than by this dialog.
                                    sendMail(report, email);
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });
            }
        });
        btn1.setVisibility(View.VISIBLE);
        optionList.addView(view);

        //App version
        view = cardInflater.inflate(R.layout.setting_option_card, optionList, false);
        TextView label3 = (TextView) view.findViewById(R.id.label);
        label3.setText(R.string.label_version);
        Button btn2 = (Button)view.findViewById(R.id.effect_button);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the framework AlertDialog with the activity as context, unlike the
                // support-library dialogs used for the bug report and logout.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.title_app_version);
                PackageManager pm = getActivity().getPackageManager();
                // Stays null if the package lookup fails, and the concatenation below then prints
                // it as text.
                String version = null;
                try {
                    PackageInfo pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                    version = pInfo.versionName;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // T = test, S = staging, P = production
                String enviroment = MibevelServiceConfig.getInstance().getServiceUrl();
                // The "test" check runs first, so a URL containing both "test" and "stg" yields T;
                // for example a URL containing only "stg" gives a message such as "2.3 S", and any
                // URL matching neither gives P.
                if (enviroment.contains("test") || enviroment.contains("testv2")) {
                    enviroment = "T";
                } else if (enviroment.contains("stg")) {
                    enviroment = "S";
                } else {
                    enviroment = "P";
                }

                builder.setMessage(version + " " + enviroment);
                android.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        btn2.setVisibility(View.VISIBLE);
        optionList.addView(view);

        //Privacy Policy
        view = cardInflater.inflate(R.layout.setting_option_card, optionList, false);
        TextView label4 = (TextView) view.findViewById(R.id.label);
        label4.setText(R.string.label_privacy_policy);
        Button btn3 = (Button)view.findViewById(R.id.effect_button);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TermsAndPolicies.class);
                // Title and URL travel as string extras, so these key names must match the ones
                // TermsAndPolicies reads.
                intent.putExtra("TERMS_POLICIES_TITLE", getString(R.string.label_privacy_policy));
                intent.putExtra("TERMS_POLICIES_URL", MibevelConfig.getInstance().getUrlPrivacyPolicy());
                startActivity(intent);
            }
        });
        btn3.setVisibility(View.VISIBLE);
        optionList.addView(view);

        //Terms of Service
        view = cardInflater.inflate(R.layout.setting_option_card, optionList, false);
        TextView label5 = (TextView) view.findViewById(R.id.label);
        label5.setText(R.string.label_terms_service);
        Button btn4 = (Button)view.findViewById(R.id.effect_button);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TermsAndPolicies.class);
                intent.putExtra("TERMS_POLICIES_TITLE", getString(R.string.label_terms_service));
                intent.putExtra("TERMS_POLICIES_URL", MibevelConfig.getInstance().getUrlTermsOfService());
                startActivity(intent);
            }
        });
        btn4.setVisibility(View.VISIBLE);
        optionList.addView(view);


        //*** Logout ****
        if (Methods.isClientLogged(getContext())) {
            view = cardInflater.inflate(R.layout.setting_option_card, optionList, false);
            TextView label6 = (TextView) view.findViewById(R.id.label);
            label6.setText(R.string.label_exit);
            Button btn5 = (Button) view.findViewById(R.id.effect_button);
            btn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // The action is guarded by a confirmation; the empty negative handler is
                    // enough because the dialog dismisses itself after any button click.
                    builder.setMessage(R.string.label_really_want_exit)
                            .setPositiveButton(R.string.label_exit, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The client is logged out and the stored cart id removed
                                    // before the dashboard is started, so the new screen starts
                                    // from the logged-out state without the old cart.
                                    Methods.logoutClient(getContext());
                                    Intent intent = new Intent(getContext(), DashboardActivity.class);
                                    CartManager cm = new CartManager(getActivity());
                                    cm.removeCartId();
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .show();

                }
            });
            btn5.setVisibility(View.VISIBLE);
            optionList.addView(view);
        }
        return this.view;
    }

    /**
     * Collects app and device details, formats them with the user's text into one string, and
     * hands it to the presenter; the outcome comes back through sendBugReportReturn or not at all.
     */
    private void sendMail(String text, String email) {

        PackageManager packageManager = getActivity().getPackageManager();
        String appName, appVersion;

        try {
            ApplicationInfo applicationInfo;

            // Looks up the running app's own package, so the catch below applies only if that
            // lookup fails; both name and version then take fixed fallback values together.
            applicationInfo = packageManager.getApplicationInfo(getActivity().getApplicationInfo().packageName, 0);
            // Falls back to "Mibevel" when no ApplicationInfo is returned. The label is cast
            // straight to String.
            appName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Mibevel");
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appName = "Mibevel";
            appVersion = "1.0";
        }


        SharedPreferences sp = MibevelConfig.getOurInstance().getSharedPreferences(getContext());
        // The result is plain text in which the double asterisks and newline characters are
        // literal; each line is a label followed by its value, and the user's description is
        // appended last without a trailing newline.
        String htmlEmail = "**Email: **" + email + "\n";
        // An absent PushwooshToken preference yields an empty value after the label rather than an
        // error.
        htmlEmail += "**Pushwoosh Id: **" + sp.getString("PushwooshToken", "") + "\n";
        // ANDROID_ID is read from the secure settings provider.
        String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        htmlEmail += "**Device Id: **" + androidId + "\n";
        htmlEmail += "**Plataforma: ** " + "Android" + "\n";
        htmlEmail += "**SO Version: **" + android.os.Build.VERSION.RELEASE + "\n";
        htmlEmail += "**App Name: **" + appName + "\n";
        htmlEmail += "**App Version: **" + appVersion + "\n";
        htmlEmail += "**Descrição: ** \n";
        htmlEmail += text;

        BugReport bugReport = new BugReport();
        bugReport.setText(htmlEmail);
        // Sending is delegated entirely to the presenter; this method neither waits for nor checks
        // the result.
        environmentPresenter.sendBugReport(bugReport);
    }

    @Override
    public void getCustomMenuReturn(MenuBase menuBase) {

    }

    @Override
    public void sendBugReportReturn(ReturnMessage returnMessage) {
        // Shows the success message for every response, without inspecting the returned
        // ReturnMessage.
        Toast.makeText(getActivity(), R.string.message_bug_report_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyClientReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void setDeviceReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void setClickReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void customMenuError() {
        // Any custom menu failure reported by the presenter is surfaced to the user through the
        // shared error dialog.
        Methods.errorDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing here and unsubscribing in onPause pairs each resume with one pause, so
        // presenter callbacks are handled only while the fragment is in the foreground.
        environmentPresenter.subscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        environmentPresenter.unsubscribe();
    }
}
