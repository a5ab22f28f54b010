package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a wrapper or object type, so each stays null when its key is absent from the
 * JSON.
 */
public class BannerData {

    @SerializedName("Expires")
    @Expose
    private Integer Expires;
    @SerializedName("Id")
    @Expose
    private String Id;
    @SerializedName("Url")
    @Expose
    private String Url;
    @SerializedName("ProductId")
    @Expose
    private String ProductId;
    @SerializedName("SearchCriteria")
    @Expose
    private SearchCriteria SearchCriteria;

    /**
     *
     * @return
     *     The Id
     */
    public String getId() {
        return Id;
    }

    /**
     *
     * @param id
     *     The Id
     */
    public void setId(String id) {
        Id = id;
    }

    /**
     *
     * @return
     *     The Url
     */
    public String getUrl() {
        return Url;
    }

    /**
     * 
     * @param Url
     *     The Url
     */
    public void setUrl(String Url) {
        this.Url = Url;
    }

    /**
     * 
     * @return
     *     The Expires
     */
    public Integer getExpires() {
        // This is an Integer, so unboxing it to int throws when Expires was missing from the JSON.
        return Expires;
    }

    /**
     * 
     * @param Expires
     *     The Expires
     */
    public void setExpires(Integer Expires) {
        this.Expires = Expires;
    }

    /**
     * 
     * @return
     *     The SearchCriteria
     */
    public SearchCriteria getSearchCriteria() {
        return SearchCriteria;
    }

    /**
     * 
     * @param searchCriteria
     *     The SearchCriteria
     */
    public void setSearchCriteria(SearchCriteria searchCriteria) {
        // The unqualified SearchCriteria here is the field: in an expression Java picks a variable
        // over a type with the same name.
        SearchCriteria = searchCriteria;
    }

    /**
     * 
     * @return
     *     The ProductId
     */
    public String getProductId() {
        return ProductId;
    }

    /**
     * 
     * @param ProductId
     *     The ProductId
     */
    public void setProductId(String ProductId) {
        this.ProductId = ProductId;
    }

}
