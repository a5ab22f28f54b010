package br.com.mibevel.framework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped device record holding the device id, push token, client token, device type and
 * email. All fields are nullable and null until set or read.
 */
public class DeviceInfo {

    @SerializedName("DeviceId")
    @Expose
    private String DeviceId;
    @SerializedName("PushToken")
    @Expose
    private String PushToken;
    @SerializedName("ClientToken")
    @Expose
    private String ClientToken;
    /**
     * Boxed, so it is null when absent. Unboxing it without a check throws NullPointerException.
     */
    @SerializedName("DeviceType")
    @Expose
    private Integer DeviceType;
    @SerializedName("ClientEmail")
    @Expose
    private String ClientEmail;

    /**
     * @return The DeviceId
     */
    public String getDeviceId() {
        return DeviceId;
    }

    /**
     * @param DeviceId The DeviceId
     */
    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    /**
     * @return The PushToken
     */
    public String getPushToken() {
        return PushToken;
    }

    /**
     * @param PushToken The PushToken
     */
    public void setPushToken(String PushToken) {
        this.PushToken = PushToken;
    }

    /**
     * @return The ClientToken
     */
    public String getClientToken() {
        return ClientToken;
    }

    /**
     * @param ClientToken The ClientToken
     */
    public void setClientToken(String ClientToken) {
        this.ClientToken = ClientToken;
    }

    /**
     * @return The DeviceType
     */
    public Integer getDeviceType() {
        return DeviceType;
    }

    /**
     * @param DeviceType The DeviceType
     */
    public void setDeviceType(Integer DeviceType) {
        this.DeviceType = DeviceType;
    }

    /**
     * @return The ClientEmail
     */
    public String getClientEmail() {
        return ClientEmail;
    }

    /**
     * @param ClientEmail The ClientEmail
     */
    public void setClientEmail(String ClientEmail) {
        this.ClientEmail = ClientEmail;
    }

}
