/*
 * Pairs an operation kind from Type with a value wrapped in Model as one unit of work, both fixed
 * when the object is constructed.
 */
package com.bugfender.sdk.internal.core.thread;

public class Operation<T>{

    private Type type;
    private Model<T> model;

    public Operation(Type type, Model<T> model) {
        this.type = type;
        this.model = model;
    }

    public Type getType() {
        return type;
    }

    public Model<T> getModel() {
        return model;
    }

    public static class Model<T>{

        /**
         * A single shared instance with a null value. Its wildcard type lets it serve any
         * operation after a cast.
         */
        public static final Model<?> EMPTY = new Model<>(null);

        private T value;

        public Model(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

    }

    public enum Type {
        INITIALIZE_PERSISTENCE,
        APPEND_LOG_ENTRY,
        CREATE_TEMP_LOGS_ENTRY,
        DEVICE_STATUS,
        SEND_LOGS,
        SEND_OLD_INFORMATION,
        CHECK_MAX_STORAGE_SIZE,

        APPEND_ISSUE,
        CREATE_TEMP_ISSUE,
        SEND_ISSUES,

        SET_DEVICE_KEY_VALUE,
        SEND_ALL_DEVICE_KEY_VALUE,
        REMOVE_DEVICE_KEY_VALUE
    }

}
