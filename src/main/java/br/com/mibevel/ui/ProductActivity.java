/*
 * Shows a single product's detail screen. The Product comes from the launching intent, or is
 * fetched by id through SearchPresenter, and createScreen then builds the collapsing toolbar, the
 * image pager, the discount label chosen in onCreate, and a ProductFragment for the remaining
 * detail. When the product has a video, a YouTube thumbnail is put first in the image list.
 * changeImages rebuilds the pager for another SKU. loginUser signs the client in, stores the token
 * and profile in shared preferences, registers the device and attaches the profile to any existing
 * cart. The presenter is subscribed in onResume and unsubscribed in onPause, and service errors go
 * through handleServiceError, where a 401 logs the client out and opens a LoginFragment.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.ClientData;
import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.DeviceInfo;
import br.com.mibevel.framework.model.FacetMenu;
import br.com.mibevel.framework.model.Image;
import br.com.mibevel.framework.model.LoginBody;
import br.com.mibevel.framework.model.OrderForm;
import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.model.ReviewInfo;
import br.com.mibevel.framework.model.SearchResult;
import br.com.mibevel.framework.model.Sku;
import br.com.mibevel.framework.presenter.SearchPresenter;
import br.com.mibevel.framework.service.Checkout;
import br.com.mibevel.framework.service.Environment;
import br.com.mibevel.framework.service.ServiceErrorHandler;
import br.com.mibevel.ui.adapter.ProductViewPagerAdapter;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.cart.CartManager;
import br.com.mibevel.ui.fragment.LoginFragment;
import br.com.mibevel.ui.fragment.ProductFragment;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import com.bugfender.sdk.Bugfender;
import com.ixdelio.revistapolishop.MagazineActivity;
import com.viewpagerindicator.CirclePageIndicator;

import retrofit.RetrofitError;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Of the SearchInterface callbacks, only getProductReturn and the no-argument searchError have
 * bodies; the search, facet, review and caller-id callbacks are left empty.
 */
public class ProductActivity extends AppCompatActivity implements SearchPresenter.SearchInterface {

    /**
     * Tag passed to Bugfender debug logs from the login flow.
     */
    private static final String LOG_TAG = "ProductActivity";
    Toolbar toolbar;
    private SearchPresenter searchPresenter;
    private ViewPager viewPager;
    private ProductViewPagerAdapter productViewPagerAdapter;
    private CirclePageIndicator pageIndicator;
    /**
     * Created in each createScreen call and stays null until the first one; the floating buy
     * button's listener calls buyProduct on it.
     */
    private ProductFragment productFragment;
    private String productId;
    /**
     * Set from the "Product" intent extra or from getProductReturn; createScreen may insert a
     * video thumbnail at the front of its first SKU's Images list.
     */
    private Product product;
    private View view;
    private Context context;
    private TextView discountLabel;
    /**
     * Overlay on the image pager, shown while a YouTube thumbnail page is current and hidden
     * otherwise.
     */
    private ImageView playButton;
    private NestedScrollView scrollView;
    private FrameLayout floatingBuyButton;
    /**
     * Chosen in onCreate from the single-line or multi-line discount string resource, depending on
     * the label style, and read by others through getDiscountStringFormat.
     */
    String discountStringFormat;
    /**
     * Empty until a login succeeds; getClient overwrites it, and getClientReturn puts it into the
     * device registration and into shared preferences.
     */
    private String clientToken = "";
    private Button actionBuyButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated by this activity get the
        // configured custom font.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // Initialized here and again in every onResume, which pairs with the close call in
        // onPause.
        ExternalApis.getInstance().initialize(this);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        playButton = (ImageView) findViewById(R.id.play_button);

