// Stand-in for the common part of Crashlytics Answers' events (com.crashlytics.android.answers), which
// no registry serves: an event name with its custom attributes, chainable.
package com.crashlytics.android.answers;

import java.util.Map;
import java.util.TreeMap;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {

    private final String name;
    final Map<String, Object> attributes = new TreeMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return (T) this;
    }

    /** The name followed by the attributes, e.g. "Login {Email=a@b.c, Status=Success}". */
    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
