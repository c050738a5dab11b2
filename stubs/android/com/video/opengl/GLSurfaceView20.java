// Stand-in for the camera maker's native SDK: its OpenGL video view. Here there is nothing to render.
package com.video.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLSurfaceView20 extends GLSurfaceView {
    public GLSurfaceView20(Context context) {
        super(context);
    }
}
