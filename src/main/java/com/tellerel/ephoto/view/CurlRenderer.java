package com.tellerel.ephoto.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the OpenGL page-curl renderer, which is not rebuilt here: it keeps the sheets that
 * CurlView shows and clears the frame; it draws no page and no curl.
 */
class CurlRenderer implements GLSurfaceView.Renderer {
    /** The sheets on the left and the right side; null where that side is empty. */
    CurlPage leftPage, rightPage;

    void setPages(CurlPage left, CurlPage right) {
        leftPage = left;
        rightPage = right;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(1f, 1f, 1f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
