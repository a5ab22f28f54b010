/*
 * Models one node of a menu tree: a name, query, link, type, background URL and search criteria,
 * plus child entries in Items that use the same type, so the tree can be nested to any depth. Gson
 * fills the fields from JSON. The node also travels through an Android Parcel: writeToParcel
 * writes seven values in a fixed order, and the Parcel constructor reads them back in that same
 * order. A child list is written and read recursively through the same CREATOR.
 */
package br.com.mibevel.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MenuEntry implements Parcelable {

	@Expose
	@SerializedName("Name")
	private String Name;

	@Expose
	@SerializedName("ApiQuery")
	private String ApiQuery;

	@Expose
	@SerializedName("Link")
	private String Link;
	/**
	 * Child entries of the same type. Unlike MenuBase's list this field is not initialised, so it
	 * is null after JSON parsing when "Items" is absent.
	 */
	@Expose
	@SerializedName("Items")
	private List<MenuEntry> Items;
	@Expose
	@SerializedName("Type")
	private String Type;
	@Expose
	@SerializedName("BackgroundUrl")
	private String BackgroundUrl;
	/**
	 * The field shares its simple name with its type, so the rest of the class refers to the type
	 * by its fully qualified name.
	 */
	@Expose
	@SerializedName("SearchCriteria")
	private SearchCriteria SearchCriteria;


	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public List<MenuEntry> getItems() {
		return Items;
	}

	public void setItems(List<MenuEntry> items) {
		Items = items;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getBackgroundUrl() {
		return BackgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		BackgroundUrl = backgroundUrl;
	}

	/**
	 * Recurses into the child entries through the list's toString, so printing a root entry prints
	 * the whole subtree.
	 */
	@Override
	public String toString() {
		return "MenuEntry{" +
				"Name='" + Name + '\'' +
				", ApiQuery='" + ApiQuery + '\'' +
				", Link='" + Link + '\'' +
				", Items=" + Items +
				", Type='" + Type + '\'' +
				", BackgroundUrl='" + BackgroundUrl + '\'' +
				", SearchCriteria='" + getSearchCriteria() + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is a contract: the Parcel constructor reads the same seven values in the same
	 * order. Adding, removing or reordering one write without the matching read shifts every later
	 * field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Name);
		dest.writeString(this.ApiQuery);
		dest.writeString(this.Link);
		dest.writeList(this.Items);
		dest.writeString(this.Type);
		dest.writeString(this.BackgroundUrl);
		// SearchCriteria is written with Java serialization rather than as a Parcelable, so its
		// type must implement Serializable.
		dest.writeSerializable(this.SearchCriteria);
	}

	public MenuEntry() {
	}

	protected MenuEntry(Parcel in) {
		this.Name = in.readString();
		this.ApiQuery = in.readString();
		this.Link = in.readString();
		// A fresh list is needed because readList appends into the list it is given. Children come
		// back as MenuEntry objects through the class loader passed here.
		this.Items = new ArrayList<>();
		in.readList(this.Items, MenuEntry.class.getClassLoader());
		this.Type = in.readString();
		this.BackgroundUrl = in.readString();
		// The cast uses the qualified name so that it names the type rather than the field of the
		// same name.
		this.SearchCriteria = (br.com.mibevel.framework.model.SearchCriteria) in.readSerializable();
	}

	public static final Creator<MenuEntry> CREATOR = new Creator<MenuEntry>() {
		@Override
		public MenuEntry createFromParcel(Parcel source) {
			return new MenuEntry(source);
		}

		@Override
		public MenuEntry[] newArray(int size) {
			return new MenuEntry[size];
		}
	};

	public String getApiQuery() {
		return ApiQuery;
	}

	public void setApiQuery(String apiQuery) {
		ApiQuery = apiQuery;
	}

	public br.com.mibevel.framework.model.SearchCriteria getSearchCriteria() {
		return SearchCriteria;
	}

	public void setSearchCriteria(br.com.mibevel.framework.model.SearchCriteria searchCriteria) {
		SearchCriteria = searchCriteria;
	}
}
