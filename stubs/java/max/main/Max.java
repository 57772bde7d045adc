// Stand-in for the max.main framework (not served): process-wide entry point to the JSON mapper, task runner, clock, filter and crypto helpers.
package max.main;

import android.text.TextUtils;

import java.security.GeneralSecurityException;

import util.TaskRunner;

public class Max {
    private static final Max INSTANCE = new Max();

    private final Json json = new Json();
    private final TaskRunner taskRunner = new TaskRunner();
    private final Clock clock = new Clock();
    private final Filter filter = new Filter();
    private final Crypto crypto = new Crypto();

    public static Max getInstance() {
        return INSTANCE;
    }

    public static Max instance() {
        return INSTANCE;
    }

    public Json json() {
        return json;
    }

    public TaskRunner taskRunner() {
        return taskRunner;
    }

    public Clock getClock() {
        return clock;
    }

    public Filter getFilter() {
        return filter;
    }

    public Crypto crypto() {
        return crypto;
    }

    public static class Clock {
        /** Unix time in seconds. */
        public long now() {
            return System.currentTimeMillis() / 1000L;
        }
    }

    /** Rejects empty or blank values (search keys, download URLs). */
    public static class Filter {
        public boolean isBlocked(String value) {
            return value == null || TextUtils.isEmpty(value.trim());
        }

        public boolean isAllowed(String value) {
            return !isBlocked(value);
        }
    }

    public static class Crypto {
        /** No cipher is known for the stand-in: decryption always fails and callers fall back. */
        public String decrypt(String data, String key) throws GeneralSecurityException {
            throw new GeneralSecurityException("decrypt is not available in the stand-in framework");
        }
    }
}
