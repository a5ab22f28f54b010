/*
 * Holds process-wide settings for the service classes. Each service reads the base URL once when
 * it is built, and its interceptor reads the device id on every request. The device id and locale
 * are static, apart from the singleton instance that holds the URLs.
 */
package br.com.mibevel.framework.service;

import java.util.HashMap;

public class MibevelServiceConfig {
    /**
     * Created eagerly when the class loads, so getInstance never returns null. serviceBaseURL
     * stays null until setServiceURL runs.
     */
    private static MibevelServiceConfig ourInstance = new MibevelServiceConfig();
    private static String deviceId;
    private static String locale;

    protected String serviceBaseURL;
    protected HashMap<String, String> serviceUrls = new HashMap<>();

    private MibevelServiceConfig() {
    }

    public static MibevelServiceConfig getInstance() {
        return ourInstance;
    }

    public static void setDeviceId(String deviceId) {
        MibevelServiceConfig.deviceId = deviceId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public void setServiceURL(String URL) {
        this.serviceBaseURL = URL;
    }

    public String getServiceUrl() {
        return serviceBaseURL;
    }

    public HashMap<String, String> getServiceUrls() {
        return serviceUrls;
    }

    public void setServiceUrls(HashMap<String, String> serviceUrls) {
        this.serviceUrls = serviceUrls;
    }

    public static String getLocale() { return locale; }

    public static void setLocale(String locale) { MibevelServiceConfig.locale = locale; }
}
