/*
 * Runs the store's main screen. It builds the dashboard fragment from a cached or freshly fetched
 * custom menu, fills the navigation drawer and its header from stored client data, and wires up
 * the toolbar search and the cart badge. Login runs from loginUser through loginReturn to
 * getClient and getClientReturn; together they store the client token and profile in shared
 * preferences, register the device, attach the profile to any open cart and refresh the header.
 * Network calls are RxJava observables subscribed on a new thread and observed on the main thread,
 * and failures go to handleServiceError, where a 401 logs the client out and reopens the login
 * fragment. onActivityResult receives category choices and profile pictures; a picture is rotated
 * and saved as an app-private JPEG that configNavigationHeader reads back.
 */
package br.com.mibevel.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.DeviceInfo;
import br.com.mibevel.framework.model.LoginBody;
import br.com.mibevel.framework.model.MenuBase;
import br.com.mibevel.framework.model.MenuEntry;
import br.com.mibevel.framework.model.NavigationMenu;
import br.com.mibevel.framework.model.OrderForm;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.presenter.EnvironmentPresenter;
import br.com.mibevel.framework.service.Checkout;
import br.com.mibevel.framework.service.Client;
import br.com.mibevel.framework.service.Environment;
import br.com.mibevel.framework.service.ServiceErrorHandler;
import br.com.mibevel.ui.adapter.NavigationMenuAdapter;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.fragment.DashboardFragment;
import br.com.mibevel.ui.fragment.LoginFragment;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;
import br.com.mibevel.ui.widget.MibevelTextView;

