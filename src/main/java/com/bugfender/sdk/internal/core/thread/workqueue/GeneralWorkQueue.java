/*
 * Turns an incoming operation request into a concrete task and runs it on a single worker thread,
 * so tasks run one at a time in submission order. Each task is bound to the shared network,
 * persistence and device key-value manager. Each submit reads the request's type, picks the
 * matching task in a switch and returns the executor's Future for it. A type not listed in that
 * overload's switch throws a RuntimeException and queues nothing. The one-argument overload takes
 * task parameters from the request's model value, while the two-argument overload also passes the
 * given device to the key-value tasks that need it.
 */
package com.bugfender.sdk.internal.core.thread.workqueue;

import com.bugfender.sdk.internal.core.manager.DeviceKeyValueManager;
import com.bugfender.sdk.internal.core.model.Device;
import com.bugfender.sdk.internal.core.model.KeyValuePair;
import com.bugfender.sdk.internal.core.networking.Network;
import com.bugfender.sdk.internal.core.persistence.Persistence;
import com.bugfender.sdk.internal.core.thread.Operation;
import com.bugfender.sdk.internal.core.thread.operation.CheckMaxStorageSizeOperation;
import com.bugfender.sdk.internal.core.thread.operation.DeviceStatusOperation;
import com.bugfender.sdk.internal.core.thread.operation.issue.SendIssuesOperation;
import com.bugfender.sdk.internal.core.thread.operation.keyvalue.RemoveDeviceKeyValueOperation;
import com.bugfender.sdk.internal.core.thread.operation.keyvalue.SendAllDeviceKeyValueOperation;
import com.bugfender.sdk.internal.core.thread.operation.keyvalue.SetDeviceKeyValueOperation;
import com.bugfender.sdk.internal.core.thread.operation.log.SendLogsOperation;
import com.bugfender.sdk.internal.core.thread.operation.log.SendOldInformationOperation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Submit operations in the network and general queue. It holds a pool executor  with a capacity of 1
 * i.e Only one operation can be running at a time. Also receives operations that needs  device
 *
 * Normally holds those operations that interact with network except leave an issue.
 */
public class GeneralWorkQueue implements WorkQueue {

    /**
     * Created with exactly one thread, so a long-running task delays every task queued after it.
     */
    private final ExecutorService executor;
    private final Persistence persistence;
    private final Network network;
    private final DeviceKeyValueManager<String> deviceKeyValueManager;

    public GeneralWorkQueue(Network network, Persistence persistence, DeviceKeyValueManager<String> deviceKeyValueManager) {
        this.deviceKeyValueManager = deviceKeyValueManager;
        this.executor = Executors.newFixedThreadPool(1);
        this.network = network;
        this.persistence = persistence;
    }

    @Override
    public <R, T> Future<R> submit(Operation<T> operation) {
        // The type alone selects the task; the request object is never submitted itself, only read
        // for its model value.
        Operation.Type type = operation.getType();
        // Raw Future because each branch yields a differently typed task; the caller's chosen R is
        // unchecked.
        Future future;
        switch (type) {
            case SEND_LOGS:
                // Built without the request's model, so any model value on this request type is
                // ignored.
                future = this.executor.submit(new SendLogsOperation(this.persistence, this.network));
                break;
            case SEND_OLD_INFORMATION:
                // The model value is cast without checks, so a model holding the wrong type fails
                // here with ClassCastException before anything is queued; the same holds for each
                // cast below.
                future = this.executor.submit(new SendOldInformationOperation(this.network, this.persistence, (String) operation.getModel().getValue()));
                break;
            case CHECK_MAX_STORAGE_SIZE:
                future = this.executor.submit(new CheckMaxStorageSizeOperation(this.persistence, (Long) operation.getModel().getValue()));
                break;
            case SEND_ISSUES:
                future = this.executor.submit(new SendIssuesOperation(this.persistence, this.network, (String) operation.getModel().getValue()));
                break;
            case DEVICE_STATUS:
                future = this.executor.submit(new DeviceStatusOperation(this.network, (Device) operation.getModel().getValue()));
                break;
            case SET_DEVICE_KEY_VALUE:
                future = this.executor.submit(new SetDeviceKeyValueOperation(this.deviceKeyValueManager, (KeyValuePair) operation.getModel().getValue()));
                break;

            default:
                // Reached for any type not listed above, including the two device-bound types that
                // only the other overload handles.
                throw new RuntimeException("Unexpected operation type: " + type);
        }
        return future;
    }

    @Override
    public <R, T> Future<R> submit(Operation<T> operation, Device device) {
        Operation.Type type = operation.getType();
        Future future;
        switch (type) {
            case SEND_ALL_DEVICE_KEY_VALUE:
                // Ignores the request's model; only the device and the shared collaborators are
                // passed.
                future = this.executor.submit(new SendAllDeviceKeyValueOperation(this.network, this.deviceKeyValueManager, device));
                break;

            case REMOVE_DEVICE_KEY_VALUE:
                // Here the model value must be a String, cast unchecked as in the other overload.
                future = this.executor.submit(new RemoveDeviceKeyValueOperation(this.deviceKeyValueManager, this.network, device, (String) operation.getModel().getValue()));
                break;

            default:
                throw new RuntimeException("Unexpected operation type: " + type);
        }
        return future;
    }
}
