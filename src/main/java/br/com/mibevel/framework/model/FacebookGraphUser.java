/*
 * Holds the Graph user fields that Gson fills from the reply and carries them across Android
 * components as a Parcelable, with the nested picture parceled through its own Parcelable code.
 * Only getters expose the fields, so after parsing or unparceling nothing in this class changes
 * the values. writeToParcel and the Parcel constructor must walk the fields in the same order,
 * because a Parcel is read back by position, not by name.
 */
package br.com.mibevel.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Facebook Graph "me" reply, under the Graph's own keys. Birthday is "MM/dd/yyyy", gender
 * "male" or "female".
 */
public class FacebookGraphUser implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("birthday")
    private String birthday;

    @Expose
    @SerializedName("picture")
    private FacebookPicture facebookPicture;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public FacebookPicture getFacebookPicture() {
        return facebookPicture;
    }

    public FacebookGraphUser() {
    }

    /**
     * Reads the six strings in the order writeToParcel wrote them, then the picture; reordering
     * either side silently shifts values into the wrong fields, for example putting the email into
     * gender.
     */
    protected FacebookGraphUser(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.gender = in.readString();
        this.birthday = in.readString();
        // The FacebookPicture class loader lets the Parcel find that class when it rebuilds the
        // nested object.
        this.facebookPicture = in.readParcelable(FacebookPicture.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.gender);
        dest.writeString(this.birthday);
        // Passes the flags on, so the nested picture is parceled under the same write flags.
        dest.writeParcelable(this.facebookPicture, flags);
    }

    public static final Creator<FacebookGraphUser> CREATOR = new Creator<FacebookGraphUser>() {
        @Override
        public FacebookGraphUser createFromParcel(Parcel source) {
            return new FacebookGraphUser(source);
        }

        @Override
        public FacebookGraphUser[] newArray(int size) {
            return new FacebookGraphUser[size];
        }
    };
}
