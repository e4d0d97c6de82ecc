/*
 * Central point for failures. The log overloads write to Logcat at error level, and the show
 * overloads log first and then tell the user through a long Toast. Callers pick the overload
 * matching what they hold: an HTTP Response, a Throwable, a plain message, or a message with a
 * Throwable. One lazily created instance is shared, and it keeps no state.
 */
package br.com.dalrevo.b2news.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import br.com.dalrevo.b2news.R;

import java.io.IOException;

import retrofit2.Response;

/**
 * Logs errors and shows them to the user as a Toast.
 */
public class ErrorManager {

    private static ErrorManager instance;

    /**
     * synchronized so that two threads calling at first use cannot each create their own instance.
     */
    public static synchronized ErrorManager getInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }

    public void log(String tag, Response<?> response) {
        Log.e(tag, "HTTP " + response.code() + " " + response.message());
    }

    public void log(String tag, Throwable t) {
        // String.valueOf logs a null exception message as the text "null" instead of passing null
        // on.
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public void log(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public void show(Context context, String tag, String message) {
        // This overload logs at warning level rather than error, and it has no Throwable to
        // attach.
        Log.w(tag, message);
        toast(context, message);
    }

    public void show(Context context, String tag, Response<?> response) {
        log(tag, response);
        // The Toast is the localized generic error with the status appended; code 503 with message
        // "Service Unavailable" adds " (503 Service Unavailable)", which StartTest matches by
        // "(503".
        if (context != null) {
            toast(context, context.getString(R.string.message_error_response)
                    + " (" + response.code() + " " + response.message() + ")");
        }
    }

    /**
     * A network failure (IOException) reads as a connection error, anything else as unknown.
     */
    public void show(Context context, String tag, Throwable t) {
        log(tag, t);
        if (context != null) {
            toast(context, context.getString(t instanceof IOException
                    ? R.string.error_connection : R.string.message_error_unknown));
        }
    }

    public void show(Context context, String tag, String message, Throwable t) {
        log(tag, message, t);
        toast(context, message);
    }

    private void toast(Context context, String message) {
        // Every toast passes through here, so a null context or a null message shows nothing
        // instead of throwing.
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
