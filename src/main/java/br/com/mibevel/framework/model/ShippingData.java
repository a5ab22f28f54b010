/*
 * Carries one delivery address bound by Gson to the JSON keys named in each @SerializedName:
 * street parts, receiver, address identifiers, a list of GeoCoordinate and an Id. The accessors
 * only read and write the fields. toFormattedString is the one method that combines them, joining
 * the filled-in parts into a single comma-separated line for display.
 */
package br.com.mibevel.framework.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShippingData {

    @SerializedName("AddressId")
    @Expose
    private String AddressId;
    @SerializedName("AddressType")
    @Expose
    private String AddressType;
    @SerializedName("ReceiverName")
    @Expose
    private String ReceiverName;
    /**
     * The address parts, postal code and number included, are Strings. toFormattedString prints
     * them exactly as received, without any number formatting.
     */
    @SerializedName("PostalCode")
    @Expose
    private String PostalCode;
    @SerializedName("City")
    @Expose
    private String City;
    @SerializedName("State")
    @Expose
    private String State;
    @SerializedName("Country")
    @Expose
    private String Country;
    @SerializedName("Street")
    @Expose
    private String Street;
    @SerializedName("Number")
    @Expose
    private String Number;
    @SerializedName("Neighborhood")
    @Expose
    private String Neighborhood;
    @SerializedName("Complement")
    @Expose
    private String Complement;
    @SerializedName("Reference")
    @Expose
    private String Reference;
    /**
     * Defaults to an empty list, so a JSON object without GeoCoordinates leaves an empty list
     * rather than null. setGeoCoordinates stores whatever reference it is given, null included.
     */
    @SerializedName("GeoCoordinates")
    @Expose
    private List<GeoCoordinate> GeoCoordinates = new ArrayList<GeoCoordinate>();
    /**
     * Bound to the key Id, separate from AddressId. Both are plain Strings and nothing here keeps
     * them in step.
     */
    @SerializedName("Id")
    @Expose
    private String Id;



    /**
     * 
     * @return
     *     The AddressId
     */
    public String getAddressId() {
        return AddressId;
    }

    /**
     * 
     * @param AddressId
     *     The AddressId
     */
    public void setAddressId(String AddressId) {
        this.AddressId = AddressId;
    }

    /**
     * 
     * @return
     *     The AddressType
     */
    public String getAddressType() {
        return AddressType;
    }

    /**
     * 
     * @param AddressType
     *     The AddressType
     */
    public void setAddressType(String AddressType) {
        this.AddressType = AddressType;
    }

    /**
     * 
     * @return
     *     The ReceiverName
     */
    public String getReceiverName() {
        return ReceiverName;
    }

    /**
     * 
     * @param ReceiverName
     *     The ReceiverName
     */
    public void setReceiverName(String ReceiverName) {
        this.ReceiverName = ReceiverName;
    }

    /**
     * 
     * @return
     *     The PostalCode
     */
    public String getPostalCode() {
        return PostalCode;
    }

    /**
     * 
     * @param PostalCode
     *     The PostalCode
     */
    public void setPostalCode(String PostalCode) {
        this.PostalCode = PostalCode;
    }

    /**
     * 
     * @return
     *     The City
     */
    public String getCity() {
        return City;
    }

    /**
     * 
     * @param City
     *     The City
     */
    public void setCity(String City) {
        this.City = City;
    }

    /**
     * 
     * @return
     *     The State
     */
    public String getState() {
        return State;
    }

    /**
     * 
     * @param State
     *     The State
     */
    public void setState(String State) {
        this.State = State;
    }

    /**
     * 
     * @return
     *     The Country
     */
    public String getCountry() {
        return Country;
    }

    /**
     * 
     * @param Country
     *     The Country
     */
    public void setCountry(String Country) {
        this.Country = Country;
    }

    /**
     * 
     * @return
     *     The Street
     */
    public String getStreet() {
        return Street;
    }

    /**
     * 
     * @param Street
     *     The Street
     */
    public void setStreet(String Street) {
        this.Street = Street;
    }

    /**
     * 
     * @return
     *     The Number
     */
    public String getNumber() {
        return Number;
    }

    /**
     * 
     * @param Number
     *     The Number
     */
    public void setNumber(String Number) {
        this.Number = Number;
    }

    /**
     * 
     * @return
     *     The Neighborhood
     */
    public String getNeighborhood() {
        return Neighborhood;
    }

    /**
     * 
     * @param Neighborhood
     *     The Neighborhood
     */
    public void setNeighborhood(String Neighborhood) {
        this.Neighborhood = Neighborhood;
    }

    /**
     * 
     * @return
     *     The Complement
     */
    public String getComplement() {
        return Complement;
    }

    /**
     * 
     * @param Complement
     *     The Complement
     */
    public void setComplement(String Complement) {
        this.Complement = Complement;
    }

    /**
     * 
     * @return
     *     The Reference
     */
    public String getReference() {
        return Reference;
    }

    /**
     * 
     * @param Reference
     *     The Reference
     */
    public void setReference(String Reference) {
        this.Reference = Reference;
    }

    /**
     * 
     * @return
     *     The GeoCoordinates
     */
    public List<GeoCoordinate> getGeoCoordinates() {
        return GeoCoordinates;
    }

    /**
     * 
     * @param GeoCoordinates
     *     The GeoCoordinates
     */
    public void setGeoCoordinates(List<GeoCoordinate> GeoCoordinates) {
        this.GeoCoordinates = GeoCoordinates;
    }


    public String getId() {
        return Id;
    }

    /**
     * The parameter is lower-case id, so the bare assignment reaches the field. Giving the
     * parameter the field's name would turn this line into a self-assignment.
     */
    public void setId(String id) {
        Id = id;
    }

    /**
     * Always appends Street first. It then adds Number, Complement, Neighborhood, City and State
     * each as ", value", and PostalCode as ", CEP: value", skipping any part that
     * TextUtils.isEmpty reports as null or empty. Example: Street "S", Number "12", Complement "",
     * Neighborhood null, City "C", State "ST" and PostalCode "P" give "S, 12, C, ST, CEP: P".
     * Relies on Android's TextUtils, so unlike the plain accessors it needs the Android framework
     * classes at run time.
     */
    public String toFormattedString() {
        StringBuilder sb = new StringBuilder();
        // Street is appended without a check. StringBuilder writes a null Street as the text null,
        // and an empty Street lets the line begin with the separator of the next filled part.
        sb.append(Street)
                .append(TextUtils.isEmpty(Number) ? "" : ", " + Number)
                .append(TextUtils.isEmpty(Complement) ? "" : ", " + Complement)
                .append(TextUtils.isEmpty(Neighborhood) ? "" : ", " + Neighborhood)
                .append(TextUtils.isEmpty(City) ? "" : ", " + City)
                .append(TextUtils.isEmpty(State) ? "" : ", " + State)
                .append(TextUtils.isEmpty(PostalCode) ? "" : ", CEP: " + PostalCode);
        return sb.toString();
    }
}
