/*
 * Log record holding the source line, a numeric level, an absolute time, a Date, tag, method, file
 * and text, created through the constructor or the nested Builder. The Level enum names levels D,
 * W and E with values 0 to 2, but the entry stores only a plain int, so nothing ties the two
 * together.
 */
package com.bugfender.sdk.internal.core.model;

import java.util.Date;

public class LogEntry {
    private int line;
    /**
     * Any int is accepted here; Level.getValue gives 0, 1 or 2 for D, W and E.
     */
    private int level;
    /**
     * A long timestamp kept alongside date; the two are set independently, and nothing checks that
     * they agree.
     */
    private long absoluteTime;
    private Date date;
    private String tag;
    private String method;
    private String file;
    private String text;

    public LogEntry(int line, int level, long absoluteTime, Date date, String tag, String method, String file, String text) {
        this.line = line;
        this.level = level;
        this.absoluteTime = absoluteTime;
        this.date = date;
        this.tag = tag;
        this.method = method;
        this.file = file;
        this.text = text;
    }

    public int getLine() {
        return line;
    }

    public int getLevel() {
        return level;
    }

    public long getAbsoluteTime() {
        return absoluteTime;
    }

    public Date getDate() {
        return date;
    }

    public String getTag() {
        return tag;
    }

    public String getMethod() {
        return method;
    }

    public String getFile() {
        return file;
    }

    public String getText() {
        return text;
    }

    public enum Level {
        D(0),
        W(1),
        E(2);

        private final int value;

        Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Builder fields start at Java defaults, so unset ints and the long are 0 and unset objects
     * are null.
     */
    public static class Builder {
        private int line;
        private int level;
        private long absoluteTime;
        private Date date;
        private String tag;
        private String method;
        private String file;
        private String text;

        public Builder setLine(int line) {
            this.line = line;
            return this;
        }

        /**
         * Takes an int, so callers pass a Level's getValue() rather than the enum itself; for
         * example, W gives 1.
         */
        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setAbsoluteTime(long absoluteTime) {
            this.absoluteTime = absoluteTime;
            return this;
        }

        public Builder setDate(Date date) {
            this.date = date;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setFile(String file) {
            this.file = file;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Passes the fields positionally in the constructor's order. Each call yields a new
         * LogEntry, so the builder can be reused without changing entries already built.
         */
        public LogEntry build() {
            return new LogEntry(line, level, absoluteTime, date, tag, method, file, text);
        }
    }
}
