/*
 * Forwards each GLSurfaceView renderer callback, namely surface creation, resizing with the new
 * width and height, and drawing each frame, to matching static native methods of
 * MileMexArActivity, keeping no state itself.
 */
package com.soltelor.milemex.widget;

import android.opengl.GLSurfaceView;

import cn.garretix.engine.MileMexArActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig)
    {
        MileMexArActivity.nativeInitGL();
    }
    public void onSurfaceChanged(GL10 gl10, int w, int h)
    {
        MileMexArActivity.nativeResizeGL(w, h);
    }
    public void onDrawFrame(GL10 gl10)
    {
        MileMexArActivity.nativeRender();
    }
}
