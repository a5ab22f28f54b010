/*
 * Contract for a folder-backed store of one entry type, with reads split between renamed entries
 * and all entries, plus append, rename and delete.
 */
package com.bugfender.sdk.internal.core.persistence;

import java.io.File;
import java.util.List;

public interface PersistenceObject<T> {

    void initialize(File folder, String fileWriteOnlyName);

    List<T> getEntriesReadOnly();

    List<T> getAllEntries();

    boolean appendEntry(T entry);

    boolean rename();

    boolean deleteEntriesReadOnly();

    boolean deleteAllInformation();

    long getSize();

}