        // Starts empty, so when getDiscountFlagType throws (for example a null value hitting
        // toLowerCase) the catch leaves "" and the angled label is used. Example: "Circular" is
        // lowercased to "circular" and selects circle_discount_rate with the multi-line format.
        String discountLabelType = "";
        try {
            discountLabelType = MibevelConfig.getInstance().getDiscountFlagType().toLowerCase();
        }catch(Exception e){

        }
        if(TextUtils.equals(discountLabelType, "horizontal")) {
            discountLabel = (TextView) findViewById(R.id.horizontal_discount_rate);
            discountStringFormat = getResources().getString(R.string.singleline_discount_label);
        }else if(TextUtils.equals(discountLabelType, "circular")) {
            discountLabel = (TextView) findViewById(R.id.circle_discount_rate);
            discountStringFormat = getResources().getString(R.string.multiline_discount_label);
        }else if(TextUtils.equals(discountLabelType, "vertical")) {
            discountLabel = (TextView) findViewById(R.id.vertical_discount_rate);
            discountStringFormat = getResources().getString(R.string.multiline_discount_label);
        }else{
            discountLabel = (TextView) findViewById(R.id.angled_discount_rate);
            discountStringFormat = getResources().getString(R.string.singleline_discount_label);
        }


        // The application context is the one used for toasts and for building the MagazineActivity
        // intent.
        context = getApplicationContext();


