/*
 * Requests an OpenGL ES 2 context in its constructor, before any renderer is set, as GLSurfaceView
 * requires.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * AR识别的GL视图，由Renderer绘制摄像头画面
 */
public class GLView extends GLSurfaceView {

    public GLView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }
}
