/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels.
 */
package jp.co.cyberagent.android.gpuimage;

/** Base filter: works on non-premultiplied ARGB pixels in place. */
public class GPUImageFilter {

    /**
     * Filters the pixels (row-major, as from Bitmap.getPixels) in place.
     * The base filter leaves them as they are.
     */
    protected void apply(int[] argb, int width, int height) {
    }

    /** Rounds a channel value and clamps it to 0..255. */
    static int clamp(float value) {
        int v = Math.round(value);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /** Packs an alpha and three channel values (clamped) into one pixel. */
    static int pack(int alpha, float red, float green, float blue) {
        return (alpha << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }
}
