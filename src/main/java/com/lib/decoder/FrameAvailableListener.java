package com.lib.decoder;

import android.graphics.SurfaceTexture;

class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {

    private final VideoDecoder.HardDecodeRenderer renderer;

    FrameAvailableListener(VideoDecoder.HardDecodeRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // A new frame is ready on the texture; ask the view to draw it.
        synchronized (this) {
            renderer.decoder.requestRender();
        }
    }
}
