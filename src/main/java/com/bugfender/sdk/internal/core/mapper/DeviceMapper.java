/*
 * Copies a core Device's udid, name and device type into SessionBody.Device; the device's
 * applicationToken is not part of the output.
 */
package com.bugfender.sdk.internal.core.mapper;

import com.bugfender.sdk.internal.core.model.Device;
import com.bugfender.sdk.internal.core.networking.model.body.SessionBody;

import java.util.List;

public class DeviceMapper implements Mapper<Device, SessionBody.Device> {

    @Override
    public SessionBody.Device transform(Device input) {
        return new SessionBody.Device(input.getUdid(), input.getName(), input.getDeviceType());
    }

    @Override
    public List<SessionBody.Device> transform(List<Device> values) {
        // Lists are not supported; map each Device separately.
        throw new UnsupportedOperationException("List<Device> not supported");
    }
}
