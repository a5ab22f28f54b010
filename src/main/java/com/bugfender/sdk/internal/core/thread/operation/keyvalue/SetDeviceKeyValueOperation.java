/*
 * Stores one key-value pair in the device key-value manager, choosing the manager's put call by
 * the runtime type of the value.
 */
package com.bugfender.sdk.internal.core.thread.operation.keyvalue;

import com.bugfender.sdk.internal.core.manager.DeviceKeyValueManager;
import com.bugfender.sdk.internal.core.model.KeyValuePair;

import java.util.concurrent.Callable;

public class SetDeviceKeyValueOperation<T> implements Callable<Boolean>
{
    private final DeviceKeyValueManager<String> deviceKeyValueManager;
    private       KeyValuePair<T>               model;

    public SetDeviceKeyValueOperation(DeviceKeyValueManager<String> deviceKeyValueManager, KeyValuePair<T> model)
    {
        this.deviceKeyValueManager = deviceKeyValueManager;
        this.model = model;
    }

    @Override
    public Boolean call() throws Exception
    {
        boolean result = false;

        // Only Float, Integer, String and Boolean values are handled. Any other type, or a null
        // value, matches no branch, so nothing is stored and result stays false.
        if (model.getValue() instanceof Float)
        {
            // The explicit unboxing passes a primitive float, not a Float object, to put.
            result = deviceKeyValueManager.put(model.getKey(), ((Float) model.getValue()).floatValue());
        }

        else if (model.getValue() instanceof Integer)
        {
            result = deviceKeyValueManager.put(model.getKey(), ((Integer) model.getValue()).intValue());
        }

        else if (model.getValue() instanceof String)
        {
            result = deviceKeyValueManager.put(model.getKey(), ((String) model.getValue()));
        }

        else if (model.getValue() instanceof Boolean)
        {
            result = deviceKeyValueManager.put(model.getKey(), ((Boolean) model.getValue()).booleanValue());
        }

        return result;
    }
}
