package br.com.mibevel.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MenuItem;

import br.com.mibevel.framework.model.ClientToken;
import br.com.mibevel.framework.model.DeviceConfiguration;
import br.com.mibevel.framework.model.Ordenation;
import br.com.mibevel.framework.model.Theme;
import br.com.mibevel.ui.fragment.LoginFragment;

import com.ixdelio.revistapolishop.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mibevel configuration. Default values are set here
 */
public class MibevelConfig {

    /**
     * This is declared before ourInstance, so the map is built first during static initialization.
     * It is a plain public HashMap: lookups are case-sensitive and an unknown key returns null.
     */
    public static final HashMap<String, NavigationValuesMap> navigationIdsMap = createNavigationValuesMap();
    /**
     * The instance is created eagerly during class loading, so getInstance does not return null
     * unless setOurInstance was given null. Every field holds its declared default until
     * setConfiguration runs.
     */
    private static MibevelConfig ourInstance = new MibevelConfig();
    /**
     * This is static, so it survives setOurInstance. It is 0 until set.
     */
    private static int analyticsGlobalTracker;
    private static boolean pinConfirmation;
    /**
     * These name the shared preference file and its keys. Renaming any of them leaves values
     * written under the old name unread by code using the new one.
     */
    public final static String SHARED_PREFERENCE_FILE_NAME = "MibevelPrefs";
    public final static String KEY_CLIENT_TOKEN = "ClientToken";
    public final static String KEY_PUSHWOOSH_TOKEN = "PushwooshToken";
    public final static String KEY_PUSHWOOSH_DEVICE_ID = "PushwooshDeviceId";
    public static String clientEmail;
    public static final String KEY_NEW_CLIENT = "NewClient";
    public static final String SP_KEY_FIRST_NAME = "FirstName";
    public static final String SP_KEY_LAST_NAME = "LastName";
    public static final String SP_KEY_EMAIL = "Email";
    public static final String SP_KEY_PHONE = "Phone";
    public static final String SP_KEY_DOCUMENT = "Document";
    public static final String SP_KEY_DOCUMENT_TYPE = "DocumentType";
    public static final String SP_KEY_GENDER = "Gender";
    public static final String SP_KEY_BIRTHDATE = "Birthdate";
    public static final String SP_KEY_PROFILE_PICTURE = "ProfilePicture";
    /**
     * The two request codes must differ from each other and from any other code handled by the
     * same receiver, or their results cannot be told apart.
     */
    public static final int REQUEST_CODE_RECREATE = 2001;
    public static final int REQUEST_CODE_CLIENT_REGISTERED = 2002;
    final String SHARED_NAME = "MibevelUI";
    int colorPrimary;
    int colorBrandName;
    int colorPrimaryDark;
    int colorAccent;
    int windowBackground;
    int textColorPrimary;
    int buyButtonColor;
    int actionButtonColor;
    int cancelButtonColor;
    int continueShoppingButtonColor;
    int drawerHeaderBackground;
    int drawerHighlightColor;
    int drawerTextColor;
    int brandNameColor;
    int navigationHeaderTextColor;
    int postalCodeLenght;
    int borderColor;
    int priceColor;
    int listPriceColor;
    int productNameColor;
    int installmentColor;
    int Offset;
    int Size;
    boolean hasDocument;
    private boolean hasDiscountLabel;
    int discountLabelBackgroundColor;
    int discountLabelTextColor;
    boolean canBuyInShelf;
    boolean onClickBuy;
    boolean hasCoupons;
    private boolean hasStreaming;
    boolean hasReview;
    boolean hasShoppingList;
    boolean colorPick;
    boolean hasAbout;
    boolean hasTermOfSerivce;
    boolean hasPrivacyPolice;
    boolean hasTutorial;
    private boolean hasStoreMap;
    boolean lastName;
    /**
     * This is true until setConfiguration copies the configuration's value. It has no setter, so
     * setConfiguration is the only way to change it.
     */
    private boolean facebookLogin = true;
    boolean hasPinLogin;
    int sectionHeaderColor;
    int filterButtonColor;
    boolean hasFacet;
    boolean candAddAddress;
    boolean hasBillingAddress;
    boolean hasCropImage;
    private int colorNavigationHeaderBackground;
    private Theme theme;
    private DeviceConfiguration deviceConfiguration;
    private String urlTermsOfService;
    private String urlPrivacyPolicy;
    /**
     * These are the default titles, in Portuguese. setConfiguration leaves the titles and the URL
     * fields untouched, so only their setters change them.
     */
    private String titleTermsOfService = "Termos de servi\u00e7o";
    private String titlePrivacyPolicy = "Pol\u00edtica de privacidade";
    private LoginFragment loginFragment;
    int checkoutBackgroundColor;
    private boolean hasFavoriteSearch;
    /**
     * The tutorial images, discountFlagImage, cartIcon, cartIconAdapter and customShelfCard start
     * at -1. storeIcon, storeLogoId and splashScreenImage start at 0. The unset value is therefore
     * not the same for every resource field.
     */
    private int tutorialImage = -1;
    private int tutorialImage1 = -1;
    private int tutorialImage2 = -1;
    private int storeIcon;
    private String ShareTextAndroid;
    private int discountFlagImage = -1;
    int colorNavigationMenuIcon;
    int colorProductNameOnShelf;
    int colorFavoriteHeart;
    private ClientToken clientToken;
    String streamingName;
    String streamingURl;
    int tvOrder;
    String deviceId;
    String pushToken;
    int storeLogoId;
    private boolean hasSmartCheckout;
    String appsFlyerId;
    String facebookId;
    String flurryId;
    String bugsnagId;
    String googleId;
    HashMap<String, String> orderList = new HashMap<String, String>();
    /**
     * These are asset-relative font paths. setConfiguration does not change them, so they keep
     * these defaults unless their setters are called.
     */
    private String appFontPath = "fonts/OpenSans-Regular.ttf";
    private String appBoldFontPath = "fonts/OpenSans-Bold.ttf";
    private String secondaryAppFontPath = "fonts/OpenSans-Regular.ttf";
    private int cartIcon = -1;
    private int cartIconAdapter = -1;
    private boolean hasFavorites = true;
    private boolean displayLoginFragment = false;
    private ArrayList<String> customerService = new ArrayList<>();
    int splashScreenImage;
    private boolean isFloatingButton;
    private String discountFlagType;
    private MenuItem cartItem;
    int customShelfCard = -1;
    SharedPreferences sharedPreferences;

