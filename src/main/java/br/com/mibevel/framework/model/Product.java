/*
 * Holds a catalogue product parsed by Gson, with its SKUs and images as nested Parcelables, and
 * carries the whole tree across Android components. Some fields are public and read directly,
 * while others are private behind getters; Name, Quantity and DValue come from a different reply
 * shape than the catalogue fields. writeToParcel and the Parcel constructor walk all fourteen
 * fields in one fixed order, nesting Sku and Image through their own CREATORs, so the two
 * sequences must stay aligned.
 */
package br.com.mibevel.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * A product of the catalogue with its SKUs. Variations names the product's variations in order
 * (e.g. "Cor", "Tamanho"). In an order's detail only Name, Quantity and DValue are filled.
 */
public class Product implements Parcelable {

    @SerializedName("Id")
    @Expose
    public String Id;

    @SerializedName("ProductName")
    @Expose
    public String ProductName;

    @SerializedName("Brand")
    @Expose
    public String Brand;

    @SerializedName("Description")
    @Expose
    public String Description;

    @SerializedName("Availability")
    @Expose
    public boolean Availability;

    @SerializedName("Rating")
    @Expose
    public float Rating;

    @SerializedName("Skus")
    @Expose
    public List<Sku> Skus;

    @SerializedName("Images")
    @Expose
    public List<Image> Images;

    @SerializedName("Video")
    @Expose
    public List<String> Video;

    /**
     * Maps a specification name to its values; Gson builds it as a HashMap from the JSON object.
     */
    @SerializedName("Specifications")
    @Expose
    public HashMap<String, List<String>> Specifications;

    @SerializedName("Variations")
    @Expose
    private List<String> Variations;

    @SerializedName("Name")
    @Expose
    private String Name;

    /**
     * Held as text here, unlike the integer quantity of Seller.
     */
    @SerializedName("Quantity")
    @Expose
    private String Quantity;

    @SerializedName("DValue")
    @Expose
    private float DValue;

    public Product() {
    }

    /**
     * readHashMap returns a raw map, and storing it as HashMap<String, List<String>> is what the
     * suppressed unchecked warning covers.
     */
    @SuppressWarnings("unchecked")
    protected Product(Parcel in) {
        Id = in.readString();
        ProductName = in.readString();
        Brand = in.readString();
        Description = in.readString();
        // Availability travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        Availability = in.readByte() != 0;
        Rating = in.readFloat();
        Skus = in.createTypedArrayList(Sku.CREATOR);
        Images = in.createTypedArrayList(Image.CREATOR);
        Video = in.createStringArrayList();
        // The Product class loader is handed to readHashMap for loading the map's values.
        Specifications = in.readHashMap(Product.class.getClassLoader());
        Variations = in.createStringArrayList();
        Name = in.readString();
        Quantity = in.readString();
        DValue = in.readFloat();
    }

    public String getId() {
        return Id;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getBrand() {
        return Brand;
    }

    public boolean isAvailability() {
        return Availability;
    }

    public List<Sku> getSkus() {
        return Skus;
    }

    public List<String> getVariations() {
        return Variations;
    }

    public String getName() {
        return Name;
    }

    public String getQuantity() {
        return Quantity;
    }

    public float getDValue() {
        return DValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(ProductName);
        dest.writeString(Brand);
        dest.writeString(Description);
        // Same order as the Parcel constructor: any change to one sequence needs the same change,
        // at the same place, in the other.
        dest.writeByte((byte) (Availability ? 1 : 0));
        dest.writeFloat(Rating);
        dest.writeTypedList(Skus);
        dest.writeTypedList(Images);
        dest.writeStringList(Video);
        dest.writeMap(Specifications);
        dest.writeStringList(Variations);
        dest.writeString(Name);
        dest.writeString(Quantity);
        dest.writeFloat(DValue);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
