/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/** Runner: applies the chosen filter to a copy of a bitmap. */
public class GPUImage {

    private GPUImageFilter filter;

    /** The context is not needed on the CPU. */
    public GPUImage(Context context) {
    }

    /** Sets the filter to apply. */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with the filter applied;
     * the source is left untouched. With no filter it is a plain copy.
     */
    public Bitmap getBitmapWithFilterApplied(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (filter != null) {
            filter.apply(pixels, width, height);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
