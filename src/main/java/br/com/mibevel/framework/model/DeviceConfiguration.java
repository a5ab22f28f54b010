/*
 * Holds settings that Gson fills from one JSON object: many on/off flags, paging numbers, lists of
 * contacts, orderings, messages and navigation menus, nested Module and StoreInfos objects, and
 * several identifier strings. Each field is bound to its key by @SerializedName, and in several
 * places the key differs from the Java name, so renaming a field leaves the JSON unchanged while
 * editing a key string breaks the mapping. Every field carries @Expose, so a Gson that requires it
 * still maps them all. Values are only stored and returned; nothing here checks or derives them.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Two null rules apply: boxed Boolean and Integer fields and other references stay null when their
 * key is absent, while primitive boolean and int fields fall back to false and 0, so callers must
 * test the two groups differently.
 */
public class DeviceConfiguration {

    @SerializedName("AboutName")
    @Expose
    private String AboutName;
    /**
     * Lists start empty so an absent key leaves an empty list instead of null; Gson builds this
     * class through its implicit no-argument constructor, which runs these initializers, but an
     * explicit JSON null still overwrites them.
     */
    @SerializedName("Contacts")
    @Expose
    private List<Contact> Contacts = new ArrayList<>();
    @SerializedName("Ordenation")
    @Expose
    private List<Ordenation> Ordenation = new ArrayList<>();
    @SerializedName("Messages")
    @Expose
    private List<ConfigurationMessage> Messages = new ArrayList<>();
    /**
     * Kept exactly as the JSON gives it; no hash is computed in this class.
     */
    @SerializedName("Md5Hash")
    @Expose
    private String Md5Hash;
    /**
     * CartExpirationTime, QuerySize and SearchOffset are Integer, not int, so each is null when
     * absent and unboxing one without a check throws NullPointerException.
     */
    @SerializedName("CartExpirationTime")
    @Expose
    private Integer CartExpirationTime;
    @SerializedName("QuerySize")
    @Expose
    private Integer QuerySize;
    @SerializedName("SearchOffset")
    @Expose
    private Integer SearchOffset;
    @SerializedName("DefaultLoadingMessage")
    @Expose
    private String DefaultLoadingMessage;
    /**
     * From here to HasTutorial the flags are boxed Booleans: null, not false, when the key is
     * missing, so an if on a getter result throws NullPointerException; compare with
     * Boolean.TRUE.equals instead.
     */
    @SerializedName("HasFacet")
    @Expose
    private Boolean HasFacet;
    @SerializedName("HasSmartCheckout")
    @Expose
    private Boolean HasSmartCheckout;
    @SerializedName("HasShelfPurchase")
    @Expose
    private Boolean HasShelfPurchase;
    @SerializedName("HasShoppingList")
    @Expose
    private Boolean HasShoppingList;
    @SerializedName("HasReview")
    @Expose
    private Boolean HasReview;
    @SerializedName("ColorPick")
    @Expose
    private Boolean ColorPick;
    @SerializedName("HasPinConfirmation")
    @Expose
    private Boolean HasPinConfirmation;
    @SerializedName("OneClickBuy")
    @Expose
    private Boolean OneClickBuy;
    @SerializedName("HasAbout")
    @Expose
    private Boolean HasAbout;
    @SerializedName("HasTermOfService")
    @Expose
    private Boolean HasTermOfService;
    @SerializedName("HasPrivacyPolice")
    @Expose
    private Boolean HasPrivacyPolice;
    @SerializedName("HasStoreMap")
    @Expose
    private Boolean HasStoreMap;
    @SerializedName("HasDiscountLabel")
    @Expose
    private Boolean HasDiscountLabel;
    @SerializedName("HasPurchaseConfirmation")
    @Expose
    private Boolean HasPurchaseConfirmation;
    @SerializedName("HasLastName")
    @Expose
    private Boolean HasLastName;
    @SerializedName("HasTutorial")
    @Expose
    private Boolean HasTutorial;
    /**
     * Identifier strings from here to BugsnagId are stored and returned unchanged, and are null
     * when absent.
     */
    @SerializedName("FacebookDisplayName")
    @Expose
    private String FacebookDisplayName;
    @SerializedName("FacebookId")
    @Expose
    private String FacebookId;
    @SerializedName("PushwooshId")
    @Expose
    private String PushwooshId;
    /**
     * Read from the key FlurryIdAndroid, while the field and its accessors use the name FlurryId.
     */
    @SerializedName("FlurryIdAndroid")
    @Expose
    private String FlurryId;
    @SerializedName("GoogleId")
    @Expose
    private String GoogleId;
    @SerializedName("AppsflyerId")
    @Expose
    private String AppsflyerId;
    @SerializedName("BugsnagId")
    @Expose
    private String BugsnagId;
    /**
     * HasTv and TVOrder are boxed as well, so both can be null.
     */
    @SerializedName("HasTv")
    @Expose
    private Boolean HasTv;
    @SerializedName("TVOrder")
    @Expose
    private Integer TVOrder;
    @SerializedName("TVUrl")
    @Expose
    private String TVUrl;
    @SerializedName("TVName")
    @Expose
    private String TVName;
    /**
     * Primitive boolean bound to HasFacebookLogin: false when the key is missing; read it through
     * hasFacebookLogin.
     */
    @SerializedName("HasFacebookLogin")
    @Expose
    private boolean facebookLogin;
    /**
     * Typed as ArrayList, so Gson creates an ArrayList and getNavigationMenu hands out that
     * concrete type; the initializer covers an absent key as with the lists above.
     */
    @Expose
    @SerializedName("NavigationMenu")
    private ArrayList<NavigationMenu> NavigationMenu = new ArrayList<>();
    /**
     * CanAddAddress, HasBillingAdddress, HasCropImage and hasFavoriteSearch are primitive and read
     * false when their key is absent.
     */
    @SerializedName("CanAddAddress")
    @Expose
    private boolean CanAddAddress;

