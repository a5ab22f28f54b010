/*
 * Deletes one device key-value. It sends the key with a null value to the server for this device,
 * then removes the key from the local manager. The local removal runs only when the network call
 * did not throw, so on a network error the local entry stays and call() returns false.
 */
package com.bugfender.sdk.internal.core.thread.operation.keyvalue;

import com.bugfender.sdk.internal.core.error.exception.BFNetworkErrorException;
import com.bugfender.sdk.internal.core.manager.DeviceKeyValueManager;
import com.bugfender.sdk.internal.core.model.Device;
import com.bugfender.sdk.internal.core.networking.Network;

import java.util.concurrent.Callable;

public class RemoveDeviceKeyValueOperation implements Callable<Boolean>
{
    private final DeviceKeyValueManager<String> deviceKeyValueManager;
    private final Network                       network;
    private final Device                        device;
    private       String                        key;

    public RemoveDeviceKeyValueOperation(DeviceKeyValueManager<String> deviceKeyValueManager, Network network, Device device, String key)
    {
        this.deviceKeyValueManager = deviceKeyValueManager;
        this.network = network;
        this.device = device;
        this.key = key;
    }

    @Override
    public Boolean call() throws Exception
    {
        boolean result;

        try
        {
            // The boolean returned by this send is ignored; only an exception counts as a failure.
            network.sendDeviceKeyValue(device.getApplicationToken(), device.getUdid(), key, null);
            result = deviceKeyValueManager.removeAll(key);
        }
        catch (BFNetworkErrorException e)
        {
            result = false;
        }

        return result;
    }
}
