/*
 * Reads a file holding one JSON-encoded issue per line into a list, passing each line to the
 * string adapter to parse; converting a list back to a file is not supported.
 */
package com.bugfender.sdk.internal.core.adapter.issue;

import com.bugfender.sdk.internal.core.adapter.Adapter;
import com.bugfender.sdk.internal.core.model.Issue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class IssueFileAdapter implements Adapter<File, List<Issue>> {
    private final IssueStringAdapter issueStringAdapter;

    public IssueFileAdapter(IssueStringAdapter issueStringAdapter) {
        this.issueStringAdapter = issueStringAdapter;
    }

    @Override
    public List<Issue> to(File to) {
        try {
            return readFile(to);
        } catch (IOException e) {
            // A missing or unreadable file yields an empty, immutable list instead of an
            // exception, so callers cannot tell it from an empty file.
            return Collections.emptyList();
        }
    }

    @Override
    public File from(List<Issue> from) {
        throw new UnsupportedOperationException("from(List<Issue> value) not supported");
    }

    private List<Issue> readFile(File file) throws IOException {
        Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));

        final List<Issue> result = new ArrayList<>();
        try {
            while (scanner.hasNextLine()) {
                // Each line must be a complete JSON issue; a parse error here is not an
                // IOException, so it escapes to() instead of producing an empty list.
                result.add(issueStringAdapter.from(scanner.nextLine()));
            }
        } finally {
            scanner.close();
        }

        return result;
    }
}
