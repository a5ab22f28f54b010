/*
 * Flushes every locally held device key-value to the server, sending each value in its
 * String.valueOf form. Each key is removed locally once its send call returns without throwing.
 */
package com.bugfender.sdk.internal.core.thread.operation.keyvalue;

import com.bugfender.sdk.internal.core.error.exception.BFNetworkErrorException;
import com.bugfender.sdk.internal.core.manager.DeviceKeyValueManager;
import com.bugfender.sdk.internal.core.model.Device;
import com.bugfender.sdk.internal.core.networking.Network;

import java.util.Map;
import java.util.concurrent.Callable;

public class SendAllDeviceKeyValueOperation implements Callable<Boolean>
{
    private final Network                       network;
    private final DeviceKeyValueManager<String> deviceKeyValueManager;
    private final Device                        device;

    public SendAllDeviceKeyValueOperation(Network network, DeviceKeyValueManager<String> deviceKeyValueManager, Device device)
    {
        this.network = network;
        this.deviceKeyValueManager = deviceKeyValueManager;
        this.device = device;
    }

    @Override
    public Boolean call() throws Exception
    {
        Map<String, ?> values = deviceKeyValueManager.getAll();
        // Starting from !isEmpty() makes an empty store report false, since there was nothing to
        // send.
        boolean        result = !values.isEmpty();

        for (String key : values.keySet())
        {
            try
            {
                // The send is evaluated before "&& result", so every key is still sent after an
                // earlier failure. For example, with three keys where the second send returns
                // false, all three are sent and the result is false.
                result = network.sendDeviceKeyValue(device.getApplicationToken(), device.getUdid(), key, String.valueOf(values.get(key))) && result;
                // The key is removed even when the send returned false. Only an exception keeps it
                // stored locally.
                deviceKeyValueManager.remove(key);
            }
            catch (BFNetworkErrorException e)
            {
                // The value could not be sent, so it is kept locally.
                result = false;
            }
        }

        return result;
    }
}
