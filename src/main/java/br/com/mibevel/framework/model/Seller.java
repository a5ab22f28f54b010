/*
 * Holds one seller's offer of a SKU as public fields, filled by Gson or by the two-argument
 * constructor, and carries it across Android components as a Parcelable with its nested
 * BestInstallment.
 */
package br.com.mibevel.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A seller's offer of a SKU: Quantity is its stock, Price and ListPrice are Brazilian text such
 * as "12,50".
 */
public class Seller implements Parcelable {

    @SerializedName("Id")
    @Expose
    public int Id;

    @SerializedName("Quantity")
    @Expose
    public int Quantity;

    @SerializedName("Price")
    @Expose
    public String Price;

    @SerializedName("ListPrice")
    @Expose
    public String ListPrice;

    @SerializedName("BestInstallment")
    @Expose
    public BestInstallment BestInstallment;

    public Seller() {
    }

    /**
     * Builds an offer from id and price only: Quantity stays 0, and ListPrice and BestInstallment
     * stay null.
     */
    public Seller(int id, String price) {
        Id = id;
        Price = price;
    }

    protected Seller(Parcel in) {
        Id = in.readInt();
        Quantity = in.readInt();
        Price = in.readString();
        ListPrice = in.readString();
        // Named by its full package path, this class's loader lets the Parcel rebuild the nested
        // BestInstallment.
        BestInstallment = in.readParcelable(br.com.mibevel.framework.model.BestInstallment.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes Id, Quantity, Price, ListPrice and BestInstallment, the exact order in which the
        // Parcel constructor reads them.
        dest.writeInt(Id);
        dest.writeInt(Quantity);
        dest.writeString(Price);
        dest.writeString(ListPrice);
        dest.writeParcelable(BestInstallment, flags);
    }

    public static final Creator<Seller> CREATOR = new Creator<Seller>() {
        @Override
        public Seller createFromParcel(Parcel source) {
            return new Seller(source);
        }

        @Override
        public Seller[] newArray(int size) {
            return new Seller[size];
        }
    };
}
