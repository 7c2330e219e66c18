package app.common.debug.log;

import android.util.Log;

public class DebugLogger {

    public static Builder newBuilder(String tag) {
        return new Builder(tag);
    }

    public static class Builder {
        private final String tag;
        private final StringBuilder text = new StringBuilder();

        Builder(String tag) {
            this.tag = tag;
        }

        public Builder append(String value) {
            text.append(value);
            return this;
        }

        public Builder append(int value) {
            text.append(value);
            return this;
        }

        // logs the text and returns it
        @Override
        public String toString() {
            String message = text.toString();
            Log.d(tag, message);
            return message;
        }
    }
}