    private MibevelConfig() {
    }

    /**
     * Keys are navigation ids, and each value pairs a drawable resource with the activity class to
     * open. A new entry needs a key not already present, because put replaces the earlier value.
     */
    private static HashMap<String, NavigationValuesMap> createNavigationValuesMap() {
        HashMap<String, NavigationValuesMap> _tempMap = new HashMap<>();
        _tempMap.put("Home", new NavigationValuesMap(R.drawable.home, DashboardActivity.class));
        _tempMap.put("Cart", new NavigationValuesMap(R.drawable.carrinho, CartActivity.class));
        _tempMap.put("StoreMap", new NavigationValuesMap(R.drawable.mapalojas, MapActivity.class));
        _tempMap.put("Config", new NavigationValuesMap(R.drawable.configuracoes, SettingsActivity.class));
        _tempMap.put("TV", new NavigationValuesMap(R.drawable.polishoptv, StreamingActivity.class));
        _tempMap.put("Category", new NavigationValuesMap(R.drawable.categorias, CategoryActivity.class));
        _tempMap.put("Contact", new NavigationValuesMap(R.drawable.atendimento, CustomerService.class));
        _tempMap.put("ShopList", new NavigationValuesMap(R.drawable.listacompras, ShoppingListActivity.class));
        _tempMap.put("About", new NavigationValuesMap(R.drawable.sephora_about, AboutActivity.class));
        _tempMap.put("Favorites", new NavigationValuesMap(R.drawable.ic_favorite_white_48dp, FavoriteActivty.class));
        _tempMap.put("Revista", new NavigationValuesMap(R.drawable.ic_local_library_white_24dp, SplashActivity.class));
        _tempMap.put("Coupons", new NavigationValuesMap(R.drawable.ic_local_offer_white_24dp, OrderListActivity.class));
        return _tempMap;
    }

    /**
     * This returns the same field as getOurInstance.
     */
    public static MibevelConfig getInstance() {
        return ourInstance;
    }

    /**
     * Returns the MibevelConfig instance
     *
     * @return MibevelConfig
     */
    public static MibevelConfig getOurInstance() {
        return ourInstance;
    }


    /**
     * This replaces the instance that getInstance and getOurInstance return. Static fields such as
     * analyticsGlobalTracker, pinConfirmation and clientEmail are not reset. Code that kept a
     * reference to the previous instance goes on reading that instance's values.
     */
    public static void setOurInstance(MibevelConfig ourInstance) {
        MibevelConfig.ourInstance = ourInstance;
    }

    /**
     * Set the analytics global tracker
     *
     * @param mAnalyticsGlobalTracker
     */
    public static void setAnalyticsGlobalTracker(int mAnalyticsGlobalTracker) {
        analyticsGlobalTracker = mAnalyticsGlobalTracker;
    }

    /**
     * Returns the analytics global tracker
     *
     * @return (int)
     */
    public static int getAnalyticsGlobalTracker() {
        return analyticsGlobalTracker;
    }


    /**
     * Scales the color value (brightness) by the given factor
     *
     * @param color, contrast
     * @return (int)
     */
    public static int changeColorValue(int color, float contrast) {
        // Color.colorToHSV drops the alpha channel, and HSVToColor(float[]) returns a fully opaque
        // color. Any transparency in the input is therefore lost.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value (brightness) is scaled; hue and saturation stay the same. Android pins
        // out-of-range components. With a value of 0.8, a factor of 0.5 gives 0.4; a factor of 1.5
        // gives 1.2, which is pinned to 1.0; a factor of 0 or below gives black.
        hsv[2] *= contrast; // value component
        return Color.HSVToColor(hsv);
    }

    /**
     * Returns the product name color that is displayed on the screen
     *
     * @return (int)
     */
    public int getColorProductNameOnShelf() {
        return colorProductNameOnShelf;
    }

    /**
     * Set the product name color
     *
     * @param colorProductNameOnShelf
     */
    public void setColorProductNameOnShelf(int colorProductNameOnShelf) {
        this.colorProductNameOnShelf = colorProductNameOnShelf;
    }

    /**
     * Returns the favorite heart color
     *
     * @return (int)
     */
    public int getColorFavoriteHeart() {
        return colorFavoriteHeart;
    }

    /**
     * Set the favorite heart color
     *
     * @param colorFavoriteHeart
     */
    public void setColorFavoriteHeart(int colorFavoriteHeart) {
        this.colorFavoriteHeart = colorFavoriteHeart;
    }

    /**
     * Returns the postal code length
     *
     * @return (int)
     */
    public int getPostalCodeLenght() {
        return postalCodeLenght;
    }

    /**
     * Set the postal code length
     *
     * @param postalCodeLenght
     */
    public void setPostalCodeLenght(int postalCodeLenght) {
        this.postalCodeLenght = postalCodeLenght;
    }

    /**
     * Validates if it has favorite search displayed on search component
     *
     * @return (boolean)
     */
    public boolean isHasFavoriteSearch() {
        return hasFavoriteSearch;
    }

    /**
     * Set the display of the favorite search on search component
     *
     * @param hasFavoriteSearch
     */
    public void setHasFavoriteSearch(boolean hasFavoriteSearch) {
        this.hasFavoriteSearch = hasFavoriteSearch;
    }

    /**
     * Validates if the Document field is mandatory
     *
     * @return (boolean)
     */
    public boolean isHasDocument() {
        return hasDocument;
    }

