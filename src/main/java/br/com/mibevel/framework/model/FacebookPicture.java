/*
 * Wraps a single FacebookData object that Gson fills from the JSON key "data" and that can be
 * carried through an Android Parcel. The Parcel constructor reads back exactly the one value that
 * writeToParcel writes, so the two must stay in step.
 */
package br.com.mibevel.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacebookPicture implements Parcelable {
	@Expose
	@SerializedName("data")
	private FacebookData facebookData;

	public FacebookData getFacebookData() {
		return facebookData;
	}

	public void setFacebookData(FacebookData facebookData) {
		this.facebookData = facebookData;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// FacebookData must itself be Parcelable for this call to compile; its own writeToParcel
		// is invoked here with the same flags.
		dest.writeParcelable(this.facebookData, flags);
	}

	public FacebookPicture() {
	}

	protected FacebookPicture(Parcel in) {
		// Passing FacebookData's class loader lets the Parcel find that class when rebuilding the
		// nested object, which the default loader may not do.
		this.facebookData = in.readParcelable(FacebookData.class.getClassLoader());
	}

	/**
	 * Android looks up this exact public static field named CREATOR by reflection to rebuild
	 * instances from a Parcel.
	 */
	public static final Parcelable.Creator<FacebookPicture> CREATOR = new Parcelable.Creator<FacebookPicture>() {
		@Override
		public FacebookPicture createFromParcel(Parcel source) {
			return new FacebookPicture(source);
		}

		@Override
		public FacebookPicture[] newArray(int size) {
			return new FacebookPicture[size];
		}
	};

	@Override
	public String toString() {
		return "FacebookPicture{" +
				"facebookData=" + facebookData +
				'}';
	}
}
