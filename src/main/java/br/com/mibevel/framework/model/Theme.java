/*
 * Carries the app's visual theme settings as read by Gson. These are an Active flag, a Name, a
 * CustomFont number with its list of CustomFontVariation, a DiscountFlagType and an
 * ImageWindowBackground String, and many MibevelColor values, each bound to its own JSON key.
 * Getters and setters only read and replace fields, and toString renders the settings as one line.
 * Nothing here checks values or supplies defaults, so a color stays null unless the JSON or a
 * setter provides it.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Theme {

    /**
     * A boxed Boolean, so it is null when the key is absent. Testing getActive() directly as a
     * condition unboxes it and throws NullPointerException in that case.
     */
    @SerializedName("Active")
    @Expose
    private Boolean Active;
    @SerializedName("Name")
    @Expose
    private String Name;
    /**
     * CustomFont is an Integer stored as read. Nothing here ties it to CustomFontVariations, so
     * the two can be set independently.
     */
    @SerializedName("CustomFont")
    @Expose
    private Integer CustomFont;
    /**
     * Defaults to an empty list, so a theme without the key still gives an empty list.
     * getCustomFontVariations returns this same list, so changes made through it modify the theme.
     */
    @SerializedName("CustomFontVariations")
    @Expose
    private List<CustomFontVariation> CustomFontVariations = new ArrayList<CustomFontVariation>();
    @SerializedName("ColorPrimary")
    @Expose
    private MibevelColor ColorPrimary;
    @SerializedName("ColorPrimaryDark")
    @Expose
    private MibevelColor ColorPrimaryDark;
    @SerializedName("ColorAccent")
    @Expose
    private MibevelColor ColorAccent;
    @SerializedName("ColorListPrice")
    @Expose
    private MibevelColor ColorListPrice;
    @SerializedName("ColorProductName")
    @Expose
    private MibevelColor ColorProductName;
    @SerializedName("ColorBrandName")
    @Expose
    private MibevelColor ColorBrandName;
    @SerializedName("ColorInstallment")
    @Expose
    private MibevelColor ColorInstallment;
    @SerializedName("ColorPrice")
    @Expose
    private MibevelColor ColorPrice;
    @SerializedName("ColorButtonCancel")
    @Expose
    private MibevelColor ColorButtonCancel;
    @SerializedName("ColorButtonInfo")
    @Expose
    private MibevelColor ColorButtonInfo;
    @SerializedName("ColorButtonSuccess")
    @Expose
    private MibevelColor ColorButtonSuccess;
    @SerializedName("ColorDiscountLabelBackground")
    @Expose
    private MibevelColor ColorDiscountLabelBackground;
    @SerializedName("ColorDiscountLabelText")
    @Expose
    private MibevelColor ColorDiscountLabelText;
    @SerializedName("ColorContinueShoppingButton")
    @Expose
    private MibevelColor ColorContinueShoppingButton;
    @SerializedName("ColorNavigationHeaderText")
    @Expose
    private MibevelColor ColorNavigationHeaderText;
    @SerializedName("ColorCheckoutBackground")
    @Expose
    private MibevelColor ColorCheckoutBackground;
    @SerializedName("ColorDrawerHighlight")
    @Expose
    private MibevelColor ColorDrawerHighlight;
    @SerializedName("ColorDrawerText")
    @Expose
    private MibevelColor ColorDrawerText;
    @SerializedName("ColorDrawerHeaderBackground")
    @Expose
    private MibevelColor ColorDrawerHeaderBackground;
    @SerializedName("ColorTextPrimary")
    @Expose
    private MibevelColor ColorTextPrimary;
    @SerializedName("ColorWindowBackground")
    @Expose
    private MibevelColor ColorWindowBackground;
    @SerializedName("ColorBuyButton")
    @Expose
    private MibevelColor ColorBuyButton;
    @SerializedName("ColorSectionHeader")
    @Expose
    private MibevelColor ColorSectionHeader;
    /**
     * Unlike its neighbours, ImageWindowBackground is a String rather than a MibevelColor. A JSON
     * object under this key makes Gson fail with a syntax error instead of building a color.
     */
    @SerializedName("ImageWindowBackground")
    @Expose
    private String ImageWindowBackground;
    @SerializedName("ColorNavigationMenuIcon")
    @Expose
    private MibevelColor ColorNavigationMenuIcon;
    /**
     * A plain String stored as read; no set of allowed values is checked here.
     */
    @SerializedName("DiscountFlagType")
    @Expose
    private String DiscountFlagType;


    @SerializedName("ColorFavoriteHeart")
    @Expose
    private MibevelColor colorFavoriteHeart;
    @SerializedName("ColorNavigationHeaderBackground")
    @Expose
    private MibevelColor colorNavigationHeaderBackground;
    @SerializedName("ColorProductNameOnShelf")
    @Expose
    private MibevelColor colorProductNameOnShelf;

    public MibevelColor getColorProductNameOnShelf() {
        // The accessor pair for the ColorProductNameOnShelf key. Like every color getter here, it
        // returns null until the JSON or the setter provides a value.
        return colorProductNameOnShelf;
    }

    public void setColorProductNameOnShelf(MibevelColor colorProductNameOnShelf) {
        // Uses this. because the parameter has the same name as the field. Without it the
        // assignment would set the parameter to itself.
        this.colorProductNameOnShelf = colorProductNameOnShelf;
    }

    /**
     *
     * @return
     *     The colorFavoriteHeart
     */
    public MibevelColor getColorFavoriteHeart() {
        // Returns the value bound from the capitalised ColorFavoriteHeart key, or null when that
        // key was absent.
        return colorFavoriteHeart;
    }

    /**
     *
     * @param colorFavoriteHeart
     *     The ColorFavoriteHeart
     */
    public void setColorFavoriteHeart(MibevelColor colorFavoriteHeart) {
        this.colorFavoriteHeart = colorFavoriteHeart;
    }


    /**
     * 
     * @return
     *     The Name
     */
    public String getName() {
        // Name is a plain String with no check for emptiness or uniqueness.
        return Name;
    }

    /**
     * 
     * @param Name
     *     The Name
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * 
     * @return
     *     The Active
     */
    public Boolean getActive() {
        // Returns the stored Boolean unchanged: true, false or null.
        return Active;
    }

    /**
     * 
     * @param Active
     *     The Active
     */
    public void setActive(Boolean Active) {
        // Accepts null, which puts the flag back in the unset state rather than making it false.
        this.Active = Active;
    }

    /**
     * 
     * @return
     *     The CustomFont
     */
    public Integer getCustomFont() {
        return CustomFont;
    }

    /**
     * 
     * @param CustomFont
     *     The CustomFont
     */
    public void setCustomFont(Integer CustomFont) {
        this.CustomFont = CustomFont;
    }

    /**
     * 
     * @return
     *     The CustomFontVariations
     */
    public List<CustomFontVariation> getCustomFontVariations() {
        return CustomFontVariations;
    }

    /**
     * 
     * @param CustomFontVariations
     *     The CustomFontVariations
     */
    public void setCustomFontVariations(List<CustomFontVariation> CustomFontVariations) {
        // Stores the caller's list reference, null included, in place of the empty default. Later
        // changes the caller makes to that list show up in the theme.
        this.CustomFontVariations = CustomFontVariations;
    }

    /**
     * 
     * @return
     *     The ColorPrimary
     */
    public MibevelColor getColorPrimary() {
        // Returns the stored reference directly. No other color is used in its place when this one
        // is null.
        return ColorPrimary;
    }

    /**
     * 
     * @param ColorPrimary
     *     The ColorPrimary
     */
    public void setColorPrimary(MibevelColor ColorPrimary) {
        this.ColorPrimary = ColorPrimary;
    }

    /**
     * 
     * @return
     *     The ColorPrimaryDark
     */
    public MibevelColor getColorPrimaryDark() {
        // Kept separate from ColorPrimary. Nothing in this class derives the dark variant from the
        // primary one, so each must come from the JSON or its own setter.
        return ColorPrimaryDark;
    }

    /**
     * 
     * @param ColorPrimaryDark
     *     The ColorPrimaryDark
     */
    public void setColorPrimaryDark(MibevelColor ColorPrimaryDark) {
        this.ColorPrimaryDark = ColorPrimaryDark;
    }

    /**
     * 
     * @return
     *     The ColorAccent
     */
    public MibevelColor getColorAccent() {
        return ColorAccent;
    }

    /**
     * 
     * @param ColorAccent
     *     The ColorAccent
     */
    public void setColorAccent(MibevelColor ColorAccent) {
        this.ColorAccent = ColorAccent;
    }

    /**
     * 
     * @return
     *     The ColorListPrice
     */
    public MibevelColor getColorListPrice() {
        // ColorListPrice and ColorPrice are independent fields bound to different keys, so setting
        // one never changes the other.
        return ColorListPrice;
    }

    /**
     * 
     * @param ColorListPrice
     *     The ColorListPrice
     */
    public void setColorListPrice(MibevelColor ColorListPrice) {
        this.ColorListPrice = ColorListPrice;
    }

    /**
     * 
     * @return
     *     The ColorProductName
     */
    public MibevelColor getColorProductName() {
        // ColorProductName, ColorBrandName and the lower-case colorProductNameOnShelf are three
        // separate keys. Each is stored and returned on its own.
        return ColorProductName;
    }

    /**
     * 
     * @param ColorProductName
     *     The ColorProductName
     */
    public void setColorProductName(MibevelColor ColorProductName) {
        this.ColorProductName = ColorProductName;
    }

    /**
     * 
     * @return
     *     The ColorBrandName
     */
    public MibevelColor getColorBrandName() {
        return ColorBrandName;
    }

    /**
     * 
     * @param ColorBrandName
     *     The ColorBrandName
     */
    public void setColorBrandName(MibevelColor ColorBrandName) {
        this.ColorBrandName = ColorBrandName;
    }

    /**
     * 
     * @return
     *     The ColorInstallment
     */
    public MibevelColor getColorInstallment() {
        return ColorInstallment;
    }

    /**
     * 
     * @param ColorInstallment
     *     The ColorInstallment
     */
    public void setColorInstallment(MibevelColor ColorInstallment) {
        this.ColorInstallment = ColorInstallment;
    }

    /**
     * 
     * @return
     *     The ColorPrice
     */
    public MibevelColor getColorPrice() {
        return ColorPrice;
    }

    /**
     * 
     * @param ColorPrice
     *     The ColorPrice
     */
    public void setColorPrice(MibevelColor ColorPrice) {
        this.ColorPrice = ColorPrice;
    }

    /**
     * 
     * @return
     *     The ColorButtonCancel
     */
    public MibevelColor getColorButtonCancel() {
        // The three button colors, Cancel, Info and Success, are separate fields with no shared
        // value. Each getter returns only its own key's value.
        return ColorButtonCancel;
    }

    /**
     * 
     * @param ColorButtonCancel
     *     The ColorButtonCancel
     */
    public void setColorButtonCancel(MibevelColor ColorButtonCancel) {
        this.ColorButtonCancel = ColorButtonCancel;
    }

    /**
     * 
     * @return
     *     The ColorButtonInfo
     */
    public MibevelColor getColorButtonInfo() {
        return ColorButtonInfo;
    }

    /**
     * 
     * @param ColorButtonInfo
     *     The ColorButtonInfo
     */
    public void setColorButtonInfo(MibevelColor ColorButtonInfo) {
        this.ColorButtonInfo = ColorButtonInfo;
    }

    /**
     * 
     * @return
     *     The ColorButtonSuccess
     */
    public MibevelColor getColorButtonSuccess() {
        return ColorButtonSuccess;
    }

    /**
     * 
     * @param ColorButtonSuccess
     *     The ColorButtonSuccess
     */
    public void setColorButtonSuccess(MibevelColor ColorButtonSuccess) {
        this.ColorButtonSuccess = ColorButtonSuccess;
    }

    /**
     * 
     * @return
     *     The ColorDiscountLabelBackground
     */
    public MibevelColor getColorDiscountLabelBackground() {
        // The discount label's background and text colors come from two keys and are stored apart.
        // Nothing here checks that one is set when the other is.
        return ColorDiscountLabelBackground;
    }

    /**
     * 
     * @param ColorDiscountLabelBackground
     *     The ColorDiscountLabelBackground
     */
    public void setColorDiscountLabelBackground(MibevelColor ColorDiscountLabelBackground) {
        this.ColorDiscountLabelBackground = ColorDiscountLabelBackground;
    }

    /**
     * 
     * @return
     *     The ColorDiscountLabelText
     */
    public MibevelColor getColorDiscountLabelText() {
        return ColorDiscountLabelText;
    }

    /**
     * 
     * @param ColorDiscountLabelText
     *     The ColorDiscountLabelText
     */
    public void setColorDiscountLabelText(MibevelColor ColorDiscountLabelText) {
        this.ColorDiscountLabelText = ColorDiscountLabelText;
    }

    /**
     * 
     * @return
     *     The ColorContinueShoppingButton
     */
    public MibevelColor getColorContinueShoppingButton() {
        return ColorContinueShoppingButton;
    }

    /**
     * 
     * @param ColorContinueShoppingButton
     *     The ColorContinueShoppingButton
     */
    public void setColorContinueShoppingButton(MibevelColor ColorContinueShoppingButton) {
        this.ColorContinueShoppingButton = ColorContinueShoppingButton;
    }

    /**
     * 
     * @return
     *     The ColorNavigationHeaderText
     */
    public MibevelColor getColorNavigationHeaderText() {
        // ColorNavigationHeaderText is read from its own key. Its background counterpart is the
        // lower-case field colorNavigationHeaderBackground further down.
        return ColorNavigationHeaderText;
    }

    /**
     * 
     * @param ColorNavigationHeaderText
     *     The ColorNavigationHeaderText
     */
    public void setColorNavigationHeaderText(MibevelColor ColorNavigationHeaderText) {
        this.ColorNavigationHeaderText = ColorNavigationHeaderText;
    }

    /**
     * 
     * @return
     *     The ColorCheckoutBackground
     */
    public MibevelColor getColorCheckoutBackground() {
        return ColorCheckoutBackground;
    }

    /**
     * 
     * @param ColorCheckoutBackground
     *     The ColorCheckoutBackground
     */
    public void setColorCheckoutBackground(MibevelColor ColorCheckoutBackground) {
        this.ColorCheckoutBackground = ColorCheckoutBackground;
    }

    /**
     * 
     * @return
     *     The ColorDrawerHighlight
     */
    public MibevelColor getColorDrawerHighlight() {
        // The three drawer colors, Highlight, Text and HeaderBackground, are independent, and each
        // may be null on its own.
        return ColorDrawerHighlight;
    }

    /**
     * 
     * @param ColorDrawerHighlight
     *     The ColorDrawerHighlight
     */
    public void setColorDrawerHighlight(MibevelColor ColorDrawerHighlight) {
        this.ColorDrawerHighlight = ColorDrawerHighlight;
    }

    /**
     * 
     * @return
     *     The ColorDrawerText
     */
    public MibevelColor getColorDrawerText() {
        return ColorDrawerText;
    }

    /**
     * 
     * @param ColorDrawerText
     *     The ColorDrawerText
     */
    public void setColorDrawerText(MibevelColor ColorDrawerText) {
        this.ColorDrawerText = ColorDrawerText;
    }

    /**
     * 
     * @return
     *     The ColorDrawerHeaderBackground
     */
    public MibevelColor getColorDrawerHeaderBackground() {
        return ColorDrawerHeaderBackground;
    }

    /**
     * 
     * @param ColorDrawerHeaderBackground
     *     The ColorDrawerHeaderBackground
     */
    public void setColorDrawerHeaderBackground(MibevelColor ColorDrawerHeaderBackground) {
        this.ColorDrawerHeaderBackground = ColorDrawerHeaderBackground;
    }

    /**
     * 
     * @return
     *     The ColorTextPrimary
     */
    public MibevelColor getColorTextPrimary() {
        return ColorTextPrimary;
    }

    /**
     * 
     * @param ColorTextPrimary
     *     The ColorTextPrimary
     */
    public void setColorTextPrimary(MibevelColor ColorTextPrimary) {
        this.ColorTextPrimary = ColorTextPrimary;
    }

    /**
     * 
     * @return
     *     The ColorWindowBackground
     */
    public MibevelColor getColorWindowBackground() {
        // ColorWindowBackground and ImageWindowBackground are separate settings of different
        // types. This class stores both and does not choose between them.
        return ColorWindowBackground;
    }

    /**
     * 
     * @param ColorWindowBackground
     *     The ColorWindowBackground
     */
    public void setColorWindowBackground(MibevelColor ColorWindowBackground) {
        this.ColorWindowBackground = ColorWindowBackground;
    }

    /**
     * 
     * @return
     *     The ColorBuyButton
     */
    public MibevelColor getColorBuyButton() {
        // ColorBuyButton is independent of ColorContinueShoppingButton and of the three button
        // colors above; each is bound to its own key.
        return ColorBuyButton;
    }

    /**
     * 
     * @param ColorBuyButton
     *     The ColorBuyButton
     */
    public void setColorBuyButton(MibevelColor ColorBuyButton) {
        this.ColorBuyButton = ColorBuyButton;
    }

    /**
     * 
     * @return
     *     The ColorSectionHeader
     */
    public MibevelColor getColorSectionHeader() {
        return ColorSectionHeader;
    }

    /**
     * 
     * @param ColorSectionHeader
     *     The ColorSectionHeader
     */
    public void setColorSectionHeader(MibevelColor ColorSectionHeader) {
        this.ColorSectionHeader = ColorSectionHeader;
    }

    /**
     * 
     * @return
     *     The ImageWindowBackground
     */
    public String getImageWindowBackground() {
        // Returns the String exactly as received, with no check or trimming done here.
        return ImageWindowBackground;
    }

    /**
     * 
     * @param ImageWindowBackground
     *     The ImageWindowBackground
     */
    public void setImageWindowBackground(String ImageWindowBackground) {
        this.ImageWindowBackground = ImageWindowBackground;
    }

    /**
     * 
     * @return
     *     The ColorNavigationMenuIcon
     */
    public MibevelColor getColorNavigationMenuIcon() {
        // Gson matches keys by name, not by position, so the order of keys in the JSON has no
        // effect on which field receives which value.
        return ColorNavigationMenuIcon;
    }

    /**
     * 
     * @param ColorNavigationMenuIcon
     *     The ColorNavigationMenuIcon
     */
    public void setColorNavigationMenuIcon(MibevelColor ColorNavigationMenuIcon) {
        this.ColorNavigationMenuIcon = ColorNavigationMenuIcon;
    }

    public String getDiscountFlagType() {
        // Returns DiscountFlagType as a raw String. Callers compare it themselves, since this
        // class defines no constant or enum for its values.
        return DiscountFlagType;
    }

    public void setDiscountFlagType(String discountFlagType) {
        // The parameter is lower-case, so this bare assignment reaches the field. Giving the
        // parameter the field's name would turn the line into a self-assignment.
        DiscountFlagType = discountFlagType;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation. Name and ImageWindowBackground are wrapped in
        // single quotes, the list and each MibevelColor are printed through their toString, and
        // null values appear as null.
        return "Theme{" +
                "Active=" + Active +
                ", Name='" + Name + '\'' +
                ", CustomFont=" + CustomFont +
                ", CustomFontVariations=" + CustomFontVariations +
                ", ColorPrimary=" + ColorPrimary +
                ", ColorPrimaryDark=" + ColorPrimaryDark +
                ", ColorAccent=" + ColorAccent +
                ", ColorListPrice=" + ColorListPrice +
                ", ColorProductName=" + ColorProductName +
                ", ColorBrandName=" + ColorBrandName +
                ", ColorInstallment=" + ColorInstallment +
                ", ColorPrice=" + ColorPrice +
                ", ColorButtonCancel=" + ColorButtonCancel +
                ", ColorButtonInfo=" + ColorButtonInfo +
                ", ColorButtonSuccess=" + ColorButtonSuccess +
                ", ColorDiscountLabelBackground=" + ColorDiscountLabelBackground +
                ", ColorDiscountLabelText=" + ColorDiscountLabelText +
                ", ColorContinueShoppingButton=" + ColorContinueShoppingButton +
                ", ColorNavigationHeaderText=" + ColorNavigationHeaderText +
                ", ColorCheckoutBackground=" + ColorCheckoutBackground +
                ", ColorDrawerHighlight=" + ColorDrawerHighlight +
                ", ColorDrawerText=" + ColorDrawerText +
                ", ColorDrawerHeaderBackground=" + ColorDrawerHeaderBackground +
                ", ColorTextPrimary=" + ColorTextPrimary +
                ", ColorWindowBackground=" + ColorWindowBackground +
                ", ColorBuyButton=" + ColorBuyButton +
                ", ColorSectionHeader=" + ColorSectionHeader +
                ", ColorNavigationMenuIcon=" + ColorNavigationMenuIcon +
                ", ImageWindowBackground='" + ImageWindowBackground + '\'' +
                '}';
    }

    public MibevelColor getColorNavigationHeaderBackground() {
        // Returns the value Gson binds from the ColorNavigationHeaderBackground key, or null when
        // that key was absent.
        return colorNavigationHeaderBackground;
    }

}
