package com.android.volley;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class l<T> {

    /** Callback interface for delivering parsed responses. */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);
    }

    /** Callback interface for delivering error responses. */
    public interface ErrorListener {
        /**
         * Called when an error has occurred.
         */
        public void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> l<T> success(T result, Cache.Entry cacheEntry) {
        // A success never carries an error, so isSuccess() returns true here even when result is
        // null.
        return new l<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> l<T> error(VolleyError error) {
        // A failure carries neither a result nor cache metadata; both stay null.
        return new l<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Detailed error information, or null if this response is successful. */
    public final VolleyError error;

    /** True if this response was a soft-expired one and a second one MAY be coming. */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Success depends only on error being null, never on result. A success built with a null
        // result still counts as successful.
        return error == null;
    }


    private l(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private l(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