    /**
     * Set if the Document field is mandatory
     *
     * @param hasDocument
     */
    public void setHasDocument(boolean hasDocument) {
        this.hasDocument = hasDocument;
    }

    /**
     * Returns the primary color used in the buttons, etc.
     *
     * @return (int)
     */
    public int getColorPrimary() {
        return colorPrimary;
    }

    /**
     * Set the primary color
     *
     * @param colorPrimary
     */
    public void setColorPrimary(int colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    /**
     * Returns the Brand Name color
     *
     * @return (int)
     */
    public int getColorBrandName() {
        return colorBrandName;
    }

    /**
     * Set the Brand Name color used in the adapter of shelves
     *
     * @param colorBrandName
     */
    public void setColorBrandName(int colorBrandName) {
        this.colorBrandName = colorBrandName;
    }

    /**
     * Returns the primary color used in the status bar (top)
     *
     * @return (int)
     */
    public int getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    /**
     * Set the primary color used in the status bar (top)
     *
     * @param colorPrimaryDark
     */
    public void setColorPrimaryDark(int colorPrimaryDark) {
        this.colorPrimaryDark = colorPrimaryDark;
    }

    /**
     * Returns the accent color (navigation bar color)
     *
     * @return (int)
     */
    public int getColorAccent() {
        return colorAccent;
    }

    /**
     * Set the accent color (navigation bar color)
     *
     * @param colorAccent
     */
    public void setColorAccent(int colorAccent) {
        this.colorAccent = colorAccent;
    }

    /**
     * Returns the background color of the application
     *
     * @return (int)
     */
    public int getWindowBackground() {
        return windowBackground;
    }

    /**
     * Set the background color of the application
     *
     * @param windowBackground
     */
    public void setWindowBackground(int windowBackground) {
        this.windowBackground = windowBackground;
    }

    /**
     * Returns the default text color between menu and card products displayed on tabs
     *
     * @return (int)
     */
    public int getTextColorPrimary() {
        return textColorPrimary;
    }

    /**
     * Set the default text color between menu and card products displayed on tabs
     *
     * @param textColorPrimary
     */
    public void setTextColorPrimary(int textColorPrimary) {
        this.textColorPrimary = textColorPrimary;
    }

    /**
     * Returns success button color
     *
     * @return (int)
     */
    public int getBuyButtonColor() {
        return buyButtonColor;
    }

    /**
     * Set the success button color
     *
     * @param buyButtonColor
     */
    public void setBuyButtonColor(int buyButtonColor) {
        this.buyButtonColor = buyButtonColor;
    }

    /**
     * Returns action button color
     *
     * @return (int)
     */
    public int getActionButtonColor() {
        return actionButtonColor;
    }

    /**
     * Set the action button color
     *
     * @param actionButtonColor
     */
    public void setActionButtonColor(int actionButtonColor) {
        this.actionButtonColor = actionButtonColor;
    }

    /**
     * Returns cancel button color
     *
     * @return (int)
     */
    public int getCancelButtonColor() {
        return cancelButtonColor;
    }

    /**
     * Set the cancel button color
     *
     * @param cancelButtonColor
     */
    public void setCancelButtonColor(int cancelButtonColor) {
        this.cancelButtonColor = cancelButtonColor;
    }

    /**
     * Returns the color of the menu symbolized(favorite shelf and product pages)
     *
     * @return (int)
     */
    public int getDrawerHighlightColor() {
        return drawerHighlightColor;
    }

    /**
     * Set the color of the menu symbolized(favorite shelf and product pages)
     *
     * @param drawerHighlightColor
     */
    public void setDrawerHighlightColor(int drawerHighlightColor) {
        this.drawerHighlightColor = drawerHighlightColor;
    }

    /**
     * Returns the color of the main menu text
     *
     * @return (int)
     */
    public int getDrawerTextColor() {
        return drawerTextColor;
    }

    /**
     * Set the color of the text seen on main menu
     *
     * @param drawerColor
     */
    public void setDrawerTextColor(int drawerColor) {
        this.drawerTextColor = drawerColor;
    }

    /**
     * Returns the background color of the menu
     *
     * @return (int)
     */
    public int getDrawerHeaderBackground() {
        return drawerHeaderBackground;
    }

    /**
     * Set the background color of the menu
     *
     * @param drawerHeaderBackground
     */
    public void setDrawerHeaderBackground(int drawerHeaderBackground) {
        this.drawerHeaderBackground = drawerHeaderBackground;
    }

    /**
     * Returns the color of the product borders
     *
     * @return (int)
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Set the border color of the product
     *
     * @param borderColor
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Returns the setup file (shared preference)
     *
     * @param context
     * @return SharedPreferences
     */
    public SharedPreferences getSharedPreferences(Context context) {
        // Every caller gets the same "MibevelPrefs" file. All the KEY_ and SP_KEY_ constants
        // therefore share one key space and must stay distinct from each other.
        return context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_APPEND);

    }

    /**
     * Returns the price color
     *
     * @return int
     */
    public int getPriceColor() {
        return priceColor;
    }

    /**
     * Set the price color
     *
     * @param priceColor
     */
    public void setPriceColor(int priceColor) {
        this.priceColor = priceColor;
    }

    /**
     * Returns the price list color
     *
     * @return int
     */
    public int getListPriceColor() {
        return listPriceColor;
    }

    /**
     * Set the price list color
     *
     * @param listPriceColor
     */
    public void setListPriceColor(int listPriceColor) {
        this.listPriceColor = listPriceColor;
    }

    /**
     * Returns the product name color
     *
     * @return int
     */
    public int getProductNameColor() {
        return productNameColor;
    }

    /**
     * Set the product name color
     *
     * @param productNameColor
     */
    public void setProductNameColor(int productNameColor) {
        this.productNameColor = productNameColor;
    }

    /**
     * Returns the brand name color
     *
     * @return int
     */
    public int getBrandNameColor() {
        return brandNameColor;
    }

