/*
 * Sends the device to the network layer with the device's own application token and returns the
 * status the server gives back.
 */
package com.bugfender.sdk.internal.core.thread.operation;

import com.bugfender.sdk.internal.core.error.exception.BFNetworkErrorException;
import com.bugfender.sdk.internal.core.model.Device;
import com.bugfender.sdk.internal.core.model.DeviceStatus;
import com.bugfender.sdk.internal.core.networking.Network;

import java.util.concurrent.Callable;

public class DeviceStatusOperation implements Callable<DeviceStatus>
{
    private Network network;
    private Device  device;

    public DeviceStatusOperation(Network network, Device device)
    {
        this.network = network;
        this.device = device;
    }

    @Override
    public DeviceStatus call() throws Exception
    {
        DeviceStatus result;
        try {
            result = network.sendDeviceStatus(device.getApplicationToken(), device);
        } catch (BFNetworkErrorException e) {
            result = DeviceStatus.EMPTY;
        }
        return result;
    }
}
