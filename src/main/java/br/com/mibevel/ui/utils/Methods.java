package br.com.mibevel.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.DeviceInfo;
import br.com.mibevel.framework.model.ResetPassword;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.model.StoreInfos;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.framework.service.Environment;
import br.com.mibevel.framework.service.MibevelServiceConfig;
import br.com.mibevel.ui.CheckoutActivity;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.ProductActivity;
import br.com.mibevel.ui.ProfileActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.ShoppingListActivity;

import com.bugfender.sdk.Bugfender;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Helpers shared by the screens: the loading dialog, keyboard, currency and dates in the store's
 * culture, the client session, the PIN confirmation, device registration and deep links.
 */
public class Methods {

    private static final String LOG_TAG = "Methods";

    /** The one loading dialog of the app; showing a new one closes the previous one. */
    private static ProgressDialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, context.getString(R.string.default_loading_message));
    }

    public static void showLoadingDialog(Context context, String message) {
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * Closes the loading dialog if one is shown; calling it again, or with none shown, does
     * nothing. A dialog whose window is already gone is just forgotten.
     */
    public static void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Bugfender.d(LOG_TAG, "dismissLoadingDialog: " + e.getMessage());
        }
        loadingDialog = null;
    }

    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view (a container passes the focus to its first field) and opens the keyboard.
     */
    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        View focused = view.findFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focused != null ? focused : view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static StoreInfos getStoreInfos() {
        if (MibevelConfig.getInstance().getDeviceConfiguration() == null) {
            return null;
        }
        return MibevelConfig.getInstance().getDeviceConfiguration().getStoreInfos();
    }

    /**
     * The store's culture, e.g. "pt-BR", as a Locale; pt-BR when the store infos are not loaded.
     */
    private static Locale getStoreLocale() {
        StoreInfos storeInfos = getStoreInfos();
        if (storeInfos == null || storeInfos.getCultureInfo() == null) {
            return new Locale("pt", "BR");
        }
        String cultureInfo = storeInfos.getCultureInfo();
        return new Locale(cultureInfo.substring(0, 2), cultureInfo.substring(3, 5));
    }

    /**
     * Currency text in the store's culture; for Brazil "R$ 1.234,56", with one plain space after
     * the symbol.
     */
    public static String floatToStringCurrency(float value) {
        Locale locale = getStoreLocale();
        String moneyString = NumberFormat.getCurrencyInstance(locale).format(value);
        if (TextUtils.equals(locale.getCountry(), "BR")) {
            moneyString = moneyString.replace("\u00a0", "").replace(" ", "").replace("$", "$ ");
        }
        return moneyString;
    }

    /**
     * Reads a Brazilian amount: dots group thousands, the comma separates the cents, and any
     * currency symbol or space is skipped, so "R$ 1.234,56" gives 1234.56.
     */
    public static float parseFloatBR(String price) {
        return Float.parseFloat(price.replaceAll("[^0-9,\\-]", "").replace(',', '.'));
    }

    /**
     * Currency text for a server price such as "1.234,56".
     */
    public static String formatToReal(String price) {
        return floatToStringCurrency(parseFloatBR(price));
    }

    public static String getCurrencySymbolWithSpace() {
        StoreInfos storeInfos = getStoreInfos();
        if (storeInfos == null || TextUtils.isEmpty(storeInfos.getCurrencySymbol())) {
            return "R$ ";
        }
        return storeInfos.getCurrencySymbol() + " ";
    }

    /**
     * The store's country code, the one the service locale is set from; "BR" when the store infos
     * are not loaded.
     */
    public static String getCountryCode() {
        StoreInfos storeInfos = getStoreInfos();
        return storeInfos != null ? storeInfos.getCountryCode() : "BR";
    }

    /**
     * The postal code's length as typed: an 8-digit code gets the "#####-###" mask, so 9
     * characters; other lengths have no separator.
     */
    public static int getPostalCodeLengthWithMask() {
        int postalCodeLength = MibevelConfig.getInstance().getDeviceConfiguration().getPostalCodeLenght();
        return postalCodeLength == 8 ? postalCodeLength + 1 : postalCodeLength;
    }

    /**
     * A server date such as "2016-05-20T14:30:00" as "20/05/2016"; text that does not start with
     * a yyyy-MM-dd date is returned as it is.
     */
    public static String convertDate(String serverDate) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(serverDate));
        } catch (ParseException e) {
            return serverDate;
        }
    }

    /**
     * Plain text for Html.fromHtml: its line breaks become &lt;br&gt;.
     */
    public static String txtToHtml(String text) {
        return text.replace("\r\n", "\n").replace("\n", "<br>");
    }

    public static void errorDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.title_oops)
                .setMessage(R.string.message_generic_error_try_again)
                .setPositiveButton(R.string.label_ok, null)
                .show();
    }

    /**
     * A dialog that only its one button closes.
     */
    public static void showModalAlert(Context context, String title, String message, String buttonLabel) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonLabel, null)
                .show();
    }

    /**
     * Asks for the PIN sent to the e-mail of a client whose token is not validated yet. A
     * validated PIN stores the client token and has the screen load the client; the neutral button
     * sends a new PIN.
     */
    public static void showPinDialog(final Activity activity, final String email, String message) {
        View pinDialogView = activity.getLayoutInflater().inflate(R.layout.fragment_confirmation_pin, null);
        ((TextView) pinDialogView.findViewById(R.id.pin_message)).setText(R.string.label_pin_code_sent);
        if (message != null) {
            ((TextView) pinDialogView.findViewById(R.id.service_message)).setText(message);
        }
        final EditText pinCodeText = (EditText) pinDialogView.findViewById(R.id.pin_code);

        new android.app.AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setView(pinDialogView)
                .setPositiveButton(R.string.button_positive_validate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The button closes the dialog, so an empty code opens it again asking
                        // for the code.
                        if (TextUtils.isEmpty(pinCodeText.getText())) {
                            showPinDialog(activity, email, activity.getString(R.string.status_please_inform_code));
                        } else {
                            validatePin(activity, email, pinCodeText.getText().toString());
                        }
                    }
                })
                .setNeutralButton(R.string.button_neutral_resend_pin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ResetPassword emailForPin = new ResetPassword();
                        emailForPin.setEmail(email);
                        new Client().getApi().sendPin(emailForPin)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<ReturnMessage>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Bugfender.e(LOG_TAG, "sendPin: " + e.getMessage());
                                    }

                                    @Override
                                    public void onNext(ReturnMessage returnMessage) {
                                        Bugfender.d(LOG_TAG, "sendPin: " + returnMessage.toString());
                                    }
                                });
                        Toast.makeText(activity, R.string.new_pin_send, Toast.LENGTH_LONG).show();
                        showPinDialog(activity, email, activity.getString(R.string.status_please_inform_code));
                    }
                })
                .create()
                .show();
    }

    private static void validatePin(final Activity activity, final String email, String pinCode) {
        ResetPassword validatePinStore = new ResetPassword();
        validatePinStore.setEmail(email);
        validatePinStore.setPin(pinCode);
        showLoadingDialog(activity);

        new Client().getApi().loginPin(validatePinStore)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientToken>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showPinDialog(activity, email, activity.getString(R.string.pin_error));
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {
                        dismissLoadingDialog();
                        if (clientToken != null && clientToken.getIsValidated()) {
                            MibevelConfig.getInstance().getSharedPreferences(activity).edit()
                                    .putString(MibevelConfig.KEY_CLIENT_TOKEN, clientToken.getToken()).apply();
                            // The screens that ask for the PIN each load the client from the token.
                            if (activity instanceof DashboardActivity) {
                                ((DashboardActivity) activity).getClient(clientToken.getToken());
                            } else if (activity instanceof CheckoutActivity) {
                                ((CheckoutActivity) activity).getClient(clientToken.getToken());
                            } else if (activity instanceof ShoppingListActivity) {
                                ((ShoppingListActivity) activity).getClient(clientToken.getToken());
                            } else if (activity instanceof ProfileActivity) {
                                ((ProfileActivity) activity).getClient(clientToken.getToken());
                            } else if (activity instanceof ProductActivity) {
                                ((ProductActivity) activity).getClient(clientToken.getToken());
                            }
                        } else if (clientToken != null) {
                            showPinDialog(activity, email, clientToken.getMessage());
                        }
                    }
                });
    }

    /**
     * Ends the client's session: the token and the profile kept at login are removed. The cart
     * stays.
     */
    public static void logoutClient(Context context) {
        MibevelConfig.getInstance().getSharedPreferences(context).edit()
                .remove(MibevelConfig.KEY_CLIENT_TOKEN)
                .remove(MibevelConfig.SP_KEY_FIRST_NAME)
                .remove(MibevelConfig.SP_KEY_LAST_NAME)
                .remove(MibevelConfig.SP_KEY_EMAIL)
                .remove(MibevelConfig.SP_KEY_GENDER)
                .remove(MibevelConfig.SP_KEY_BIRTHDATE)
                .remove(MibevelConfig.SP_KEY_PHONE)
                .remove(MibevelConfig.SP_KEY_DOCUMENT)
                .remove(MibevelConfig.SP_KEY_DOCUMENT_TYPE)
                .apply();
    }

    public static boolean isClientLogged(Context context) {
        return !TextUtils.isEmpty(MibevelConfig.getInstance().getSharedPreferences(context)
                .getString(MibevelConfig.KEY_CLIENT_TOKEN, ""));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads the whole stream and closes it; "" when it can't be read.
     */
    public static String readInputStream(Reader reader) {
        StringBuilder content = new StringBuilder();
        char[] buffer = new char[4096];
        try (Reader in = reader) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                content.append(buffer, 0, read);
            }
        } catch (IOException e) {
            Bugfender.e(LOG_TAG, "readInputStream: " + e.getMessage());
            return "";
        }
        return content.toString();
    }

    public static String readInputStream(InputStream inputStream) {
        return readInputStream(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    }

    /**
     * The preference key of the profile picture of the client with this e-mail.
     */
    public static String returnKeyProfilePicture(String email) {
        return MibevelConfig.SP_KEY_PROFILE_PICTURE + "_" + email;
    }

    /**
     * Whether the camera and the storage the profile picture needs are both granted.
     */
    public static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the count on the badge layer (R.id.ic_badge) of the cart icon; 0 hides it. Nothing
     * happens before the menu has made the icon.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        if (icon == null) {
            return;
        }
        BadgeDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable();
        }
        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        icon.invalidateSelf();
    }

    /**
     * A red disc with the count in white at the top right of the icon. It keeps its colours when
     * the toolbar tints the icon.
     */
    private static class BadgeDrawable extends Drawable {

        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String count = "";

        BadgeDrawable() {
            badgePaint.setColor(Color.RED);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        void setCount(int count) {
            this.count = count > 0 ? Integer.toString(count) : "";
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (count.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 3f;
            float centerX = bounds.right - radius;
            float centerY = bounds.top + radius;
            canvas.drawCircle(centerX, centerY, radius, badgePaint);
            textPaint.setTextSize(radius * (count.length() > 1 ? 1.1f : 1.4f));
            Rect textBounds = new Rect();
            textPaint.getTextBounds(count, 0, count.length(), textBounds);
            canvas.drawText(count, centerX, centerY + textBounds.height() / 2f, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public static boolean isCPF(String document) {
        String cpf = Mask.unmask(document);
        if (cpf.length() != 11 || cpf.matches("(\\d)\\1{10}")) {
            return false;
        }
        // Each check digit is the weighted sum of the digits before it (weights counting down to
        // 2), times 10, modulo 11, where 10 counts as 0.
        for (int checkDigit = 9; checkDigit < 11; checkDigit++) {
            int sum = 0;
            for (int i = 0; i < checkDigit; i++) {
                sum += (cpf.charAt(i) - '0') * (checkDigit + 1 - i);
            }
            if ((sum * 10) % 11 % 10 != cpf.charAt(checkDigit) - '0') {
                return false;
            }
        }
        return true;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's page in the store app, or on the web when there is no store app.
     */
    private static void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    public static boolean isSkypeClientInstalled(Context context) {
        return isPackageInstalled(context, "com.skype.raider");
    }

    public static void goToMarketSkype(Context context) {
        goToMarket(context, "com.skype.raider");
    }

    public static boolean isWhatsAppInstalled(Context context) {
        return isPackageInstalled(context, "com.whatsapp");
    }

    public static void goToMarketWhatsApp(Context context) {
        goToMarket(context, "com.whatsapp");
    }

    /**
     * Keeps the Pushwoosh hardware id and push token where the app reads them (the service header
     * and MibevelConfig) and registers the device with the store.
     */
    public static void setDevice(String deviceId, String pushToken) {
        MibevelServiceConfig.setDeviceId(deviceId);
        MibevelConfig.getInstance().setDeviceId(deviceId);
        MibevelConfig.getInstance().setPushToken(pushToken);

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceType(2);
        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setPushToken(pushToken);
        new Environment().getApi().setDevice(deviceInfo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Bugfender.e(LOG_TAG, "setDevice: " + e.getMessage());
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {
                        Bugfender.d(LOG_TAG, "setDevice: " + returnMessage.toString());
                    }
                });
    }

    /**
     * Opens the screen a link names. A link carries the product in the same name ProductActivity
     * reads from its intent, e.g. "organomix://product?ProductId=123"; any other link leaves the
     * app on the screen it opened.
     */
    public static void deepLinkRedirect(Uri uri, Activity activity) {
        String productId = uri.isHierarchical() ? uri.getQueryParameter("ProductId") : null;
        if (!TextUtils.isEmpty(productId)) {
            Intent intent = new Intent(activity, ProductActivity.class);
            intent.putExtra("ProductId", productId);
            activity.startActivity(intent);
        }
    }
}