    /**
     * Set the brand name color
     *
     * @param installmentColor
     */
    public void setBrandNameColor(int installmentColor) {
        // This writes brandNameColor only; installmentColor is unaffected.
        this.brandNameColor = installmentColor;
    }

    /**
     * Returns the installment color
     *
     * @return int
     */
    public int getInstallmentColor() {
        return installmentColor;
    }

    /**
     * Set the installment color
     *
     * @param installmentColor
     */
    public void setInstallmentColor(int installmentColor) {
        this.installmentColor = installmentColor;
    }

    /**
     * Returns the search offset
     *
     * @return int
     */
    public int getOffset() {
        return Offset;
    }

    /**
     * Set the offset
     *
     * @param offset
     */
    public void setOffset(int offset) {
        Offset = offset;
    }

    /**
     * Returns the button color of the filter(shelf page with filter)
     *
     * @return int
     */
    public int getFilterButtonColor() {
        return filterButtonColor;
    }

    /**
     * Set the button color of the filter(shelf page with filter)
     *
     * @param filterButtonColor
     */
    public void setFilterButtonColor(int filterButtonColor) {
        this.filterButtonColor = filterButtonColor;
    }

    /**
     * Fills the order list from the device configuration and returns it
     *
     * @return HashMap<String,String>
     */
    public HashMap<String, String> getOrderList() {
        // This repeats the loop from setConfiguration. With an unchanged configuration the puts
        // overwrite equal keys, so calling this many times does not grow the map. It throws a
        // NullPointerException if no device configuration has been set yet. The returned map is
        // the field itself, so changes made by the caller persist in this object.
        for (int i = 0; i < this.deviceConfiguration.getOrdenation().size(); i++) {
            // The cast throws ClassCastException if the ordenation list holds anything other than
            // Ordenation.
            Ordenation item = deviceConfiguration.getOrdenation().get(i);
            orderList.put(item.getValue(), item.getLabel());
        }
        return orderList;
    }

    /**
     * Set the list ordered
     *
     * @param orderList
     */
    public void setOrderList(HashMap<String, String> orderList) {
        // The map passed here becomes the field itself. The next getOrderList or setConfiguration
        // adds the configuration's entries into that same map object, so the caller's map changes
        // too.
        this.orderList = orderList;
    }

    /**
     * Returns the color that the center percentage label (which shows the discount percentage of a product) is used
     *
     * @return int
     */
    public int getDiscountLabelTextColor() {
        return discountLabelTextColor;
    }

    /**
     * Set the color that the center percentage label (which shows the discount percentage of a product) is used
     *
     * @param discountLabelTextColor
     */
    public void setDiscountLabelTextColor(int discountLabelTextColor) {
        this.discountLabelTextColor = discountLabelTextColor;
    }

    /**
     * Returns the color for the background of the center percentage label
     *
     * @return int
     */
    public int getDiscountLabelBackgroundColor() {
        return discountLabelBackgroundColor;
    }

    /**
     * Set the color for the background of the center percentage label
     *
     * @param discountLabelBackgroundColor
     */
    public void setDiscountLabelBackgroundColor(int discountLabelBackgroundColor) {
        this.discountLabelBackgroundColor = discountLabelBackgroundColor;
    }

    /**
     *
     * @return bolean, if has discount label on the shelf
     */
    public boolean hasDiscountLabel() {
        return hasDiscountLabel;
    }


    public boolean isHasShoppingList() {
        return hasShoppingList;
    }

    public void setHasShoppingList(boolean hasShoppingList) {
        this.hasShoppingList = hasShoppingList;
    }

    public boolean isHasCoupons() {
        return hasCoupons;
    }


    /**
     * @return boolean, if has to enable the product purchase on the shelf
     */
    public boolean isCanBuyInShelf() {
        return canBuyInShelf;
    }

    /**
     * Set if has to enable the product purchase on the shelf
     *
     * @param canBuyInShelf
     */
    public void setCanBuyInShelf(boolean canBuyInShelf) {
        this.canBuyInShelf = canBuyInShelf;
    }

    /**
     * @return boolean, if has review
     */
    public boolean hasReview() {
        return hasReview;
    }

    /**
     * @return boolean, if has to color pick
     */
    public boolean isColorPick() {
        return colorPick;
    }

    /**
     * Set if has to color pick
     *
     * @param colorPick
     */
    public void setColorPick(boolean colorPick) {
        this.colorPick = colorPick;
    }

    /**
     * @return boolean, if has one click buy
     */
    public boolean isOnClickBuy() {
        return onClickBuy;
    }

    /**
     * Set if has one click buy
     *
     * @param onClickBuy
     */
    public void setOnClickBuy(boolean onClickBuy) {
        this.onClickBuy = onClickBuy;
    }

    /**
     * @return bolean, if has the streaming tab
     */
    public boolean hasStreaming() {
        // hasStreaming() and isHasStreaming() read the same field. The same holds for hasReview
        // and isHasReview, hasStoreMap and isHasStoreMap, and hasDiscountLabel and
        // isHasDiscountLabel.
        return hasStreaming;
    }

    /**
     * Set if has the streaming tab
     *
     * @param hasStreaming
     */
    public void isStreaming(boolean hasStreaming) {
        // Despite the is- prefix, this is a setter; it writes the same field as setHasStreaming.
        this.hasStreaming = hasStreaming;
    }

    /**
     * @return bolean, if has the store map tab
     */
    public boolean hasStoreMap() {
        return hasStoreMap;
    }

    /**
     * Returns the section header color
     *
     * @return int
     */
    public int getSectionHeaderColor() {
        return sectionHeaderColor;
    }

    /**
     * Set the section header color
     *
     * @param sectionHeaderColor
     */
    public void setSectionHeaderColor(int sectionHeaderColor) {
        this.sectionHeaderColor = sectionHeaderColor;
    }

    public int getNavigationHeaderTextColor() {
        return navigationHeaderTextColor;
    }