        floatingBuyButton = (FrameLayout) findViewById(R.id.floating_buy_button);
        actionBuyButton = (Button) findViewById(R.id.action_floating_buy);
        scrollView = (NestedScrollView) findViewById(R.id.scroll);
        // The floating buy button is shown and tinted with the configured buy color only when
        // floating mode is enabled; otherwise it takes no layout space.
        if(MibevelConfig.getInstance().isFloatingButton()) {
            floatingBuyButton.setBackgroundColor(MibevelConfig.getInstance().getBuyButtonColor());
            floatingBuyButton.setVisibility(View.VISIBLE);
        }else{
            floatingBuyButton.setVisibility(View.GONE);
        }
        // Created here but subscribed only in onResume, so no product request is made before the
        // activity resumes.
        searchPresenter = new SearchPresenter(this);
        if(getIntent() != null ) {
            // The extra may be missing, leaving product null; onResume then falls back to the
            // "ProductId" string extra.
            product = getIntent().getParcelableExtra("Product");
        }
        // This loading dialog is dismissed either at the end of createScreen or in searchError.
        Methods.showLoadingDialog(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // A "magazineId" extra means the screen was opened from a magazine, so up
                // navigation finishes and starts MagazineActivity with the id under "ID". The
                // extra must be a decimal integer string, for example "42" becomes 42, because
                // parseInt throws NumberFormatException otherwise.
                String magazineId = getIntent().getStringExtra("magazineId");
                if(magazineId != null){
                    finish();
                    Intent it = new Intent(context, MagazineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", Integer.parseInt(magazineId));
                    it.putExtras(bundle);
                    startActivity(it);
                }else{
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // Mirrors the up-button behaviour: it returns to MagazineActivity when a magazine id was
        // passed, and otherwise uses the default back handling.
        String magazineId = getIntent().getStringExtra("magazineId");
        if(magazineId != null){
            finish();
            Intent it = new Intent(context, MagazineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ID", Integer.parseInt(magazineId));
            it.putExtras(bundle);
            startActivity(it);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscription is made before any product request so that the presenter's result
        // callbacks reach this activity.
        searchPresenter.subscribe(this);
        ExternalApis.getInstance().initialize(this);
        // Three cases. A product whose first SKU has a non-empty name is rendered directly; a
        // product without one is refetched by its Id; with no product at all, the "ProductId"
        // extra is fetched. This expects Skus to be non-empty whenever product is set, and it runs
        // on every resume, so the screen is rebuilt each time.
        if(product != null && !TextUtils.isEmpty(product.Skus.get(0).Name)) {
            createScreen(product);
        }else if (product != null){
            searchPresenter.getProduct(product.Id);
        }else{
            searchPresenter.getProduct(getIntent().getStringExtra("ProductId"));
        }
    }


    @Override
    public void onSaveInstanceState(Bundle saveBundle, PersistableBundle outPersistentState){

    }

    /**
     * Builds the whole screen from a fully loaded product. It reads and may modify the first SKU's
     * image list, wires the pager and indicator, replaces the ProductFragment and dismisses the
     * loading dialog; it can run more than once per activity.
     */
    private void createScreen(Product product){
        Bundle parameters = new Bundle();
        // Analytics parameters for the product-open event, with the product name used as the
        // content id.
        parameters.putString("fb_content_type", "Produto");
        parameters.putString("fb_content_id", product.getProductName());
        ExternalApis.getInstance().openProduct(parameters, this);


        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        collapsingToolbar.setTitle(product.ProductName);

        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setContentScrimColor(MibevelConfig.getOurInstance().getColorPrimary());
        // A transparent expanded title means the product name appears only once the toolbar has
        // collapsed.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        // The font path comes from configuration, and Typeface.createFromAsset loads it from the
        // app's assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), MibevelConfig.getInstance().getAppFontPath());
        collapsingToolbar.setCollapsedTitleTypeface(typeface);
        collapsingToolbar.setExpandedTitleTypeface(typeface);

        viewPager = (ViewPager) findViewById(R.id.product_slider);

        // For the first video id, a thumbnail Image is built, for example id "abc" gives
        // ".../vi/abc/hqdefault.jpg" with ImageTag "abc". The loop checks whether that URL is
        // already in the first SKU's images, so repeated createScreen calls from onResume do not
        // add it twice.
        if(product.Video != null && product.Video.size() > 0){

            Image videoImg = new Image();
            videoImg.ImageUrl = "http://img.youtube.com/vi/"+product.Video.get(0)+"/hqdefault.jpg";
            videoImg.ImageTag = product.Video.get(0);

            boolean contains = false;
            for(int j = 0; j < product.Skus.get(0).Images.size(); j++) {
                if (videoImg.ImageUrl.equals(product.Skus.get(0).Images.get(j).ImageUrl)) {
                    contains = true;
                }
            }

            // The thumbnail is inserted at index 0, the page the pager opens on, which is why the
            // play button is made visible together with it.
            if(!contains) {
                product.Skus.get(0).Images.add(0, videoImg);
                playButton.setVisibility(View.VISIBLE);
            }else if(playButton.getVisibility() == View.GONE){
                playButton.setVisibility(View.VISIBLE);
            }
        }

        // :: Set discount label colors and shape
        if(MibevelConfig.getOurInstance().hasDiscountLabel()) {
            // A value of -1 means no drawable is configured; any other value is used as a drawable
            // resource id, and otherwise a plain background color is applied.
            if (MibevelConfig.getInstance().getDiscountFlagImage() != -1) {
                discountLabel.setBackgroundDrawable(getResources().getDrawable(MibevelConfig.getInstance().getDiscountFlagImage()));
            } else {
                discountLabel.setBackgroundColor(MibevelConfig.getOurInstance().getDiscountLabelBackgroundColor());
            }

            discountLabel.setTextColor(MibevelConfig.getOurInstance().getDiscountLabelTextColor());
            discountLabel.setVisibility(View.VISIBLE);
        }else{
            discountLabel.setVisibility(View.GONE);
        }


        // The first SKU's images are used when it has at least one; otherwise the product-level
        // images are used.
        if(product.Skus.get(0).Images.size() >= 1 ) {
            productViewPagerAdapter = new ProductViewPagerAdapter(product.Skus.get(0).Images, this, true);
        }else{
            productViewPagerAdapter = new ProductViewPagerAdapter(product.Images, this, true);
        }
        // Both createScreen and changeImages add a page listener, so the old ones are cleared
        // first to keep listeners bound to a replaced image list from firing.
        viewPager.clearOnPageChangeListeners();


        viewPager.setAdapter(productViewPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               // The play button is shown only when the list has more than one entry and the
               // selected page's URL contains "youtube". With a single image it stays hidden on
               // page changes.
               if(product.Skus.get(0).Images.size() > 1 && product.Skus.get(0).Images.get(position).ImageUrl.contains("youtube")){
                   playButton.setVisibility(View.VISIBLE);
               }else{
                   playButton.setVisibility(View.GONE);
               }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        // The circle indicator is attached and shown only when there are at least two pages.
        if(productViewPagerAdapter.getCount() > 1){
            pageIndicator.setViewPager(viewPager);
            pageIndicator.setFillColor(MibevelConfig.getOurInstance().getColorPrimary());
            pageIndicator.setVisibility(View.VISIBLE);
        }else{
            pageIndicator.setVisibility(View.GONE);
        }

        // The fragment receives the product, this activity and the discount label view before it
        // is attached to product_container.
        productFragment = ProductFragment.newInstance();
        productFragment.setProduct(product);
        productFragment.setProductActivity(this);
        productFragment.setDiscountLabel(discountLabel);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.product_container,productFragment);
        // commitAllowingStateLoss lets this commit go through even if createScreen runs from an
        // async product result after the state has been saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
        Methods.dismissLoadingDialog();

        // The button text depends on whether the one-click buy mode is configured.
        if(MibevelConfig.getInstance().isOnClickBuy()){
            actionBuyButton.setText(R.string.label_buy);
        }
        else{
            actionBuyButton.setText(R.string.label_add_to_cart);
        }

        // The floating button hands the purchase to ProductFragment.buyProduct.
        actionBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productFragment.buyProduct();
            }
        });
        // Resets the nested scroll to the top after the content has been rebuilt.
        scrollView.scrollTo(0,0);
    }




    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing here stops presenter callbacks from rebuilding the screen while the
        // activity is paused.
        ExternalApis.getInstance().close(this);
        searchPresenter.unsubscribe();
    }