    @SerializedName("HasBillingAddress")
    @Expose
    private boolean HasBillingAdddress;

    @SerializedName("HasCropImage")
    @Expose
    private boolean HasCropImage;

    /**
     * The Java name starts in lowercase while the key HasFavoriteSearch does not; Gson goes by the
     * key.
     */
    @SerializedName("HasFavoriteSearch")
    @Expose
    private boolean hasFavoriteSearch;

    @SerializedName("ShareTextAndroid")
    @Expose
    private String ShareTextAndroid;

    /**
     * The JSON key isFloatingButton itself starts in lowercase; the field is boxed, so null when
     * absent.
     */
    @SerializedName("isFloatingButton")
    @Expose
    private Boolean isFloatingButton;

    /**
     * Boxed like the earlier flags, so null when absent.
     */
    @SerializedName("HasCoupons")
    @Expose
    private Boolean HasCoupons;

    /**
     * Nested objects parsed from the Home and StoreInfos keys; each is null when its key is
     * absent.
     */
    @SerializedName("Home")
    @Expose
    private Module Home;

    @SerializedName("StoreInfos")
    @Expose
    private StoreInfos StoreInfos;

    /**
     * Kept as the raw string from PhoneMask; no formatting happens here.
     */
    @SerializedName("PhoneMask")
    @Expose
    private String phoneMask;

    /**
     * Primitive int from key PostalCodeLenght; an absent key leaves 0.
     */
    @SerializedName("PostalCodeLenght")
    @Expose
    private int postalCodeLenght;

    /**
     * document, favorites, addressConfirmation, alternateTabLayout and hasPinLogin come from
     * Has-prefixed keys under shorter Java names, and each reads false when absent.
     */
    @SerializedName("HasDocument")
    @Expose
    private boolean document;

    @SerializedName("HasFavorites")
    @Expose
    private boolean favorites;

    @SerializedName("HasAddressConfirmation")
    @Expose
    private boolean addressConfirmation;

