/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels. The app calls this
 * blend filter under its shrunk name, which is kept: several of the library's
 * blend filters fit its calls.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Light-leak overlay: a screen blend of the second picture over the first,
 * weighted by the second picture's alpha.
 */
public class g extends GPUImageTwoInputFilter {

    @Override
    protected int blend(int first, int second) {
        float weight = (second >>> 24) / 255f;
        float[] out = new float[3];
        for (int ch = 0; ch < 3; ch++) {
            int shift = 16 - 8 * ch;
            float a = ((first >> shift) & 0xff) / 255f;
            float b = ((second >> shift) & 0xff) / 255f;
            float screen = 1f - (1f - a) * (1f - b);
            out[ch] = (a + (screen - a) * weight) * 255f;
        }
        return pack(first >>> 24, out[0], out[1], out[2]);
    }
}