    public boolean shouldDisplayLoginFragment() {
        return displayLoginFragment;
    }



    public String getAppFontPath() {
        return appFontPath;
    }

    /**
     * Returns the facebook APP ID
     *
     * @return String
     */
    public String getFacebookId() {
        return facebookId;
    }

    /**
     * Set the facebook APP ID
     *
     * @param facebookId
     */
    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /**
     * Returns the flurry ID
     *
     * @return String
     */
    public String getFlurryId() {
        return flurryId;
    }

    /**
     * Set the flurry ID
     *
     * @param flurryId
     */
    public void setFlurryId(String flurryId) {
        this.flurryId = flurryId;
    }

    /**
     * Returns the bugsnag ID
     *
     * @return String
     */
    public String getBugsnagId() {
        return bugsnagId;
    }

    /**
     * Set the bugsnag ID
     *
     * @param bugsnagId
     */
    public void setBugsnagId(String bugsnagId) {
        this.bugsnagId = bugsnagId;
    }

    /**
     * Returns the google ID
     *
     * @return String
     */
    public String getGoogleId() {
        return googleId;
    }

    /**
     * Set the google ID
     *
     * @param googleId
     */
    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    /**
     * Returns the appsFlyer ID
     *
     * @return String
     */
    public String getAppsFlyerId() {
        return appsFlyerId;
    }

    /**
     * Set the appsFlyer ID
     *
     * @param appsFlyerId
     */
    public void setAppsFlyerId(String appsFlyerId) {
        this.appsFlyerId = appsFlyerId;
    }

    /**
     * Returns the privacy policy link
     *
     * @return String
     */
    public String getUrlPrivacyPolicy() {
        return urlPrivacyPolicy;
    }

    /**
     * Set the privacy policy link
     *
     * @param urlPrivacyPolicy
     */
    public void setUrlPrivacyPolicy(String urlPrivacyPolicy) {
        this.urlPrivacyPolicy = urlPrivacyPolicy;
    }

    /**
     * Returns the terms of service link
     *
     * @return String
     */
    public String getUrlTermsOfService() {
        return urlTermsOfService;
    }

    /**
     * Set the terms of service link
     *
     * @param urlTermsOfService
     */
    public void setUrlTermsOfService(String urlTermsOfService) {
        this.urlTermsOfService = urlTermsOfService;
    }

    /**
     * Returns the terms of service title
     *
     * @return String
     */
    public String getTitleTermsOfService() {
        return titleTermsOfService;
    }

    /**
     * Set the terms of service title
     *
     * @param titleTermsOfService
     */
    public void setTitleTermsOfService(String titleTermsOfService) {
        this.titleTermsOfService = titleTermsOfService;
    }

    /**
     * Returns the client service
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getCustomerService() {
        // This returns the live list, so changes made by a caller show up for every later reader.
        return customerService;
    }

    /**
     * Set the client service
     *
     * @param customerService
     */
    public void setCustomerService(ArrayList<String> customerService) {
        // The caller's list itself is stored, so later changes to it by the caller are seen here.
        this.customerService = customerService;
    }

    /**
     * Returns the privacy policy title
     *
     * @return String
     */
    public String getTitlePrivacyPolicy() {
        return titlePrivacyPolicy;
    }

    /**
     * Set the privacy policy title
     *
     * @param titlePrivacyPolicy
     */
    public void setTitlePrivacyPolicy(String titlePrivacyPolicy) {
        this.titlePrivacyPolicy = titlePrivacyPolicy;
    }

    /**
     * Returns the theme
     *
     * @return Theme
     */
    public Theme getTheme() {
        return theme;
    }

    /**
     * Set the theme
     *
     * @param theme
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    /**
     * Returns the device configuration, all the configs came from it
     *
     * @return DeviceConfiguration
     */
    public DeviceConfiguration getDeviceConfiguration() {
        return deviceConfiguration;
    }

    /**
     * Set the device configuration, all the configs came from it
     *
     * @param deviceConfiguration
     */
    public void setDeviceConfiguration(DeviceConfiguration deviceConfiguration) {
        this.deviceConfiguration = deviceConfiguration;
    }


    /**
     * Returns the background of the checkout
     *
     * @return int
     */
    public int getCheckoutBackgroundColor() {
        return checkoutBackgroundColor;
    }

    /**
     * Set the background of the checkout
     *
     * @param checkoutBackgroundColor
     */
    public void setCheckoutBackgroundColor(int checkoutBackgroundColor) {
        this.checkoutBackgroundColor = checkoutBackgroundColor;
    }


    /**
     * Returns the color of button continue shopping
     *
     * @return int
     */
    public int getContinueShoppingButtonColor() {
        return continueShoppingButtonColor;
    }

    /**
     * Set the color of button continue shopping
     *
     * @param continueShoppingButtonColor
     */
    public void setContinueShoppingButtonColor(int continueShoppingButtonColor) {
        this.continueShoppingButtonColor = continueShoppingButtonColor;
    }


    /**
     * Returns the value to see if has discount label
     *
     * @return boolean
     */
    public boolean isHasDiscountLabel() {
        return hasDiscountLabel;
    }

    /**
     * Set the value to see if has discount label
     *
     * @param hasDiscountLabel
     */
    public void setHasDiscountLabel(boolean hasDiscountLabel) {
        this.hasDiscountLabel = hasDiscountLabel;
    }

    /**
     * Returns the value about the size
     *
     * @return int
     */
    public int getSize() {
        return Size;
    }

    /**
     * Set the value about the size
     *
     * @param size
     */
    public void setSize(int size) {
        Size = size;
    }

    /**
     * Returns if has the last name
     *
     * @return boolean
     */
    public boolean hasLastName() {
        return lastName;
    }

    /**
     * Set th e last name
     *
     * @param lastName
     */
    public void setLastName(boolean lastName) {
        this.lastName = lastName;
    }

    /**
     * Returns if has the about tab
     *
     * @return boolean
     */
    public boolean isHasAbout() {
        return hasAbout;
    }

