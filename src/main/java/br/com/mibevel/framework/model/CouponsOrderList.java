/*
 * Wraps a coupon response: an integer State plus a CouponsResponse body read from the JSON key
 * "Response". It only stores and returns these two values.
 */
package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponsOrderList {

    /**
     * An Integer, so it is null when "State" is missing from the JSON.
     */
    @SerializedName("State")
    @Expose
    private Integer State;
    @SerializedName("Response")
    @Expose
    private CouponsResponse couponsResponse;

    /**
     * 
     * @return
     *     The State
     */
    public Integer getState() {
        return State;
    }

    /**
     * 
     * @param State
     *     The State
     */
    public void setState(Integer State) {
        this.State = State;
    }

    /**
     * 
     * @return
     *     The couponsResponse
     */
    public CouponsResponse getCouponsResponse() {
        return couponsResponse;
    }

    /**
     * 
     * @param couponsResponse
     *     The Response
     */
    public void setCouponsResponse(CouponsResponse couponsResponse) {
        this.couponsResponse = couponsResponse;
    }
}
