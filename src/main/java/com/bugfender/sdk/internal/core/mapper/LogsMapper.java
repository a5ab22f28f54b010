/*
 * Converts LogEntry records into LogsBody.Log through its Builder, copying all eight fields one to
 * one; unlike the other mappers here it also maps whole lists.
 */
package com.bugfender.sdk.internal.core.mapper;

import com.bugfender.sdk.internal.core.model.LogEntry;
import com.bugfender.sdk.internal.core.networking.model.body.LogsBody;

import java.util.ArrayList;
import java.util.List;

public class LogsMapper implements Mapper<LogEntry, LogsBody.Log> {

    @Override
    public LogsBody.Log transform(LogEntry input) {
        return new LogsBody.Log.Builder()
                .setAbsoluteTime(input.getAbsoluteTime())
                .setDate(input.getDate())
                .setFile(input.getFile())
                .setLevel(input.getLevel())
                .setLine(input.getLine())
                .setMethod(input.getMethod())
                .setTag(input.getTag())
                .setText(input.getText())
                .build();
    }

    @Override
    public List<LogsBody.Log> transform(List<LogEntry> values) {
        // Builds a new list in input order, one Log per entry; an empty input yields an empty
        // list, while a null input fails at the loop.
        List<LogsBody.Log> mapped = new ArrayList<>();
        for (LogEntry input : values) {
            mapped.add(transform(input));
        }
        return mapped;
    }
}
