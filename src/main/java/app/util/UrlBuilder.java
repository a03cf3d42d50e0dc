package app.util;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltenor.ht.tik.App;

/**
 * Helpers that build the request URLs and log their parts, and inflate list rows.
 */
public class UrlBuilder {

    /**
     * Appends the package name to builder, logs it under tag and returns a new builder holding
     * next.
     */
    public static StringBuilder appendPackageName(App app, StringBuilder builder, String tag, String next) {
        // The caller must use the returned builder from here on; the passed one keeps the full
        // logged text.
        builder.append(app.getPackageName());
        Log.d(tag, builder.toString());
        return new StringBuilder(next);
    }

    /**
     * Appends the signature hash key to builder, logs it under tag and returns a new empty
     * builder.
     */
    public static StringBuilder appendSignature(App app, StringBuilder builder, String tag) {
        // Returns a fresh builder, so the logged text does not carry into the next one.
        builder.append(app.getHashKey());
        Log.d(tag, builder.toString());
        return new StringBuilder();
    }

    /**
     * Appends the base url and path to builder and returns the url.
     */
    public static String buildUrl(App app, StringBuilder builder, String path) {
        // path is appended as is (for example "api/login.php"), so the base url needs its own
        // trailing slash, and builder should start empty.
        builder.append(app.getBaseUrl());
        builder.append(path);
        return builder.toString();
    }

    public static void log(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        // The context comes from parent, but the view is attached to root only when attachToRoot
        // is true.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }
}
