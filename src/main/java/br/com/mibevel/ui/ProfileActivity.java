/*
 * Shows the signed-in customer's profile: a header picture plus three tabs of fragments built from
 * the client token stored in shared preferences. configProfileHeader reads "ClientToken", "Email"
 * and a per-email picture key on create, on each resume and after a login, and picks the picture
 * source from them. Tapping the picture checks camera permission and opens an image chooser under
 * request code 1; onActivityResult rotates the returned bitmap, saves it as a private JPEG and
 * records its file name under the picture key. loginUser, loginReturn, getClient and
 * getClientReturn chain login, token storage, device registration, profile storage and a cart
 * profile refresh through Rx calls observed on the main thread.
 */
package br.com.mibevel.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.DeviceInfo;
import br.com.mibevel.framework.model.LoginBody;
import br.com.mibevel.framework.model.OrderForm;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.service.Checkout;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.framework.service.Environment;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.fragment.LoginFragment;
import br.com.mibevel.ui.fragment.OrderStatusList;
import br.com.mibevel.ui.fragment.UserAddressesFragment;
import br.com.mibevel.ui.fragment.UserDataFragment;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import com.bugfender.sdk.Bugfender;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProfileActivity extends AppCompatActivity {

    private static final String LOG_TAG = "ProfileActivity";
    Toolbar toolbar;
    /**
     * Empty when nobody is signed in. Read from preferences in onCreate, reloaded by
     * configProfileHeader while empty, and replaced by loginReturn and getClient; FPAdapter reads
     * it only once, in its constructor.
     */
    private String clientToken;
    private ImageView profileImage;
    private TextView profileName;
    private TextView profileEmail;
    /**
     * Holds this activity so the anonymous listeners and observers below can use it for toasts and
     * the permission request.
     */
    private Context context;
    /**
     * Set by configProfileHeader from the stored "Email" only when a token exists;
     * onActivityResult builds the picture file name as email + "_profile.jpg" from it.
     */
    private String email;
    /**
     * Preference key from Methods.returnKeyProfilePicture(email). Its value is empty, the local
     * file name written by onActivityResult, or any other string, which Picasso loads.
     */
    private String key_profile_picture;
    /**
     * Single LoginFragment kept across showLoginDialog calls.
     */
    LoginFragment lf = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with close in onPause; onResume initializes again after each pause.
        ExternalApis.getInstance().initialize(this);

        context = this;

        setContentView(R.layout.activity_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());

        setSupportActionBar(toolbar);
        // Called after setSupportActionBar so the null title reaches the action bar and only the
        // logo view remains.
        setTitle(null);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);
        // A missing token becomes an empty string, and the fragments below receive that value.
        clientToken = sp.getString("ClientToken", "");

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Mantém os três fragments carregados
        viewPager.setOffscreenPageLimit(3);
        // Must come after clientToken is read, because the adapter's constructor hands the token
        // to all three fragments.
        FPAdapter fpAdapter = new FPAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(fpAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Tab labels come from FPAdapter.getPageTitle in page order.
        tabLayout.setupWithViewPager(viewPager);

        profileImage = (ImageView) findViewById(R.id.profile_image);
        profileName = (TextView) findViewById(R.id.profile_name);
        profileEmail = (TextView) findViewById(R.id.profile_email);

        // Needs profileImage found first, since it loads into that view and sets its click
        // listener.
        configProfileHeader();

        //Set the colour of the child buttons in the Toolbar.
        ToolbarColorizeHelper.colorizeToolbar(toolbar,
                MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
    }

    /**
     * Offers a GET_CONTENT image picker with a camera capture intent added as an extra choice in
     * the same chooser. Request code 1 ties the answer to onActivityResult; the permission request
     * also uses 1, but it returns through onRequestPermissionsResult instead.
     */
    public void pickProfileImage() {

        Intent getIntent = new Intent();
        getIntent.setType("image/*");
        getIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String pickTitle = getResources().getString(R.string.pick_profile_image_title);
        Intent chooserIntent = Intent.createChooser(getIntent, pickTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});

        startActivityForResult(chooserIntent, 1);

    }

    private void configProfileHeader() {

        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);

        if (TextUtils.isEmpty(clientToken)) {
            clientToken = sp.getString("ClientToken", "");

            if (TextUtils.isEmpty(clientToken))
                Bugfender.d(LOG_TAG, "No client token in sight.....");
        }

        // With no token, the image keeps whatever it showed before, but the click listener below
        // is still set.
        if (!TextUtils.isEmpty(clientToken)) {

            email = sp.getString("Email", "");
            key_profile_picture = Methods.returnKeyProfilePicture(email);
            String profilePicture = sp.getString(key_profile_picture, "");
            if (TextUtils.isEmpty(profilePicture)) {
                Picasso.with(this).load(R.drawable.person_image_empty).into(profileImage);
            } else if (TextUtils.equals(profilePicture, email + "_profile.jpg")) {
                try {
                    // Reads from app-private storage, where onActivityResult writes the file under
                    // the same name.
                    FileInputStream fis = openFileInput(email + "_profile.jpg");
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        profileImage.setImageBitmap(bitmap);
                    } finally {
                        fis.close();
                    }
                } catch (Exception e1) {
                    Bugfender.d(LOG_TAG, "Problemas");
                    Picasso.with(this).load(R.drawable.person_image_empty).into(profileImage);
                }
            } else {
                Picasso.with(this).load(profilePicture).into(profileImage);
            }

        }

        // With camera permission the chooser opens at once; otherwise both camera and storage
        // permissions are requested under code 1, and onRequestPermissionsResult opens the chooser
        // if both are granted.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Methods.checkCameraPermission(context)) {
                    pickProfileImage();
                } else {
                    ActivityCompat.requestPermissions((ProfileActivity)context,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        ExternalApis.getInstance().initialize(this);
        // The result from the chooser arrives before onResume, so reading the header here shows a
        // picture saved in onActivityResult.
        configProfileHeader();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful answer to request code 1 carrying data is handled; a cancel changes
        // nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bitmap;
                // A picked image is not turned unless the media provider reports an ORIENTATION
                // for the URI; the camera fallback below is not turned either.
                int orientation = 0;
                if (getContentResolver() != null && selectedImage != null) {
                    // getBitmap decodes the full image behind the content URI.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                } else {
                    bitmap = null;
                }

                // A camera capture without an output URI gives its thumbnail in the "data" extra.
                // If the extras bundle is null, the outer catch below swallows the failure.
                if (bitmap == null) {
                    Bundle extras = data.getExtras();
                    bitmap = (Bitmap) extras.get("data");
                    orientation = 0;
                }

                if (bitmap != null) {

                    // Shared across both write paths below, so exactly one value is committed for
                    // the picture key.
                    SharedPreferences.Editor editor = MibevelConfig.getInstance().getSharedPreferences(this).edit();

                    String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                    Cursor cur = null;
                    Matrix matrix = new Matrix();
                    if (selectedImage != null){
                        try {
                            cur = getContentResolver().query(selectedImage, orientationColumn, null, null, null);
                        } catch (Exception e) {
                            Bugfender.e(LOG_TAG, "Problemas pegando orientação: " + e.getMessage());
                        }
                    }
                    // If the URI gives no row or the query threw, the default orientation above is
                    // kept. For example, a gallery image with no orientation row is not turned.
                    try {
                        if (cur != null && cur.moveToFirst()) {
                            orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
                        }
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }

                    // Angles are in degrees. For example, 90 turns the image a quarter turn
                    // clockwise, and a 4000x3000 bitmap becomes 3000x4000 in createBitmap.
                    matrix.postRotate(orientation);

                    // createBitmap with the matrix and filtering on yields the rotated copy that
                    // is saved; with orientation 0 the copy keeps the source size.
                    Bitmap localBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    try {
                        // MODE_PRIVATE overwrites the same file for this email on each pick, so
                        // only the latest picture is kept.
                        FileOutputStream fos = openFileOutput(email + "_profile.jpg", Context.MODE_PRIVATE);
                        try {
                            // JPEG at quality 85 out of 100.
                            localBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        // Recorded only after the file is closed, and in exactly the form
                        // configProfileHeader compares against.
                        editor.putString(key_profile_picture, email + "_profile.jpg");
                    } catch (Exception e) {
                        Bugfender.e(LOG_TAG, "Falhou ao salvar a imagem: " + e.getMessage());
                        // Clearing the key makes the header fall back to the placeholder instead
                        // of pointing at a half-written file.
                        editor.putString(key_profile_picture, "");
                    } finally {
                        // commit writes synchronously and runs on both the success and failure
                        // paths.
                        editor.commit();
                    }
                }

            } catch (Exception e) {

                // Decode failures or a missing extras bundle end here, and the picture preference
                // is left untouched.
                Bugfender.d(LOG_TAG, "não conseguimos salvar " +
                        "uma cópia local da imagem...");

            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // Both results must be granted, in request order (camera, then storage). An
                // interrupted request returns empty arrays and fails the length check.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    pickProfileImage();


                } else {

                    // Any denial only shows this notice, with no retry; the button just closes the
                    // dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.message_need_camera_permission)
                            .setPositiveButton(R.string.button_positive_understood, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                }
                            })
                            .show();

                }
            }

        }
    }

    /**
     * Inner class, so it uses the activity's resources and its clientToken. The three fragments
     * are built once in the constructor and handed out as the same instances: 0 account data, 1
     * addresses, 2 order history.
     */
    public class FPAdapter extends FragmentPagerAdapter {

        final int PAGE_COUNT = 3;
        private ArrayList<Fragment> fragmentList;
        private String tabTitles[];
        private Context context;

        public FPAdapter(FragmentManager fm, Context context) {
            super(fm);

            this.fragmentList = new ArrayList<>(PAGE_COUNT);

            this.context = context;
            tabTitles = new String[]{getResources().getString(R.string.profile_tab_account),
                    getResources().getString(R.string.profile_tab_address),
                    getResources().getString(R.string.profile_tab_order_history)};

            fragmentList.add(0, UserDataFragment.newInstance(context, clientToken));
            fragmentList.add(1, UserAddressesFragment.newInstance(context, clientToken));
            fragmentList.add(2, OrderStatusList.newInstance(context, clientToken));

        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; positions outside 0 to 2 throw, but ViewPager asks
            // only for positions below getCount.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title order matches fragmentList order.
            return tabTitles[position];
        }

    }

    public void showLoginDialog() {

        FragmentManager fm = getSupportFragmentManager();
        // Only the first call adds the fragment through a transaction on the content root, with a
        // back stack entry. Later calls reuse that instance and show it only if it is not already
        // added, as it is when two pages are refused at once.
        if (lf != null) {
            if (!lf.isAdded())
                lf.show(fm, "LoginFragment");
        } else {
            lf = new LoginFragment();
            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(android.R.id.content, lf, "LoginFragment")
                    .addToBackStack(null)
                    .commit();
            // This flag is set only on first creation; loginUser clears it after a successful
            // login.
            MibevelConfig.getInstance().setDisplayLoginFragment(true);
        }
        // Runs the commit now, so lf.isAdded() is already accurate on the next call.
        fm.executePendingTransactions();
    }

    /**
     * Hides the keyboard and the old status, then calls userLogin on a new thread and handles
     * results on the main thread. An error shows a toast. A "Success" status stores the token
     * through loginReturn and dismisses the fragment. Any other status shows the server's message,
     * and a null body shows the store-issue text. Every path logs the attempt.
     */
    public void loginUser(final LoginBody loginBody, final LoginFragment loginFragment,
                              final TextView statusMessage) {

        // Static value that loginReturn passes to the PIN dialog when the account is not yet
        // validated.
        MibevelConfig.clientEmail = loginBody.getEmail();

        Methods.hideKeyboard(this, statusMessage);
        statusMessage.setVisibility(View.GONE);

        Client client = new Client();
        client.getApi().userLogin(loginBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<ClientToken>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();

                        ExternalApis.getInstance().logLogin(getApplicationContext(), "Fail", loginBody.getEmail());

                        Methods.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {

                        if (clientToken != null) {

                            Methods.dismissLoadingDialog();

                            // Exact, case-sensitive match: "success" takes the failure branch.
                            if (TextUtils.equals(clientToken.getStatus(), "Success")) {
                                loginReturn(clientToken);
                                loginFragment.dismiss();

                                ExternalApis.getInstance().logLogin(getApplicationContext(), "Success", loginBody.getEmail());

                                MibevelConfig.getInstance().setDisplayLoginFragment(false);

                            } else {

                                ExternalApis.getInstance().logLogin(getApplicationContext(), "Fail", loginBody.getEmail());

                                statusMessage.setText(clientToken.getMessage());
                                statusMessage.setVisibility(View.VISIBLE);

                            }
                        } else {
                            Methods.dismissLoadingDialog();
                            ExternalApis.getInstance().logLogin(getApplicationContext(), "Fail", loginBody.getEmail());

                            statusMessage.setText(R.string.status_message_store_issues);
                            statusMessage.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * A validated token is stored in preferences and the field, then getClient fetches the profile
     * and the device is registered with type 2 and the Pushwoosh values, which are empty if never
     * stored. An unvalidated token shows the PIN dialog only when PIN confirmation is configured;
     * otherwise nothing happens.
     */
    private void loginReturn(ClientToken clientToken) {

        if (clientToken.getIsValidated()) {
            SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);
            sp.edit().putString("ClientToken", clientToken.getToken()).apply();
            // The field is updated directly, so getClient and the device record use the new token
            // without waiting for the apply above.
            this.clientToken = clientToken.getToken();
            // Leads to getClientReturn, which registers the device a second time, now with the
            // client's email.
            getClient(this.clientToken);

            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceType(2);
            deviceInfo.setPushToken(sp.getString("PushwooshToken", ""));
            deviceInfo.setDeviceId(sp.getString("PushwooshDeviceId", ""));
            deviceInfo.setClientToken(this.clientToken);

            Environment environment = new Environment();
            environment.getApi().setDevice(deviceInfo)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ReturnMessage>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Bugfender.d(LOG_TAG, e.getMessage());
                        }

                        @Override
                        public void onNext(ReturnMessage returnMessage) {
                            Bugfender.d(LOG_TAG, returnMessage.toString());
                        }
                    });
        } else if (MibevelConfig.hasPinConfirmation()){
            String message = getResources().getString(R.string.message_confirm_registration);
            Methods.showPinDialog(this, MibevelConfig.clientEmail, message);
        }

    }

    /**
     * Sets the field first so getClientReturn stores and registers this token. A response with no
     * data or an empty token is dropped silently.
     */
    public void getClient(final String clientToken){

        this.clientToken = clientToken;

        Client client = new Client();
        client.getApi().getClient(clientToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientData>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        Methods.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(ClientData clientData) {

                        if (clientData != null && !TextUtils.isEmpty(clientData.getToken())){

                            getClientReturn(clientData);

                        }

                    }
                });
    }

    /**
     * Shows a welcome toast, registers the device with the client's email, saves the profile
     * fields and refreshes the header. If a cart exists, its profile data is cleaned and then this
     * client's profile is attached.
     */
    private void getClientReturn(final ClientData clientData){

        Toast.makeText(context, getResources().getString(R.string.toast_welcome, clientData.getFirstName()), Toast.LENGTH_SHORT).show();

        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setClientToken(clientToken);
        deviceInfo.setDeviceType(2);
        deviceInfo.setClientEmail(clientData.getEmail());
        deviceInfo.setPushToken(sp.getString("PushwooshToken", ""));
        deviceInfo.setDeviceId(sp.getString("PushwooshDeviceId", ""));

        Environment environment = new Environment();
        environment.getApi().setDevice(deviceInfo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Bugfender.d(LOG_TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {

                    }
                });

        editor.putString("ClientToken", clientToken);
        editor.putString("FirstName", clientData.getFirstName());
        editor.putString("LastName", clientData.getLastName());
        editor.putString("Email", clientData.getEmail());
        editor.putString("Gender", clientData.getGender());
        editor.putString("Birthdate", clientData.getBirthDate());
        editor.putString("Phone", clientData.getPhone());
        editor.putString("Document", clientData.getDocument());
        editor.putString("DocumentType", clientData.getDocumentType());
        // apply updates the in-memory preferences at once, so configProfileHeader on the next line
        // already reads the new "Email".
        editor.apply();

        configProfileHeader();

        CartManager cartManager = new CartManager(this);

        final String cartId = cartManager.getCartId();
        // With no stored cart id, the cart is not touched.
        if (!TextUtils.isEmpty(cartId)) {

            final Checkout checkout = new Checkout();

            checkout.getApi().cleanProfileData(cartManager.getCartId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Observer<OrderForm>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Bugfender.d(LOG_TAG, e.getMessage());
                        }

                        @Override
                        public void onNext(OrderForm orderForm) {

                            // Nested in onNext, so the profile is attached only after
                            // cleanProfileData emits; a failure of that first call is only logged.
                            checkout.getApi().addClientProfile(cartId, clientData)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.newThread())
                                    .subscribe(new Observer<OrderForm>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                            Methods.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onNext(OrderForm orderForm) {

                                        }
                                    });
                        }
                    });
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Applies the same toolbar colouring as onCreate each time the window regains focus.
        if (hasFocus){
            //Set the colour of the child buttons in the Toolbar.
            ToolbarColorizeHelper.colorizeToolbar(toolbar,
                    MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
