// Stand-in for the device's EGL (Android's native gles_jni class, whose class init needs the phone's
// libraries): tests only. It offers one configuration and answers every other call with success.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
        // Only the count is written; the configs array is left as passed, while the real call
        // fills it with the matching configurations.
        count[0] = 1;
        return true;
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay a0, EGLSurface a1, Object a2) {
        return true;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay a0, EGLConfig a1, EGLContext a2, int[] a3) {
        // Null, where the real EGL returns a new context, or EGL_NO_CONTEXT on failure.
        return null;
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay a0, EGLConfig a1, int[] a2) {
        return null;
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay a0, EGLConfig a1, Object a2, int[] a3) {
        return null;
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay a0, EGLConfig a1, Object a2, int[] a3) {
        return null;
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay a0, EGLContext a1) {
        return true;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay a0, EGLSurface a1) {
        return true;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay a0, EGLConfig a1, int a2, int[] a3) {
        // The value array is left untouched, so callers read whatever it already held; the real
        // call writes the attribute into it.
        return true;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        count[0] = 1;
        return true;
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        return null;
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        return null;
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int a0) {
        return null;
    }

    @Override
    public EGLDisplay eglGetDisplay(Object a0) {
        return null;
    }

    @Override
    public int eglGetError() {
        return EGL_SUCCESS;
    }

    @Override
    public boolean eglInitialize(EGLDisplay a0, int[] a1) {
        return true;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay a0, EGLSurface a1, EGLSurface a2, EGLContext a3) {
        return true;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay a0, EGLContext a1, int a2, int[] a3) {
        return true;
    }

    @Override
    public String eglQueryString(EGLDisplay a0, int a1) {
        return null;
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay a0, EGLSurface a1, int a2, int[] a3) {
        return true;
    }

    @Override
    public boolean eglReleaseThread() {
        return true;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay a0, EGLSurface a1) {
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay a0) {
        return true;
    }

    @Override
    public boolean eglWaitGL() {
        return true;
    }

    @Override
    public boolean eglWaitNative(int a0, Object a1) {
        return true;
    }
}
