// Stand-in for the device's EGL context (Android's native gles_jni class, whose class init needs the
// phone's libraries): tests only. It holds no context and hands out no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        // Always null, where the real class returns the GL wrapper for its context.
        return null;
    }
}