    /**
     * Set the about tab
     *
     * @param hasAbout
     */
    public void setHasAbout(boolean hasAbout) {
        this.hasAbout = hasAbout;
    }

    /**
     * Returns if has the service tab
     *
     * @return boolean
     */
    public boolean isHasTermOfSerivce() {
        return hasTermOfSerivce;
    }

    /**
     * Set the service tab
     *
     * @param hasTermOfSerivce
     */
    public void setHasTermOfSerivce(boolean hasTermOfSerivce) {
        this.hasTermOfSerivce = hasTermOfSerivce;
    }

    /**
     * Returns if has the police privacy tab
     *
     * @return boolean
     */
    public boolean isHasPrivacyPolice() {
        return hasPrivacyPolice;
    }

    /**
     * Set th policy privacy tab
     *
     * @param hasPrivacyPolice
     */
    public void setHasPrivacyPolice(boolean hasPrivacyPolice) {
        this.hasPrivacyPolice = hasPrivacyPolice;
    }


    /**
     * Returns if has tutorial
     *
     * @return boolen
     */
    public boolean isHasTutorial() {
        return hasTutorial;
    }

    /**
     * Set if has the turorial
     *
     * @param hasTutorial
     */
    public void setHasTutorial(boolean hasTutorial) {
        this.hasTutorial = hasTutorial;
    }

    /**
     * Returns if has review
     *
     * @return boolen
     */
    public boolean isHasReview() {
        return hasReview;
    }

    /**
     * Set the flag which has review
     *
     * @param hasReview
     */
    public void setHasReview(boolean hasReview) {
        this.hasReview = hasReview;
    }

    /**
     * If has streaming
     *
     * @return boolean
     */
    public boolean isHasStreaming() {
        return hasStreaming;
    }

    /**
     * Set the streaming
     *
     * @param hasStreaming
     */
    public void setHasStreaming(boolean hasStreaming) {
        this.hasStreaming = hasStreaming;
    }

    public int getTvOrder() {
        return tvOrder;
    }

    public void setTvOrder(int tvOrder) {
        this.tvOrder = tvOrder;
    }

    /**
     * @return the steaming name
     */
    public String getStreamingName() {
        return streamingName;
    }

    /**
     * Set the streaming name
     *
     * @param streamingName
     */
    public void setStreamingName(String streamingName) {
        this.streamingName = streamingName;
    }

    /**
     * Returns the steaming url
     *
     * @return String
     */
    public String getStreamingURl() {
        return streamingURl;
    }

    /**
     * Set the steaming url
     *
     * @param streamingURl
     */
    public void setStreamingURl(String streamingURl) {
        this.streamingURl = streamingURl;
    }


    /**
     * If has store map
     *
     * @return (boolean)
     */
    public boolean isHasStoreMap() {
        return hasStoreMap;
    }

    /**
     * Set th estore map
     *
     * @param hasStoreMap
     */
    public void setHasStoreMap(boolean hasStoreMap) {
        this.hasStoreMap = hasStoreMap;
    }

    /**
     * @return (boolean)
     */
    public boolean hasSmartCheckout() {
        return hasSmartCheckout;
    }

    /**
     * Set if has the smart checkout
     *
     * @param hasSmartCheckout
     */
    public void setSmartCheckout(boolean hasSmartCheckout) {
        this.hasSmartCheckout = hasSmartCheckout;
    }

    /**
     * Set if the login fragment should be displayed
     */
    public void setDisplayLoginFragment(boolean displayLoginFragment) {
        this.displayLoginFragment = displayLoginFragment;
    }

    /**
     * Returns the store icon
     *
     * @return (int)
     */
    public int getStoreIcon() {
        return storeIcon;
    }

    /**
     * Set the store icon
     *
     * @param storeIcon
     */
    public void setStoreIcon(int storeIcon) {
        this.storeIcon = storeIcon;
    }

    /**
     * Returns if has the facebook login
     *
     * @return (boolean)
     */
    public boolean hasFacebookLogin() {
        return facebookLogin;
    }


    public void setClientToken(ClientToken mClientToken) {
        this.clientToken = mClientToken;
    }


    /**
     * Verify if the client has to display a pin confirmation
     *
     * @return (boolean)
     */
    public static boolean hasPinConfirmation() {
        // This reads the static flag, which only setConfiguration writes. It stays false until
        // some instance has been configured.
        return pinConfirmation;
    }

    public int getColorNavigationHeaderBackground() {
        return colorNavigationHeaderBackground;
    }

    public void setColorNavigationHeaderBackground(int colorNavigationHeaderBackground) {
        this.colorNavigationHeaderBackground = colorNavigationHeaderBackground;
    }

    public String getShareTextAndroid() {
        return ShareTextAndroid;
    }


    public int getDiscountFlagImage() {
        return discountFlagImage;
    }

    public void setDiscountFlagImage(int discountFlagImage) {
        this.discountFlagImage = discountFlagImage;
    }

    public boolean hasPinLogin() {
        return hasPinLogin;
    }

    public void setHasPinLogin(boolean hasPinLogin) {
        this.hasPinLogin = hasPinLogin;
    }


    /**
     * @return (string)the push token
     */
    public String getPushToken() {
        return pushToken;
    }

    /**
     * Set the push token
     *
     * @param pushToken
     */
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /**
     * @return (string)the device ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Set the device ID
     *
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * @return (int)the tutorial image
     */
    public int getTutorialImage() {
        return tutorialImage;
    }

    /**
     * Set tutorial image id
     *
     * @param tutorialImage
     */
    public void setTutorialImage(int tutorialImage) {
        this.tutorialImage = tutorialImage;
    }

    /**
     * @return (int)the tutorial image1 id
     */
    public int getTutorialImage1() {
        return tutorialImage1;
    }

    /**
     * Set tutorial image1 id
     *
     * @param tutorialImage1
     */
    public void setTutorialImage1(int tutorialImage1) {
        this.tutorialImage1 = tutorialImage1;
    }

