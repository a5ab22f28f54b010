/*
 * Models a client's postal address, as filled by Gson from JSON, along with its geographic
 * coordinates. Besides plain getters and setters it builds two strings. toString lists most fields
 * for debugging, and toFormattedString builds a single comma-separated line for display that skips
 * empty parts. The street is the only part added without an emptiness check.
 */
package br.com.mibevel.framework.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClientAddress {

    /**
     * AddressId and Id are separate JSON keys and are stored independently; nothing here keeps
     * them in sync.
     */
    @SerializedName("AddressId")
    @Expose
    private String AddressId;
    @SerializedName("AddressType")
    @Expose
    private String AddressType;
    @SerializedName("ReceiverName")
    @Expose
    private String ReceiverName;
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
     * Its getter and setter have no Javadoc, and toString does not include Id.
     */
    @SerializedName("Id")
    @Expose
    private String Id;
    /**
     * Starts as an empty list, so getGeoCoordinates returns an empty list rather than null until
     * it is replaced by the setter or by deserialisation.
     */
    @SerializedName("GeoCoordinates")
    @Expose
    private List<GeoCoordinate> GeoCoordinates = new ArrayList<GeoCoordinate>();

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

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
        // Returns the stored list itself, not a copy.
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

    /**
     * Prints every field except Id. GeoCoordinates relies on its elements' own toString.
     */
    @Override
    public String toString() {
        return "ClientAddress{" +
                "AddressId='" + AddressId + '\'' +
                ", AddressType='" + AddressType + '\'' +
                ", ReceiverName='" + ReceiverName + '\'' +
                ", PostalCode='" + PostalCode + '\'' +
                ", City='" + City + '\'' +
                ", State='" + State + '\'' +
                ", Country='" + Country + '\'' +
                ", Street='" + Street + '\'' +
                ", Number='" + Number + '\'' +
                ", Neighborhood='" + Neighborhood + '\'' +
                ", Complement='" + Complement + '\'' +
                ", Reference='" + Reference + '\'' +
                ", GeoCoordinates=" + GeoCoordinates +
                '}';
    }

    /**
     * Street is always appended first and unchecked, so a null Street appears as the text "null".
     * Each later part is added with a leading ", " only when TextUtils.isEmpty says it is neither
     * null nor zero-length. The postal code also gets a "CEP: " label. For example, Street "S",
     * Number "10", Complement empty, Neighborhood null, City "C", State "ST" and PostalCode "P"
     * give "S, 10, C, ST, CEP: P". Whitespace-only values count as non-empty and are kept.
     */
    public String toFormattedString(){
        StringBuilder addressBuilder = new StringBuilder();
        addressBuilder.append(this.Street)
                .append(TextUtils.isEmpty(this.Number) ? "" : ", " + this.Number)
                .append(TextUtils.isEmpty(this.Complement) ? "" : ", " + this.Complement)
                .append(TextUtils.isEmpty(this.Neighborhood) ? "" : ", " + this.Neighborhood)
                .append(TextUtils.isEmpty(this.City) ? "" : ", " + this.City)
                .append(TextUtils.isEmpty(this.State) ? "" : ", " + this.State)
                .append(TextUtils.isEmpty(this.PostalCode) ? "" : ", CEP: " + this.PostalCode);

        return addressBuilder.toString();

    }

}
