/*
 * Gson request body for uploading a batch of log lines under one session id. Each line is a nested
 * Log whose fields serialize under one- or two-letter JSON keys. A Log can be built directly or
 * through its Builder, whose unset fields keep Java defaults of 0 or null. LogsBody itself runs no
 * checks, so the id, the list and its entries are sent as given.
 */
package com.bugfender.sdk.internal.core.networking.model.body;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class LogsBody {

    @SerializedName("session_id")
    private long sessionId;

    /**
     * The list reference is stored, not copied, so changes made to it before serialization appear
     * in the request.
     */
    @SerializedName("logs")
    private List<Log> logs;

    private LogsBody(long sessionId, List<Log> logs) {
        this.sessionId = sessionId;
        this.logs = logs;
    }

    public static LogsBody create(long sessionId, List<Log> logs) {
        return new LogsBody(sessionId, logs);
    }

    public long getSessionId() {
        return sessionId;
    }

    public List<Log> getLogs() {
        return logs;
    }

    /**
     * One log line; there are no setters, so fields stay as constructed, though the Date is a
     * mutable object held by reference.
     */
    public static class Log {

        @SerializedName("l")
        private int line;

        @SerializedName("ll")
        private int level;

        /**
         * A long time value sent under at, separate from the Date sent under x; the two are set
         * independently and nothing here keeps them consistent.
         */
        @SerializedName("at")
        private long absoluteTime;

        /**
         * Its JSON form follows the date format of the Gson instance doing the serialization.
         */
        @SerializedName("x")
        private Date date;

        @SerializedName("tg")
        private String tag;

        @SerializedName("m")
        private String method;

        @SerializedName("f")
        private String file;

        @SerializedName("t")
        private String text;

        public Log(int line, int level, long absoluteTime, Date date, String tag, String method, String file,
                String text) {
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

        /**
         * Mutable and reusable: build can be called repeatedly, and each call yields a new Log
         * from the current values. Unset int and long fields stay 0 and unset references stay
         * null.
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

            public Log build() {
                return new Log(line, level, absoluteTime, date, tag, method, file, text);
            }
        }
    }
}
