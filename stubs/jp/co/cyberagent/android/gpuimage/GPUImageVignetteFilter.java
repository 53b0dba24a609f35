/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * Vignette: mixes each colour toward rgb by smoothstep(start, end, distance
 * from the centre), in 0..1 picture coordinates.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {

    private final PointF centre;
    private final float[] rgb;
    private final float start;
    private final float end;

    /** rgb holds the vignette colour as three 0..1 floats. */
    public GPUImageVignetteFilter(PointF centre, float[] rgb, float start, float end) {
        this.centre = centre;
        this.rgb = rgb;
        this.start = start;
        this.end = end;
    }

    @Override
    protected void apply(int[] argb, int width, int height) {
        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f) / height - centre.y;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - centre.x;
                float t = smoothstep((float) Math.sqrt(dx * dx + dy * dy));
                int n = y * width + x;
                int p = argb[n];
                argb[n] = pack(p >>> 24, mix((p >> 16) & 0xff, rgb[0], t),
                        mix((p >> 8) & 0xff, rgb[1], t), mix(p & 0xff, rgb[2], t));
            }
        }
    }

    private float smoothstep(float value) {
        if (end == start) {
            return value < start ? 0f : 1f;
        }
        float t = Math.max(0f, Math.min(1f, (value - start) / (end - start)));
        return t * t * (3f - 2f * t);
    }

    private static float mix(int channel, float target, float t) {
        return channel + (target * 255f - channel) * t;
    }
}
