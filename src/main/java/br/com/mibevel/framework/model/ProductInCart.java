/*
 * Describes one cart line that Gson maps to and from JSON: identifiers, name and image, prices,
 * quantity, gift flag, offerings and bundle items. Prices arrive both as text (ListPrice, Price)
 * and as a float (DPrice), and nothing here converts between them. Apart from the exposed fields,
 * it keeps a local selected flag that carries no Gson annotation.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductInCart {

	@Expose
	@SerializedName("ProductId")
	private String ProductId;

	@Expose
	@SerializedName("SkuId")
	private String SkuId;

	@Expose
	@SerializedName("Availability")
	private String Availability;

	@Expose
	@SerializedName("ListPrice")
	private String ListPrice;

	@Expose
	@SerializedName("Price")
	private String Price;

	@Expose
	@SerializedName("Name")
	private String Name;

	@Expose
	@SerializedName("Id")
	private String Id;

	@Expose
	@SerializedName("Image")
	private String Image;

	/**
	 * Boxed Boolean read by isGift; it is null when the JSON omits it, so callers that unbox it in
	 * a condition get a NullPointerException.
	 */
	@Expose
	@SerializedName("IsGift")
	private Boolean IsGift;

	@Expose
	@SerializedName("SkuName")
	private String SkuName;

	/**
	 * Kept as the raw JSON string; the empty PreSaleDate class is not used for it.
	 */
	@Expose
	@SerializedName("PreSaleDate")
	private String PreSaleDate;

	/**
	 * Boxed Integer, null when the JSON omits it; nothing here rejects zero or negative counts.
	 */
	@Expose
	@SerializedName("Quantity")
	private Integer Quantity;

	/**
	 * Offerings and BundleItems start as empty lists, and their getters return the stored lists
	 * themselves.
	 */
	@Expose
	@SerializedName("Offerings")
	private List<Offering> Offerings = new ArrayList<>();

	@Expose
	@SerializedName("BundleItems")
	private List<BundleItem> BundleItems = new ArrayList<>();

	@Expose
	@SerializedName("ProductKey")
	private String ProductKey;

	private boolean selected = true;

	/**
	 * Primitive float that defaults to 0.0f; the class offers getDPrice but no setter, so its
	 * value comes only from deserialization.
	 */
	@Expose
	@SerializedName("DPrice")
	private float DPrice;

	public String getListPrice() {
		return ListPrice;
	}

	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getSkuName() {
		return SkuName;
	}

	public void setSkuName(String skuName) {
		SkuName = skuName;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getSkuId() {
		return SkuId;
	}

	public void setSkuId(String skuId) {
		SkuId = skuId;
	}

	public Boolean isGift() {
		return IsGift;
	}

	public void setIsGift(Boolean isGift) {
		IsGift = isGift;
	}

	public String getPreSaleDate() {
		return PreSaleDate;
	}

	public void setPreSaleDate(String preSaleDate) {
		PreSaleDate = preSaleDate;
	}

	public Integer getQuantity() {
		return Quantity;
	}

	public void setQuantity(Integer quantity) {
		Quantity = quantity;
	}

	public List<Offering> getOfferings() {
		return Offerings;
	}

	public void setOfferings(List<Offering> offerings) {
		Offerings = offerings;
	}

	public String getAvailability() {
		return Availability;
	}

	public void setAvailability(String availability) {
		Availability = availability;
	}

	public List<BundleItem> getBundleItems() {
		return BundleItems;
	}

	public void setBundleItems(List<BundleItem> bundleItems) {
		BundleItems = bundleItems;
	}

	public String getProductKey() {
		return ProductKey;
	}

	public void setProductKey(String productKey) {
		ProductKey = productKey;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public float getDPrice() {
		return DPrice;
	}

	/**
	 * Prints the local selected flag alongside the JSON-mapped fields.
	 */
	@Override
	public String toString() {
		return "ProductInCart{" +
				"Availability='" + Availability + '\'' +
				", ListPrice='" + ListPrice + '\'' +
				", Name='" + Name + '\'' +
				", Price='" + Price + '\'' +
				", Id='" + Id + '\'' +
				", Image='" + Image + '\'' +
				", SkuName='" + SkuName + '\'' +
				", ProductId='" + ProductId + '\'' +
				", SkuId='" + SkuId + '\'' +
				", IsGift=" + IsGift +
				", PreSaleDate='" + PreSaleDate + '\'' +
				", Quantity=" + Quantity +
				", Offerings=" + Offerings +
				", BundleItems=" + BundleItems +
				", ProductKey='" + ProductKey + '\'' +
				", selected=" + selected +
				", DPrice=" + DPrice +
				'}';
	}
}
