package logging;

import android.util.Log;

import java.util.ArrayDeque;

/**
 * The app's crash log. Lines given to log/debug are kept as the trail of the next report;
 * recordException writes the report (message, trail and exception) to the Android log.
 */
public class Logger {
    private static final String TAG = "Logger";
    private static final int TRAIL = 64;
    private static Logger instance;

    private final ArrayDeque<String> trail = new ArrayDeque<>();
    private String message;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public synchronized void log(String line) {
        if (trail.size() == TRAIL) {
            trail.removeFirst();
        }
        trail.addLast(line);
    }

    public void debug(String line) {
        Log.d(TAG, line);
        log(line);
    }

    public void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
        log(e.toString());
    }

    /** Message sent with the next recorded exception. */
    public synchronized void setMessage(String message) {
        this.message = message;
    }

    public synchronized void recordException(Throwable e) {
        StringBuilder report = new StringBuilder(String.valueOf(message));
        for (String line : trail) {
            report.append('\n').append(line);
        }
        Log.e(TAG, report.toString(), e);
        message = null;
    }
}
