/*
 * Loads log entries from a file where each line is one JSON-encoded entry, delegating the parsing
 * of each line to the log string adapter; writing entries back to a file is not supported.
 */
package com.bugfender.sdk.internal.core.adapter.log;

import com.bugfender.sdk.internal.core.adapter.Adapter;
import com.bugfender.sdk.internal.core.model.LogEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class LogFileAdapter implements Adapter<File, List<LogEntry>> {
    private LogStringAdapter logStringAdapter;

    public LogFileAdapter(LogStringAdapter logStringAdapter) {
        this.logStringAdapter = logStringAdapter;
    }

    @Override
    public List<LogEntry> to(File to) {
        try {
            return readFile(to);
        } catch (IOException e) {
            // Also reached when the file does not exist, since FileReader then throws
            // FileNotFoundException; the empty list returned is immutable.
            return Collections.emptyList();
        }
    }

    @Override
    public File from(List<LogEntry> from) {
        throw new UnsupportedOperationException("from(List<LogEntry> value) not supported");
    }

    private List<LogEntry> readFile(File file) throws IOException {
        Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));
        List<LogEntry> logs = new ArrayList<>();
        try {
            while (scanner.hasNextLine()) {
                logs.add(logStringAdapter.from(scanner.nextLine()));
            }
        } finally {
            // Closing the scanner in finally also closes the wrapped reader, even when a line
            // fails to parse.
            scanner.close();
        }

        return logs;
    }
}
