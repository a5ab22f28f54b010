/*
 * Holds one SKU with its images and seller offers, parsed by Gson and carried across Android
 * components as a Parcelable that nests Image and Seller through their CREATORs. The setters
 * replace whole values or lists, while Variations has a getter only. Selected is outside the JSON
 * mapping annotations but is parceled, so a picker's selection survives being passed in a Parcel.
 */
package br.com.mibevel.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * A SKU of a product. Variations maps each variation name of the product (e.g. "Cor") to this
 * SKU's values; Selected is the selection flag of the SKU picker.
 */
public class Sku implements Parcelable {

    @SerializedName("Id")
    @Expose
    public String Id;

    @SerializedName("Name")
    @Expose
    public String Name;

    @SerializedName("Images")
    @Expose
    public List<Image> Images;

    @SerializedName("Sellers")
    @Expose
    public List<Seller> Sellers;

    @SerializedName("Variations")
    @Expose
    private HashMap<String, List<String>> Variations;

    public boolean Selected;

    public Sku() {
    }

    /**
     * The raw map from readHashMap is stored as HashMap<String, List<String>>, which is what the
     * suppressed unchecked warning covers.
     */
    @SuppressWarnings("unchecked")
    protected Sku(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        Images = in.createTypedArrayList(Image.CREATOR);
        Sellers = in.createTypedArrayList(Seller.CREATOR);
        Variations = in.readHashMap(Sku.class.getClassLoader());
        // Read last, matching the last byte writeToParcel writes; 1 means selected, and any
        // non-zero byte reads back as true.
        Selected = in.readByte() != 0;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<Image> getImages() {
        return Images;
    }

    public void setImages(List<Image> images) {
        Images = images;
    }

    public List<Seller> getSellers() {
        return Sellers;
    }

    public void setSellers(List<Seller> sellers) {
        Sellers = sellers;
    }

    public HashMap<String, List<String>> getVariations() {
        return Variations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeTypedList(Images);
        dest.writeTypedList(Sellers);
        dest.writeMap(Variations);
        dest.writeByte((byte) (Selected ? 1 : 0));
    }

    public static final Creator<Sku> CREATOR = new Creator<Sku>() {
        @Override
        public Sku createFromParcel(Parcel source) {
            return new Sku(source);
        }

        @Override
        public Sku[] newArray(int size) {
            return new Sku[size];
        }
    };
}
