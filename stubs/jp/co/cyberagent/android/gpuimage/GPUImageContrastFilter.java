/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels.
 */
package jp.co.cyberagent.android.gpuimage;

/** Contrast, 1 neutral: (channel - 0.5) * value + 0.5 in 0..1 terms. */
public class GPUImageContrastFilter extends GPUImageFilter {

    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void apply(int[] argb, int width, int height) {
        for (int n = 0; n < argb.length; n++) {
            int p = argb[n];
            argb[n] = pack(p >>> 24, adjust((p >> 16) & 0xff), adjust((p >> 8) & 0xff), adjust(p & 0xff));
        }
    }

    private float adjust(int channel) {
        return ((channel / 255f - 0.5f) * contrast + 0.5f) * 255f;
    }
}