    @SerializedName("HasAlternateTabLayout")
    @Expose
    private boolean alternateTabLayout;

    @SerializedName("HasPinLogin")
    @Expose
    private boolean hasPinLogin;

    /**
     * Reads the field bound to key HasFavoriteSearch; false when it was absent.
     */
    public boolean isHasFavoriteSearch() {
        return hasFavoriteSearch;
    }

    /**
     * Sets the primitive flag directly; no null can be stored here, unlike the boxed setters.
     */
    public void setHasFavoriteSearch(boolean hasFavoriteSearch) {
        this.hasFavoriteSearch = hasFavoriteSearch;
    }

    /**
     * @return The Contacts
     */
    public List<Contact> getContacts() {
        // Returns the stored list itself, not a copy, so changes by the caller show in this
        // object.
        return Contacts;
    }

    /**
     * @param Contacts The Contacts
     */
    public void setContacts(List<Contact> Contacts) {
        // Keeps the given reference; passing null replaces the empty default, and getContacts then
        // returns null.
        this.Contacts = Contacts;
    }

    /**
     * @return The Ordenation
     */
    public List<Ordenation> getOrdenation() {
        // The same sharing as getContacts applies to this list.
        return Ordenation;
    }

    /**
     * @param Ordenation The Ordenation
     */
    public void setOrdenation(List<Ordenation> Ordenation) {
        this.Ordenation = Ordenation;
    }

    /**
     * @return The Messages
     */
    public List<ConfigurationMessage> getMessages() {
        return Messages;
    }

    /**
     * @param Messages The Messages
     */
    public void setMessages(List<ConfigurationMessage> Messages) {
        this.Messages = Messages;
    }

    /**
     * @return The Md5Hash
     */
    public String getMd5Hash() {
        // Returns the string as stored; null when the key was absent.
        return Md5Hash;
    }

    /**
     * @param Md5Hash The Md5Hash
     */
    public void setMd5Hash(String Md5Hash) {
        this.Md5Hash = Md5Hash;
    }

    /**
     * @return The CartExpirationTime
     */
    public Integer getCartExpirationTime() {
        // May return null; see the note on CartExpirationTime.
        return CartExpirationTime;
    }

    /**
     * @param CartExpirationTime The CartExpirationTime
     */
    public void setCartExpirationTime(Integer CartExpirationTime) {
        this.CartExpirationTime = CartExpirationTime;
    }

    /**
     * @return The QuerySize
     */
    public Integer getQuerySize() {
        // Can be null, so check it before unboxing.
        return QuerySize;
    }

    /**
     * @param QuerySize The QuerySize
     */
    public void setQuerySize(Integer QuerySize) {
        this.QuerySize = QuerySize;
    }

    /**
     * @return The SearchOffset
     */
    public Integer getSearchOffset() {
        return SearchOffset;
    }

    /**
     * @param SearchOffset The SearchOffset
     */
    public void setSearchOffset(Integer SearchOffset) {
        this.SearchOffset = SearchOffset;
    }

    /**
     * @return The DefaultLoadingMessage
     */
    public String getDefaultLoadingMessage() {
        return DefaultLoadingMessage;
    }

    /**
     * @param DefaultLoadingMessage The DefaultLoadingMessage
     */
    public void setDefaultLoadingMessage(String DefaultLoadingMessage) {
        this.DefaultLoadingMessage = DefaultLoadingMessage;
    }

    /**
     * isDocument and hasDocument read the same field, so both always agree.
     */
    public boolean isDocument() {
        return document;
    }

    /**
     * @return The HasFacet
     */
    public Boolean getHasFacet() {
        // Returns the boxed flag, which is null when HasFacet was absent from the JSON.
        return HasFacet;
    }

    /**
     * @param HasFacet The HasFacet
     */
    public void setHasFacet(Boolean HasFacet) {
        this.HasFacet = HasFacet;
    }

