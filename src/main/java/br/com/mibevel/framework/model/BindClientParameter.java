/*
 * Holds the request body that binds a client to an external login, serialised to JSON by Gson. Its
 * five exposed string fields are internal token, external token, provider, email and expiry date.
 * Getters and setters pass values through unchanged, so any validation or formatting must happen
 * before the setters are called.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BindClientParameter {

    /**
     * The app-side token, sent under "Token", separate from ExternalToken.
     */
    @SerializedName("Token")
    @Expose
    private String Token;
    /**
     * The token from the external provider, kept alongside the internal Token.
     */
    @SerializedName("ExternalToken")
    @Expose
    private String ExternalToken;
    /**
     * A free-form string; nothing here restricts it to known providers.
     */
    @SerializedName("Provider")
    @Expose
    private String Provider;
    @SerializedName("Email")
    @Expose
    private String Email;
    /**
     * Stored and sent as text; no date format is parsed or enforced by this class.
     */
    @SerializedName("ExpireDate")
    @Expose
    private String ExpireDate;

    /**
     * 
     * @return
     *     The Token
     */
    public String getToken() {
        return Token;
    }

    /**
     * 
     * @param Token
     *     The Token
     */
    public void setToken(String Token) {
        this.Token = Token;
    }

    /**
     * 
     * @return
     *     The ExternalToken
     */
    public String getExternalToken() {
        return ExternalToken;
    }

    /**
     * 
     * @param ExternalToken
     *     The ExternalToken
     */
    public void setExternalToken(String ExternalToken) {
        this.ExternalToken = ExternalToken;
    }

    /**
     * 
     * @return
     *     The Provider
     */
    public String getProvider() {
        return Provider;
    }

    /**
     * 
     * @param Provider
     *     The Provider
     */
    public void setProvider(String Provider) {
        this.Provider = Provider;
    }

    /**
     * 
     * @return
     *     The Email
     */
    public String getEmail() {
        return Email;
    }

    /**
     * 
     * @param Email
     *     The Email
     */
    public void setEmail(String Email) {
        this.Email = Email;
    }

    /**
     * 
     * @return
     *     The ExpireDate
     */
    public String getExpireDate() {
        return ExpireDate;
    }

    /**
     * 
     * @param ExpireDate
     *     The ExpireDate
     */
    public void setExpireDate(String ExpireDate) {
        this.ExpireDate = ExpireDate;
    }

}
