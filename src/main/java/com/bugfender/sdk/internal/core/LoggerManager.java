/*
 * Builds log entries and issues from caller calls, wraps each in an Operation, and feeds them to
 * two work queues: one for local storage and one that also holds the network and device key-value
 * manager. Until a background thread has initialised persistence and fetched the device status,
 * storage operations are buffered in a list and later flushed in arrival order. A repeating timer,
 * started by the constructor, flushes that buffer and prepares temporary log and issue data.
 * Depending on reachability, device status and the forced flag, it then sends or checks storage.
 * The volatile flags are written by the init thread or public setters and read by timer and
 * logging threads.
 */
package com.bugfender.sdk.internal.core;

import com.bugfender.sdk.internal.core.helper.information.SystemInformation;
import com.bugfender.sdk.internal.core.helper.reachability.Reachability;
import com.bugfender.sdk.internal.core.manager.DeviceKeyValueManager;
import com.bugfender.sdk.internal.core.model.Application;
import com.bugfender.sdk.internal.core.model.ApplicationVersion;
import com.bugfender.sdk.internal.core.model.Device;
import com.bugfender.sdk.internal.core.model.DeviceStatus;
import com.bugfender.sdk.internal.core.model.Issue;
import com.bugfender.sdk.internal.core.model.KeyValuePair;
import com.bugfender.sdk.internal.core.model.LogEntry;
import com.bugfender.sdk.internal.core.model.Session;
import com.bugfender.sdk.internal.core.networking.Network;
import com.bugfender.sdk.internal.core.persistence.Persistence;
import com.bugfender.sdk.internal.core.thread.Operation;
import com.bugfender.sdk.internal.core.thread.workqueue.GeneralWorkQueue;
import com.bugfender.sdk.internal.core.thread.workqueue.PersistenceWorkQueue;
import com.bugfender.sdk.internal.core.thread.workqueue.WorkQueue;
import com.bugfender.sdk.internal.core.timer.GeneralTimer;
import com.bugfender.sdk.internal.core.timer.TimerNotifier;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class LoggerManager {
    /**
     * Keys into the map built by getLogAdditionalInformation and read back in processLogEntry.
     */
    private static final int METHOD_NAME_KEY = 0;
    private static final int FILE_NAME_KEY = 1;
    private static final int LINE_NUMBER_KEY = 2;
    /**
     * 50 MiB (50 × 1024 × 1024), used when a storage limit of 0 is set.
     */
    public static final long FIFTY_MEGABYTE = 52428800;
    /**
     * 5 MiB (5 × 1024 × 1024), the limit used until setMaxStorageSize is called.
     */
    public static final long DEFAULT_MAXIMUM_STORAGE_SIZE = 5242880;

    /**
     * Result of the persistence-initialise future; only when true does the init thread go on to
     * check storage size and send old data.
     */
    private volatile boolean isPersistenceInitialised = false;
    /**
     * Set once the init thread has waited for both persistence and device status; until then
     * storage operations are buffered and the timer does not flush.
     */
    private volatile boolean wasInitialisedSdk = false;
    private volatile boolean forceEnabled = false;
    /**
     * Read each time a storage check is queued, so a new limit applies from the next check.
     */
    private volatile long maxStorageSize = DEFAULT_MAXIMUM_STORAGE_SIZE;

    /**
     * Null until the init thread receives it; the timer treats null as a disabled logger.
     */
    private volatile DeviceStatus deviceStatus;

    private final String applicationToken;
    /**
     * Receives status, sending, storage-check and key-value operations; built with network,
     * persistence and the key-value manager.
     */
    private final WorkQueue bugfenderWorkQueue;
    /**
     * Receives the operations that initialise or write local storage.
     */
    private final WorkQueue persistenceWorkQueue;
    private final Reachability reachability;
    private final SystemInformation systemInformation;

    /**
     * Buffer for storage operations submitted before initialisation; a copy-on-write list, so the
     * flush can iterate while entries are removed.
     */
    private List<Operation> operationsQueue;
    private final TimerNotifier timerNotifier;

    public LoggerManager(String applicationToken,
                         Persistence persistence,
                         Network network,
                         DeviceKeyValueManager<String> deviceKeyValueManager,
                         Reachability reachability,
                         SystemInformation systemInformation) {
        this.applicationToken = applicationToken;
        this.reachability = reachability;
        this.systemInformation = systemInformation;

        persistenceWorkQueue = new PersistenceWorkQueue(persistence);
        bugfenderWorkQueue = new GeneralWorkQueue(network, persistence, deviceKeyValueManager);

        timerNotifier = new GeneralTimer();
        operationsQueue = new CopyOnWriteArrayList<>();

        // init starts the init thread and the timer, so every field they use must be assigned
        // before this call.
        init(applicationToken);
    }

    public void setMaxStorageSize(long maxStorageSize) {
        // A limit of 0 means 50 MiB; any other value is kept as given.
        this.maxStorageSize = maxStorageSize == 0 ? FIFTY_MEGABYTE : maxStorageSize;
    }

    public void d(String tag, String text) {
        // Captures the caller's method, file and line from the stack, then stores the entry
        // through the persistence queue or the buffer; w and e follow the same path.
        LogEntry logEntry = processLogEntry(LogEntry.Level.D, tag, text);
        Operation append = getOperationOfLogEntry(logEntry);
        sendPersistenceOperation(append);
    }

    public void w(String tag, String text) {
        LogEntry logEntry = processLogEntry(LogEntry.Level.W, tag, text);
        Operation append = getOperationOfLogEntry(logEntry);
        sendPersistenceOperation(append);
    }

    public void e(String tag, String text) {
        LogEntry logEntry = processLogEntry(LogEntry.Level.E, tag, text);
        Operation append = getOperationOfLogEntry(logEntry);
        sendPersistenceOperation(append);
    }

    public void sendIssue(String title, String text) {
        Issue issue = new Issue();
        issue.setTitle(title);
        issue.setText(text);

        Operation.Model<Issue> sendIssueOpModel = new Operation.Model<>(issue);
        Operation<Issue> sendIssueOp =
                new Operation<>(Operation.Type.APPEND_ISSUE, sendIssueOpModel);

        // Issues take the same buffered path as log entries, so none reaches storage before
        // initialisation ends.
        sendPersistenceOperation(sendIssueOp);
    }

    public void setForceEnabled(boolean forceEnabled) {
        // The flag is also read on each timer tick; turning it on while reachable triggers one
        // immediate send without waiting for the timer.
        this.forceEnabled = forceEnabled;
        if (forceEnabled && reachability.isReachable()) {
            forceSendAll();
        }
    }

    public void forceSendOnce(){
        if (reachability.isReachable()) {
            forceSendAll();
        }
    }

    public <T> void setDeviceKeyValuePair(KeyValuePair<T> keyValuePair){
        Operation.Model<KeyValuePair<T>> opModel = new Operation.Model<>(keyValuePair);
        Operation<KeyValuePair<T>> operationSet =
                new Operation<>(Operation.Type.SET_DEVICE_KEY_VALUE, opModel);
        // Goes straight to the general queue, without waiting for initialisation.
        bugfenderWorkQueue.submit(operationSet);
    }

    public void removeDeviceKeyValue(String key){
        Operation.Model<String> opModel = new Operation.Model<>(key);
        Operation<String> operation =
                new Operation<>(Operation.Type.REMOVE_DEVICE_KEY_VALUE, opModel);
        // Unlike setting a pair, the removal is submitted together with a freshly built Device.
        bugfenderWorkQueue.submit(operation, getDevice());
    }

    private void init(String applicationToken) {
        // The wall-clock time in milliseconds at start-up serves as the local session id.
        long localSessionId = System.currentTimeMillis();
        Session session = getSession(applicationToken, localSessionId);
        executeInitialiseSdk(session);

        timerNotifier.attach(new TimerNotifier.Listener() {
            @Override
            public void fired() {
                // Flushes only after initialisation; while the init thread is still waiting, ticks
                // leave the buffer alone.
                if (wasInitialisedSdk && operationsQueue.size() > 0) {
                    sendPersistenceOperationsQueued();
                }
                // Temporary log and issue data are queued on the persistence queue on every tick,
                // whether or not anything is sent.
                executeCreateTemporalLogsOperation();
                executeCreateTemporalIssuesOperation();
                boolean isEnableLogger = deviceStatus != null
                        && deviceStatus.isEnableLogger();

                boolean isReachable = reachability.isReachable();
                // Logs are sent when reachable and either the device status enables the logger or
                // forcing is on; for example, reachable with status null and forced false runs the
                // storage check instead. When unreachable the storage check always runs.
                if (isReachable && isEnableLogger
                        || isReachable && forceEnabled) {
                    executeSendLogsOperation();
                } else {
                    executeCheckMaxStorageSizeOperation();
                }
                // Issues and key-value pairs depend only on reachability, not on the logger status
                // or forcing.
                if (isReachable) {
                    executeSendIssuesOperation();
                    executeSendAllDeviceKeyValuePair();
                }
            }
        });

        // The listener is attached before the timer starts so the first tick reaches it; ticks can
        // begin before the init thread finishes.
        timerNotifier.initialize();
        timerNotifier.start();
    }

    private void executeInitialiseSdk(final Session session) {
        // Runs on its own thread because it blocks on two futures in turn.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Future<Boolean> ftWasInitialised = executeInitializePersistenceOperation(session);
                try {
                    // Waits for persistence initialisation before asking for the device status.
                    isPersistenceInitialised = ftWasInitialised.get();
                    Future<DeviceStatus> ftDeviceStatus = executeGetDeviceStatusOperation();
                    deviceStatus = ftDeviceStatus.get();
                    // Set even when persistence reported false; then only the storage check and
                    // the sending of old data are skipped.
                    wasInitialisedSdk = true;
                    if (isPersistenceInitialised) {
                        executeCheckMaxStorageSizeOperation();
                        if (reachability.isReachable()) {
                            executeSendOldInformationOperation();
                        }
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private Future<DeviceStatus> executeGetDeviceStatusOperation() {
        // The device status request carries a Device built from current system information.
        Operation.Model<Device> opDeviceModel = new Operation.Model<>(getDevice());
        Operation<Device> operation =
                new Operation<>(Operation.Type.DEVICE_STATUS, opDeviceModel);
        return bugfenderWorkQueue.submit(operation);
    }

    private Future<Boolean> executeSendOldInformationOperation() {
        // The application token is the operation's payload.
        Operation<String> opModelSendOldLogs =
                new Operation<>(Operation.Type.SEND_OLD_INFORMATION,
                        new Operation.Model<>(applicationToken));
        return bugfenderWorkQueue.submit(opModelSendOldLogs);
    }

    private Future<Boolean> executeInitializePersistenceOperation(Session session) {
        Operation.Model<Session> model = new Operation.Model<>(session);
        Operation<Session> operation =
                new Operation<>(Operation.Type.INITIALIZE_PERSISTENCE, model);
        // Its future yields whether persistence initialisation succeeded.
        return persistenceWorkQueue.submit(operation);
    }

    private void executeSendIssuesOperation() {
        Operation<String> opSendIssue =
                new Operation<>(Operation.Type.SEND_ISSUES,
                        new Operation.Model<>(applicationToken));
        bugfenderWorkQueue.submit(opSendIssue);
    }

    private void executeSendLogsOperation() {
        Operation<?> opSendLogs = new Operation(
                Operation.Type.SEND_LOGS, Operation.Model.EMPTY);
        bugfenderWorkQueue.submit(opSendLogs);
    }

    /**
     * Synchronized on this instance, like the flush, so buffering and flushing never interleave.
     */
    private synchronized void sendPersistenceOperation(Operation operation) {
        if (!wasInitialisedSdk) {
            operationsQueue.add(operation);
            // The buffer is capped by dropping everything: the 501st buffered operation clears all
            // 501, and buffering restarts from empty.
            if (operationsQueue.size() > 500) {
                operationsQueue.clear();
            }
        } else {
            // Buffered operations are submitted first so the new one lands after them, keeping
            // arrival order.
            if (operationsQueue.size() > 0)
                sendPersistenceOperationsQueued();
            persistenceWorkQueue.submit(operation);
        }
    }

    /**
     * Submits buffered operations in arrival order, removing each from the buffer.
     */
    private synchronized void sendPersistenceOperationsQueued() {
        // Iterates a snapshot of the copy-on-write list; remove returns false if the entry is
        // already gone, which prevents a second submission.
        for (Operation operationQueue : operationsQueue) {
            if (operationsQueue.remove(operationQueue)) {
                persistenceWorkQueue.submit(operationQueue);
            }
        }
    }

    private void executeCheckMaxStorageSizeOperation() {
        Operation.Model<Long> opModelCheckMaxStorage
                = new Operation.Model<>(maxStorageSize);
        Operation<?> opCheckMaxStorage =
                new Operation(Operation.Type.CHECK_MAX_STORAGE_SIZE, opModelCheckMaxStorage);
        bugfenderWorkQueue.submit(opCheckMaxStorage);
    }

    private void executeCreateTemporalIssuesOperation() {
        Operation<?> opCreateTempsIssue =
                new Operation(Operation.Type.CREATE_TEMP_ISSUE, Operation.Model.EMPTY);
        persistenceWorkQueue.submit(opCreateTempsIssue);
    }

    private void executeCreateTemporalLogsOperation() {
        Operation<?> opCreateTempsLogs =
                new Operation(Operation.Type.CREATE_TEMP_LOGS_ENTRY, Operation.Model.EMPTY);
        persistenceWorkQueue.submit(opCreateTempsLogs);
    }

    private void executeSendAllDeviceKeyValuePair() {
        Operation<?> operation =
                new Operation(Operation.Type.SEND_ALL_DEVICE_KEY_VALUE, Operation.Model.EMPTY);
        bugfenderWorkQueue.submit(operation, getDevice());
    }

    private Device getDevice() {
        // A new Device is built on each call from system information plus the application token.
        return new Device(
                systemInformation.getDeviceId(),
                systemInformation.getDeviceName(),
                systemInformation.getDeviceType(),
                applicationToken);
    }

    private Session getSession(String applicationToken, long localSessionId) {
        // Captures device state such as battery, RAM, orientation and time at the moment init
        // runs.
        return new Session.Builder()
                .setLocalSessionId(localSessionId)
                .setApplicationVersion(
                        new ApplicationVersion(
                                new Application(applicationToken),
                                systemInformation.getApplicationVersionName(),
                                systemInformation.getApplicationVersionCode()
                        )
                )
                .setBatteryLevel(systemInformation.getBatteryLevel())
                .setDevice(getDevice())
                .setFreeRam(systemInformation.getFreeRam())
                .setLanguage(systemInformation.getDeviceLanguage())
                .setOrientation(systemInformation.getDeviceOrientation())
                .setOsVersion(systemInformation.getOsVersion())
                .setRamUsed(systemInformation.getUsedRam())
                .setSdkType(systemInformation.getSdkType())
                .setTotalRam(systemInformation.getTotalRam())
                .setTimezone(systemInformation.getDeviceTimeZone())
                .setTime(new Date())
                .build();
    }

    /**
     * Finds the first stack frame whose method is named d, w or e, ignoring case. It then records
     * the frame two positions further down the stack, skipping the one directly after it. If no such
     * frame exists, the method and file are empty and the line is 0.
     */
    private Map<Integer, String> getLogAdditionalInformation() {
        boolean foundReflectionNames = false;
        Map<Integer, String> map = new HashMap<>(3);
        int position = 0;
        while (position < Thread.currentThread().getStackTrace().length) {
            StackTraceElement stackTraceElement =
                    Thread.currentThread().getStackTrace()[position];
            // The frames of d, w and e are matched.
            String methodName = stackTraceElement.getMethodName();
            if (!methodName.equalsIgnoreCase("d") && !methodName.equalsIgnoreCase("w")
                    && !methodName.equalsIgnoreCase("e")) {
                ++position;
                continue;
            }
            position += 2;
            int i = position;
            StackTraceElement nextStackTraceElement = Thread.currentThread().getStackTrace()[i];
            // Values come straight from the StackTraceElement, whose file name is null when the
            // frame has none.
            map.put(METHOD_NAME_KEY, nextStackTraceElement.getMethodName());
            map.put(FILE_NAME_KEY, nextStackTraceElement.getFileName());
            map.put(LINE_NUMBER_KEY, String.valueOf(nextStackTraceElement.getLineNumber()));
            foundReflectionNames = true;
            break;
        }
        if (!foundReflectionNames) {
            map.put(METHOD_NAME_KEY,"");
            map.put(FILE_NAME_KEY,"");
            map.put(LINE_NUMBER_KEY,String.valueOf(0));
        }
        return map;
    }

    private LogEntry processLogEntry(LogEntry.Level level, String tag, String text) {
        // The line number passes through a string; the map always holds a numeric string, from the
        // frame or 0, so Integer.valueOf can parse it.
        Map<Integer, String> logAdditionalInformation = getLogAdditionalInformation();
        return new LogEntry.Builder()
                .setTag(tag)
                .setText(text)
                .setMethod(logAdditionalInformation.get(METHOD_NAME_KEY))
                .setDate(new Date())
                .setAbsoluteTime(System.currentTimeMillis())
                .setFile(logAdditionalInformation.get(FILE_NAME_KEY))
                .setLevel(level.getValue())
                .setLine(Integer.valueOf(logAdditionalInformation.get(LINE_NUMBER_KEY)))
                .build();
    }

    public String getDeviceIdentifier() {
        // Read from system information on each call; nothing is cached here.
        return systemInformation.getDeviceId();
    }

    private Operation getOperationOfLogEntry(LogEntry logEntry) {
        Operation.Model<LogEntry> opModel = new Operation.Model<>(logEntry);
        return new Operation<>(
                Operation.Type.APPEND_LOG_ENTRY, opModel);
    }

    private void forceSendAll() {
        // Temporary log and issue data are queued first, in the same order a timer tick uses, then
        // logs and issues are sent regardless of the device status.
        syncLogsAndIssues();
        executeSendLogsOperation();
        executeSendIssuesOperation();
    }

    private void syncLogsAndIssues() {
        executeCreateTemporalLogsOperation();
        executeCreateTemporalIssuesOperation();
    }

}