import com.bugfender.sdk.Bugfender;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DashboardActivity extends AppCompatActivity implements MenuItemCompat.OnActionExpandListener, EnvironmentPresenter.EnvironmentInterface {
    private static final String LOG_TAG = "DashboardActivity";

    /**
     * Request code checked in onActivityResult. A result with this code and RESULT_OK either
     * selects the returned MenuEntry or rebuilds the dashboard from the cached menu.
     */
    public static final int CATEGORY_REQUEST = 2;
    public static final String QUERY_HISTORY = "queries";
    /**
     * Preference keys for the cached menu JSON and its save time. onCreate reads the same keys
     * through the literal strings "CustomMenu" and "CustomMenuDate", so a rename must change both
     * places.
     */
    private final String SHARED_CUSTOM_MENU = "CustomMenu";
    private final String SHARED_CUSTOM_MENU_TIME = "CustomMenuDate";
    /**
     * Cache lifetime in milliseconds: 7*24*60*60*1000 = 604,800,000. It is computed in int
     * arithmetic, which fits below 2,147,483,647, and is then widened to long.
     */
    private final long CUSTOM_TIME = 7 * 24 * 60 * 60 * 1000; //7 dias
    /**
     * Both values are read from the config singleton when the activity object is constructed,
     * before onCreate runs.
     */
    private final String STREAMING_URL = MibevelConfig.getInstance().getStreamingURl();
    private final String MENU_TITLE = MibevelConfig.getInstance().getStreamingName();

    DrawerLayout drawer;
    Toolbar toolbar;
    NavigationView navigationView;
    View headerView;
    ImageView profileImage;
    MibevelTextView navigationHeaderGreeting;
    MibevelTextView navigationHeaderProfileLink;
    ListView menuListView;
    NavigationMenuAdapter navigationMenuAdapter;
    /**
     * The login fragment most recently added by showLoginDialog. It is dismissed when a
     * REQUEST_CODE_CLIENT_REGISTERED result arrives.
     */
    LoginFragment lf;
    Context context;
    private MenuBase menuBase;
    /**
     * An empty string means no client is known. loginReturn, getClient and configNavigationHeader
     * fill it in. onResume calls isEmpty() on it, so it must never be set to null.
     */
    private String clientToken = "";
    private DashboardFragment dashboardFragment;
    private String email;
    private String key_profile_picture;
    private SearchManager searchManager;
    private SearchView searchView;

    /**
     * Request code for the picture chooser started in pickProfileImage. The permission request
     * code 1 used in onRequestPermissionsResult is a separate numbering and does not clash with
     * it.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private EnvironmentPresenter environmentPresenter;
    private String userQuery;
    /**
     * Set after a search query is submitted to the dashboard fragment. onMenuItemActionCollapse
     * uses it to decide whether closing the search must pop the back stack and reset the category.
     */
    private Boolean fullText = false;
    private CartManager cartManager;

    /**
     * Layered cart icon whose badge Methods.setBadgeCount redraws. It stays null until
     * onCreateOptionsMenu runs, which is why onResume checks it first.
     */
    LayerDrawable cartIcon;
    boolean changeIcon = false;
    /**
     * True once showLoginDialog has run. onBackPressed then closes the login fragment instead of
     * arming the exit prompt. A successful login or that back press clears it.
     */
    private boolean showLoginDialogFlag = false;
    /**
     * Double-back-to-exit flag. It is true for 3000 ms after the first back press.
     */
    private Boolean exit=false;



    @Override
    protected void attachBaseContext(Context newBase){
        // Wraps the base context with Calligraphy so its font handling applies to every view
        // inflated by this activity. This has to happen here, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Logs out any session held by LoginManager each time the activity is created.
        LoginManager.getInstance().logOut();

        ExternalApis externalApis = ExternalApis.getInstance();
        // Initialises the external-APIs singleton with this activity before the logging calls made
        // later in this class.
        externalApis.initialize(this);

        cartManager = new CartManager(this);

        // Kept so that anonymous listeners and Rx observers can reach the activity, where `this`
        // would refer to the inner object.
        context = this;

        setContentView(R.layout.activity_dashboard);

        // Clears the title text; the toolbar shows the store logo image set below.
        setTitle(null);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        final ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        environmentPresenter = new EnvironmentPresenter(this);


        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(DashboardActivity.this);
        // The cached menu is used only when its JSON exists, its timestamp is non-zero and its age
        // is under CUSTOM_TIME. Example: saved 3 days ago gives an age near 259,200,000 ms, below
        // 604,800,000, so the cache is used; at 8 days the presenter is asked instead and answers
        // through getCustomMenuReturn or customMenuError. The timestamp is stored as a float, so
        // it is rounded to steps of about two minutes.
        if (sp.getString("CustomMenu", null) !=null
            && sp.getFloat("CustomMenuDate", 0) !=0
            && (System.currentTimeMillis() - sp.getFloat("CustomMenuDate", 0) < CUSTOM_TIME)){

            Gson gson=new Gson();
            // This local menuBase hides the field, so the field stays null on this path.
            MenuBase menuBase = gson.fromJson(sp.getString("CustomMenu", null),MenuBase.class);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            dashboardFragment = DashboardFragment.newInstance();
            dashboardFragment.setMenus(menuBase.getMenu());
            // Requires a non-empty menu list, because get(0) is called. When the first entry has
            // sub-items, an item-less "Home" entry is put at index 0, so the starting category
            // becomes Home and not that first category.
            if (menuBase.getMenu().get(0).getItems() != null) {
                MenuEntry menuEntry=new MenuEntry();
                menuEntry.setName("Home");
                menuBase.getMenu().add(0,menuEntry);
            }
            dashboardFragment.setCategory(menuBase.getMenu().get(0));
            ft.replace(R.id.fragment_container, dashboardFragment);
            ft.commit();

        } else {
            environmentPresenter.getCustomMenu();
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle links the toolbar's drawer button to the drawer. syncState sets the button
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

            // Entries are sorted, then every entry whose type has no id in navigationIdsMap is
            // removed. The i-- makes the loop check the same index again after the removal shifts
            // the rest left. Example: for types [A, X, Y, B] with X and Y unmapped, removing X at
            // index 1 moves Y to index 1, and the decrement makes the next pass test Y.
            ArrayList<NavigationMenu> navigationMenuList = MibevelConfig.getInstance().getDeviceConfiguration().getNavigationMenu();
            Collections.sort(navigationMenuList);
        for (int i = 0; i < navigationMenuList.size(); i++) {
            Object value = MibevelConfig.navigationIdsMap.get(navigationMenuList.get(i).getType());
            if (value == null) {
                navigationMenuList.remove(i);
                i--;
            }
        }
            for (int i = 0; i < navigationMenuList.size(); i++) {
                Object value = MibevelConfig.navigationIdsMap.get(navigationMenuList.get(i).getType());
                if (value == null) {
                    navigationMenuList.remove(i);
                }
            }

        navigationMenuAdapter = new NavigationMenuAdapter(this, navigationMenuList);

        menuListView = (ListView) navigationView.findViewById(R.id.navigation_drawer_list);
        menuListView.setAdapter(navigationMenuAdapter);

        headerView = navigationView.findViewById(R.id.navigation_header_container);

        profileImage = (ImageView) headerView.findViewById(R.id.profile_image);
        navigationHeaderGreeting = (MibevelTextView) headerView.findViewById(R.id.navigation_header_greeting);
        navigationHeaderProfileLink = (MibevelTextView) headerView.findViewById(R.id.see_profile_link);

        navigationHeaderGreeting.setTextColor(MibevelConfig.getInstance().getDiscountLabelTextColor());
        navigationHeaderProfileLink.setTextColor(MibevelConfig.getInstance().getDiscountLabelTextColor());


        // When the activity is launched with the NewClient extra set, the stored token is used at
        // once to fetch and store the client profile. The local clientToken here hides the field,
        // which getClient then sets.
        Boolean newClient = getIntent().getBooleanExtra("NewClient", Boolean.FALSE);
        String clientToken = sp.getString("ClientToken", "");

        if (newClient)
            getClient(clientToken);


        // Runs last because it needs headerView and the header views found above.
        configNavigationHeader();
    }

    /**
     * Adds a new LoginFragment over the whole content area and onto the back stack, unless the
     * current one is still visible. A fragment that is no longer visible is replaced by a fresh
     * instance, not added again. showLoginDialogFlag is set to true even when nothing is added.
     */
    private void showLoginDialog() {
        showLoginDialogFlag = true;
        FragmentManager fm = getSupportFragmentManager();
        if (lf == null) {
            lf = new LoginFragment();
            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(android.R.id.content, lf, "LoginFragment")
                    .addToBackStack(null)
                    .commit();

            MibevelConfig.getInstance().setDisplayLoginFragment(true);
        } else if (!lf.isVisible()) {
            lf = new LoginFragment();
            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(android.R.id.content, lf, "LoginFragment")
                    .addToBackStack(null)
                    .commit();

            MibevelConfig.getInstance().setDisplayLoginFragment(true);
        }
    }
    /**
     * Finds the fragment by the tag "LoginFragment" used in showLoginDialog and casts it to
     * DialogFragment, so LoginFragment must be a DialogFragment. It is null when none was ever
     * added.
     */
    private void closeLoginDialog(){
        Fragment prev = getSupportFragmentManager().findFragmentByTag("LoginFragment");

        DialogFragment df = (DialogFragment) prev;
        //dismiss LoginFragment
        if (df != null) {
            df.dismiss();
        }
    }
    /**
     * Stores the email in MibevelConfig.clientEmail first so that loginReturn's pin dialog can use
     * it, then hides the keyboard and the old status message and posts the login. A success status
     * leads to loginReturn and closes the fragment; any other status shows the server's message
     * and an alert; a null body shows the store-issues text. Every path, including errors,
     * dismisses the loading dialog.
     */
    public void loginUser(final LoginBody loginBody, final LoginFragment loginFragment, final TextView statusMessage) {

        MibevelConfig.clientEmail = loginBody.getEmail();
        Methods.hideKeyboard(this, statusMessage);
        statusMessage.setVisibility(View.GONE);

        Client client = new Client();
        client.getApi().userLogin(loginBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<ClientToken>(){

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        // Faz o log do Login que deu Fail
                        ExternalApis.getInstance().logLogin(getApplicationContext(), getResources().getString(R.string.message_fail), loginBody.getEmail());
                        Methods.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(ClientToken clientToken) {

                        if (clientToken != null) {
                            Methods.dismissLoadingDialog();
                            // The status is compared with the string resource message_success, so
                            // the server's status must match that resource's text exactly.
                            if (TextUtils.equals(clientToken.getStatus(), getResources().getString(R.string.message_success))) {
                                loginReturn(clientToken);
                                loginFragment.dismiss();
                                showLoginDialogFlag = false;
                                // Faz o log do Login que deu certo
                                ExternalApis.getInstance().logLogin(getApplicationContext(), getResources().getString(R.string.message_success), loginBody.getEmail());
                                MibevelConfig.getInstance().setDisplayLoginFragment(false);
                            } else {
                                // Faz o log do Login que deu Fail
                                ExternalApis.getInstance().logLogin(getApplicationContext(), getResources().getString(R.string.message_fail), loginBody.getEmail());
                                statusMessage.setText(clientToken.getMessage());
                                statusMessage.setVisibility(View.VISIBLE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.login_fail_title);
                                builder.setMessage(R.string.login_fail_message);
                                builder.setPositiveButton(R.string.login_fail_positive_button, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                Dialog dialog = builder.create();
                                dialog.show();
                            }
                        } else {
                            // Faz o log do Login que deu Fail
                            Methods.dismissLoadingDialog();
                            ExternalApis.getInstance().logLogin(getApplicationContext(), "Fail", loginBody.getEmail());
                            statusMessage.setText(R.string.status_message_store_issues);
                            statusMessage.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Only a validated token is stored and used. It is written to preferences and to the field,
     * the client data is fetched, and the device is registered with the stored push ids. An
     * unvalidated token shows the pin dialog only when the config requires pin confirmation;
     * otherwise nothing happens.
     */
    private void loginReturn(ClientToken clientToken) {

        Bugfender.d(LOG_TAG, "loginReturn - Client Token received");
        if (clientToken.getIsValidated()) {
            SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(DashboardActivity.this);
            sp.edit().putString("ClientToken", clientToken.getToken()).apply();
            this.clientToken = clientToken.getToken();
            getClient(this.clientToken);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceType(2);
            deviceInfo.setPushToken(sp.getString("PushwooshToken", ""));
            deviceInfo.setDeviceId(sp.getString("PushwooshDeviceId", ""));
            deviceInfo.setClientToken(this.clientToken);
            Environment environment = new Environment();
            environment.getApi().setDevice(deviceInfo)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ReturnMessage>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            handleServiceError(e);
                        }

                        @Override
                        public void onNext(ReturnMessage returnMessage) {
                            Bugfender.d(LOG_TAG, returnMessage.toString());
                        }
                    });
        } else {
            if (MibevelConfig.hasPinConfirmation())
                Methods.showPinDialog(this, MibevelConfig.clientEmail, getResources().getString(R.string.message_confirm_registration));
        }
    }

    /**
     * Sets the field before the request because getClientReturn reads the field to register the
     * device and to store the token. A response is ignored unless it carries a non-empty token.
     */
    public void getClient(final String clientToken) {
        this.clientToken = clientToken;


        Client client = new Client();
        client.getApi().getClient(clientToken)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClientData>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleServiceError(e);
                        Methods.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(ClientData clientData) {
                        if ((clientData != null) && (!TextUtils.isEmpty(clientData.getToken()))) {
                            getClientReturn(clientData);
                        }
                    }
                });
    }

    /**
     * Registers the device again, this time with the client's email, and saves the profile fields.
     * If a cart exists, it first clears the cart's profile data and only then, inside that success
     * callback, attaches the client's token as the new profile. Finally it refreshes the header
     * and shows a welcome toast.
     */
    private void getClientReturn(final ClientData clientData) {
        Log.i("retorno", "login com pin");
        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(DashboardActivity.this);
        SharedPreferences.Editor editor = sp.edit();

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setClientToken(clientToken);
        deviceInfo.setDeviceType(2);
        deviceInfo.setClientEmail(clientData.getEmail());
        deviceInfo.setPushToken(sp.getString("PushwooshToken", ""));
        deviceInfo.setDeviceId(sp.getString("PushwooshDeviceId", ""));
        Environment environment = new Environment();
        environment.getApi().setDevice(deviceInfo)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReturnMessage>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        Bugfender.d(LOG_TAG, "setDevice: " + e.getMessage());
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) { }
                });

        // apply() writes to disk in the background, but SharedPreferences updates its in-memory
        // copy at once, so configNavigationHeader below already sees these values.
        editor.putString("ClientToken", clientToken);
        editor.putString("FirstName", clientData.getFirstName());
        editor.putString("LastName", clientData.getLastName());
        editor.putString("Email", clientData.getEmail());
        editor.putString("Gender", clientData.getGender());
        editor.putString("Birthdate", clientData.getBirthDate());
        editor.putString("Phone", clientData.getPhone());
        editor.putString("Document", clientData.getDocument());
        editor.putString("DocumentType", clientData.getDocumentType());
        editor.apply();

        // Adiciona perfil ao Carrinho
        CartManager cartManager = new CartManager(DashboardActivity.this);
        final String cartId = cartManager.getCartId();
        if (!TextUtils.isEmpty(cartId)) {

            final Checkout checkout = new Checkout();
            checkout.getApi().cleanProfileData(cartManager.getCartId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Observer<OrderForm>() {
                        @Override
                        public void onCompleted() { }

                        @Override
                        public void onError(Throwable e) {
                            handleServiceError(e);
                        }

                        @Override
                        public void onNext(OrderForm orderForm) {

                            ClientData cd = new ClientData();
                            cd.setToken(clientData.getToken());
                            checkout.getApi().addClientProfile(cartId, cd)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.newThread())
                                    .subscribe(new Observer<OrderForm>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            handleServiceError(e);
                                            Methods.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onNext(OrderForm orderForm) { }
                                    });
                        }
                    });
        }

        // configNavigationHeader sets the greeting from the stored FirstName. The lines below then
        // overwrite it, using the email when the first name is null. An empty first name is not
        // null, so it is used as it is.
        configNavigationHeader();
        navigationHeaderProfileLink.setVisibility(View.VISIBLE);
        if (clientData.getFirstName() == null) {
            Toast.makeText(context, getResources().getString(R.string.toast_welcome, clientData.getEmail()), Toast.LENGTH_SHORT).show();
            navigationHeaderGreeting.setText(getResources().getString(R.string.greeting_navigation_header, clientData.getEmail()));
        } else {
            Toast.makeText(context, getResources().getString(R.string.toast_welcome, clientData.getFirstName()), Toast.LENGTH_SHORT).show();
            navigationHeaderGreeting.setText(getResources().getString(R.string.greeting_navigation_header, clientData.getFirstName()));
        }
    }

    /**
     * Builds a chooser whose main option is a content picker for any image, with camera capture
     * added as an extra initial intent. The result arrives in onActivityResult under
     * PICK_IMAGE_REQUEST.
     */
    public void pickProfileImage() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String pickTitle = getResources().getString(R.string.pick_profile_image_title);
        Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[] { takePhotoIntent });

        startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST);
    }

    /**
     * Called from onCreate, onResume and getClientReturn. Each call sets the background again and
     * replaces the click listeners, so repeated calls leave one listener per view.
     */
    private void configNavigationHeader() {
        SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(DashboardActivity.this);

        // Set gradient background for the navigation header.
        int baseGradientColor = MibevelConfig.getInstance().getColorPrimary();
        // The gradient runs from top-left to bottom-right. It starts at the primary color as
        // altered by changeColorValue with factor 0.3 and ends at the primary color itself.
        int[] colors = {MibevelConfig.changeColorValue(baseGradientColor, 0.3f), baseGradientColor};
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        headerView.setBackgroundDrawable(g);

        // The field is only filled from preferences while it is empty. It is not cleared here when
        // the stored token is gone; the branch below reads preferences directly.
        if (TextUtils.isEmpty(clientToken)) {
            clientToken = sp.getString("ClientToken", "");
            if (TextUtils.isEmpty(clientToken)) {
                Bugfender.d(LOG_TAG, "No client token in sight.....");
            }
        }

        // Without a stored token (a logout made elsewhere removes it), tapping the picture or the
        // greeting opens the login fragment and closes the drawer.
        if (TextUtils.isEmpty(sp.getString("ClientToken", ""))) {
            navigationHeaderProfileLink.setVisibility(View.GONE);
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoginDialog();
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }
            });
            Picasso.with(DashboardActivity.this).load(R.drawable.person_image_empty).into(profileImage);
            navigationHeaderGreeting.setText(R.string.greeting_make_login);
            navigationHeaderGreeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoginDialog();
                    ExternalApis.getInstance().itemClicked(getApplicationContext(), "Clicou no botão \"Faça seu login\"");
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }
            });
        } else {
            // The picture key is derived from the email. A stored value equal to
            // "<email>_profile.jpg" is the local file written by onActivityResult; any other
            // non-empty value is handed to Picasso as a location; an empty value shows the
            // placeholder.
            email = sp.getString("Email", "");
            key_profile_picture = Methods.returnKeyProfilePicture(email);
            String profilePicture = sp.getString(key_profile_picture, "");

            if (TextUtils.isEmpty(profilePicture)) {
                Picasso.with(DashboardActivity.this).load(R.drawable.person_image_empty).into(profileImage);
            } else {
                if (TextUtils.equals(profilePicture, email + "_profile.jpg")) {
                    // Any failure while opening or decoding the local file is logged, and the
                    // placeholder is shown.
                    try {
                        FileInputStream fis = openFileInput(email + "_profile.jpg");
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            profileImage.setImageBitmap(bitmap);
                        } finally {
                            fis.close();
                        }
                    } catch (Exception exception) {
                        Bugfender.d(LOG_TAG, "Problemas" + exception.getMessage());
                        Picasso.with(DashboardActivity.this).load(R.drawable.person_image_empty).into(profileImage);
                    }
                } else {
                    Picasso.with(DashboardActivity.this).load(profilePicture).into(profileImage);
                }
            }

            String userFirstName = sp.getString("FirstName", "");
            navigationHeaderProfileLink.setVisibility(View.VISIBLE);
            navigationHeaderProfileLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                    startActivity(intent);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }
            });
            if (TextUtils.isEmpty(userFirstName)) {
                navigationHeaderGreeting.setText("");
                Log.i("zerando", "zerando nome");
            } else {
                navigationHeaderGreeting.setText(getResources().getString(R.string.greeting_navigation_header, userFirstName));
            }
            navigationHeaderGreeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                    startActivity(intent);
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }
            });

            // A tap opens the picker when Methods.checkCameraPermission allows it. Otherwise it
            // requests CAMERA and WRITE_EXTERNAL_STORAGE with request code 1, and
            // onRequestPermissionsResult handles the answer.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Methods.checkCameraPermission(context)) {
                        pickProfileImage();
                        Bugfender.d(LOG_TAG, "Retornou true");
                    } else {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{  Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                    }
                }
            });

        }
    }

    /**
     * Checks in this order: an open drawer is closed; a second press while exit is armed finishes
     * the activity and ends the process with System.exit(0); with no login fragment shown, it
     * shows a toast and arms exit; otherwise it closes the login fragment. Example: two presses 2
     * s apart exit, two presses 4 s apart show the toast twice.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (exit) {
            super.onBackPressed();
            System.exit(0);
        } else if (!showLoginDialogFlag) {
            Toast.makeText(this, getString(R.string.close_msg), Toast.LENGTH_SHORT).show();
            exit = true;
            // A Handler made with no arguments posts to the current thread's looper, here the main
            // thread, and disarms exit after 3000 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3000);
        } else {
            closeLoginDialog();
            showLoginDialogFlag = false;
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.dashboard, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_search);

        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        ((EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setHintTextColor(MibevelConfig.getInstance().getNavigationHeaderTextColor());
        ((EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTextColor(MibevelConfig.getInstance().getNavigationHeaderTextColor());

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Takes the searchable configuration that the manifest declares for this activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), (Activity)context);
               ExternalApis.getInstance().clickedSearch(getApplicationContext(), "");
            }
        });

        final MenuItem cartItem = menu.findItem(R.id.open_cart);

        // The cart item is kept in the config singleton only the first time. When a custom cart
        // drawable is configured (anything but -1), it replaces the layer with id ic_notification
        // in the stored item's layered icon, and that icon is set on this menu's cart item.
        if (MibevelConfig.getInstance().getCartItem() == null) {
            MibevelConfig.getInstance().setCartItem(cartItem);
        }

        if (MibevelConfig.getInstance().getCartIcon() != -1) {
            DrawableWrapper wrapper = new DrawableWrapper(context.getResources().getDrawable(MibevelConfig.getInstance().getCartIcon()));
            LayerDrawable icon;

            if(MibevelConfig.getInstance().getCartItem() == null) {
                icon = (LayerDrawable) cartItem.getIcon();
            }else{
                icon = (LayerDrawable) MibevelConfig.getInstance().getCartItem().getIcon();
            }

            if(icon != null) {
                icon.setDrawableByLayerId(R.id.ic_notification, wrapper);
                cartItem.setIcon(icon);
            }
            changeIcon = true;
        }

        manageSearch(searchView);

        MenuItemCompat.setOnActionExpandListener(menuItem, DashboardActivity.this);
        MenuItemCompat.setActionView(menuItem, searchView);

        // Read after any layer swap so the badge is drawn on the final layered icon, with the
        // count taken from the cart manager.
        cartIcon = (LayerDrawable) cartItem.getIcon();
        Methods.setBadgeCount(this, cartIcon, cartManager.getCount());


        return true;
    }

    /**
     * On submit, the query is passed to the dashboard fragment and fullText is set. Returning true
     * marks the submit as handled, so SearchView does not start its default search intent.
     * Returning false from onQueryTextChange leaves text changes to the default handling.
     */
    private void manageSearch(SearchView searchView){

        if(searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    if (dashboardFragment != null) {
                        dashboardFragment.changeCategory(query);
                        // Set only when a dashboard fragment exists, so a collapse never tries to
                        // reset a fragment that is missing.
                        fullText = true;
                    }
                    hideKeyboard();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean res = false;
        switch (item.getItemId()){

            // Logs the cart opening with the source label "ACTION BAR" before starting
            // CartActivity. Every other item goes to the superclass.
            case R.id.open_cart:
                Intent i = new Intent(this, CartActivity.class);
                ExternalApis.getInstance().openCart(this, "ACTION BAR");
                startActivity(i);
                res = true;
                break;

            default:
                res = super.onOptionsItemSelected(item);
                break;

        }
        return res;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if(item.getItemId() == R.id.action_search){
            // Puts the search view back as the action view when the search item expands.
            item.setActionView(searchView);
        }
        return true;
    }

    /**
     * After a submitted search, collapsing pops the top back-stack entry synchronously and reloads
     * the category with an empty query. dashboardFragment must be set, which fullText being true
     * guarantees.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {

        // Closing the search after a full text search restores the default category.
        if(item.getItemId() == R.id.action_search && fullText){
            getSupportFragmentManager().popBackStackImmediate();
            dashboardFragment.changeCategory("");
            fullText = false;
        }

        return true;
    }

    /**
     * Caches the menu JSON and the current time, which onCreate's freshness check reads, then
     * rebuilds the dashboard from that cache.
     */
    @Override
    public void getCustomMenuReturn(MenuBase menuBase) {
        this.menuBase = menuBase;
        SharedPreferences sp = MibevelConfig.getOurInstance().getSharedPreferences(DashboardActivity.this);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String menu = gson.toJson(menuBase);
        editor.putString(SHARED_CUSTOM_MENU, menu);
        editor.putFloat(SHARED_CUSTOM_MENU_TIME, System.currentTimeMillis());
        editor.apply();

        createNewDashboardFragment();
    }

    /**
     * Reads the menu back from preferences instead of using the field, so the onActivityResult
     * fallback can call it too; the parsed menu replaces the field. It requires a cached menu,
     * because Gson returns null for an empty string.
     */
    private void createNewDashboardFragment() {

        SharedPreferences sp = MibevelConfig.getOurInstance().getSharedPreferences(DashboardActivity.this);

        Gson gson = new Gson();
        menuBase = gson.fromJson(sp.getString(SHARED_CUSTOM_MENU, ""), MenuBase.class);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        dashboardFragment = DashboardFragment.newInstance();

        // Here the Home entry is inserted before setMenus runs, so the list handed to the fragment
        // already starts with Home.
        if(menuBase.getMenu().get(0).getItems() != null){
            MenuEntry menuEntry = new MenuEntry();
            menuEntry.setName("Home");
            menuBase.getMenu().add(0,menuEntry);
        }

        dashboardFragment.setMenus(menuBase.getMenu());
        dashboardFragment.setCategory(menuBase.getMenu().get(0));

        ft.replace(R.id.fragment_container, dashboardFragment);
        ft.commit();

    }

    /**
     * findViewById on the ListView returns the first laid-out row that has an item_counter view,
     * so only that row's counter changes. A count above zero is shown as text; zero or less hides
     * the counter.
     */
    private void setMenuCounter(int count) {
        if (menuListView != null) {
            TextView view = (TextView) menuListView.findViewById(R.id.item_counter);
            if (view != null) {
                if (count > 0) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(count + "");
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                Bugfender.d(LOG_TAG, "view Is null.....");
            }
        } else {
            Bugfender.d(LOG_TAG, "menuListView Is null.....");
        }
    }

    /**
     * These presenter callbacks take no action in this activity.
     */
    @Override
    public void sendBugReportReturn(ReturnMessage returnMessage) {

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

    public DashboardFragment getDashboardFragment() {
        return dashboardFragment;
    }

    public void setDashboardFragment(DashboardFragment dashboardFragment) {
        this.dashboardFragment = dashboardFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The chosen entry arrives as JSON in the "MenuEntry" extra. If the extra is missing,
        // getStringExtra gives null and Gson returns null for null input, so the dashboard is
        // rebuilt from the cached menu.
        if (requestCode == CATEGORY_REQUEST && resultCode == RESULT_OK) {

            Gson gson = new Gson();
            MenuEntry menuEntry = gson.fromJson(intent.getStringExtra("MenuEntry"), MenuEntry.class);
            if (menuEntry != null) {
                dashboardFragment.setCategory(menuEntry);
                dashboardFragment.changeCategory("");
            } else {
                createNewDashboardFragment();
            }
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && intent != null) {
            Uri uri = intent.getData();
            try {
                Bitmap bitmap = null;
                if (getContentResolver() != null && uri != null) {
                    // A bitmap read from a content URI keeps its stored pixel orientation;
                    // rotation is applied below.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                }
                // A bitmap read from a content URI is not turned by default. If the picker
                // returned none, the camera thumbnail in the "data" extra is used without
                // rotation. A MediaStore ORIENTATION value, when the query returns a row,
                // overrides both.
                int orientation = 0;
                if (bitmap == null) {
                    bitmap = (Bitmap) intent.getExtras().get("data");
                    orientation = 0;
                }

                if (bitmap != null) {
                    SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(DashboardActivity.this);
                    SharedPreferences.Editor editor = sp.edit();

                    Matrix matrix = new Matrix();
                    Cursor cursor = null;
                    // If image is from gallery, fetch image orientation to rotate it.
                    String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                    try {
                        // A failed query is only logged. The orientation then keeps its current
                        // value, which is 0.
                        cursor = getContentResolver().query(uri, orientationColumn, null, null, null);
                    } catch (Exception e) {
                        Bugfender.e(LOG_TAG, "Problemas pegando orientação: " + e.getMessage());
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        // The ORIENTATION value is in degrees and sets the rotation. Example: 90
                        // on a 4000x3000 image gives a 3000x4000 copy turned 90 degrees clockwise;
                        // filtering is on for smoother scaling.
                        orientation = cursor.getInt(cursor.getColumnIndex(orientationColumn[0]));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    matrix.postRotate(orientation);
                    Bitmap localBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    try {
                        // The rotated image is written as JPEG at quality 85 to the app-private
                        // file "<email>_profile.jpg", kept under the client's picture key, where the
                        // header reads it. On failure the preference is set to an empty string.
                        FileOutputStream fos = openFileOutput(email + "_profile.jpg", Context.MODE_PRIVATE);
                        try {
                            localBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        editor.putString(key_profile_picture, email + "_profile.jpg");
                    } catch (Exception e) {
                        Bugfender.e(LOG_TAG, "Falhou ao salvar a imagem: " + e.getMessage() );
                        editor.putString(key_profile_picture, "");
                    } finally {
                        // commit() writes synchronously. Being in finally, it saves either the
                        // file name or the empty string, whichever the try or the catch set.
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                Bugfender.d(LOG_TAG, "não conseguimos salvar uma cópia local da imagem...");
            }
        } else if (requestCode == MibevelConfig.REQUEST_CODE_RECREATE) {
            this.recreate();
        } else if (requestCode == MibevelConfig.REQUEST_CODE_CLIENT_REGISTERED) {
            // A finished registration closes the login fragment, if one was ever created.
            if (lf != null)
                lf.dismiss();
        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view. Nothing happens when no
     * view has focus.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Bugfender.d(LOG_TAG, "DashboardActivity.onResume()");

        // Each resume subscribes to the presenter again, matching the unsubscribe in onPause.
        environmentPresenter.subscribe(this);

        // The badge, the header and the drawer counter are refreshed on every resume, so changes
        // made on other screens show here.
        if (cartIcon != null) {
            Methods.setBadgeCount(this, cartIcon, cartManager.getCount());
        }

        configNavigationHeader();
        Boolean newClient = getIntent().getBooleanExtra("NewClient", Boolean.FALSE);
        if (!newClient)
            if (MibevelConfig.getInstance().shouldDisplayLoginFragment() && clientToken.isEmpty()) { }
        // Uses the same cart count as the toolbar badge.
        setMenuCounter(cartManager.getCount());
        Methods.dismissLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the external APIs for this activity and ends the presenter subscription opened
        // in onResume.
        ExternalApis.getInstance().close(this);
        environmentPresenter.unsubscribe();
    }

    @Override
    public void customMenuError() {
        // Shows the shared error dialog; no dashboard fragment is created on this path.
        Methods.errorDialog(this);
    }

    public void closeNavigationDrawer() {
        // Closes the drawer only if it is open on the start side.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Request code 1 comes from the profile-image listener. The picker opens only when both
     * permissions, in the order requested, are granted. Any other result, including an empty array
     * when the request was interrupted, shows the explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1 : // Permissão para utilização da câmera.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    pickProfileImage();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.message_need_camera_permission)
                            .setPositiveButton(R.string.button_positive_understood, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) { }
                            }).show();
                }
                break;
        }
    }



    /**
     * Takes the HTTP status from a Retrofit 1 RetrofitError. Any other throwable, or a missing
     * response such as a network failure, throws inside the try and leaves -1, which leads to the
     * default toast. Example: a 401 logs the client out, opens the login fragment and shows the
     * server's error message.
     */
    private void handleServiceError(Throwable e) {

        int errorCode = -1;

        try {
            errorCode = ((RetrofitError)e).getResponse().getStatus();
        } catch (Exception exception) { }

        switch (errorCode) {

            case 401 :
                Methods.logoutClient(this);
                showLoginDialog();

                String errorMessage = ServiceErrorHandler.getErrorMessage((RetrofitError)e);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, ServiceErrorHandler.getErrorMessage(e), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Colors the toolbar again each time the window regains focus, for example after a dialog
        // or another activity closes.
        if (hasFocus) {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public LayerDrawable getCartIcon() {
        return cartIcon;
    }

    public void setCartIcon(LayerDrawable cartIcon) {
        this.cartIcon = cartIcon;
    }

    /**
     * A null entry is ignored. The dashboard fragment must already exist, and it is given the
     * entry and reloaded with an empty query.
     */
    public void changeCategory(MenuEntry menuEntry){
        Gson gson = new Gson();

        if (menuEntry != null) {
            dashboardFragment.setCategory(menuEntry);
            dashboardFragment.changeCategory("");
        }
    }
}
