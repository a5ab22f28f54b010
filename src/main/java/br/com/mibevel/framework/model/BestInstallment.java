/*
 * Holds an instalment offer (count, per-instalment value and total) that Gson fills from JSON and
 * that can be passed through an Android Parcel. writeToParcel and the Parcel constructor must read
 * and write the same fields in the same order, and CREATOR is the entry point Android uses to
 * rebuild instances.
 */
package br.com.mibevel.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BestInstallment implements Parcelable {

    @SerializedName("Count")
    @Expose
    private Integer Count;
    @SerializedName("Value")
    @Expose
    private String Value;
    @SerializedName("Total")
    @Expose
    private String Total;

    /**
     * 
     * @return
     *     The Count
     */
    public Integer getCount() {
        return Count;
    }

    /**
     * 
     * @param Count
     *     The Count
     */
    public void setCount(Integer Count) {
        this.Count = Count;
    }

    /**
     * 
     * @return
     *     The Value
     */
    public String getValue() {
        return Value;
    }

    /**
     * 
     * @param Value
     *     The Value
     */
    public void setValue(String Value) {
        this.Value = Value;
    }

    /**
     * 
     * @return
     *     The Total
     */
    public String getTotal() {
        return Total;
    }

    /**
     * 
     * @param Total
     *     The Total
     */
    public void setTotal(String Total) {
        this.Total = Total;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt so a null Count can be written. The order Count,
        // Value, Total must match the reads in the Parcel constructor, or fields are restored into
        // the wrong places.
        dest.writeValue(this.Count);
        dest.writeString(this.Value);
        dest.writeString(this.Total);
    }

    /**
     * A no-argument constructor is needed once another constructor exists, for plain construction
     * and for Gson.
     */
    public BestInstallment() {
    }

    protected BestInstallment(Parcel in) {
        // Reads in the same order writeToParcel wrote. It casts the result of readValue back to
        // Integer, which may be null.
        this.Count = (Integer) in.readValue(Integer.class.getClassLoader());
        this.Value = in.readString();
        this.Total = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to recreate BestInstallment objects and
     * arrays from a Parcel.
     */
    public static final Creator<BestInstallment> CREATOR = new Creator<BestInstallment>() {
        @Override
        public BestInstallment createFromParcel(Parcel source) {
            return new BestInstallment(source);
        }

        @Override
        public BestInstallment[] newArray(int size) {
            return new BestInstallment[size];
        }
    };
}
