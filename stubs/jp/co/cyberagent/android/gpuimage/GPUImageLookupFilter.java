/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Lookup table. The second picture is a 512x512 table of 8x8 tiles of 64x64:
 * blue picks the tile, red and green the cell inside it. The table is read in
 * coordinates relative to its own size, so a smaller decode works too. The
 * result is mixed with the original by intensity.
 */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    private final float intensity;

    public GPUImageLookupFilter() {
        this(1f);
    }

    public GPUImageLookupFilter(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected void apply(int[] argb, int width, int height) {
        if (secondPixels == null || secondWidth == 0 || secondHeight == 0) {
            return;
        }
        for (int n = 0; n < argb.length; n++) {
            argb[n] = lookup(argb[n]);
        }
    }

    /** Looks one pixel up, blending between the two nearest blue tiles. */
    private int lookup(int p) {
        int r = (p >> 16) & 0xff;
        int g = (p >> 8) & 0xff;
        int bl = p & 0xff;
        float blue = bl / 255f * 63f;
        int low = (int) Math.floor(blue);
        int high = Math.min((int) Math.ceil(blue), 63);
        float frac = blue - low;
        int cellX = Math.round(r / 255f * 63f);
        int cellY = Math.round(g / 255f * 63f);
        int lowColour = tablePixel(low, cellX, cellY);
        int highColour = tablePixel(high, cellX, cellY);
        float[] out = new float[3];
        for (int ch = 0; ch < 3; ch++) {
            int shift = 16 - 8 * ch;
            float a = (lowColour >> shift) & 0xff;
            float b = (highColour >> shift) & 0xff;
            float looked = a + (b - a) * frac;
            float original = (p >> shift) & 0xff;
            out[ch] = original + (looked - original) * intensity;
        }
        return pack(p >>> 24, out[0], out[1], out[2]);
    }

    /** The table's pixel for a tile and cell, scaled from 512 to its size. */
    private int tablePixel(int tile, int cellX, int cellY) {
        float x512 = (tile % 8) * 64 + cellX + 0.5f;
        float y512 = (tile / 8) * 64 + cellY + 0.5f;
        int x = Math.min((int) (x512 * secondWidth / 512f), secondWidth - 1);
        int y = Math.min((int) (y512 * secondHeight / 512f), secondHeight - 1);
        return secondPixels[y * secondWidth + x];
    }
}
