/*
 * Carries a texture's minifying and magnifying filters and its S and T wrap modes; the getters are
 * package-private, so only code in this package reads them.
 */
package com.eldatec.framework.graphics;

public class TextureParams {
    private final Filter min;           // GL_TEXTURE_MIN_FILTER
    private final Filter mag;           // GL_TEXTURE_MAG_FILTER
    private final Wrap s;               // GL_TEXTURE_WRAP_S
    private final Wrap t;               // GL_TEXTURE_WRAP_T

    public TextureParams(Filter min, Filter mag) {
        this.min = min;
        this.mag = mag;

        // The two-argument form repeats the texture on both axes.
        this.s = Wrap.REPEAT;
        this.t = Wrap.REPEAT;
    }

    public TextureParams(Filter min, Filter mag, Wrap s, Wrap t) {
        this.min = min;
        this.mag = mag;
        this.s = s;
        this.t = t;
    }

    Filter getFilterMag() {
        return mag;
    }

    Filter getFilterMin() {
        return min;
    }

    Wrap getWrapS() {
        return s;
    }

    Wrap getWrapT() {
        return t;
    }

    public enum Filter {
        NEAREST, LINEAR
    }

    public enum Wrap {
        REPEAT, CLAMP_EDGE
    }
}