    @Override
    public void fullTextSearchReturn(SearchResult searchResult) {

    }


    @Override
    public void getProductReturn(Product result) {
        // Keeping the result means a later onResume finds a loaded product and renders it without
        // fetching again, provided its first SKU has a name.
        product = result;
        createScreen(result);
    }


    @Override
    public void getFacetReturn(FacetMenu result) {

    }

    @Override
    public void getReviewReturn(ReviewInfo result) {

    }

    @Override
    public void searchReturn(SearchResult result, int callerId) {

    }

    @Override
    public void searchError(int callerId) {

    }

    /**
     * The only error path that clears the loading dialog shown in onCreate before showing the
     * error dialog.
     */
    @Override
    public void searchError() {
        Methods.dismissLoadingDialog();
        Methods.errorDialog(this);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // The toolbar is re-colorized with the configured header text color each time the window
        // gains focus.
        if (hasFocus)
        {
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the image pager for the given SKU. It repeats createScreen's video step on
     * sku.Images, modifying that list, then replaces the adapter, listener and indicator. The
     * fallback to product.Images when the SKU has no images needs product to be non-null.
     */
    public void changeImages(final Sku sku){
        if(product != null && product.Video != null && product.Video.size() > 0){

            Image videoImg = new Image();
            videoImg.ImageUrl = "http://img.youtube.com/vi/"+product.Video.get(0)+"/hqdefault.jpg";
            videoImg.ImageTag = product.Video.get(0);

            boolean contains = false;
            for(int j = 0; j < sku.Images.size(); j++){
                if(videoImg.ImageUrl.equals(sku.Images.get(j).ImageUrl)){
                    contains = true;
                }
            }

            // As in createScreen, the thumbnail goes in front only once, because the URL
            // comparison above finds it on later calls for the same SKU.
            if(!contains) {
                sku.Images.add(0, videoImg);
                playButton.setVisibility(View.VISIBLE);
            }else if(playButton.getVisibility() == View.GONE){
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if(sku.Images.size() >= 1) {
            productViewPagerAdapter = new ProductViewPagerAdapter(sku.Images,this, true);
        }else{
            productViewPagerAdapter = new ProductViewPagerAdapter(product.Images,this, true);
        }
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(productViewPagerAdapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This listener reads the given SKU's list, so the check matches the pages that
                // the adapter built from sku.Images.
                if(sku.Images.size() > 1 && sku.Images.get(position).ImageUrl.contains("youtube")){
                    playButton.setVisibility(View.VISIBLE);
                }else{
                    playButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        if(productViewPagerAdapter.getCount() > 1){
            pageIndicator.setViewPager(viewPager);
            pageIndicator.setFillColor(MibevelConfig.getOurInstance().getColorPrimary());
            pageIndicator.setVisibility(View.VISIBLE);
        }else{
            pageIndicator.setVisibility(View.GONE);
        }
        // Notifies the newly set adapter so the pager and indicator refresh their page count.
        productViewPagerAdapter.notifyDataSetChanged();
    }

    public Button getActionBuyButton() {
        return actionBuyButton;
    }

    public void setActionBuyButton(Button actionBuyButton) {
        this.actionBuyButton = actionBuyButton;
    }

    public FrameLayout getFloatingBuyButton() {
        return floatingBuyButton;
    }

    public void setFloatingBuyButton(FrameLayout floatingBuyButton) {
        this.floatingBuyButton = floatingBuyButton;
    }

    public String getDiscountStringFormat() {
        return discountStringFormat;
    }

    public void setDiscountStringFormat(String discountStringFormat) {
        this.discountStringFormat = discountStringFormat;
    }

    /**
     * The last LoginFragment added by showLoginDialog; it is used to avoid stacking a second
     * dialog while one is visible.
     */
    LoginFragment lf;

    boolean alreadyVisiable = false;

    /**
     * Saves the email in the static MibevelConfig.clientEmail, which loginReturn later uses for
     * the pin dialog. It hides the keyboard and the previous status, then calls userLogin. Each
     * onNext and onError path dismisses the loading dialog and logs the result with ExternalApis.
     */
    public void loginUser(final LoginBody loginBody, final LoginFragment loginFragment, final TextView statusMessage) {
        MibevelConfig.clientEmail = loginBody.getEmail();
        Methods.hideKeyboard(this, statusMessage);
        statusMessage.setVisibility(View.GONE);

        br.com.mibevel.framework.service.Client client = new br.com.mibevel.framework.service.Client();
        // The request runs on a new thread, and results are delivered on the main thread, where
        // the views and toasts are touched.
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
                        ExternalApis.getInstance().logLogin(getApplicationContext(),"Fail",loginBody.getEmail());
                        Methods.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(ClientToken data) {
                        if(data != null){
                            Methods.dismissLoadingDialog();
                            // Only the exact status "Success" counts as a login: it stores the
                            // token through loginReturn, closes the login fragment and clears the
                            // display-login flag. Any other status shows the server's message in
                            // statusMessage.
                            if(TextUtils.equals(data.getStatus(), "Success")){
                                loginReturn(data);
                                loginFragment.dismiss();
                                ExternalApis.getInstance().logLogin(getApplicationContext(),"Success",loginBody.getEmail());
                                MibevelConfig.getInstance().setDisplayLoginFragment(false);
                            }else{
                                ExternalApis.getInstance().logLogin(getApplicationContext(),"Fail",loginBody.getEmail());
                                statusMessage.setText(data.getMessage());
                                statusMessage.setVisibility(View.VISIBLE);
                            }
                        }else{
                            Methods.dismissLoadingDialog();
                            ExternalApis.getInstance().logLogin(getApplicationContext(),"Fail",loginBody.getEmail());
                            statusMessage.setText(R.string.status_message_store_issues);
                            statusMessage.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    /**
     * A validated token is saved under "ClientToken", the profile is loaded through getClient, and
     * the device is registered with the token. An unvalidated token opens the pin dialog, but only
     * when pin confirmation is configured.
     */
    private void loginReturn(ClientToken data) {
        Bugfender.d(LOG_TAG, "loginReturn");

        if (data.getIsValidated()) {
            SharedPreferences sp = MibevelConfig.getInstance().getSharedPreferences(this);
            sp.edit().putString("ClientToken", data.getToken()).apply();
            clientToken = data.getToken();
            getClient(clientToken);

            // Send push token + client token to API
            DeviceInfo device = new DeviceInfo();
            device.setDeviceType(2);
            // The push token and device id are read from preferences and default to "" when never
            // stored.
            device.setPushToken(sp.getString("PushwooshToken", ""));
            device.setDeviceId(sp.getString("PushwooshDeviceId", ""));
            device.setClientToken(clientToken);

            Environment environment = new Environment();
            environment.getApi().setDevice(device)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ReturnMessage>() {
                        @Override
                        public void onCompleted() {
                            // The loading dialog is cleared when the device registration
                            // completes.
                            Methods.dismissLoadingDialog();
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
            if (MibevelConfig.hasPinConfirmation()) {
                Methods.showPinDialog(this, MibevelConfig.clientEmail, getResources().getString(R.string.message_confirm_registration));
            }
        }
    }


    /**
     * Stores the token in the field and loads the client's profile. Only a profile with a
     * non-empty token continues to getClientReturn; a failure goes to handleServiceError.
     */
    public void getClient(final String clientToken) {
        this.clientToken = clientToken;
        br.com.mibevel.framework.service.Client clientService = new br.com.mibevel.framework.service.Client();

        clientService
                .getApi()
                .getClient(clientToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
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
                        if (clientData != null && !TextUtils.isEmpty(clientData.getToken())) {
                            getClientReturn(clientData);
                        }
                    }
                });
    }


    /**
     * Shows a welcome toast, registers the device again, this time with the client's email, and
     * saves the profile fields in shared preferences. When a cart exists, it then clears the
     * anonymous profile from the order form and adds the logged-in client.
     */
    private void getClientReturn(final ClientData clientData) {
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
                        // A failed device registration here is only logged and not shown to the
                        // user.
                        Bugfender.d(LOG_TAG, "setDevice: " + e.getMessage());
                    }

                    @Override
                    public void onNext(ReturnMessage returnMessage) {
                    }
                });

        //Store client data locally
        editor.putString("ClientToken", clientToken);
        // The profile fields are written under fixed keys, together with the token, in a single
        // editor.
        editor.putString("FirstName", clientData.getFirstName());
        editor.putString("LastName", clientData.getLastName());
        editor.putString("Email", clientData.getEmail());
        editor.putString("Gender", clientData.getGender());
        editor.putString("Birthdate", clientData.getBirthDate());
        editor.putString("Phone", clientData.getPhone());
        editor.putString("Document", clientData.getDocument());
        editor.putString("DocumentType", clientData.getDocumentType());
        // apply writes asynchronously, so the login flow is not blocked on disk.
        editor.apply();


        //after login need to clean the orderform from anonymous and add information from logged user
        CartManager cart = new CartManager(this);
        // An empty cart id means there is no order form to update, and the cart steps are skipped.
        final String cartId = cart.getCartId();

        if (!TextUtils.isEmpty(cartId)) {
            final Checkout checkout = new Checkout();

            //clean orderform
            checkout.getApi()
                    .cleanProfileData(cart.getCartId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Observer<OrderForm>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            handleServiceError(e);
                        }

                        @Override
                        public void onNext(OrderForm orderForm) {

                            // The profile sent to the order form carries only the token taken from
                            // the loaded client data.
                            ClientData cd = new ClientData();
                            cd.setToken(clientData.getToken());

                            //add logged user information in the orderform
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
                                        public void onNext(OrderForm orderForm) {
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Handle some service errors accordingly. Currently, handles 401 Unauthorized errors from the API.
     */
    private void handleServiceError(Throwable e) {
        // errorCode stays -1 when the throwable is not a RetrofitError or has no response, because
        // the cast or getResponse throws and is caught. Example: a RetrofitError with status 401
        // logs out and reopens login, while status 500 or a non-Retrofit error only shows a toast.
        int errorCode = -1;
        try {
            errorCode = ((RetrofitError) e).getResponse().getStatus();
        } catch (Exception ex) {
        }

        switch (errorCode) {
            case 401:
                Methods.logoutClient(this);
                showLoginDialog();
                // errorCode can be 401 only through the RetrofitError branch above, so this cast
                // matches the throwable's type.
                String errorMessage = ServiceErrorHandler.getErrorMessage((RetrofitError) e);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, ServiceErrorHandler.getErrorMessage(e), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Adds a LoginFragment over android.R.id.content, on the back stack, when none has been
     * created yet or the previous one is not visible. Repeated 401 errors while the dialog is
     * showing therefore do not add duplicates. The display flag set here is cleared when loginUser
     * succeeds.
     */
    private void showLoginDialog() {
        final FragmentManager fm = getSupportFragmentManager();
        if (lf == null) {
            lf = new LoginFragment();
            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(android.R.id.content, lf, "LoginFragment").addToBackStack(null).commit();
            MibevelConfig.getInstance().setDisplayLoginFragment(true);
        } else if (!lf.isVisible()) {
            lf = new LoginFragment();
            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(android.R.id.content, lf, "LoginFragment").addToBackStack(null).commit();
            MibevelConfig.getInstance().setDisplayLoginFragment(true);
        }
    }
}
