// Stand-in for the camera maker's native SDK: its hardware-decoding video view (a GLSurfaceView that can be
// zoomed and panned). Here there is nothing to decode or render; the pan state is kept for ScrollListener.
package com.lib.decoder;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class VideoDecoder extends GLSurfaceView {

    /** 平移后的位置回调。 */
    public interface OnTransListener {
        void onTrans(float x, float y);
    }

    float translationX;
    float translationY;
    float scale = 1f;
    float scaleOffsetX;
    float scaleOffsetY;
    View zoomChild;
    OnTransListener listener;
    private final GestureDetector gestureDetector;
    final HardDecodeRenderer renderer;

    public VideoDecoder(Context context) {
        super(context);
        zoomChild = this;
        renderer = new HardDecodeRenderer(this);
        gestureDetector = new GestureDetector(context, new ScrollListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /** 把 value 限制在 min 和 max 之间。 */
    float between(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** 硬解码的渲染器：新帧到达时请视图重画。 */
    static class HardDecodeRenderer {
        final VideoDecoder decoder;

        HardDecodeRenderer(VideoDecoder decoder) {
            this.decoder = decoder;
        }
    }
}