    /**
     * @return The HasSmartCheckout
     */
    public Boolean getHasSmartCheckout() {
        return HasSmartCheckout;
    }

    /**
     * @param HasSmartCheckout The HasSmartCheckout
     */
    public void setHasSmartCheckout(Boolean HasSmartCheckout) {
        this.HasSmartCheckout = HasSmartCheckout;
    }

    /**
     * @return The HasShelfPurchase
     */
    public Boolean getHasShelfPurchase() {
        return HasShelfPurchase;
    }

    /**
     * @param HasShelfPurchase The HasShelfPurchase
     */
    public void setHasShelfPurchase(Boolean HasShelfPurchase) {
        this.HasShelfPurchase = HasShelfPurchase;
    }

    /**
     * @return The HasShoppingList
     */
    public Boolean getHasShoppingList() {
        return HasShoppingList;
    }

    /**
     * Stores the boxed value as given; a null is kept and later returned by getHasCoupons.
     */
    public void setHasCoupons(Boolean HasCoupons) {
        this.HasCoupons = HasCoupons;
    }

    public Boolean getHasCoupons() {
        return HasCoupons;
    }

    /**
     * @param HasShoppingList The HasShoppingList
     */
    public void setHasShoppingList(Boolean HasShoppingList) {
        this.HasShoppingList = HasShoppingList;
    }

    /**
     * @return The HasReview
     */
    public Boolean getHasReview() {
        return HasReview;
    }

    /**
     * @param HasReview The HasReview
     */
    public void setHasReview(Boolean HasReview) {
        this.HasReview = HasReview;
    }

    /**
     * @return The ColorPick
     */
    public Boolean getColorPick() {
        return ColorPick;
    }

    /**
     * @param ColorPick The ColorPick
     */
    public void setColorPick(Boolean ColorPick) {
        this.ColorPick = ColorPick;
    }

    /**
     * @return The HasPinConfirmation
     */
    public Boolean getHasPinConfirmation() {
        return HasPinConfirmation;
    }

    /**
     * @param HasPinConfirmation The HasPinConfirmation
     */
    public void setHasPinConfirmation(Boolean HasPinConfirmation) {
        this.HasPinConfirmation = HasPinConfirmation;
    }

    /**
     * @return The OneClickBuy
     */
    public Boolean getOneClickBuy() {
        return OneClickBuy;
    }

    /**
     * @param OneClickBuy The OneClickBuy
     */
    public void setOneClickBuy(Boolean OneClickBuy) {
        this.OneClickBuy = OneClickBuy;
    }

    /**
     * @return The HasAbout
     */
    public Boolean getHasAbout() {
        return HasAbout;
    }

    /**
     * @param HasAbout The HasAbout
     */
    public void setHasAbout(Boolean HasAbout) {
        this.HasAbout = HasAbout;
    }

    /**
     * @return The HasTermOfService
     */
    public Boolean getHasTermOfService() {
        return HasTermOfService;
    }

    /**
     * @param HasTermOfService The HasTermOfService
     */
    public void setHasTermOfService(Boolean HasTermOfService) {
        this.HasTermOfService = HasTermOfService;
    }

    /**
     * @return The HasPrivacyPolice
     */
    public Boolean getHasPrivacyPolice() {
        return HasPrivacyPolice;
    }

    /**
     * @param HasPrivacyPolice The HasPrivacyPolice
     */
    public void setHasPrivacyPolice(Boolean HasPrivacyPolice) {
        this.HasPrivacyPolice = HasPrivacyPolice;
    }

    /**
     * @return The HasStoreMap
     */
    public Boolean getHasStoreMap() {
        return HasStoreMap;
    }

    /**
     * @param HasStoreMap The HasStoreMap
     */
    public void setHasStoreMap(Boolean HasStoreMap) {
        this.HasStoreMap = HasStoreMap;
    }

    /**
     * @return The HasDiscountLabel
     */
    public Boolean getHasDiscountLabel() {
        return HasDiscountLabel;
    }

