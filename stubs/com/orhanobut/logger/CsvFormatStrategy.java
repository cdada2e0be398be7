// Replacement for com.orhanobut:logger (not served on Maven Central): CsvFormatStrategy turns each entry into one
// CSV line (epoch millis, date and time, level, tag, message; line breaks in the message become " <br> ")
// ending in the line separator, and hands it to its log strategy.
package com.orhanobut.logger;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CsvFormatStrategy implements FormatStrategy {
    private static final String NEW_LINE = System.getProperty("line.separator", "\n");
    private static final String SEPARATOR = ",";

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
    private final LogStrategy logStrategy;
    private final String tag;

    private CsvFormatStrategy(Builder builder) {
        logStrategy = builder.logStrategy;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        String fullTag = onceOnlyTag == null || onceOnlyTag.isEmpty() || onceOnlyTag.equals(tag)
                ? tag : tag + "-" + onceOnlyTag;
        Date date = new Date();
        String line = date.getTime() + SEPARATOR + dateFormat.format(date) + SEPARATOR + level(priority)
                + SEPARATOR + fullTag + SEPARATOR + message.replace(NEW_LINE, " <br> ")
                + NEW_LINE;
        logStrategy.log(priority, fullTag, line);
    }

    private static String level(int priority) {
        switch (priority) {
            case Log.VERBOSE: return "VERBOSE";
            case Log.DEBUG: return "DEBUG";
            case Log.INFO: return "INFO";
            case Log.WARN: return "WARN";
            case Log.ERROR: return "ERROR";
            case Log.ASSERT: return "ASSERT";
            default: return "UNKNOWN";
        }
    }

    public static final class Builder {
        private LogStrategy logStrategy;
        private String tag = "PRETTY_LOGGER";

        private Builder() {
        }

        public Builder logStrategy(LogStrategy logStrategy) {
            this.logStrategy = logStrategy;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The library's build() falls back to a disk strategy writing into a logger folder on
         * external storage; this stub leaves a missing log strategy null, so log() then throws
         * NullPointerException.
         */
        public CsvFormatStrategy build() {
            return new CsvFormatStrategy(this);
        }
    }
}
