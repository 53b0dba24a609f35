/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/** Filter group: applies its filters in the order they were added. */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    /** Appends a filter to the group. */
    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    protected void apply(int[] argb, int width, int height) {
        for (GPUImageFilter filter : filters) {
            filter.apply(argb, width, height);
        }
    }
}