    /**
     * @param HasDiscountLabel The HasDiscountLabel
     */
    public void setHasDiscountLabel(Boolean HasDiscountLabel) {
        this.HasDiscountLabel = HasDiscountLabel;
    }

    /**
     * @return The HasPurchaseConfirmation
     */
    public Boolean getHasPurchaseConfirmation() {
        return HasPurchaseConfirmation;
    }

    /**
     * @param HasPurchaseConfirmation The HasPurchaseConfirmation
     */
    public void setHasPurchaseConfirmation(Boolean HasPurchaseConfirmation) {
        this.HasPurchaseConfirmation = HasPurchaseConfirmation;
    }

    /**
     * @return The HasLastName
     */
    public Boolean getHasLastName() {
        return HasLastName;
    }

    /**
     * @param HasLastName The HasLastName
     */
    public void setHasLastName(Boolean HasLastName) {
        this.HasLastName = HasLastName;
    }

    /**
     * @return The HasTutorial
     */
    public Boolean getHasTutorial() {
        return HasTutorial;
    }

    /**
     * @param HasTutorial The HasTutorial
     */
    public void setHasTutorial(Boolean HasTutorial) {
        this.HasTutorial = HasTutorial;
    }


    /**
     * @return The FacebookDisplayName
     */
    public String getFacebookDisplayName() {
        return FacebookDisplayName;
    }

    /**
     * @param FacebookDisplayName The FacebookDisplayName
     */
    public void setFacebookDisplayName(String FacebookDisplayName) {
        this.FacebookDisplayName = FacebookDisplayName;
    }

    /**
     * @return The FacebookId
     */
    public String getFacebookId() {
        return FacebookId;
    }

    /**
     * @param FacebookId The FacebookId
     */
    public void setFacebookId(String FacebookId) {
        this.FacebookId = FacebookId;
    }

    /**
     * @return The PushwooshId
     */
    public String getPushwooshId() {
        return PushwooshId;
    }

    /**
     * @param PushwooshId The PushwooshId
     */
    public void setPushwooshId(String PushwooshId) {
        this.PushwooshId = PushwooshId;
    }

    /**
     * @return The FlurryId
     */
    public String getFlurryId() {
        return FlurryId;
    }

    /**
     * @param FlurryId The FlurryId
     */
    public void setFlurryId(String FlurryId) {
        this.FlurryId = FlurryId;
    }

    /**
     * @return The GoogleId
     */
    public String getGoogleId() {
        return GoogleId;
    }

    /**
     * @param GoogleId The GoogleId
     */
    public void setGoogleId(String GoogleId) {
        this.GoogleId = GoogleId;
    }

    /**
     * @return The AppsflyerId
     */
    public String getAppsflyerId() {
        return AppsflyerId;
    }

    /**
     * @param AppsflyerId The AppsflyerId
     */
    public void setAppsflyerId(String AppsflyerId) {
        this.AppsflyerId = AppsflyerId;
    }

    /**
     * @return The BugsnagId
     */
    public String getBugsnagId() {
        return BugsnagId;
    }

    /**
     * @param BugsnagId The BugsnagId
     */
    public void setBugsnagId(String BugsnagId) {
        this.BugsnagId = BugsnagId;
    }

    /**
     * AboutName is a plain string, null when absent.
     */
    public String getAboutName() {
        return AboutName;
    }

    public void setAboutName(String aboutName) {
        AboutName = aboutName;
    }

    /**
     * @return The HasTv
     */
    public Boolean getHasTv() {
        // Boxed: null when HasTv was absent.
        return HasTv;
    }

    /**
     * @param HasTv The HasTv
     */
    public void setHasTv(Boolean HasTv) {
        this.HasTv = HasTv;
    }

    /**
     * @return The TVOrder
     */
    public Integer getTVOrder() {
        // Boxed Integer: null when TVOrder was absent, so unbox only after a check.
        return TVOrder;
    }

