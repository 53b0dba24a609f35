/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Two-input filter: each pixel of the first picture is combined with the
 * second picture sampled at the same relative position (stretched, as a
 * texture would be). On its own it passes the first picture through.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    /** Pixels of the second picture, row-major ARGB; null until set. */
    protected int[] secondPixels;
    protected int secondWidth;
    protected int secondHeight;

    /** Sets the second picture; its pixels are read once, here. */
    public void setBitmap(Bitmap second) {
        secondWidth = second.getWidth();
        secondHeight = second.getHeight();
        secondPixels = new int[secondWidth * secondHeight];
        second.getPixels(secondPixels, 0, secondWidth, 0, 0, secondWidth, secondHeight);
    }

    /** Combines one pixel of each picture; the default keeps the first. */
    protected int blend(int first, int second) {
        return first;
    }

    /**
     * Returns the second picture's pixel for position (x, y) of a first
     * picture of the given size.
     */
    protected int sample(int x, int y, int width, int height) {
        int sx = Math.min((int) ((long) x * secondWidth / width), secondWidth - 1);
        int sy = Math.min((int) ((long) y * secondHeight / height), secondHeight - 1);
        return secondPixels[sy * secondWidth + sx];
    }

    @Override
    protected void apply(int[] argb, int width, int height) {
        if (secondPixels == null || secondWidth == 0 || secondHeight == 0) {
            return;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int n = y * width + x;
                argb[n] = blend(argb[n], sample(x, y, width, height));
            }
        }
    }
}
