/*
 * Stand-in for the GPU image filter library (jp.co.cyberagent.android:gpuimage).
 * The served library renders through OpenGL, which Robolectric lacks, so this
 * small CPU version does the same work on the pixels. The app calls it under
 * shrunk names, which are kept here.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/** Filter group: applies its filters in the order they were added. */
public class e extends d {

    private final List<d> filters = new ArrayList<d>();

    /** Appends a filter to the group. */
    public void a(d filter) {
        filters.add(filter);
    }

    @Override
    protected void apply(int[] argb, int width, int height) {
        for (d filter : filters) {
            filter.apply(argb, width, height);
        }
    }
}
