/*
 * Maps an OpenglVersion to a VideoDriver: only GLES20 yields one, a GLES20VideoDriver built with
 * the given Context, and every other case throws UnsupportedOperationException.
 */
package com.eldatec.framework.graphics;

import android.content.Context;

public class VideoDriverFactory
{
    public enum OpenglVersion
    {
        GLES10,
        GLES20,
        GLES30
    }

    public static VideoDriver createVideoDriver(final Context context, final OpenglVersion version)
    {
        // A null version makes this enum switch throw NullPointerException before any case runs.
        switch(version)
        {
            case GLES10:
            {
                throw new UnsupportedOperationException("gles10 not supported");
            }
            case GLES20:
            {
                return new GLES20VideoDriver(context);
            }
            case GLES30:
            {
                throw new UnsupportedOperationException("gles30 not supported");
            }
            default:
            {
                throw new UnsupportedOperationException("unknown version");
            }
        }
    }
}
