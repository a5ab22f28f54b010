/*
 * Holds an image's address, tag and label as public fields, filled by Gson or by the one-argument
 * constructor, and carries them across Android components as a Parcelable.
 */
package br.com.mibevel.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An image of a product or SKU. ImageTag holds a video id when the image stands for a video;
 * Label "Variation" marks a variation swatch.
 */
public class Image implements Parcelable {

    @SerializedName("ImageUrl")
    @Expose
    public String ImageUrl;

    @SerializedName("ImageTag")
    @Expose
    public String ImageTag;

    @SerializedName("Label")
    @Expose
    public String Label;

    public Image() {
    }

    /**
     * Builds an image from an address alone; ImageTag and Label stay null.
     */
    public Image(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them: ImageUrl, ImageTag, Label.
     */
    protected Image(Parcel in) {
        ImageUrl = in.readString();
        ImageTag = in.readString();
        Label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ImageUrl);
        dest.writeString(ImageTag);
        dest.writeString(Label);
    }

    /**
     * Product and Sku pass this to createTypedArrayList to rebuild their image lists.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
