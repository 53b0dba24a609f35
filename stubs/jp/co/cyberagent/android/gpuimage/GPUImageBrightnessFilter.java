/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels.
 */
package jp.co.cyberagent.android.gpuimage;

/** Brightness, -1..1 with 0 neutral: adds value * 255 to each colour channel. */
public class GPUImageBrightnessFilter extends GPUImageFilter {

    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void apply(int[] argb, int width, int height) {
        float add = brightness * 255f;
        for (int n = 0; n < argb.length; n++) {
            int p = argb[n];
            argb[n] = pack(p >>> 24, ((p >> 16) & 0xff) + add, ((p >> 8) & 0xff) + add, (p & 0xff) + add);
        }
    }
}
