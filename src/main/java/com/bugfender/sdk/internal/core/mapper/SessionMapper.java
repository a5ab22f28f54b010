/*
 * Assembles a SessionBody from a Session with SessionBody.Builder. Application version and device
 * go to their own mappers, while battery, RAM, OS, language, orientation, SDK type, time and time
 * zone values are copied directly. Neither localSessionId nor sessionId is copied into the body.
 */
package com.bugfender.sdk.internal.core.mapper;

import com.bugfender.sdk.internal.core.model.Session;
import com.bugfender.sdk.internal.core.networking.model.body.SessionBody;

import java.util.List;

public class SessionMapper implements Mapper<Session, SessionBody> {

    private ApplicationVersionMapper applicationVersionMapper;
    private DeviceMapper deviceMapper;

    /**
     * Both mappers are stored without null checks, and both are used on every transform.
     */
    public SessionMapper(ApplicationVersionMapper applicationVersionMapper, DeviceMapper deviceMapper) {
        this.applicationVersionMapper = applicationVersionMapper;
        this.deviceMapper = deviceMapper;
    }

    @Override
    public SessionBody transform(Session input) {
        // getApplicationVersion and getDevice must return non-null values, because the delegate
        // mappers read from them at once.
        return new SessionBody.Builder()
                .setBatteryLevel(input.getBatteryLevel())
                .setApplicationVersion(applicationVersionMapper.transform(input.getApplicationVersion()))
                .setDevice(deviceMapper.transform(input.getDevice()))
                .setFreeRam(input.getFreeRam())
                .setLanguage(input.getLanguage())
                .setOrientation(input.getOrientation())
                .setOsVersion(input.getOsVersion())
                .setRamUsed(input.getRamUsed())
                .setSdkType(input.getSdkType())
                .setTime(input.getTime())
                .setTimezone(input.getTimezone())
                .setTotalRam(input.getTotalRam())
                .build();
    }

    @Override
    public List<SessionBody> transform(List<Session> values) {
        throw new UnsupportedOperationException("transform(List<Session> values) not supported");
    }
}