    /**
     * @param TVOrder The TVOrder
     */
    public void setTVOrder(Integer TVOrder) {
        this.TVOrder = TVOrder;
    }

    /**
     * @return The TVUrl
     */
    public String getTVUrl() {
        return TVUrl;
    }

    /**
     * @param TVUrl The TVUrl
     */
    public void setTVUrl(String TVUrl) {
        this.TVUrl = TVUrl;
    }

    /**
     * @return The TVName
     */
    public String getTVName() {
        return TVName;
    }

    /**
     * @param TVName The TVName
     */
    public void setTVName(String TVName) {
        this.TVName = TVName;
    }

    /**
     * Returns the live ArrayList held here, not a copy.
     */
    public ArrayList<NavigationMenu> getNavigationMenu() {
        return NavigationMenu;
    }

    /**
     * Stores the given ArrayList reference; null replaces the empty default.
     */
    public void setNavigationMenu(ArrayList<NavigationMenu> navigationMenu) {
        NavigationMenu = navigationMenu;
    }

    /**
     * Gson reads and writes the field directly, so the accessor name has no effect on the JSON.
     */
    public boolean hasFacebookLogin() {
        return facebookLogin;
    }

    public void setFacebookLogin(boolean facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    /**
     * Primitive: false when CanAddAddress was absent, never null.
     */
    public boolean isCanAddAddress() {
        return CanAddAddress;
    }

    public void setCanAddAddress(boolean canAddAddress) {
        CanAddAddress = canAddAddress;
    }

    /**
     * Reads the field bound to key HasBillingAddress.
     */
    public boolean isHasBillingAdddress() {
        return HasBillingAdddress;
    }

    public void setHasBillingAdddress(boolean hasBillingAdddress) {
        HasBillingAdddress = hasBillingAdddress;
    }

    /**
     * Primitive: false when HasCropImage was absent.
     */
    public boolean isHasCropImage() {
        return HasCropImage;
    }

    public void setHasCropImage(boolean hasCropImage) {
        HasCropImage = hasCropImage;
    }

    /**
     * Returns the raw ShareTextAndroid string; null when absent.
     */
    public String getShareTextAndroid() {
        return ShareTextAndroid;
    }

    public void setShareTextAndroid(String shareTextAndroid) {
        ShareTextAndroid = shareTextAndroid;
    }

    /**
     * Boxed result: null when isFloatingButton was absent.
     */
    public Boolean getIsFloatingButton() {
        return isFloatingButton;
    }

    public void setIsFloatingButton(Boolean isFloatingButton) {
        this.isFloatingButton = isFloatingButton;
    }

    /**
     * Returns the held Module reference, not a copy; null if Home was absent.
     */
    public Module getHome() {
        return Home;
    }

    public void setHome(Module home) {
        Home = home;
    }

    /**
     * Returns the held StoreInfos reference; null if the key was absent.
     */
    public StoreInfos getStoreInfos() {
        return StoreInfos;
    }

    public void setStoreInfos(StoreInfos storeInfos) {
        StoreInfos = storeInfos;
    }

    /**
     * Named hasX rather than isX; Gson ignores accessors, so the key HasAddressConfirmation is
     * unaffected.
     */
    public boolean hasAddressConfirmation() {
        return addressConfirmation;
    }

    public void setAddressConfirmation(boolean addressConfirmation) {
        this.addressConfirmation = addressConfirmation;
    }

    /**
     * Primitive: false when HasAlternateTabLayout was absent.
     */
    public boolean hasAlternateTabLayout() {
        return alternateTabLayout;
    }

    public void setAlternateTabLayout(boolean alternateTabLayout) {
        this.alternateTabLayout = alternateTabLayout;
    }

    /**
     * Second accessor for the same field as isDocument.
     */
    public boolean hasDocument() {
        return document;
    }

    public void setDocument(boolean document) {
        this.document = document;
    }

    /**
     * Primitive: false when HasFavorites was absent.
     */
    public boolean hasFavorites() {
        return favorites;
    }

    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }

