/*
 * Answers only GL_MAX_TEXTURE_SIZE, writing 4096 at params[offset]. Every other query stays the
 * no-op that the base shadow gives.
 */
package com.drarevan.lwp.purewater;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Robolectric's GLES20 leaves glGetIntegerv a no-op, so WaterLiveWallPaper.create() would read a
 * GL_MAX_TEXTURE_SIZE of 0. This answers it as a phone's GPU does. robolectric.properties puts it
 * in every run.
 */
@Implements(GLES20.class)
public class ShadowDeviceGLES20 extends ShadowGLES20 {
    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
            params[offset] = 4096;
        }
    }
}
