/*
 * Pans a zoomed view on scroll gestures by updating translation fields stored on the shared
 * VideoDecoder, then reports the offset to the decoder's listener if one is set.
 */
package com.lib.decoder;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollListener extends GestureDetector.SimpleOnGestureListener {
    private final VideoDecoder decoder;

    ScrollListener(VideoDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Subtracting makes the content follow the finger.
        decoder.translationX -= distanceX;
        decoder.translationY -= distanceY;

        // Bounds run from -(width/2)*(scale-1) to 0, e.g. width 1000 at scale 2 gives -500 to 0.
        decoder.translationX = decoder.between(decoder.translationX,
                (decoder.zoomChild.getWidth() / 2) * -1 * (decoder.scale - 1),
                0f);
        decoder.translationY = decoder.between(decoder.translationY,
                (decoder.zoomChild.getHeight() / 2) * -1 * (decoder.scale - 1),
                0f);

        if (decoder.listener != null) {
            decoder.listener.onTrans(decoder.translationX + decoder.scaleOffsetX, decoder.translationY + decoder.scaleOffsetY);
        }
        // Returning false leaves the gesture unconsumed.
        return false;
    }

}
