/*
 * Wraps the top-level list of MenuEntry items read from the JSON key "Menu". It can also be passed
 * through an Android Parcel, where the list is written as a whole and read back into a fresh
 * ArrayList.
 */
package br.com.mibevel.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MenuBase implements Parcelable {
	@Expose
	@SerializedName("Menu")
	private List<MenuEntry> Menu = new ArrayList<>();

	public MenuBase() {
	}

	/**
	 * Starts from a new list because Parcel.readList appends into the list it is given. The
	 * MenuEntry class loader is needed to rebuild the Parcelable elements that writeList stored.
	 */
	protected MenuBase(Parcel in) {
		this.Menu = new ArrayList<>();
		in.readList(this.Menu, MenuEntry.class.getClassLoader());
	}

	public List<MenuEntry> getMenu() {
		return Menu;
	}

	public void setMenu(List<MenuEntry> Menu) {
		this.Menu = Menu;
	}

	@Override
	public String toString() {
		return "MenuBase{" +
				"Menu=" + Menu +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each element is written with its class name and its own writeToParcel, so nested
		// MenuEntry trees are flattened recursively.
		dest.writeList(this.Menu);
	}

	public static final Parcelable.Creator<MenuBase> CREATOR = new Parcelable.Creator<MenuBase>() {
		@Override
		public MenuBase createFromParcel(Parcel source) {
			return new MenuBase(source);
		}

		@Override
		public MenuBase[] newArray(int size) {
			return new MenuBase[size];
		}
	};
}
