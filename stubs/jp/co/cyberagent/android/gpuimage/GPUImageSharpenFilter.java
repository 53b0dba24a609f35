/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Sharpness, -4..4 with 0 neutral: a 3x3 cross kernel, the centre times
 * (1 + 4v) less v times each of the four neighbours (edges clamped).
 */
public class GPUImageSharpenFilter extends GPUImageFilter {

    private final float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected void apply(int[] argb, int width, int height) {
        int[] src = argb.clone();
        float centre = 1f + 4f * sharpness;
        for (int y = 0; y < height; y++) {
            int up = Math.max(y - 1, 0) * width;
            int down = Math.min(y + 1, height - 1) * width;
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, width - 1);
                int p = src[row + x];
                int[] around = {src[up + x], src[down + x], src[row + left], src[row + right]};
                float[] out = new float[3];
                for (int ch = 0; ch < 3; ch++) {
                    int shift = 16 - 8 * ch;
                    float sum = 0f;
                    for (int q : around) {
                        sum += (q >> shift) & 0xff;
                    }
                    out[ch] = ((p >> shift) & 0xff) * centre - sharpness * sum;
                }
                argb[row + x] = pack(p >>> 24, out[0], out[1], out[2]);
            }
        }
    }
}
