package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class NetworkImageView extends ImageView {
    /** The URL of the network image to load */
    private String a;


    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    int b;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    int c;

    /** Local copy of the ImageLoader. */
    private ImageLoader d;

    /** Current ImageContainer. (either in-flight or finished) */
    private ImageLoader.ImageContainer e;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        b = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        c = errorImage;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        // With wrap-content on both axes the view may keep a 0x0 size after layout, so loading
        // must not wait for a non-zero size.
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == LayoutParams.WRAP_CONTENT;
        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            // onLayout calls this again on every pass, so the load resumes once bounds are known.
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(a)) {
            // Dropping the container as well as cancelling it means a later non-empty URL is
            // fetched fresh instead of matching a stale request.
            if (e != null) {
                e.cancelRequest();
                e = null;
            }
            setDefaultImageOrNull();
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (e != null && e.getRequestUrl() != null) {
            // A container whose URL equals the current one, in flight or finished, is kept.
            // Repeated layout passes therefore do not restart the same download.
            if (e.getRequestUrl().equals(a)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                e.cancelRequest();
                // Show the placeholder so the old URL's image does not stay visible while the new
                // one loads.
                setDefaultImageOrNull();
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        e = d.get(a, new n(this, isInLayoutPass));
    }

    /**
     * Sets the default image or null if the default image's resource ID is 0.
     */
    private void setDefaultImageOrNull() {
        // A resource ID of 0 means no placeholder was set, so the view is cleared instead.
        if (b != 0) {
            setImageResource(b);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after every layout. The early returns above keep repeated passes from refetching.
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (e != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            e.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            e = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Schedules a redraw so the drawable reflects its new state.
        invalidate();
    }
}