    /**
     * Returns the mask string as received; null when absent.
     */
    public String getPhoneMask() {
        return phoneMask;
    }

    public void setPhoneMask(String phoneMask) {
        this.phoneMask = phoneMask;
    }

    /**
     * Returns 0 when the key was absent; a caller cannot tell that apart from a sent 0.
     */
    public int getPostalCodeLenght() {
        return postalCodeLenght;
    }

    public void setPostalCodeLenght(int postalCodeLenght) {
        this.postalCodeLenght = postalCodeLenght;
    }

    /**
     * Builds a one-line dump of most fields for logging; nested lists and objects print through
     * their own toString, and hasFavoriteSearch, HasCoupons and hasPinLogin are not included, so
     * add new fields here if they should show.
     */
    @Override
    public String toString() {
        return "DeviceConfiguration{" +
                "AboutName='" + AboutName + '\'' +
                ", Contacts=" + Contacts +
                ", Ordenation=" + Ordenation +
                ", Messages=" + Messages +
                ", Md5Hash='" + Md5Hash + '\'' +
                ", CartExpirationTime=" + CartExpirationTime +
                ", QuerySize=" + QuerySize +
                ", SearchOffset=" + SearchOffset +
                ", DefaultLoadingMessage='" + DefaultLoadingMessage + '\'' +
                ", HasFacet=" + HasFacet +
                ", HasSmartCheckout=" + HasSmartCheckout +
                ", HasShelfPurchase=" + HasShelfPurchase +
                ", HasShoppingList=" + HasShoppingList +
                ", HasReview=" + HasReview +
                ", ColorPick=" + ColorPick +
                ", HasPinConfirmation=" + HasPinConfirmation +
                ", OneClickBuy=" + OneClickBuy +
                ", HasAbout=" + HasAbout +
                ", HasTermOfService=" + HasTermOfService +
                ", HasPrivacyPolice=" + HasPrivacyPolice +
                ", HasStoreMap=" + HasStoreMap +
                ", HasDiscountLabel=" + HasDiscountLabel +
                ", HasPurchaseConfirmation=" + HasPurchaseConfirmation +
                ", HasLastName=" + HasLastName +
                ", HasTutorial=" + HasTutorial +
                ", FacebookDisplayName='" + FacebookDisplayName + '\'' +
                ", FacebookId='" + FacebookId + '\'' +
                ", PushwooshId='" + PushwooshId + '\'' +
                ", FlurryId='" + FlurryId + '\'' +
                ", GoogleId='" + GoogleId + '\'' +
                ", AppsflyerId='" + AppsflyerId + '\'' +
                ", BugsnagId='" + BugsnagId + '\'' +
                ", HasTv=" + HasTv +
                ", TVOrder=" + TVOrder +
                ", TVUrl='" + TVUrl + '\'' +
                ", TVName='" + TVName + '\'' +
                ", facebookLogin=" + facebookLogin +
                ", NavigationMenu=" + NavigationMenu +
                ", CanAddAddress=" + CanAddAddress +
                ", HasBillingAdddress=" + HasBillingAdddress +
                ", HasCropImage=" + HasCropImage +
                ", ShareTextAndroid='" + ShareTextAndroid + '\'' +
                ", isFloatingButton=" + isFloatingButton +
                ", Home=" + Home +
                ", StoreInfos=" + StoreInfos +
                ", phoneMask='" + phoneMask + '\'' +
                ", postalCodeLenght=" + postalCodeLenght +
                ", document=" + document +
                ", favorites=" + favorites +
                ", addressConfirmation=" + addressConfirmation +
                ", alternateTabLayout=" + alternateTabLayout +
                '}';
    }

    /**
     * Reads hasPinLogin, bound to key HasPinLogin; false when absent.
     */
    public boolean isHasPinLogin() {
        return hasPinLogin;
    }

    public void setHasPinLogin(boolean hasPinLogin) {
        this.hasPinLogin = hasPinLogin;
    }
}
