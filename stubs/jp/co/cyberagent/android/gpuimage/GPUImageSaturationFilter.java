/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels.
 */
package jp.co.cyberagent.android.gpuimage;

/** Saturation, 1 neutral: mixes the luminance grey toward the colour by value. */
public class GPUImageSaturationFilter extends GPUImageFilter {

    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void apply(int[] argb, int width, int height) {
        for (int n = 0; n < argb.length; n++) {
            int p = argb[n];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int bl = p & 0xff;
            float grey = 0.2125f * r + 0.7154f * g + 0.0721f * bl;
            argb[n] = pack(p >>> 24, grey + (r - grey) * saturation,
                    grey + (g - grey) * saturation, grey + (bl - grey) * saturation);
        }
    }
}