    /**
     * @return (int)the tutorial image2 id
     */
    public int getTutorialImage2() {
        return tutorialImage2;
    }

    /**
     * Set tutorial image2 id
     *
     * @param tutorialImage2
     */
    public void setTutorialImage2(int tutorialImage2) {
        this.tutorialImage2 = tutorialImage2;
    }

    /**
     * @return (int)the store logo id
     */
    public int getStoreLogoId() {
        return storeLogoId;
    }

    /**
     * Set store logo id
     *
     * @param storeLogoId
     */
    public void setStoreLogoId(int storeLogoId) {
        this.storeLogoId = storeLogoId;
    }

    public int getColorNavigationMenuIcon() {
        return colorNavigationMenuIcon;
    }

    public void setColorNavigationMenuIcon(int colorNavigationMenuIcon) {
        this.colorNavigationMenuIcon = colorNavigationMenuIcon;
    }

    public boolean isHasFacet() {
        return hasFacet;
    }

    public void setHasFacet(boolean hasFacet) {
        this.hasFacet = hasFacet;
    }

    public boolean isCandAddAddress() {
        return candAddAddress;
    }

    public void setCandAddAddress(boolean candAddAddress) {
        this.candAddAddress = candAddAddress;
    }

    public boolean isHasBillingAddress() {
        return hasBillingAddress;
    }

    public void setHasBillingAddress(boolean hasBillingAddress) {
        this.hasBillingAddress = hasBillingAddress;
    }

    public boolean isHasCropImage() {
        return hasCropImage;
    }

    public void setHasCropImage(boolean hasCropImage) {
        this.hasCropImage = hasCropImage;
    }

    public LoginFragment getLoginFragment() {
        return loginFragment;
    }

