/*
 * Finds the device's largest texture side once and caches it. getMaxTextureSize calls query only
 * while the cache holds 0. query builds a temporary EGL display, context and 1×1 pbuffer just long
 * enough to read GL_MAX_TEXTURE_SIZE, then tears them down.
 */
package com.quaririo.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * The largest texture the device's GPU takes, which bounds the chart bitmap's sides.
 */
public class TextureLimits {
    /** The size every OpenGL ES 2.0 device supports. */
    private static final int MINIMUM = 2048;
    /**
     * 0 means not yet known.
     */
    private static int maxTextureSize;

    public static synchronized int getMaxTextureSize() {
        // The max keeps the cache at 2048 or more, so a failed query returning 0 stores 2048 and
        // is not retried.
        if (maxTextureSize == 0) maxTextureSize = Math.max(MINIMUM, query());
        return maxTextureSize;
    }

    /** Reads GL_MAX_TEXTURE_SIZE in a throwaway context; 0 where there is no GPU to ask. */
    private static int query() {
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // eglInitialize writes the major and minor version into indices 0 and 1.
            if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) return 0;
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for one config that renders ES 2.0 and supports pbuffer surfaces, matching the
            // context and surface made below.
            int[] attributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) return 0;
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            return size[0];
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            return 0;
        }
    }
}
