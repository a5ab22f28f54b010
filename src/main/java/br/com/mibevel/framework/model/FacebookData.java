/*
 * Holds a picture's url, read from JSON by Gson, and passes it between Android components as a
 * Parcelable.
 */
package br.com.mibevel.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" of a Facebook Graph picture: its address.
 */
public class FacebookData implements Parcelable {

    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Used by Gson and by callers; the Parcel constructor below serves CREATOR only.
     */
    public FacebookData() {
    }

    protected FacebookData(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string written here is the one the Parcel constructor reads back, so a new
        // field must be added to both, in the same position.
        dest.writeString(this.url);
    }

    public static final Creator<FacebookData> CREATOR = new Creator<FacebookData>() {
        @Override
        public FacebookData createFromParcel(Parcel source) {
            return new FacebookData(source);
        }

        @Override
        public FacebookData[] newArray(int size) {
            return new FacebookData[size];
        }
    };
}