    public void setLoginFragment(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    public void setAppFontPath(String appFontPath) {
        this.appFontPath = appFontPath;
    }

    public String getSecondaryAppFontPath() {
        return secondaryAppFontPath;
    }

    public void setSecondaryAppFontPath(String secondaryAppFontPath) {
        this.secondaryAppFontPath = secondaryAppFontPath;
    }

    public int getCartIcon() {
        return cartIcon;
    }

    public void setCartIcon(int cartIcon) {
        this.cartIcon = cartIcon;
    }

    public int getCartIconAdapter() {
        return cartIconAdapter;
    }

    public void setCartIconAdapter(int cartIconAdapter) {
        this.cartIconAdapter = cartIconAdapter;
    }

    public int getSplashScreenImage() {
        return splashScreenImage;
    }

    public void setSplashScreenImage(int splashScreenImage) {
        this.splashScreenImage = splashScreenImage;
    }

    public boolean isFloatingButton() {
        return isFloatingButton;
    }

    /**
     * Despite the has- prefix, this is the setter for isFloatingButton.
     */
    public void hasFloatingButton(boolean floatingButton) {
        isFloatingButton = floatingButton;
    }

    public String getDiscountFlagType() {
        return discountFlagType;
    }

    public void setDiscountFlagType(String discountFlagType) {
        this.discountFlagType = discountFlagType;
    }

    public MenuItem getCartItem() {
        return cartItem;
    }

    public void setCartItem(MenuItem cartItem) {
        this.cartItem = cartItem;
    }


    public int getCustomShelfCard() {
        return customShelfCard;
    }

    public void setCustomShelfCard(int customShelfCard) {
        this.customShelfCard = customShelfCard;
    }

    public String getAppBoldFontPath() {
        return appBoldFontPath;
    }

    public void setAppBoldFontPath(String appBoldFontPath) {
        this.appBoldFontPath = appBoldFontPath;
    }

    public boolean hasFavorites() {
        return hasFavorites;
    }

    public void setHasFavorites(boolean hasFavorites) {
        this.hasFavorites = hasFavorites;
    }

    /**
     * Holds one navigation entry: a drawable resource id and the activity class to open. Both
     * fields are mutable and package-visible, so a change made through the shared navigationIdsMap
     * affects every later lookup.
     */
    public static class NavigationValuesMap {

        int icon;

        Class<?> navigationTargetClass;

        public NavigationValuesMap(int icon, Class<?> navigationTargetClass) {
            this.icon = icon;
            this.navigationTargetClass = navigationTargetClass;
        }


        public int getIcon() {
            return icon;
        }


        public void setIcon(int icon) {
            this.icon = icon;
        }

        public Class<?> getNavigationTargetClass() {
            return navigationTargetClass;
        }

        public void setNavigationTargetClass(Class<?> navigationTargetClass) {
            this.navigationTargetClass = navigationTargetClass;
        }


    }


    /**
     * Set configurations to use on core UI
     *
     * @param theme, deviceConfiguration
     */
    public void setConfiguration(Theme theme, DeviceConfiguration deviceConfiguration) {
        // theme and deviceConfiguration are stored before anything is read from them. If a later
        // getter returns null and a NullPointerException is thrown, both objects are already
        // replaced while some derived fields still hold the previous values.
        this.theme = theme;
        this.deviceConfiguration = deviceConfiguration;
        // Every color getter on the theme must return a non-null object, since each result is
        // dereferenced directly and there is no fallback for a missing color.
        colorPrimary = this.theme.getColorPrimary().getFormattedColor();
        colorBrandName = this.theme.getColorBrandName().getFormattedColor();
        // The status bar color is fixed to black here and does not come from the theme. Only a
        // call to setColorPrimaryDark after this method changes it.
        colorPrimaryDark = Color.parseColor("#000000");
        colorAccent = this.theme.getColorAccent().getFormattedColor();
        textColorPrimary = this.theme.getColorTextPrimary().getFormattedColor();
        colorProductNameOnShelf = this.theme.getColorProductNameOnShelf().getFormattedColor();
        colorFavoriteHeart = this.theme.getColorFavoriteHeart().getFormattedColor();
        buyButtonColor = this.theme.getColorButtonSuccess().getFormattedColor();
        // The action, continue shopping, filter, drawer highlight and border colors all copy the
        // accent color. A setter for any of them called before setConfiguration is overwritten
        // here, so call it afterwards to give that element its own color.
        actionButtonColor = this.theme.getColorAccent().getFormattedColor();
        continueShoppingButtonColor = this.theme.getColorAccent().getFormattedColor();
        filterButtonColor = this.theme.getColorAccent().getFormattedColor();
        drawerHighlightColor = this.theme.getColorAccent().getFormattedColor();
        drawerTextColor = this.theme.getColorDrawerText().getFormattedColor();
        navigationHeaderTextColor = this.theme.getColorNavigationHeaderText().getFormattedColor();
        borderColor = this.theme.getColorAccent().getFormattedColor();
        priceColor = this.theme.getColorPrice().getFormattedColor();
        listPriceColor = this.theme.getColorListPrice().getFormattedColor();
        productNameColor = this.theme.getColorProductName().getFormattedColor();
        installmentColor = this.theme.getColorInstallment().getFormattedColor();

        // This is copied as a string, not converted like the colors around it.
        discountFlagType = this.theme.getDiscountFlagType();

        discountLabelBackgroundColor = this.theme.getColorDiscountLabelBackground().getFormattedColor();
        discountLabelTextColor = this.theme.getColorDiscountLabelText().getFormattedColor();
        // Section headers reuse the primary text color, so changing one in the theme changes both.
        sectionHeaderColor = this.theme.getColorTextPrimary().getFormattedColor();
        colorNavigationMenuIcon = this.theme.getColorNavigationMenuIcon().getFormattedColor();
        colorNavigationHeaderBackground = this.theme.getColorNavigationHeaderBackground().getFormattedColor();
        // Offset, Size and postalCodeLenght come from the device configuration. Calling setOffset,
        // setSize or setPostalCodeLenght before this method has no lasting effect.
        hasDiscountLabel = this.deviceConfiguration.getHasDiscountLabel();
        Offset = this.deviceConfiguration.getSearchOffset();
        Size = this.deviceConfiguration.getQuerySize();
        postalCodeLenght = this.deviceConfiguration.getPostalCodeLenght();
        // orderList is never cleared, so entries from an earlier configuration stay in the map
        // after a new one is applied. Keys are the Ordenation values, and a repeated value keeps
        // only the later label. For example, values [a, b, a] give two entries, with a mapped to
        // the third item's label.
        for (int i = 0; i < this.deviceConfiguration.getOrdenation().size(); i++) {
            Ordenation item = deviceConfiguration.getOrdenation().get(i);
            orderList.put(item.getValue(), item.getLabel());
        }


        //DEVICE CONFIGURATION
        hasReview = this.deviceConfiguration.getHasReview();
        colorPick = this.deviceConfiguration.getColorPick();
        hasStreaming = this.deviceConfiguration.getHasTv();
        tvOrder = this.deviceConfiguration.getTVOrder();
        streamingURl = this.deviceConfiguration.getTVUrl();
        streamingName = this.deviceConfiguration.getTVName();
        hasTutorial = this.deviceConfiguration.getHasTutorial();
        hasStoreMap = this.deviceConfiguration.getHasStoreMap();
        hasSmartCheckout = this.deviceConfiguration.getHasSmartCheckout();
        hasShoppingList = this.deviceConfiguration.getHasShoppingList();
        // Third-party IDs are copied straight from the configuration. Each setConfiguration call
        // overwrites any value set earlier through their setters.
        facebookId = this.deviceConfiguration.getFacebookId();
        appsFlyerId = this.deviceConfiguration.getAppsflyerId();
        flurryId = this.deviceConfiguration.getFlurryId();
        googleId = this.deviceConfiguration.getGoogleId();
        bugsnagId = this.deviceConfiguration.getBugsnagId();
        onClickBuy = this.deviceConfiguration.getOneClickBuy();
        hasDiscountLabel = this.deviceConfiguration.getHasDiscountLabel();
        lastName = this.deviceConfiguration.getHasLastName();
        // This flag, like the others in this block, replaces any value set through its setter
        // earlier; calling setConfiguration again restores the configuration's values.
        hasDocument = this.deviceConfiguration.hasDocument();
        hasAbout = this.deviceConfiguration.getHasAbout();
        canBuyInShelf = this.deviceConfiguration.getHasShelfPurchase();
        hasShoppingList = this.deviceConfiguration.getHasShoppingList();
        // getHasCoupons returns a boxed Boolean, and unboxing null would throw a
        // NullPointerException. When it is null, hasCoupons keeps the value it already had: false
        // on the first call, or the previous configuration's value on a later call.
        if(this.deviceConfiguration.getHasCoupons() != null)
            hasCoupons = this.deviceConfiguration.getHasCoupons();
        hasFacet = this.deviceConfiguration.getHasFacet();
        hasFavoriteSearch = this.deviceConfiguration.isHasFavoriteSearch();
        facebookLogin = this.deviceConfiguration.hasFacebookLogin();
        // pinConfirmation is static, so this instance method writes a value shared by every
        // MibevelConfig, including one swapped in through setOurInstance.
        pinConfirmation = this.deviceConfiguration.getHasPinConfirmation();
        hasPinLogin = this.deviceConfiguration.isHasPinLogin();
        candAddAddress = this.deviceConfiguration.isCanAddAddress();
        hasBillingAddress = this.deviceConfiguration.isHasBillingAdddress();
        hasCropImage = this.deviceConfiguration.isHasCropImage();
        ShareTextAndroid = this.deviceConfiguration.getShareTextAndroid();
        // This uses the same null guard as for coupons. Here, though, a null resets the flag to
        // false instead of keeping the old value, so a configuration without this field always
        // turns the floating button off.
        if (this.deviceConfiguration.getIsFloatingButton() == null)
            isFloatingButton = false;
        else
            isFloatingButton = this.deviceConfiguration.getIsFloatingButton();
    }
}
